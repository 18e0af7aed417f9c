package com.altevio.jdbc.lna;

import com.altevio.jdbc.common.LocalStrings;

import java.io.IOException;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A result cache which cannot fetch in blocks, but only one row at a time.
 */
public final class SingleFetchResultCache 
	implements ResultCache, FetchReader
{
    /**
     * LNA statement.
     */
    private LNAStatement d_lnaStmt;
    
    /**
     * Column info set. This is passed to the statement when we are
     * actually fetching. The ColumnInfoSet also contains the number of
     * columns which we need to know.
     */
    private ColumnInfoSet d_cis;    
    
    /**
     * The closed flag.
     */
    private boolean d_isClosed;
    
    /**
     * The fetch buffer array.
     */
    private Object[] d_fetchBuf;
    
    /**
     * The current row number. Integer.MIN_VALUE before the first row,
     * Integer.MAX_VALUE after the last row.
     */
    private int d_curRow;
    
    /**
     * Set to true if there are no more rows to be fetched.
     */
    private boolean d_eof;
    
    /**
     * The current stream associated with a particular column. When a long
     * data column is read, this member is assigned the stream in case we
     * have to close it before the next fetch.
     */
    private InputStream d_curStream;
    
    /**
     * Constructor.
     */
    public SingleFetchResultCache(LNAStatement lnaStmt, ColumnInfoSet cis)
    {
        d_lnaStmt = lnaStmt;
        d_cis = cis;
        // Starts closed; open() must run before rows can be fetched.
        d_isClosed = true;
    }
    
    /**
     * Dispose of this object.
     */
    protected void finalize() throws Throwable
    {
        // Closing here also frees the engine cursor if the caller never closed the cache.
        this.close();
    }

    /**
     * Open the cache. Since the cache does not need resources set up prior
     * to fetching, this method only resets the position.
     */
    public synchronized void open() throws SQLException
    {
        // Opening an already open cache does nothing, so the position is not reset.
        if (d_isClosed) {
            d_isClosed = false;
            
            // Positioned before the first row.
            d_curRow = Integer.MIN_VALUE;
            d_eof = false;
        }
    }
    
    /**
     * Close the cache. This method deallocates resources.
     */
    public synchronized void close() throws SQLException
    {
        if (!d_isClosed) {
            d_isClosed = true;
            
            // The stream reads through the statement, so it is closed before the cursor is
            // released.
            closeStream();
            freeBuffers();
            
            // Row 0 makes validRow() false, so getObject returns null after close.
            d_curRow = 0;
            
            // Release the engine cursor resources (SQL_CLOSE)
            d_lnaStmt.freeStmt(LNAConstants.SQL_CLOSE);
        }
    }
    
    /**
     * Returns true if this cache is closed.
     */
    public final boolean isClosed()
    {
        return d_isClosed;
    }

    /**
     * Retrieves the direction for fetching rows from the result set to be FORWARD
     * since this implementation cannot do any other kind of fetching.
     */
    public int getFetchDirection() throws SQLException
    {
        return ResultSet.FETCH_FORWARD;
    }

    /**
     * Does nothing; this implementation can only fetch forward.
     */
    public void setFetchDirection(int direction) throws SQLException
    {
    }

    /**
     * Always returns zero.
     */
    public int getFetchSize() throws SQLException
    {
        return 0;
    }

    /**
     * Does nothing.
     */
    public void setFetchSize(int rows) throws SQLException
    {
    }
    
    /**
     * Returns the current row number (1-based). Integer.MIN_VALUE indicates
     * that the position is before the first row in the result set;
     * Integer.MAX_VALUE, that it is after the last row.
     * 
     * @return the current row number.
     */
    public int getRow() throws SQLException
    {
        return d_curRow;
    }
    
    /**
     * Returns true if the result set is currently positioned on row 'row'.
     * 
     * @return true if currently on the specified row.
     */
    public boolean isRow(int row) throws SQLException
    {
        if (row == -1) {
            return false;
        }
        return row == d_curRow;
    }
    
    /**
     * Always throws; absolute positioning is not supported by this cursor.
     * 
     * @exception SQLException always.
     */
    public boolean absolute(int rowNumber) throws SQLException
    {
        throw new SQLException(LocalStrings.ERR_SQL_INCORRECT_CURSOR_TYPE);
    }
        
    /**
     * Fetch the next row.
     * 
     * @exception IllegalArgumentException
     *                if forward is true and rowCount is not 1.
     */
    public synchronized boolean relative(int rowCount, boolean forward) throws SQLException
    { 
        // Forward moves of exactly one row fetch; backward requests take the same path whatever
        // rowCount is.
        if (rowCount == 1 || !forward) {
            // After the end is reached, no further fetches occur and every call returns false.
            if (!d_eof) {
                doFetch();
                
                if (!d_eof) {
                    // Set explicitly because incrementing Integer.MIN_VALUE would not give row 1.
                    if (d_curRow == Integer.MIN_VALUE) {
                        d_curRow = 1;
                        
                    } else {
                        ++d_curRow;
                    }
                    
                } else {
                    // Special value marking the position after the last row.
                    d_curRow = Integer.MAX_VALUE;
                }
            }
            
            return !d_eof;
        }
        
        // Only can fetch one row at a time
        throw new IllegalArgumentException();
    }
    
    /**
     * Does nothing; the cursor is never on the insert row.
     */
    public void moveToCurrentRow() throws SQLException
    {
    }

    /**
     * Always throws; the result set is not updatable.
     * 
     * @exception SQLException always.
     */
    public void moveToInsertRow() throws SQLException
    {
        throw new SQLException(LocalStrings.ERR_SQL_RESULTSET_NOT_UPDATABLE);
    }

    /**
     * Always throws; the result set is not updatable.
     * 
     * @exception SQLException always.
     */
    public void insertRow() throws SQLException
    {
        throw new SQLException(LocalStrings.ERR_SQL_RESULTSET_NOT_UPDATABLE);
    }
    
    /**
     * Always throws; the result set is not updatable.
     * 
     * @exception SQLException always.
     */
    public void updateRow() throws SQLException
    {
        throw new SQLException(LocalStrings.ERR_SQL_RESULTSET_NOT_UPDATABLE);
    }

    /**
     * Always throws; the result set is not updatable.
     * 
     * @exception SQLException always.
     */
    public void deleteRow() throws SQLException
    {
        throw new SQLException(LocalStrings.ERR_SQL_RESULTSET_NOT_UPDATABLE);
    }
    
    /**
     * Always throws; refreshing rows is not supported.
     * 
     * @exception SQLException always.
     */
    public void refreshRow() throws SQLException
    {
        throw new SQLException(LocalStrings.ERR_SQL_RESULTSET_NOT_UPDATABLE);
    }
    
    /**
     * Always throws; the result set is not updatable.
     * 
     * @exception SQLException always.
     */
    public void cancelRowUpdates() throws SQLException
    {
        throw new SQLException(LocalStrings.ERR_SQL_RESULTSET_NOT_UPDATABLE);
    }

    /**
     * Returns 0 (success) on a valid row, otherwise 3 (no row).
     */
    public short getRowStatus() throws SQLException
    {
        // 0 means success on a valid row; 3 means no row.
        return (validRow() ? (short)0 : (short)3);
    }
    
    /**
     * Get the value of the specified column. Values are read from the fetch
     * buffer.
     * 
     * @exception SQLException  if an invalid column reference
     */
    public Object getObject(int columnIndex) throws SQLException
    {
        // The index is checked before row validity, so a bad index throws even off-row.
        if ((columnIndex < 1) || (columnIndex > d_cis.getCount()))
            throw new SQLException(LocalStrings.ERR_SQL_INVALID_COL_NUM, "S1002", 0);
                
        Object wasNullObject = null;
        
        if (validRow()) {
            // Close any prior stream object which may be active for a 
            // previous column.
            closeStream();
            
            wasNullObject = d_fetchBuf[columnIndex-1];
            
            // If it is null and the datatype is known to have long data,
            // stick a stream in there.
            if (wasNullObject == null) {
                ColumnInfo ci = d_cis.getItem(columnIndex-1);
                if (ci.hasLongData()) {
                    // The bind type tells the stream how much terminator room each chunk has.
                    d_curStream = new LongDataInputStream(d_lnaStmt, (short)columnIndex, ci.getBindType());
                    wasNullObject = d_curStream;
                }
            }
        }
        
        return wasNullObject;
    }
    
    /**
     * Throws SQLException; the result set is not updatable.
     */
    public void updateObject(int columnIndex, Object value) throws SQLException
    {
        throw new SQLException(LocalStrings.ERR_SQL_RESULTSET_NOT_UPDATABLE);
    }
    
    /**
     * Read the count of rows and the byte length of the data, followed by
     * the column values of the row.
     * <p>
     * In this single-fetch buffer implementation, there is only one row's
     * worth of data at a time in the fetch buffer.
     */
    public void readFrom(LNAResponse response) throws IOException
    {
    	// Read the count of rows read.
    	int rowCount = response.readInt();
    	
        // Skip the byte length of data to follow.
        response.readInt();
    	
        // Read the row data into the fetch buffer
        if (rowCount > 0) {
            // d_fetchBuf must already be allocated; doFetch calls checkBuffers before each fetch.
            // With zero rows the previous values stay in place.
            for (int i=0; i < d_cis.getCount(); ++i)
                d_fetchBuf[i] = d_cis.getItem(i).readValueFrom(response);
        }
    }

    /**
     * Not implemented.
     */
    public void readFrom(LNAResponse response, ColumnInfoSet cis) throws IOException
    {
        throw new IOException(LocalStrings.ERR_NOT_IMPL);
    }
    
    /**
     * Returns true if the d_curRow number is valid. In other words,
     * it returns true if it is on a valid row.
     */
    private boolean validRow()
    {
        // Valid rows are 1 through Integer.MAX_VALUE - 1; MIN_VALUE, MAX_VALUE and 0 all mean
        // off-row.
        return (d_curRow >= 1 && d_curRow < Integer.MAX_VALUE) ? true : false;
    }
    
    /**
     * Fetch the next row into the fetch buffer.
     */
    private void doFetch() throws SQLException
    {
        // If we started getting streams, we have to close them now before
        // trying to fetch again.
        closeStream();
        // The buffer is sized once to the column count and reused for each row until close frees
        // it.
        checkBuffers();
        
        // -16 signals the end of the result set
        d_eof = (d_lnaStmt.fetch(d_cis, this) == -16);
    }
    
    /**
     * Close the last stream that was created.
     */
    private void closeStream()
    {
        if (d_curStream != null) {
            try {
                // Close errors are ignored so fetching or closing can go on.
                d_curStream.close();
            } catch (IOException ex) {
                // Ignore
            }
            d_curStream = null;
        }
    }
    
    /**
     * Allocate the fetch buffer if not already allocated.
     */
    private void checkBuffers()
    {
        if (d_fetchBuf == null) {
            d_fetchBuf = new Object[d_cis.getCount()];
        }
    }
    
    /**
     * Free the fetch buffer.
     */
    private void freeBuffers()
    {
        d_fetchBuf = null;
    }
}
