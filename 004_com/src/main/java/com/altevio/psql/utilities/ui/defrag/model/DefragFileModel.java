/*
 * Holds one defragmentation target, which is a file path optionally tied to a database and table,
 * along with a newest-first history of analyze and defrag operation records and the live progress
 * of a running defrag. addLatestOp pushes each operation at index 0, so every lookup that scans
 * opHistory from the front returns the most recent match. getDefragStatsData relies on a
 * pre-analysis, defrag and post-analysis sitting at indexes 2, 1 and 0. History and progress
 * accessors are synchronized on the instance. Persistence writes a version byte, the three
 * strings, at most four history records and the priority; reading restores them and rebuilds the
 * DBURI, which is never written.
 */
package com.altevio.psql.utilities.ui.defrag.model;

import java.io.Externalizable;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;

import pervasive.database.DBURI;

public class DefragFileModel implements Externalizable {

	private static final long serialVersionUID = 1L;

	private static final byte VERSION = 1;
	
	/**
	 * Cap applied by trimHistory during writeExternal: only the four newest records reach the
	 * stream, and the in-memory list is shortened as well.
	 */
	private static final int MAX_OP_RECORDS_TO_PERSIST = 4;
	private String filename;
	private String databaseName;
	private String tableName;
	private int queuePriority;
	/**
	 * Newest first: index 0 is the latest operation; the synchronized accessors below read and
	 * change it under the instance lock.
	 */
	private List<FileOpRecord> opHistory = new ArrayList<FileOpRecord>();
	
	/**
	 * Derived from the table or filename by createURI and not serialized, so readExternal has to
	 * recreate it.
	 */
	private DBURI uri;
	private DefragProgress progress = null;

	public DefragFileModel() {
		super();
	}
	
	public DefragFileModel(File file) {
		this(file.getAbsolutePath(), null, null);
	}
	public DefragFileModel(String filename) {
		this(filename, null, null);
	}

	/**
	 * @param qualifiedName table name in the form database::table
	 */
	public DefragFileModel(String filename, String qualifiedName) {
		super();
		// For "sales::orders" this gives databaseName "sales" and tableName "orders"; a name
		// without "::" yields a one-element array, and parts[1] then throws
		// ArrayIndexOutOfBoundsException.
		String[] parts = qualifiedName.split("::");
		this.filename = filename;
		this.databaseName = parts[0];
		this.tableName = parts[1];
		uri = createURI();
	}

	public DefragFileModel(String filename, String databaseName, String tableName) {
		super();
		this.filename = filename;
		this.databaseName = databaseName; 
		this.tableName = tableName; 
		uri = createURI();
	}

	/**
	 * True for any analysis record, whatever its user, pre- or post-defrag type.
	 */
	public static boolean isAnalysisOp(FileOpRecord record) {
		return (record instanceof AnalyzeOpRecord);
	}
	
	// analysis types: 0 = user, 1 = pre-defrag, 2 = post-defrag
	public static boolean isUserAnalysisOp(FileOpRecord record) {
		if (record instanceof AnalyzeOpRecord
				&& ((AnalyzeOpRecord)record).getType() == AnalyzeOpRecord.USER_TYPE) {
			return true;
		}
		return false;
	}
	
	public static boolean isPostAnalysisOp(FileOpRecord record) {
		if (record instanceof AnalyzeOpRecord
				&& ((AnalyzeOpRecord)record).getType() == AnalyzeOpRecord.POST_ANALYZE_TYPE) {
			return true;
		}
		return false;
	}
	
	public static boolean isPreAnalysisOp(FileOpRecord record) {
		if (record instanceof AnalyzeOpRecord
				&& ((AnalyzeOpRecord)record).getType() == AnalyzeOpRecord.PRE_ANALYZE_TYPE) {
			return true;
		}
		return false;
	}
	
	
	public static boolean isDefragOp(FileOpRecord record) {
		return (record instanceof DefragOpRecord);
	}
	
	/**
	 * Returns the path and filename
	 * @return filename
	 */
	public String getFilename() {
		return this.filename;
	}
	
	public void setFilename(String filename) {
		this.filename = filename;
	}
	
	/**
	 * Gets the table name if it exists, otherwise, returns the filename
	 * @return presentation name
	 */
	public String getPresentationName() {
		// A table-backed model shows "database::table", while a plain file model shows its path.
		String name = getQualifiedTableName();
		return (name != null) ? name : filename;
	}
	
	public String getDatabaseName() {
		return this.databaseName;
	}
	
	public void setDatabaseName(String databaseName) {
		this.databaseName = databaseName;
	}
	
	public String getTableName() {
		return this.tableName;
	}
	
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	
	public void setOpCanceled(boolean canceled) {
		// Requires at least one recorded operation; with an empty history getLatestOp returns null
		// and this call throws NullPointerException.
		this.getLatestOp().setCanceled(canceled);
	}
	
	public String getQualifiedTableName() {
		if (tableName == null) {
			return null;
		}
		// String.valueOf turns a null databaseName into "null", so a table with no database reads
		// as "null::orders".
		return new StringBuilder(String.valueOf(databaseName)).append("::").append(tableName).toString();
	}
	
	public void setQueuePriority(int priority) {
		this.queuePriority = priority;
	}
	
	public int getQueuePriority() {
		return this.queuePriority;
	}
	
	public synchronized FileOpRecord getLatestOp() {
		return (opHistory.size() > 0) ? opHistory.get(0) : null;
	}
	
	public synchronized void addLatestOp(FileOpRecord op) {
		// Inserting at the head shifts older records up one index, which is the ordering every
		// scanning method here depends on.
		opHistory.add(0, op);		
	}
	
	public synchronized FileOpRecord removeLatestOp() {
		return (opHistory.size() > 0) ? opHistory.remove(0) : null;
	}

	/**
	 * Scans newest to oldest and returns the first record flagged as a user analysis, or null if
	 * there is none.
	 */
	public synchronized FileOpRecord getLastestUserOp() {
		for (FileOpRecord op : opHistory) {
			if (op.isUserAnalyzeOp()) {
				return op;
			}
		}
		
		return null;
	}
	
	public synchronized DefragOpRecord getLatestDefragOp() {
		for (FileOpRecord op : opHistory) {
			if (op instanceof DefragOpRecord) {
				return (DefragOpRecord)op;
			}
		}
		
		return null;
	}
	
	public synchronized AnalyzeOpRecord[] getDefragStatsData() {
		// Needs at least three entries with a post-defrag analysis newest; for a history [post,
		// defrag, pre, ...] the result is {pre, post}, otherwise null.
		if (opHistory.size() < 3) {
			return null;
		}
		FileOpRecord latestOp = opHistory.get(0);
		if (!isPostAnalysisOp(latestOp)) {
			return null;
		}
		// Index 1 holds the defrag itself, so the analysis two slots back is the one taken before
		// it.
		AnalyzeOpRecord before = (AnalyzeOpRecord)opHistory.get(2);
		AnalyzeOpRecord after = (AnalyzeOpRecord)opHistory.get(0);
		
		return new AnalyzeOpRecord[]{before, after};
	}
	
	
	public synchronized AnalyzeOpRecord getLatestAnalyzeOp() {
		for (FileOpRecord op : opHistory) {
			// Analyses with unknown results are skipped, so an incomplete newer analysis falls
			// through to an older usable one.
			if (op instanceof AnalyzeOpRecord && !op.isResultsUnknown()) {
				return (AnalyzeOpRecord)op;
			}
		}
		
		return null;
	}
	
	// the analysis preceding the given defrag op holds the required space
	public synchronized long getRequiredSpaceMB(DefragOpRecord defragOp) {
		AnalyzeOpRecord analyzeOp = null;
		int cnt = opHistory.size();
		for (int i=0; i<cnt; i++) {
			// Matches by equals. The next index (i+1) is the older neighbour, the analysis run
			// just before this defrag. If it exists, it must be an AnalyzeOpRecord.
			if (opHistory.get(i).equals(defragOp)) {
				analyzeOp = (i+1 < cnt) ? (AnalyzeOpRecord)opHistory.get(i+1) : null;
				break;
			}
		}
		
		// -1 means no usable figure: the defrag was not found, was the oldest entry, or the
		// analysis before it was canceled.
		return (analyzeOp==null || analyzeOp.isCanceled()) ? -1 : 
			analyzeOp.getDisorderInfo().getRequiredDiskSpaceMB();
	}
	
	public synchronized DefragProgress getProgress() {
		return this.progress;
	}
	
	public synchronized void setProgress(DefragProgress progress) {
		this.progress = progress;
	}
	
	public DBURI getURI() {
		return uri;
	}
	
	@Override
	public int hashCode() {
		// Built from the canonical path, like equals, falling back to the plain path.
		try {
			return new File(filename).getCanonicalFile().hashCode();
		} catch (IOException e) {
			return new File(filename).hashCode();
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Requires the exact same class, so a subclass instance never equals a DefragFileModel.
		if (getClass() != obj.getClass()) {
			return false;
		}
		
		DefragFileModel other = (DefragFileModel) obj;
		boolean isEqual;
		try { 
			// Canonical files resolve "." and ".." segments, so two spellings of one path compare
			// equal; if either resolution fails, both raw paths are compared instead.
			File thisFile = new File(this.filename).getCanonicalFile();
			File otherFile = new File(other.filename).getCanonicalFile();
			isEqual = thisFile.equals(otherFile);
		} catch (IOException e) {
			File thisFile = new File(this.filename);
			File otherFile = new File(other.filename);
			isEqual = thisFile.equals(otherFile);
		}//catch
		
		return isEqual;
	}

	@Override
	public synchronized void writeExternal(ObjectOutput out) throws IOException {
		// Field order here is the stream layout and must match readExternal step for step.
		out.writeByte(VERSION);
		DefragMiscUtils.writeString(out, filename);
		DefragMiscUtils.writeString(out, databaseName);
		DefragMiscUtils.writeString(out, tableName);
		// Trimming changes the live history before it is written, so writing a model also drops
		// its older records in memory.
		trimHistory();
		DefragMiscUtils.writeList(out, opHistory);
		out.writeInt(queuePriority);
	}

	private void trimHistory() {
		if (opHistory.size() < MAX_OP_RECORDS_TO_PERSIST) {
			return;
		}
		
		// Removes from the tail so that lower indexes stay valid; with six records, indexes 5 and
		// 4 are removed and 0 to 3 remain.
		for (int i=opHistory.size()-1; i>=MAX_OP_RECORDS_TO_PERSIST; i--) {
			opHistory.remove(i);
		}
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// The version byte is consumed without being checked.
		in.readByte();
		filename = DefragMiscUtils.readString(in);
		databaseName = DefragMiscUtils.readString(in);
		tableName = DefragMiscUtils.readString(in);
		// Appends to the field-initialized list, which is empty for an instance built through the
		// no-argument constructor that Externalizable requires.
		DefragMiscUtils.readList(in, opHistory);
		queuePriority = in.readInt();
		uri = createURI();
	}

	/**
	 * A table-backed model is addressed by database and table name; otherwise the URI carries only
	 * the file path.
	 */
	private DBURI createURI() {
		if (tableName != null) {
			return new DBURI(null, null, databaseName, null, tableName, null, null, null);
		} 
		return new DBURI(null, null, null, null, null, null, filename, null);
	}

}
