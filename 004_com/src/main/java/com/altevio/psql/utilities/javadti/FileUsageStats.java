/*
 * Reads the operation count of each open file on the engine. It asks the library for the number of
 * entries, then fetches entries 0 to count minus 1 by index, each into a new PVFILEUSAGESTATS. The
 * list comes back only when every call succeeds; otherwise the last status is logged and thrown as
 * DTIException.
 */
package com.altevio.psql.utilities.javadti;

import java.util.ArrayList;
import java.util.Collection;
import java.util.logging.Logger;

/**
 * The number of operations on each open file of the engine.
 */
public class FileUsageStats
{
	private Connection m_conObj;
	private Logger m_logger;

	private FileUsageStats()
	{
	}

	/**
	 * The connection is stored as given, and its handle is read afresh on each call.
	 */
	public static FileUsageStats getObj(Connection con, String loggerName) throws DTIException
	{
		FileUsageStats obj = new FileUsageStats();
		obj.m_conObj = con;
		obj.m_logger = Logger.getLogger(loggerName);
		return obj;
	}

	/**
	 * Reads the current statistics, one entry per open file.
	 */
	public Collection<PVFILEUSAGESTATS> getUsageStats() throws DTIException
	{
		long[] count = {0};
		int rc = javadti.JPvGetFileUsageCount(m_conObj.getHandle(), count);
		Collection<PVFILEUSAGESTATS> stats = new ArrayList<PVFILEUSAGESTATS>();
		// Testing rc in the loop condition ends the loop at the first failure. With a count of 3
		// and the second fetch failing, the loop stops after index 1 and the exception drops the
		// first entry. A count of 0 returns an empty list.
		for (long i = 0; rc == DTICONSTS.P_OK && i < count[0]; i++)
		{
			PVFILEUSAGESTATS s = new PVFILEUSAGESTATS();
			rc = javadti.JPvGetFileUsage(m_conObj.getHandle(), i, s);
			if (rc == DTICONSTS.P_OK)
				stats.add(s);
		}
		if (rc != DTICONSTS.P_OK)
		{
			m_logger.finer("file usage failed: " + DTICONSTS.getErrorDesc(rc));
			throw new DTIException(rc);
		}
		return stats;
	}
}
