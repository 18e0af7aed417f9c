package com.altevio.ui.table.events;

/**
 * Listens to a table model.
 */
public interface TableModelListener {

	/**
	 * The model's data was read again, so rows and cells shown may be stale.
	 */
	public void modelRefreshed(TableModelEvent event);
}
