package com.altevio.psql.utilities.sqleditor.dm.model;

import com.altevio.psql.utilities.core.DBException;
import com.altevio.psql.utilities.core.IDatabase;
import com.altevio.psql.utilities.core.util.QueryUtils;
import com.altevio.psql.utilities.core.util.SQLTypes;
import com.altevio.psql.utilities.core.util.TimestampUtils;
import com.altevio.psql.utilities.sqleditor.Messages;
import com.altevio.psql.utilities.sqleditor.SqlEditorPlugin;
import com.altevio.psql.utilities.sqleditor.dm.text.DateFormatter;
import com.altevio.psql.utilities.sqleditor.dm.text.ScalarOps;
import com.altevio.psql.utilities.sqleditor.dm.validate.SQLDateTextValidater;
import com.altevio.psql.utilities.sqleditor.dm.validate.SQLDatetimeTextValidater;
import com.altevio.psql.utilities.sqleditor.dm.validate.SQLTimeTextValidater;
import com.altevio.psql.utilities.sqleditor.dm.validate.SQLTimestampTextValidater;
import com.altevio.psql.utilities.ui.utils.Utils;
import com.altevio.ui.Plugin;
import com.altevio.ui.util.PCCJobExecutor;
import com.altevio.ui.util.StringHelper;
import com.altevio.ui.validaters.ITextValidater;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Display;

/**
 * <p>Result set model.</p>
 *
 */
public class ResultSetModel {
	
	/** Used for Bit and Boolean type columns */
	static String TRUE_STR = Messages.SQLDM_TRUE.get();
	static String FALSE_STR = Messages.SQLDM_FALSE.get();
	/**
	 * For example, labels of 4 and 5 characters give 7.
	 */
	static int MAX_BIT_VALUE_LEN = Math.max(TRUE_STR.length(), FALSE_STR.length()) + 2; // Add 2 for the quotes
	
	static int MAX_VAR_LENGTH_COLUMN_RETRIEVE_SIZE;

	static {
		// This is read once when the class loads, so later changes to the preference do not reach
		// this class.
		MAX_VAR_LENGTH_COLUMN_RETRIEVE_SIZE = getMaxLengthPref();
	}
	
    static public int CACHE_SIZE;
    
    static {
    	CACHE_SIZE = 100;
    	// The cache size is doubled since getRow starts loading
    	// at half the cache size before the requested row
    	CACHE_SIZE *= 2;
    }

	
    /** Top row of cache. */
    private int cacheTopItem = -1;
    /** Associated database. */
    private IDatabase database;
    /** SQL result set. */
    private ResultSet rs;
    /** Associated SQL command. */
    private String sqlCommand;
    /** Result set meta-data. */
    private ResultSetMetaData rsmd;
    /** Cache of fetched rows. Note, many of the rows will be null. */
    private ArrayList<Object[]> cachedRows = new ArrayList<Object[]>(CACHE_SIZE);
    /** Column count. */
    private int columnCnt;
    /** Cursor type */
    private boolean forwardOnlyCursor;
    /** Flag indicating whether the EOF was reached on the server cursor. */
    private boolean eof;
    /** Array of column meta-data. */
    private ColumnMetaData[] columnMDList;
    /** Flag indicating result set is read-only. */
    private boolean resultSetReadOnly;
    /** Number of rows in result set. */
    private int rsRowCount = -1;

	
	/**
	 * Constructor.
	 * @param database current database
	 * @param rs current result set
	 * @param sqlCommand SQL command
	 */
	public ResultSetModel(IDatabase database, ResultSet rs, String sqlCommand) throws SQLException {
		init(database, rs, sqlCommand);
	}

	/**
	 * Get the associated database.
	 * @return database
	 */
	public IDatabase getDatabase() {
		return database;
	}
	
	/**
     * Get the associated SQL command.
     * @return SQL command
     */
    public String getSQLCommand() {
        return sqlCommand;
    }

	/**
	 * Get flag indicating if result set is read-only.
	 * @return true if read-only, else false
	 */
	public boolean isResultSetReadOnly() {
		return resultSetReadOnly;
	}

    /**
     * Get the number of "known" rows in the result set.  This 
     * does not include rows that could exist on the server side
     * that have not been retrieved.  
     * 
     * @return number of rows
     */
    public int getKnownCount() {
    	// -1 means the count is not yet known; until then callers see 0.
    	return rsRowCount == -1 ? 0 : rsRowCount;
    }

    
	/**
	 * Disposes of result set model and cleans up resources.
	 */
	public void dispose() {
		
		// Close the statement in an SQL job.
		PCCJobExecutor.JobContext jc = new PCCJobExecutor.JobContext(getDatabase(), null, false, true, "");
        // Closing the statement also closes its result set. The close runs as an SQL job, and any
        // SQLException from it is ignored.
        PCCJobExecutor.INSTANCE.executeSQLJob(new IRunnableWithProgress() {
            public void run(IProgressMonitor monitor) {
                try {
        			rs.getStatement().close();
        		} catch (SQLException e) {
        		}           
            }
        }, jc);	
	}

	/**
	 * Get the maximum size of a var type column.
	 * @return max size
	 */
	public int getMaxVarLengthColumnReadSize() {
    	return MAX_VAR_LENGTH_COLUMN_RETRIEVE_SIZE;
    }

	/**
	 * Get the column count.
	 * @return column count
	 */
	public int getColumnCount() {
		return columnCnt;
	}

	/**
	 * Get the column name at the specified index.
	 * @param column column index
	 * @return column name
	 */
	public String getColumnName(int column) {
		// Column indices in the public accessors are 1-based, as in JDBC; columnMDList is 0-based.
		return columnMDList[column - 1].columnName;
	}

	/**
	 * Get the display size at the specified index.
	 * @param column column index
	 * @return display size
	 */
	public int getColumnDisplaySize(int column) {
		return columnMDList[column - 1].displaySize;
	}

	/**
	 * Get the type value at the specified index.
	 * @param column column index
	 * @return column type
	 */
	public int getColumnType(int column) {
		return columnMDList[column - 1].type;
	}

	/**
	 * Get the type name at the specified index.
	 * @param column column index
	 * @return column type name
	 */
	public String getColumnTypeName(int column) {
		return columnMDList[column - 1].typeName;
	}

	/**
	 * @param column
	 * @return true if has expression default.
	 */
	public boolean isExpressionDefault(int column) {
		return columnMDList[column - 1].isExpressionDefault;
	}

	/**
	 * Return flag indicating if column is writable.
	 * @param column column index
	 * @return true if writable, else false
	 */
	public boolean isColumnWritable(int column) {
		return !columnMDList[column - 1].isReadOnly;
	}

	/**
	 * Return flag indicating if column type is numeric.
	 * @param column column index
	 * @return true if numeric, else false
	 */
	public boolean isColumnNumericType(int column) {
		// A column is numeric exactly when SQLTypes produced a range for its type.
		if (columnMDList[column - 1].range != null) {
			return true;
		}
		return false;
    }
	
	/**
	 * Return flag indicating if column type is a date type.
	 * @param column column index
	 * @return true if date, else false
	 */
	public boolean isColumnDateType(int column) {
		return columnMDList[column - 1].dateType;
	}
	
	   /**
     * Return flag indicating if column type is a GUID type.
     * @param column column index
     * @return true if GUID, else false
     */
    public boolean isGUIDType(int column) {
        return SQLTypes.isGUIDType(getColumnTypeName(column));
    }
	
	/**
	 * Return flag indicating if column is a binary type.
	 * @param column column index
	 * @return true if binary, else false
	 */
	public boolean isColumnBinaryType(int column) {
		return columnMDList[column - 1].binaryType;
	}
	
	/**
     * Return flag indicating if column is an identity type.
     * @param column column index
     * @return true if identity, else false
     */
    public boolean isColumnIdentityType(int column) {
        return columnMDList[column - 1].identityType;
    }

	/**
	 * Return flag indicating if column is a bit type.
	 * @param column column index
	 * @return true if bit, else false
	 */
	public boolean isColumnBitType(int column) {
		return columnMDList[column - 1].bitType;
	}
	
	/**
	 * Return flag indicating if column is a variable length record type.
	 * @param column column index
	 * @return true if variable length record type, else false
	 */
	public boolean isColumnVariableLengthRecordType(int column) {
		return columnMDList[column - 1].varRecordType;
	}
	
	/**
	 * Return the default value for the column.
	 * @param column column index
	 * @return default value or null
	 */
	public Object getColumnDefaultValue(int column) {
		return columnMDList[column - 1].defaultValue;
	}

	/**
	 * @param column column index
	 * @return true if column has default value, else false
	 */
	public boolean hasDefault(int column) {
		if (columnMDList[column - 1].defaultValue != null) {
			return true;
		}
		return false;
	}

	/**
	 * @param column column index
	 * @return true if column allows nulls, else false
	 */
	public boolean isColumnNullable(int column) {
		// Only columnNullable counts; columnNullableUnknown is reported as not nullable.
		if (columnMDList[column - 1].nullable == ResultSetMetaData.columnNullable) {
			return true;
		}
		return false;
	}

	/**
	 * Get column min value.
	 * @param column column index
	 * @return min value or null
	 */
	public BigDecimal getColumnMinValue(int column) {
		SQLTypes.Range range = columnMDList[column - 1].range;
		return (range != null ? range.getMinValue() : null);
	}

	/**
	 * Get column max value.
	 * @param column column index
	 * @return max value or null
	 */
	public BigDecimal getColumnMaxValue(int column) {
		SQLTypes.Range range = columnMDList[column - 1].range;
		return (range != null ? range.getMaxValue() : null);
	}

	/**
	 * Return column precision.
	 * @param column column index
	 * @return precision
	 */
	public int getColumnPrecision(int column) {
		return columnMDList[column - 1].precision;
	}
	
	/**
	 * Return column scale.
	 * @param column column index
	 * @return scale
	 */
	public int getColumnScale(int column) {
		return columnMDList[column - 1].scale;
	}

	/**
	 * Get column value class.
	 * @param column column index
	 * @return class
	 */
	public Class getColumnClass(int column) {
		Class cls = null;
		try {
			cls = Class.forName(getColumnClassName(column));
		} catch (ClassNotFoundException e) {
			// If the driver's class name cannot be loaded, the column is treated as String.
			cls = String.class;
		}
		return cls;
	}

	/**
	 * Get column value class name.
	 * @param column column index
	 * @return class name
	 */
	public String getColumnClassName(int column) {
		return columnMDList[column - 1].columnClassName;
	}

	/**
	 * @param column column index
	 * @return true if numeric, else false
	 */
	public boolean isNumericColumn(int column) {
		Class cls = getColumnClass(column);
		// Date subclasses also count, so date and time columns return true here.
		return Number.class.isAssignableFrom(cls) || Date.class.isAssignableFrom(cls);
	}
	
	/**
	 * @param column column index
	 * @return true if signed, else false 
	 */
	public boolean isSignedNumberColumn(int column) {
		return columnMDList[column - 1].isSigned;
	}
	
	   /**
     * @param column column index
     * @return true if NCHAR type, else false 
     */
    public boolean isNCharType(int column) {
        int type = getColumnType(column);
        return (type == Types.NCHAR || type == Types.NVARCHAR
                || type == Types.LONGNVARCHAR);
    }

	/**
	 * Delete the specified row.
	 * @param row row index
	 * @throws SQLException
	 */
	public void deleteRow(int row) throws SQLException {
		// The row is a 1-based JDBC position, while the cache offset uses row - 1 as a 0-based
		// index. Removing the entry shifts later cached rows up by one, so they stay aligned with
		// the result set after the delete.
		rs.absolute(row);
		rs.deleteRow();
		rsRowCount--;
		int index = getCacheRowsOffset(row - 1);
		if (index >= 0) {
			cachedRows.remove(index);
		}
	}
	
	/**
	 * Refresh the query results.
	 * @throws SQLException SQL exception
	 */
	public void refresh() throws SQLException {
	    // The result set is replaced and the cache and EOF flag are reset; the row count, kept
	    // current by deleteRow and insertRow, and the column meta-data are kept.
	    rs = rs.getStatement().executeQuery(sqlCommand);
	    cachedRows.clear();
	    cacheTopItem = -1;
	    eof = false;
	}

	/**
	 * Insert a row.
	 * @param data data
	 * @throws SQLException
	 */
	public void insertRow(Object[] data) throws SQLException, ParseException {
		rs.moveToInsertRow();
		for (int index = 0; index < data.length; index++) {
			setColumnData(index, data[index], true);
		}
		rs.insertRow();
		rsRowCount++;
		if (eof) {
			// Add row to the cache if the insert resulted
			// in the inserted record at the end of the cache
			cachedRows.add(data);
		}
		// This returns the cursor to the row it was on before moving to the insert row.
		rs.moveToCurrentRow();
	}

    /**
     * Insert a row without needing to specify a value for sys$create, sys$update.
     * @param data data
     * @throws SQLException
     */
    public void insertNonSysRow(Object[] data) throws SQLException, ParseException {
        rs.moveToInsertRow();
        for (int index = 0; index < data.length; index++) {         
            // sys$create and sys$update are left unset on the insert row, though the full data
            // array is still cached.
            if (!(getColumnName(index+1).equalsIgnoreCase("sys$create") 
                || getColumnName(index+1).equalsIgnoreCase("sys$update")))  
            setColumnData(index, data[index], true);
        }
        rs.insertRow();
        rsRowCount++;
        if (eof) {
            // Add row to the cache if the insert resulted
            // in the inserted record at the end of the cache
            cachedRows.add(data);
        }
        rs.moveToCurrentRow();
    }
	

	/**
	 * Update the specified row and column.  Returns the updated value.
	 * @param row row index
	 * @param column column index
	 * @param value value
	 * @throws SQLException
	 */
	public Object updateColumn(int row, int column, Object value) throws SQLException, ParseException  {
		// Row and column are 1-based here; setColumnData takes a 0-based column.
		rs.absolute(row);
		setColumnData(column - 1, value, false); 
	
		Object updatedValue = null;
		try {
			rs.updateRow();

			// The value is read back after updateRow, so the cache holds the value the server
			// stored, converted for display. Preference trimming and date formatting are applied
			// here as well.
			updatedValue =  getConvertedColumnData(column - 1, getObject(column));
			int index = getCacheRowsOffset(row - 1);
			cachedRows.get(index)[column - 1] = updatedValue;
			return updatedValue;

		} catch (SQLException e) {
			// A failed update discards pending changes and rereads the row before the original
			// exception is rethrown. Errors from this cleanup are swallowed so they cannot mask
			// that exception.
			try {
				rs.cancelRowUpdates();
				rs.refreshRow();
			} catch (SQLException e1) {
				// Ignored
			}
			throw e;
		}
	}

	/**
	 * Return flag indicating if the EOF has been reached.
	 * @return true if EOF has been reached, else false
	 */
	boolean isEOF() {
		return eof;
	}

	/**
	 * Return converted data based on the column type.  Bit and binary types
	 * get converted to strings.
	 * @param column column index
	 * @param object object being converted
	 * @return converted object
	 */
	private Object getConvertedColumnData(int column, Object object) {
		
		if (object == null) {
			return null;
		}
		
		Object retVal = object;
		// The column is 0-based. The order of checks sets the conversion: bit, then fixed binary,
		// then date, then strings.
		if (columnMDList[column].bitType) {
			retVal = bitTypeToString((Boolean)object);
		} else if (columnMDList[column].binaryType && !columnMDList[column].varRecordType) {
			retVal = Utils.byteArrayToHexString((byte[])object, true);
		} else if (columnMDList[column].dateType) {
		    retVal = formatDate(object, columnMDList[column].precision, columnMDList[column].scale);
		} else if (object instanceof String) {
			// A string starting with a NUL character is shown as empty.
			if (isNullString((String)object)) {
				retVal = "";
			} else if (columnMDList[column].type == Types.CHAR
					|| columnMDList[column].type == Types.VARCHAR
					|| columnMDList[column].type == Types.NCHAR
					|| columnMDList[column].type == Types.NVARCHAR) {
			    String line = (String) object;
				retVal = line;
			     
			    IPreferenceStore ps = Plugin.getDefault().getPreferenceStore();
			    // The trim preferences are read for every value, so a change applies to rows
			    // loaded after it.
			    if (ps.getBoolean("datagrid.trimleading")) {
			      line = StringHelper.ltrim(line);
			      retVal = line;
			    }
			    if (ps.getBoolean("datagrid.trimtrailing")) {
			      line = StringHelper.rtrim(line);
			      retVal = line;
			    }
		     
			}
		 } else if ((columnMDList[column].type == Types.LONGVARCHAR || columnMDList[column].type == Types.LONGNVARCHAR) 
		     && !isNullString(object.toString())) {
		   // toString is used because the value here need not be a String; variable-length text
		   // columns arrive as a Vlob.
		   String line = object.toString();
		    
		   IPreferenceStore ps = Plugin.getDefault().getPreferenceStore();
		   if (ps.getBoolean("datagrid.trimleading")) {
		     line = StringHelper.ltrim(line);
		     retVal = line;
		   }
		   if (ps.getBoolean("datagrid.trimtrailing")) {
		     line = StringHelper.rtrim(line);
		     retVal = line;
		   }
		    
		 }
		return retVal;
	}

	/**
	 * Set the column data.
	 * @param column column index
	 * @param value value 
	 * @param isInsertRow true if setting column data for an insert, else false
	 * @throws SQLException
	 */
	private void setColumnData(int column, Object value, boolean isInsertRow) throws SQLException, ParseException {
		// The column index is 0-based. A null update string becomes SQL NULL, except on an insert
		// where the column has a default; there the column is left unset so the server applies its
		// default. On an insert, text equal to the default is left unset too.
		String updateStr = getUpdateStr(column, value, isInsertRow);	
		if (updateStr != null) {
			if (columnMDList[column].binaryType) {
				// Binary column values arrive as hex text and are written as raw bytes.
				rs.updateBytes(column + 1, hexStringToByteArray(updateStr));
			} else {
				if (!isInsertRow || !isDefaultValue(column, updateStr)) {
					rs.updateString(column + 1, updateStr);
				}
			}
		} else {
			if (!isInsertRow || (columnMDList[column].defaultValue == null)) {
				rs.updateNull(column + 1);
			}
		}
	}

	/**
	 * Returns true if the text equals the column's default value, false otherwise.
	 * @param column Column number
	 * @param text Input text
	 * @return True if input equals the column's default value, false otherwise
	 */
	private boolean isDefaultValue(int column, String text) {
	    if (columnMDList[column].defaultValue == null) {
	        return false;
	    }
	    // The comparison is on the string form. A BigDecimal default of 1.50 matches the text
	    // "1.50" but not "1.5".
	    return text.equals(columnMDList[column].defaultValue.toString());
	}

	/**
	 * Get the value.
	 * @param column column index
	 * @param value value
	 * @param isInsert true if the update is an insert type, else false
	 * @return value
	 */
	private String getUpdateStr(int column, Object value, boolean isInsert) throws ParseException {
		// Empty text means NULL only for nullable columns. For non-nullable columns the empty
		// string goes on to parse. On an insert, text matching the default is sent as it stands,
		// except for date and GUID columns. Those columns always go through parse so that scalar
		// operations are evaluated.
		String updateStr = value == null ? null : value.toString();
		// Check for empty string
		if (updateStr != null && (updateStr.length() != 0 || !isColumnNullable(column + 1))) {
		    if (isDefaultValue(column, updateStr) && isInsert && !isColumnDateType(column + 1) && !isGUIDType(column + 1)) {
                // Default value match for insert.
                if (isDefaultValue(column, updateStr) && isExpressionDefault(column + 1)) {
                    // An expression default has to be executed to get
                    // the value to use in the insert.
                    updateStr = executeStringScalar(updateStr);
                }
            } else {
                updateStr = parse(updateStr, column + 1).toString();
            }
		} else {
			updateStr = null;
		}
		return updateStr;
	}
	
	/**
	 * Get a result set iterator starting from the specified row.
	 * @param row row index
	 * @return result set iterator
	 */
	public Iterator<Object[]> iterator(int row) throws SQLException {
		return new ResultSetIterator(row);
	}

	/**
	 * Get the rows lo to hi (1-based, inclusive), fewer at the end of the result set.
	 * @param lo first row
	 * @param hi last row
	 * @return list of rows
	 */
	public List<Object[]> getRows(int lo, int hi) throws SQLException {
		List<Object[]> rows = new ArrayList<Object[]>();
		try {
			Iterator<Object[]> it = iterator(lo);
			for (int row = lo; row <= hi && it.hasNext(); row++) {
				rows.add(it.next());
			}
		} catch (SQLRuntimeException e) {
			throw (SQLException) e.getCause();
		}
		return rows;
	}

	/**
	 * Get the number of rows from the given row (1-based) to the end.
	 * @param row first row
	 * @return remaining row count
	 */
	public int getRemainingRowCount(int row) throws SQLException {
		return getCount() - row + 1;
	}

	/**
	 * Get cached row count.
	 * @return number of cached rows
	 */
	public int getCachedCount() {
		return cachedRows.size();
	}

	/**
	 * Return true if the row is in the cache.
	 * @param row row index
	 * @return true if the row is cache, else false
	 */
	public boolean isRowInCache(int row) {
		// The row is 0-based. An empty result counts as cached, so callers do not try to load rows
		// that are not there.
		if ((row >= cacheTopItem && (getCacheRowsOffset(row) < cachedRows.size())) 
				|| hasNoRows()) {
			return true;
		}
		return false;
	}

	/**
	 * True if result set has no rows.
	 * @return true if no rows
	 */
	private boolean hasNoRows() {
		if (rsRowCount == 0 && (cachedRows.size() == 0)) {
			return true;
		}
		return false;
	}

	/**
	 * Get the specified row.
	 * @param row row index
	 * @return row
	 */
	public synchronized Object getRow(int row) throws SQLException {
	    	    	
		// The row is 0-based. On a miss, a window of CACHE_SIZE rows is loaded, starting half a
		// cache before the requested row. For example, with CACHE_SIZE 200, row 350 loads rows
		// 250..449, and row 40 clamps the start to 0.
		int rel = getCacheRowsOffset(row);
		if (rel >= cachedRows.size() || rel < 0) {
			int cacheSize = CACHE_SIZE / 2;
			int start = row - cacheSize;
			loadRows(start < 0 ? 0 : start);
		}
		
		rel = getCacheRowsOffset(row);
		if (rel < cachedRows.size()) {
			return cachedRows.get(rel);
		}	
		return null;
	}

	/**
	 * Get the relative position of the row within the cache, starting at -topRow.
	 * That means if the cacheTopItem is 20 and the row is 20, you should get 0.
	 * 
	 * @param row row index
	 * @return cache position
	 */
	private int getCacheRowsOffset(int row) {		
		// The offset can be negative or past the end of the cache; callers check both.
		return row - cacheTopItem;
	}

	/**
	 * Loads the cache starting with the specified row.
	 * @param row starting row index
	 */
	private void loadRows(int row) throws SQLException {
	    
		// A reload is skipped when the window already starts at this row.
		if (cacheTopItem == row) {
			return;
		}
		cacheTopItem = row;

		cachedRows.clear();
		int count = 0;
		if (row == 0) {
			// Row indices here are 0-based. absolute(row) puts the cursor on JDBC row "row", so
			// the first next() reads JDBC row row+1, which is 0-based row "row". For example,
			// absolute(250) followed by next() reads the 251st row.
			rs.beforeFirst();
		} else {
			rs.absolute(row);
		}
		while (count < CACHE_SIZE) {
			if (!getNext()) {
				 break;
			}
			Object[] objArr = buildRow();			
			cachedRows.add(objArr);
			count++;
		}
		
		// When the window ends early and the count is already known, the cache is padded with
		// nulls up to CACHE_SIZE entries, so getRow returns null past the end instead of
		// reloading. Otherwise this load has found the end. For example, a load from row 400 that
		// reads 37 rows sets the count to 437.
		if (count < CACHE_SIZE) {
		    	if (rsRowCount != -1) {
		    	    	// Row count is already known, so fill the rest of
		    	    	// the cache with nulls.
		    	    	for (int index = CACHE_SIZE - count; index > 0; index--) {
		    	    	    cachedRows.add(null);
		    	    	}	
		    	} else {
		    	    	// End of the result set reached, so the row count is now known.
		    	    	rsRowCount = row + count;
		    	}
		} 
	}

	/**
	 * Return total row count.
	 * @return rowCount rowCount
	 */
	public int getCount() throws SQLException {
		
		// Once known, the count is cached and the server is not asked again.
		if (rsRowCount != -1) {
			return rsRowCount;
		}
		int retCnt = cachedRows.size();
		long cursorCnt = 0;
		try {
			// Any other count stored here also sticks for later calls. When the server cannot give
			// a count (-1), the number of rows cached so far is stored as the count.
			cursorCnt = QueryUtils.getQueryRowCount(database, sqlCommand);
			if (cursorCnt != -1) {
				// Row count is known
				retCnt = computeMaxRowsForHeap(cursorCnt);
				if (retCnt < cursorCnt) {
				    // Truncate results because not enough memory to handle the large result set
				    ShowHeapMessage smh = new ShowHeapMessage(cursorCnt, retCnt);
                    // The dialog must run on the SWT display thread, and getCount may be called
                    // from another thread.
                    Display.getDefault ().asyncExec (smh);
                }
			}
		} catch (DBException e) {
			// Can't get query row count so rely fully on what we have been able to 
			// cache up to this point.
			SqlEditorPlugin.getDefault().log(e);
			// On error the cached size is returned without being stored, so the next call asks the
			// server again.
			return retCnt;
		}
		
		rsRowCount = (retCnt < 0 ? 0 : retCnt);
		return rsRowCount;
	}

	/**
	 * Parses user entry
	 * @param rawStr Input String
	 * @return Object
	 * @throws ParseException Unable to parse input text
	 */
	protected Object parse(String rawStr, int column) throws ParseException {
		// The column is 1-based. Date and time text is validated before conversion. An invalid
		// entry throws ParseException with offset 0 and the validator's reason.
		int colType = getColumnType(column);
		Object retval = rawStr;
		
		ITextValidater validater = null;
		switch (colType) {
			case Types.TIMESTAMP:
			    if (SQLTypes.isDatetimeType(getColumnTypeName(column))) {
			        validater = new SQLDatetimeTextValidater();
			    } else {
	                validater = new SQLTimestampTextValidater(getColumnPrecision(column), getColumnScale(column));
			    }
				break;
			case Types.DATE:
				validater = new SQLDateTextValidater();
				break;
			case Types.TIME:
			    	validater = new SQLTimeTextValidater();
			    	break;
			default:
				break;
		}
		
		if (validater != null && !validater.isValid(rawStr)) {
			throw new ParseException(validater.getInvalidReason(), 0);
		}

		switch (colType) {
			case Types.TIMESTAMP:
			    if (SQLTypes.isDatetimeType(getColumnTypeName(column))) {
			        // Supported scalar operations are evaluated on the server with "select <text>"
			        // instead of being parsed as literals.
			        if (ScalarOps.isSupportedDatetimeScalarOp(rawStr)) {
			            retval = new Timestamp(executeDateScalar(rawStr));
			        } else {
    				    retval = DateFormatter.parseTimestamp(rawStr);
			        }
			    } else {
	                int precision = getColumnPrecision(column);
	                int scale = getColumnScale(column);
    			    if (ScalarOps.isSupportedTimestampScalarOp(rawStr)) {
    			        retval = executeTimestampScalar(rawStr, precision, scale);
    			    } else {
    			        if (TimestampUtils.isTimestampWithPrecision(precision, scale)) {
    			            retval = TimestampUtils.createPTimestamp(rawStr, precision, scale);
    			        } else {
        			        Timestamp t = DateFormatter.parseTimestamp(rawStr);
        			        retval = TimestampUtils.createPTimestamp(t, precision, scale);
    			        }
    			    }
			    }
				break;
			case Types.DATE:
			    	if (ScalarOps.isSupportedDateScalarOp(rawStr)) {
			    	    retval = new java.sql.Date(executeDateScalar(rawStr));
			    	} else {
			    	    retval = DateFormatter.parseDate(rawStr);
			    	}
			    	break;
			case Types.TIME:
			    	if (ScalarOps.isSupportedTimeScalarOp(rawStr)) {
			    	    retval = new Time(executeDateScalar(rawStr));
			    	} else {
			    	    retval = DateFormatter.parseTime(rawStr);
			    	}
			    	break;
			case Types.BIT:
				// Only the exact TRUE_STR label gives "true"; any other text gives "false". The
				// result is the Boolean string, not the localized label.
				retval = (rawStr.equals(TRUE_STR) ? Boolean.TRUE : Boolean.FALSE).toString();
				break;
			default:
				break;
		}
	    // This check runs after the type switch, so a GUID scalar operation replaces whatever the
	    // switch produced.
	    if (SQLTypes.isGUIDType(getColumnTypeName(column)) && ScalarOps.isSupportedGUIDScalarOp(rawStr)) {
            retval = executeStringScalar(rawStr);
        }	
		
		return retval;
	}

	/**
	 * Formats a date, time or timestamp value for display.
	 * @param obj Object
	 * @param precision precision
	 * @param scale scale
	 * @return String
	 */
	protected String formatDate(Object obj, int precision, int scale) {
		
		String retval = null;
		
		if (obj instanceof Timestamp) {
			retval = DateFormatter.format((Timestamp)obj, precision, scale);
		} else if (obj instanceof Time) {
			retval = DateFormatter.format((Time)obj);
		} else if (obj instanceof java.sql.Date) {
			retval = DateFormatter.format((java.sql.Date)obj);
		} else {
			retval = obj.toString();
		}
		
		return retval;
	}
	
	/**
	 * Initializes the model from the result set.
	 */
	private void init(IDatabase db, ResultSet newRs, String newSql) throws SQLException {
		
		this.database = db;
		this.rs = newRs;
		this.sqlCommand = newSql;
		this.eof = false;
		this.rsmd = rs.getMetaData();
		this.columnCnt = rsmd.getColumnCount();

		columnMDList = buildColumnMetaDataList();
		
		// Forward-only cursors cannot be rewound, so the iterator skips beforeFirst for them.
		forwardOnlyCursor = rs.getStatement().getResultSetType() == ResultSet.TYPE_FORWARD_ONLY;
		
		// Determine which columns have expression defaults
        try {
        	// The table name comes from column 1 only, and the returned array is indexed by result
        	// column position.
        	String expDefaultStr[] = database.getAllColumnExpDefaults(rsmd.getTableName(1));
        	for (int i = 0; i < columnMDList.length; i++)
        		columnMDList[i].isExpressionDefault = "1".equals(expDefaultStr[i]) ? true : false;
        } catch (Exception e) {
            // Expression defaults stay unset
        }
		
		resultSetReadOnly = checkReadOnly(columnMDList);

		if (!resultSetReadOnly && (columnCnt > 0)) {
			// Since we are not a read only result set, set the default values for 
			// all columns of the associated table.
			setColumnDefaultValues(rsmd.getCatalogName(1), rsmd.getTableName(1));
		}
	
		cachedRows.clear();
        }
	
	/**
	 * Check that result set is read-only.  To be writable, all columns have
	 * to come from one table and at least one column must be writable.
	 * 
	 * @param columnMDList array of column meta-data
	 * @return true if read-only, else false
	 */
	private boolean checkReadOnly(ColumnMetaData[] columnMDList) {
		
		boolean multipleTables = false;
		boolean nonReadOnly = false;
		// One column from another table, or no writable column at all, makes the whole result set
		// read-only.
		String tbl = columnMDList[0].tableName;
		
		for (int i = 0; i < columnMDList.length; i++) {
			if (i > 0 && !tbl.equals(columnMDList[i].tableName)) {
				multipleTables = true;
				break;
			}
			if (!columnMDList[i].isReadOnly) {
				nonReadOnly = true;
			}
		}
		
		if (multipleTables || !nonReadOnly) {
			return true;
		}
		
		return false;
	}

	/**
	 * Build array of column meta-data.
	 * @return array of column meta-data
	 * @throws SQLException
	 */
	private ColumnMetaData[] buildColumnMetaDataList() throws SQLException {
		
		ColumnMetaData[] retArr = new ColumnMetaData[columnCnt]; 
		for (int index = 0; index < retArr.length; index++) {		
			ColumnMetaData cmd = new ColumnMetaData();
			int pos = index + 1;
			cmd.columnName = rsmd.getColumnName(pos);
			cmd.type = rsmd.getColumnType(pos);
			cmd.typeName = rsmd.getColumnTypeName(pos);
			cmd.columnClassName = rsmd.getColumnClassName(pos);
			// Bit, date, time and timestamp columns use fixed display widths in place of the
			// driver's value.
			cmd.displaySize = getDisplaySize(cmd.type, rsmd.getColumnDisplaySize(pos));
			cmd.nullable = rsmd.isNullable(pos);
			cmd.isSigned = rsmd.isSigned(pos);
			cmd.isReadOnly = rsmd.isReadOnly(pos);
			cmd.precision = rsmd.getPrecision(pos);
			cmd.scale = rsmd.getScale(pos);
			cmd.range = SQLTypes.getNumericalRange(cmd.typeName, cmd.precision, cmd.scale);
			// The table name is stored as "catalog:table". The same table name under two catalogs
			// therefore counts as two tables in checkReadOnly.
			cmd.tableName = rsmd.getCatalogName(pos) + ":" + rsmd.getTableName(pos);
			cmd.dateType = SQLTypes.isDateType(cmd.typeName);
			cmd.varRecordType = SQLTypes.isVariableRecordType(cmd.typeName);
			cmd.binaryType = SQLTypes.isBinaryType(cmd.typeName);
			cmd.identityType = SQLTypes.isIdentityType(cmd.typeName);
			cmd.bitType = SQLTypes.isBitType(cmd.typeName);
			retArr[index] = cmd;
		}
	
		return retArr;
	}

	/**
	 * Get display size for bit and date/time type columns.
	 * @param type column type
	 * @param retDispSize display size
	 * @return display size
	 */
	private int getDisplaySize(int type, int retDispSize) {
		
		switch (type) {
		case Types.BIT:
			return MAX_BIT_VALUE_LEN;
		case Types.DATE:
		    	return DateFormatter.getMaxDateDisplaySize();
		case Types.TIME:
		    	return DateFormatter.getMaxTimeDisplaySize();
		case Types.TIMESTAMP:
		    return DateFormatter.getMaxTimestampDisplaySize();
		default:
			break;
		}
		return retDispSize;
	}

	/**
	 * Set default values.
	 * Only captures defaults for a single table.
	 * @param catalog catalog
	 * @param table table
	 * @throws SQLException
	 */
	private void setColumnDefaultValues(String catalog, String table) throws SQLException {
		ResultSet rsColumns = null;

		try {
			DatabaseMetaData dmd = rs.getStatement().getConnection().getMetaData();
			// Each row of getColumns is matched by column name to the result column it
			// describes, so the query may list the table's columns in any order or subset.
			rsColumns = dmd.getColumns(catalog, null, table, null);
			while (rsColumns.next()) {
				String name = rsColumns.getString("COLUMN_NAME");
				for (int i = 0; i < columnCnt; i++) {
					ColumnMetaData column = columnMDList[i];
					if (column.columnName != null && column.columnName.equalsIgnoreCase(name)) {
						Object defaultValue = convertDefault(rsColumns.getString("COLUMN_DEF"), column);
						columnMDList[i].defaultValue = defaultValue;
					}
				}
			}
			rsColumns.close();
		} finally {
			if (rsColumns != null) {
				rsColumns.close();
			}
		}
	}

	/**
	 * Converts the default string to valid object of the correct type.
	 * @param defaultStr Default string value
	 * @param column Column in which object will be inserted
	 * @return Object with default value
	 */
	private Object convertDefault(String defaultStr, ColumnMetaData column) {
		
		if (defaultStr == null) {
			return null;
		}
		// Strip the quotes from the string value,
		// except for expression defaults.
		if (defaultStr.startsWith("'") && !column.isExpressionDefault) {
			defaultStr = defaultStr.substring(1, defaultStr.length() - 1);
		} 
		
		// Any default whose text starts with NULL means no default.
		if (defaultStr.startsWith("NULL")) {
			return null;
		}
		
		Object retObj = defaultStr;
		
		if (column.dateType) {
			retObj = convertDateDefaultValue(defaultStr, column);
		} else if (column.range != null) {
			try {
				// A numeric default that does not parse is dropped rather than kept as text.
				retObj = new BigDecimal(defaultStr);
			} catch (NumberFormatException e) {
				return null;
			}
		} else if (column.bitType) {
			// A bit default of "0" gives the false label; any other text gives the true label.
			retObj = defaultStr.equals("0") ? FALSE_STR : TRUE_STR; 
		}
		return retObj;
	}

	/**
	 * Converts the date default value to the locale date string format.
	 * @param defaultStr Date default value
	 * @param column Column in which object will be inserted
	 * @return Object with default value
	 */
	private String convertDateDefaultValue(String defaultStr, ColumnMetaData column) {
	    
	    // Scalar-operation defaults stay as written so they can still be recognized and run on
	    // insert.
	    if (ScalarOps.isSupportedScalarOp(defaultStr)) {
	        // We don't want to convert our scalar ops to display
	        // format.
	        return defaultStr;
	    }
	    
	    String retStr = defaultStr;
		try {
			switch (column.type) {
			case Types.DATE:
				// Convert date
				retStr = DateFormatter.convertDateDBToDisplayFormat(defaultStr);
				break;
			case Types.TIME:
			    	retStr = DateFormatter.convertTimeDBToDisplayFormat(defaultStr);
			    	break;
			case Types.TIMESTAMP:
			    	retStr = DateFormatter.convertTimestampDBToDisplayFormat(defaultStr, column.precision, column.scale);
			    	break;
			default:
				break;
			}
		} catch (ParseException pe) {
			// Return the default string value
		}
		return retStr;
	}

	/**
	 * Compute max number of rows we can fit into memory.  The limit is a quarter
	 * of the free heap, rounded down to a multiple of 100.
	 * 
	 * @param rowCount
	 * @return returns the number of rows we think we can handle
	 */
	private int computeMaxRowsForHeap(long rowCount) {
		// For example, 1,000,000 free bytes gives a limit of 250,000. A row count of 300,000 is
		// then cut to 250,000, and a row count of 200,000 is kept. A limit of 123,456 would round
		// down to 123,400.
		long freeCache = Runtime.getRuntime().freeMemory() / 4 /* we will allow a max 25% chunk */;
		return  freeCache < rowCount ? (int)(freeCache / 100 * 100) : (int)rowCount;
	}

	/**
	 * Build the row.
	 * @return row
	 * @throws SQLException
	 */
	private Object[] buildRow() throws SQLException {
		Object[] vals = new Object[columnCnt];
		for (int index = 0; index < vals.length; index++) {
			// getObject takes a 1-based column, while getConvertedColumnData takes a 0-based one.
			vals[index] = getConvertedColumnData(index, getObject(index + 1));
		}
		return vals;
	}

	/**
	 * Return the column object.  For CLOB, BLOB data we will only return data up to 
	 * the max retrieval size so as not to blow up our in-memory cache.
	 * @param column column index
	 * @return object
	 * @throws SQLException
	 */
	private Object getObject(int column) throws SQLException {

	    // Variable-length columns are read through streams and capped at the retrieve size.
	    // "_TEXT" columns of a catalog listing are excluded and read whole.
	    if (!isSPTextColumn(column) && isColumnVariableLengthRecordType(column)) {
	        Object o = null;
	        if (isColumnBinaryType(column)) {
	            o = getBlobData(rs.getBinaryStream(column));
	        } else {
	            o = getClobData(rs.getCharacterStream(column));
	        }
	        return o;
	    }
		
		return rs.getObject(column);
	}
	
    private boolean isSPTextColumn(int column) {
        
        // A "_TEXT" column without catalog and table in a result set
        // whose first column is DATABASE_QUALIFIER
        if (getColumnName(1).equals("DATABASE_QUALIFIER") && columnMDList[column - 1].tableName.equals(":") 
                && getColumnName(column).endsWith("_TEXT")) {
            return true;
        }
        return false;
    }   
	
	/**
	 * Get CLOB data.  We will only get up to MAX_VAR_LENGTH_COLUMN_RETRIEVE_SIZE.
	 * @param reader character stream
	 * @return CLOB data
	 */
	private Vlob getClobData(Reader reader) {
		
		if (reader == null) {
			return null;
		}
		
		int bytesRead = 0;
		boolean isTruncated = false;
		// The buffer has one extra slot, so a read that fills it shows there is more data than the
		// limit. For example, with a limit of 1000, a read of 1001 characters is flagged truncated
		// and keeps 1000. bytesRead counts characters here.
		char[] chars = new char[MAX_VAR_LENGTH_COLUMN_RETRIEVE_SIZE + 1];
		Vlob clobValue = null;

		try {	
			int n;
			while (bytesRead < chars.length
					&& (n = reader.read(chars, bytesRead, chars.length - bytesRead)) != -1) {
				bytesRead += n;
			}
			if (bytesRead == -1) {
				bytesRead = 0;
			}
			if (bytesRead > MAX_VAR_LENGTH_COLUMN_RETRIEVE_SIZE) {
				isTruncated = true;
				bytesRead = MAX_VAR_LENGTH_COLUMN_RETRIEVE_SIZE;
			}
			clobValue = new Vlob(new String(chars, 0, bytesRead), isTruncated);
		} catch (IOException e) {
			SqlEditorPlugin.getDefault().log(e);
		} finally {
			try {
				reader.close();
			} catch (IOException e1) {
			}
		}
		return clobValue;
	}
	
	/**
	 * Get BLOB data.  We will only retrieve up to MAX_VAR_LENGTH_COLUMN_RETRIEVE_SIZE.
	 * @param in input stream
	 * @return BLOB data
	 */
	private Vlob getBlobData(InputStream in) {

		if (in == null) {
			return null;
		}
		
		int bytesRead = 0;
		boolean isTruncated = false;
		// This uses the same one-extra-byte rule as getClobData; the kept bytes are returned as
		// hex text.
		byte[] bytes = new byte[MAX_VAR_LENGTH_COLUMN_RETRIEVE_SIZE + 1];
		Vlob blobValue = null;

		try {	
			int n;
			while (bytesRead < bytes.length
					&& (n = in.read(bytes, bytesRead, bytes.length - bytesRead)) != -1) {
				bytesRead += n;
			}
			if (bytesRead == -1) {
				bytesRead = 0;
			}
			if (bytesRead > MAX_VAR_LENGTH_COLUMN_RETRIEVE_SIZE) {
				isTruncated = true;
				bytesRead = MAX_VAR_LENGTH_COLUMN_RETRIEVE_SIZE;
			}
			byte[] hexBytes = new byte[bytesRead];
			System.arraycopy(bytes, 0, hexBytes, 0, bytesRead);
			blobValue = new Vlob(Utils.byteArrayToHexString(hexBytes, true), isTruncated);
		} catch (IOException e) {
			SqlEditorPlugin.getDefault().log(e);
		} finally {
			try {
				in.close();
			} catch (IOException e1) {
			}
		}
		return blobValue;
	}

	/**
	 * Convert Boolean to string.
	 * @param obj object
	 * @return true or false
	 */
	private String bitTypeToString(Boolean obj) {
		if (obj != null) {
			return obj.booleanValue() ? TRUE_STR : FALSE_STR;
		}
		return null;
	}
	
	   /**
     * Converts a hex String to a byte array
     * 
     * @param hexStr
     *            Hex String
     * @return byte array
     */
    private byte[] hexStringToByteArray(String hexStr) {
 
        // A 0x or 0X prefix is dropped.
        if ((hexStr.length() >= 2) && (hexStr.toLowerCase().startsWith("0x"))) {
            // Strip the 0x
            hexStr = hexStr.substring(2);
        }
        StringBuffer sb = new StringBuffer("");
        
        // Odd-length input is padded or trimmed to whole bytes. "0" becomes "00", "0ab" becomes
        // "ab", and "abc" becomes "0abc", which gives 0x0a, 0xbc.
        if (hexStr.length() % 2 !=0 ) {
            if (hexStr.equals("0")) {
            	sb.append('0');
            }
            else if (hexStr.startsWith("0")) {
            	hexStr = hexStr.substring(1);
            }  
            else  {
                sb.append('0');
            }
        } 
        
        sb.append(hexStr);
        
        byte[] bytes = new byte[sb.length() / 2];
        
        for (int i = 0, index = 0; i < sb.length(); i += 2, index++) {
            String str = Character.toString(sb.charAt(i));
            str += Character.toString(sb.charAt(i + 1));
 
            // Each pair parses to 0..255, and byteValue wraps it, so "ff" becomes -1. A pair that
            // is not hex throws NumberFormatException.
            bytes[index] = (Integer.valueOf(str, 16)).byteValue();
        } 
 
        return bytes;
    }
    
    /**
     * Return flag indicating whether the string is null.
     * @param str string
     * @return true if null, else false
     */
	   private  boolean isNullString(String str) {
      if (str == null) return true;
      // A leading NUL character marks a null value even when the string is not empty.
      if (str.length() > 0 && str.charAt(0) == '\0') return true;
      return false;
    }

	/**
	 * Moves cursor forward one row. Sets EOF to true, if EOF was reached.
	 * @return true if there is another row available, false otherwise
	 * @throws SQLException if there is a database error
	 */
	private boolean getNext() throws SQLException {
		
		boolean movedToRow = rs.next();
		
		if (!movedToRow) {
			// The EOF flag is only ever set here and cleared in init; it is never reset by moving
			// backwards.
			eof = true;
		}
		
		return movedToRow;
	}

	/**
	 * Get max length this result set model will retrieve for CLOB or BLOB columns.
	 * @return max length
	 */
	private static int getMaxLengthPref() {
		return SqlEditorPlugin.getDefault().getPreferenceStore().getInt("max.varlength.column.retrieve.size");
	}
	
	public Object executeTimestampScalar(String scalarStr, int precision, int scale) {
	    
	    // The scalar text is run as "select <text>"; for example NOW() becomes "select NOW()".
	    scalarStr = "select " + scalarStr;

        Statement s = null;
        Timestamp retValue = null;
        try {           
            s = database.executeSQLCommand(scalarStr);
            ResultSet rs = s.getResultSet();
            rs.next();
            retValue = TimestampUtils.createPTimestamp(Timestamp.valueOf(rs.getString(1)), precision, scale);
        } catch (Exception e) {
            SqlEditorPlugin.getDefault().log(e);
        } finally {
            try {
                if (s != null) {
                    s.close();
                }
            } catch (SQLException e) {
            }           
        }
                
        // Any failure falls back to the current time, at the column's precision and scale.
        if (retValue == null) {
            retValue = TimestampUtils.createPTimestamp(new Timestamp(System.currentTimeMillis()), precision, scale);
        }
        return retValue;  
	}

	public long executeDateScalar(String scalarStr) {
	        
        scalarStr = "select " + scalarStr;

        Statement s = null;
        long retVal = 0L;
        try {           
            s = database.executeSQLCommand(scalarStr);
            ResultSet rs = s.getResultSet();
            rs.next();
                                
            retVal = ((Date)rs.getObject(1)).getTime();
        } catch (Exception e) {
            SqlEditorPlugin.getDefault().log(e);
        } finally {
            try {
                if (s != null) {
                    s.close();
                }
            } catch (SQLException e) {
            }           
        }
                
        // A result of exactly 0 ms cannot be told apart from a failure, so it also becomes the
        // current time.
        if (retVal == 0L) {
            retVal = System.currentTimeMillis();
        }   
        return retVal;
	}
	
	   public String executeStringScalar(String scalarStr) {
	        
	        scalarStr = "select " + scalarStr;

	        Statement s = null;
	        String retVal = null;
	        try {           
	            s = database.executeSQLCommand(scalarStr);
	            ResultSet rs = s.getResultSet();
	            rs.next();
	                                
	            retVal = rs.getString(1);
	        } catch (Exception e) {
	            SqlEditorPlugin.getDefault().log(e);
	        } finally {
	            try {
	                if (s != null) {
	                    s.close();
	                }
	            } catch (SQLException e) {
	            }           
	        }
	                
	      // Null when the statement fails or returns no row.
	      return retVal;
	}

	
	class ShowHeapMessage implements Runnable {
	    
	    private long rowCount;
	    private int truncatedCount;
	    
	    ShowHeapMessage(long rowCount, int truncatedCount) {
	        this.rowCount = rowCount;
	        this.truncatedCount = truncatedCount;
	    }
	    
        public void run() {
            // The message receives the full server count and the count kept after truncation.
            SqlEditorPlugin.getDefault().showDialog(null, 
                    Messages.TRUNCATED_RESULTS_DIALOG_TITLE.get(), 
                    Messages.TRUNCATED_RESULTS_DIALOG_MSG.get(new Object[]{rowCount, truncatedCount}), 
                    IStatus.INFO);
        }
	     
	}
	   	
	/**
	 * Result set iterator.
	 *
	 */
	class ResultSetIterator implements Iterator<Object[]> {
		
		/** row position */
		int pos;
		/** next row */
		Object[] nextRow;

		/**
		 * Constructor.
		 * @param startRow starting row index
		 * @throws SQLException
		 */
		ResultSetIterator(int startRow) throws SQLException {
			
			// Callers pass a 1-based row. After the decrement, absolute() parks the cursor just
			// before the requested row. For example, iterator(5) calls absolute(4), and the first
			// next() yields row 5. A start of 1 or less rewinds with beforeFirst, unless the
			// cursor is forward-only and cannot move back.
			--startRow;
			this.pos = startRow;
			// true if startRow <= 1
			if (startRow < 1) {
				if (!forwardOnlyCursor) {
					rs.beforeFirst();				
				}
				pos = 0;
			} else {
				rs.absolute(startRow);
			}
			
			// One row is fetched ahead, so hasNext only checks whether that row is null.
			this.nextRow = getNextRow();
		}

		public boolean hasNext() {
			if (nextRow != null) {
				return true;
			}
			return false;
		}

		public Object[] next() {
			Object[] ret = nextRow;
			nextRow = getNextRow();
			return ret;
		}

		private Object[] getNextRow() {

			Object[] ret = null;
			try {
				if (getNext()) {
					ret = buildRow();
					// Rows read by the iterator are appended to the cache only when they
					// directly follow the cached window.
					if (getCacheRowsOffset(pos) == cachedRows.size()) {
						cachedRows.add(ret);
					}
					pos++;
				}
				return ret;
			} catch (SQLException e) {
				// Iterator methods cannot throw checked exceptions, so SQL errors are wrapped in
				// SQLRuntimeException.
				throw new SQLRuntimeException(e);
			}
		}

		public void remove() {
			throw new UnsupportedOperationException();
		}
	}
	
	/**
	 * Column meta-data.
	 *
	 */
	class ColumnMetaData {

		private static final String NEWLINE = "\n";
		/** column name */
		String columnName;
		/** column type */
		int type;
		/** column type name */
		String typeName;
		/** column class name */
		String columnClassName;
		/** display size */
		int displaySize;
		/** null flag */
		int nullable;
		/** signed flag */
		boolean isSigned;
		/** flag indicating if column is read-only */
		boolean isReadOnly;
		/** flag indicating if column has an expression-type default */
        boolean isExpressionDefault;
		/** column precision */
		int precision;
		/** column scale */
		int scale;
		/** column range, used to determine if column is numeric. */
		SQLTypes.Range range;
		/** table name */
		String tableName;
		/** true if a date type, else false */
		boolean dateType;
		/** true if a var length record type, else false */
		boolean varRecordType;
		/** true if binary type, else false */
		boolean binaryType;
		/** true if identity type, else false */
		boolean identityType;		
		/** true if a bit type, else false */
		boolean bitType;
		/** column default value, used for adding new rows */
		Object defaultValue;

		/**
		 * Get string representation.
		 * @return string representation of object
		 */
		public String toString() {
			return "Column Name: " + columnName + NEWLINE
			+ "Type: " + type + NEWLINE
			+ "Type Name: " + typeName + NEWLINE
			+ "Class Name: " + columnClassName + NEWLINE
			+ "Display Size: " + displaySize + NEWLINE
			+ "Nullable: " + nullable + NEWLINE
			+ "Signed: " + isSigned + NEWLINE
			+ "Read Only: " + isReadOnly + NEWLINE
			+ "Exp Default: " +  isExpressionDefault + NEWLINE
			+ "Precision: " + precision + NEWLINE
			+ "Scale: " + scale + NEWLINE
			+ "Table Name: " + tableName + NEWLINE
			+ "Is Date Type: " + dateType + NEWLINE
			+ "Is Var Length: " + varRecordType + NEWLINE
			+ "Is Binary: " + binaryType + NEWLINE
			+ "Is Identity: " + identityType + NEWLINE
			+ "Is Bit Type: " + bitType + NEWLINE
			+ "Default: " + defaultValue + NEWLINE
			+ "Min Value: " + (range != null ? range.getMinValue().toString() : "N/A") + NEWLINE
			+ "Max Value: " + (range != null ? range.getMaxValue().toString() : "N/A");
		}
	}
}
