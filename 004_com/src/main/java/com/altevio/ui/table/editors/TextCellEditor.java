package com.altevio.ui.table.editors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * Edits a cell as text. Enter commits. The value counts as changed when its text differs from the
 * text of the value given, so an untouched null cell stays null.
 */
public class TextCellEditor extends AbstractCellEditor {

	private Text text;
	private Object value;
	private boolean nullOnEmptyString;

	public TextCellEditor(Composite parent) {
		text = new Text(parent, SWT.SINGLE);
		text.addSelectionListener(new SelectionAdapter() {
			public void widgetDefaultSelected(SelectionEvent e) {
				fireEditCompleted();
			}
		});
	}

	public Control getControl() {
		return text;
	}

	public Object getCellData() {
		String s = text.getText();
		if (nullOnEmptyString && s.length() == 0) {
			return null;
		}
		return s;
	}

	public void setCellData(Object value) {
		this.value = value;
		text.setText(value == null ? "" : value.toString()); //$NON-NLS-1$
	}

	public boolean dataChanged() {
		String old = value == null ? "" : value.toString(); //$NON-NLS-1$
		return !old.equals(text.getText());
	}

	public void markCurrent() {
		value = getCellData();
	}

	public void restore() {
		setCellData(value);
	}

	/**
	 * The text can be selected and copied but not changed.
	 */
	public void setNonEditable() {
		text.setEditable(false);
	}

	/**
	 * With true, an empty text gives the value null.
	 */
	public void setNullOnEmptyString(boolean nullOnEmptyString) {
		this.nullOnEmptyString = nullOnEmptyString;
	}
}
