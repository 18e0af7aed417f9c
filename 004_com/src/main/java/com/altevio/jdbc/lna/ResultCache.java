package com.altevio.jdbc.lna;

import java.sql.SQLException;

/**
 * Declares an interface for working with a cache of records from a command.
 *  
 */
public interface ResultCache
{
	// Fetch directions
	public static final int FETCH_FORWARD = 1000;
	/**
	 * These fetch, concurrency and type values equal the matching java.sql.ResultSet constants.
	 */
	public static final int FETCH_REVERSE = 1001;
	public static final int FETCH_UNKNOWN = 1002;
	
	public static final int CONCUR_READ_ONLY = 1007;
	public static final int CONCUR_UPDATABLE = 1008;
	
	// Declares the ResultSet Types
	public static final int TYPE_SCROLL_INSENSITIVE = 1004;
	public static final int TYPE_SCROLL_SENSITIVE = 1005;
	public static final int TYPE_FORWARD_ONLY = 1003;

	// Constants representing absolute/relative rows.
	public static final int ROW_AFTER_LAST = Integer.MAX_VALUE;
	/**
	 * The int extremes can never clash with a real row number. ROW_LAST (-1) counts from the end,
	 * and ROW_NONE (0) marks an empty result.
	 */
	public static final int ROW_BEFORE_FIRST = Integer.MIN_VALUE;
	public static final int ROW_LAST = -1;
	public static final int ROW_FIRST = 1;
	public static final int ROW_NONE = 0;

	// Defines the row status possible values
	public static final short ROW_STATUS_NONE = 3;		// Not on a row
	/**
	 * 0, 1, 2 and 4 follow the ODBC row-status codes. NONE (3) takes the ODBC no-row slot, and
	 * UPDATING (-1000) lies outside that range.
	 */
	public static final short ROW_STATUS_UNCHANGED = 0; // Row not changed
	public static final short ROW_STATUS_DELETED = 1;	// Row deleted
	public static final short ROW_STATUS_UPDATED = 2;	// Row updated
	public static final short ROW_STATUS_ADDED = 4;		// Row added
	public static final short ROW_STATUS_UPDATING = -1000;	// Row updating
	
	/**
	 * Open the cache for access.
	 * 
	 * @throws SQLException
	 *             on an error.
	 */
	public void open()
		throws SQLException;

	/**
	 * Close the cache and the result set definitively.
	 * 
	 * @throws SQLException
	 *             on an error.
	 */
	public void close()
		throws SQLException;

	/**
	 * Return whether or not the cache is closed.
	 */
	public boolean isClosed();

	/**
	 * Return the fetch direction.
	 * 
	 * @return the direction of the fetch.
	 * @throws SQLException
	 *             on an error.
	 */
	public int getFetchDirection()
		throws SQLException;

	/**
	 * Set the fetch direction.
	 * 
	 * @param direction
	 *            the fetch direction.
	 * @throws SQLException
	 *             on an invalid direction.
	 */
	public void setFetchDirection(int direction)
		throws SQLException;

	/**
	 * Return the fetch size.
	 * 
	 * @return the fetch size.
	 * @throws SQLException
	 *             on an error.
	 */
	public int getFetchSize()
		throws SQLException;

	/**
	 * Set the fetch size.
	 * 
	 * @param size
	 *            the size for the fetch.
	 * @throws SQLException
	 *             on an error.
	 */
	public void setFetchSize(int size)
		throws SQLException;

	/**
	 * Return the current row.
	 * 
	 * @return the current row.
	 * @throws SQLException
	 *             on an error.
	 */
	public int getRow()
		throws SQLException;

	/**
	 * Determine if cache currently is positioned on a row (or a status).
	 * 
	 * @return true if it is on a row; otherwise false.
	 * @throws SQLException
	 *             on an error.
	 */
	public boolean isRow(int status)
		throws SQLException;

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
		throws SQLException;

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
		throws SQLException;

	/**
	 * Move the current position back to this row.
	 * 
	 * @throws SQLException
	 *             on an error.
	 */
	public void moveToCurrentRow()
		throws SQLException;

	/**
	 * Move to the insert row
	 * 
	 * @throws SQLException
	 *             on an error.
	 */
	public void moveToInsertRow()
		throws SQLException;

	/**
	 * Insert a row directly into the server and refetch it.
	 * 
	 * @throws SQLException
	 *             on an error.
	 */
	public void insertRow()
		throws SQLException;

	/**
	 * Update this row on the server.
	 * 
	 * @throws SQLException
	 *             on an error.
	 */
	public void updateRow()
		throws SQLException;

	/**
	 * Delete this row from the server.
	 * 
	 * @throws SQLException
	 *             on an error.
	 */
	public void deleteRow()
		throws SQLException;

	/**
	 * Refresh the current row.
	 * 
	 * @throws SQLException
	 *             on an error.
	 */
	public void refreshRow()
		throws SQLException;

	/**
	 * Cancel updates made to the current row.
	 * 
	 * @throws SQLException
	 *             on an error.
	 */
	public void cancelRowUpdates()
		throws SQLException;

	/**
	 * Return the current row status.
	 * 
	 * @throws SQLException
	 *             on an error.
	 */
	public short getRowStatus()
		throws SQLException;

	/**
	 * Return the data of the specified column as an object.
	 * 
	 * @param column
	 *            the column number.
	 * @return the value of the column.
	 * @throws SQLException
	 *             on an error.
	 */
	public Object getObject(int column)
		throws SQLException;

	/**
	 * Update data for the specified column with the given value.
	 * 
	 * @param column
	 *            the column number.
	 * @param value
	 *            the value to update the column with.
	 * @throws SQLException
	 *             on an error.
	 */
	public void updateObject(int column, Object value)
		throws SQLException;
}
