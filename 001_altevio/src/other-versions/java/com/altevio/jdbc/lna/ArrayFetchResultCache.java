package com.altevio.jdbc.lna;

import com.altevio.jdbc.common.LocalStrings;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * An implementation of a scrollable cache for use with array fetch. Used for forward-only, read-only cursors. This
 * class uses a readahead buffer so that an extra row can be fetched from the server in order to check if the current
 * row is the last row.
 */
public final class ArrayFetchResultCache implements ResultCache, FetchReader
{
	/** Offset in the fetch buffer to start inserting data at */
	private static final int BUF_START = 1;
	
	/** Statement object associated with this cache */
	private LNAStatement     d_lnaStmt;
	/** Column information for the result set the cache holds */
	private ColumnInfoSet    d_cis;
	/** Whether or not this cache is closed */
	private boolean          d_isClosed;

	/** Buffer into which data is fetched from the server */
	private Object[][]       d_fetchBuf;
	/** Current position in the fetch buffer */
	private int              d_bufPos;
	/** Number of rows in the fetch buffer */
	private int              d_bufCount;

	/** Current row in the cache */
	private int              d_curRow;
	/** Current fetch column */
	private int              d_curFetchCol;

	/** Whether the last row has been fetched from the server */
	private boolean          d_eof;
	/** Flag indicating whether the current row is the last row */
	private boolean          d_isLast;

	/** Whether array fetch has been disabled for this cache */
	private boolean          d_isDisabled;

	/**
	 * Create an array fetch cache.<br>
	 * The <code>open</code> method needs to be called in order to open this cursor for loading.
	 * 
	 * @param lnaStmt statement to create this cache for
	 */
	public ArrayFetchResultCache(LNAStatement lnaStmt)
	{
		// d_cis stays null here. readFrom(resp, cis) must supply it before open(), which fetches
		// through it.
		d_lnaStmt = lnaStmt;
		d_isClosed = true;
	}

	/**
	 * Create an array fetch cache.<br>
	 * The <code>open</code> method needs to be called in order to open this cursor for loading.
	 * 
	 * @param lnaStmt statement to create this cache for
	 * @param cis     column information for the result set this cache will hold
	 */
	public ArrayFetchResultCache(LNAStatement lnaStmt, ColumnInfoSet cis)
	{
		d_lnaStmt = lnaStmt;
		d_cis = cis;
		d_isClosed = true;
	}

	/**
	 * @see java.lang.Object#finalize
	 */
	protected void finalize()
	throws Throwable
	{
		// This releases the server statement if the cache was never closed.
		close();
	}

	/* Cursor Methods */

	/**
	 * @see com.altevio.jdbc.lna.ResultCache#open
	 */
	public synchronized void open()
	throws SQLException
	{
		if (d_isClosed)
		{
			d_isClosed = false;

			// If we didn't do an array fetch on a prepare/execute, fetch now
			if (d_bufPos == d_bufCount && !d_isDisabled)
			{
				doFetch();
			}

			d_isLast = false;
			// More than one slot means at least one row, so the cursor starts before-first
			// (Integer.MIN_VALUE). Otherwise 0 marks an empty result, which relative() never turns
			// into after-last.
			d_curRow = (d_bufCount > 1) ? Integer.MIN_VALUE : 0;
		}
	}

	/**
	 * @see com.altevio.jdbc.lna.ResultCache#close
	 */
	public synchronized void close()
	throws SQLException
	{
		if (!d_isClosed)
		{
			d_isClosed = true;
			freeBuffers();
			d_curRow = 0;
			// Once array fetch is disabled, the server statement is not freed here.
			if (!d_isDisabled)
			{
				d_lnaStmt.freeStmt((short) 0);
			}
		}
	}

	/**
	 * @see com.altevio.jdbc.lna.ResultCache#isClosed
	 */
	public final boolean isClosed()
	{
		return d_isClosed;
	}

	/**
	 * Whether array fetch has been disabled for this cache.
	 */
	public final boolean isDisabled()
	{
		return d_isDisabled;
	}

	/* FetchCursor Methods */

	/**
	 * @see com.altevio.jdbc.lna.ResultCache#getFetchDirection
	 */
	public int getFetchDirection()
	throws SQLException
	{
		return ResultSet.FETCH_FORWARD;
	}

	/**
	 * @see com.altevio.jdbc.lna.ResultCache#setFetchDirection
	 */
	public void setFetchDirection(int direction)
	throws SQLException
	{
		// Not applicable to this type of cursor
	}

	/**
	 * Not used. Always returns <code>0</code>.
	 */
	public int getFetchSize()
	throws SQLException
	{
		return 0;
	}

	/**
	 * Not used.
	 */
	public void setFetchSize(int rows)
	throws SQLException
	{
		// Not used
	}

	/* NavigationCursor Methods */

	/**
	 * @see com.altevio.jdbc.lna.ResultCache#getRow
	 */
	public int getRow()
	throws SQLException
	{
		return d_curRow;
	}

	/**
	 * @see com.altevio.jdbc.lna.ResultCache#isRow
	 */
	public boolean isRow(int row)
	throws SQLException
	{
		// A row argument of -1 asks whether the cursor is on the last row.
		return (row == -1 ? d_isLast : row == d_curRow);
	}

	/**
	 * Absolute not supported in this cursor
	 *
	 * @throws SQLException of type <code>SQLException</code>
	 * @see com.altevio.jdbc.lna.ResultCache#absolute
	 */
	public boolean absolute(int row)
	throws SQLException
	{
		throw new SQLException(LocalStrings.ERR_SQL_INCORRECT_CURSOR_TYPE);
	}

	/**
	 * Can only move forward to the next row.
	 * 
	 * @see com.altevio.jdbc.lna.ResultCache#relative
	 */
	public synchronized boolean relative(int row, boolean success)
	throws SQLException
	{
		if (row == 1 && success)
		{
			// From before-first, d_bufPos already points at the first buffered row, so only
			// d_curRow changes.
			if (d_curRow == Integer.MIN_VALUE)
			{
				// Beforefirst, fetch first:
				d_curRow = 1;

				// Readahead step: landing on the last buffered row triggers the next fetch. That
				// row may be partial, and the fetch carries it to slot 0 where it is completed.
				// The fetch also sets d_isLast.
				if (d_bufPos == d_bufCount - 1)
				{
					doFetch();
				}

				return true;
			}
			else if (d_bufPos + 1 < d_bufCount)
			{
				// Move the fetch window forward:
				d_bufPos++;
				d_curRow++;

				if (d_bufPos == d_bufCount - 1)
				{
					doFetch();
				}

				return true;
			}
			else
			{
				// Past the end, an empty result keeps row 0. Otherwise the cursor moves to
				// after-last (Integer.MAX_VALUE).
				d_isLast = false;

				// Go to afterlast:
				if (d_curRow != 0)
				{
					d_curRow = Integer.MAX_VALUE;
				}
				return false;
			}
		}
		else
		{
			// Only relative(1, true) is supported.
			throw new SQLException(LocalStrings.ERR_SQL_INCORRECT_CURSOR_TYPE);
		}
	}

	/* UpdateCursor Methods */

	/**
	 * @see com.altevio.jdbc.lna.ResultCache#moveToCurrentRow
	 */
	public void moveToCurrentRow()
	throws SQLException
	{
		// Not implemented
	}

	/**
	 * Updates are not allowed with this type of cursor
	 * 
	 * @throws SQLException of type <code>SQLException</code>
	 * @see com.altevio.jdbc.lna.ResultCache#moveToInsertRow
	 */
	public void moveToInsertRow()
	throws SQLException
	{
		throw new SQLException(LocalStrings.ERR_SQL_RESULTSET_NOT_UPDATABLE);
	}

	/**
	 * @throws SQLException Updates are not allowed with this type of cursor
	 * @see com.altevio.jdbc.lna.ResultCache#insertRow
	 */
	public void insertRow()
	throws SQLException
	{
		throw new SQLException(LocalStrings.ERR_SQL_RESULTSET_NOT_UPDATABLE);
	}

	/**
	 * @see com.altevio.jdbc.lna.ResultCache#updateRow
	 */
	public void updateRow()
	throws SQLException
	{
		throw new SQLException(LocalStrings.ERR_SQL_RESULTSET_NOT_UPDATABLE);
	}

	/**
	 * @see com.altevio.jdbc.lna.ResultCache#deleteRow
	 */
	public void deleteRow()
	throws SQLException
	{
		throw new SQLException(LocalStrings.ERR_SQL_RESULTSET_NOT_UPDATABLE);
	}

	/**
	 * @see com.altevio.jdbc.lna.ResultCache#refreshRow
	 */
	public void refreshRow()
	throws SQLException
	{
		throw new SQLException(LocalStrings.ERR_SQL_RESULTSET_NOT_UPDATABLE);
	}

	/**
	 * @see com.altevio.jdbc.lna.ResultCache#cancelRowUpdates
	 */
	public void cancelRowUpdates()
	throws SQLException
	{
		throw new SQLException(LocalStrings.ERR_SQL_RESULTSET_NOT_UPDATABLE);
	}

	/**
	 * @see com.altevio.jdbc.lna.ResultCache#getRowStatus
	 */
	public short getRowStatus()
	throws SQLException
	{
		return (validRow() ? (short) 0 : (short) 3);
	}

	/* ColumnReader/Writer Methods */

	/**
	 * Not applicable to this cache.
	 * 
	 * @throws SQLException of type <code>SQLException</code>
	 * @see com.altevio.jdbc.lna.ResultCache#updateObject
	 */
	public void updateObject(int colIdx, Object val)
	throws SQLException
	{
		throw new SQLException(LocalStrings.ERR_SQL_RESULTSET_NOT_UPDATABLE);
	}

	/**
	 * @see com.altevio.jdbc.lna.ResultCache#getObject
	 */
	public Object getObject(int colIdx)
	throws SQLException
	{
		if (colIdx < 1 || colIdx > d_cis.getCount())
		{
			throw new SQLException(LocalStrings.ERR_SQL_INVALID_COL_NUM, "S1002", 0);
		}

		return (validRow() ? d_fetchBuf[d_bufPos][colIdx - 1] : null);
	}

	/* FetchReader Methods */

	/**
	 * @see com.altevio.jdbc.lna.FetchReader#readFrom
	 */
	public void readFrom(LNAResponse resp)
	throws IOException
	{
		short   idx = resp.readShort();
		short   rowCount = resp.readShort();

		resp.readInt();
		resp.readInt();

		// -16 marks the end of the data.
		if (idx == -16)
		{
			d_eof = true;
		}

		// A non-positive count without the end marker also ends the data. It disables array fetch,
		// which stops open() from fetching and close() from freeing the statement.
		if (!d_eof && rowCount <= 0)
		{
			d_eof = true;
			d_isDisabled = true;
		}

		if (rowCount > 0)
		{
			int columnCount = d_cis.getCount();
			// rowCount counts values, not rows, and they arrive column by column. A previous batch
			// may have stopped mid-row at column d_curFetchCol. overlapCount is the number of
			// values needed to finish that row.
			int overlapCount = (d_curFetchCol > 0
								   ? columnCount - d_curFetchCol
								   : 0);

			// The batch may not even complete the partial row.
			if (overlapCount > rowCount)
			{
				overlapCount = rowCount;
			}

			// Finish array fetch, will always have to refill first row
			int temp = rowCount - overlapCount;
			// Worked case: 5 columns, d_curFetchCol 3, rowCount 12. overlapCount is 2, leaving 10
			// values, so perColFetch is 2, oddFetch is 0 and rowsFetched is 2.
			int perColFetch = temp / columnCount;
			int oddFetch = temp % columnCount;
			int rowsFetched = perColFetch + (oddFetch > 0 ? 1 : 0);

			// Check that our fetch buffer is the right size
			checkBuffers(rowsFetched);

			ArrayColumnBuffer colAccessor = new ArrayColumnBuffer();
			ColumnInfo        colInfo = null;

			for (int col = 0; col < columnCount; col++)
			{
				int overlap = (d_curFetchCol > 0 && col >= d_curFetchCol && col < d_curFetchCol + overlapCount
								  ? 1
								  : 0);
				// In that case columns 3 and 4 read 3 values each and columns 0 to 2 read 2.
				// Columns below oddFetch get one more value for a trailing partial row.
				int colRowsFetched = overlap + perColFetch + (col < oddFetch
																? 1
																: 0);
				colInfo = d_cis.getItem(col);
				colAccessor.readFrom(resp, colInfo, colRowsFetched);

				for (int row = 0; row < colRowsFetched; row++)
				{
					// For overlap columns the first value goes into slot 0, which completes the
					// carried row.
					d_fetchBuf[BUF_START + row - overlap][col] = colAccessor.getObject(row);
				}
			}

			// The next batch resumes at this column. 0 means the last row ended complete.
			d_curFetchCol = (d_curFetchCol > 0 && d_curFetchCol + overlapCount < columnCount
								? d_curFetchCol + overlapCount
								: oddFetch);
			// The extra 1 counts slot 0.
			d_bufCount = rowsFetched + 1;
		}
	}

	/**
	 * After the statement is executed you still need to call relative(1) to bring the row into memory (which will
	 * load the fetchbuf).
	 * 
	 * @throws IOException of type <code>IOException</code>
	 * @see com.altevio.jdbc.lna.FetchReader#readFrom
	 */
	public void readFrom(LNAResponse resp, ColumnInfoSet cis)
	throws IOException
	{
		if (!d_isClosed)
		{
			throw new IllegalStateException();
		}

		d_cis = cis;
		// After this, d_bufPos equals d_bufCount only if the read brought no rows. open() relies
		// on that to decide whether to fetch.
		d_bufPos = d_bufCount = BUF_START;
		readFrom(resp);
	}

	/**
	 * Check that the current row is valid.
	 * 
	 * @return <code>true</code> if the current row is valid, <code>false</code> otherwise
	 */
	private boolean validRow()
	{
		// Before-first, after-last and 0 for an empty result are all off-row.
		return (d_curRow >= 1 && d_curRow < Integer.MAX_VALUE);
	}

	/**
	 * Perform a fetch from the server to fill the cache.
	 */
	private void doFetch()
	throws SQLException
	{
		if (!d_eof)
		{
			// When on the last buffered row, that row is copied into slot 0 so it survives, and
			// the cursor moves there. Otherwise the new data starts at slot 1.
			if (d_fetchBuf != null && d_bufPos == d_bufCount - 1)
			{
				// Overwrite first row of fetch buffer with last row of old buffer
				System.arraycopy(d_fetchBuf[d_bufPos], 0, d_fetchBuf[BUF_START - 1], 0, d_cis.getCount());
				d_bufPos = BUF_START - 1;
			}
			else
			{
				d_bufPos = BUF_START;
			}

			// d_bufCount equal to BUF_START means no row has arrived yet.
			d_bufCount = BUF_START;

			// Keep fetching while no complete row has arrived and the fetch column keeps changing
			while (d_bufCount == BUF_START)
			{
				int prevFetchCol = d_curFetchCol;

				d_lnaStmt.arrayFetch(d_cis, this);

				// The loop stops when a fetch neither completes a row nor moves the fetch column.
				if (prevFetchCol == d_curFetchCol)
				{
					break;
				}
			}

			// No new row while a row is still partial means the data is incomplete.
			if (d_bufCount == BUF_START && d_curFetchCol > 0)
			{
				throw new SQLException(LocalStrings.ERR_SQL_INCOMPLETE_FETCH, "08S01", 0);
			}

			// A fetch that brings no rows makes the current row the last.
			d_isLast = d_bufCount == BUF_START;
		}
		else
		{
			d_isLast = true;
		}
	}

	/**
	 * Check the fetch buffer is the right size.
	 * 
	 * @param rows number of rows to fetch from server
	 */
	private void checkBuffers(int rows)
	{
		// The extra slot is slot 0, which holds the carried-over row.
		int newBufSize = rows + 1;

		if (d_fetchBuf == null || d_fetchBuf.length != newBufSize)
		{
			// save the overlapping row:
			Object[] oldBuf = (d_fetchBuf != null)
								 ? d_fetchBuf[0]
								 : null;

			d_fetchBuf = new Object[newBufSize][d_cis.getCount()];

			if (oldBuf != null)
			{
				d_fetchBuf[0] = oldBuf;
			}
		}
	}

	private void freeBuffers()
	{
		d_fetchBuf = null;
	}
}
