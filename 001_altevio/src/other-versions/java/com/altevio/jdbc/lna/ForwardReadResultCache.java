package com.altevio.jdbc.lna;

import com.altevio.jdbc.common.Debug;
import com.altevio.jdbc.common.LocalStrings;

import java.io.IOException;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * This result cache class is intended for use with ResultSets of forward-only
 * ResultSets that use LNA cursors. It isn't very complicated, it uses LNA
 * extended fetches to move forward in the result.
 */

public class ForwardReadResultCache implements ResultCache, FetchReader {
  /**
   * Upper bound applied by setFetchSize; a larger request is cut to 1000 rows.
   */
  protected static final int MAX_FETCH_SIZE = 1000;

  /**
   * Used by setFetchSize when a size of zero or less is given.
   */
  protected static final int DEFAULT_FETCH_SIZE = 10;

  protected static final int BUF_START = 0;

  protected LNAStatement d_lnaStmt;

  protected ColumnInfoSet d_cis;

  protected boolean d_isClosed;

  protected int d_fetchSize;

  /**
   * Size requested for the next fetch. readFrom copies it into d_fetchSize only after a response
   * that carries rows, so a change never alters the row set already buffered.
   */
  protected int d_nextFetchSize;

  protected Object d_fetchBuf[][];

  /**
   * One status per slot of the requested row set, indexed like d_bufPos; 5 marks an error row, 3 a
   * missing row.
   */
  protected short d_rowStats[];

  protected int d_bufPos;

  protected int d_bufCount;

  /**
   * 1-based row number, or a marker: Integer.MIN_VALUE before the first row, 0 when closed or when
   * the first fetch was empty, Integer.MAX_VALUE after the last row.
   */
  protected int d_curRow;

  protected boolean d_isLast;

  protected InputStream d_curStream;

  private boolean d_dropOnClose;

  public ForwardReadResultCache(LNAStatement lnaStmt, ColumnInfoSet cis) {
    this(lnaStmt, cis, false);
  }

  /**
   * dropOnClose decides what close does with the statement: close it entirely, or only call
   * freeStmt with option 0.
   */
  public ForwardReadResultCache(LNAStatement lnaStmt, ColumnInfoSet cis,
      boolean dropOnClose) {
    d_lnaStmt = lnaStmt;
    d_cis = cis;
    d_isClosed = true;
    d_fetchSize = d_lnaStmt.getStmtOpts().getRowSetSize();
    d_nextFetchSize = d_fetchSize;
    d_dropOnClose = dropOnClose;
  }

  protected void finalize() throws Throwable {
    close();
  }

  /**
   * The first row set is fetched here, so d_curRow is set afterwards from d_bufCount. It is
   * before-first when rows came back, and 0 when none did, which makes every next() return false.
   */
  public synchronized void open() throws SQLException {
    if (d_isClosed) {
      d_isClosed = false;
      doFetch();
      d_isLast = false;
      d_curRow = (d_bufCount > 0) ? Integer.MIN_VALUE : 0;

    }
  }

  /**
   * A second call does nothing, so finalize after an explicit close is harmless.
   */
  public synchronized void close() throws SQLException {
    if (!d_isClosed) {
      d_isClosed = true;
      freeBuffers();
      d_curRow = 0;
      if (d_dropOnClose) {
        d_lnaStmt.close();
      } else {
        d_lnaStmt.freeStmt((short) 0);
      }
    }
  }

  public final boolean isClosed() {
    return d_isClosed;
  }

  // Scrolling methods

  public int getFetchDirection() throws SQLException {
    return ResultSet.FETCH_FORWARD;
  }

  public void setFetchDirection(int direction) throws SQLException {
    throw new SQLException(LocalStrings.ERR_SQL_INCORRECT_CURSOR_TYPE);
  }

  /**
   * Returns the size most recently set, which can differ from the buffered row set until the next
   * fetch.
   */
  public int getFetchSize() throws SQLException {
    // deliberately use nextFetchSize, not fetchSize here
    return d_nextFetchSize;
  }

  /**
   * Clamps to 1..MAX_FETCH_SIZE, e.g. 0 becomes 10 and 5000 becomes 1000. The statement option is
   * set too, so the next fetch asks for the new size.
   */
  public synchronized void setFetchSize(int size) throws SQLException {
    if (size <= 0) {
      size = DEFAULT_FETCH_SIZE;
    } else if (size > MAX_FETCH_SIZE) {
      size = MAX_FETCH_SIZE;
    }
    d_lnaStmt.getStmtOpts().setRowSetSize(size);
    d_nextFetchSize = size;
  }

  /**
   * Call only after d_bufPos points at the new row. When this throws, the cursor stays on the
   * error row.
   */
  protected final void checkRowError() throws SQLException {
    // status 5: row error
    if (d_rowStats[d_bufPos] == 5) {
      throw d_lnaStmt.getErrors(false);
    }
  }

  protected final boolean checkRowError(boolean retVal) throws SQLException {
    if (retVal) {
      checkRowError();
    }
    return retVal;
  }

  public int getRow() throws SQLException {
    return d_lnaStmt.getStmtOpts().getRowNumber();
  }

  public boolean isRow(int row) throws SQLException {
    // always a forward-only cursor
    throw new SQLException(LocalStrings.ERR_SQL_INCORRECT_CURSOR_TYPE);
  }

  public boolean absolute(int row) throws SQLException {
    // always a forward-only cursor
    throw new SQLException(LocalStrings.ERR_SQL_INCORRECT_CURSOR_TYPE);
  }

  /**
   * Only next() is supported, meaning offset 1 with forwardOnly; any other move throws.
   */
  public synchronized boolean relative(int offset, boolean forwardOnly)
      throws SQLException {
    // row cache is forward-only
    if ((offset == 1) && forwardOnly) { // Next
      if (d_curRow == Integer.MAX_VALUE) // after last
      {
        return false;
      } else if (d_curRow == 0) // no rows
      {
        return false;
      }

      if (d_bufCount == 0) // result set is empty
      {
        return false;
      } else if (d_curRow == Integer.MIN_VALUE) // initial state;
                                                // d_curRow==Integer.MIN_VALUE
      {
        d_curRow = 1;
        d_bufPos = BUF_START;
        checkRowError();
        return true;
      } else if (d_bufPos + 1 < d_bufCount) // more rows in buffer
      {
        d_bufPos++;
        d_curRow++;
        checkRowError();
        return true;
      } else if (d_bufPos + 1 == d_bufCount) // last row of buffer reached
      {
        // A full buffer means more rows may follow, so fetch again; a short buffer means this was
        // the last row set.
        if (d_bufCount == d_fetchSize) // buffer not empty, row size limit
                                       // reached; fetch more rows
        {
          // readFrom resets d_bufPos to 0, so the first row of the new set becomes current.
          doFetch();
          if (d_bufCount == 0) // underlying data is empty
          {
            d_curRow = Integer.MAX_VALUE;
            return false;
          } else {
            d_curRow++;
            checkRowError();
            return true;
          }
        } else // d_bufCount < d_fetchSize (buffer not empty, no more
               // fetch needed)
        {
          // Clearing d_bufCount makes any later call stop at the empty-buffer check as well.
          d_curRow = Integer.MAX_VALUE;
          d_bufCount = 0;
          d_bufPos = BUF_START;
          return false;
        }
      } else // wrong code
      {
        return false;
      }
    } else // not next row, or not forwardOnly
    {
      // always a forward-only cursor
      throw new SQLException(LocalStrings.ERR_SQL_INCORRECT_CURSOR_TYPE);
    }
  }

  public void moveToCurrentRow() throws SQLException {
    // not an updatable row cache
    throw new SQLException(LocalStrings.ERR_SQL_RESULTSET_NOT_UPDATABLE);
  }

  public void moveToInsertRow() throws SQLException {
    // not an updatable row cache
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

  // Data access methods

  public short getRowStatus() throws SQLException {
    // 0: unchanged, 3: no row
    return validRow() ? (short) 0 : (short) 3;
  }

  /**
   * columnIndex is 1-based. A long-data stream returned by an earlier call is closed first, so it
   * cannot be read after the next getObject.
   */
  public Object getObject(int columnIndex) throws SQLException {
    Object o;
    if ((columnIndex < 1) || (columnIndex > d_cis.getCount())) {
      throw new SQLException(LocalStrings.ERR_SQL_INVALID_COL_NUM, "S1002", 0);
    }
    if (validRow()) {
      closeStream();
      o = d_fetchBuf[d_bufPos][columnIndex - 1];
      if (o == null) {
        ColumnInfo ci = d_cis.getItem(columnIndex - 1);
        if (ci.hasLongData()) {
          // Long data must be fetched separately
          setPosition(d_bufPos + 1);
          o = d_curStream = new LongDataInputStream(d_lnaStmt,
              (short) columnIndex, ci.getBindType());
          try {
            // A null database value yields null, not an empty stream.
            if (((LongDataInputStream) d_curStream).isNull()) {
              o = null;
            }
          } catch (IOException e) {
            throw new SQLException(e.toString());
          }
        }
      }
    } else {
      o = null;
    }
    return o;
  }

  public void updateObject(int columnIndex, Object value) throws SQLException {
    // not an updatable row cache
    throw new SQLException(LocalStrings.ERR_SQL_RESULTSET_NOT_UPDATABLE);
  }

  /**
   * Response layout: row count, two unused ints, one status short for every slot of the requested
   * size, then column values only for rows whose status is neither 3 nor 5. Example: fetch size 10
   * with 4 rows returned reads 10 statuses, then 4 rows of values.
   */
  public void readFrom(LNAResponse in) throws IOException {
    int columnCount, rowsReturned;

    d_bufCount = 0;
    d_bufPos = 0;

    columnCount = d_cis.getCount();
    rowsReturned = in.readInt();
    // two further counts follow and are not used
    in.readInt();
    in.readInt();

    // A count above the requested size would not fit the status array.
    if ((rowsReturned < 0) || (rowsReturned > d_nextFetchSize)) {
      throw new IOException("invalid row count: " + rowsReturned);
    }

    // This early return leaves d_fetchSize unchanged and d_bufCount at 0, which relative treats as
    // the end of data.
    if ((rowsReturned == 0) || (columnCount == 0)) {
      return;
    }

    // check and set fetch arrays based on new sizes
    if ((d_rowStats == null) || (d_rowStats.length != d_nextFetchSize)) {
      d_rowStats = new short[d_nextFetchSize];
    }
    if ((d_fetchBuf == null) || (d_fetchBuf.length != rowsReturned)
        || (d_fetchBuf[0].length != columnCount)) {
      d_fetchBuf = new Object[rowsReturned][d_cis.getCount()];
    }

    d_fetchBuf = new Object[rowsReturned][columnCount];

    // read array of row status's
    for (int row = 0; row < d_nextFetchSize; row++) {
      d_rowStats[row] = in.readShort();
    }

    // read return buffer - Object[] of Objects.
    // rows with status "no row" (3) or "error" (5) carry no data and get
    // null values; all other rows are read from the response.
    if (rowsReturned > 0) {
      for (int row = 0; row < rowsReturned; row++) {
        if ((d_rowStats[row] == 3)
            || (d_rowStats[row] == 5)) {
          for (int col = 0; col < columnCount; col++) {
            d_fetchBuf[row][col] = null;
          }
          if (d_rowStats[row] == 5) { // an error row counts
                                      // as row, "no row" does
                                      // not
            d_bufCount++;
          }
        } else // not an error row nor norow, read through buffer
        {
          for (int col = 0; col < columnCount; col++) {
            d_fetchBuf[row][col] = d_cis.getItem(col).readValueFrom(in);
          }
          d_bufCount++;
        }
      }
    }
    // prepare for next fetch
    d_fetchSize = d_nextFetchSize;
    return;
  }

  private void printRowStatus() {
    for (int row = 0; row < d_fetchSize; row++) {
      switch (d_rowStats[row]) {
      case 3:
        Debug.println("NOROW");
        break;
      case 4:
        Debug.println("ADDED");
        break;
      case 0:
        break;
      case 1:
        Debug.println("DELETED");
        break;
      case 2:
        Debug.println("UPDATED");
        break;
      case 5:
        Debug.println("ERROR");
        break;
      }
    }
  }

  /*
   * not supported by this cache
   */
  public void readFrom(LNAResponse in, ColumnInfoSet cis) throws IOException {
    throw new IOException(LocalStrings.ERR_NOT_IMPL);
  }

  /**
   * Negative row numbers other than Integer.MIN_VALUE also count as valid here.
   */
  private boolean validRow() {
    return (((d_curRow >= 1) && (d_curRow < Integer.MAX_VALUE)) || ((d_curRow <= -1) && (d_curRow > Integer.MIN_VALUE)));
  }

  /**
   * row is 1-based within the current row set.
   */
  protected void setPosition(int row) throws SQLException {
    d_lnaStmt.setPos((short) row, (short) 0, (short) 0, d_cis, null,
        d_rowStats, null, null);
  }

  /**
   * The response is read by this cache, as the FetchReader, replacing the buffer contents.
   */
  private void doFetch() throws SQLException {
    // fetch the next row set
    d_lnaStmt.extendedFetch((short) 1, 0, d_cis, this);
  }
  
  /**
   * An IOException on close is ignored; the reference is dropped either way.
   */
  private void closeStream() {
    if (d_curStream != null) {
      try {
        d_curStream.close();
      } catch (IOException ex) {
        // nothing
      }
      d_curStream = null;
    }
  }

  private void checkBuffers() {
    // Save old bookmark, just in case the cursor type is bookmarkable
    int bufsz = BUF_START + d_fetchSize;

    // Allocate buffers for result set
    if ((d_fetchBuf == null) || (d_fetchBuf.length != bufsz)) {
      Object[] oldBM = null;
      if (d_fetchBuf != null) {
        oldBM = d_fetchBuf[BUF_START];
      }
      d_fetchBuf = new Object[bufsz][d_cis.getCount()];
      if (oldBM != null) {
        d_fetchBuf[BUF_START] = oldBM;
      }
    }
  }

  private void freeBuffers() {
    d_fetchBuf = null;
  }

  class RowInfo {
    short status;

    int bookmark;
  }
}
