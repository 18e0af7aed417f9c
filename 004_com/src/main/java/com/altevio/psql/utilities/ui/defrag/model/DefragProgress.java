/*
 * Snapshot of a defrag's status as reported by the engine: a status code, sub-state, Btrieve
 * status, key and record counters, and start and end times. It has no setters. Times arrive as
 * seconds since the epoch and become Dates only when positive, so 0 means unknown and the getter
 * returns null. DefragOpRecord.updateOpProgress reads these values to update its record.
 */
package com.altevio.psql.utilities.ui.defrag.model;

import java.util.Date;

public class DefragProgress {

	/**
	 * Values for status: 0 to 5 form the normal sequence, while 50 and 99 mark cancellation and
	 * failure.
	 */
	public static final int NOT_STARTED_STATUS = 0;
	public static final int START_PENDING_STATUS = 1;
	public static final int IN_PROGRESS_STATUS = 2;
	public static final int COMMIT_PENDING_STATUS = 3;
	public static final int COMMITTING_STATUS = 4;
	public static final int COMPLETED_STATUS = 5;
	public static final int CANCELLED_STATUS = 50;
	public static final int ERROR_STATUS = 99;
	
	private int status;
	private int subState;
	private int btrvStatus;
	private int keyCount;
	private int keysCreated;
	private long recordCount;
	private long recordsCopied;
	private Date startTime;
	private Date endTime;

	/**
	 * Failure snapshot with all counters zero and no times; the engine's code is kept in
	 * btrvStatus.
	 */
	public static DefragProgress createFailedProgess(int btrvStatus) {
		return new DefragProgress(ERROR_STATUS, 0, btrvStatus, 0, 0, 0, 0, 0, 0);
	}

	/**
	 * Same as above but keeps the times; passing 0 for either one leaves that time null.
	 */
	public static DefragProgress createFailedProgess(int btrvStatus, long startTimeSecs, long endTimeSecs) {
		return new DefragProgress(ERROR_STATUS, 0, btrvStatus, 0, 0, 0, 0, startTimeSecs, endTimeSecs);
	}
	
	public DefragProgress(int status, int subState, int btrvStatus, int keyCount, int keysCreated, long recordCount, 
			long recordsCopied, long startSecs, long endSecs) {
		super();
		this.status = status;
		this.subState = subState;
		this.btrvStatus = btrvStatus;
		this.keyCount = keyCount;
		this.keysCreated = keysCreated;
		this.recordCount = recordCount;
		this.recordsCopied = recordsCopied;

		if (startSecs > 0) {
			// Seconds are scaled to milliseconds, so 90 becomes a Date at 90000 ms.
			this.startTime = new Date(startSecs * 1000);
		}
		if (endSecs > 0) {
			this.endTime = new Date(endSecs * 1000);
		}
	}
	
	public boolean hasError() {
		return (status == DefragProgress.ERROR_STATUS);
	}
	
	public boolean isDefragRunning() {
		// The commit phases count as running too, so a defrag runs from IN_PROGRESS through
		// COMMITTING and stops counting at COMPLETED, CANCELLED or ERROR.
		return (isInProgress() || isCommitPending() || isCommitting());
	}
	
	public boolean isInProgress() {
		return (status == IN_PROGRESS_STATUS);
	}
	
	public boolean isNotStarted() {
		return (status == NOT_STARTED_STATUS);
	}
	
	public boolean isStartPending() {
		return (status == START_PENDING_STATUS);
	}
	
	public boolean isCancelled() {
		return (status == CANCELLED_STATUS);
	}
	
	public boolean isCommitPending() {
		return status == COMMIT_PENDING_STATUS;
	}
	
	public boolean isCommitting() {
		return status == COMMITTING_STATUS;
	}
	
	public boolean isCompleted() {
		return status == COMPLETED_STATUS;
	}
	
	public int getStatus() {
		return status;
	}

	public int getSubState() {
		return subState;
	}

	public int getBtrvStatus() {
		return btrvStatus;
	}

	public int getKeyCount() {
		return keyCount;
	}
	
	public int getKeysCreated() {
		return keysCreated;
	}
	
	public long getRecordCount() {
		return recordCount;
	}

	public long getRecordsCopied() {
		return recordsCopied;
	}

	public Date getStartTime() {
		return startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public String toString() {
		StringBuilder sb = new StringBuilder("DefragProgress [status=").append(status);
		sb.append(", subState=").append(subState);
		sb.append(", btrvStatus=").append(btrvStatus);
		sb.append(", keyCount=").append(keyCount);
		sb.append(", keysCreated=").append(keysCreated);
		sb.append(", recordCount=").append(recordCount);
		sb.append(", recordsCopied=").append(recordsCopied);
		sb.append(", startTimeMillis=").append(startTime);
		sb.append(", endTimeMillis=").append(endTime);
		sb.append("]");
		return sb.toString();
	}

}
