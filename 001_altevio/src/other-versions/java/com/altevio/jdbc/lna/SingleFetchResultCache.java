/*
 * Forward-only, read-only cache that holds one row at a time. Each relative(1) call runs
 * d_lnaStmt.fetch with this object as the reader, and the statement calls back into readFrom to
 * fill d_fetchBuf with one value per column. d_curRow counts rows from 1, using Integer.MIN_VALUE
 * before the first row, Integer.MAX_VALUE after the end, and 0 once closed. A column whose
 * buffered value is null but which has long data is read on demand through a LongDataInputStream.
 * Only one such stream stays open, and it is closed before the next fetch or column read.
 * Scrolling and update calls throw.
 */
package com.altevio.jdbc.lna;

import com.altevio.jdbc.common.LocalStrings;

import java.io.IOException;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;

public final class SingleFetchResultCache
   implements ResultCache, FetchReader
{

   private LNAStatement d_lnaStmt;

   private ColumnInfoSet d_cis;

   private boolean d_isClosed;

   private Object[] d_fetchBuf;

   private int d_curRow;

   private boolean d_eof;

   private InputStream d_curStream;


   public SingleFetchResultCache(LNAStatement lnaStmt, ColumnInfoSet cis) {
      d_lnaStmt = lnaStmt;
      d_cis = cis;
      // Starts closed; open must be called before rows are fetched.
      d_isClosed = true;
   }

   protected void finalize() throws Throwable {
      close();
   }

   public synchronized void open() throws SQLException {
      if (d_isClosed) {
         d_isClosed = false;
         // Puts the cursor before the first row.
         d_curRow = Integer.MIN_VALUE;
      }
   }


   public synchronized void close() throws SQLException {
      if (!d_isClosed) {
         d_isClosed = true;
         closeStream();
         freeBuffers();
         d_curRow = 0;
         // Frees the statement on the server after dropping the open stream and the row buffer.
         d_lnaStmt.freeStmt((short)0);
      }
   }


   public final boolean isClosed() {
      return d_isClosed;
   }


   public int getFetchDirection() throws SQLException {
      return ResultSet.FETCH_FORWARD;
   }

   public void setFetchDirection(int direction) throws SQLException {}

   public int getFetchSize() throws SQLException {
      return 0;
   }

   public void setFetchSize(int fetchSize) throws SQLException {}

   public int getRow() throws SQLException {
      return d_curRow;
   }


   public boolean isRow(int row) throws SQLException {
      // A row of -1 always answers false.
      if (row == -1) {
         return false;
      }
      return row == d_curRow;
   }


   public boolean absolute(int row) throws SQLException {
      throw new SQLException(LocalStrings.ERR_SQL_INCORRECT_CURSOR_TYPE);
   }


   public synchronized boolean relative(int rows, boolean isDirectRequest) throws SQLException {
      // A direct request may only step forward by one.
      if (rows != 1 && isDirectRequest) {
         throw new IllegalArgumentException();
      }
      // Once the end is reached, no further fetch is made and false is returned. Example: the
      // first call moves from Integer.MIN_VALUE to 1, the next to 2, and a fetch returning -16
      // parks the cursor at Integer.MAX_VALUE.
      if (!d_eof) {
         doFetch();
         if (!d_eof) {
            if (d_curRow == Integer.MIN_VALUE) {
               d_curRow = 1;
            } else {
               d_curRow += 1;
            }
         } else {
            d_curRow = Integer.MAX_VALUE;
         }
      }
      return !d_eof;
   }


   public void moveToCurrentRow() throws SQLException {}


   public void moveToInsertRow() throws SQLException {
      throw new SQLException(LocalStrings.ERR_SQL_RESULTSET_NOT_UPDATABLE);
   }

   public void insertRow() throws SQLException {
      throw new SQLException(LocalStrings.ERR_SQL_RESULTSET_NOT_UPDATABLE);
   }

   public void updateRow() throws SQLException {
      throw new SQLException(LocalStrings.ERR_SQL_RESULTSET_NOT_UPDATABLE);
   }

   public void deleteRow() throws SQLException {
      throw new SQLException(LocalStrings.ERR_SQL_RESULTSET_NOT_UPDATABLE);
   }

   public void refreshRow() throws SQLException {
      throw new SQLException(LocalStrings.ERR_SQL_RESULTSET_NOT_UPDATABLE);
   }

   public void cancelRowUpdates() throws SQLException {
      throw new SQLException(LocalStrings.ERR_SQL_RESULTSET_NOT_UPDATABLE);
   }

   public short getRowStatus() throws SQLException {
      // Status 0 is returned on a valid row and 3 otherwise.
      if (validRow()) {
         return (short)0;
      }
      return (short)3;
   }

   public Object getObject(int columnNum) throws SQLException {
      // Column numbers run from 1 to the column count; anything else fails with SQLState S1002.
      if (columnNum < 1 || columnNum > d_cis.getCount()) {
         throw new SQLException(LocalStrings.ERR_SQL_INVALID_COL_NUM, "S1002", 0);
      }
      Object rc;
      if (validRow()) {
         // Closes any earlier long-data stream before a new column is read.
         closeStream();
         rc = d_fetchBuf[columnNum-1];
         if (rc == null) {
            final ColumnInfo ci = d_cis.getItem(columnNum-1);
            // A null buffered value with long data becomes a fresh stream over that column; a null
            // without long data is returned as null.
            if (ci.hasLongData()) {
               d_curStream = new LongDataInputStream(d_lnaStmt, (short)columnNum, ci.getBindType());
               rc = d_curStream;
            }
         }
      } else {
         rc = null;
      }
      return rc;
   }

   public void updateObject(int columnNum, Object value) throws SQLException {
      throw new SQLException(LocalStrings.ERR_SQL_RESULTSET_NOT_UPDATABLE);
   }

   public void readFrom(LNAResponse response) throws IOException {
      // The first int is a row count and the second is read and not used; values are stored only
      // when the count is positive, into the buffer that doFetch allocated beforehand.
      final int rc = response.readInt();
      response.readInt();
      if (rc > 0) {
         for (int i = 0; i < d_cis.getCount(); i++) {
            d_fetchBuf[i] = d_cis.getItem(i).readValueFrom(response);
         }
      }
   }

   public void readFrom(LNAResponse response, ColumnInfoSet cis) throws IOException {
      throw new IOException(LocalStrings.ERR_NOT_IMPL);
   }


   private boolean validRow() {
      // Rows 1 up to Integer.MAX_VALUE - 1 are valid, which excludes before-first, after-end and
      // closed.
      return (d_curRow >= 1 && d_curRow < Integer.MAX_VALUE);
   }

   private void doFetch() throws SQLException {
      closeStream();
      // The buffer must exist before fetch, because fetch calls readFrom, which writes into it.
      checkBuffers();
      final short rc = d_lnaStmt.fetch(d_cis, this);
      // A return code of -16 marks the end of the rows.
      d_eof = (rc == -16);
   }


   private void closeStream() {
      if (d_curStream != null) {
         try {
            // A failure while closing is ignored, and the reference is cleared either way.
            d_curStream.close();
         } catch (IOException ignored) {}
         d_curStream = null;
      }
   }


   private void checkBuffers() {
      if (d_fetchBuf == null) {
            // Allocates one slot per column, once, and reuses it for later rows.
            d_fetchBuf = new Object[d_cis.getCount()];
      }
   }


   private void freeBuffers() {
      d_fetchBuf = null;
   }
}
