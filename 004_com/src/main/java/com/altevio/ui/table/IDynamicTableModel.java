package com.altevio.ui.table;

import com.altevio.ui.table.editors.ITableCellEditor;
import com.altevio.ui.table.events.TableModelListener;
import com.altevio.ui.validaters.ITextInputValidater;

import org.eclipse.swt.widgets.Composite;

/**
 * Model of an editable table: its content, which cells can be edited, and the editor and input
 * checks for a cell.
 */
public interface IDynamicTableModel {

	public IDynamicTableContentProvider getContentProvider();

	public ITableCellEditor getCellEditor(Composite parent, Object rowElement, int column);

	/**
	 * Returns null when the cell's text is not checked.
	 */
	public ITextInputValidater getCellTextValidater(Object rowElement, int column);

	public boolean isCellEditable(Object rowElement, int row, int column);

	public void addTableModelListener(TableModelListener listener);

	public void removeTableModelListener(TableModelListener listener);
}
