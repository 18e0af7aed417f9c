/*
 * Holds one file's disorder statistics as plain long values: counts and sizes of pages, in-order
 * sequences, holes and fragments, plus percentages. The array constructor fills it from an 18-slot
 * array. It joins two pairs of 32-bit halves into 64-bit byte sizes and derives megabyte figures
 * from them. readExternal restores the same state from a stream that writeExternal wrote. The
 * megabyte fields are never put on the stream; both paths recompute them from the byte sizes, so
 * the two paths agree. The setters are package-private, so only code in this package changes a
 * built instance.
 */
package com.altevio.psql.utilities.ui.defrag.model;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class DisorderInfo implements Externalizable {
	private static final long serialVersionUID = 1L;

	/**
	 * Version byte written ahead of the fields; readExternal reads it but does not branch on it,
	 * so the field order in writeExternal is the whole stream format.
	 */
	private static final byte VERSION = 2;

	public static long UNSUPPORTED_VALUE = 0xFFFFFFFFL;

	/**
	 * Bytes in one megabyte (1024 × 1024), the divisor used by computeSizeInMB.
	 */
	private static final long MB = 1048576;

	private long numActiveLogicPagesInFile;

	private long totalNumPhysPagesInFile;

	private long totalFileSize;

	private long avgNumInOrderPages;

	private long numInOrderSequences;

	private long totalNumInOrderPages;

	private long percentOutOfOrder;

	private long avgPhysHoleSize;

	private long numPhysHoles;

	private long totalPhysHoleSize;

	private long percentUnused;

	private long avgPhysFragmentSize;

	private long numPhysFragments;

	private long totalPhysFragmentSize;

	private long percentFragmented;
	
	private long requiredDiskSpace;
	
	/**
	 * Derived, not stored on the stream: only the array constructor and readExternal set it, from
	 * totalFileSize.
	 */
	private long totalFileSizeMB;
	
	/**
	 * Derived from requiredDiskSpace the same way; no setter touches either megabyte field, so
	 * changing a byte size through a setter leaves its megabyte value as it was.
	 */
	private long requiredDiskSpaceMB;

	/**
	 * No-argument constructor that Externalizable needs, because the instance is created before
	 * readExternal fills it.
	 */
	public DisorderInfo() {
	}
	
	/**
	 * Needs at least 18 entries, or indexing throws; slots 2/3 and 16/17 are the low and high
	 * halves of totalFileSize and requiredDiskSpace, and every other slot maps to one field in
	 * order.
	 */
	public DisorderInfo(long[] dataArray) {
		this.numActiveLogicPagesInFile = dataArray[0];
		this.totalNumPhysPagesInFile = dataArray[1];
		this.totalFileSize = assembleLong(dataArray[2], dataArray[3]);
		this.avgNumInOrderPages = dataArray[4];
		this.numInOrderSequences = dataArray[5];
		this.totalNumInOrderPages = dataArray[6];
		this.percentOutOfOrder = dataArray[7];
		this.avgPhysHoleSize = dataArray[8];
		this.numPhysHoles = dataArray[9];
		this.totalPhysHoleSize = dataArray[10];
		this.percentUnused = dataArray[11];
		this.avgPhysFragmentSize = dataArray[12];
		this.numPhysFragments = dataArray[13];
		this.totalPhysFragmentSize = dataArray[14];
		this.percentFragmented = dataArray[15];
		this.requiredDiskSpace = assembleLong(dataArray[16], dataArray[17]);
		// Must come after the two assembleLong calls, because it reads the assembled byte sizes.
		this.totalFileSizeMB = computeSizeInMB(this.totalFileSize);
		this.requiredDiskSpaceMB = computeSizeInMB(this.requiredDiskSpace);
	}

	public long getNumActiveLogicPagesInFile() {
		return numActiveLogicPagesInFile;
	}

	public long getTotalNumPhysPagesInFile() {
		return totalNumPhysPagesInFile;
	}

	public long getTotalFileSize() {
		return totalFileSize;
	}

	public long getAvgNumInOrderPages() {
		return avgNumInOrderPages;
	}

	public long getNumInOrderSequences() {
		return numInOrderSequences;
	}

	public long getTotalNumInOrderPages() {
		return totalNumInOrderPages;
	}

	public long getPercentOutOfOrder() {
		return percentOutOfOrder;
	}

	public long getAvgPhysHoleSize() {
		return avgPhysHoleSize;
	}

	public long getNumPhysHoles() {
		return numPhysHoles;
	}

	public long getTotalPhysHoleSize() {
		return totalPhysHoleSize;
	}

	public long getPercentUnused() {
		return percentUnused;
	}

	public long getAvgPhysFragmentSize() {
		return avgPhysFragmentSize;
	}

	public long getNumPhysFragments() {
		return numPhysFragments;
	}

	public long getTotalPhysFragmentSize() {
		return totalPhysFragmentSize;
	}

	public long getPercentFragmented() {
		return percentFragmented;
	}
	
	public long getRequiredDiskSpace() {
		return this.requiredDiskSpace;
	}

	public long getTotalFileSizeMB() {
		return totalFileSizeMB;
	}

	public long getRequiredDiskSpaceMB() {
		return requiredDiskSpaceMB;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("DisorderInfo [numActiveLogicPagesInFile=");
		builder.append(numActiveLogicPagesInFile).append(
				", totalNumPhysPagesInFile=");
		builder.append(totalNumPhysPagesInFile).append(", totalFileSize=");
		builder.append(totalFileSize).append(", avgNumInOrderPages=");
		builder.append(avgNumInOrderPages).append(", numInOrderSequences=");
		builder.append(numInOrderSequences).append(", totalNumInOrderPages=");
		builder.append(totalNumInOrderPages).append(", percentOutOfOrder=");
		builder.append(percentOutOfOrder).append(", avgPhysHoleSize=");
		builder.append(avgPhysHoleSize).append(", numPhysHoles=");
		builder.append(numPhysHoles).append(", totalPhysHoleSize=");
		builder.append(totalPhysHoleSize).append(", percentUnused=");
		builder.append(percentUnused).append(", avgPhysFragmentSize=");
		builder.append(avgPhysFragmentSize).append(", numPhysFragments=");
		builder.append(numPhysFragments).append(", totalPhysFragmentSize=");
		builder.append(totalPhysFragmentSize).append(", percentFragmented=");
		builder.append(percentFragmented).append("]");
		return builder.toString();
	}

	// Package protected setters

	void setNumActiveLogicPagesInFile(long numActiveLogicPagesInFile) {
		this.numActiveLogicPagesInFile = numActiveLogicPagesInFile;
	}

	void setTotalNumPhysPagesInFile(long totalNumPhysPagesInFile) {
		this.totalNumPhysPagesInFile = totalNumPhysPagesInFile;
	}

	void setTotalFileSize(long totalFileSize) {
		this.totalFileSize = totalFileSize;
	}

	void setAvgNumInOrderPages(long avgNumInOrderPages) {
		this.avgNumInOrderPages = avgNumInOrderPages;
	}

	void setNumInOrderSequences(long numInOrderSequences) {
		this.numInOrderSequences = numInOrderSequences;
	}

	void setTotalNumInOrderPages(long totalNumInOrderPages) {
		this.totalNumInOrderPages = totalNumInOrderPages;
	}

	void setPercentOutOfOrder(long percentOutOfOrder) {
		this.percentOutOfOrder = percentOutOfOrder;
	}

	void setAvgPhysHoleSize(long avgPhysHoleSize) {
		this.avgPhysHoleSize = avgPhysHoleSize;
	}

	void setNumPhysHoles(long numPhysHoles) {
		this.numPhysHoles = numPhysHoles;
	}

	void setTotalPhysHoleSize(long totalPhysHoleSize) {
		this.totalPhysHoleSize = totalPhysHoleSize;
	}

	void setPercentUnused(long percentUnused) {
		this.percentUnused = percentUnused;
	}

	void setAvgPhysFragmentSize(long avgPhysFragmentSize) {
		this.avgPhysFragmentSize = avgPhysFragmentSize;
	}

	void setNumPhysFragments(long numPhysFragments) {
		this.numPhysFragments = numPhysFragments;
	}

	void setTotalPhysFragmentSize(long totalPhysFragmentSize) {
		this.totalPhysFragmentSize = totalPhysFragmentSize;
	}

	void setPercentFragmented(long percentFragmented) {
		this.percentFragmented = percentFragmented;
	}

	/**
	 * Shifts the high half up 32 bits and adds the low half; for example, lo 5 and hi 1 give
	 * 4,294,967,296 + 5 = 4,294,967,301. The low half must fit in 32 unsigned bits, or it spills
	 * into the high part.
	 */
	private long assembleLong(long loLongValue, long hiLongValue) {
		return (hiLongValue << 32) + loLongValue;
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
		// Writes the version byte and then sixteen longs; readExternal must read them back in
		// exactly this order. The two megabyte fields are left out because they are derived.
		objOut.writeByte(VERSION);

		objOut.writeLong(numActiveLogicPagesInFile);
		objOut.writeLong(totalNumPhysPagesInFile);
		objOut.writeLong(totalFileSize);
		objOut.writeLong(avgNumInOrderPages);
		objOut.writeLong(numInOrderSequences);
		objOut.writeLong(totalNumInOrderPages);
		objOut.writeLong(percentOutOfOrder);
		objOut.writeLong(avgPhysHoleSize);
		objOut.writeLong(numPhysHoles);
		objOut.writeLong(totalPhysHoleSize);
		objOut.writeLong(percentUnused);
		objOut.writeLong(avgPhysFragmentSize);
		objOut.writeLong(numPhysFragments);
		objOut.writeLong(totalPhysFragmentSize);
		objOut.writeLong(percentFragmented);
		objOut.writeLong(requiredDiskSpace);		
	}

	/* (non-Javadoc)
	 * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
	 */
	public void readExternal(ObjectInput objIn) throws IOException,
			ClassNotFoundException {
		@SuppressWarnings("unused")
    byte versionNumber = objIn.readByte();

		numActiveLogicPagesInFile = objIn.readLong();
		totalNumPhysPagesInFile = objIn.readLong();
		totalFileSize = objIn.readLong();
		avgNumInOrderPages = objIn.readLong();
		numInOrderSequences = objIn.readLong();
		totalNumInOrderPages = objIn.readLong();
		percentOutOfOrder = objIn.readLong();
		avgPhysHoleSize = objIn.readLong();
		numPhysHoles = objIn.readLong();
		totalPhysHoleSize = objIn.readLong();
		percentUnused = objIn.readLong();
		avgPhysFragmentSize = objIn.readLong();
		numPhysFragments = objIn.readLong();
		totalPhysFragmentSize = objIn.readLong();
		percentFragmented = objIn.readLong();
		requiredDiskSpace = objIn.readLong();
		// Recomputed here because the stream carries only the byte sizes.
		this.totalFileSizeMB = computeSizeInMB(this.totalFileSize);
		this.requiredDiskSpaceMB = computeSizeInMB(this.requiredDiskSpace);
	}
	
	/**
	 * Integer division by MB truncates, and the result is raised to at least 1 for any nonzero
	 * input. For example, 0 gives 0, 500,000 gives 0 and is raised to 1, and 3,000,000 gives 2
	 * (2.86 truncated). A negative size also yields 1.
	 */
	private long computeSizeInMB(long sizeInBytes) {
		if(sizeInBytes == 0) {
			return 0;
		}
		
		long result = 0;
		result = (sizeInBytes / MB);
		// A quotient of exactly 1 falls through to the same return value, so this test only
		// separates results of 2 MB and above.
		if(result > 1) {
			return result;
		}
		
		return 1;
	}
}
