package com.altevio.psql.utilities.ui.graphs.event;

import com.altevio.psql.utilities.ui.graphs.model.UsageDataModel;

/**
 * Event to relay a change in a UsageDataModel which may have occurred due to range change.
 *
 */
public class RangeChangeEvent {
	
	private UsageDataModel model;
	
	/**
	 * Create a RangeChangeEvent instance
	 * 
	 * @param model The UsageDataModel that created the event
	 */
	public RangeChangeEvent(UsageDataModel model) {
		// This is not an EventObject; the model is the only payload, so listeners query it for the
		// new range.
		this.model = model;
	}
	
	/**
	 * Get the UsageDataModel instance that created the event.
	 * 
	 * @return The UsageDataModel instance
	 */
	public UsageDataModel getModel() {
		return model;
	}
	
}
