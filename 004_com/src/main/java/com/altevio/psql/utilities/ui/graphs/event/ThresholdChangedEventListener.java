package com.altevio.psql.utilities.ui.graphs.event;

/**
 * This interface is for listening to changes in the usage threshold.
 */
public interface ThresholdChangedEventListener {

	/**
	 * This method notifies listeners of a new usage threshold value.
	 * 
	 * @param event The ThresholdChangedEvent 
	 */
	public void usageThresholdChanged(ThresholdChangedEvent event);
	
}
