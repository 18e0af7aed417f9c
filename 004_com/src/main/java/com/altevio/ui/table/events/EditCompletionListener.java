package com.altevio.ui.table.events;

/**
 * Listens for the commit of a cell editor, for example the Enter key.
 */
public interface EditCompletionListener {

	public void editCompleted(EditCompleteEvent event);
}
