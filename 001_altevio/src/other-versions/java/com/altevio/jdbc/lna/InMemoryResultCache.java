/*
 * Holds every row of a result as an Object array in a Vector, with a 1-based cursor and an
 * optional pending insert row. open must run before cursor or data calls because it creates the
 * Vector, and close drops it. Positions before the first and after the last row are held as
 * Integer.MIN_VALUE and Integer.MAX_VALUE, and cursor moves reset the status code that
 * getRowStatus reports. Writes need d_updatable, which makeReadOnly clears for good.
 */
package com.altevio.jdbc.lna;

import com.altevio.jdbc.common.LocalStrings;

import java.sql.SQLException;
import java.util.Vector;

/**
 * This class implements an in-memory cache for a ResultSet whose data is read all at once.
 */

public class InMemoryResultCache implements ResultCache {

  private boolean d_isClosed;

  private boolean d_updatable;

  private ColumnInfoSet d_cis;

  /**
   * 1-based index into d_rows; 0 right after open, then MIN_VALUE or MAX_VALUE when off either
   * end.
   */
  private int d_curRow;

  private Vector d_rows;

  /**
   * Non-null while on the insert row; getObject and updateObject then use this array instead of a
   * stored row.
   */
  private Object[] d_insertRow;

  private short d_rowStatus;

  public InMemoryResultCache(ColumnInfoSet cis, boolean updatable) {
    d_cis = cis;
    d_isClosed = true;
    d_updatable = updatable;
  }

  protected void finalize() throws Throwable {
    close();
  }

  public void makeReadOnly() {
    d_updatable = false;
  }

  public void open() throws SQLException {
    if (d_isClosed) {
      d_rows = new Vector();
      d_curRow = 0;
      d_isClosed = false;
      // 3: no row
      d_rowStatus = 3;
    }
  }

  public void close() throws SQLException {
    if (!d_isClosed) {
      d_isClosed = true;
      d_rows = null;
      d_insertRow = null;
    }
  }

  public boolean isClosed() {
    return d_isClosed;
  }

  // Scrolling methods

  public int getFetchDirection() throws SQLException {
    throw new SQLException(LocalStrings.ERR_NOT_IMPL);
  }

  public void setFetchDirection(int direction) throws SQLException {
    throw new SQLException(LocalStrings.ERR_NOT_IMPL);
  }

  public int getFetchSize() throws SQLException {
    throw new SQLException(LocalStrings.ERR_NOT_IMPL);
  }

  public void setFetchSize(int size) throws SQLException {
    throw new SQLException(LocalStrings.ERR_NOT_IMPL);
  }

  public int getRow() throws SQLException {
    return d_curRow;
  }

  public boolean isRow(int row) throws SQLException {
    return (d_curRow == row) && (d_insertRow == null);
  }

  /**
   * -1 means the last row; out-of-range targets become sentinels, so with 3 rows absolute(0) gives
   * MIN_VALUE and absolute(5) gives MAX_VALUE, both returning false.
   */
  public boolean absolute(int row) throws SQLException {
    if (row == -1) {
      // last row
      d_curRow = d_rows.size();
    } else {
      d_curRow = row;
    }
    // 0: unchanged
    d_rowStatus = 0;
    d_insertRow = null;
    if (d_curRow < 1) {
      d_curRow = Integer.MIN_VALUE;
    } else if (d_curRow > d_rows.size()) {
      d_curRow = Integer.MAX_VALUE;
    }
    return validRow();
  }

  /**
   * With fwdOnly set, one step forward from before the first or back from after the last re-enters
   * through absolute; any other invalid position, including 0 after open, returns false without
   * moving.
   */
  public boolean relative(int row, boolean fwdOnly) throws SQLException {
    if ((d_curRow == Integer.MIN_VALUE) && (row == 1) && fwdOnly) {
      return absolute(1);
    }
    if ((d_curRow == Integer.MAX_VALUE) && (row == -1) && fwdOnly) {
      return absolute(-1);
    }
    if (!validRow()) {
      return false;
    }
    d_curRow += row;
    d_rowStatus = 0;
    d_insertRow = null;
    if (d_curRow < 1) {
      d_curRow = Integer.MIN_VALUE;
    } else if (d_curRow > d_rows.size()) {
      d_curRow = Integer.MAX_VALUE;
    }
    return validRow();
  }

  public void moveToCurrentRow() throws SQLException {
    if (d_updatable) {
      d_insertRow = null;
      d_rowStatus = 0;
    }
  }

  public void moveToInsertRow() throws SQLException {
    if (!d_updatable) {
      throw new SQLException(LocalStrings.ERR_SQL_RESULTSET_NOT_UPDATABLE);
    }
    d_insertRow = new Object[d_cis.getCount()];
    d_rowStatus = 0;
  }

  public void insertRow() throws SQLException {
    if (!d_updatable) {
      throw new SQLException(LocalStrings.ERR_SQL_RESULTSET_NOT_UPDATABLE);
    }
    // Cloning keeps later edits to the insert row out of the stored row; a cursor still at 0 moves
    // to MIN_VALUE so relative(1, true) can reach row 1.
    if (d_insertRow != null) {
      d_rows.addElement(d_insertRow.clone());
      if (d_curRow == 0) {
        d_curRow = Integer.MIN_VALUE;
      }
      // 4: added
      d_rowStatus = 4;
    }
  }

  public void updateRow() throws SQLException {
    if (!d_updatable) {
      throw new SQLException(LocalStrings.ERR_SQL_RESULTSET_NOT_UPDATABLE);
    }
  }

  public void deleteRow() throws SQLException {
    if (!d_updatable) {
      throw new SQLException(LocalStrings.ERR_SQL_RESULTSET_NOT_UPDATABLE);
    }
    // The cursor index is kept, so the next row slides into place; with 3 rows at row 3, deletion
    // leaves 2 rows and the cursor at MAX_VALUE.
    if (d_insertRow == null) {
      d_rows.removeElementAt(d_curRow - 1);
      if (d_curRow > d_rows.size()) {
        d_curRow = Integer.MAX_VALUE;
      }
      // 1: deleted
      d_rowStatus = 1;
    }
  }

  public void refreshRow() throws SQLException {
    throw new SQLException(LocalStrings.ERR_NOT_IMPL);
  }

  public void cancelRowUpdates() throws SQLException {
    throw new SQLException(LocalStrings.ERR_NOT_IMPL);
  }

  // Data access methods

  public short getRowStatus() throws SQLException {
    return d_rowStatus;
  }

  public Object getObject(int columnIndex) throws SQLException {
    if ((columnIndex < 1) || (columnIndex > d_cis.getCount())) {
      throw new SQLException(LocalStrings.ERR_SQL_INVALID_COL_NUM, "S1002", 0);
    }
    if (d_insertRow == null) {
      if (validRow()) {
        return ((Object[]) d_rows.elementAt(d_curRow - 1))[columnIndex - 1];
      } else {
        return null;
      }
    }
    return d_insertRow[columnIndex - 1];
  }

  public void updateObject(int columnIndex, Object value) throws SQLException {
    if (!d_updatable) {
      throw new SQLException(LocalStrings.ERR_SQL_RESULTSET_NOT_UPDATABLE);
    }
    if ((columnIndex < 1) || (columnIndex > d_cis.getCount())) {
      throw new SQLException(LocalStrings.ERR_SQL_INVALID_COL_NUM, "S1002", 0);
    }
    if (d_insertRow == null) {
      if (validRow()) {
        ((Object[]) d_rows.elementAt(d_curRow - 1))[columnIndex - 1] = value;
      }
    } else {
      d_insertRow[columnIndex - 1] = value;
    }
    // 2: updated
    d_rowStatus = 2;
  }

  /**
   * Both sentinels and 0 fail, so reads return null there.
   */
  private boolean validRow() {
    return (d_curRow >= 1) && (d_curRow < Integer.MAX_VALUE);
  }

}
