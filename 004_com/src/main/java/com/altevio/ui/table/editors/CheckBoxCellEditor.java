package com.altevio.ui.table.editors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Edits a boolean cell with a check box. The value is a Boolean; a value whose text is "true" in
 * any case checks the box.
 */
public class CheckBoxCellEditor extends AbstractCellEditor {

	private Button button;
	private boolean value;

	public CheckBoxCellEditor(Composite parent) {
		button = new Button(parent, SWT.CHECK);
	}

	public Control getControl() {
		return button;
	}

	public Object getCellData() {
		return Boolean.valueOf(button.getSelection());
	}

	public void setCellData(Object data) {
		value = data != null && Boolean.valueOf(data.toString()).booleanValue();
		button.setSelection(value);
	}

	public boolean dataChanged() {
		return button.getSelection() != value;
	}

	public void markCurrent() {
		value = button.getSelection();
	}

	public void restore() {
		button.setSelection(value);
	}

	public void toggleState() {
		button.setSelection(!button.getSelection());
	}
}
