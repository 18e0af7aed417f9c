/*
 * Holds a result set entirely in memory as a list of Object arrays, one per row, with a 1-based
 * cursor and an optional separate insert row. open must run before navigation or row access, since
 * it creates the row list that those methods use; close drops the rows and the insert row.
 * Positions outside the rows are clamped to Integer.MIN_VALUE (before the first row) or
 * Integer.MAX_VALUE (after the last), and validRow treats only 1 up to but excluding MAX_VALUE as
 * a row. While an insert row exists, reads and writes go to it, and any repositioning discards it.
 */
package com.altevio.jdbc.lna;

import com.altevio.jdbc.common.LocalStrings;

import java.sql.SQLException;
import java.util.Vector;

/**
 * This class is not thread safe.
 */
public class InMemoryResultCache implements ResultCache {

   /**
    * Starts true from the constructor; open and close each do nothing when the cache is already in
    * their target state.
    */
   private boolean d_isClosed;

   private boolean d_updatable;
   private ColumnInfoSet d_cis;

   /**
    * Zero right after open, 1..size on a row, or one of the two clamp values.
    */
   private int d_curRow;
   private Vector d_rows;
   /**
    * Non-null means the cursor is on the insert row, with one slot per column.
    */
   private Object[] d_insertRow;

   /**
    * Set to 3 by open, 0 by moves, 4 by insertRow, 1 by deleteRow and 2 by updateObject.
    */
   private short d_rowStatus;

   public InMemoryResultCache(ColumnInfoSet cis, boolean updatable)
   {
      d_cis = cis;
      d_isClosed = true;
      d_updatable = updatable;
   }

   protected void finalize() throws Throwable
   {
      close();
   }

   /**
    * Afterwards every update method throws and moveToCurrentRow is ignored.
    */
   public void makeReadOnly()
   {
      d_updatable = false;
   }

   public void open() throws SQLException
   {
      if (d_isClosed)
      {
         d_rows = new Vector();
         d_curRow = 0;
         d_isClosed = false;
         d_rowStatus = 3;
      }
   }

   public void close() throws SQLException
   {
      if (!d_isClosed)
      {
         d_isClosed = true;
         d_rows = null;
         d_insertRow = null;
      }

   }
   public boolean isClosed()
   {
      return d_isClosed;
   }

   public int getFetchDirection() throws SQLException
   {
      throw new SQLException(LocalStrings.ERR_NOT_IMPL);
   }

   public void setFetchDirection(int direction) throws SQLException
   {
      throw new SQLException(LocalStrings.ERR_NOT_IMPL);
   }

   public int getFetchSize() throws SQLException
   {
      throw new SQLException(LocalStrings.ERR_NOT_IMPL);
   }

   public void setFetchSize(int size) throws SQLException
   {
      throw new SQLException(LocalStrings.ERR_NOT_IMPL);
   }

   public int getRow() throws SQLException
   {
      return d_curRow;
   }

   /**
    * False while an insert row is active, even if the number matches.
    */
   public boolean isRow(int row) throws SQLException
   {
      return (d_curRow == row) && (d_insertRow == null);
   }

   /**
    * Only -1 means the last row; with 3 rows, absolute(5) clamps to MAX_VALUE, and absolute(0) or
    * absolute(-2) clamps to MIN_VALUE, each returning false.
    */
   public boolean absolute(int row) throws SQLException
   {
      if (row == -1)
      {
         // rows are 1-based, so the last row is at the size
         d_curRow = d_rows.size();
      }
      else
      {
         d_curRow = row;
      }
      d_rowStatus = 0;
      d_insertRow = null;

      if (d_curRow < 1)
      {
         d_curRow = Integer.MIN_VALUE;
      }
      else if (d_curRow > d_rows.size())
      {
         d_curRow = Integer.MAX_VALUE;
      }

      return validRow();
   }

   /**
    * For example, on row 2 of 3, relative(2) gives 4 and clamps to MAX_VALUE, returning false.
    */
   public boolean relative(int offset, boolean wrap) throws SQLException
   {
      // see if there is a quick wrap
      if (d_curRow == Integer.MIN_VALUE && offset == 1 && wrap)
      {
         return absolute(1);
      }
      else if (d_curRow == Integer.MAX_VALUE && offset == -1 && wrap)
      {
         return absolute(-1);
      }

      // From a clamped position, or from 0 right after open, a move fails and leaves the cursor
      // unchanged.
      if (!validRow())
      {
         return false;
      }

      d_curRow += offset;
      d_rowStatus = 0;
      d_insertRow = null;

      if (d_curRow < 1)
      {
         d_curRow = Integer.MIN_VALUE;
      }
      else if (d_curRow > d_rows.size())
      {
         d_curRow = Integer.MAX_VALUE;
      }

      return validRow();
   }

   public void moveToCurrentRow() throws SQLException
   {
      if (d_updatable)
      {
         d_insertRow = null;
         d_rowStatus = 0;
      }
   }

   /**
    * The cursor is left as it was, so moveToCurrentRow returns to that row.
    */
   public void moveToInsertRow() throws SQLException
   {
      if (!d_updatable)
      {
         throw new SQLException(LocalStrings.ERR_SQL_RESULTSET_NOT_UPDATABLE);
      }

      d_insertRow = new Object[d_cis.getCount()];
      d_rowStatus = 0;
   }

   public void insertRow() throws SQLException
   {
      if (!d_updatable)
      {
         throw new SQLException(LocalStrings.ERR_SQL_RESULTSET_NOT_UPDATABLE);
      }

      if (d_insertRow != null)
      {
         // A clone is stored, so later edits to the still-active insert row do not alter the
         // stored row.
         d_rows.add(d_insertRow.clone());
         // Changing 0 to MIN_VALUE lets relative(1, true) wrap to row 1; from 0 that move would
         // fail.
         if (d_curRow == 0)
         {
            d_curRow = Integer.MIN_VALUE;
         }

         d_rowStatus = 4;
      }
   }

   public void updateRow() throws SQLException
   {
      if (!d_updatable)
      {
         throw new SQLException(LocalStrings.ERR_SQL_RESULTSET_NOT_UPDATABLE);
      }

      // nothing to do... all row updates are done on the fly
   }

   public void deleteRow() throws SQLException
   {
      if (!d_updatable)
      {
         throw new SQLException(LocalStrings.ERR_SQL_RESULTSET_NOT_UPDATABLE);
      }

      if (d_insertRow == null && validRow())
      {
         // The position is kept, so the following row moves into the current position;
         // deleting the last row leaves the position after the last.
         d_rows.remove(d_curRow - 1);
         if (d_curRow > d_rows.size())
         {
            d_curRow = Integer.MAX_VALUE;
         }
         d_rowStatus = 1;
      }
   }

   public void refreshRow() throws SQLException
   {
      throw new SQLException(LocalStrings.ERR_NOT_IMPL);
   }

   public void cancelRowUpdates() throws SQLException
   {
      throw new SQLException(LocalStrings.ERR_NOT_IMPL);
   }

   public short getRowStatus() throws SQLException
   {
      return d_rowStatus;
   }

   /**
    * Columns are 1-based; off a row, with no insert row, the result is null.
    */
   public Object getObject(int column) throws SQLException
   {
      if (column < 1 || column > d_cis.getCount())
      {
         throw new SQLException(LocalStrings.ERR_SQL_INVALID_COL_NUM, "S1002", 0);
      }

      if (d_insertRow == null)
      {
         if (validRow())
         {
            return ((Object[])d_rows.elementAt(d_curRow - 1))[column - 1];
         }
         else
         {
            return null;
         }
      }
      else
      {
         return d_insertRow[column - 1];
      }
   }

   /**
    * Values are written into the stored row array in place, which is why updateRow has nothing to
    * do.
    */
   public void updateObject(int column, Object o) throws SQLException
   {
      if (!d_updatable)
      {
         throw new SQLException(LocalStrings.ERR_SQL_RESULTSET_NOT_UPDATABLE);
      }

      if (column < 1 || column > d_cis.getCount())
      {
         throw new SQLException(LocalStrings.ERR_SQL_INVALID_COL_NUM, "S1002", 0);
      }

      if (d_insertRow == null)
      {
         if (validRow())
         {
            ((Object[])d_rows.elementAt(d_curRow - 1))[column - 1] = o;
         }
      }
      else
      {
         d_insertRow[column - 1] = o;
      }

      // Set even when the cursor was off a row and nothing was written.
      d_rowStatus = 2;
   }

   private boolean validRow()
   {
      // Zero and MIN_VALUE fail the first test, MAX_VALUE the second.
      return (d_curRow >= 1 && d_curRow < Integer.MAX_VALUE);
   }
}
