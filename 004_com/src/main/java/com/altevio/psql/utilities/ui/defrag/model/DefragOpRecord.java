/*
 * Records one defrag run on top of FileOpRecord: a coarse state, record and key counts, and the
 * moment record copying finished. updateOpProgress copies a DefragProgress snapshot into the
 * record and derives that moment. The timing methods split total time into a record phase and a
 * key phase, using the start, record-complete and end times. Serialization appends a version byte
 * and its own fields after the superclass data; version 1 stored the two record counts as ints,
 * version 2 as longs.
 */
package com.altevio.psql.utilities.ui.defrag.model;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Date;

public class DefragOpRecord extends FileOpRecord {

	private static final long serialVersionUID = 1L;
	private static final byte VERSION = 2;

	public static final int STARTING_STATE = 0;
	public static final int PROGRESS_STATE = 1;
	public static final int ENDING_STATE = 2;
	public static final int QUEUED_STATE = 3;
	
	public static final int BAD_SESSION = 95;
	public static final int INSUFFICIENT_SPACE_ERROR = 126;

	private int state = STARTING_STATE;
	/**
	 * -1 means no progress has been copied in yet, which is what hasProgressData tests.
	 */
	private long recordCount = -1; 
	private long recordsCopied;
	private int keyCount;
	private int keysCreated;
	/**
	 * Set once, on the first update where copied equals total; null until then.
	 */
	private Date recordsCompleteTime;

	public DefragOpRecord() {
	}

	public DefragOpRecord(Date startTime) {
		super(startTime);
	}
	
	public void setProgressState() {
		state = PROGRESS_STATE;
	}

	public void setEndingState() {
		state = ENDING_STATE;
	}
	
	public void setQueuedState() {
		this.state = QUEUED_STATE;
	}
	
	public boolean isInProgress() {
		return (state == PROGRESS_STATE);
	}
	
	public boolean isEnding() {
		return (state == ENDING_STATE);
	}
	
	public boolean isQueued() {
		return state == QUEUED_STATE;
	}
	
	public long getRecordCount() {
		return this.recordCount;
	}

	public long getRecordsCopied() {
		return this.recordsCopied;
	}

	public int getKeyCount() {
		return this.keyCount;
	}
	
	public int getKeysCreated() {
		return this.keysCreated;
	}
	
	public Date getRecordsCompleteTime() {
		return this.recordsCompleteTime;
	}
	
	public boolean hasProgressData() {
		return (recordCount != -1);
	}
	
	public long getTotalTimeMillis() {
		// Errored runs use the raw start-to-end span; otherwise the two phases are added, and
		// either one contributes -1 when its times are missing.
		if (isError()) {
			return (getEndTime().getTime()) - (getStartTime().getTime());
		}

		return getRecordProcessingTimeInMillis() + getKeyProcessingTimeInMillis(); 
	}	
	
	public long getRecordProcessingTimeInMillis() {
		if (getStartTime() == null || recordsCompleteTime == null) {
			//No start or record completion time recorded
			return -1L;
		}
		long time = (recordsCompleteTime.getTime()) - (getStartTime().getTime());
		// A run with records never shows under one second; the span is then rounded to the nearest
		// second, so 2499 ms gives 2000 and 2500 gives 3000.
		if (recordCount > 0 && time < 1000) {
			time = 1000;
		}
		return ((time+500)/1000)*1000;
	}
	
	public long getKeyProcessingTimeInMillis() {
		if (recordsCompleteTime == null || getEndTime() == null) {
			//No record completion or end time recorded
			return -1L;
		}
		// With no keys there is no key phase, so it counts as zero.
		if (keyCount == 0) {
			return 0;
		}

		long time = (getEndTime().getTime()) - (recordsCompleteTime.getTime());
		// Clamped to at least one second, matching the one-second gap that updateOpProgress leaves
		// before the end time.
		return (time > 1000) ? time : 1000;
	}
	
	
	void updateOpProgress(DefragProgress progress) {
		if (progress.getStartTime() != null) {
			setStartTime(progress.getStartTime());
		}
		if (progress.getEndTime() != null) {
			setEndTime(progress.getEndTime());
		}
		if (progress.isCancelled()) {
			setCanceled(true);
		}
		// Counts are overwritten on every call, so the record always mirrors the latest snapshot.
		setStatusCode(progress.getBtrvStatus());
		recordCount = progress.getRecordCount();
		recordsCopied = progress.getRecordsCopied();
		keyCount = progress.getKeyCount();
		keysCreated = progress.getKeysCreated();

		Date now = new Date();
		Date endTime = progress.getEndTime();
		// The equality also holds when both counts are 0, so an empty file gets its
		// record-complete time on the first update. Example: with an end time of 120000 ms and
		// keys present, this becomes 119000 ms and the key phase becomes 1000 ms.
		if (recordsCompleteTime == null && recordsCopied == recordCount) {
			//Compute the record processing -- the engine provides dates in seconds, so the times will always be
			//1000ms apart.  Therefore, if keys exist, need to set the record processing time to be 1000ms prior to the 
			//end time.  If it is 'now' or does not have keys, then set it to the latter time. 
			if (endTime == null) {
				recordsCompleteTime = now;
			} else {
				if (progress.getKeyCount() == 0) {
					recordsCompleteTime = endTime;
				} else {
					recordsCompleteTime = new Date(endTime.getTime() - 1000);
				}
			}
		}
	}
	
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("DefragOpRecord [state=").append(state);
		sb.append(", recordCount=").append(recordCount);
		sb.append(", recordsCopied=").append(recordsCopied);
		sb.append(", keyCount=").append(keyCount);
		sb.append(", keysCreated=").append(keysCreated);
		sb.append(", recordsCompleteTime=").append(recordsCompleteTime);
		sb.append(", toString()=").append(super.toString()).append("]");
		return sb.toString();
	}
	
	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		// Superclass fields come first, and readExternal reads them in the same order.
		super.writeExternal(out);
		out.writeByte(VERSION);
		// State is written as one byte, which is enough for the values 0 to 3.
		out.writeByte(state);
		out.writeLong(recordCount);
		out.writeLong(recordsCopied);
		out.writeInt(keyCount);
		out.writeInt(keysCreated);
		DefragMiscUtils.writeDate(out, recordsCompleteTime);
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		super.readExternal(in);
		byte version = in.readByte();
		state = in.readByte();
		// Version 1 streams carry int counts that are widened to long; every other version is read
		// as longs.
		if (version == 1) {
			//changed from int to long
			recordCount = in.readInt();
			recordsCopied = in.readInt();
		} else {
			recordCount = in.readLong();
			recordsCopied = in.readLong();
		}
		keyCount = in.readInt();
		keysCreated = in.readInt();
		recordsCompleteTime = DefragMiscUtils.readDate(in);
	}
}
