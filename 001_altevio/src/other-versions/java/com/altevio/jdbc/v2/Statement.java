/*
 * Implements java.sql.Statement on top of a statement handle allocated from the owning
 * Connection's LNA connection, keeping cursor type, concurrency, fetch size and limits in the
 * handle's StatementOptions. execute is the core path: it clears the previous outcome and runs the
 * SQL through an array-fetch call with a result cache or through a direct call. It then either
 * wraps the returned column info in a ResultSet or records the update count. executeQuery,
 * executeUpdate and executeBatch build on execute and tell the outcome apart by d_curResults and
 * the UPDATE_COUNT_NOT_UPDATE marker. Scroll support is read from the connection once, in the
 * constructor, and limits which types and concurrencies are accepted.
 */
package com.altevio.jdbc.v2;

import com.altevio.jdbc.common.LocalStrings;
import com.altevio.jdbc.lna.ArrayFetchResultCache;
import com.altevio.jdbc.lna.ColumnInfoSet;
import com.altevio.jdbc.lna.LNAConnection;
import com.altevio.jdbc.lna.LNAStatement;
import com.altevio.jdbc.lna.ParamDescSet;
import com.altevio.jdbc.lna.ParamInfoSet;
import com.altevio.jdbc.lna.StatementOptions;

import java.sql.BatchUpdateException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.Vector;

public class Statement implements java.sql.Statement {

    /** Maximum fetch row set size. */
    protected static final int MAX_FETCH_SIZE = 1000;

    /** Default fetch row set size. */
    protected static final int DEFAULT_FETCH_SIZE = 10;

    // -------------------------------------------------------
    // Public Constants
    // -------------------------------------------------------

    public static final int UPDATE_COUNT_NOT_UPDATE = -1;
    public static final int UPDATE_COUNT_UNKNOWN = -2;
    public static final int UPDATE_COUNT_FAILED = -3;

    // -------------------------------------------------------
    // Protected Member Variables
    // -------------------------------------------------------

    /** Connection object owning this Statement. */
    protected Connection d_conn;

    /** LNAStatement wrapper for LNA layer statement. */
    protected LNAStatement d_lnaStmt;

    /**
     * Options object of d_lnaStmt. Limits, cursor type, concurrency and row set size are read from
     * and written to it rather than cached in this class.
     */
    protected StatementOptions d_stmtOpts;

    /**
     * Fetch direction hint. setResultSetType sets it to FETCH_FORWARD for forward-only cursors and
     * FETCH_UNKNOWN otherwise, and setFetchDirection overwrites it without checks.
     */
    protected int d_fetchDir = ResultSet.FETCH_UNKNOWN;

    protected boolean d_escapeProc;

    /**
     * Scroll capability of the connection, fixed at construction. When false, only forward-only,
     * read-only statements are accepted, and execute takes the array-fetch path for them.
     */
    protected boolean d_canScroll;

    /**
     * Current result set (if any).  Done this way so that each call to
     * execute()/executeQuery()/executeUpdate() accounts for what it's doing.
     */
    protected ResultSet d_curResults;

    /**
     * Current update (if any).  Done this way so that each call to
     * execute()/executeQuery()/executeUpdate() accounts for what it's doing.
     */
    protected int d_updateCount;

    /** SQL Batch used by Batch updates. */
    protected Vector d_sqlBatch;

    // -------------------------------------------------------
    // Protected Statement Methods
    // -------------------------------------------------------

    /**
     * Create a Statement object.
     *
     * @param conn The owning Connection object.
     * @param type The requested result set type.
     * @param concurrency The requested result set concurrency.
     */
    Statement(final Connection conn, int type,
              final int concurrency) throws SQLException
    {
        // The handle and its options object are obtained before validation, because the setters
        // called afterwards write into those options.
        d_conn = conn;

        final LNAConnection lnaConn = d_conn.getLNAConnection();
        d_lnaStmt = lnaConn.allocStmt();
        d_stmtOpts = d_lnaStmt.getStmtOpts();

        d_canScroll = lnaConn.scrollCapable();
        // Validation runs on the requested values before the forward-only upgrade below. On a
        // connection without scroll support it rejects anything but forward-only read-only, so the
        // upgrade can only happen on scroll-capable connections.
        if (!(validType(type) && validConcur(concurrency)))
        {
            throw new SQLException(LocalStrings.ERR_SQL_ENGINE_NO_SCROLL);
        }

        /* Set concurrency and type; a forward-only cursor that is not
           read-only becomes scroll-insensitive. */

        setResultSetConcurrency(concurrency);
        if ((type == ResultSet.TYPE_FORWARD_ONLY) && (concurrency != ResultSet.CONCUR_READ_ONLY))
                    {
                type = ResultSet.TYPE_SCROLL_INSENSITIVE;
                    }
        // setResultSetType also resets d_fetchDir to match the final type.
        setResultSetType(type);

        // The cursor name and the default fetch size of 10 are set up only for scroll-capable
        // connections; otherwise the row set size is left as the handle provides it.
        if (d_canScroll)
        {
            d_lnaStmt.generateCursorName();
            setFetchSize(DEFAULT_FETCH_SIZE);

            /* Set up bookmark usage for non-FORWARD_ONLY cursors... */
            if (type != ResultSet.TYPE_FORWARD_ONLY)
            {
                // The test uses the possibly upgraded type, so an updatable forward-only request
                // also gets bookmarks.
                d_stmtOpts.setUseBookmarks(1);
            }
        }

        // Set update count to "no update"...
        d_updateCount = UPDATE_COUNT_NOT_UPDATE;
    }

    /**
     * Destructor. Ensures everything is cleaned up...
     */
    protected void finalize() throws Throwable
    {
        // Closing on finalization releases the result set and the handle when the caller never
        // called close.
        close();
    }

    /** Used to get the underlying default LNAStatement object. */
    protected LNAStatement getLNAStatement()
    {
        return d_lnaStmt;
    }

    // -------------------------------------------------------
    // Public Statement Methods
    // -------------------------------------------------------

    public java.sql.ResultSet executeQuery(final String query) throws SQLException {
        // execute leaves d_curResults null when the SQL returned no columns, which is how a
        // non-query is detected here and reported with SQLState 24000.
        execute(query);
        if (d_curResults == null) {
            throw new SQLException(LocalStrings.ERR_SQL_NOT_QUERY, "24000", 0);
        }

        return d_curResults;
    }

    public int executeUpdate(final String sql) throws SQLException {
        // clearResults inside execute resets the count to UPDATE_COUNT_NOT_UPDATE, and only the
        // no-column branch overwrites it. A statement that returns rows therefore still reads -1
        // here and is rejected with S1000.
        execute(sql);
        if (d_updateCount == UPDATE_COUNT_NOT_UPDATE) {
            throw new SQLException(LocalStrings.ERR_SQL_NOT_UPDATE, "S1000", 0);
        }

        return d_updateCount;
    }

    /**
     * The result set is closed before the handle because it was built over this statement.
     */
    public void close() throws SQLException {
        if (d_curResults != null) {
            d_curResults.close();
        }
        d_lnaStmt.close();
    }

    public int getMaxFieldSize() throws SQLException {
        return d_stmtOpts.getMaxLength();
    }

    public void setMaxFieldSize(final int max) throws SQLException {
        d_stmtOpts.setMaxLength(max);
    }

    public int getMaxRows() throws SQLException
    {
        return d_stmtOpts.getMaxRows();
    }

    public void setMaxRows(final int rows) throws SQLException
    {
        d_stmtOpts.setMaxRows(rows);
    }

    public void setEscapeProcessing(final boolean enable) throws SQLException {
        d_escapeProc = enable;
    }

    public int getQueryTimeout() throws SQLException {
        return d_stmtOpts.getQueryTimeout();
    }

    public void setQueryTimeout(final int seconds) throws SQLException {
        d_stmtOpts.setQueryTimeout(seconds);
    }

    public void cancel() throws SQLException {
        d_lnaStmt.cancelStmt();
    }

    public SQLWarning getWarnings() throws SQLException {
        // getErrors with true gathers warnings only. Its result is cast to SQLWarning, so any
        // other returned type would raise ClassCastException here.
        return (SQLWarning)
            d_lnaStmt.getErrors(
                true /* warn errors only */);
    }

    public void clearWarnings() throws SQLException {
        d_lnaStmt.clearErrors();
    }

    public void setCursorName(final String name) throws SQLException {
        d_lnaStmt.setCursorName(name);
    }

    public boolean execute(final String sql) throws SQLException {
        // Clear any old results...
        clearResults();

        // -------------------------------------------------------------------
        // Create structures that will be populated by underlying LNA stmt...
        // -------------------------------------------------------------------
        ParamInfoSet paramInfo = new ParamInfoSet();
        // These are filled in by the LNA call. Only colInfo is read afterwards: its count decides
        // whether a result set is built.
        ColumnInfoSet colInfo = new ColumnInfoSet();
        ParamDescSet paramDesc = new ParamDescSet();
        // Left null on the direct path; whether it is null later selects which ResultSet
        // constructor is used.
        ArrayFetchResultCache cache = null;  // not used if null...
        int updCount = 0;

        // -------------------------------------------------------
        // Combine and compute sensitivities and issue statement...
        // -------------------------------------------------------

        // Need to get information from ResultSet to set options
        //     before the statement executes
        final int resultSetConcurrency = getResultSetConcurrency();
        // Type and concurrency are read back from the options, so they reflect the stored codes,
        // including the constructor's forward-only upgrade.
        final int resultSetType = getResultSetType();

        if (!d_canScroll
            && (resultSetType == ResultSet.TYPE_FORWARD_ONLY)
            && (resultSetConcurrency == ResultSet.CONCUR_READ_ONLY))
        {
            // Use ArrayFetch() if forward-only, read only cursors are all that
            // are supported by the database AND the current statment is
            // forward-only and read-only...

            cache = new ArrayFetchResultCache(d_lnaStmt);
            // The same cache object is handed to execDirFetch and later to the ResultSet, so both
            // work on it.
            updCount =
                d_lnaStmt.execDirFetch(
                    sql,
                     paramInfo,
                     colInfo,
                     paramDesc,
                    cache);

        }
        else
        {
            // Scrollable or updatable statements, and every statement on a scroll-capable
            // connection, run directly; the ResultSet then receives the SQL text instead of a
            // cache.
            updCount =
                d_lnaStmt.execDirect(
                    sql,
                     paramInfo,
                     colInfo,
                     paramDesc);
        }

        if (d_curResults != null)
        {
            d_curResults.close();
            d_curResults = null;
        }

        // A positive column count means the statement produced rows. Only then is a ResultSet
        // created, and the update count stays at the -1 set by clearResults.
        if (colInfo.getCount() > 0)
        {
            if (cache != null)
            {
                d_curResults = new ResultSet(this, colInfo, cache);
            }
            else
            {
                d_curResults = new ResultSet(this, colInfo, sql);
            }
        }
        else
        {
            // With no columns, the count from the LNA call becomes what getUpdateCount and
            // executeUpdate report.
            d_updateCount = updCount;
        }

        // Returns true exactly when a result set is available, as java.sql.Statement.execute
        // requires.
        return d_curResults != null;
    }

    public java.sql.ResultSet getResultSet() throws SQLException
    {
        return d_curResults;
    }

    public int getUpdateCount() throws SQLException
    {
        return d_updateCount;
    }

    public boolean getMoreResults() throws SQLException
    {
        // Each execute yields a single outcome, so moving on closes the current result set and
        // resets the count. Returning false while getUpdateCount gives -1 tells JDBC callers there
        // are no more results.
        clearResults();

        return false;
    }

    public void setFetchDirection(final int direction) throws SQLException
    {
        // The fetch direction is only a hint; it is just recorded.
        d_fetchDir = direction;
    }

    public int getFetchDirection() throws SQLException
    {
        return d_fetchDir;
    }

    public void setFetchSize(int size) throws SQLException
    {
        // Worked cases: 0 or -5 becomes 10, 1 becomes 2, 5000 becomes 1000, and 50 is kept as it
        // is.
        if (size <= 0)
        {
            size = DEFAULT_FETCH_SIZE;
        }
        else if (size == 1)
        {
            // Bump-up to next value as minimun RowSetSize is 2
            size = 2;
        }
        else if (size > MAX_FETCH_SIZE)
        {
            size = MAX_FETCH_SIZE;
        }

        d_stmtOpts.setRowSetSize(size);
    }

    public int getFetchSize() throws SQLException
    {
        return d_stmtOpts.getRowSetSize();
    }

    protected final void setResultSetConcurrency(final int concurrency) throws SQLException
    {
        int cType;

        // Only the two JDBC constants are mapped; any other value returns early and leaves the
        // stored concurrency unchanged.
        switch (concurrency)
        {
            case ResultSet.CONCUR_READ_ONLY:
                cType = 1;
                break;

            case ResultSet.CONCUR_UPDATABLE:
                cType = 3;
                break;

            default:
                return;
        }

        d_stmtOpts.setConcurrency(cType);
    }

    public int getResultSetConcurrency() throws SQLException
    {
        // Any stored code other than 1 is reported as updatable, not only code 3.
        if (d_stmtOpts.getConcurrency() == 1)
        {
            return ResultSet.CONCUR_READ_ONLY;
        }
        else
        {
            return ResultSet.CONCUR_UPDATABLE;
        }
    }

    public int getResultSetType() throws SQLException
    {
        // Codes 0 and 3 map back to the values setResultSetType stores; code 2 and any unknown
        // code are reported as scroll-sensitive.
        switch (d_stmtOpts.getCursorType())
        {
            case 0:
                return ResultSet.TYPE_FORWARD_ONLY;
            case 3:
                return ResultSet.TYPE_SCROLL_INSENSITIVE;
            default:
                return ResultSet.TYPE_SCROLL_SENSITIVE;
        }
    }

    protected final void setResultSetType(final int type) throws SQLException
    {
        int cType;

        // The fetch direction hint is reset along with the type, and unknown type values return
        // before touching either.
        switch (type)
        {
            case ResultSet.TYPE_FORWARD_ONLY:
                cType = 0;
                d_fetchDir = ResultSet.FETCH_FORWARD;
                break;
            case ResultSet.TYPE_SCROLL_INSENSITIVE:
                cType = 3;
                d_fetchDir = ResultSet.FETCH_UNKNOWN;
                break;
            case ResultSet.TYPE_SCROLL_SENSITIVE:
                cType = 2;
                d_fetchDir = ResultSet.FETCH_UNKNOWN;
                break;
            default:
                // Don't change anything
                return;
        }

        d_stmtOpts.setCursorType(cType);
    }

    public void addBatch(final String sql) throws SQLException
    {
        // The batch list is created on first use, so clearBatch and executeBatch treat a null list
        // as empty.
        if (d_sqlBatch == null)
        {
            d_sqlBatch = new Vector();
        }
        d_sqlBatch.addElement(sql);
    }

    public void clearBatch() throws SQLException
    {
        if (d_sqlBatch != null)
        {
            d_sqlBatch.removeAllElements();
        }
    }

    public int[] executeBatch() throws SQLException
    {
        // If nothing was ever added, batchSize is 0 and an empty array is returned without
        // executing anything.
        int batchSize = (d_sqlBatch != null ? d_sqlBatch.size() : 0);
        int[] updateArray = new int[batchSize];
        int updateCount = 0;

        try
        {
            for (int i = 0; i < batchSize; i++)
            {
                // Each entry goes through executeUpdate, so an entry that returns columns fails
                // the batch with S1000. The batch itself is cleared after execution.
                updateArray[i] = executeUpdate((String) d_sqlBatch.elementAt(i));
                // Counts successful entries so the catch block knows how many results are valid.
                // For example, if the third of five entries fails, the exception carries the first
                // two counts.
                updateCount++;
            }
        }
        catch (final SQLException e)
        {

            // Need to return only valid values on failure...

            int[] newUpdateArray = new int[updateCount];
            System.arraycopy(updateArray, 0, newUpdateArray, 0, updateCount);
            throw new BatchUpdateException(
                e.getMessage(),
                e.getSQLState(),
                e.getErrorCode(),
                newUpdateArray);
        }
        finally
        {
            // Runs on failure too, so entries after the failing one are discarded without being
            // executed.
            clearBatch();
        }
        return updateArray;
    }

    public java.sql.Connection getConnection() throws SQLException
    {
        return d_conn;
    }

    public void clearResults() throws SQLException
    {
        // Shared by execute and getMoreResults so that a new outcome never sits beside the
        // previous one.
        if (d_curResults != null)
        {
            d_curResults.close();
            d_curResults = null;
        }
        d_updateCount = UPDATE_COUNT_NOT_UPDATE;
    }

    protected boolean validType(final int type)
    {
        // A forward-only type is always accepted; scrolling types are accepted only on a
        // scroll-capable connection.
        if (d_canScroll || type == ResultSet.TYPE_FORWARD_ONLY)
        {
            return true;
        }
        return false;
    }

    protected boolean validConcur(final int concurrency)
    {
        // Read-only concurrency is always accepted; updatable concurrency only on a scroll-capable
        // connection.
        if (d_canScroll || concurrency == ResultSet.CONCUR_READ_ONLY)
        {
            return true;
        }
        return false;
    }

    // --------------------------------------
    // Unsupported methods...
    // --------------------------------------

    /**
     * Not supported.
     */
    public boolean getMoreResults(final int current) throws SQLException
    {
        // Unlike getMoreResults(), this overload does not clear the current results; it only
        // throws.
        throw new SQLException(LocalStrings.ERR_NOT_IMPL);
    }

    /**
     * Not supported.
     */
    public java.sql.ResultSet getGeneratedKeys() throws SQLException
    {
        throw new SQLException(LocalStrings.ERR_NOT_IMPL);
    }

    /**
     * Not supported.
     */
    public int executeUpdate(
        final String sql,
        final int autoGeneratedKeys)
        throws SQLException
    {
        throw new SQLException(LocalStrings.ERR_NOT_IMPL);
    }

    /**
     * Not supported.
     */
    public int executeUpdate(final String sql, final int[] columnIndexes)
        throws SQLException
    {
        throw new SQLException(LocalStrings.ERR_NOT_IMPL);
    }

    /**
     * Not supported.
     */
    public int executeUpdate(final String sql, final String[] columnNames)
        throws SQLException
    {
        throw new SQLException(LocalStrings.ERR_NOT_IMPL);
    }

    /**
     * Not supported.
     */
    public boolean execute(
        final String sql,
        final int autoGeneratedKeys)
        throws SQLException
    {
        throw new SQLException(LocalStrings.ERR_NOT_IMPL);
    }

    /**
     * Not supported.
     */
    public boolean execute(final String sql, final int[] columnIndexes)
        throws SQLException
    {
        throw new SQLException(LocalStrings.ERR_NOT_IMPL);
    }

    /**
     * Not supported.
     */
    public boolean execute(final String sql, final String[] columnNames)
        throws SQLException
    {
        throw new SQLException(LocalStrings.ERR_NOT_IMPL);
    }

    /**
     * Not supported.
     */
    public int getResultSetHoldability() throws SQLException
    {
        throw new SQLException(LocalStrings.ERR_NOT_IMPL);
    }
}
