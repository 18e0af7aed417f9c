package com.altevio.psql.utilities.ui.graphs.event;

/**
 * Interface for listening for a change in the date range of a UsageDataModel instance.
 */
public interface UsageDataModelListener {

	/**
	 * Notifies listeners of a change in the date range of a UsageDataModel instance.
	 * 
	 * @param event The RangeChangeEvent
	 */
	public void rangeChanged(RangeChangeEvent event);
	
}
