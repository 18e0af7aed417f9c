package com.altevio.jdbc.lna;

import com.altevio.jdbc.common.Debug;
import com.altevio.jdbc.common.LocalStrings;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

/**
 * Holds one fetched rowset along with per-row status codes: 0 success, 1 deleted, 2 updated, 3 no
 * row, 5 error. It also holds separate insert and update buffers that mask the fetched values.
 */
public abstract class AbstractScrollableCache implements ResultCache, FetchReader
{
	protected static final int		MAX_FETCH_SIZE	 	= 1000;
	protected static final int		DEFAULT_FETCH_SIZE	= 10;
	protected static final int		BUF_START			= 0;
	
	protected LNAStatement			d_lnaStmt;
	protected ColumnInfoSet			d_cis;
	protected boolean				d_isClosed;
	protected int					d_fetchSize;
	protected Object[][]			d_fetchBuf;
	protected short[]				d_rowStats;
	protected int					d_bufPos;
	protected int					d_bufCount;
	protected int					d_curBkmk = -1;
	protected int					d_curRow;
	protected InputStream			d_curStream;
	
	protected boolean				d_updateable;
	
	protected int[]					d_rowBookmarks;
	protected int					d_nextFetchSize;
	private int[]					d_tmpBookmarks;
	
	protected int					d_overlapOffset;
	protected boolean				d_bufferValid;
	
			
	/**
	 * Expose the concept of an insert and update buffer.  These are convenience
	 * objects used to provide easy manipulation of inserted or updated row data.
	 */
	protected Object[]				d_insertBuf;
	protected Object[]				d_updateBuf;
	/**
	 * An array used to flag a column as having been set during a call to an update
	 * method (updateBoolean, updateObject, updateNull, etc).  
	 */
	protected boolean[]				d_colStats;
	/**
	 * Set once insertRow has run; the next update on the insert row clears
	 * the insert buffer.
	 */
	private boolean					d_insertComplete;
	
	public AbstractScrollableCache(LNAStatement stmt, ColumnInfoSet cis, boolean updateable)
	{
		d_lnaStmt = stmt;
		d_cis = cis;
		// The cache starts closed until a subclass's open() runs.
		d_isClosed = true;
		d_fetchSize = d_lnaStmt.getStmtOpts().getRowSetSize();
		d_updateable = updateable;
		d_rowStats = new short[d_fetchSize];
	}
	
	public		abstract	void open() throws java.sql.SQLException;
	
	
	public synchronized void close() throws java.sql.SQLException
	{
		// A second close is a no-op. The statement is freed with option 0.
		if (!d_isClosed)
		{
			d_isClosed = true;
			closeStream();
			freeBuffers();
			d_curRow = 0;
			d_lnaStmt.freeStmt(LNAConstants.SQL_CLOSE);
		}
	}
	
	public final boolean isClosed()
	{
		return d_isClosed;
	}

	public int getFetchDirection() throws java.sql.SQLException
	{
		return java.sql.ResultSet.FETCH_UNKNOWN;
	}
	
	public void setFetchDirection(int direction) throws java.sql.SQLException
	{
		// The fetch direction is not supported; any value is ignored.
	}
	
	public int getFetchSize() throws java.sql.SQLException
	{
		return d_nextFetchSize;
	}
	
	public synchronized void setFetchSize(int rows) throws java.sql.SQLException
	{
		// Values of zero or below become 10, 1 becomes 2, and anything above 1000 is capped. For
		// example, 5000 becomes 1000.
		if (rows <= 0)
			rows = DEFAULT_FETCH_SIZE;
		else if (rows == 1)
			rows = 2;
		else if (rows > MAX_FETCH_SIZE)
			rows = MAX_FETCH_SIZE;

		d_lnaStmt.getStmtOpts().setRowSetSize(rows);
		d_nextFetchSize = rows;
	}
	
	protected final void checkRowError() throws java.sql.SQLException
	{
		// 5 = row error
		if (d_rowStats[d_bufPos] == 5)
		{
			// Status 5 at the current position throws the statement's pending errors.
			throw d_lnaStmt.getErrors(false);
		}
	}
	
	protected final boolean checkRowError(boolean met) throws java.sql.SQLException
	{
		if (met)
		{
			checkRowError();
		}
		
		// Returns met unchanged so that a positioning result can be passed straight through.
		return met;	
	}

	public int getRow() throws java.sql.SQLException
	{
		throw new SQLException(LocalStrings.ERR_SQL_OP_NOT_SUPPORTED);
	}

	public boolean isRow(int row) throws java.sql.SQLException
	{
		return false;
	}

	public boolean absolute(int row) throws java.sql.SQLException
	{
		return false;
	}	

	public boolean relative(int rows, boolean fromCurrent) throws java.sql.SQLException
	{
		return false;
	}	

	/***************************************************
	 * Updatable result set support
	 ***************************************************/

	public void moveToCurrentRow() throws java.sql.SQLException
	{
		if (!d_updateable)
		{
			throw new SQLException(LocalStrings.ERR_SQL_RESULTSET_NOT_UPDATABLE);
		}

		cancelInsert();
	}

	public void moveToInsertRow() throws java.sql.SQLException
	{
		if (!d_updateable)
		{
			throw new SQLException(LocalStrings.ERR_SQL_RESULTSET_NOT_UPDATABLE);
		}

		// Calling this again keeps the values already entered. Pending updates to the current row
		// are dropped.
		if (d_insertBuf == null)
		{
			// Start a fresh insert row
			d_updateBuf = null;
			d_colStats = new boolean[d_cis.getCount()];
			d_insertBuf = new Object[d_cis.getCount()];
			d_insertComplete = false;
		}
	}

	public void insertRow() throws java.sql.SQLException
	{
		if (!d_updateable)
		{
			throw new SQLException(LocalStrings.ERR_SQL_RESULTSET_NOT_UPDATABLE);
		}
		if (d_insertBuf == null)
		{
			throw new SQLException(LocalStrings.ERR_SQL_NOT_ON_INSERT_ROW);
		}

		// Row 1 is passed for the add operation. The insert buffer is kept so that the row can be
		// reused after d_insertComplete is set.
		ParamInfoSet paramSet = createDaeParamInfoSet(d_insertBuf, d_colStats);
		d_rowStats[d_bufPos] = d_lnaStmt.setPos((short)1, 
												LNAConstants.SQL_ADD,			// add
												LNAConstants.SQL_LOCK_NO_CHANGE, 			// Lock Bias
												d_cis,
												paramSet, 			// Param Set
												d_rowStats,
												d_insertBuf,
												d_colStats);
		d_insertComplete = true;
		// A set that was empty now has a row: stand before the first, so that a move fetches it.
		if (d_curRow == 0)
			d_curRow = Integer.MIN_VALUE;
	}
	

	public void updateRow() throws java.sql.SQLException
	{
		if (!d_updateable)
		{
			throw new SQLException(LocalStrings.ERR_SQL_RESULTSET_NOT_UPDATABLE);
		}
		
		// A row that is not valid, or one with no pending changes, returns without error. The
		// validity check runs before the insert-row check.
		if (!validRow())
		{
			// Do nothing
			return;
		}

		if (d_insertBuf != null)
		{
			throw new SQLException(LocalStrings.ERR_SQL_NOT_ON_CURRENT_ROW);
		}
		
		if (d_updateBuf == null)
		{
			// Do nothing
			return;
		}
		
		ParamInfoSet paramSet = createDaeParamInfoSet(d_updateBuf, d_colStats);
		// setPos row numbers are 1-based, so buffer position 0 is row 1.
		d_rowStats[d_bufPos] = d_lnaStmt.setPos((short)(d_bufPos + 1),
												LNAConstants.SQL_UPDATE,			// update
												LNAConstants.SQL_LOCK_NO_CHANGE, 			// Lock Bias
												d_cis,
												paramSet, 		// Param Set
												d_rowStats,
												d_updateBuf,
												d_colStats);
		
		// 0 = success, 2 = updated
		if (d_rowStats[d_bufPos] == 0
			|| d_rowStats[d_bufPos] == 2)
		{
			// Set updated object in fetch buffer to the update buffer
			d_fetchBuf[d_bufPos] = d_updateBuf;
			refreshRow();
		}
				
		// The changes are discarded even when the update fails.
		d_updateBuf = null;
		d_colStats = null;
	}
	
	public void deleteRow() throws java.sql.SQLException
	{
		if (!d_updateable)
		{
			throw new SQLException(LocalStrings.ERR_SQL_RESULTSET_NOT_UPDATABLE);
		}
		if (!validRow())
		{
			throw new SQLException(LocalStrings.ERR_SQL_INVALID_CURRENT_POSITION);
		}
		
		if (d_insertBuf != null)
		{
			throw new SQLException(LocalStrings.ERR_SQL_NOT_ON_CURRENT_ROW);
		}
		
		if (d_bufCount == 0)
		{
			// Do nothing
			return;
		}
		// No param set, buffer or column stats are needed to delete.
		d_rowStats[d_bufPos] = d_lnaStmt.setPos((short)(d_bufPos + 1),	// rows are 1-based
												LNAConstants.SQL_DELETE,				// delete
												LNAConstants.SQL_LOCK_NO_CHANGE, 				// Lock Bias
												d_cis,
												null, 					// Param Set
												d_rowStats,
												null,
												null);

	}
	
	public void refreshRow() throws java.sql.SQLException
	{
		if (!d_updateable)
		{
			throw new SQLException(LocalStrings.ERR_SQL_RESULTSET_NOT_UPDATABLE);
		}
		if (d_insertBuf != null)
		{
			throw new SQLException(LocalStrings.ERR_SQL_NOT_ON_CURRENT_ROW);
		}
		if (!validRow())
		{
			return;
		}
		if (d_bufCount == 0)
		{
			// Do nothing
			return;
		}

		// No param set, buffer or column stats are needed to refresh.
		d_rowStats[d_bufPos] = d_lnaStmt.setPos((short)(d_bufPos + 1),	// rows are 1-based
												LNAConstants.SQL_REFRESH,				// refresh
												LNAConstants.SQL_LOCK_NO_CHANGE,
												d_cis,
												null, 					// Param Set
												d_rowStats,
												null,
												null);			
		// Kill any update changes that exist
		d_updateBuf = null;
		d_colStats = null;
	}

	public void cancelRowUpdates() throws java.sql.SQLException
	{
		if (!d_updateable)
		{
			throw new SQLException(LocalStrings.ERR_SQL_RESULTSET_NOT_UPDATABLE);
		}
		if (d_insertBuf != null)
		{
			throw new SQLException(LocalStrings.ERR_SQL_NOT_ON_CURRENT_ROW);
		}
		
		d_updateBuf = null;
		d_colStats = null;
	}
	
	public abstract short getRowStatus() throws java.sql.SQLException;

	public void updateObject(int columnIndex, Object x) throws java.sql.SQLException
	{
		if (!d_updateable)
		{
			throw new SQLException(LocalStrings.ERR_SQL_RESULTSET_NOT_UPDATABLE);
		}
		
		if (columnIndex < 1 || columnIndex > d_cis.getCount())
		{
			throw new SQLException(LocalStrings.ERR_SQL_INVALID_COL_NUM, "S1002", 0);
		}
		
		if (d_insertBuf == null)
		{
			if (!validRow())
			{
				// Do nothing
				return;
			}
			
			// Updates to a row with status 1 are silently ignored.
			if (d_rowStats[d_bufPos] == 1)
			{
				// A deleted row is not updated.
				return;
			}
			
			// The first update copies the current fetched row so that unchanged columns keep their
			// values. d_colStats records which columns were set.
			if (d_updateBuf == null)
			{
				// Create the update buffer for the first column
				int itemCount = d_cis.getCount(); 
				d_updateBuf = new Object[itemCount];
				d_colStats = new boolean[itemCount];
				// Initialize updateBuf with values in fetchBuf
				for (int i=0; i < itemCount; i++)
					d_updateBuf[i] = d_fetchBuf[d_bufPos][i];
			}
			d_updateBuf[columnIndex-1] = x;
			d_colStats[columnIndex-1] = true;
		}
		else
		{
			// The first update after insertRow clears the previous row's values.
			if (d_insertComplete)
			{
				d_insertComplete = false;
				
				// Clear the values left over from the previous insert.
				for (int i = 0; i < d_insertBuf.length; i++)
					d_insertBuf[i] = null;
			}

			d_insertBuf[columnIndex-1] = x;
			d_colStats[columnIndex-1] = true;
		}
	}
	
	public Object getObject(int columnIndex) throws java.sql.SQLException
	{
		if (columnIndex < 1 || columnIndex > d_cis.getCount())
		{
			throw new SQLException(LocalStrings.ERR_SQL_INVALID_COL_NUM, "S1002",0);
		}
		
		Object obj = null;
		
		// Precedence is insert buffer first, then pending update buffer, then fetched row.
		if (d_insertBuf == null)
		{
			if (d_updateBuf == null)
			{
				if (!validRow())
				{
					// Not on a valid row: return null.
					;
				}
				else
				{
					// Reading any column closes the previous long-data stream, so at most one
					// stays open.
					closeStream();
				
					obj = d_fetchBuf[d_bufPos][columnIndex-1];
					// A null long-data column holds no data yet. The cursor is positioned on row
					// d_bufPos + 1, which is 1-based, and a stream is returned unless the column
					// is SQL NULL.
					if (obj == null)
					{
						ColumnInfo ci = d_cis.getItem(columnIndex-1);
						if (ci.hasLongData())
						{
							setPosition(d_bufPos + 1);
						
							obj = d_curStream = new LongDataInputStream(d_lnaStmt, (short)columnIndex, ci.getBindType());
						
							try
							{
								// Get null blob/clob data
								if (((LongDataInputStream)d_curStream).isNull())
								{
									obj = null;
								}
							}
							catch (IOException ex)
							{
								throw new SQLException(ex.toString());
							}						
						}
					}
				}
			}
			else
			{
				obj = d_updateBuf[columnIndex - 1];
			}
		}
		else
		{
			obj = d_insertBuf[columnIndex - 1];
		}
		
		return obj;
	}
	
	public void readFrom(LNAResponse response) throws IOException
	{		
		d_overlapOffset = 0;
		d_bufferValid = true;
		int colCnt = d_cis.getCount();
		// Only the first int, the row count, is used. The next two are read only to advance the
		// response. An empty response leaves the old buffers in place, marked invalid.
		int rc = response.readInt();	// total num returned
		response.readInt();
		response.readInt();
		
		if (rc == 0 || colCnt == 0)
		{
			d_bufferValid = false;
			return;
		}

		// Buffer count isn't known until row statuses are inspected
		d_bufCount = 0;

		// Reset temp bookmark buffer
		if (d_tmpBookmarks == null || d_tmpBookmarks.length != d_nextFetchSize)
		{
			d_tmpBookmarks = new int[d_nextFetchSize];
		}

		// Reset row statuses
		if (d_rowStats == null || d_rowStats.length != d_nextFetchSize)
		{
			d_rowStats = new short[d_nextFetchSize];	
		}

		// Reallocate the fetch buffer when its shape has changed
		if (d_fetchBuf == null 
			|| d_fetchBuf.length != d_nextFetchSize
			|| d_fetchBuf[0].length != colCnt)
		{
			d_fetchBuf = new Object[d_nextFetchSize][colCnt];
		}
			
		// Read row statuses
		for (int i=0; i < d_nextFetchSize; i++)
		{
			d_rowStats[i] = response.readShort();
		}

		if (rc > 0)
		{
			// Rows with status 3 or 5 carry no data, so their buffer row is nulled. Error rows
			// still count toward d_bufCount and missing rows do not. Statuses 0,3,5,0 give a count
			// of 3.
			for (int row=0; row < rc; row++)
			{
				// Row data is sent only for rows that are neither missing (3) nor in error (5)
				if (d_rowStats[row] != 3 && d_rowStats[row] != 5)
				{
					response.readInt();
				
					d_tmpBookmarks[row] = response.readInt();
					
					for (int col=0; col < colCnt; col++)
					{
						d_fetchBuf[row][col] = d_cis.getItem(col).readValueFrom(response);
					}
					d_bufCount++;
				}
				else
				{
					// Null out old fetch buffer row
					for (int col=0; col < colCnt; col++)
					{
						d_fetchBuf[row][col] = null;
					}
					
					if (d_rowStats[row] == 5)
						d_bufCount++;
				}
			}
		}
		
		if (response.getReturnCode() == LNAConstants.LNA_Warning && d_rowBookmarks != null)
		{
			// Returns the previous bookmarks in index order and the new ones from the end,
			// stopping at the first match. The offset is rc minus the matching new index. With rc
			// 10 and a match at j 7, the offset is 3.
			boolean isOverlapped = false;
			int i = 0, j = 0;

			while (i < d_rowBookmarks.length && !isOverlapped)
			{
				j = rc-1;
				while (j >= 0 && !isOverlapped)
				{
					if (d_rowBookmarks[i] == d_tmpBookmarks[j])
						isOverlapped = true;
					else
						j--;
				}	
				i++;
			}

			if (isOverlapped)
				d_overlapOffset = rc - j;
		}

		//swap buffers
		int[] tmpBkmks = d_rowBookmarks;
		// The old bookmark array becomes the next temporary buffer. If it is null or the wrong
		// size, it is reallocated on the next read.
		d_rowBookmarks = d_tmpBookmarks;
		d_tmpBookmarks = tmpBkmks;

		// Set fetch size to new value
		d_fetchSize = d_nextFetchSize;
	}

	public void readFrom (LNAResponse response, ColumnInfoSet columnInfoSet) throws IOException
	{
		throw new IOException(LocalStrings.ERR_NOT_IMPL);
	}
	
	private void printRowStatus() 
	{
		for (int i = 0; i < d_fetchSize; i++)
		{
			switch (d_rowStats[i]) 
			{
				case 0:
					// Assumes column 0 holds an Integer. Any other type throws ClassCastException.
					Debug.println("["+ d_rowBookmarks[i] +"]" + "SUCCESS:" + ((Integer)d_fetchBuf[i][0]).intValue());
					break;
				case 1:
					Debug.println("DELETED");
					break;
				case 5:
					Debug.println("ERROR");
					break;
				case 2:
					Debug.println("UPDATED");
					break;
				case 3:
					Debug.println("NOROW");
					break;
				case 4:
					Debug.println("ADDED");
					break;
			}
		}
	}

	protected abstract void setPosition(int pos)
		throws java.sql.SQLException;

	protected boolean validRow()
	{
		// Negative current row is valid
		return (d_curRow >= 1 && d_curRow < Integer.MAX_VALUE)
				|| (d_curRow <= -1 && d_curRow > Integer.MIN_VALUE);
	}

	protected void cancelInsert()
	{
		d_insertBuf = null;
	}
	
	/**
	 * Closes the stream opened for a long data column, if any.
	 */ 
	private void closeStream()
	{
		if (d_curStream != null)
		{
			try
			{
				d_curStream.close();
			}
			catch (IOException ex)
			{
				// ignored
			}
			
			d_curStream = null;
		}
	}
	
	public ParamInfoSet createDaeParamInfoSet(Object[] updateBuf, boolean[] colStats) 
	{
		ParamInfoSet paramSet = new ParamInfoSet();
		int param = 0;
		
		for (int i = 0; i < d_cis.getCount(); i++)
		{
			ColumnInfo	ci = d_cis.getItem(i);
			
			if (ci.hasLongData() && updateBuf[i] != null && colStats != null)
			{
				if (colStats[i] == true) 
				{
					// Only changed, non-null long-data columns become parameters, numbered from 1
					// in column order. When colStats is null, the set is empty.
					param++;

					// Long data is sent at execution time
					paramSet.addParamDesc(ci, (short)param, (short)1, updateBuf[i],
						LNAConstants.SQL_LEN_DATA_AT_EXEC(24576));
					
				}
			}
		}
		
		return paramSet;
	}
	
	private void freeBuffers()
	{
		d_fetchBuf = null;
		d_rowStats = null;
		d_rowBookmarks = null;
		d_tmpBookmarks = null;
		d_updateBuf = null;
		d_insertBuf = null;  
		d_colStats = null;
	}
}
