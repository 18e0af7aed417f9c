package com.altevio.ui.table;

import org.eclipse.jface.viewers.ILazyContentProvider;

/**
 * Content of an editable virtual table: reads and writes single cells of its row elements.
 */
public interface IDynamicTableContentProvider extends ILazyContentProvider {

	public Object getCellData(Object element, int column);

	/**
	 * Stores an edited value. An exception means the value was not stored.
	 */
	public void setCellData(Object element, Object value, int row, int column) throws Exception;

	/** Called once the table that shows the content exists. */
	public void initializeModel();

	/** The values of a row that is added empty. */
	public Object[] getDefaultNewRow();

	public void addRow(Object[] row) throws Exception;

	public void deleteRows(int[] rows) throws Exception;

	/** Reads the content again. */
	public void refreshData();
}
