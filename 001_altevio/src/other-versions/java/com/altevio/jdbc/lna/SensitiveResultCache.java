/*
 * Scrollable result cache that moves its cursor by calling the statement's extendedFetch with a
 * direction code (2 first, 3 last, 5 absolute, 6 relative, 8 bookmark) and then placing d_bufPos
 * inside the returned buffer. After each move the current row's bookmark is saved in d_curBkmk.
 * d_curRow holds a few codes rather than a true row number: Integer.MIN_VALUE before the first
 * row, Integer.MAX_VALUE after the last, 0 for an empty set, and 2 or -2 while on a row. After an
 * insert, an update or a fetch-size change, the buffer is refetched from the saved bookmark so the
 * cursor stays on the same row.
 */
package com.altevio.jdbc.lna;

import com.altevio.jdbc.common.LocalStrings;

import java.sql.SQLException;

public class SensitiveResultCache extends AbstractScrollableCache {

   public SensitiveResultCache(LNAStatement lnaStmt, ColumnInfoSet cis, boolean useLogging) {
      super(lnaStmt, cis, useLogging);
   }

   public synchronized void open() throws SQLException {
      // Does nothing unless the cache is closed. It restarts with d_nextFetchSize equal to
      // d_fetchSize, fetches the first buffer, and parks the cursor before the first row, or at 0
      // when d_bufferValid is not set.
      if (d_isClosed) {
         d_isClosed = false;
         d_nextFetchSize = d_fetchSize;
         fetchFirst();
         d_curRow = d_bufferValid ? Integer.MIN_VALUE : 0;  // 0 if the set is empty
      }
   }

   public synchronized void setFetchSize(int fetchSize) throws SQLException {
      super.setFetchSize(fetchSize);  // may throw SQLException
      // Refetches from the saved bookmark so that the rebuilt buffer, sized by the new fetch size,
      // starts at the current row.
      fetchBookmark();
   }

   public boolean isRow(int row) throws SQLException {
      // d_curRow does not track real row numbers, so only the before-first, after-last and empty
      // positions can be tested; any other row throws.
      if (row != Integer.MIN_VALUE && row != Integer.MAX_VALUE && row != 0) {
         throw new SQLException(LocalStrings.ERR_SQL_OP_NOT_SUPPORTED);
      }
      return d_curRow == row;
   }


   public boolean absolute(int row) throws SQLException {
      if (row == 0) {
         throw new IllegalArgumentException();
      }
      // if the set is empty, just return false
      if (d_curRow == 0) {
         return false;
      }
      cancelInsert();
      int nFetched = 0;
      int numRowsEnded = 0;
      int skip = 0;
      // Rows 1 and -1 and the two end positions are served by first or last fetches, and every
      // other row is sent as an absolute fetch; d_curRow then becomes 2 or -2, not the row number.
      switch (row) {
         case Integer.MIN_VALUE:
            fetchFirst();
            // An empty set keeps d_curRow at 0 instead of moving before the first row.
            if (d_curRow != 0) {
               // if the set is empty, then leave the cur pos alone
               // otherwise, move the cur pos
               d_curRow = Integer.MIN_VALUE;
            }
            return false;
         case 1:
            fetchFirst();
            d_curRow = 2;
            checkRowError();
            return true;
         case -1:
            fetchLast();
            d_curRow = -2;
            checkRowError();
            return true;
         case Integer.MAX_VALUE:
            fetchLast();
            if (d_curRow != 0) {
               d_curRow = Integer.MAX_VALUE;
            }
            return false;
         default:
            d_curRow = fetchAbsolute(row);
            checkRowError();
      }
      return validRow();
   }


   public boolean relative(int rows, boolean isDirectRequest) throws SQLException {
      // Drops any pending insert before moving.
      cancelInsert();
      // if empty, return false
      if (d_curRow == 0 && isDirectRequest) {
         return false;
      }
      // From before-first, only one step forward (done as absolute(1)) or one step back (which
      // stays put) is allowed, and after-last allows the reverse; any other direct or indirect
      // move from either end throws.
      if (d_curRow == Integer.MIN_VALUE) {
         // before first, handle special cases
         if (rows == 1 && isDirectRequest) {
            return checkRowError(absolute(1));
         } else if (rows == -1 && isDirectRequest) {
            return false;
         }
         throw new SQLException(LocalStrings.ERR_SQL_INVALID_CURRENT_POSITION);
      } else if (d_curRow == Integer.MAX_VALUE) {
         // after last, handle special cases
         if (rows == -1 && isDirectRequest) {
            return checkRowError(absolute(-1));
         } else if (rows == 1 && isDirectRequest) {
            return false;
         }
         throw new SQLException(LocalStrings.ERR_SQL_INVALID_CURRENT_POSITION);
      }
      if (!validRow()) {
         throw new SQLException(LocalStrings.ERR_SQL_INVALID_CURRENT_POSITION);
      }
      boolean retval = true;
      // A zero count fetches nothing and passes true through checkRowError.
      if (rows > 0) {
         retval = fetchRelativeForward(rows);
         if (!retval) {
            // Running off either end parks the cursor after the last row or before the first.
            d_curRow = Integer.MAX_VALUE;
         }
      } else if (rows < 0) {
         retval = fetchRelativeBackward(rows);
         if (!retval) {
            d_curRow = Integer.MIN_VALUE;
         }
      }
      return checkRowError(retval);
   }


   public void insertRow() throws SQLException {
      super.insertRow();
      fetchBookmark();
   }

   public void updateRow() throws SQLException {
      super.updateRow();
      fetchBookmark();
   }

   public void deleteRow() throws SQLException {
      super.deleteRow();
   }

   public void refreshRow() throws SQLException {
      super.refreshRow();
   }

   public short getRowStatus() throws SQLException {
      if (validRow()) {
         return d_rowStats[d_bufPos];
      }
      return (short)3;
   }


   //------------------------------------------------------------------------------------------//
   //  Private
   //------------------------------------------------------------------------------------------//

   private boolean fetchRelativeForward(int offset) throws SQLException {
      // Measures the target from the start of the current buffer. Example with d_fetchSize 10 and
      // d_bufPos 7: offset 2 stays in the buffer at 9; offset 5 gives pos 12, one buffer ahead, so
      // the next buffer is fetched and d_bufPos becomes 2; offset 25 gives pos 32, so a relative
      // fetch of 32 lands at d_bufPos 0.
      d_curBkmk = 0;
      int pos = d_bufPos + offset;
      int bufPos = pos % d_fetchSize;
      int setPos = pos / d_fetchSize;
      short rc = 0;
      if (setPos > 1) {
         // more than one buffer ahead
         rc = d_lnaStmt.extendedFetch((short)6, pos, d_cis, this);
         d_bufPos = 0;
      } else if (setPos == 1) {
         // in the next buffer
         rc = d_lnaStmt.extendedFetch((short)6, (setPos * d_fetchSize), d_cis, this);
         d_bufPos = bufPos;
      } else {
         // within the current buffer
         d_bufPos += offset;
      }
      // A return code of -16, or a position past the rows actually returned, means the end was
      // passed; d_bufPos then resets to 0.
      if (rc == -16 || d_bufPos >= d_bufCount) {
         d_bufPos = 0;
         return false;
      }
      // fetch the bookmark
      d_curBkmk = d_rowBookmarks[d_bufPos];
      return true;
   }

   private boolean fetchRelativeBackward(int offset) throws SQLException {
      d_curBkmk = 0;
      // Picks the buffer using d_nextFetchSize. Example with both sizes 10 and d_bufPos 3: offset
      // -2 gives pos 1 and setPos (1-9)/10 = 0, so d_bufPos becomes 1; offset -5 gives pos -2,
      // bufPos -2 % 11 = -2 and setPos -11/10 = -1, so the previous buffer is fetched and d_bufPos
      // becomes 10 + -2 = 8; offset -25 gives setPos -3 and a relative fetch of -22.
      int pos = d_bufPos + offset;
      int bufPos = pos % (d_nextFetchSize+1);
      int setPos = (pos - (d_nextFetchSize-1)) / d_nextFetchSize;
      short rc = 0;
      if (setPos < -1) {
         // more than one buffer back
         rc = d_lnaStmt.extendedFetch((short)6, pos, d_cis, this);
         // On return code 1 this path always reports failure, but first sets d_bufPos from
         // d_overlapOffset when that is nonzero.
         if (rc == 1) {
            d_bufPos = 0;
            if (d_overlapOffset != 0) {
               d_bufPos = d_fetchSize - (d_overlapOffset - bufPos);
            }
            return false;
         }
         d_bufPos = 0;
      } else if (setPos == -1) {
         // in the previous buffer
         rc = d_lnaStmt.extendedFetch((short)6, (setPos * d_fetchSize), d_cis, this);
         // Here a return code of 1 continues only when d_overlapOffset and bufPos are both
         // nonzero, placing the row at d_fetchSize - (d_overlapOffset - bufPos).
         if (rc == 1) {
            d_bufPos = 0;
            if (d_overlapOffset != 0 && bufPos != 0) {
               d_bufPos = d_fetchSize - (d_overlapOffset - bufPos);
            } else {
               return false;
            }
         } else {
            d_bufPos = d_fetchSize + bufPos;
         }
      } else {
         // within the current buffer
         d_bufPos += offset;
      }
      // A negative position also counts as running off the start.
      if (rc == -16 || d_bufPos >= d_bufCount || d_bufPos < 0) {
         d_bufPos = 0;
         return false;
      }
      // fetch the bookmark
      d_curBkmk = d_rowBookmarks[d_bufPos];
      return true;
   }

   /**
    * @return Integer.MIN_VALUE, Integer.MAX_VALUE, 2, -2, or 0
    **/
   private int fetchAbsolute(int row) throws SQLException {
      // Direction code 5 asks for an absolute row and the cursor lands at buffer position 0. Code
      // -16 means the row lies past the end on the side it was counted from (positive rows give
      // after-last, negative rows give before-first), and code 1 is treated as before-first.
      int skip = 0;
      short rc = d_lnaStmt.extendedFetch((short)5, row, d_cis, this);
      d_bufPos = 0;
      d_curBkmk = d_rowBookmarks[d_bufPos];
      if (rc == -16) {
         if (row >= 1) {
            return Integer.MAX_VALUE;
         } else if (row <= -1) {
            return Integer.MIN_VALUE;
         }
      }
      if (rc == 1) {
         return Integer.MIN_VALUE;
      }
      if (row >= 1) {
         return 2;
      } else if (row <= -1) {
         return -2;
      } else {
         return 0;
      }
   }


   private void fetchLast() throws SQLException {
      // Direction code 3 fetches the final buffer, and the cursor takes its last row.
      d_lnaStmt.extendedFetch((short)3, 0, d_cis, this);
      d_bufPos = d_bufCount-1;
      d_curBkmk = d_rowBookmarks[d_bufPos];
   }


   private void fetchFirst() throws SQLException {
      // Direction code 2 fetches the first buffer; the bookmark is kept only when rows came back.
      d_lnaStmt.extendedFetch((short)2, 0, d_cis, this);
      d_bufPos = 0;
      // if we read anything
      if (d_bufCount > 0) {
         d_curBkmk = d_rowBookmarks[d_bufPos];
      }
   }


   private void fetchBookmark() throws SQLException {
      // A bookmark of 0 or -1 means no row is remembered, so nothing is refetched.
      if (d_curBkmk == 0 || d_curBkmk == -1) {
         return;
      }
      // Direction code 8 refetches starting at the saved bookmark, which puts that row at buffer
      // position 0.
      d_lnaStmt.extendedFetch((short)8, d_curBkmk, d_cis, this);
      d_bufPos = 0;
      // if we read anything
      if (d_bufCount > 0) {
         d_curBkmk = d_rowBookmarks[d_bufPos];
      }
   }


   protected void setPosition(int tableOffset) throws SQLException {
      // Passes the buffer offset to setPos along with d_rowStats, the array that getRowStatus
      // reads.
      d_lnaStmt.setPos((short)tableOffset, (short)0, (short)0, d_cis, null, d_rowStats, null, null);
   }

}
