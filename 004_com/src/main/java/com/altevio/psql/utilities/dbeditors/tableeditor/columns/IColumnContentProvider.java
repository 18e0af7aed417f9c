package com.altevio.psql.utilities.dbeditors.tableeditor.columns;

import com.altevio.psql.utilities.core.ITable;

/**
 * Provides the capability to add, update, remove, and refresh columns in the
 * TableViewer on a ColumnEditorPage.
 * 
 */
public interface IColumnContentProvider {

	/** Add the given column to the table's viewer. */
	void addColumn(ITable.Column col);

	/** Add the given temporary column to the table's viewer. */
	void addTempColumn(ITable.Column col);

	/** Update the given column in the table's viewer. */
	void updateColumnInfo(ITable.Column col);

	/** Removes the given column from the table's viewer. */
	void removeColumn(ITable.Column col);

	/** Handles "Undo" for any addColumn/updateColumnInfo/removeColumn action. */
	void undoColumnEdit();
	
	/** Handles "Redo" for any addColumn/updateColumnInfo/removeColumn action. */
	void redoColumnEdit();
	
	/** Refresh the list of columns. */
	void refresh();
}
