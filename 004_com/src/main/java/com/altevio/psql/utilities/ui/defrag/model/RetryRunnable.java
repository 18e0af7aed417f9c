/*
 * Abstract Runnable that holds retry settings (maximum tries, initial wait, interval wait) for the
 * code that runs it; run sets the protected completed flag when no further try is needed.
 */
package com.altevio.psql.utilities.ui.defrag.model;

public abstract class RetryRunnable implements Runnable {
	
	private int maxTries ;
	private long initialWait ;
	private long intervalWait ;
	protected boolean completed ;
	
	public RetryRunnable(int maxTries, long initialWait, long intervalWait) {
		this.maxTries = maxTries ;
		this.initialWait = initialWait ;
		this.intervalWait = intervalWait ;
	}
	
	public int getMaxTries() {
		return maxTries ;
	}
	
	public long getInitialWait() {
		return initialWait ;
	}
	
	public long getIntervalWait() {
		return intervalWait ;
	}
	
	public boolean hasCompleted() {
		return completed ;
	}
}
