package com.altevio.psql.utilities.sqleditor;

/**
 * Implemented by editors that change their displayed image while a background task runs.
 */
public interface BusyIndicatableEditor {
	
	/**
	 * Indicate that the editor displays whether a background task is running.
	 * 
	 * @param running true incicates that a background task is running.
	 */
	public void setBackgroundTaskRunning(boolean running);
	
	/**
	 * Returns true if current background task is running.
	 */
	public boolean isBackgroundTaskRunning();
}
