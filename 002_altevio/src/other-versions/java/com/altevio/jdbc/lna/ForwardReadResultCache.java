/*
 * Serves a statement's result rows one at a time, strictly forward, by fetching them from the
 * server in blocks. open() triggers the first block fetch, and relative(1, true) moves through the
 * buffered block, fetching the next block when a full one is used up. doFetch hands this object to
 * the statement's extendedFetch as its FetchReader, and readFrom(LNAResponse) refills d_fetchBuf
 * and d_rowStats and resets the buffer position. d_curRow uses sentinels: 0 means closed or empty,
 * Integer.MIN_VALUE means before the first row, and Integer.MAX_VALUE means past the end.
 * Long-data columns are read on demand through a stream positioned on the current row.
 */
package com.altevio.jdbc.lna;

import com.altevio.jdbc.common.Debug;
import com.altevio.jdbc.common.LocalStrings;

import java.io.IOException;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ForwardReadResultCache implements ResultCache, FetchReader
{
    public ForwardReadResultCache(LNAStatement lnaStmt, ColumnInfoSet cis)
    {
        this(lnaStmt, cis, false);
    }

    public ForwardReadResultCache(LNAStatement lnaStmt, ColumnInfoSet cis, boolean dropOnClose)
    {
        d_lnaStmt = lnaStmt;
        d_cis = cis;
        d_isClosed = true;
        d_fetchSize = d_lnaStmt.getStmtOpts().getRowSetSize();
        d_nextFetchSize = d_fetchSize;
        d_dropOnClose = dropOnClose;
    }

    /**
     * Bounds applied by setFetchSize: a request above MAX_FETCH_SIZE is cut to it, and one of zero
     * or less becomes DEFAULT_FETCH_SIZE.
     */
    protected final static int MAX_FETCH_SIZE = 1000;
    protected final static int DEFAULT_FETCH_SIZE = 10;

    protected final static int BUF_START = 0;

    protected LNAStatement d_lnaStmt;
    protected ColumnInfoSet d_cis;

    /**
     * Starts true so the first open() runs its body; open and close each act only on the opposite
     * state.
     */
    protected boolean d_isClosed;

    /**
     * Size of the block now held in the buffer; relative compares d_bufCount against it to tell a
     * full block (more may follow) from a short final one.
     */
    protected int d_fetchSize;
    /**
     * Size to request on the next fetch; readFrom copies it into d_fetchSize once a non-empty
     * block has been read.
     */
    protected int d_nextFetchSize;
    protected Object[][] d_fetchBuf;
    /**
     * Server status code per row of the current block, indexed by buffer position; 3 marks no row
     * and 5 a row fetched with an error.
     */
    protected short[] d_rowStats;

    /**
     * Index of the current row in d_fetchBuf; d_bufCount counts the block's rows whose status is
     * not 3.
     */
    protected int d_bufPos;
    protected int d_bufCount;

    /**
     * Ordinal of the current row counted from 1 across all blocks, or one of the 0 / MIN_VALUE /
     * MAX_VALUE sentinels.
     */
    protected int d_curRow;
    protected boolean d_isLast;
    /**
     * Open long-data stream handed out by getObject, kept so it can be closed before the next
     * column is read.
     */
    protected InputStream d_curStream;
    private boolean d_dropOnClose;

    class RowInfo
    {
        short status;
        int bookmark;
    }

    /**
     * Releases the buffers and the server statement if the caller never closed the cache.
     */
    protected void finalize() throws Throwable
    {
        close();
    }

    /**
     * Fetches the first block at once: if it held rows the cursor sits before the first row,
     * otherwise d_curRow stays 0 and relative reports no rows.
     */
    public synchronized void open() throws SQLException
    {
        if (d_isClosed)
        {
            d_isClosed = false;
            doFetch();
            d_isLast = false;
            d_curRow = (d_bufCount > 0) ? Integer.MIN_VALUE : 0;
        }
    }

    /**
     * d_dropOnClose selects between closing the whole statement and only freeing it with option 0,
     * which keeps the statement object usable.
     */
    public synchronized void close() throws SQLException
    {
        if (!d_isClosed)
        {
            d_isClosed = true;
            freeBuffers();
            d_curRow = 0;
            if (d_dropOnClose)
            {
                d_lnaStmt.close();
            }
            else
            {
                d_lnaStmt.freeStmt((short)0);
            }
        }
    }

    public final boolean isClosed()
    {
        return d_isClosed;
    }

    public int getFetchDirection() throws SQLException
    {
        return ResultSet.FETCH_FORWARD;
    }

    public void setFetchDirection(int direction) throws SQLException
    {
        throw new SQLException(LocalStrings.ERR_SQL_INCORRECT_CURSOR_TYPE);
    }

    public int getFetchSize() throws SQLException
    {
        return d_nextFetchSize;
    }

    /**
     * Example: setFetchSize(0) stores 10 and setFetchSize(5000) stores 1000; the block already
     * buffered keeps its size until the next fetch.
     */
    public synchronized void setFetchSize(int rows) throws SQLException
    {
        if (rows <= 0)
        {
            rows = DEFAULT_FETCH_SIZE;
        }
        else
        if (rows > MAX_FETCH_SIZE)
        {
            rows = MAX_FETCH_SIZE;
        }
        d_lnaStmt.getStmtOpts().setRowSetSize(rows);
        d_nextFetchSize = rows;
    }

    /**
     * Uses the current buffer position, so it must run only after d_bufPos has been moved onto the
     * new row.
     */
    protected final void checkRowError() throws SQLException
    {
        // status 5: row fetched with an error
        if (d_rowStats[d_bufPos] == 5)
        {
            throw d_lnaStmt.getErrors(false);
        }
    }

    protected final boolean checkRowError(boolean found) throws SQLException
    {
        if (found)
        {
            checkRowError();
        }
        return found;
    }
    
    /**
     * Taken from the statement options rather than d_curRow.
     */
    public int getRow() throws SQLException
    {
        return d_lnaStmt.getStmtOpts().getRowNumber();
    }

    public boolean isRow(int row) throws SQLException
    {
        throw new SQLException(LocalStrings.ERR_SQL_INCORRECT_CURSOR_TYPE);
    }

    public boolean absolute(int row) throws SQLException
    {
        throw new SQLException(LocalStrings.ERR_SQL_INCORRECT_CURSOR_TYPE);
    }

    /**
     * Only a single forward step with row checking is supported. Trace with fetch size 10: the
     * first call goes from MIN_VALUE to row 1 at index 0; at index 9 of a full block of 10 the
     * next block is fetched and, if it returns 4 rows, rows 11 to 14 follow and row 14 ends the
     * cursor because 4 is less than 10.
     */
    public synchronized boolean relative(int rows, boolean checkRow) throws SQLException
    {
        if (rows != 1 || !checkRow)
        {
            throw new SQLException(LocalStrings.ERR_SQL_INCORRECT_CURSOR_TYPE);
        }
        if (d_curRow == Integer.MAX_VALUE)
        {
            return false;
        }
        if (d_curRow == 0)
        {
            // not open or no rows
            return false;
        }
        if (d_bufCount == 0)
        {
            // empty cursor
            return false;
        }

        // non-empty cursor
        if (d_curRow == Integer.MIN_VALUE)
        {
            // first valid row
            d_curRow = 1;
            d_bufPos = BUF_START;
            checkRowError();
            return true;
        }
        if (d_bufPos + 1 < d_bufCount)
        {
            // there is a record in the buffer
            ++d_bufPos;
            ++d_curRow;
            checkRowError();
            return true;
        }
        if (d_bufPos + 1 == d_bufCount)
        {
            if (d_bufCount == d_fetchSize)
            {
                // buffer full
                doFetch();
                if (d_bufCount == 0)
                {
                    d_curRow = Integer.MAX_VALUE;
                    return false;
                }
                else
                {
                    ++d_curRow;
                    checkRowError();
                    return true;
                }
            }
            else
            {
                // full buffer has not been returned, cannot fetch
                d_curRow = Integer.MAX_VALUE;
                d_bufCount = 0;
                d_bufPos = BUF_START;
                return false;
            }
        }
        else
        {
            return false;
        }
    }

    public void moveToCurrentRow() throws SQLException
    {
        throw new SQLException(LocalStrings.ERR_SQL_RESULTSET_NOT_UPDATABLE);
    }

    public void moveToInsertRow() throws SQLException
    {
        throw new SQLException(LocalStrings.ERR_SQL_RESULTSET_NOT_UPDATABLE);
    }

    public void insertRow() throws SQLException
    {
        throw new SQLException(LocalStrings.ERR_SQL_RESULTSET_NOT_UPDATABLE);
    }

    public void updateRow() throws SQLException
    {
        throw new SQLException(LocalStrings.ERR_SQL_RESULTSET_NOT_UPDATABLE);
    }

    public void deleteRow() throws SQLException
    {
        throw new SQLException(LocalStrings.ERR_SQL_RESULTSET_NOT_UPDATABLE);
    }

    public void refreshRow() throws SQLException
    {
        throw new SQLException(LocalStrings.ERR_SQL_RESULTSET_NOT_UPDATABLE);
    }

    public void cancelRowUpdates() throws SQLException
    {
        throw new SQLException(LocalStrings.ERR_SQL_RESULTSET_NOT_UPDATABLE);
    }

    /**
     * 0 while on a real row, 3 (no row) before the first or past the last.
     */
    public short getRowStatus() throws SQLException
    {
        return validRow() ? (short)0 : (short)3;
    }

    /**
     * Buffered values are returned directly; a null cell in a long-data column means the value was
     * not sent in the block and must be streamed.
     */
    public Object getObject(int column) throws SQLException
    {
        if (column < 1 || column > d_cis.getCount())
        {
            throw new SQLException(LocalStrings.ERR_SQL_INVALID_COL_NUM, "S1002", 0);
        }
        Object obj;
        if (validRow())
        {
            // Only one long-data stream can be open at a time, so the previous one is closed
            // before any column is read.
            closeStream();
            obj = d_fetchBuf[d_bufPos][column - 1];
            if (obj == null)
            {
                ColumnInfo ci = d_cis.getItem(column - 1);
                if (ci.hasLongData())
                {
                    // The statement position is 1-based within the block, hence d_bufPos + 1.
                    setPosition(d_bufPos + 1);
                    obj = d_curStream = new LongDataInputStream(d_lnaStmt, (short)column, ci.getBindType());
                    try
                    {
                        // A column that is SQL NULL yields null instead of an empty stream.
                        if (((LongDataInputStream)d_curStream).isNull())
                        {
                            obj = null;
                        }
                    }
                    catch (IOException ioExc)
                    {
                        throw new SQLException(ioExc.toString());
                    }
                }
            }
        }
        else
        {
            obj = null;
        }
        return obj;
    }

    public void updateObject(int column, Object value) throws SQLException
    {
        throw new SQLException(LocalStrings.ERR_SQL_RESULTSET_NOT_UPDATABLE);
    }

    /**
     * Called back during extendedFetch. The response carries a row count, two unused ints, one
     * status short per requested row, and then column values only for rows whose status is neither
     * 3 nor 5.
     */
    public void readFrom(LNAResponse response) throws IOException
    {
        d_bufCount = 0;
        d_bufPos = BUF_START;
        int columnCount = d_cis.getCount();
        int rowCount = response.readInt();
        // two further header values are not used
        response.readInt();
        response.readInt();
        // An empty response leaves d_bufCount at 0 and d_fetchSize unchanged, which relative and
        // open treat as no more rows.
        if (rowCount == 0 || columnCount == 0)
        {
            return;
        }
        if (d_rowStats == null || 
            d_rowStats.length != d_nextFetchSize)
        {
            d_rowStats = new short[d_nextFetchSize];
        }
        if (d_fetchBuf == null ||
            d_fetchBuf.length != rowCount ||
            d_fetchBuf[BUF_START].length != columnCount)
        {
            d_fetchBuf = new Object[rowCount][d_cis.getCount()];
        }
        d_fetchBuf = new Object[rowCount][columnCount];
        // The server sends a status for every row of the requested rowset, not just for rowCount
        // rows, so d_nextFetchSize shorts are read.
        for (int i = 0; i < d_nextFetchSize; ++i)
        {
            d_rowStats[i] = response.readShort();
        }
        if (rowCount > 0)
        {
            for (int i = 0; i < rowCount; ++i)
            {
                // status 3: no row, status 5: row error
                if (d_rowStats[i] == 3 ||
                    d_rowStats[i] == 5)
                {
                    for (int j = 0; j < columnCount; ++j)
                    {
                        d_fetchBuf[i][j] = null;
                    }
                    // Error rows are counted so the cursor stops on them and checkRowError can
                    // raise the statement's errors.
                    if (d_rowStats[i] == 5)
                    {
                        ++d_bufCount;
                    }
                }
                else
                {
                    for (int j = 0; j < columnCount; ++j)
                    {
                        d_fetchBuf[i][j] = d_cis.getItem(j).readValueFrom(response);
                    }
                    ++d_bufCount;
                }
            }
        }
        d_fetchSize = d_nextFetchSize;
    }

    /**
     * Debug output of each status code in the current block; codes other than 1 to 5 print
     * nothing.
     */
    private void printRowStatus()
    {
        for (int i = 0; i < d_fetchSize; ++i)
        {
            switch (d_rowStats[i])
            {
            case 3:
                Debug.println("NOROW");
                break;
            case 5:
                Debug.println("ERROR");
                break;
            case 4:
                Debug.println("ADDED");
                break;
            case 2:
                Debug.println("UPDATED");
                break;
            case 1:
                Debug.println("DELETED");
                break;
            }
        }
    }

    public void readFrom(LNAResponse response, ColumnInfoSet insertRowCis) throws IOException
    {
        throw new IOException(LocalStrings.ERR_NOT_IMPL);
    }

    /**
     * Negative ordinals above MIN_VALUE also count as rows, although relative only produces
     * positive ones.
     */
    private boolean validRow()
    {
        return (d_curRow >= 1 && d_curRow < Integer.MAX_VALUE) ||
               (d_curRow <= -1 && d_curRow > Integer.MIN_VALUE);
    }

    /**
     * Positions the server cursor on the given 1-based row of the current block with option codes
     * 0, passing d_rowStats for the statement to use.
     */
    protected void setPosition(int rowOffset) throws SQLException
    {
        d_lnaStmt.setPos((short)rowOffset, (short)0, (short)0, d_cis, null, d_rowStats, null, null);
    }

    /**
     * Requests the next block with fetch type 1; the rows arrive through this object's readFrom.
     */
    private void doFetch() throws SQLException
    {
        d_lnaStmt.extendedFetch((short)1, BUF_START, d_cis, this);
    }

    private void closeStream()
    {
        if (d_curStream != null)
        {
            try
            {
                d_curStream.close();
            }
            catch (IOException ignore) {}
            d_curStream = null;
        }
    }

    /**
     * Resizes the buffer to BUF_START + d_fetchSize rows, carrying the first row array over into
     * the new buffer.
     */
    private void checkBuffers()
    {
        int desiredRows = BUF_START + d_fetchSize;
        if (d_fetchBuf == null || d_fetchBuf.length != desiredRows)
        {
            Object[] firstRow = (d_fetchBuf != null) ? d_fetchBuf[BUF_START] : null;
            d_fetchBuf = new Object[desiredRows][d_cis.getCount()];
            if (firstRow != null)
            {
                d_fetchBuf[BUF_START] = firstRow;
            }
        }
    }

    /**
     * Only the row buffer is dropped; d_rowStats is kept and reused by readFrom when its length
     * still matches.
     */
    private void freeBuffers()
    {
        d_fetchBuf = null;
    }
}
