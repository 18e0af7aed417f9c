package com.altevio.ui.table.editors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Edits a cell by choosing one of fixed items. The value is the item text. Enter commits.
 */
public class ComboCellEditor extends AbstractCellEditor {

	protected CCombo combo;

	/**
	 * Index of the value given or last marked current; -1 for none.
	 */
	protected int selectedIndex = -1;

	public ComboCellEditor(Composite parent, String[] items) {
		combo = new CCombo(parent, SWT.READ_ONLY);
		combo.setItems(items);
		combo.addSelectionListener(new SelectionAdapter() {
			public void widgetDefaultSelected(SelectionEvent e) {
				fireEditCompleted();
			}
		});
	}

	public Control getControl() {
		return combo;
	}

	public Object getCellData() {
		int index = combo.getSelectionIndex();
		return index == -1 ? null : combo.getItem(index);
	}

	/**
	 * Selects the item equal to the value's text, ignoring case; none when there is no such item.
	 */
	public void setCellData(Object value) {
		selectedIndex = -1;
		if (value != null) {
			String[] items = combo.getItems();
			for (int i = 0; i < items.length; i++) {
				if (items[i].equalsIgnoreCase(value.toString())) {
					selectedIndex = i;
					break;
				}
			}
		}
		restore();
	}

	public boolean dataChanged() {
		return combo.getSelectionIndex() != selectedIndex;
	}

	public void markCurrent() {
		selectedIndex = combo.getSelectionIndex();
	}

	public void restore() {
		if (selectedIndex == -1) {
			combo.deselectAll();
		}
		else {
			combo.select(selectedIndex);
		}
	}
}
