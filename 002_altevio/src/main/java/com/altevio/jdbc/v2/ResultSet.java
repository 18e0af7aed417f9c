/*
 * Implements JDBC result-set access over a ResultCache. The constructors choose and open a cache;
 * getters fetch the raw column object from the cache and convert it with ObjectConverter;
 * navigation calls hand row moves to the cache; update calls convert a value to the column's type
 * before storing it in the cache. The wasNull flag is shared state set by the converting getters
 * through getValue, so it reflects only the most recent read. Column numbers are 1-based
 * throughout and become 0-based indexes into the ColumnInfoSet.
 */
package com.altevio.jdbc.v2;

import com.altevio.jdbc.common.LocalStrings;
import com.altevio.jdbc.lna.ArrayFetchResultCache;
import com.altevio.jdbc.lna.ColumnInfo;
import com.altevio.jdbc.lna.ColumnInfoSet;
import com.altevio.jdbc.lna.ForwardReadResultCache;
import com.altevio.jdbc.lna.InsensitiveResultCache;
import com.altevio.jdbc.lna.LNAConnection;
import com.altevio.jdbc.lna.LNAStatement;
import com.altevio.jdbc.lna.ResultCache;
import com.altevio.jdbc.lna.SensitiveResultCache;
import com.altevio.util.convert.CalendarConverter;
import com.altevio.util.convert.ConversionException;
import com.altevio.util.convert.ObjectConverter;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

//===========================================================================
//CLASS ResultSet
//===========================================================================

/**
 * The rows of a query. Moves and updates go to a ResultCache, which the
 * constructor picks from the statement's cursor settings; values read from
 * the cache are converted with ObjectConverter.
 */

public class ResultSet implements java.sql.ResultSet
{
    /**
     * The statement that produced these results, or null for catalog results.
     */
    private Statement d_stmt;

    /**
     * The connection the column data comes from.
     */
    private LNAConnection d_lnaConn;

    /**
     * The columns of the results.
     */
    private ColumnInfoSet d_cis;

    /**
     * The rows.
     */
    private ResultCache d_cache;

    /**
     * A ResultSet TYPE_ constant. The statement constructor lowers it to TYPE_FORWARD_ONLY when
     * the engine cannot scroll, and getType reports the lowered value.
     */
    private int d_type;

    /**
     * CONCUR_READ_ONLY or CONCUR_UPDATABLE. checkUpdatable compares against this, so update,
     * insertRow, updateRow, deleteRow, cancelRowUpdates and the two move-to-row calls are refused
     * unless it is CONCUR_UPDATABLE.
     */
    private int d_concurrency;

    /**
     * Whether the last value read was SQL NULL.
     */
    private boolean d_wasNull;

    /**
     * Set only by close and read only by close and isClosed.
     */
    private boolean d_isClosed;

//---------------------------------------------------------------------------
    /**
     * Results that were fetched together with the execute into cache
     * (forward only, read only).
     */
    ResultSet(Statement st, ColumnInfoSet cis, ArrayFetchResultCache cache)
        throws SQLException
    {
        // Delegates to the field-setting constructor with forward-only, read-only settings. The
        // statement is stored afterwards because that constructor leaves d_stmt null.
        this(st.getLNAStatement().getLNAConnection(), cis, cache,
             TYPE_FORWARD_ONLY, CONCUR_READ_ONLY);
        d_stmt = st;
        // Opened here rather than in the delegated constructor, because that constructor also
        // serves caches that are already filled and positioned and must not be reopened.
        d_cache.open();
    }

//---------------------------------------------------------------------------
    /**
     * Results of an executed statement, fetched as the cursor moves. The
     * cache follows the statement's result set type and concurrency; an
     * engine that cannot scroll is read with array fetches.
     */
    ResultSet(Statement st, ColumnInfoSet cis, String sql)
        throws SQLException
    {
        d_stmt = st;
        d_cis = cis;
        d_type = st.getResultSetType();
        d_concurrency = st.getResultSetConcurrency();
        // The LNA statement supplies both the connection and the scroll-capability test below.
        LNAStatement lnaStmt = st.getLNAStatement();
        d_lnaConn = lnaStmt.getLNAConnection();
        // Taken from the requested concurrency before the scroll check can reset it. Only the two
        // scrollable caches receive it; the array-fetch branch ignores it.
        boolean updatable = (d_concurrency == CONCUR_UPDATABLE);

        // Scroll capability is tested before the requested type, so an engine that cannot scroll
        // forces forward-only, read-only access. For example, a TYPE_SCROLL_SENSITIVE,
        // CONCUR_UPDATABLE request ends with an ArrayFetchResultCache, and getType and
        // getConcurrency report TYPE_FORWARD_ONLY and CONCUR_READ_ONLY.
        if (!lnaStmt.scrollCapable()) {
            d_type = TYPE_FORWARD_ONLY;
            d_concurrency = CONCUR_READ_ONLY;
            d_cache = new ArrayFetchResultCache(lnaStmt, cis);
        }
        else if (d_type == TYPE_FORWARD_ONLY) {
            d_cache = new ForwardReadResultCache(lnaStmt, cis);
        }
        else if (d_type == TYPE_SCROLL_INSENSITIVE) {
            // Only this cache receives the statement's fetch direction and the SQL text.
            d_cache = new InsensitiveResultCache(lnaStmt, cis, updatable,
                                                 st.getFetchDirection(), sql);
        }
        else {
            // Any other type, TYPE_SCROLL_SENSITIVE included, falls to the sensitive cache.
            d_cache = new SensitiveResultCache(lnaStmt, cis, updatable);
        }
        // Whichever cache was chosen is opened once the fields are set, so it is ready before the
        // constructor returns and the first next() can read from it.
        d_cache.open();
    }

//---------------------------------------------------------------------------
    /**
     * Results of a catalog function, read from the already executed
     * statement; closing the results drops the statement when dropOnClose.
     */
    ResultSet(ColumnInfoSet cis, LNAStatement catalogStmt, boolean dropOnClose)
        throws SQLException
    {
        // Catalog results are always forward only and read only. dropOnClose is handed to the
        // cache, so any drop of the statement happens inside d_cache.close.
        this(catalogStmt.getLNAConnection(), cis,
             new ForwardReadResultCache(catalogStmt, cis, dropOnClose),
             TYPE_FORWARD_ONLY, CONCUR_READ_ONLY);
        // Opened here because the field-setting constructor never opens its cache.
        d_cache.open();
    }

//---------------------------------------------------------------------------
    /**
     * Results built by the driver in memory; the cache is already filled and
     * positioned.
     */
    ResultSet(LNAConnection conn, ColumnInfoSet cis, ResultCache cache, int type, int concurrency)
    {
        // Sets fields only and opens nothing. d_stmt stays null, so getStatement returns null and
        // getCursorName throws unless a delegating constructor sets it, as the array-fetch
        // constructor does.
        d_lnaConn = conn;
        d_cis = cis;
        d_cache = cache;
        d_type = type;
        d_concurrency = concurrency;
    }

//---------------------------------------------------------------------------
//  Values
//---------------------------------------------------------------------------

    /**
     * The value of a column as the cache holds it, setting wasNull.
     */
    private Object getValue(int col)
        throws SQLException
    {
        // Validated before the cache is touched, so an out-of-range column throws S1002 and leaves
        // d_wasNull as it was.
        checkColumn(col);
        Object o = d_cache.getObject(col);
        // Every converting getter reads through here, so wasNull describes the last column read by
        // any of them; a null object from the cache means SQL NULL.
        d_wasNull = (o == null);
        return o;
    }

    private void checkColumn(int col)
        throws SQLException
    {
        // Columns are 1-based. With 5 columns, 1 through 5 pass, while 0 or 6 throw with SQLState
        // S1002.
        if (col < 1 || col > d_cis.getCount()) {
            throw new SQLException(LocalStrings.ERR_SQL_INVALID_COL_NUM, "S1002");
        }
    }

    /**
     * The charset of a column's character data.
     */
    private String charset(int col)
    {
        // Columns with bind type -8 are decoded as UTF-16LE, and every other column uses the
        // connection's encoding. col - 1 turns the 1-based column into the ColumnInfoSet index.
        return (d_cis.getItem(col - 1).getBindType() == -8)
            ? "UTF-16LE" : d_lnaConn.getEncoding();
    }

    private static SQLException conversionFailed(ConversionException ce)
    {
        // Puts the text of the conversion failure into a plain SQLException with no SQLState, so
        // callers see one exception type for every failed conversion.
        return new SQLException(ce.toString());
    }

    public boolean wasNull() throws SQLException
    {
        // Reports the flag left by the last getValue call; it is false before any read.
        return d_wasNull;
    }

    public String getString(int col) throws SQLException
    {
        Object o = getValue(col);
        try {
            // SQL NULL becomes a Java null before any conversion, and the column's charset decides
            // how stored bytes become text.
            return (o == null) ? null : ObjectConverter.convertString(o, charset(col));
        }
        catch (ConversionException ce) {
            throw conversionFailed(ce);
        }
    }

    public boolean getBoolean(int col) throws SQLException
    {
        Object o = getValue(col);
        try {
            // Primitive getters return false or 0 for SQL NULL, so wasNull is how a caller tells
            // NULL from a real zero or false.
            return (o == null) ? false : ObjectConverter.convertBoolean(o);
        }
        catch (ConversionException ce) {
            throw conversionFailed(ce);
        }
    }

    public byte getByte(int col) throws SQLException
    {
        // Each numeric getter has the same shape: validate and read through getValue, return 0 for
        // NULL, otherwise convert, and turn a ConversionException into an SQLException.
        Object o = getValue(col);
        try {
            return (o == null) ? 0 : ObjectConverter.convertByte(o);
        }
        catch (ConversionException ce) {
            throw conversionFailed(ce);
        }
    }

    public short getShort(int col) throws SQLException
    {
        Object o = getValue(col);
        try {
            return (o == null) ? 0 : ObjectConverter.convertShort(o);
        }
        catch (ConversionException ce) {
            throw conversionFailed(ce);
        }
    }

    public int getInt(int col) throws SQLException
    {
        Object o = getValue(col);
        try {
            return (o == null) ? 0 : ObjectConverter.convertInt(o);
        }
        catch (ConversionException ce) {
            throw conversionFailed(ce);
        }
    }

    public long getLong(int col) throws SQLException
    {
        Object o = getValue(col);
        try {
            return (o == null) ? 0 : ObjectConverter.convertLong(o);
        }
        catch (ConversionException ce) {
            throw conversionFailed(ce);
        }
    }

    public float getFloat(int col) throws SQLException
    {
        Object o = getValue(col);
        try {
            return (o == null) ? 0 : ObjectConverter.convertFloat(o);
        }
        catch (ConversionException ce) {
            throw conversionFailed(ce);
        }
    }

    public double getDouble(int col) throws SQLException
    {
        Object o = getValue(col);
        try {
            return (o == null) ? 0 : ObjectConverter.convertDouble(o);
        }
        catch (ConversionException ce) {
            throw conversionFailed(ce);
        }
    }

    public BigDecimal getBigDecimal(int col) throws SQLException
    {
        Object o = getValue(col);
        try {
            // Object-returning getters return null for SQL NULL instead of a zero value.
            return (o == null) ? null : ObjectConverter.convertBigDecimal(o);
        }
        catch (ConversionException ce) {
            throw conversionFailed(ce);
        }
    }

    /**
     * @deprecated
     */
    public BigDecimal getBigDecimal(int col, int scale) throws SQLException
    {
        BigDecimal value = getBigDecimal(col);
        // Rounds half up to the requested scale. A stored 2.345 with scale 2 gives 2.35, and 2.344
        // gives 2.34. A negative scale rounds to tens, hundreds and so on.
        return (value == null) ? null : value.setScale(scale, BigDecimal.ROUND_HALF_UP);
    }

    public byte[] getBytes(int col) throws SQLException
    {
        Object o = getValue(col);
        try {
            // Byte arrays are converted without a charset; only the string and character-stream
            // reads use charset(col).
            return (o == null) ? null : ObjectConverter.convertBytes(o);
        }
        catch (ConversionException ce) {
            throw conversionFailed(ce);
        }
    }

    public Date getDate(int col) throws SQLException
    {
        Object o = getValue(col);
        try {
            return (o == null) ? null : ObjectConverter.convertDate(o);
        }
        catch (ConversionException ce) {
            throw conversionFailed(ce);
        }
    }

    public Time getTime(int col) throws SQLException
    {
        Object o = getValue(col);
        try {
            return (o == null) ? null : ObjectConverter.convertTime(o);
        }
        catch (ConversionException ce) {
            throw conversionFailed(ce);
        }
    }

    public Timestamp getTimestamp(int col) throws SQLException
    {
        Object o = getValue(col);
        try {
            return (o == null) ? null : ObjectConverter.convertTimestamp(o);
        }
        catch (ConversionException ce) {
            throw conversionFailed(ce);
        }
    }

    public Date getDate(int col, Calendar cal) throws SQLException
    {
        // The value is first read without a calendar, which also sets wasNull, and is then handed
        // to CalendarConverter. CalendarConverter receives null when the column is SQL NULL.
        return CalendarConverter.changeCalendar(getDate(col), cal);
    }

    public Time getTime(int col, Calendar cal) throws SQLException
    {
        return CalendarConverter.changeCalendar(getTime(col), cal);
    }

    public Timestamp getTimestamp(int col, Calendar cal) throws SQLException
    {
        return CalendarConverter.changeCalendar(getTimestamp(col), cal);
    }

    public InputStream getAsciiStream(int col) throws SQLException
    {
        Object o = getValue(col);
        try {
            // Ascii and binary streams take no charset argument, unlike getCharacterStream.
            return (o == null) ? null : ObjectConverter.convertAsciiStream(o);
        }
        catch (ConversionException ce) {
            throw conversionFailed(ce);
        }
    }

    /**
     * @deprecated
     */
    public InputStream getUnicodeStream(int col) throws SQLException
    {
        Object o = getValue(col);
        try {
            return (o == null) ? null : ObjectConverter.convertUnicodeStream(o);
        }
        catch (ConversionException ce) {
            throw conversionFailed(ce);
        }
    }

    public InputStream getBinaryStream(int col) throws SQLException
    {
        Object o = getValue(col);
        try {
            return (o == null) ? null : ObjectConverter.convertBinaryStream(o);
        }
        catch (ConversionException ce) {
            throw conversionFailed(ce);
        }
    }

    public Reader getCharacterStream(int col) throws SQLException
    {
        Object o = getValue(col);
        try {
            // The reader decodes with the same per-column charset as getString, so a column with
            // bind type -8 reads as UTF-16LE here too.
            return (o == null) ? null : ObjectConverter.convertCharacterStream(o, charset(col));
        }
        catch (ConversionException ce) {
            throw conversionFailed(ce);
        }
    }

    /**
     * Long data comes out of the caches as a stream; it is returned as the
     * String or byte[] its column type stands for.
     */
    public Object getObject(int col) throws SQLException
    {
        Object o = getValue(col);
        // Long data arrives from the cache as a stream. getObject turns it into a whole value
        // instead of returning the stream.
        if (o instanceof InputStream || o instanceof Reader) {
            short bindType = d_cis.getItem(col - 1).getBindType();
            // Bind types 1 and -8 are read as text through getString; any other bind type is read
            // as bytes through getBytes. Either way the value is fetched again from the cache, and
            // wasNull is set anew.
            return (bindType == 1 || bindType == -8) ? getString(col) : getBytes(col);
        }
        return o;
    }

    public Object getObject(int col, Map<String, Class<?>> map) throws SQLException
    {
        // The type map is ignored, so the result equals getObject(col).
        return getObject(col);
    }

    public <T> T getObject(int col, Class<T> type) throws SQLException
    {
        Object value;
        // Each supported class goes through its matching typed getter. Any other class throws
        // SQLFeatureNotSupportedException before a value is read.
        if (type == String.class) value = getString(col);
        else if (type == Integer.class) value = Integer.valueOf(getInt(col));
        else if (type == Long.class) value = Long.valueOf(getLong(col));
        else if (type == Short.class) value = Short.valueOf(getShort(col));
        else if (type == Byte.class) value = Byte.valueOf(getByte(col));
        else if (type == Boolean.class) value = Boolean.valueOf(getBoolean(col));
        else if (type == Double.class) value = Double.valueOf(getDouble(col));
        else if (type == Float.class) value = Float.valueOf(getFloat(col));
        else if (type == BigDecimal.class) value = getBigDecimal(col);
        else if (type == byte[].class) value = getBytes(col);
        else if (type == Date.class) value = getDate(col);
        else if (type == Time.class) value = getTime(col);
        else if (type == Timestamp.class) value = getTimestamp(col);
        else if (type == Object.class) value = getObject(col);
        else throw new SQLFeatureNotSupportedException();
        // Primitive getters give 0 or false for SQL NULL, so the d_wasNull check turns those into
        // null. For example, getObject(1, Integer.class) on a NULL column returns null, not
        // Integer 0.
        return d_wasNull ? null : type.cast(value);
    }

    public String getNString(int col) throws SQLException
    {
        // The N forms share the plain handling, including the per-column charset choice.
        return getString(col);
    }

    public Reader getNCharacterStream(int col) throws SQLException
    {
        return getCharacterStream(col);
    }

    public Ref getRef(int col) throws SQLException
    {
        // Each unsupported type throws before the column number is checked, so even an invalid
        // column gives the not-implemented error.
        throw new SQLFeatureNotSupportedException(LocalStrings.ERR_NOT_IMPL);
    }

    public Blob getBlob(int col) throws SQLException
    {
        throw new SQLFeatureNotSupportedException(LocalStrings.ERR_NOT_IMPL);
    }

    public Clob getClob(int col) throws SQLException
    {
        throw new SQLFeatureNotSupportedException(LocalStrings.ERR_NOT_IMPL);
    }

    public NClob getNClob(int col) throws SQLException
    {
        throw new SQLFeatureNotSupportedException(LocalStrings.ERR_NOT_IMPL);
    }

    public Array getArray(int col) throws SQLException
    {
        throw new SQLFeatureNotSupportedException(LocalStrings.ERR_NOT_IMPL);
    }

    public URL getURL(int col) throws SQLException
    {
        throw new SQLFeatureNotSupportedException(LocalStrings.ERR_NOT_IMPL);
    }

    public RowId getRowId(int col) throws SQLException
    {
        throw new SQLFeatureNotSupportedException(LocalStrings.ERR_NOT_IMPL);
    }

    public SQLXML getSQLXML(int col) throws SQLException
    {
        throw new SQLFeatureNotSupportedException(LocalStrings.ERR_NOT_IMPL);
    }

//---------------------------------------------------------------------------
//  Values by column name
//---------------------------------------------------------------------------

    /**
     * The index of the column whose label or name is name, ignoring case.
     */
    public int findColumn(String name) throws SQLException
    {
        // Columns are searched from the first, testing label then name for each, so the first
        // column matching either one wins. For example, "id" matches a column labelled ID.
        for (int i = 0; i < d_cis.getCount(); i++) {
            ColumnInfo ci = d_cis.getItem(i);
            if (name.equalsIgnoreCase(ci.getColumnLabel()) ||
                name.equalsIgnoreCase(ci.getColumnName())) {
                // Turns the 0-based loop index into the 1-based JDBC column number.
                return i + 1;
            }
        }
        // No match gives SQLState S0022. A null name throws NullPointerException at the first
        // column, but with zero columns it reaches this line.
        throw new SQLException(LocalStrings.ERR_SQL_INVALID_COL_NAME, "S0022");
    }

    /**
     * The name forms resolve the column with findColumn and then call the number forms, so they
     * share the same null and conversion rules.
     */
    public String getString(String name) throws SQLException { return getString(findColumn(name)); }
    public boolean getBoolean(String name) throws SQLException { return getBoolean(findColumn(name)); }
    public byte getByte(String name) throws SQLException { return getByte(findColumn(name)); }
    public short getShort(String name) throws SQLException { return getShort(findColumn(name)); }
    public int getInt(String name) throws SQLException { return getInt(findColumn(name)); }
    public long getLong(String name) throws SQLException { return getLong(findColumn(name)); }
    public float getFloat(String name) throws SQLException { return getFloat(findColumn(name)); }
    public double getDouble(String name) throws SQLException { return getDouble(findColumn(name)); }
    public BigDecimal getBigDecimal(String name) throws SQLException { return getBigDecimal(findColumn(name)); }
    /** @deprecated */
    public BigDecimal getBigDecimal(String name, int scale) throws SQLException { return getBigDecimal(findColumn(name), scale); }
    public byte[] getBytes(String name) throws SQLException { return getBytes(findColumn(name)); }
    public Date getDate(String name) throws SQLException { return getDate(findColumn(name)); }
    public Time getTime(String name) throws SQLException { return getTime(findColumn(name)); }
    public Timestamp getTimestamp(String name) throws SQLException { return getTimestamp(findColumn(name)); }
    public Date getDate(String name, Calendar cal) throws SQLException { return getDate(findColumn(name), cal); }
    public Time getTime(String name, Calendar cal) throws SQLException { return getTime(findColumn(name), cal); }
    public Timestamp getTimestamp(String name, Calendar cal) throws SQLException { return getTimestamp(findColumn(name), cal); }
    public InputStream getAsciiStream(String name) throws SQLException { return getAsciiStream(findColumn(name)); }
    /** @deprecated */
    public InputStream getUnicodeStream(String name) throws SQLException { return getUnicodeStream(findColumn(name)); }
    public InputStream getBinaryStream(String name) throws SQLException { return getBinaryStream(findColumn(name)); }
    public Reader getCharacterStream(String name) throws SQLException { return getCharacterStream(findColumn(name)); }
    public Object getObject(String name) throws SQLException { return getObject(findColumn(name)); }
    public Object getObject(String name, Map<String, Class<?>> map) throws SQLException { return getObject(findColumn(name), map); }
    public <T> T getObject(String name, Class<T> type) throws SQLException { return getObject(findColumn(name), type); }
    public String getNString(String name) throws SQLException { return getNString(findColumn(name)); }
    public Reader getNCharacterStream(String name) throws SQLException { return getNCharacterStream(findColumn(name)); }
    /**
     * The name lookup runs first, so an unknown name gives S0022 rather than the
     * unsupported-feature error.
     */
    public Ref getRef(String name) throws SQLException { return getRef(findColumn(name)); }
    public Blob getBlob(String name) throws SQLException { return getBlob(findColumn(name)); }
    public Clob getClob(String name) throws SQLException { return getClob(findColumn(name)); }
    public NClob getNClob(String name) throws SQLException { return getNClob(findColumn(name)); }
    public Array getArray(String name) throws SQLException { return getArray(findColumn(name)); }
    public URL getURL(String name) throws SQLException { return getURL(findColumn(name)); }
    public RowId getRowId(String name) throws SQLException { return getRowId(findColumn(name)); }
    public SQLXML getSQLXML(String name) throws SQLException { return getSQLXML(findColumn(name)); }

//---------------------------------------------------------------------------
//  Navigation
//---------------------------------------------------------------------------

    public boolean next() throws SQLException
    {
        // Every move is made by the cache; next and previous are relative moves of one row.
        return d_cache.relative(1, true);
    }

    public boolean previous() throws SQLException
    {
        return d_cache.relative(-1, true);
    }

    public boolean relative(int rows) throws SQLException
    {
        return d_cache.relative(rows, true);
    }

    public boolean absolute(int row) throws SQLException
    {
        // Row numbers and the ResultCache ROW_ constants share one parameter. first, last,
        // beforeFirst and afterLast pass those constants to absolute.
        return d_cache.absolute(row);
    }

    public boolean first() throws SQLException
    {
        return d_cache.absolute(ResultCache.ROW_FIRST);
    }

    public boolean last() throws SQLException
    {
        return d_cache.absolute(ResultCache.ROW_LAST);
    }

    public void beforeFirst() throws SQLException
    {
        // The cache's boolean result is dropped because beforeFirst and afterLast return nothing.
        d_cache.absolute(ResultCache.ROW_BEFORE_FIRST);
    }

    public void afterLast() throws SQLException
    {
        d_cache.absolute(ResultCache.ROW_AFTER_LAST);
    }

    public boolean isBeforeFirst() throws SQLException
    {
        // Position tests ask the cache using the same ROW_ constants that the moves use.
        return d_cache.isRow(ResultCache.ROW_BEFORE_FIRST);
    }

    public boolean isAfterLast() throws SQLException
    {
        return d_cache.isRow(ResultCache.ROW_AFTER_LAST);
    }

    public boolean isFirst() throws SQLException
    {
        return d_cache.isRow(ResultCache.ROW_FIRST);
    }

    public boolean isLast() throws SQLException
    {
        return d_cache.isRow(ResultCache.ROW_LAST);
    }

    /**
     * The current row number, 0 when not on a row.
     */
    public int getRow() throws SQLException
    {
        int row = d_cache.getRow();
        // The cache reports the before-first and after-last positions as ROW_ constants, and this
        // maps them to 0. Any other value is returned as the row number.
        return (row == ResultCache.ROW_BEFORE_FIRST || row == ResultCache.ROW_AFTER_LAST) ? 0 : row;
    }

    public void setFetchDirection(int direction) throws SQLException
    {
        // Fetch settings are kept by the cache, not here, so the cache chosen in the constructor
        // decides how they apply.
        d_cache.setFetchDirection(direction);
    }

    public int getFetchDirection() throws SQLException
    {
        return d_cache.getFetchDirection();
    }

    public void setFetchSize(int rows) throws SQLException
    {
        d_cache.setFetchSize(rows);
    }

    public int getFetchSize() throws SQLException
    {
        return d_cache.getFetchSize();
    }

//---------------------------------------------------------------------------
//  Updates
//---------------------------------------------------------------------------

    private void checkUpdatable() throws SQLException
    {
        // Checks the concurrency this object reports, which is CONCUR_READ_ONLY whenever the
        // engine could not scroll, whatever the statement asked for.
        if (d_concurrency != CONCUR_UPDATABLE) {
            throw new SQLException(LocalStrings.ERR_SQL_RESULTSET_NOT_UPDATABLE);
        }
    }

    private void update(int col, Object value) throws SQLException
    {
        // Updatability is checked before the column, so a read-only result set refuses even an
        // invalid column with the not-updatable error.
        checkUpdatable();
        checkColumn(col);
        // converted to the column's type as PreparedStatement converts a parameter; streams go as given
        if (value != null && !(value instanceof InputStream) && !(value instanceof Reader)) {
            ColumnInfo ci = d_cis.getItem(col - 1);
            try {
                // A NumberFormatException from the conversion becomes an SQLException with its
                // text. Any other runtime exception from convertObject passes through unchanged.
                value = com.altevio.jdbc.common.ObjectConverter.convertObject(value, ci.getDataType(), ci.getBindType());
            } catch (NumberFormatException e) {
                throw new SQLException(e.toString());
            }
        }
        // Null values from updateNull, and stream values, reach the cache exactly as given.
        d_cache.updateObject(col, value);
    }

    public boolean rowUpdated() throws SQLException
    {
        // Row status comes from the cache for the current row. Each of these three methods
        // compares it with one ResultCache status constant.
        return d_cache.getRowStatus() == ResultCache.ROW_STATUS_UPDATED;
    }

    public boolean rowInserted() throws SQLException
    {
        return d_cache.getRowStatus() == ResultCache.ROW_STATUS_ADDED;
    }

    public boolean rowDeleted() throws SQLException
    {
        return d_cache.getRowStatus() == ResultCache.ROW_STATUS_DELETED;
    }

    public void insertRow() throws SQLException
    {
        checkUpdatable();
        // insertRow, updateRow and deleteRow act through the cache alone; this class keeps no row
        // state of its own.
        d_cache.insertRow();
    }

    public void updateRow() throws SQLException
    {
        checkUpdatable();
        d_cache.updateRow();
    }

    public void deleteRow() throws SQLException
    {
        checkUpdatable();
        d_cache.deleteRow();
    }

    public void refreshRow() throws SQLException
    {
        // Unlike the other row operations, refreshRow does not require CONCUR_UPDATABLE and goes
        // straight to the cache.
        d_cache.refreshRow();
    }

    public void cancelRowUpdates() throws SQLException
    {
        checkUpdatable();
        d_cache.cancelRowUpdates();
    }

    public void moveToInsertRow() throws SQLException
    {
        checkUpdatable();
        d_cache.moveToInsertRow();
    }

    public void moveToCurrentRow() throws SQLException
    {
        checkUpdatable();
        d_cache.moveToCurrentRow();
    }

    public void updateNull(int col) throws SQLException { update(col, null); }
    public void updateBoolean(int col, boolean x) throws SQLException { update(col, Boolean.valueOf(x)); }
    public void updateByte(int col, byte x) throws SQLException { update(col, Byte.valueOf(x)); }
    public void updateShort(int col, short x) throws SQLException { update(col, Short.valueOf(x)); }
    public void updateInt(int col, int x) throws SQLException { update(col, Integer.valueOf(x)); }
    public void updateLong(int col, long x) throws SQLException { update(col, Long.valueOf(x)); }
    public void updateFloat(int col, float x) throws SQLException { update(col, new Float(x)); }
    public void updateDouble(int col, double x) throws SQLException { update(col, new Double(x)); }
    public void updateBigDecimal(int col, BigDecimal x) throws SQLException { update(col, x); }
    public void updateString(int col, String x) throws SQLException { update(col, x); }
    public void updateBytes(int col, byte[] x) throws SQLException { update(col, x); }
    public void updateDate(int col, Date x) throws SQLException { update(col, x); }
    public void updateTime(int col, Time x) throws SQLException { update(col, x); }
    public void updateTimestamp(int col, Timestamp x) throws SQLException { update(col, x); }
    /**
     * Stream lengths are dropped: only the stream reaches update, which passes it to the cache
     * without conversion.
     */
    public void updateAsciiStream(int col, InputStream x, int length) throws SQLException { update(col, x); }
    public void updateBinaryStream(int col, InputStream x, int length) throws SQLException { update(col, x); }
    public void updateCharacterStream(int col, Reader x, int length) throws SQLException { update(col, x); }
    public void updateAsciiStream(int col, InputStream x, long length) throws SQLException { update(col, x); }
    public void updateBinaryStream(int col, InputStream x, long length) throws SQLException { update(col, x); }
    public void updateCharacterStream(int col, Reader x, long length) throws SQLException { update(col, x); }
    public void updateAsciiStream(int col, InputStream x) throws SQLException { update(col, x); }
    public void updateBinaryStream(int col, InputStream x) throws SQLException { update(col, x); }
    public void updateCharacterStream(int col, Reader x) throws SQLException { update(col, x); }
    public void updateNString(int col, String x) throws SQLException { update(col, x); }
    public void updateNCharacterStream(int col, Reader x, long length) throws SQLException { update(col, x); }
    public void updateNCharacterStream(int col, Reader x) throws SQLException { update(col, x); }
    /**
     * The scale is not used; update converts the object just as in the two-argument form.
     */
    public void updateObject(int col, Object x, int scale) throws SQLException { update(col, x); }
    public void updateObject(int col, Object x) throws SQLException { update(col, x); }

    /**
     * These throw before checkUpdatable, so the error is the same on read-only and updatable
     * results.
     */
    public void updateRef(int col, Ref x) throws SQLException { throw new SQLFeatureNotSupportedException(LocalStrings.ERR_NOT_IMPL); }
    public void updateBlob(int col, Blob x) throws SQLException { throw new SQLFeatureNotSupportedException(LocalStrings.ERR_NOT_IMPL); }
    public void updateBlob(int col, InputStream x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(LocalStrings.ERR_NOT_IMPL); }
    public void updateBlob(int col, InputStream x) throws SQLException { throw new SQLFeatureNotSupportedException(LocalStrings.ERR_NOT_IMPL); }
    public void updateClob(int col, Clob x) throws SQLException { throw new SQLFeatureNotSupportedException(LocalStrings.ERR_NOT_IMPL); }
    public void updateClob(int col, Reader x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(LocalStrings.ERR_NOT_IMPL); }
    public void updateClob(int col, Reader x) throws SQLException { throw new SQLFeatureNotSupportedException(LocalStrings.ERR_NOT_IMPL); }
    public void updateNClob(int col, NClob x) throws SQLException { throw new SQLFeatureNotSupportedException(LocalStrings.ERR_NOT_IMPL); }
    public void updateNClob(int col, Reader x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(LocalStrings.ERR_NOT_IMPL); }
    public void updateNClob(int col, Reader x) throws SQLException { throw new SQLFeatureNotSupportedException(LocalStrings.ERR_NOT_IMPL); }
    public void updateArray(int col, Array x) throws SQLException { throw new SQLFeatureNotSupportedException(LocalStrings.ERR_NOT_IMPL); }
    public void updateRowId(int col, RowId x) throws SQLException { throw new SQLFeatureNotSupportedException(LocalStrings.ERR_NOT_IMPL); }
    public void updateSQLXML(int col, SQLXML x) throws SQLException { throw new SQLFeatureNotSupportedException(LocalStrings.ERR_NOT_IMPL); }

    /**
     * The name forms resolve through findColumn before any updatability check, so an unknown name
     * fails with S0022 even on a read-only result set.
     */
    public void updateNull(String name) throws SQLException { updateNull(findColumn(name)); }
    public void updateBoolean(String name, boolean x) throws SQLException { updateBoolean(findColumn(name), x); }
    public void updateByte(String name, byte x) throws SQLException { updateByte(findColumn(name), x); }
    public void updateShort(String name, short x) throws SQLException { updateShort(findColumn(name), x); }
    public void updateInt(String name, int x) throws SQLException { updateInt(findColumn(name), x); }
    public void updateLong(String name, long x) throws SQLException { updateLong(findColumn(name), x); }
    public void updateFloat(String name, float x) throws SQLException { updateFloat(findColumn(name), x); }
    public void updateDouble(String name, double x) throws SQLException { updateDouble(findColumn(name), x); }
    public void updateBigDecimal(String name, BigDecimal x) throws SQLException { updateBigDecimal(findColumn(name), x); }
    public void updateString(String name, String x) throws SQLException { updateString(findColumn(name), x); }
    public void updateBytes(String name, byte[] x) throws SQLException { updateBytes(findColumn(name), x); }
    public void updateDate(String name, Date x) throws SQLException { updateDate(findColumn(name), x); }
    public void updateTime(String name, Time x) throws SQLException { updateTime(findColumn(name), x); }
    public void updateTimestamp(String name, Timestamp x) throws SQLException { updateTimestamp(findColumn(name), x); }
    public void updateAsciiStream(String name, InputStream x, int length) throws SQLException { updateAsciiStream(findColumn(name), x, length); }
    public void updateBinaryStream(String name, InputStream x, int length) throws SQLException { updateBinaryStream(findColumn(name), x, length); }
    public void updateCharacterStream(String name, Reader x, int length) throws SQLException { updateCharacterStream(findColumn(name), x, length); }
    public void updateAsciiStream(String name, InputStream x, long length) throws SQLException { updateAsciiStream(findColumn(name), x, length); }
    public void updateBinaryStream(String name, InputStream x, long length) throws SQLException { updateBinaryStream(findColumn(name), x, length); }
    public void updateCharacterStream(String name, Reader x, long length) throws SQLException { updateCharacterStream(findColumn(name), x, length); }
    public void updateAsciiStream(String name, InputStream x) throws SQLException { updateAsciiStream(findColumn(name), x); }
    public void updateBinaryStream(String name, InputStream x) throws SQLException { updateBinaryStream(findColumn(name), x); }
    public void updateCharacterStream(String name, Reader x) throws SQLException { updateCharacterStream(findColumn(name), x); }
    public void updateNString(String name, String x) throws SQLException { updateNString(findColumn(name), x); }
    public void updateNCharacterStream(String name, Reader x, long length) throws SQLException { updateNCharacterStream(findColumn(name), x, length); }
    public void updateNCharacterStream(String name, Reader x) throws SQLException { updateNCharacterStream(findColumn(name), x); }
    public void updateObject(String name, Object x, int scale) throws SQLException { updateObject(findColumn(name), x, scale); }
    public void updateObject(String name, Object x) throws SQLException { updateObject(findColumn(name), x); }
    public void updateRef(String name, Ref x) throws SQLException { updateRef(findColumn(name), x); }
    public void updateBlob(String name, Blob x) throws SQLException { updateBlob(findColumn(name), x); }
    public void updateBlob(String name, InputStream x, long length) throws SQLException { updateBlob(findColumn(name), x, length); }
    public void updateBlob(String name, InputStream x) throws SQLException { updateBlob(findColumn(name), x); }
    public void updateClob(String name, Clob x) throws SQLException { updateClob(findColumn(name), x); }
    public void updateClob(String name, Reader x, long length) throws SQLException { updateClob(findColumn(name), x, length); }
    public void updateClob(String name, Reader x) throws SQLException { updateClob(findColumn(name), x); }
    public void updateNClob(String name, NClob x) throws SQLException { updateNClob(findColumn(name), x); }
    public void updateNClob(String name, Reader x, long length) throws SQLException { updateNClob(findColumn(name), x, length); }
    public void updateNClob(String name, Reader x) throws SQLException { updateNClob(findColumn(name), x); }
    public void updateArray(String name, Array x) throws SQLException { updateArray(findColumn(name), x); }
    public void updateRowId(String name, RowId x) throws SQLException { updateRowId(findColumn(name), x); }
    public void updateSQLXML(String name, SQLXML x) throws SQLException { updateSQLXML(findColumn(name), x); }

//---------------------------------------------------------------------------
//  The result set itself
//---------------------------------------------------------------------------

    public void close() throws SQLException
    {
        // The flag is set before the cache closes, so if d_cache.close throws, a later close does
        // not try again.
        if (!d_isClosed) {
            d_isClosed = true;
            d_cache.close();
        }
    }

    public boolean isClosed() throws SQLException
    {
        return d_isClosed;
    }

    public java.sql.ResultSetMetaData getMetaData() throws SQLException
    {
        // Builds a new metadata object on each call, over the same ColumnInfoSet and connection.
        return new ResultSetMetaData(d_lnaConn, d_cis);
    }

    public java.sql.Statement getStatement() throws SQLException
    {
        // Null for results built without a statement, such as catalog results or those from the
        // field-setting constructor.
        return d_stmt;
    }

    public int getType() throws SQLException
    {
        // May differ from the statement's requested type when the engine cannot scroll.
        return d_type;
    }

    public int getConcurrency() throws SQLException
    {
        return d_concurrency;
    }

    public int getHoldability() throws SQLException
    {
        // A fixed value; neither the cache nor the connection is consulted.
        return HOLD_CURSORS_OVER_COMMIT;
    }

    public String getCursorName() throws SQLException
    {
        // Results built without a statement have no cursor to name, so the call is refused.
        if (d_stmt == null) {
            throw new SQLException(LocalStrings.ERR_SQL_OP_NOT_SUPPORTED);
        }
        return d_stmt.getLNAStatement().getCursorName();
    }

    public SQLWarning getWarnings() throws SQLException
    {
        // No warnings are collected, so this always returns null and clearWarnings has nothing to
        // clear.
        return null;
    }

    public void clearWarnings() throws SQLException
    {
    }

    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        // Only this object itself can be unwrapped. unwrap(java.sql.ResultSet.class) returns this,
        // and any interface it does not implement throws.
        if (iface.isInstance(this)) {
            return iface.cast(this);
        }
        throw new SQLException(LocalStrings.ERR_NO_OBJECT_WRAPPED);
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        // Agrees with unwrap: true exactly when unwrap would return this instead of throwing.
        return iface.isInstance(this);
    }
}
