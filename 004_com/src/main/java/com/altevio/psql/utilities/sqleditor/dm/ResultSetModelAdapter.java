package com.altevio.psql.utilities.sqleditor.dm;

import com.altevio.psql.utilities.sqleditor.SqlEditorPlugin;
import com.altevio.psql.utilities.sqleditor.dm.model.ResultSetModel;
import com.altevio.ui.views.textoutput.ITabularDataModel;

import java.sql.SQLException;
import java.util.Date;
import java.util.Iterator;

public class ResultSetModelAdapter implements ITabularDataModel {
	private ResultSetModel rsm;

	public ResultSetModelAdapter(ResultSetModel rsm) {
		this.rsm = rsm;
	}

	/**
	 * @see com.altevio.ui.views.textoutput.ITabularDataModel#getColumnNames()
	 */
	public String[] getColumnNames() {
		// The model's columns are 1-based as in JDBC, while this adapter's indexes are 0-based, so
		// every call adds 1.
		String[] columnNames = new String[rsm.getColumnCount()];
		for (int i = 0; i < columnNames.length; ++i) {
			columnNames[i] = rsm.getColumnName(i + 1);
		}
		return columnNames;
	}

	/**
	 * @see com.altevio.ui.views.textoutput.ITabularDataModel#getCount()
	 */
	public int getCount() {
		return -1; // we aren't pre-loading data to get rowcount
	}

	/**
	 * Returns an iterator over each row of this set. The contents of the
	 * iterator are Object arrays. Each Object array is one row. The elements
	 * of the Object array represent each column in the row.
	 * 
	 * @see com.altevio.ui.views.textoutput.ITabularDataModel#iterator()
	 */
	public Iterator<Object[]> iterator() {
		// On SQLException the error is shown and logged and null is returned, so callers must cope
		// with a null iterator.
		Iterator iterator = null;
		try {
			iterator = rsm.iterator(1);
		} catch (SQLException e) {
			SqlEditorPlugin.getDefault().showDialogAndLog(e);
		}
		return iterator;
	}

	/**
	 * @see com.altevio.ui.views.textoutput.ITabularDataModel#getColumnJustification(int)
	 */
	public int getColumnJustification(int columnIndex) {
		// numeric and date columns get justification 0, all others 1
		int justification = 1;
		// Date here is java.util.Date, so java.sql.Date and Timestamp columns also count. A null
		// column class would throw in isAssignableFrom.
		Class columnClass = rsm.getColumnClass(columnIndex + 1);
		if (Number.class.isAssignableFrom(columnClass)
				|| Date.class.isAssignableFrom(columnClass)) {
			justification = JUSTIFY_RIGHT;
		}
		return justification;
	}

	public int getColType(int columnIndex) {
		return rsm.getColumnType(columnIndex + 1);
	}

	public int getColumnWidthInChars(int columnIndex) {
		return rsm.getColumnDisplaySize(columnIndex + 1);
	}
}
