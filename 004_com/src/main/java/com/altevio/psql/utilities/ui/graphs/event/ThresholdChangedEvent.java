package com.altevio.psql.utilities.ui.graphs.event;

import java.util.EventObject;

/**
 * This event is used to notify listeners of a usage threshold being modified
 */
public class ThresholdChangedEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private int threshold;
	
	/**
	 * Create a ThresholdChangedEvent instance
	 * 
	 * @param source The source of the event
	 * @param threshold The new threshold value
	 */
	public ThresholdChangedEvent(Object source, int threshold) {
		// EventObject's constructor throws IllegalArgumentException on a null source, so every
		// threshold event needs a source.
		super(source);
		this.threshold = threshold;
	}

	/**
	 * Get the new threshold value
	 * 
	 * @return The new threshold value
	 */
	public int getThreshold() {
		return this.threshold;
	}
	
}
