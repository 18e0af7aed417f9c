package com.altevio.jdbc.lna;

import com.altevio.jdbc.common.LocalStrings;

import java.sql.SQLException;

/**
 * Implementation of a scroll-sensitive cache of result data.
 *  
 */
public class SensitiveResultCache
	extends AbstractScrollableCache
{
	/**
	 * Constructor.
	 * 
	 * @param handle
	 *            the statement to use.
	 * @param resultCols
	 *            information about the columms in the result set.
	 * @param cursorUpdates
	 *            flag passed on to the base cache.
	 */
	public SensitiveResultCache(LNAStatement handle, ColumnInfoSet resultCols, boolean cursorUpdates)
	{
		super(handle, resultCols, cursorUpdates);
	}

	/**
	 * Open the cache for access.
	 * 
	 * @throws SQLException
	 *             on an error.
	 */
	public synchronized void open()
		throws SQLException
	{
		if (d_isClosed)
		{
			// Reopening after close fetches the first block again and resets the next fetch size.
			d_isClosed = false;
			// Fetch the first block and position before the first row.
			d_nextFetchSize = d_fetchSize;
			fetchFirst();
			// ROW_NONE marks an empty result; absolute() then always returns false without
			// fetching.
			d_curRow = (d_bufferValid) ? ResultCache.ROW_BEFORE_FIRST : ResultCache.ROW_NONE;
		}
	}

	/**
	 * Set the fetch size.
	 * 
	 * @param size
	 *            the size for the fetch.
	 * @throws SQLException
	 *             on an error.
	 */
	public synchronized void setFetchSize(int size)
		throws SQLException
	{
		// Refetching at the bookmark refills the buffer at the new size. Without a bookmark the
		// buffer keeps its old contents.
		super.setFetchSize(size);
		// Refetch at the current bookmark with the new fetch size.
		fetchBookmark();
	}

	/**
	 * Determine if cache currently is positioned on a row (or a status).
	 * 
	 * @return true if it is on a row; otherwise false.
	 * @throws SQLException
	 *             on an error.
	 */
	public boolean isRow(int status)
		throws SQLException
	{
		// Only the three sentinel states can be tested. Any concrete row number throws.
		if ((status == ResultCache.ROW_BEFORE_FIRST) || (status == ResultCache.ROW_AFTER_LAST) || (status == ResultCache.ROW_NONE))
			return d_curRow == status;
		else
			throw new SQLException(LocalStrings.ERR_SQL_OP_NOT_SUPPORTED);
	}

	/**
	 * Move to a row.
	 * 
	 * @param row
	 *            the absolute row to move to.
	 * @return true if it is still on a row; otherwise false.
	 * @throws SQLException
	 *             on an error.
	 */
	public boolean absolute(int row)
		throws SQLException
	{
		// Row 0 is rejected with an unchecked exception, not a SQLException.
		if (row == 0)
			throw new IllegalArgumentException();

		if (d_curRow == ResultCache.ROW_NONE)
			return false;

		// Were we on the insert row?
		cancelInsert();

		switch (row)
		{
			// Move to the front.
		case ResultCache.ROW_BEFORE_FIRST:
			fetchFirst();
			// ROW_NONE is never replaced by a sentinel.
			if (d_curRow != ResultCache.ROW_NONE)
				d_curRow = ResultCache.ROW_BEFORE_FIRST;
			return false;

			// Move to the end.
		case ResultCache.ROW_AFTER_LAST:
			fetchLast();
			if (d_curRow != ResultCache.ROW_NONE)
				d_curRow = ResultCache.ROW_AFTER_LAST;
			return false;

			// Move to first.
		case ResultCache.ROW_FIRST:
			fetchFirst();
			// d_curRow holds a marker, not a row number: ROW_FIRST + 1 (2) when counting from the
			// front and ROW_LAST - 1 (-2) when counting from the end, as fetchAbsolute also
			// returns.
			d_curRow = ResultCache.ROW_FIRST + 1;
			checkRowError();
			return true;

			// Move to last.
		case ResultCache.ROW_LAST:
			fetchLast();
			d_curRow = ResultCache.ROW_LAST - 1;
			checkRowError();
			return true;

		default:
			d_curRow = fetchAbsolute(row);
			checkRowError();
			return validRow();
		}
	}

	/**
	 * Move relatively to the current row.
	 * 
	 * @param row
	 *            the relative row to move to.
	 * @param moveInsertRow
	 *            whether we can move to the insert row.
	 * @return true if it is still on a row; otherwise false.
	 * @throws SQLException
	 *             on an error.
	 */
	public boolean relative(int row, boolean moveInsertRow)
		throws SQLException
	{
		// Were we on the insert row?
		cancelInsert();

		// If we are on no row, and relative movement is declared, we return false.
		if (d_curRow == ResultCache.ROW_NONE && moveInsertRow)
			return false;

		// Position is before first?
		if (d_curRow == ResultCache.ROW_BEFORE_FIRST)
		{
			// From before-first, only +1 (to the first row) and -1 (stays, false) are accepted,
			// and only when moveInsertRow is true. Anything else throws.
			if (row == 1 && moveInsertRow)
				return checkRowError(absolute(ResultCache.ROW_FIRST));
			if (row == -1 && moveInsertRow)
				return false; // relative(-1) from before top returns false.

			// This is a no-op or invalid move when we are on before first.
			throw new SQLException(LocalStrings.ERR_SQL_INVALID_CURRENT_POSITION);
		}

		// Position is after last?
		if (d_curRow == ResultCache.ROW_AFTER_LAST) 			
		{
			// Mirror of the before-first rules: -1 goes to the last row and +1 stays after the end
			// with false.
			if (row == -1 && moveInsertRow)
				return checkRowError(absolute(ResultCache.ROW_LAST));
			if (row == 1 && moveInsertRow)
				return false; // relative(1) from after end returns false.

			// This is a no-op or invalid move when we are on after last.
			throw new SQLException(LocalStrings.ERR_SQL_INVALID_CURRENT_POSITION);
		}

		if (!validRow())
			throw new SQLException(LocalStrings.ERR_SQL_INVALID_CURRENT_POSITION);			

		boolean foundRow = true;
		if (row > 0)
		{
			// Overrunning either end leaves the cursor on the matching sentinel.
			foundRow = fetchRelativeForward(row);
			if (!foundRow)
				d_curRow = ResultCache.ROW_AFTER_LAST;
		}
		else if (row < 0)
		{
			foundRow = fetchRelativeBackward(row);
			if (!foundRow)
				d_curRow = ResultCache.ROW_BEFORE_FIRST;
		}
		// else row == 0, is a noop!
		return checkRowError(foundRow);		
	}

	/**
	 * Insert this row on the server and refetch at the current bookmark.
	 * 
	 * @throws SQLException
	 *             on an error.
	 */
	public void insertRow()
		throws SQLException
	{
		// Insert and update refetch at the bookmark so the buffer shows the server's rows. Delete
		// and refresh do not refetch.
		super.insertRow();
		fetchBookmark();
	}

	/**
	 * Update this cache to the server.
	 * 
	 * @throws SQLException
	 *             on an error.
	 */
	public void updateRow()
		throws SQLException
	{
		super.updateRow();
		fetchBookmark();
	}

	/**
	 * Delete this row from the cache and server.
	 * 
	 * @throws SQLException
	 *             on an error.
	 */
	public void deleteRow()
		throws SQLException
	{
		super.deleteRow();
	}

	/**
	 * Refresh the values of the rows by re-reading the values from the server.
	 * 
	 * @throws SQLException
	 *             on an error.
	 */
	public void refreshRow()
		throws SQLException
	{
		super.refreshRow();
	}

	/**
	 * Return the row status value.
	 * 
	 * @throws SQLException
	 *             on an error.
	 */
	public short getRowStatus()
		throws SQLException
	{
		// The status comes from the buffer slot of the current row.
		if (validRow())
			return d_rowStats[d_bufPos];
		else
			return ResultCache.ROW_STATUS_NONE;
	}

	/**
	 * Fetch a number of results forward.
	 * 
	 * @param numRows
	 *            the number of rows to go forward.
	 * @return true if we ended on a row, false if we went past the end of cache.
	 * @throws SQLException
	 *             on an error.
	 */
	private boolean fetchRelativeForward(int numRows)
		throws SQLException
	{
		short rc = 0;
		// The target offset, added to d_bufPos, tells how many blocks
		// we must jump ahead.
		d_curBkmk = 0;
		// Example with fetch size 10 and d_bufPos 7. Moving 5 gives target 12, so the next block
		// is fetched and d_bufPos becomes 2. Moving 25 gives target 32 (3 blocks), so one relative
		// fetch of 32 is made and d_bufPos becomes 0.
		int targetRow = (d_bufPos + numRows);
		int indexWithinBlock = (targetRow % d_fetchSize);
		int addBlocks = (targetRow / d_fetchSize);

		//If more than 1 block away, just request the row positioned correctly directly.
		if (addBlocks > 1)
		{
			rc = d_lnaStmt.extendedFetch(LNAConstants.SQL_FETCH_RELATIVE, targetRow, d_cis, this); // relative fetch
			d_bufPos = 0;
		}
		// One block away: fetch the next block and position within it.
		else if (addBlocks == 1)
		{
			rc = d_lnaStmt.extendedFetch(LNAConstants.SQL_FETCH_RELATIVE, addBlocks * d_fetchSize, d_cis, this); // relative fetch
			d_bufPos = indexWithinBlock;
		}
		else
		{
			//Position within the current buffer
			d_bufPos = d_bufPos + numRows;
		}

		// for safety, we check the bookmark and row.
		if ((rc != LNAConstants.LNA_NoDataFound) && (d_bufPos < d_bufCount))
		{
			d_curBkmk = d_rowBookmarks[d_bufPos];
			return true;
		}
		else
		{
			d_bufPos = 0;
			return false;
		}
	}

	/**
	 * Fetch a number of results backward.
	 * 
	 * @param cumulativeRows
	 *            the (negative) number of rows to go backward.
	 * @return true if we ended on a row, false if we went past the start of cache.
	 * @throws SQLException
	 *             on an error.
	 */
	private boolean fetchRelativeBackward(int cumulativeRows)
		throws SQLException
	{
		short rc = 0;
		d_curBkmk = 0;
		// Example with both fetch sizes 10 and d_bufPos 3. Moving -5 gives target -2, remainder -2
		// and addBlocks (-2 - 9) / 10 = -1, so the previous block is fetched and d_bufPos becomes
		// 10 - 2 = 8. Moving -1 gives target 2 and addBlocks -7 / 10 = 0, so the move stays in the
		// buffer.
		int targetRow = (d_bufPos + cumulativeRows);
		int indexWithinBlock = (targetRow % (d_nextFetchSize + 1));
		int addBlocks = ((targetRow - (d_nextFetchSize - 1)) / d_nextFetchSize);

		//If more than 1 block away, just request the row positioned correctly directly.
		if (addBlocks < -1)
		{
			rc = d_lnaStmt.extendedFetch(LNAConstants.SQL_FETCH_RELATIVE, targetRow, d_cis, this); // relative fetch

			// On a return of 1, any nonzero overlap still sets d_bufPos first. For example, fetch
			// size 10, overlap 4 and remainder -2 give 10 - 6 = 4. The move then reports no row.
			if (rc == LNAConstants.LNA_Warning)
			{
				d_bufPos = 0;
				if (d_overlapOffset != 0)
					d_bufPos = (d_fetchSize) - (d_overlapOffset - indexWithinBlock);

				return false;
			}

			d_bufPos = 0;
		}
		// One block away: fetch the previous block and position within it.
		else if (addBlocks == -1)
		{
			rc = d_lnaStmt.extendedFetch(LNAConstants.SQL_FETCH_RELATIVE, addBlocks * d_fetchSize, d_cis, this); // relative fetch

			if (rc == LNAConstants.LNA_Warning)
			{
				d_bufPos = 0;

				if (d_overlapOffset != 0)
				{
					// With an overlap offset, position relative to it.
					if (indexWithinBlock != 0)
						d_bufPos = (d_fetchSize) - (d_overlapOffset - indexWithinBlock);
					else
						return false;
				}
				else
				{
					return false;
				}
			}
			else
			{
				// position to a block top, and relative offset within that block.
				d_bufPos = d_fetchSize + indexWithinBlock;
			}
		}
		else
		{
			//Position within the current buffer
			d_bufPos += cumulativeRows;
		}

		// for safety again, we check the bookmark and row.
		if ((rc != LNAConstants.LNA_NoDataFound) && (d_bufPos < d_bufCount) && (d_bufPos >= 0))
		{
			d_curBkmk = d_rowBookmarks[d_bufPos];
			return true;
		}
		else
		{
			d_bufPos = 0;
			return false;
		}
	}

	/**
	 * Fetch a scrollable cursor position using the 'absolute' method.
	 * 
	 * @param row
	 *            the absolute row to fetch.
	 * @return the new current row position.
	 * @throws SQLException
	 *             on an error.
	 */
	private int fetchAbsolute(int row)
		throws SQLException
	{
		int status = ResultCache.ROW_NONE;
		// The bookmark is read from slot 0 whatever the return code.
		short rc = d_lnaStmt.extendedFetch(LNAConstants.SQL_FETCH_ABSOLUTE, row, d_cis, this); // absolute fetch
		d_bufPos = 0;
		d_curBkmk = d_rowBookmarks[d_bufPos];

		// No data: we are after last or before first depending on the direction.
		if (rc == LNAConstants.LNA_NoDataFound)
		{
			if (row >= ResultCache.ROW_FIRST)
				status = ResultCache.ROW_AFTER_LAST;
			else if (row <= ResultCache.ROW_LAST)
				status = ResultCache.ROW_BEFORE_FIRST;
		}
		else if (rc == LNAConstants.LNA_Warning)
		{
			status = ResultCache.ROW_BEFORE_FIRST;
		}
		else
		{
			if (row >= ResultCache.ROW_FIRST)
				status = ResultCache.ROW_FIRST + 1;
			else if (row <= ResultCache.ROW_LAST)
				status = ResultCache.ROW_LAST - 1;
		}

		return status;
	}

	/**
	 * Fetch the last fetchsize rows.
	 * 
	 * @throws SQLException
	 *             on an error.
	 */
	private void fetchLast()
		throws SQLException
	{
		d_lnaStmt.extendedFetch(LNAConstants.SQL_FETCH_LAST, 0, d_cis, this); // fetch last
		// Positions on the last filled slot of the block.
		d_bufPos = d_bufCount - 1;
		d_curBkmk = d_rowBookmarks[d_bufPos];
	}

	/**
	 * Fetch the first fetchsize rows.
	 * 
	 * @throws SQLException
	 *             on an error.
	 */
	private void fetchFirst()
		throws SQLException
	{
		d_lnaStmt.extendedFetch(LNAConstants.SQL_FETCH_FIRST, 0, d_cis, this); // fetch first
		d_bufPos = 0;
		// Only if some data was available then we stored a position.
		if (d_bufCount > 0)
			d_curBkmk = d_rowBookmarks[d_bufPos];
	}

	/**
	 * Refetch the row specified by the current bookmark
	 * 
	 * @throws SQLException
	 *             on an error.
	 */
	private void fetchBookmark()
		throws SQLException
	{
		// Without a bookmark there is nothing to refetch.
		if (d_curBkmk == 0 || d_curBkmk == -1)
		{
			return;
		}

		// Now refresh the last spot with a bookmark fetch
		d_lnaStmt.extendedFetch(LNAConstants.SQL_FETCH_BOOKMARK, d_curBkmk, d_cis, this); // fetch bookmark
		d_bufPos = 0;
		// Only if some data was available then we stored a position.
		if (d_bufCount > 0)
			d_curBkmk = d_rowBookmarks[d_bufPos];
	}

	/**
	 * Position the statement to the given row in the buffer.
	 * 
	 * @param row
	 *            index in buffer to position on.
	 * @throws SQLException
	 *             on an error.
	 */
	protected void setPosition(int row)
		throws SQLException
	{
		// The buffer index is narrowed to short.
		d_lnaStmt.setPos((short) row, LNAConstants.SQL_POSITION, LNAConstants.SQL_LOCK_NO_CHANGE, d_cis, null, d_rowStats, null, null);
	}
}
