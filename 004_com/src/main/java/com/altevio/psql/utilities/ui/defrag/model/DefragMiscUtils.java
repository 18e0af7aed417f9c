/*
 * Shared helpers for the defrag model: Externalizable read/write pairs for lists, strings and
 * dates, eligibility tests for UI facets, a lookup from data file to table name, and a retry loop.
 * Each write helper must be matched by its read helper in the same order. The pairs fold null into
 * a marker: a null string is written as "" and read back as null, so an empty string also returns
 * as null. A null date is written as time 0 and read back as null.
 */
package com.altevio.psql.utilities.ui.defrag.model;

import com.altevio.psql.utilities.core.IDatabase;
import com.altevio.psql.utilities.core.IDatabaseMember;
import com.altevio.psql.utilities.core.IServer;
import com.altevio.psql.utilities.core.IServerDatabase;
import com.altevio.psql.utilities.core.ISystemTable;
import com.altevio.psql.utilities.core.ITable;
import com.altevio.psql.utilities.core.util.SystemFiles;
import com.altevio.psql.utilities.ui.utils.DateUtil;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Date;
import java.util.List;

public class DefragMiscUtils {

	
	/**
	 * Writes the element count and then each element with writeObject; readList expects exactly
	 * this layout.
	 */
	public static void writeList(ObjectOutput out, List list) throws IOException {
		out.writeInt(list.size());
		for (Object e : list) {
			out.writeObject(e);
		}
	}
	
	@SuppressWarnings("unchecked")
	public static void readList(ObjectInput in, List list) throws ClassNotFoundException, IOException {
		int size = in.readInt();
		for (int i=0; i<size; i++) {
			list.add(in.readObject());
		}
	}
	
	public static void writeString(ObjectOutput out, String str) throws IOException {
		out.writeUTF((str != null) ? str : "");
	}
	
	public static String readString(ObjectInput in) throws IOException {
		String str = in.readUTF();
		return (str.isEmpty()) ? null : str;
	}
	
	public static void writeDate(ObjectOutput out, Date date) throws IOException {
		// A date exactly at the epoch is also written as 0 and therefore reads back as null.
		out.writeLong((date != null) ? date.getTime() : 0);
	}
	
	public static Date readDate(ObjectInput in) throws IOException {
		long time = in.readLong();
		return (time != 0) ? new Date(time) : null; 
	}
	
	public static boolean isEligibleForDefragFileModel(Object obj) {
		// Accepts only members of a local server that are databases or non-system tables; a user
		// table on a remote server returns false at this second test.
		if (!(obj instanceof IDatabaseMember)) {
			return false;
		}
		if (!((IDatabaseMember)obj).getServer().isLocal()) {
			return false;
		}
		if (!(obj instanceof IDatabase) 
				&& !(obj instanceof ITable && !isSystemTableFacet(obj))) {
			return false;
		}
		return true;
	}

	public static void printEventTime(String opLabel, DefragFileModel fileModel) {
		System.out.println(opLabel + ": " + DateUtil.formatDate(new Date(), "mm:ss") + " - " 
				+ fileModel.getFilename());
	}

	public static String getTableNameForDataFile(IServer server, File file) throws Exception {
		// Compares the given file with each table's canonical data path, so the file must be
		// canonical itself to match; returns the first "database::table" found, or null.
		for (IServerDatabase db : server.getAllDatabases()) {
			for (String tableName : db.getTables().getNames()) {
				if (file.equals(new File(db.getFileName(tableName)).getCanonicalFile())) {
					return new StringBuilder(String.valueOf(db.getName()))
						.append("::")
						.append(tableName)
						.toString();
				}
			}
		}
		return null;		
	}
	
	public static boolean isSystemTableFacet(Object obj) {
		if (obj instanceof ISystemTable) {
			return true;
		} 
		// Dump-DB tables count as system tables even when they are not ISystemTable instances.
		if (obj instanceof ITable && SystemFiles.isDumpDBTable((ITable)obj)) {
			return true;
		}
		return false;
	}

	public static void retryDefragOp(RetryRunnable retryRunnable) {
		// Waits once, then makes up to getMaxTries attempts, stopping as soon as hasCompleted is
		// true. With maxTries 3 and no success, run is called three times with an interval wait
		// after each, the last included; if already completed, run is never called.
		if (retryRunnable.getInitialWait() > 0) {
			sleep(retryRunnable.getInitialWait());
		}
		int maxTries = retryRunnable.getMaxTries();
		for (int tryCnt=1; !retryRunnable.hasCompleted() && tryCnt <= maxTries; tryCnt++) {
			retryRunnable.run();
			if (!retryRunnable.hasCompleted() && retryRunnable.getIntervalWait() > 0) {
				sleep(retryRunnable.getIntervalWait());
			}
		}
	}
	/**
	 * Catching the interruption clears the thread's interrupt flag, and the caller's loop
	 * continues.
	 */
	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			//ignore
		}
	}
	

}
