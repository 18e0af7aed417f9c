package com.altevio.jdbc.lna;

import com.altevio.jdbc.common.Debug;
import com.altevio.jdbc.common.LocalStrings;

import java.io.IOException;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * An abstract implementation for a scrollable cache. As the cursor position moves in the result set, blocks of data
 * are fetched from the server.
 */
public abstract class AbstractScrollableCache implements ResultCache, FetchReader
{
	/* Constants */
	/** Maximum fetch size */
	protected static final int MAX_FETCH_SIZE = 1000;
	/** Default fetch size */
	protected static final int DEFAULT_FETCH_SIZE = 10;
	/** Starting position in the fetch buffer */
	protected static final int BUF_START = 0;

	/** Statement object associated with this cache */
	protected LNAStatement      d_lnaStmt;
	/** Column information for the result set the cache holds */
	protected ColumnInfoSet     d_cis;
	/** Whether or not this cache is closed */
	protected boolean           d_isClosed;

	/** Current size of fetch buffer */
	protected int               d_fetchSize;
	/** Buffer into which data is fetched from the server */
	protected Object[][]        d_fetchBuf;
	/** Array of the return codes for each row fetched */
	protected short[]           d_rowStats;
	/** Current position in the fetch buffer */
	protected int               d_bufPos;
	/** Number of rows in the fetch buffer */
	protected int               d_bufCount;
	/** Current row in the cache */
	protected int               d_curRow;
	/** Currently open long data stream */
	protected InputStream       d_curStream;
	/** Whether or not currently fetched row can be updated */
	protected boolean           d_updateable;

	/** Buffer of row bookmarks on the server */
	protected int[]             d_rowBookmarks;
	/** Current size fetches are done for */
	protected int               d_nextFetchSize;

	/** Scratch buffer for holding row bookmarks */
	private int[]               d_tmpBookmarks;
	/** Offset of the overlap between fetched data and currently-held data */
	protected int               d_overlapOffset;
	/** Whether the cache buffer in-memory contains valid result set data */
	protected boolean           d_bufferValid;

	/** Current insert row in the cache */
	protected Object[]          d_insertBuf;
	/** Current update row in the cache */
	protected Object[]          d_updateBuf;
	
	/** Current position in the bookmark buffer */
	protected int               d_curBkmk               = -1;

	/** Array flags indicating which data in the updated and inserted row buffers has been set */
	protected boolean[]         d_colStats;

	/** Whether the last insert has been completed */
	private boolean             d_insertComplete;

	/**
	 * Create a scrollable cache.
	 * <p>
	 * The <code>open</code> method needs to be called in order to open this cursor for loading.
	 * 
	 * @param lnaStmt   statement to create this cache for
	 * @param cis       column description of the result set this cache will store
	 * @param updatable whether this cache has updatable data
	 */
	public AbstractScrollableCache(LNAStatement lnaStmt, ColumnInfoSet cis, boolean updatable)
	{
		d_lnaStmt = lnaStmt;
		d_cis = cis;
		// The cache starts closed, so close() does nothing until open() has run.
		d_isClosed = true;

		d_fetchSize = d_lnaStmt.getStmtOpts().getRowSetSize();
		d_nextFetchSize = d_fetchSize;

		d_updateable = updatable;
		// This is sized from the statement's row set size so that checkRowError can index it
		// before the first fetch. readFrom reallocates it to d_nextFetchSize.
		d_rowStats = new short[d_fetchSize];
	}

	/* Cursor Methods */

	/**
	 * @see com.altevio.jdbc.lna.ResultCache#open
	 */
	public abstract void open()
	throws SQLException;

	/**
	 * @see com.altevio.jdbc.lna.ResultCache#close
	 */
	public synchronized void close()
	throws SQLException
	{
		// The closed flag makes a second close() a no-op, so the statement is freed only once.
		if (!d_isClosed)
		{
			d_isClosed = true;
			freeBuffers();
			closeStream();
			d_curRow = 0;
			d_lnaStmt.freeStmt((short) 0);
		}
	}

	/**
	 * @see com.altevio.jdbc.lna.ResultCache#isClosed
	 */
	public final boolean isClosed()
	{
		return d_isClosed;
	}

	/* FetchCursor Methods */

	/**
	 * @see com.altevio.jdbc.lna.ResultCache#getFetchDirection
	 */
	public int getFetchDirection()
	throws SQLException
	{
		return ResultSet.FETCH_UNKNOWN;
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
	 * @see com.altevio.jdbc.lna.ResultCache#getFetchSize
	 */
	public int getFetchSize()
	throws SQLException
	{
		return d_nextFetchSize;
	}

	/**
	 * @see com.altevio.jdbc.lna.ResultCache#setFetchSize
	 */
	public synchronized void setFetchSize(int rows)
	throws SQLException
	{
		// Requested sizes are clamped: 0 or less becomes 10, 1 becomes 2, and more than 1000
		// becomes 1000. For example, 5000 is stored as 1000.
		if (rows <= 0)
		{
			rows = DEFAULT_FETCH_SIZE;
		}
		else if (rows == 1)
		{
			rows = 2;
		}
		else if (rows > MAX_FETCH_SIZE)
		{
			rows = MAX_FETCH_SIZE;
		}
		
		// The new size takes effect only at the next server fetch. readFrom resizes the buffers to
		// d_nextFetchSize and only then copies it into d_fetchSize.
		d_lnaStmt.getStmtOpts().setRowSetSize(rows);

		d_nextFetchSize = rows;
	}

	/* NavigationCursor Methods */

	/**
	 * Check the row status in the fetch buffer and throw a <code>SQLException</code> if there's an error.
	 * 
	 * @throws SQLException if there is an error with this resultset
	 */
	protected final void checkRowError()
	throws SQLException
	{
		// Status 5 is the ERROR code (see printRowStatus). d_bufPos must index a fetched row.
		if (d_rowStats[d_bufPos] == 5)
		{
			throw d_lnaStmt.getErrors(false);
		}
	}

	/**
	 * Check the row status in the fetch buffer and throw a SQLException if there's an error.
	 * 
	 * @param  allowError whether the row status should be checked
	 * @return <code>allowError</code>
	 * @throws SQLException if the row status is checked and there's an error with the resultset
	 */
	protected final boolean checkRowError(boolean allowError)
	throws SQLException
	{
		if (allowError)
		{
			checkRowError();
		}
		
		// The flag is returned unchanged so callers can use the check inside a condition.
		return allowError;
	}

	/**
	 * @see com.altevio.jdbc.lna.ResultCache#getRow
	 */
	public int getRow()
	throws SQLException
	{
		throw new SQLException(LocalStrings.ERR_SQL_OP_NOT_SUPPORTED);
	}

	/**
	 * @see com.altevio.jdbc.lna.ResultCache#isRow
	 */
	public boolean isRow(int row)
	throws SQLException
	{
		return false;
	}

	/**
	 * @see com.altevio.jdbc.lna.ResultCache#absolute
	 */
	public boolean absolute(int row)
	throws SQLException
	{
		return false;
	}

	/**
	 * @see com.altevio.jdbc.lna.ResultCache#relative
	 */
	public boolean relative(int row, boolean success)
	throws SQLException
	{
		return false;
	}

	/* UpdateCursor Methods */

	/**
	 * @see com.altevio.jdbc.lna.ResultCache#moveToCurrentRow
	 */
	public void moveToCurrentRow()
	throws SQLException
	{
		if (!d_updateable)
		{
			throw new SQLException(LocalStrings.ERR_SQL_RESULTSET_NOT_UPDATABLE);
		}

		// Only the insert buffer is dropped. A pending update buffer is kept.
		cancelInsert();
	}

	/**
	 * @see com.altevio.jdbc.lna.ResultCache#moveToInsertRow
	 */
	public void moveToInsertRow()
	throws SQLException
	{
		if (!d_updateable)
		{
			throw new SQLException(LocalStrings.ERR_SQL_RESULTSET_NOT_UPDATABLE);
		}
		else if (d_insertBuf == null)
		{
			// Entering the insert row discards pending updates. Calling this again while already
			// on the insert row keeps the values entered so far.
			d_updateBuf = null;
			d_colStats = new boolean[d_cis.getCount()];
			d_insertBuf = new Object[d_cis.getCount()];
			d_insertComplete = false;
		}
	}

	/**
	 * @see com.altevio.jdbc.lna.ResultCache#insertRow
	 */
	public void insertRow()
	throws SQLException
	{
		if (!d_updateable)
		{
			throw new SQLException(LocalStrings.ERR_SQL_RESULTSET_NOT_UPDATABLE);
		}
		else if (d_insertBuf == null)
		{
			throw new SQLException(LocalStrings.ERR_SQL_NOT_ON_INSERT_ROW);
		}

		// Only long-data columns with a non-null value become parameters.
		ParamInfoSet pis = createDaeParamInfoSet(d_insertBuf, d_colStats);

		d_rowStats[d_bufPos] = d_lnaStmt.setPos(
										(short) 1,
										(short) 4,
										(short) 0,
										d_cis,
										pis,
										d_rowStats,
										d_insertBuf,
										d_colStats);
		// The insert buffer is kept, so getObject still returns the inserted values. The next
		// updateObject clears it for a new row.
		d_insertComplete = true;
	}

	/**
	 * @see com.altevio.jdbc.lna.ResultCache#updateRow
	 */
	public void updateRow()
	throws SQLException
	{
		if (!d_updateable)
		{
			throw new SQLException(LocalStrings.ERR_SQL_RESULTSET_NOT_UPDATABLE);
		}
		else if (!validRow())
		{
			// Off-row positions are ignored silently rather than reported.
			return;
		}
		else if (d_insertBuf != null)
		{
			throw new SQLException(LocalStrings.ERR_SQL_NOT_ON_CURRENT_ROW);
		}
		else if (d_updateBuf == null)
		{
			// Nothing has been updated
			return;
		}

		ParamInfoSet pis = createDaeParamInfoSet(d_updateBuf, d_colStats);

		// setPos takes a 1-based buffer row. The short cast is safe because buffer positions stay
		// below MAX_FETCH_SIZE.
		d_rowStats[d_bufPos] = d_lnaStmt.setPos(
										(short)(d_bufPos + 1),
										(short) 2,
										(short) 0,
										d_cis,
										pis,
										d_rowStats,
										d_updateBuf,
										d_colStats);

		// Statuses 0 (SUCCESS) and 2 (UPDATED) mean the server accepted the change. The update
		// buffer then replaces the cached row before the refresh. refreshRow passes because
		// d_insertBuf was checked to be null above.
		if (d_rowStats[d_bufPos] == 0 || d_rowStats[d_bufPos] == 2)
		{
			d_fetchBuf[d_bufPos] = d_updateBuf;

			// Need to do the load to refresh this row in the buffer...
			refreshRow();
		}

		// Pending changes are discarded even when the server rejected them.
		d_updateBuf = null;
		d_colStats = null;
	}

	/**
	 * @see com.altevio.jdbc.lna.ResultCache#deleteRow
	 */
	public void deleteRow()
	throws SQLException
	{
		if (!d_updateable)
		{
			throw new SQLException(LocalStrings.ERR_SQL_RESULTSET_NOT_UPDATABLE);
		}
		else if (!validRow())
		{
			throw new SQLException(LocalStrings.ERR_SQL_INVALID_CURRENT_POSITION);
		}
		else if (d_insertBuf != null)
		{
			throw new SQLException(LocalStrings.ERR_SQL_NOT_ON_CURRENT_ROW);
		}
		else if (d_bufCount == 0)
		{
			// An empty buffer has no row to delete.
			return;
		}

		// A delete sends no parameters or values. The returned status lets updateObject ignore
		// later edits to this row.
		d_rowStats[d_bufPos] = d_lnaStmt.setPos(
										(short)(d_bufPos + 1),
										(short) 3,
										(short) 0,
										d_cis,
										null,
										d_rowStats,
										null,
										null);
	}

	/**
	 * @see com.altevio.jdbc.lna.ResultCache#refreshRow
	 */
	public void refreshRow()
	throws SQLException
	{
		if (!d_updateable)
		{
			throw new SQLException(LocalStrings.ERR_SQL_RESULTSET_NOT_UPDATABLE);
		}
		else if (d_insertBuf != null)
		{
			throw new SQLException(LocalStrings.ERR_SQL_NOT_ON_CURRENT_ROW);
		}
		else if (!validRow())
		{
			return;
		}
		else if (d_bufCount == 0)
		{
			return;
		}

		d_rowStats[d_bufPos] = d_lnaStmt.setPos(
										(short)(d_bufPos + 1),
										(short) 1,
										(short) 0,
										d_cis,
										null,
										d_rowStats,
										null,
										null);

		// A refresh discards any pending column updates.
		d_updateBuf = null;
		d_colStats = null;
	}

	/**
	 * @see com.altevio.jdbc.lna.ResultCache#cancelRowUpdates
	 */
	public void cancelRowUpdates()
	throws SQLException
	{
		if (!d_updateable)
		{
			throw new SQLException(LocalStrings.ERR_SQL_RESULTSET_NOT_UPDATABLE);
		}
		else if (d_insertBuf != null)
		{
			throw new SQLException(LocalStrings.ERR_SQL_NOT_ON_CURRENT_ROW);
		}

		d_updateBuf = null;
		d_colStats = null;
	}

	/**
	 * @see com.altevio.jdbc.lna.ResultCache#getRowStatus
	 */
	public abstract short getRowStatus()
	throws SQLException;

	/* ColumnReader/Writer Methods */

	/**
	 * @see com.altevio.jdbc.lna.ResultCache#updateObject
	 */
	public void updateObject(int colIdx, Object val)
	throws SQLException
	{
		if (!d_updateable)
		{
			throw new SQLException(LocalStrings.ERR_SQL_RESULTSET_NOT_UPDATABLE);
		}
		else if (colIdx < 1 || colIdx > d_cis.getCount())
		{
			throw new SQLException(LocalStrings.ERR_SQL_INVALID_COL_NUM, "S1002", 0);
		}

		if (d_insertBuf == null)
		{
			if (!validRow())
			{
				// ignore op
				return;
			}
			else if (d_rowStats[d_bufPos] == 1)
			{
				// ignore op on deleted row
				return;
			}
			else
			{
				// The first update on a row copies every fetched value, so columns not updated
				// keep their fetched values. d_colStats marks which columns were set.
				if (d_updateBuf == null)
				{
					int numCols = d_cis.getCount();

					d_updateBuf = new Object[numCols];
					d_colStats = new boolean[numCols];

					for (int i = 0; i < numCols; i++)
					{
						d_updateBuf[i] = d_fetchBuf[d_bufPos][i];
					}
				}
				d_updateBuf[colIdx - 1] = val;
				d_colStats[colIdx - 1] = true;
			}
		}
		else
		{
			// After insertRow, the next value starts a fresh row, so the earlier values are nulled
			// first.
			if (d_insertComplete)
			{
				// Previous insert finished.  Clear out the buffer for a new set of inserts.
				d_insertComplete = false;
				for(int i = 0; i < d_insertBuf.length; i++)
				{
					d_insertBuf[i] = null;
				}
			}
			d_insertBuf[colIdx - 1] = val;
			d_colStats[colIdx - 1] = true;
		}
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

		Object val = null;

		// Lookup order is: insert buffer if present, then update buffer, then fetched row.
		if (d_insertBuf == null)
		{
			if (d_updateBuf == null)
			{
				if (validRow())
				{
					// Only one stream can be open at a time; close any open stream first
					closeStream();

					val = d_fetchBuf[d_bufPos][colIdx - 1];

					// For a long-data column, a null fetched value may only mean the data was not
					// sent inline. It is then read through a stream opened on the server row.
					if (val == null)
					{
						// possibly a long data value
						ColumnInfo colInfo = d_cis.getItem(colIdx - 1);
						if (colInfo.hasLongData())
						{
							// setPosition expects a 1-based row number so add 1...
							setPosition(d_bufPos + 1);

							val = d_curStream = new LongDataInputStream(d_lnaStmt, (short)colIdx, colInfo.getBindType());

							try
							{
								// A stream that reports null yields null. The stream stays in
								// d_curStream until the next getObject or close.
								if (((LongDataInputStream)d_curStream).isNull())
								{
									val = null;
								}
							}
							catch (IOException e)
							{
								throw new SQLException(e.toString());
							}
						}
					}
				}
			}
			else
			{
				val = d_updateBuf[colIdx - 1];
			}
		}
		else
		{
			val = d_insertBuf[colIdx - 1];
		}
		
		return val;
	}

	/* FetchReader Methods */

	/**
	 * @see com.altevio.jdbc.lna.FetchReader#readFrom(com.altevio.jdbc.lna.LNAResponse)
	 */
	public void readFrom(LNAResponse resp)
	throws IOException
	{
		// Both flags are reset for every response.
		d_overlapOffset = 0;
		d_bufferValid = true;

		int columnCount = d_cis.getCount();

		int rowsReturned = resp.readInt();

		// Two header ints follow the row count. They are read only to keep the response aligned.
		resp.readInt();
		resp.readInt();

		// When no rows or no columns arrive, the buffer is marked invalid. The previous rows,
		// bookmarks and d_bufCount are left as they were.
		if (rowsReturned == 0 || columnCount == 0)
		{
			d_bufferValid = false;
			return;
		}

		d_bufCount = 0;

		// Check all buffers for correct size before doing any fetch ops:
		if (d_tmpBookmarks == null || d_tmpBookmarks.length != d_nextFetchSize)
		{
			d_tmpBookmarks = new int[d_nextFetchSize];
		}
		if (d_rowStats == null || d_rowStats.length != d_nextFetchSize)
		{
			d_rowStats = new short[d_nextFetchSize];
		}
		if (d_fetchBuf == null || d_fetchBuf.length != d_nextFetchSize || d_fetchBuf[0].length != columnCount)
		{
			d_fetchBuf = new Object[d_nextFetchSize][columnCount];
		}

		// Read in all the status codes first:
		for (int i = 0; i < d_nextFetchSize; i++)
		{
			d_rowStats[i] = resp.readShort();
		}

		if (rowsReturned > 0)
		{
			// Now read in the data:
			for (int i = 0; i < rowsReturned; i++)
			{
				// Rows with status 3 (NOROW) or 5 (ERROR) carry no data or bookmark in the
				// response. Their d_tmpBookmarks entry keeps its previous value.
				if (d_rowStats[i] == 3 || d_rowStats[i] == 5)
				{
					// Null out rows with no data or with errors.
					for (int col = 0; col < columnCount; col++)
					{
						d_fetchBuf[i][col] = null;
					}

					// Rows with errors still count as buffered rows
					if (d_rowStats[i] == 5)
					{
						d_bufCount++;
					}
					continue;
				}

				// Skip one int, then read the row's bookmark into the scratch bookmarks array:
				resp.readInt();
				d_tmpBookmarks[i] = resp.readInt();

				for (int j = 0; j < columnCount; j++)
				{
					d_fetchBuf[i][j] = d_cis.getItem(j).readValueFrom(resp);
				}

				d_bufCount++;
			}
		}

		// Check if the fetch overlapped the old bookmark list or not:
		if (resp.getReturnCode() == 1 && d_rowBookmarks != null)
		{
			boolean found = false;
			int bkmkPos = 0;

			for (int i = 0; i < d_rowBookmarks.length && !found; i++)
			{
				for (bkmkPos = rowsReturned - 1; (bkmkPos >= 0) && (!found); )
				{
					if (d_rowBookmarks[i] == d_tmpBookmarks[bkmkPos])
					{
						found = true;
					}
					else
					{
						bkmkPos--;
					}
				}
			}

			if (found)
			{
				d_overlapOffset = rowsReturned - bkmkPos;
			}
		}

		// Update bookmark array to fetched bookmarks:
		int[] tmpBkmks = d_rowBookmarks;

		d_rowBookmarks = d_tmpBookmarks;
		d_tmpBookmarks = tmpBkmks;

		d_fetchSize = d_nextFetchSize;
	}

	/**
	 * Not implemented.
	 */
	public void readFrom(LNAResponse resp, ColumnInfoSet cis)
	throws IOException
	{
		throw new IOException(LocalStrings.ERR_NOT_IMPL);
	}

	/**
	 * Debugging method.
	 */
	@SuppressWarnings("unused")
	private void printRowStatus()
	{
		for(int i = 0; i < d_fetchSize; i++)
		{
			switch (d_rowStats[i])
			{
			case 3:
				Debug.println("NOROW");
				break;
				
			case 2:
				Debug.println("UPDATED");
				break;
				
			case 1:
				Debug.println("DELETED");
				break;
				
			case 4:
				Debug.println("ADDED");
				break;
				
			case 5:
				Debug.println("ERROR");
				break;
				
			case 0:
				Debug.println("[" + d_rowBookmarks[i] + "]" + "SUCCESS:" + ((Integer)d_fetchBuf[i][0]).intValue());
				break;
			}
		}
	}

	/**
	 * Position the server cursor on the given row of the fetch buffer.
	 * 
	 * @param pos 1-based row number in the fetch buffer
	 */
	protected abstract void setPosition(int pos)
	throws SQLException;

	protected boolean validRow()
	{
		// Positive and negative row numbers count as on a row. 0, Integer.MIN_VALUE and
		// Integer.MAX_VALUE count as off-row positions.
		return (d_curRow >= 1 && d_curRow < Integer.MAX_VALUE) || (d_curRow <= -1 && d_curRow > Integer.MIN_VALUE);
	}

	protected void cancelInsert()
	{
		d_insertBuf = null;
	}

	private void closeStream()
	{
		if (d_curStream != null)
		{
			try
			{
				d_curStream.close();
			}
			catch (IOException e)
			{
				// A failed close is ignored because the stream is discarded anyway.
				;
			}
			d_curStream = null;
		}
	}

	/**
	 * Create the ParamInfoSet for DAE updates and adds...
	 * 
	 * @param fetchBuf  fetch buffer containing the row information
	 * @param useColMap map of the columns to use (if null, use all)
	 */
	public ParamInfoSet createDaeParamInfoSet(Object[] fetchBuf, boolean[] useColMap)
	{
		ParamInfoSet pis = new ParamInfoSet();
		ColumnInfo   ci = null;
		Object       val = null;
		short        paramNo = 0;

		// Parameter numbers count only long-data columns with a non-null value, starting at 1. For
		// example, if only columns 1 and 3 qualify, they become parameters 1 and 2.
		for (int i = 0; i < d_cis.getCount(); i++)
		{
			ci = d_cis.getItem(i);

			if (ci.hasLongData())
			{
				val = fetchBuf[i];

				if (val != null)
				{
					paramNo++; // paramNo is 1-based...

					// Columns with no update flag in useColMap are sent with length -6. Flagged
					// columns, or all columns when the map is null, are sent as data-at-exec.
					pis.addParamDesc(ci, paramNo, (short) 1, val,
							 (useColMap != null && !useColMap[i])
							   ? (-6)
							   : (LNAConstants.SQL_LEN_DATA_AT_EXEC(8192)));
				}
			}
		}

		return pis;
	}

	/**
	 * Free all the buffers held by this cache.
	 */
	private void freeBuffers()
	{
		d_fetchBuf = null;
		d_rowStats = null;
		d_rowBookmarks = null;
		d_tmpBookmarks = null;
		d_insertBuf = null;
		d_updateBuf = null;
		d_colStats = null;
	}
}
