package com.altevio.jdbc.v2;

import com.altevio.jdbc.common.DataTypeUtils;
import com.altevio.jdbc.common.LocalStrings;
import com.altevio.jdbc.lna.ColumnInfo;
import com.altevio.jdbc.lna.ColumnInfoSet;
import com.altevio.jdbc.lna.LNAConnection;

import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

//===========================================================================
//CLASS ResultSetMetaData
//===========================================================================
/**
 * Provides information about the columns of a JDBC {@link ResultSet}.
 * Objects of this class should only be created by a ResultSet.
 * <p>
 * The ResultSet metadata describes the columns in the ResultSet,such as
 * column count, column types, column display size, etc.
 * <p>
 * This class implements the java.sql.ResultSetMetaData interface.
 * @see ResultSet#getMetaData()
 */
public class ResultSetMetaData implements java.sql.ResultSetMetaData
{
    /**
     * The LNAConnection that this meta data object was generated from.
     */
    private LNAConnection d_conn;

    /**
     * The set of column info elements that describe the fetched data columns.
     */
    private ColumnInfoSet d_cis;


//---------------------------------------------------------------------------
    /**
     * Constructor.
     *
     * @param LNAConn The LNAConnection that this meta data object was generated
     *                from.
     * @param cis The set of column info elements that describe the fetched data
     *            columns.
     */
    ResultSetMetaData(LNAConnection LNAConn, ColumnInfoSet cis)
    {
        d_conn = LNAConn;
        d_cis = cis;
    }


//---------------------------------------------------------------------------
    /**
     * get column count.
     *
     * @return column count
     * @exception SQLException
     */
    public int getColumnCount()
        throws SQLException
    {
        // This count is the upper bound used by getColumnInfo. When it is zero, every per-column
        // method except getSchemaName throws.
        return d_cis.getCount();
    }


//---------------------------------------------------------------------------
    /**
     * Indicates whether the designated column is automatically
     * numbered, thus read-only.
     *
     * @param column The first column is 1, the second is 2, ...
     * @return true if so
     * @exception SQLException
     */
    public boolean isAutoIncrement(int column)
        throws SQLException
    {
        ColumnInfo ci = getColumnInfo(column);
        // True only when bit 0x100 is set and bit 0x200 is clear. An attribute value of 0x300
        // therefore reports false.
        return
            (ci.getAttributes() & 0x100) != 0 &&
            (ci.getAttributes() & 0x200) == 0;
    }


//---------------------------------------------------------------------------
    /**
     * Indicates whether a column's case matters.
     *
     * @param column The first column is 1, the second is 2, ...
     * @return true if so
     * @exception SQLException
     */
    public boolean isCaseSensitive(int column)
        throws SQLException
    {
        ColumnInfo ci = getColumnInfo(column);
        return (ci.getAttributes() & 4) != 0;
    }


//---------------------------------------------------------------------------
    /**
     * Indicates whether the designated column can be used in a where
     * clause.
     *
     * @param column The first column is 1, the second is 2, ...
     * @return true if so
     * @exception SQLException
     */
    public boolean isSearchable(int column)
        throws SQLException
    {
        ColumnInfo ci = getColumnInfo(column);
        return (ci.getAttributes() & 8) != 0;
    }


//---------------------------------------------------------------------------
    /**
     * Indicates whether the designated column is a cash value.
     *
     * @param column The first column is 1, the second is 2, ...
     * @return true if so
     * @exception SQLException
     */
    public boolean isCurrency(int column)
        throws SQLException
    {
        ColumnInfo ci = getColumnInfo(column);
        return (ci.getAttributes() & 0x80) != 0;
    }


//---------------------------------------------------------------------------
    /**
     * Indicates the nullability of values in the designated column.
     *
     * @param column The first column is 1, the second is 2, ...
     * @return columnNoNulls, columnNullable or columnNullableUnknown
     * @exception SQLException
     */
    public int isNullable(int column)
        throws SQLException
    {
        // The value is passed through unchanged, so the column info must already hold one of the
        // java.sql.ResultSetMetaData nullability constants.
        return getColumnInfo(column).getNullable();
    }


//---------------------------------------------------------------------------
    /**
     * Indicates whether values in the designated column are signed
     * numbers.
     *
     * @param column The first column is 1, the second is 2, ...
     * @return true if so
     * @exception SQLException
     */
    public boolean isSigned(int column)
        throws SQLException
    {
        ColumnInfo ci = getColumnInfo(column);
        return (ci.getAttributes() & 0x40) != 0;
    }


//---------------------------------------------------------------------------
    /**
     * Indicates the designated column's normal maximum width in
     * characters.
     *
     * @param column The first column is 1, the second is 2, ...
     * @return maximum width
     * @exception SQLException
     */
    public int getColumnDisplaySize(int column)
        throws SQLException
    {
        return getColumnInfo(column).getDisplaySize();
    }


//---------------------------------------------------------------------------
    /**
     * Gets the designated column's suggested title for use in
     * printouts and displays.
     *
     * @param column The first column is 1, the second is 2, ...
     * @return column label
     * @exception SQLException
     */
    public String getColumnLabel(int column)
        throws SQLException
    {
        return getColumnInfo(column).getColumnLabel();
    }


//---------------------------------------------------------------------------
    /**
     * Gets the designated column's name.
     *
     * @param column The first column is 1, the second is 2, ...
     * @return column name
     * @exception SQLException
     */
    public String getColumnName(int column)
        throws SQLException
    {
        return getColumnInfo(column).getColumnName();
    }


//---------------------------------------------------------------------------
    /**
     * Get the designated column's table's schema.
     *
     * @param column The first column is 1, the second is 2, ...
     * @return schema name
     * @exception SQLException
     */
    public String getSchemaName(int column)
        throws SQLException
    {
        // Returns an empty string for every column number, including out-of-range ones, because
        // the column is never looked up.
        return "";
    }


//---------------------------------------------------------------------------
    /**
     * Get the designated column's number of decimal digits.
     *
     * @param column The first column is 1, the second is 2, ...
     * @return precision
     * @exception SQLException
     */
    public int getPrecision(int column)
        throws SQLException
    {
        return getColumnInfo(column).getPrecision();
    }


//---------------------------------------------------------------------------
    /**
     * Gets the designated column's number of digits to the right of
     * the decimal point.
     *
     * @param column The first column is 1, the second is 2, ...
     * @return scale
     * @exception SQLException
     */
    public int getScale(int column)
        throws SQLException
    {
        return getColumnInfo(column).getScale();
    }


//---------------------------------------------------------------------------
    /**
     * Gets the designated column's table name.
     *
     * @param column The first column is 1, the second is 2, ...
     * @return table name
     * @exception SQLException
     */
    public String getTableName(int column)
        throws SQLException
    {
        return getColumnInfo(column).getTableName();
    }


//---------------------------------------------------------------------------
    /**
     * Gets the designated column's table's catalog name.
     * This method returns the table qualifier.
     *
     * @param column The first column is 1, the second is 2, ...
     * @return catalog name
     * @exception SQLException
     */
    public String getCatalogName(int column)
        throws SQLException
    {
        return getColumnInfo(column).getQualifierName();
    }


//---------------------------------------------------------------------------
    /**
     * Retrieves the designated column's SQL type.
     *
     * @param column The first column is 1, the second is 2, ...
     * @return SQL type from java.sql.Types
     * @see java.sql.Types
     * @exception SQLException
     */
    public int getColumnType(int column)
        throws SQLException
    {
        // The JDBC type is derived from the column's data type code rather than stored directly.
        return DataTypeUtils.getSQLTypeForDataType
            (getColumnInfo(column).getDataType());
    }


//---------------------------------------------------------------------------
    /**
     * Retrieves the designated column's database-specific type name.
     *
     * @param column The first column is 1, the second is 2, ...
     * @return type name used by the database.
     * @exception SQLException
     */
    public String getColumnTypeName(int column)
        throws SQLException
    {
        return getColumnInfo(column).getColumnTypeName();
    }


//---------------------------------------------------------------------------
    /**
     * Indicates whether the designated column definitely isn't writable.
     *
     * @param column The first column is 1, the second is 2, ...
     * @return true if so
     * @exception SQLException
     */
    public boolean isReadOnly(int column)
        throws SQLException
    {
        ColumnInfo ci = getColumnInfo(column);
        // True only when 0x1000 is set and 0x400 is clear, so it can never be true at the same
        // time as isWritable.
        return
            (ci.getAttributes() & 0x1000) != 0 &&
            (ci.getAttributes() & 0x400) == 0;
    }


//---------------------------------------------------------------------------
    /**
     * Indicates whether it is possible for a write on the designated
     * column to succeed.
     *
     * @param column The first column is 1, the second is 2, ...
     * @return true if so
     * @exception SQLException
     */
    public boolean isWritable(int column)
        throws SQLException
    {
        ColumnInfo ci = getColumnInfo(column);
        // Only 0x400 is tested and 0x1000 is ignored. A column with 0x400 set is writable whether
        // or not isDefinitelyWritable holds.
        return (ci.getAttributes() & 0x400) != 0;
    }


//---------------------------------------------------------------------------
    /**
     * Indicates whether a write on the designated column will definitely
     * succeed.
     *
     * @param column The first column is 1, the second is 2, ...
     * @return true if so
     * @exception SQLException
     */
    public boolean isDefinitelyWritable(int column)
        throws SQLException
    {
        ColumnInfo ci = getColumnInfo(column);
        // Uses the same bits as isReadOnly but requires 0x400 set. Attributes 0x1400 give
        // definitely writable, 0x1000 gives read only, and 0x0400 gives writable but neither of
        // the others.
        return
            (ci.getAttributes() & 0x1000) != 0 &&
            (ci.getAttributes() & 0x400) != 0;
    }


//---------------------------------------------------------------------------
    /**
     * Returns the fully-qualified name of the Java class whose instances
     * should be passed to the method ResultSet.getObject.
     *
     * @param column The first column is 1, the second is 2, ...
     * @return fully-qualified class name
     * @exception SQLException
     */
    public String getColumnClassName(int column)
        throws SQLException
    {
        // Derived from the same data type code as getColumnType.
        return DataTypeUtils.getClassNameForDataType
            (getColumnInfo(column).getDataType());
    }


//---------------------------------------------------------------------------
    /**
     * Unwrapping is not supported.
     */
    public <T> T unwrap(Class<T> iface) throws SQLException {
        // isWrapperFor always answers false, so callers that check first never reach this throw.
        throw new SQLFeatureNotSupportedException();
    }


//---------------------------------------------------------------------------

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return false;
    }

    
//---------------------------------------------------------------------------
    /**
     * Get the ColumnInfo object associated with the given column.
     *
     * @param column The first column is 1, the second is 2, ...
     * @return The ColumnInfo object associated with the given column.
     * @exception SQLException
     */
    private ColumnInfo getColumnInfo(int column)
        throws SQLException
    {
        // Column numbers are 1-based. Zero, negative numbers and anything above the count are
        // rejected here, so with an empty column set every lookup throws.
        if (column > 0 && column <= d_cis.getCount()) {
            // Converts to the 0-based index of the set: with 3 columns, column 3 reads item 2 and
            // column 4 is refused above.
            return d_cis.getItem(column - 1);
        }
        // SQLState S1002 is reported for any out-of-range column number.
        throw new SQLException
            (LocalStrings.ERR_SQL_INVALID_COL_NUM,
             "S1002", 0);
    }


}
