package com.altevio.ui.table.editors;

import com.altevio.ui.table.events.EditCompletionListener;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Control;

/**
 * The editor shown over one table cell. It remembers the value it was given, or last marked
 * current, so it can tell whether the user changed it and put it back.
 */
public interface ITableCellEditor {

	/**
	 * The control that takes the input and the focus.
	 */
	public Control getControl();

	/**
	 * The control placed over the cell.
	 */
	public Control getEditor();

	public Object getCellData();

	public void setCellData(Object value);

	public boolean dataChanged();

	/**
	 * The value shown becomes the one compared against and restored.
	 */
	public void markCurrent();

	public void restore();

	public void setBackground(Color color);

	public void dispose();

	public void addEditCompletionListener(EditCompletionListener listener);
}
