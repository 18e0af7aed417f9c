/*
 * Holds a result set entirely in memory as a Vector of Object[] rows with a scrollable 1-based
 * cursor. absolute and relative move d_curRow, using Integer.MIN_VALUE for before the first row
 * and Integer.MAX_VALUE for past the last. When the cache is updatable, moveToInsertRow opens a
 * separate insert buffer that getObject and updateObject target until a cursor move or
 * moveToCurrentRow clears it. d_rowStatus reports the last action with the same codes used by
 * ForwardReadResultCache: 1 deleted, 2 updated, 3 no row, 4 added. Fetch size and direction are
 * not supported.
 */
package com.altevio.jdbc.lna;

import com.altevio.jdbc.common.LocalStrings;

import java.sql.SQLException;
import java.util.Vector;

public class InMemoryResultCache implements ResultCache
{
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

    public void makeReadOnly()
    {
        d_updatable = false;
    }

    /**
     * Each open starts with an empty row list at cursor 0 and status 3; rows are added afterwards
     * through insertRow.
     */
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

    public void setFetchSize(int rows) throws SQLException
    {
        throw new SQLException(LocalStrings.ERR_NOT_IMPL);
    }

    public int getRow() throws SQLException
    {
        return d_curRow;
    }

    public boolean isRow(int row) throws SQLException
    {
        return d_curRow == row && d_insertRow == null;
    }

    /**
     * Any cursor move also leaves insert mode. Example with 5 rows: absolute(-1) lands on 5,
     * absolute(0) or absolute(-2) gives MIN_VALUE, and absolute(7) gives MAX_VALUE.
     */
    public boolean absolute(int row) throws SQLException
    {
        // -1 selects the last row
        d_curRow = (row == -1) ? d_rows.size() : row;
        d_rowStatus = 0;
        d_insertRow = null;
        if (d_curRow < 1)
        {
            d_curRow = Integer.MIN_VALUE;
        }
        else
        if (d_curRow > d_rows.size())
        {
            d_curRow = Integer.MAX_VALUE;
        }
        return validRow();
    }

    /**
     * From before the first row a +1 step lands on row 1, and from past the last a -1 step lands
     * on the last row. Example with 5 rows at row 3: relative(3) reaches 6, which exceeds 5 and
     * becomes MAX_VALUE.
     */
    public boolean relative(int rows, boolean checkRow) throws SQLException
    {
        if (d_curRow == Integer.MIN_VALUE && rows == 1 && checkRow)
        {
            return absolute(1);
        }
        if (d_curRow == Integer.MAX_VALUE && rows == -1 && checkRow)
        {
            return absolute(-1);
        }
        // Any other move from a sentinel position, or from 0, fails without moving.
        if (!validRow())
        {
            return false;
        }
        d_curRow += rows;
        d_rowStatus = 0;
        d_insertRow = null;
        if (d_curRow < 1)
        {
            d_curRow = Integer.MIN_VALUE;
        }
        else
        if (d_curRow > d_rows.size())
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
     * Starts a fresh insert row with every column null.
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

    /**
     * The insert buffer stays active after appending, so several rows can be added in turn.
     */
    public void insertRow() throws SQLException
    {
        if (!d_updatable)
        {
            throw new SQLException(LocalStrings.ERR_SQL_RESULTSET_NOT_UPDATABLE);
        }
        if (d_insertRow != null)
        {
            // The array is cloned so later updateObject calls on the insert buffer do not alter
            // the stored row.
            d_rows.add(d_insertRow.clone());
            // A cache opened empty has cursor 0, which relative cannot move from; switching to
            // MIN_VALUE lets relative(1) reach the new row.
            if (d_curRow == 0)
            {
                d_curRow = Integer.MIN_VALUE;
            }
            d_rowStatus = 4;
        }
    }

    /**
     * Values were already written in place by updateObject, so only the updatable check remains.
     */
    public void updateRow() throws SQLException
    {
        if (!d_updatable)
        {
            throw new SQLException(LocalStrings.ERR_SQL_RESULTSET_NOT_UPDATABLE);
        }
    }

    /**
     * Example with 3 rows at row 3: the row is removed, 3 now exceeds the size of 2, and the
     * cursor moves past the end.
     */
    public void deleteRow() throws SQLException
    {
        if (!d_updatable)
        {
            throw new SQLException(LocalStrings.ERR_SQL_RESULTSET_NOT_UPDATABLE);
        }
        if (d_insertRow == null && validRow())
        {
            // The cursor index is unchanged, so it now names the row that followed the deleted
            // one, or moves after the last row if none followed.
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
     * While in insert mode the insert buffer is read; otherwise the current row is read, or null
     * off the rows.
     */
    public Object getObject(int column) throws SQLException
    {
        if (column < 1 || column > d_cis.getCount())
        {
            throw new SQLException(LocalStrings.ERR_SQL_INVALID_COL_NUM, "S1002", 0);
        }
        if (d_insertRow == null)
        {
            return validRow() ? ((Object[])d_rows.elementAt(d_curRow - 1))[column-1] : null;
        }
        else
        {
            return d_insertRow[column-1];
        }
    }

    /**
     * Status 2 is set whenever the checks pass, even when no row was current and nothing was
     * written.
     */
    public void updateObject(int column, Object value) throws SQLException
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
                ((Object[])d_rows.elementAt(d_curRow - 1))[column-1] = value;
            }
        }
        else
        {
            d_insertRow[column-1] = value;
        }
        d_rowStatus = 2;
    }

    private boolean validRow()
    {
        return (d_curRow >= 1 && d_curRow < Integer.MAX_VALUE);
    }

    private boolean d_isClosed;
    private boolean d_updatable;
    private ColumnInfoSet d_cis;
    /**
     * 1-based index into d_rows, 0 after open, or a MIN_VALUE / MAX_VALUE sentinel.
     */
    private int d_curRow;
    private Vector d_rows;
    private Object[] d_insertRow;
    private short d_rowStatus;
}
