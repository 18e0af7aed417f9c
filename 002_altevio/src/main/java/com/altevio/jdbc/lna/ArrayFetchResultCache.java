/*
 * Buffers the rows of a forward-only, read-only result that arrive from the engine as a flat
 * stream of column values, and serves them one row at a time. readFrom(LNAResponse, ColumnInfoSet)
 * seeds the buffer while the cache is closed, and open() places the cursor before the first row.
 * Each relative(1, true) step moves through the buffer and calls doFetch for the next batch as
 * soon as the last buffered row becomes current. doFetch passes this object to the statement's
 * arrayFetch as the FetchReader. Scrolling other than a single forward step, and every row change,
 * throws an SQLException.
 */
package com.altevio.jdbc.lna;

import com.altevio.jdbc.common.LocalStrings;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;

@SuppressWarnings("JavadocReference")
public final class ArrayFetchResultCache implements
                        ResultCache, FetchReader
{
    //  --------------------------------------------------------------------
    //  ArrayFetchResultCache Class Members
    //  --------------------------------------------------------------------

    ////////////////////
    //  Fields        //
    ////////////////////

    private static final    int         BUF_START = 1;



    //  --------------------------------------------------------------------
    //  ArrayFetchResultCache Instance Members
    //  --------------------------------------------------------------------

    ////////////////////
    //  Fields        //
    ////////////////////

    private LNAStatement    d_lnaStmt;
    /**
     * Column descriptions; their count fixes the width of every buffer row and is used to split
     * the value stream into rows.
     */
    private ColumnInfoSet   d_cis;

    /**
     * Starts true; open() and close() toggle it, and readFrom(LNAResponse, ColumnInfoSet) is
     * accepted only while it is true.
     */
    private boolean         d_isClosed;

    /**
     * Row-major buffer read as d_fetchBuf[row][col - 1]; null until the first batch and again
     * after close().
     */
    private Object[][]      d_fetchBuf;

    /**
     * Index of the current row in d_fetchBuf; 0 only after doFetch moved the current row into the
     * reserved slot.
     */
    private int             d_bufPos;
    /**
     * One past the last filled row; a value of BUF_START (1) means the latest fetch produced no
     * new row.
     */
    private int             d_bufCount;
    /**
     * Row number reported by getRow: Integer.MIN_VALUE before the first row, Integer.MAX_VALUE
     * after the last, 0 when closed or empty.
     */
    private int             d_curRow;

    /**
     * Number of columns of the trailing row already received when a batch ended mid-row; 0 when it
     * ended on a row boundary.
     */
    private int             d_curFetchCol;
    /**
     * Set when the engine returns status -16 or a response without values; doFetch then stops
     * asking for more.
     */
    private boolean         d_eof;
    /**
     * True when the current row is known to be the last, because the look-ahead fetch brought no
     * new row.
     */
    private boolean         d_isLast;
    /**
     * Set when a response has no values and no end status; open() then skips fetching and close()
     * skips freeing the statement.
     */
    private boolean         d_isDisabled;

    ////////////////////
    //  Construction  //
    ////////////////////

    public ArrayFetchResultCache (LNAStatement lnaStmt)
    {
        // Both constructors leave the cache closed, so a batch can be loaded through readFrom
        // before open().
        d_lnaStmt = lnaStmt;
        d_isClosed = true;
    }

    public ArrayFetchResultCache (LNAStatement lnaStmt, ColumnInfoSet colInfoSet)
    {
        d_lnaStmt = lnaStmt;
        d_cis = colInfoSet;
        d_isClosed = true;
    }

    ////////////////////
    //  Methods       //
    ////////////////////

    /**
     *
     * @see ResultCache#close
     * @throws Throwable
     */
    @Override
    protected void finalize () throws Throwable
    {
        // Releases the buffer and statement if the owner never closed the cache; close() does
        // nothing when already closed.
        close();
    }



    //  --------------------------------------------------------------------
    //  'ResultCache' Methods
    //  --------------------------------------------------------------------

    @Override
    public synchronized void open () throws SQLException
    {
        // Repeated calls on an open cache do nothing, so the cursor is not reset.
        if (d_isClosed)
        {
            d_isClosed = false;

            // Equal positions mean the seeding readFrom left both at 1 with no complete row, so a
            // first batch is requested here.
            if ((d_bufPos == d_bufCount) && !d_isDisabled)
            {
                doFetch();
            }

            d_isLast = false;
            // With at least one buffered row the cursor sits before the first row; otherwise 0
            // marks an empty result, which relative keeps at 0.
            d_curRow = (d_bufCount > 1) ? Integer.MIN_VALUE : 0;
        }
    }

    @Override
    public synchronized void close () throws SQLException
    {
        if (!d_isClosed)
        {
            d_isClosed = true;
            // Drops the buffer; a later readFrom allocates a new one through checkBuffers.
            freeBuffers();

            d_curRow = 0;

            // A disabled cache does not call freeStmt(SQL_CLOSE) on the statement.
            if (!d_isDisabled)
            {
                d_lnaStmt.freeStmt(LNAConstants.SQL_CLOSE);
            }
        }
    }

    @Override
    public final boolean isClosed ()
    {
        return d_isClosed;
    }

    /**
     * Tests if the result cache is disabled.
     *
     * @return {@code true} if the result cache is disabled, or {@code false}
     * otherwise.
     * @see ArrayFetchResultCache
     */
    public final boolean isDisabled ()
    {
        return d_isDisabled;
    }

    @Override
    public int getFetchDirection () throws SQLException
    {
        return ResultSet.FETCH_FORWARD;
    }

    @Override
    public void setFetchDirection (int dir) throws SQLException
    {
        // Do nothing
    }

    @Override
    public int getFetchSize () throws SQLException
    {
        return 0;
    }

    @Override
    public void setFetchSize (int rows) throws SQLException
    {
        // Do nothing
    }

    @Override
    public int getRow () throws SQLException
    {
        return d_curRow;
    }

    @Override
    public boolean isRow (int row) throws SQLException
    {
        // Row -1 asks whether the cursor is on the last row; any other number is compared with the
        // current row number.
        return (row == -1) ? d_isLast : row == d_curRow;
    }

    @Override
    public boolean absolute (int row) throws SQLException
    {
        throw new SQLException(LocalStrings.ERR_SQL_INCORRECT_CURSOR_TYPE);
    }

    @Override
    public synchronized boolean relative (int rows, boolean fetch)
            throws SQLException
    {
        // Only a one-row forward step with fetching allowed is supported; every other combination
        // reaches the exception.
        if (rows == 1 && fetch)
        {
            // First step from before the first row: d_bufPos already points at the first buffered
            // row, so only the row number changes.
            if (d_curRow == Integer.MIN_VALUE)
            {
                d_curRow = 1;

                // If the first row is also the last buffered one, the next batch is fetched now
                // and doFetch moves this row to slot 0 so getObject still reads it.
                if (d_bufPos == (d_bufCount - 1))
                {
                    doFetch();
                }

                return true;
            }

            // Example with d_bufCount 4: slots 1 to 3 hold rows; stepping from slot 2 to 3 lands
            // on the last buffered row and triggers the look-ahead fetch, so isRow(-1) can tell
            // whether row 3 ends the result.
            if ((d_bufPos + 1) < d_bufCount)
            {
                ++d_bufPos;
                ++d_curRow;

                if (d_bufPos == (d_bufCount - 1))
                {
                    doFetch();
                }

                return true;
            }

            // Past the end: an empty result keeps row 0, otherwise the row number becomes
            // MAX_VALUE so validRow() rejects reads.
            d_isLast = false;
            d_curRow = (d_curRow == 0) ? 0 : Integer.MAX_VALUE;

            return false;
        }

        throw new SQLException(LocalStrings.ERR_SQL_INCORRECT_CURSOR_TYPE);
    }

    @Override
    public void moveToCurrentRow () throws SQLException
    {
        // Do nothing
    }

    @Override
    public void moveToInsertRow () throws SQLException
    {
        throw new SQLException(LocalStrings.ERR_SQL_RESULTSET_NOT_UPDATABLE);
    }

    @Override
    public void insertRow () throws SQLException
    {
        throw new SQLException(LocalStrings.ERR_SQL_RESULTSET_NOT_UPDATABLE);
    }

    @Override
    public void updateRow () throws SQLException
    {
        throw new SQLException(LocalStrings.ERR_SQL_RESULTSET_NOT_UPDATABLE);
    }

    @Override
    public void deleteRow () throws SQLException
    {
        throw new SQLException(LocalStrings.ERR_SQL_RESULTSET_NOT_UPDATABLE);
    }

    @Override
    public void refreshRow () throws SQLException
    {
        throw new SQLException(LocalStrings.ERR_SQL_RESULTSET_NOT_UPDATABLE);
    }

    @Override
    public void cancelRowUpdates () throws SQLException
    {
        throw new SQLException(LocalStrings.ERR_SQL_RESULTSET_NOT_UPDATABLE);
    }

    @Override
    public short getRowStatus () throws SQLException
    {
        // 0 for a readable row, 3 when the cursor is before the first row, after the last or on no
        // row.
        return validRow() ? (short) 0 : (short) 3;
    }

    @Override
    public Object getObject (int col) throws SQLException
    {
        // Column numbers are 1-based and bounded by the column count, and are checked before the
        // cursor position.
        if ((col < 1) || (col > d_cis.getCount()))
        {
            throw new SQLException(LocalStrings.ERR_SQL_INVALID_COL_NUM,
                                    "S1002",
                                    0);
        }

        // Off a valid row the value is null rather than an error.
        return validRow() ? d_fetchBuf[d_bufPos][col - 1] : null;
    }

    @Override
    public void updateObject (int col, Object obj) throws SQLException
    {
        throw new SQLException(LocalStrings.ERR_SQL_RESULTSET_NOT_UPDATABLE);
    }



    //  --------------------------------------------------------------------
    //  'FetchReader' Methods
    //  --------------------------------------------------------------------

    @Override
    public void readFrom (LNAResponse rsp) throws IOException
    {
        // Header: a status, the number of column values in this response, then two ints read only
        // to keep the stream aligned.
        short status  = rsp.readShort();
        short rowSets = rsp.readShort();

        rsp.readInt();
        rsp.readInt();

        if (status == -16)
        {
            d_eof = true;
        }

        // A response with no values and no end status ends the stream and also disables the cache.
        if (!d_eof && rowSets <= 0)
        {
            d_eof = true;
            d_isDisabled = true;
        }

        if (rowSets > 0)
        {
            int colCount = d_cis.getCount();
            // Values still missing from the trailing partial row of the last batch, e.g. 3 columns
            // with 2 received leaves 1; the cap lets a short response fill only part of it.
            int carryRows = (d_curFetchCol > 0) ? colCount - d_curFetchCol : 0;
            /* Make sure the carry rows never exceed rowSets */
            carryRows = (carryRows > rowSets) ? rowSets : carryRows;
            rowSets -= carryRows;

            // The remaining values split into complete rows plus a trailing partial row. Example:
            // 3 columns, 1 carried value and 7 values in all leave 6, giving fullRows 2,
            // extraValues 0 and bufferRows 2.
            int fullRows = rowSets / colCount;
            int extraValues = rowSets % colCount;
            int bufferRows = fullRows + ((extraValues > 0) ? 1 : 0);

            // Sizes the buffer to bufferRows + 1 rows, keeping the row 0 slot.
            checkBuffers(bufferRows);
            ArrayColumnBuffer colBuff = new ArrayColumnBuffer();

            for (int colIx = 0;colIx < colCount;colIx++)
            {
                // A column is carried when it is one of the columns still missing from the partial
                // row; its first value goes to that row.
                boolean carry = (d_curFetchCol > 0) && (colIx >= d_curFetchCol) && (colIx < d_curFetchCol + carryRows);
                // Values arrive column by column: a column holds its carried value, one value per
                // full row, and one more when it is among the first extraValues columns.
                int valCount = (carry ? 1 : 0) + fullRows + ((colIx < extraValues) ? 1 : 0);

                colBuff.readFrom(rsp,
                                   d_cis.getItem(colIx),
                                   valCount);

                for (int rowIx = 0;rowIx < valCount;rowIx++)
                {
                    // Carried columns start at row 0, the others at row 1; in the example, column
                    // 2 fills rows 0 to 2 while columns 0 and 1 fill rows 1 and 2.
                    d_fetchBuf[rowIx + 1 - (carry ? 1 : 0)][colIx] = colBuff.getObject(rowIx);
                }
            }

            // A carried row that is still short of columns stays partial.
            d_curFetchCol = ((d_curFetchCol > 0) && (d_curFetchCol + carryRows < colCount))
                                ? d_curFetchCol + carryRows : extraValues;
            // Counts the reserved slot, so the last filled row is bufferRows and a count of 1
            // means nothing new arrived.
            d_bufCount = bufferRows + 1;
        }
    }

    /**
     * Interprets a response from the database engine and populates the
     * internal buffer with a new set of fetched rows.
     *
     * <p>The result cache must be closed when this method is called.</p>
     *
     * @param rsp           the response to process.
     * @param colInfoSet    the set of column descriptions.
     *
     * @throws IOException
     */
    @Override
    public void readFrom (LNAResponse rsp, ColumnInfoSet colInfoSet)
            throws IOException
    {
        if (!d_isClosed)
        {
            throw new IllegalStateException();
        }

        d_cis = colInfoSet;

        // Setting both to 1 marks the buffer empty, so if this response holds no complete row,
        // open() sees equal positions and fetches.
        d_bufCount = 1;
        d_bufPos = 1;
        readFrom(rsp);
    }



    //  --------------------------------------------------------------------
    //  [Private] Methods
    //  --------------------------------------------------------------------

    private boolean validRow ()
    {
        // Rows are numbered from 1; MIN_VALUE, 0 and MAX_VALUE all fall outside.
        return (d_curRow >= 1) && (d_curRow < Integer.MAX_VALUE);
    }

    /**
     * Obtains a new set of rows from the engine.
     *
     * <p>This method tries to accumulate as many rows as possible.
     * All accumulated rows must be fetched via {@link #relative(int, boolean)}
     * in order to obtain the next set.</p>
     *
     * <p>The last row of the current buffer is kept as the first row of
     * the new one. Fetching is repeated while no complete row has been
     * received and the partially fetched column keeps advancing.</p>
     *
     * @throws SQLException
     */
    private void doFetch () throws SQLException
    {
        if (!d_eof)
        {
            // When the current row is the last buffered one, it is copied into slot 0 and made
            // current so it stays readable while the batch is replaced; otherwise the new batch
            // starts at slot 1.
            if ((d_fetchBuf != null) && (d_bufPos == (d_bufCount - 1)))
            {
                System.arraycopy(d_fetchBuf[d_bufPos],
                                    0,
                                    d_fetchBuf[BUF_START - 1],
                                    0,
                                    d_cis.getCount());
                d_bufPos = BUF_START - 1;
            }
            else
            {
                d_bufPos = BUF_START;
            }

            // Marks no new rows yet; readFrom raises the count when values arrive.
            d_bufCount = BUF_START;

            /*
             * Keep fetching while no complete row has arrived:
             * stop as soon as a fetch leaves the partially fetched
             * column unchanged.
             */
            while (d_bufCount == 1)
            {
                int lastFetchCol = d_curFetchCol;

                // Passes this cache as the FetchReader for the response.
                d_lnaStmt.arrayFetch(d_cis, this);

                // An unchanged partial column means the response did not advance a partial row, so
                // looping further would make no progress.
                if (lastFetchCol == d_curFetchCol)
                {
                    break;
                }
            }

            // Still no row while a partial row is pending means the stream stopped mid-row.
            if ((d_bufCount == 1) && (d_curFetchCol > 0))
            {
                throw new SQLException(LocalStrings.ERR_SQL_INCOMPLETE_FETCH,
                                                    "08S01",
                                                    0);
            }

            // No new rows after the look-ahead means the current row is the last.
            d_isLast = (d_bufCount == 1);
        }
        else
        {
            // At end of stream there is nothing to fetch, so the current row is flagged as last.
            d_isLast = true;
        }
    }

    private void checkBuffers (int count)
    {
        // Adds the reserved row 0 slot.
        ++count;

        if ((d_fetchBuf == null) || (d_fetchBuf.length != count))
        {
            // Row 0 may hold the carried row, so its array survives reallocation; all other rows
            // are dropped.
            Object[] temp = (d_fetchBuf == null) ? null : d_fetchBuf[0];

            d_fetchBuf = new Object [count][d_cis.getCount()];

            if (temp != null)
            {
                d_fetchBuf[0] = temp;
            }
        }
    }

    private void freeBuffers ()
    {
        d_fetchBuf = null;
    }
}
