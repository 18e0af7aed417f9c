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
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.util.Vector;

//===========================================================================
//CLASS Statement
//===========================================================================

/** 
 * The object used for executing a static SQL statement and returning the
 * results it produces. This type of statement is typically used when a
 * single SQL statement is to be executed once. Statements are created by a
 * Connection object via one of the Connection.createStatement() methods.
 * 
 */

public class Statement implements java.sql.Statement
{
    /**
     * The maximum rowset size that may be set through setFetchSize.
     */
    protected static final int MAX_FETCH_SIZE = 1000;
    
    /**
     * The default rowset size to use if the user doesn't set it to a 
     * valid value.
     */
    protected static final int DEFAULT_FETCH_SIZE = 10;

    /**
     * The value to return for getUpdateCount when the statement did 
     * not perform an update operation of any type.
     */
    public static final int UPDATE_COUNT_NOT_UPDATE = -1;

    /**
     * The value to return for getUpdateCount when the statement
     * did perform an update operation but the update count is not 
     * known.
     */
    public static final int UPDATE_COUNT_UNKNOWN = -2;

    /**
     * The value to return for getUpdateCount when the statement tried 
     * to perform an update operation but could not succed.
     */
    public static final int UPDATE_COUNT_FAILED = -3;

    /**
     * The connection that this statement object was generated from.
     */
    protected Connection d_conn;

    /**
     * The actual lna statement that facilitates the SQL calls to the native
     * engine.
     */
    protected LNAStatement d_lnaStmt;

    /**
     * The local copy of the statement options for the lna statement, kept
     * for quick get operations.
     */
    protected StatementOptions d_stmtOpts;

    /**
     * The current fetch direction of this statement.  Not currently used
     * besides storage.
     */
    protected int d_fetchDir = ResultSet.FETCH_UNKNOWN;

    /**
     * The current state of processing escapes before statement is sent.
     * Not currently used besides storage.
     */
    protected boolean d_escapeProc;

    /**
     * Whether or not the engine can scroll.  This is determined when the
     * object is constructed and is based on the current connection to 
     * the engine.
     */
    protected boolean d_canScroll;

    /**
     * The current results generated from the last call to execute.  Only
     * one of these is open at any time.
     */
    protected ResultSet d_curResults;

    /**
     * The current update count for the last non-select SQL statement executed 
     * in the last execute method.
     */
    protected int d_updateCount;

    /**
     * The current set of SQL statements to execute in this batch.
     */
    protected Vector d_sqlBatch;

//---------------------------------------------------------------------------
   /**
     * Constructor that should be used on all calls to alloc statement. 
     * Generates a specific type of scrollable statement.
     *
     * @param conn The connection generating this statement.
     * @param resultSetType A result set type; one of 
     *                      <code>TYPE_FORWARD_ONLY</code>, 
     *                      <code>TYPE_SCROLL_INSENSITIVE</code>, or 
     *                      <code>TYPE_SCROLL_SENSITIVE</code>
     * @param resultSetConcurrency One of 
     *                             <code>CONCUR_READ_ONLY</code>
     *                             or <code>CONCUR_UPDATABLE</code>
     * @exception SQLException
     */
    Statement(Connection conn, int resultSetType, int resultSetConcurrency)
        throws SQLException
    {
        d_conn = conn;

        // Allocate a new lna statement.
        LNAConnection lnaConn = d_conn.getLNAConnection();
        // Each Statement owns its own LNA statement, which close releases.
        d_lnaStmt = lnaConn.allocStmt();

        // Store a local reference to the stmt opts for quick get operations.
        d_stmtOpts = d_lnaStmt.getStmtOpts();

        // Determine if it is possible to call this object in the current
        // context.
        d_canScroll = lnaConn.scrollCapable();
        // validType and validConcur read d_canScroll, so it must be set before this check. Without
        // scrolling, only forward-only, read-only statements pass.
        if (!validType(resultSetType) || !validConcur(resultSetConcurrency)) {
            d_lnaStmt.close();
            throw new SQLException
                (LocalStrings.ERR_SQL_ENGINE_NO_SCROLL);
        }

        // Set the concurrency and type.
        setResultSetConcurrency(resultSetConcurrency);

        // An updatable forward only request is turned into a scroll
        // insensitive one.
        if (resultSetType == ResultSet.TYPE_FORWARD_ONLY && 
            resultSetConcurrency != ResultSet.CONCUR_READ_ONLY) {
            // Only reachable when the engine can scroll, since validConcur rejects updatable
            // concurrency otherwise. The converted type is the one that drives the bookmark
            // decision below.
            resultSetType = ResultSet.TYPE_SCROLL_INSENSITIVE;
        }
        setResultSetType(resultSetType);

        // Generate a cursor name and set it if we are using scrollable
        // cursors.
        if (d_canScroll) {
            // Cursor names and the default rowset size of 10 are only applied to scroll-capable
            // connections.
            d_lnaStmt.generateCursorName();
            setFetchSize(DEFAULT_FETCH_SIZE);

            // Always use bookmarks for scrolling cursors.
            if (resultSetType != ResultSet.TYPE_FORWARD_ONLY) {
                // resultSetType holds the converted value here, so an updatable forward-only
                // request also gets bookmarks.
                d_stmtOpts.setUseBookmarks(1);
            }
        }

        // No updates yet.
        d_updateCount = UPDATE_COUNT_NOT_UPDATE;
    }

//---------------------------------------------------------------------------
    /**
     * Releases this Statement object's database and JDBC resources by
     * calling close. This method is called automatically when the
     * garbage collector deletes the Statement object's resources.
     */
    protected void finalize() 
        throws Throwable
    {
        // Relies on close, which closes any open result set before the LNA statement.
        close();
    }

//---------------------------------------------------------------------------
    /**
     * Gets the internal LNAStatement object that this class is
     * backed by.
     */
    protected LNAStatement getLNAStatement()
    {
        return d_lnaStmt;
    }

//---------------------------------------------------------------------------
    /**
     * Executes an SQL SELECT statement, storing the results in a
     * <code>ResultSet</code> object. If the SQL statement is not
     * a SELECT, an exception is thrown.
     *
     * @param sql A SQL SELECT statement in a string form
     * @return A result set of the selected data
     * @exception SQLException An error occurred executing the SQL
     */
    public java.sql.ResultSet executeQuery(String sql)
        throws SQLException
    {
        execute(sql);
        // The SQL has already run by the time this throws. Any changes a non-query made are not
        // undone.
        if (d_curResults == null) {
            throw new SQLException
                (LocalStrings.ERR_SQL_NOT_QUERY,
                 "24000", 0);
        }
        return d_curResults;
    }

//---------------------------------------------------------------------------
    /**
     * Executes an SQL INSERT, UPDATE or DELETE statement. SQL statements
     * that return nothing (eg. CREATE TABLE) can also be executed this way.
     * If an SQL statement is executed that returns results (eg SELECT), this 
     * method will throw an exception.
     *
     * @param sql A SQL data manipulation statement
     * @return The number of rows changed (0 means function executed but affected
     * no rows)
     * @exception SQLException An error occurred executing the SQL
     */
    public int executeUpdate(String sql)  
        throws SQLException
    {
        execute(sql);
        // A SELECT has already executed here and its result set stays open as the current results.
        // If the engine returns -1 as the row count for a statement without columns, this throws
        // as well.
        if (d_updateCount == UPDATE_COUNT_NOT_UPDATE) {
            throw new SQLException
                (LocalStrings.ERR_SQL_NOT_UPDATE,
                 "S1000", 0);
        }
        return d_updateCount;
    }

//---------------------------------------------------------------------------
    /**
     * In many cases, it is desirable to immediately release a Statements's
     * database and JDBC resources instead of waiting for this
     * to happen when it is automatically closed (garbage collection).
     *
     * @exception SQLException Error occurred during close
     */
    public void close()  
        throws SQLException
    {
        // The result set is closed before the LNA statement it reads from.
        if (d_curResults != null) {
            d_curResults.close();
        }
        d_lnaStmt.close();
    }   

//---------------------------------------------------------------------------
    /**
     * The maxFieldSize limit (in bytes) is set to limit the size of data that 
     * can be returned for any column value; it only applies to 
     * BINARY, VARBINARY, LONGVARBINARY, CHAR, VARCHAR, and LONGVARCHAR
     * fields. If the limit is exceeded, the excess data is silently discarded. 
     *
     * @return The current max column size limit; zero means unlimited
     * @exception SQLException An error occurred getting the limit
     */
    public int getMaxFieldSize()  
        throws SQLException
    {
        return d_stmtOpts.getMaxLength();
    }

//---------------------------------------------------------------------------
    /**
     * Sets the maxFieldSize limit.
     *
     * @param size The new max column size limit in bytes; zero means unlimited
     * @exception SQLException An error occurred setting the limit
     */
    public void setMaxFieldSize(int size)  
        throws SQLException
    {
        d_stmtOpts.setMaxLength(size);
    }   

//---------------------------------------------------------------------------
    /**
     * The maxRows limit is set to the maximium number of rows that any 
     * <code>ResultSet</code> object  can contain. If the limit is exceeded, 
     * the excess rows are silently dropped.
     *
     * @return The current max row limit; zero means unlimited
     * @exception SQLException An error occurred getting the max rows limit
     */
    public int getMaxRows()  
        throws SQLException
    {
        return d_stmtOpts.getMaxRows();
    }   

//---------------------------------------------------------------------------
    /**
     * Sets the maxRows limit - if the value passed in is 0, the
     * limit is reset to unlimited.
     *
     * @param rows The new max rows limit; zero means unlimited
     * @exception SQLException An error occurred setting the limit
     */
    public void setMaxRows(int rows)  
        throws SQLException
    {
        d_stmtOpts.setMaxRows(rows);
    }   

//---------------------------------------------------------------------------
    /**
     * Sets the processing of escape substitution on or off. Currently,
     * this option is only stored and otherwise ignored.
     *
     * @param esc true is on
     * @exception SQLException An error occurred setting the option
     */
    public void setEscapeProcessing(boolean esc)  
        throws SQLException
    {
        d_escapeProc = esc;
    }   

//---------------------------------------------------------------------------
    /**
     * Get the number of seconds the driver will wait for a Statement
     * to execute.
     *
     * @return The current query timeout limit in seconds; zero means
     * unlimited
     * @exception SQLException An error occurred getting the value
     */
    public int getQueryTimeout()  
        throws SQLException
    {
        return d_stmtOpts.getQueryTimeout();
    }   

//---------------------------------------------------------------------------
    /**
     * Sets the query timeout limit - if the value passed in is 0, the
     * limit is reset to unlimited.
     *
     * @param seconds The new query timeout limit in seconds; zero means
     *  unlimited
     * @exception SQLException An error occurred setting the timeout
     */
    public void setQueryTimeout(int seconds)  
        throws SQLException
    {
        d_stmtOpts.setQueryTimeout(seconds);
    }   

//---------------------------------------------------------------------------
    /**
     * Allows a thread to cancel a statement that another thread is currently 
     * executing.
     *
     * @exception SQLException An error occurred cancelling the statement
     */
    public void cancel()   
        throws SQLException
    {
        d_lnaStmt.cancelStmt();
    }   

//---------------------------------------------------------------------------
    /**
     * SQLWarnings generated on this Statement are chained through
     * this method.
     *
     * @return The first SQLWarning reported by calls on this Statement
     * @exception SQLException An error occurred getting the warnings
     */
    public SQLWarning getWarnings()  
        throws SQLException
    {
        return (SQLWarning)d_lnaStmt.getErrors(true);
    }   

//---------------------------------------------------------------------------
    /**
     * This method allows all warning info on this Statement to be
     * cleared.
     *
     * @exception SQLException An error occurred clearing the warnings
     */
    public void clearWarnings()  
        throws SQLException
    {
        d_lnaStmt.clearErrors();
    }   

//---------------------------------------------------------------------------
    /**
     * Sets the SQL cursor name for all <code>ResultSet</code>
     * objects created from this Statement.
     *
     * @param name The new cursor name, which must be unique within 
     * the connection
     * @exception SQLException An error occurred setting the name 
     */
    public void setCursorName(String name)  
        throws SQLException
    {
        d_lnaStmt.setCursorName(name);
    }   

//---------------------------------------------------------------------------
    /**
     * Executes any SQL statement. If the statement executed returns
     * a result set, getResultSet will return that result set. If the 
     * statement returns an update count, getUpdateCount will return 
     * that count.
     *
     * @param sql A valid SQL statement in String form; parameters
     *  should be substituted by ?
     * @return true if the next result is a ResultSet; false if the next
     * result is an update count or there are no more results
     * @exception SQLException An error occurred executing the SQL
     */
    public boolean execute(String sql)  
        throws SQLException
    {
        // Close any outstanding result sets and reset all members.
        clearResults();

        // Generate temporary objects for this execute command since it
        // may or may not generate columns and parameters.
        ParamInfoSet paramInfoSet = new ParamInfoSet();
        // Fresh sets on every call, because a statement may or may not produce columns or
        // parameters and nothing from an earlier execute may leak in.
        ColumnInfoSet colSet = new ColumnInfoSet();
        ParamDescSet paramDescSet = new ParamDescSet();

        // Use direct execute and fetch if the engine cannot scroll
        // and the result set is forward only, read only.
        ArrayFetchResultCache rsCache = null;
        int concurType = getResultSetConcurrency();
        int rsType = getResultSetType();
        int rowCount;
        // The constructor only admits forward-only, read-only settings when the engine cannot
        // scroll. Such statements take this branch unless their options are changed later.
        if (!d_canScroll && rsType == ResultSet.TYPE_FORWARD_ONLY && 
                concurType == ResultSet.CONCUR_READ_ONLY) {
            rsCache = new ArrayFetchResultCache(d_lnaStmt);
            // Rows are fetched together with the execute into rsCache, and the ResultSet below
            // reads from that cache.
            rowCount = d_lnaStmt.execDirFetch(sql, paramInfoSet, colSet, 
                paramDescSet, rsCache);
        }
        else {
            rowCount = d_lnaStmt.execDirect(sql, paramInfoSet, colSet, 
                paramDescSet);
        }

        // Close if there is a current result set with results.
        if (d_curResults != null) {
            d_curResults.close();
            d_curResults = null;
        }
        // A result with columns is treated as a query. d_updateCount then stays at
        // UPDATE_COUNT_NOT_UPDATE from clearResults, which is what getUpdateCount promises for
        // result sets.
        if (colSet.getCount() > 0) {
            // There are columns created so just reference the prefetched 
            // rows otherwise do a fetches.
            if (rsCache != null) {
                d_curResults = new ResultSet(this, colSet, rsCache);
            }
            else {
                // Without a prefetch cache, the ResultSet is given the SQL text and performs its
                // own fetches.
                d_curResults = new ResultSet(this, colSet, sql);
            }
        }
        else {
            // There are no columns so it is some other operation.
            d_updateCount = rowCount;
        }

        // True if a result set was returned.
        return (d_curResults != null);
    }   

//---------------------------------------------------------------------------
    /**
     * Returns the current result as a <code>ResultSet</code> object.
     *
     * @return The results of the query executed, or null if none
     * @exception SQLException An error occurred getting the results
     */
    public java.sql.ResultSet getResultSet()   
        throws SQLException
    {
        return d_curResults;
    }   

//---------------------------------------------------------------------------
    /**
     * Returns the current result as an update count - if the result is a 
     * ResultSet or there are no more results, -1 is returned. 
     *
     * @return The result update count
     * @exception SQLException An error occurred getting the count
     */
    public int getUpdateCount()  
        throws SQLException
    {
        return d_updateCount;
    }   

//---------------------------------------------------------------------------
    /**
     * Closes any current ResultSet object and resets the update count.
     * There are never further results.
     *
     * @return always false
     * @exception SQLException An error occurred moving to the next result
     */
    public boolean getMoreResults()   
        throws SQLException
    {
        // Closes and discards the current ResultSet, so getResultSet returns null afterwards and
        // getUpdateCount returns -1.
        clearResults();
        return false;
    }   

//---------------------------------------------------------------------------
    /**
     * Gives the driver a hint as to which direction result set rows
     * will be processed in; the hint is only stored.
     *
     * @param direction The fetch direction hint for ResultSet objects created
     * by this Statement; should be one of the ResultSet constants
     * @exception SQLException An error occurred setting direction
     * @see ResultSet
     */
    public void setFetchDirection(int direction)  
        throws SQLException
    {
        d_fetchDir = direction;
    }   

//---------------------------------------------------------------------------
    /**
     * Returns the default fetch direction for ResultSet objects created
     * by this Statement.
     *
     * @return The default fetch direction currently set on this Statement
     * @exception SQLException An error occurred getting direction
     * @see ResultSet
     */
    public int getFetchDirection()   
        throws SQLException
    {
        return d_fetchDir;
    }   

//---------------------------------------------------------------------------
    /**
     * Sets the rowset size used when fetching rows for ResultSets
     * generated from this Statement.
     * <p>
     * The default value of the fetch size is 10 rows.
     *
     * @param rows The number of rows to fetch when generating required
     *  ResultSet objects. Zero or less means use the default.
     * @exception SQLException An error occurred setting fetch size
     */
    public void setFetchSize(int rows)   
        throws SQLException
    {
        // Clamps the requested size: 0 or -5 becomes 10, 1 becomes 2, 5000 becomes 1000, and 50
        // stays 50. This method never sets a rowset size of 1.
        if (rows <= 0) {
            // Set to a reasonable default number.
            rows = DEFAULT_FETCH_SIZE;
        }
        else if (rows == 1) {
            // Cannot have this so set to two.
            rows = 2;
        }
        else if (rows > MAX_FETCH_SIZE) {
            // Max value, even if more is passed in.
            rows = MAX_FETCH_SIZE;
        }
        d_stmtOpts.setRowSetSize(rows);
    }   

//---------------------------------------------------------------------------
    /**
     * Returns the default fetch size for ResultSets generated from this
     * Statement object. This value can be explicitly set by the
     * setFetchSize method.
     *
     * @return The number of rows which will be fetched
     * @exception SQLException An error occurred getting fetch size
     */
    public int getFetchSize()    
        throws SQLException
    {
        return d_stmtOpts.getRowSetSize();
    }   

//---------------------------------------------------------------------------
    /**
     * Sets the concurrency on the lna statement options based on the 
     * enum values defined in the ResultSet class.
     *
     * @param concurType The ResultSet concurrency type.
     */
    final protected void setResultSetConcurrency(int concurType)
        throws SQLException
    {
        // Map the JDBC concurrency onto the LNA concurrency value.
        switch(concurType) {
            // LNA concurrency 1 is read only and 3 is updatable. Any other JDBC value leaves the
            // options unchanged.
            case ResultSet.CONCUR_READ_ONLY: {
                d_stmtOpts.setConcurrency(1);
                break;
            }
            case ResultSet.CONCUR_UPDATABLE: {
                d_stmtOpts.setConcurrency(3);
                break;
            }
        }
    }

//---------------------------------------------------------------------------
    /**
     * Get the concurrency on the last created ResultSet.
     *
     * @return The ResultSet concurrency type.
     */
    public int getResultSetConcurrency()
        throws SQLException
    {
        // LNA concurrency 1 is read only, anything else is updatable.
        return (d_stmtOpts.getConcurrency() == 1)
            ? ResultSet.CONCUR_READ_ONLY
            : ResultSet.CONCUR_UPDATABLE;
    }

//---------------------------------------------------------------------------
    /**
     * Get the ResultSetType on the last created ResultSet.
     *
     * @return The ResultSet type.
     */
    public int getResultSetType()
        throws SQLException
    {
        // Map the LNA cursor type back onto the JDBC result set type.
        switch (d_stmtOpts.getCursorType()) {
            // LNA cursor type 0 is forward only, 3 scroll insensitive and 2 scroll sensitive. Any
            // unlisted value is reported as scroll sensitive.
            case 0: {
                return ResultSet.TYPE_FORWARD_ONLY;
            }
            case 3: {
                return ResultSet.TYPE_SCROLL_INSENSITIVE;
            }
            default: {
                return ResultSet.TYPE_SCROLL_SENSITIVE;
            }
        }      
    }

//---------------------------------------------------------------------------
    /**
     * Set the ResultSetType on the lna statement.  Note: this does not
     * set the type on a specific result set since that is determined by 
     * engine based on the statement options.
     *
     * @param rsType The ResultSet type.
     */
    final protected void setResultSetType(int rsType)
        throws SQLException
    {
        switch(rsType) {
            // Choosing a type overwrites any direction given earlier through setFetchDirection.
            case ResultSet.TYPE_FORWARD_ONLY: {
                d_fetchDir = ResultSet.FETCH_FORWARD;
                d_stmtOpts.setCursorType(0);
                break;
            }
            case ResultSet.TYPE_SCROLL_INSENSITIVE: {
                d_fetchDir = ResultSet.FETCH_UNKNOWN;
                d_stmtOpts.setCursorType(3);
                break;
            }
            case ResultSet.TYPE_SCROLL_SENSITIVE: {
                d_fetchDir = ResultSet.FETCH_UNKNOWN;
                d_stmtOpts.setCursorType(2);
                break;
            }
        }      
    }

//---------------------------------------------------------------------------
    /**
     * Adds the given SQL command to the current list of commmands for
     * this Statement object. The commands in this list can be executed
     * as a batch by calling the executeBatch method.
     * <p>
     * Nothing is sent to the server until the executeBatch method is
     * executed.
     *
     * @param sql Typically this is a static SQL INSERT or UPDATE
     * statement
     * @exception SQLException An error occured adding the batch element
     */
    public void addBatch(String sql)   
        throws SQLException 
    {
        // The list is created lazily, so a statement that never batches has a null d_sqlBatch,
        // which clearBatch and executeBatch allow for.
        if (d_sqlBatch == null) {
            d_sqlBatch = new Vector();
        }
        d_sqlBatch.addElement(sql);
    }

//---------------------------------------------------------------------------
    /**
     * This method allows the current set of statements to be empties
     * prior to execution of them via the executeBatch method.
     *
     * @exception SQLException An error occured clearing the batch
     */
    public void clearBatch()   
        throws SQLException
    {
        if (d_sqlBatch != null) {
            d_sqlBatch.removeAllElements();
        }
    }

//---------------------------------------------------------------------------
    /**
     * Executes each batched statement in order as an update, removing
     * each one from the batch once it has run.  If a statement fails, a
     * BatchUpdateException holding the counts of the statements already
     * executed is thrown and the remaining statements stay in the batch.
     *
     * @return The update counts of the executed statements
     * @exception SQLException An error occured executing the batch
     */
    public int[] executeBatch()   
        throws SQLException
    {
        // Store the number of statements.
        int count = (d_sqlBatch != null) ? d_sqlBatch.size() : 0;

        // With no batch or an empty one, an empty array is returned and nothing is executed.
        int[] updateCounts = new int[count];
        int recordCount = 0;
        try {
            // Always executes element 0, because each executed statement is removed before the
            // next pass. Each executeUpdate also closes the previous results, and a SELECT in the
            // batch throws and stops the run.
            for (int i = 0; i < count; i++) {
                // Execute the update statement and record the result.
                updateCounts[i] = executeUpdate((String)d_sqlBatch.elementAt(0));

                // Remove this statement as it has been processed.
                d_sqlBatch.removeElement(d_sqlBatch.elementAt(0));

                // Record the number of executed statements.
                recordCount++;
            }
        }
        catch (SQLException ex) {
            // Trim this array down to the amount executed.
            int[] newCounts = new int[recordCount];
            // With 5 statements where the third fails, the exception carries 2 counts. The failing
            // statement and the two after it remain in the batch in their original order.
            System.arraycopy(updateCounts, 0, newCounts, 0, recordCount);

            // Throw a batch exception with this info.
            throw new BatchUpdateException
                (ex.getMessage(), ex.getSQLState(), ex.getErrorCode(), 
                 newCounts);
        }
       
        // Return the batch update counts.
        return updateCounts;
    }

//---------------------------------------------------------------------------
    /**
     * Gets the connection that generated this statement object.
     *
     * @return The connection that generated this statement object.
     */
    public java.sql.Connection getConnection() throws SQLException
    {
        return d_conn;
    }

//---------------------------------------------------------------------------
    /**
     * Closes the current result set and sets the update count to
     * UPDATE_COUNT_NOT_UPDATE.
     *
     * @exception SQLException
     */
    public void clearResults()
        throws SQLException
    {
        // Close if there is one current.
        if (d_curResults != null) {
            // The reference is cleared so a later close or execute does not close the same result
            // set twice.
            d_curResults.close();
            d_curResults = null;
        }

        // No updates.
        d_updateCount = UPDATE_COUNT_NOT_UPDATE;
    }

//---------------------------------------------------------------------------
    /**
     * Determine if it is possible to generate a result set of the given
     * type.  If the engine cannot scroll, only forward only result sets
     * are possible.
     * 
     * @param resultSetType A result set type; one of
     *                      <code>TYPE_FORWARD_ONLY</code>,
     *                      <code>TYPE_SCROLL_INSENSITIVE</code>, or
     *                      <code>TYPE_SCROLL_SENSITIVE</code>
     * @return True if it is valid to generate the result set type given
     *         the current state of this object.
     */
    protected boolean validType(int resultSetType)
    {
        // When the engine can scroll, every value is accepted here.
        if (!d_canScroll && resultSetType != ResultSet.TYPE_FORWARD_ONLY) {
            return false;
        }
        return true;
    }

//---------------------------------------------------------------------------
    /**
     * Determine if it is possible to generate a result set with the given
     * concurrency.  If the engine cannot scroll, only read only result sets
     * are possible.
     * 
     * @param concurrency One of 
     *                    <code>CONCUR_READ_ONLY</code>
     *                    or <code>CONCUR_UPDATABLE</code>
     * @return True if it is valid to generate the result set concurrency
     *         given the current state of this object.
     */
    protected boolean validConcur(int concurrency)
    {
        // When the engine can scroll, every value is accepted here.
        if (!d_canScroll && concurrency != ResultSet.CONCUR_READ_ONLY) {
            return false;
        }
        return true;
    }

  
  /**
   * Not implemented; always throws.
   *
   * @param current a value that indicates acion to take on the current ResultSet object
   * @return never returns normally
   * @throws SQLException always
   */
  public boolean getMoreResults(int current) 
      throws SQLException
  {
          // Only the no-argument getMoreResults is supported, and it always returns false.
          throw new SQLException(LocalStrings.ERR_NOT_IMPL);
  }

  /**
   * Not implemented; always throws.
   *
   * @return never returns normally
   * @throws SQLException always
   */
  public java.sql.ResultSet getGeneratedKeys()
      throws SQLException
  {
          throw new SQLException(LocalStrings.ERR_NOT_IMPL);
  }

  /**
   * Not implemented; always throws.
   *
   * @param sql an SQL statement
   * @param autoGeneratedKeys a flag indicating whether auto-generated keys should
   * be retrieved
   * @return never returns normally
   * @throws SQLException always
   */
  public int executeUpdate(String sql, int autoGeneratedKeys)
      throws SQLException
  {
          throw new SQLException(LocalStrings.ERR_NOT_IMPL);
  }
  
  /**
   * Not implemented; always throws.
   *
   * @param sql an SQL statement
   * @param columnIndexes an array of ints indicating the columns that should
   * be retrieved.
   * @return never returns normally
   * @throws SQLException always
   */
  public int executeUpdate(String sql, int[] columnIndexes)
      throws SQLException
  {
          throw new SQLException(LocalStrings.ERR_NOT_IMPL);
  }
  
  /**
  * Not implemented; always throws.
  *
  * @param sql an SQL statement
  * @param columnNames an array of Strings indicating the columns that should
  * be retrieved
  * @return never returns normally
  * @throws SQLException always
  */
  public int executeUpdate(String sql, String[] columnNames)
      throws SQLException
  {
          throw new SQLException(LocalStrings.ERR_NOT_IMPL);
  }
  
  /**
   * Not implemented; always throws.
   *
   * @param sql A valid SQL statement in String form
   * @param autoGeneratedKeys a flag indicating whether auto-generated keys should
   * be retrieved
   * @return never returns normally
   * @exception SQLException always
   */
  public boolean execute(String sql, int autoGeneratedKeys)
      throws SQLException
  {
          throw new SQLException(LocalStrings.ERR_NOT_IMPL);
  }
  
  /**
   * Not implemented; always throws.
   *
   * @param sql A valid SQL statement in String form
   * @param columnIndexes an array of ints indicating the columns that should
   * be retrieved
   * @return never returns normally
   * @exception SQLException always
   */
  public boolean execute(String sql, int[] columnIndexes)
      throws SQLException
  {
          throw new SQLException(LocalStrings.ERR_NOT_IMPL);
  }
  
  /**
   * Not implemented; always throws.
   *
   * @param sql A valid SQL statement in String form
   * @param columnNames an array of Strings indicating the columns that should
   * be retrieved
   * @return never returns normally
   * @exception SQLException always
   */
  public boolean execute(String sql, String[] columnNames)
      throws SQLException
  {
          throw new SQLException(LocalStrings.ERR_NOT_IMPL);
  }
  
  /**
   * Retrieves the result set holdability for 
   * <code>ResultSet</code> objects 
   * generated by this 
   * <code>Statement</code> object. 
   *
   * @return always <code>ResultSet.HOLD_CURSORS_OVER_COMMIT</code>
   * @exception SQLException if a database access error occurs 
   */
  public int getResultSetHoldability()
          throws SQLException
  {
          // The same constant is returned regardless of how the statement was created.
          return ResultSet.HOLD_CURSORS_OVER_COMMIT;
  }

	/**
	 * Returns true if the underlying statement object is already closed.
	 * @return true if closed
	 * @throws SQLException
	 */
	public boolean isClosed() throws SQLException {
		// A null LNA statement is treated as closed rather than raising an error.
		if (d_lnaStmt == null) return true;
		return d_lnaStmt.isClosed();
	}

//---------------------------------------------------------------------------
	/**
	 * Statement poolability is not supported; always throws.
	 */
	public boolean isPoolable() throws SQLException {
		// Both the getter and the setter throw, so poolability can be neither read nor changed.
		throw new SQLFeatureNotSupportedException();
	}

//---------------------------------------------------------------------------
	/**
	 * Statement poolability is not supported; always throws.
	 */
	public void setPoolable(boolean poolable) throws SQLException {
		throw new SQLFeatureNotSupportedException();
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

	  public void closeOnCompletion() throws SQLException {
	    throw new SQLFeatureNotSupportedException();
	  }

//---------------------------------------------------------------------------

	  public boolean isCloseOnCompletion() throws SQLException {
	    return false;
	  }

}
