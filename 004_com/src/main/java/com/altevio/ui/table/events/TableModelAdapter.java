package com.altevio.ui.table.events;

/**
 * A TableModelListener that does nothing, for subclasses that need only some events.
 */
public class TableModelAdapter implements TableModelListener {

	public void modelRefreshed(TableModelEvent event) {
	}
}
