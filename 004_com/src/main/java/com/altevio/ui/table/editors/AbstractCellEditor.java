/*
 * Gives cell editors their shared handling: a subclass supplies getControl, which then also serves
 * as the editor over the cell, takes the background and is disposed only while not yet disposed,
 * and fireEditCompleted tells the registered listeners that the value was committed.
 */
package com.altevio.ui.table.editors;

import com.altevio.ui.table.events.EditCompleteEvent;
import com.altevio.ui.table.events.EditCompletionListener;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Control;

/**
 * Listener list and control handling shared by the cell editors.
 */
abstract class AbstractCellEditor implements ITableCellEditor {

	private List<EditCompletionListener> listeners = new ArrayList<EditCompletionListener>();

	public Control getEditor() {
		return getControl();
	}

	public void setBackground(Color color) {
		getControl().setBackground(color);
	}

	public void dispose() {
		if (!getEditor().isDisposed()) {
			getEditor().dispose();
		}
	}

	public void addEditCompletionListener(EditCompletionListener listener) {
		listeners.add(listener);
	}

	protected void fireEditCompleted() {
		EditCompleteEvent event = new EditCompleteEvent(this);
		// A copy is iterated, so a listener may register another one during the loop without
		// breaking it.
		for (EditCompletionListener listener : new ArrayList<EditCompletionListener>(listeners)) {
			listener.editCompleted(event);
		}
	}
}
