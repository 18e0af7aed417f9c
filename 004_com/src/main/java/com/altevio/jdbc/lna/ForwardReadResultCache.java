/*
 * A forward-only, read-only row cache over a statement's result. open fetches the first rowset
 * through extendedFetch, which passes this object as the FetchReader, so readFrom fills d_fetchBuf
 * and d_rowStats. relative(1, true) steps through the buffer and fetches the next rowset when a
 * full buffer runs out. getObject returns the current row's values; for a null entry in a
 * long-data column it positions the server cursor and returns a LongDataInputStream. The expected
 * order of calls is open, relative, getObject, close. Scrolling, absolute moves, direction changes
 * and every update method throw SQLException.
 */
package com.altevio.jdbc.lna;

import com.altevio.jdbc.common.Debug;
import com.altevio.jdbc.common.LocalStrings;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

public class ForwardReadResultCache
   implements ResultCache, FetchReader
{
   // Manifest constants

   protected static final int MAX_FETCH_SIZE     = 1000;
   /**
    * Used by setFetchSize for a size of zero or less; MAX_FETCH_SIZE caps the other end.
    */
   protected static final int DEFAULT_FETCH_SIZE = 10;

   /**
    * Row offset added in checkBuffers; at 0 a buffer holds exactly d_fetchSize rows.
    */
   protected static final int BUF_START = 0;

   // Transient properties

   protected LNAStatement d_lnaStmt;
   protected ColumnInfoSet d_cis;
   protected boolean d_isClosed;
   /**
    * Size of the rowset now held. It takes the value of d_nextFetchSize only when readFrom stores
    * rows, so a new fetch size applies from the next fetch.
    */
   protected int d_fetchSize;
   protected int d_nextFetchSize;
   protected Object d_fetchBuf[][];
   /**
    * One status per requested row slot. Status 3 marks no row and status 5 an error, as readFrom
    * and checkRowError treat them.
    */
   protected short[] d_rowStats;
   /**
    * Index of the current row in d_fetchBuf; readFrom resets it to 0 on every fetch.
    */
   protected int d_bufPos;
   /**
    * Rows a caller can step onto: rows with data plus rows with status 5, but not rows with status
    * 3.
    */
   protected int d_bufCount;
   /**
    * Cursor state. Integer.MIN_VALUE means before the first row, 0 an empty or closed result,
    * Integer.MAX_VALUE after the last row; any other value is the 1-based row number.
    */
   protected int d_curRow;
   protected boolean d_isLast;
   protected InputStream d_curStream;
   private boolean d_dropOnClose;

   ///////////////////////////////////////////////////////////////////////

   public ForwardReadResultCache(LNAStatement stmt, ColumnInfoSet cis)
   {
      this(stmt, cis, false);
   }


   public ForwardReadResultCache(LNAStatement stmt,
                                 ColumnInfoSet cis,
                                 boolean dropOnClose)
   {
      d_lnaStmt = stmt;
      d_cis = cis;
      // Starts closed so that open performs the first fetch. The fetch size comes from the
      // statement's row-set option.
      d_isClosed = true;
      d_fetchSize = d_lnaStmt.getStmtOpts().getRowSetSize();
      d_nextFetchSize = d_fetchSize;
      d_dropOnClose = dropOnClose;
   }

   ///////////////////////////////////////////////////////////////////////

   protected void finalize()
      throws Throwable
   {
      close();
   }

   ///////////////////////////////////////////////////////////////////////

   public synchronized void open()
      throws SQLException
   {
      if (d_isClosed)
      {
         d_isClosed = false;
         // The fetch has to come before d_curRow is set, because the starting state depends on
         // whether the first rowset had rows.
         doFetch();
         d_isLast = false;
         // Example: an empty first rowset sets d_curRow to 0, so relative returns false at once;
         // any rows set it to MIN_VALUE, so the first relative lands on row 1.
         d_curRow = (d_bufCount > 0 ? Integer.MIN_VALUE : 0);
      }
   }

   ///////////////////////////////////////////////////////////////////////

   public synchronized void close()
      throws SQLException
   {
      if (!d_isClosed)
      {
         // The cache is marked closed first, so a second close, including the one from finalize,
         // does nothing.
         d_isClosed = true;
         closeStream();
         freeBuffers();
         d_curRow = 0;
         // dropOnClose chooses between closing the statement and only freeing it with SQL_CLOSE.
         // The two-argument constructor always passes false.
         if (d_dropOnClose)
            d_lnaStmt.close();
         else
            d_lnaStmt.freeStmt(LNAConstants.SQL_CLOSE);
      }
   }

   ///////////////////////////////////////////////////////////////////////

   public final boolean isClosed()
   {
      return d_isClosed;
   }

   ///////////////////////////////////////////////////////////////////////

   public int getFetchDirection()
      throws SQLException
   {
      // forward only
      return FETCH_FORWARD;
   }

   /////////////////////////////////////////////////////////////////////////

   public void setFetchDirection(int direction)
      throws SQLException
   {
      throw new SQLException(
         LocalStrings.ERR_SQL_INCORRECT_CURSOR_TYPE);
   }

   ///////////////////////////////////////////////////////////////////////

   public int getFetchSize()
      throws SQLException
   {
      return d_nextFetchSize;
   }

   ///////////////////////////////////////////////////////////////////////

   public synchronized void setFetchSize(int size)
      throws SQLException
   {
      // Clamps the size. Example: 0 or -3 becomes 10, and 5000 becomes 1000. The statement's
      // row-set size is updated before the cached value, and the current buffer keeps its old
      // size.
      if (size <= 0)
         size = DEFAULT_FETCH_SIZE;
      else if (size > MAX_FETCH_SIZE)
         size = MAX_FETCH_SIZE;
      d_lnaStmt.getStmtOpts().setRowSetSize(size);
      d_nextFetchSize = size;
   }

   //-------------------------------------------------------------------

   protected final void checkRowError()
      throws SQLException
   {
      // row status 5: error
      if (d_rowStats[d_bufPos] == 5)
      {
         // Thrown when the row just stepped onto has status 5.
         throw d_lnaStmt.getErrors(false);
      }
   }

   protected final boolean checkRowError(boolean success)
      throws SQLException
   {
      // Checks only after a successful move and returns the flag unchanged, so callers can wrap a
      // move's result.
      if (success)
         checkRowError();
      return success;
   }

   ///////////////////////////////////////////////////////////////////////

   public int getRow()
      throws SQLException
   {
      return d_lnaStmt.getStmtOpts().getRowNumber();
   }

   ///////////////////////////////////////////////////////////////////////

   public boolean isRow(int row)
      throws SQLException
   {
      throw new SQLException(
                   LocalStrings.ERR_SQL_INCORRECT_CURSOR_TYPE);
   }

   ///////////////////////////////////////////////////////////////////////

   public boolean absolute(int num)
      throws SQLException
   {
      throw new SQLException(
                   LocalStrings.ERR_SQL_INCORRECT_CURSOR_TYPE);
   }

   ///////////////////////////////////////////////////////////////////////

   public synchronized boolean relative(int num, boolean fWrite)
      throws SQLException
   {
      // Only a one-row forward step with fWrite set is supported; any other combination throws.
      if (num == 1 && fWrite)
      {
         // Past the end or on an empty result, every further step returns false without fetching.
         if (d_curRow == Integer.MAX_VALUE)
            return false;
         else if (d_curRow == 0)
            return false;
         else if (d_bufCount == 0)
            return false;
         else if (d_curRow == Integer.MIN_VALUE)
         {
            d_curRow = 1;
            d_bufPos = 0;
            checkRowError();
            return true;
         }
         else if (d_bufPos + 1 < d_bufCount)
         {
            ++d_bufPos;
            ++d_curRow;
            checkRowError();
            return true;
         }
         else if (d_bufPos + 1 == d_bufCount)
         {
            // A full buffer may mean more rows remain, so another fetch is made; a partial buffer
            // means the result is used up. Example with fetch size 10 and 23 rows: buffers of 10,
            // 10 and 3 rows, and after row 23 the count 3 differs from 10, so no further fetch is
            // made.
            if (d_bufCount == d_fetchSize)
            {
               doFetch();
               if (d_bufCount == 0)
               {
                  d_curRow = Integer.MAX_VALUE;
                  return false;
               }
               else
               {
                  // readFrom reset d_bufPos to 0, so the first row of the new buffer is now
                  // current.
                  ++d_curRow;
                  checkRowError();
                  return true;
               }
            }
            else
            {
               d_curRow = Integer.MAX_VALUE;
               d_bufCount = 0;
               d_bufPos = 0;
               return false;
            }
         }
         else
            return false;
      }
      else
      {
         throw new SQLException(
                      LocalStrings.ERR_SQL_INCORRECT_CURSOR_TYPE);
      }
   }

   ///////////////////////////////////////////////////////////////////////

   public void moveToCurrentRow()
      throws SQLException
   {
      throw new SQLException(LocalStrings.ERR_SQL_RESULTSET_NOT_UPDATABLE);
   }

   ///////////////////////////////////////////////////////////////////////

   public void moveToInsertRow()
      throws SQLException
   {
      throw new SQLException(LocalStrings.ERR_SQL_RESULTSET_NOT_UPDATABLE);
   }

   ///////////////////////////////////////////////////////////////////////

   public void insertRow()
      throws SQLException
   {
      throw new SQLException(LocalStrings.ERR_SQL_RESULTSET_NOT_UPDATABLE);
   }

   ///////////////////////////////////////////////////////////////////////

   public void updateRow()
      throws SQLException
   {
      throw new SQLException(LocalStrings.ERR_SQL_RESULTSET_NOT_UPDATABLE);
   }

   ///////////////////////////////////////////////////////////////////////

   public void deleteRow()
      throws SQLException
   {
      throw new SQLException(LocalStrings.ERR_SQL_RESULTSET_NOT_UPDATABLE);
   }

   ///////////////////////////////////////////////////////////////////////

   public void refreshRow()
      throws SQLException
   {
      throw new SQLException(LocalStrings.ERR_SQL_RESULTSET_NOT_UPDATABLE);
   }

   ///////////////////////////////////////////////////////////////////////

   public void cancelRowUpdates()
      throws SQLException
   {
      throw new SQLException(LocalStrings.ERR_SQL_RESULTSET_NOT_UPDATABLE);
   }

   ///////////////////////////////////////////////////////////////////////

   public short getRowStatus()
      throws SQLException
   {
      // 0 on a valid row, otherwise 3, the status readFrom treats as no row.
      return validRow() ? (short)0 : (short)3;
   }

   ///////////////////////////////////////////////////////////////////////

   public Object getObject(int col)
      throws SQLException
   {
      // Columns are 1-based; a number out of range raises SQLState S1002.
      if (col < 1 || col > d_cis.getCount())
      {
         throw new SQLException(
            LocalStrings.ERR_SQL_INVALID_COL_NUM,
            "S1002",
            0);
      }
      Object value;
      if (validRow())
      {
         // A stream from an earlier getObject call is closed first, so at most one long-data
         // stream is open at a time.
         closeStream();
         value = d_fetchBuf[d_bufPos][col - 1];
         if (value == null)
         {
            ColumnInfo colInfo = d_cis.getItem(col - 1);
            if (colInfo.hasLongData())
            {
               // Positions the server cursor on the current row, 1-based within the rowset, before
               // the stream reads column col.
               setPosition(d_bufPos + 1);
               value = d_curStream =
                  new LongDataInputStream(
                     d_lnaStmt,
                     (short)col,
                     colInfo.getBindType());
               // Check for a NULL long data value
               try
               {
                  // isNull tells an SQL NULL long value apart from real data. An IOException from
                  // this check becomes an SQLException.
                  if (((LongDataInputStream)d_curStream).isNull())
                     value = null;
               }
               catch (IOException ex)
               {
                  throw new SQLException(ex.toString());
               }
            }
         }
      }
      else
         value = null;
      return value;
   }

   ///////////////////////////////////////////////////////////////////////

   public void updateObject(int col, Object value)
      throws SQLException
   {
      throw new SQLException(LocalStrings.ERR_SQL_RESULTSET_NOT_UPDATABLE);
   }

   /////////////////////////////////////////////////////////////////////////
   // FetchReader

   /**
    * Read rowsFetched from the LNAResponse handed back to the FetchReader
    * and insert it in the buffer
    *
    */
   public void readFrom(LNAResponse response)
      throws java.io.IOException
   {
      d_bufCount = 0;
      d_bufPos = 0;
      int columns = d_cis.getCount();
      // The row count comes first, followed by two ints that come before the row statuses.
      int rowsFetched = response.readInt();
      // Read restArry
      int restArry = response.readInt();
      // Read restLen
      int restLen = response.readInt();

      // A count below zero or above the requested size is rejected with an IOException before any
      // buffer changes.
      if (rowsFetched < 0 || rowsFetched > d_nextFetchSize)
      {
         throw new java.io.IOException(
            "Invalid number of rows fetched: " + rowsFetched);
      }

      // No rows or no columns leaves d_bufCount at 0, which open and relative read as the end of
      // the result.
      if (rowsFetched == 0 || columns == 0)
      {
         return;
      }
      // Data preparation
      if (d_rowStats == null || d_rowStats.length!=d_nextFetchSize)
      {
         d_rowStats = new short[d_nextFetchSize];
      }
      if (d_fetchBuf == null || d_fetchBuf.length!=rowsFetched || d_fetchBuf[0].length!=columns)
      {
         d_fetchBuf = new Object[rowsFetched][d_cis.getCount()];
      }
      d_fetchBuf = new Object[rowsFetched][columns];
      // Read rowstats
      for (int ctr1 = 0; ctr1 < d_nextFetchSize; ctr1++)
      {
        // Reads d_nextFetchSize statuses, one per requested slot, not just rowsFetched; the
        // response has to hold that many.
        d_rowStats[ctr1] = response.readShort();
      }
      // Check if we have zero records
      if (rowsFetched > 0)
      {
         for (int ctr2 = 0; ctr2 < rowsFetched; ctr2++)
         {
           // row status 3: no row, 5: error
           if(d_rowStats[ctr2] == 3 || d_rowStats[ctr2] == 5)
           {
              for (int ctr3 = 0; ctr3 < columns; ctr3++)
                d_fetchBuf[ctr2][ctr3] = null;
              if(d_rowStats[ctr2] == 5)
                d_bufCount++;
          }
          else
          {
            for (int ctr3 = 0; ctr3 < columns; ctr3++)
               d_fetchBuf[ctr2][ctr3] = d_cis.getItem(ctr3).readValueFrom(response);
            d_bufCount++;
          }
         }
      }
      // Set only after a non-empty read. relative compares d_bufCount with this value to decide
      // whether another fetch may return rows.
      d_fetchSize = d_nextFetchSize;
    }
    
   private void printRowStatus()
   {
       // Debug listing of the first d_fetchSize entries of d_rowStats for codes 1 to 5; other
       // codes print nothing.
       for (int ctr1 =0; ctr1 < d_fetchSize; ctr1++)
     {
       switch (d_rowStats[ctr1])
       {
         case 1:
         {
           Debug.println("DELETED");
           break;
         }
         case 2:
         {
           Debug.println("UPDATED");
           break;
         }
         case 3:
         {
           Debug.println("NOROW");
           break;
         }
         case 4:
         {
           Debug.println("ADDED");
           break;
         }
         case 5:
         {
           Debug.println("ERROR");
           break;
         }
       }
     }
   }

   /**
    * Always throws; only the one-argument readFrom fills this cache.
    */
   public void readFrom(LNAResponse response, ColumnInfoSet cis)
      throws java.io.IOException
   {
      // just here to satisfy the FetchReader interface
      throw new java.io.IOException(LocalStrings.ERR_NOT_IMPL);
   }

   //-------------------------------------------------------------------

   class RowInfo
   {
      short status;
      int bookmark;
   }

   ///////////////////////////////////////////////////////////////////////

   private boolean validRow()
   {
      // True only on a numbered row: from 1 up to but not including MAX_VALUE, or from -1 down to
      // but not including MIN_VALUE. The values 0, MIN_VALUE and MAX_VALUE mean there is no
      // current row.
      return d_curRow >= 1 && d_curRow < Integer.MAX_VALUE
             || d_curRow <= -1 && d_curRow > Integer.MIN_VALUE;
   }

   ///////////////////////////////////////////////////////////////////////

   protected void setPosition(int pos)
      throws SQLException
   {
      // SQL_POSITION with SQL_LOCK_NO_CHANGE only moves the cursor; the column set and d_rowStats
      // are passed along.
      d_lnaStmt.setPos(
         (short)pos,
         LNAConstants.SQL_POSITION,
         LNAConstants.SQL_LOCK_NO_CHANGE,
         d_cis,
         null,
         d_rowStats,
         null,
         null);
   }

   /**
    * Requests the next rowset with offset 0 and passes this object as the FetchReader whose
    * readFrom receives the response.
    */
   private void doFetch()
      throws SQLException
   {
      // fetch next rowset
      d_lnaStmt.extendedFetch(LNAConstants.SQL_FETCH_NEXT, 0, d_cis, this);
   }

   private void closeStream()
   {
      if (d_curStream != null)
      {
         try
         {
            // Errors on close are ignored and the field is cleared, so repeated calls do nothing.
            d_curStream.close();
         }
         catch (IOException skipit)
         {
         }
         d_curStream = null;
      }
   }

   private void checkBuffers()
   {
      // Example: BUF_START 0 with fetch size 10 gives 10 rows. A buffer of another length is
      // replaced, but its old first row is carried over.
      int newSize = BUF_START + d_fetchSize;
      if (d_fetchBuf == null || d_fetchBuf.length != newSize)
      {
         Object oldRowZero[] = (d_fetchBuf != null ? d_fetchBuf[0] : null);
         d_fetchBuf = new Object[newSize][d_cis.getCount()];
         if (oldRowZero != null)
            d_fetchBuf[0] = oldRowZero;
      }

   }

   private void freeBuffers()
   {
      // Only the row values are dropped; d_rowStats keeps its array.
      d_fetchBuf = null;
   }
}
