/*
 * Base record for one file operation, whose state is derived from four fields: start time, end
 * time, status code and a canceled flag. An end time means finished; the flag reads as canceling
 * before that and as canceled after it. Positive status codes are errors, -1 means unknown
 * results, and success needs a finished record that is not canceled, unknown or an error. The
 * fields are written and read back in a fixed order behind a version byte.
 */
package com.altevio.psql.utilities.ui.defrag.model;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Date;

public abstract class FileOpRecord implements Externalizable {
	private static final long serialVersionUID = 1L;

	private static final byte VERSION = 1;

	private Date startTime;

	private Date endTime;

	private int statusCode = 0;

	private boolean canceled = false;

	public FileOpRecord() {
		this(new Date());
	}

	public FileOpRecord(Date startTime) {
		this.startTime = startTime;
	}

	public FileOpRecord(Date startTime, boolean canceled) {
		this.startTime = startTime;
		this.canceled = canceled;
	}

	public FileOpRecord(Date startTime, Date endTime, int statusCode,
			boolean canceled) {
		this.startTime = startTime;
		this.endTime = endTime;
		this.statusCode = statusCode;
		this.canceled = canceled;
	}

	public boolean isCompletedSuccessfully() {
		// For example, status 0 with an end time and no cancel gives true, and the same with the
		// flag set gives false. Negative codes other than -1 count as neither error nor unknown.
		if (isFinished() && !isCanceled() && !isResultsUnknown() && !isError()) {
			return true;
		}

		return false;
	}

	public boolean isFinished() {
		if (endTime != null) {
			return true;
		}

		return false;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public boolean isError() {
		if (statusCode > 0) {
			return true;
		}

		return false;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public boolean isCanceled() {
		// The same flag with no end time is reported by isCanceling instead.
		if (canceled && isFinished()) {
			return true;
		}

		return false;
	}

	public boolean isCanceling() {
		if (canceled && !isFinished()) {
			return true;
		}

		return false;
	}

	public void setCanceled(boolean canceled) {
		this.canceled = canceled;
	}

	public boolean isUserAnalyzeOp() {
		// The base answer is true for every record.
		return true;
	}

	public void setResultsUnknown() {
		// -1 is the unknown-results code; an end time that is already set is kept.
		this.statusCode = -1;
		if (endTime == null) {
			endTime = new Date();
		}
	}

	public boolean isResultsUnknown() {
		if (statusCode == -1) {
			return true;
		}

		return false;
	}

	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("FileOpRecord [startTime=").append(startTime);
		builder.append(", endTime=").append(endTime);
		builder.append(", statusCode=").append(statusCode);
		builder.append(", canceled=").append(canceled).append("]");
		return builder.toString();
	}
	
	/*==============================================
	 *
	 *   Serialization 
	 *
	 ==============================================*/

	/* (non-Javadoc)
	 * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
	 */
	public void writeExternal(ObjectOutput objOut) throws IOException {
		// readExternal must mirror this order: version byte, start date, end date, int status,
		// boolean flag.
		objOut.writeByte(VERSION);

		DefragMiscUtils.writeDate(objOut, this.startTime);
		DefragMiscUtils.writeDate(objOut, this.endTime);
		objOut.writeInt(this.statusCode);
		objOut.writeBoolean(this.canceled);
	}

	/* (non-Javadoc)
	 * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
	 */
	public void readExternal(ObjectInput objIn) throws IOException,
			ClassNotFoundException {
		@SuppressWarnings("unused")
    byte versionNumber = objIn.readByte();

		this.startTime = DefragMiscUtils.readDate(objIn);
		this.endTime = DefragMiscUtils.readDate(objIn);
		this.statusCode = objIn.readInt();
		this.canceled = objIn.readBoolean();
	}
}
