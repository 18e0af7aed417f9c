package com.altevio.psql.utilities.javadti;

import java.util.logging.Logger;

/**
 * The files open on the engine: getCount takes a snapshot, and the other calls read it by index
 * (0-based) or by file name.
 */
public class FileData
{
	private Connection m_conObj;
	private Logger m_logger;
	private boolean m_bInitialized = false;

	private FileData()
	{
	}

	public static FileData getObj(Connection con, String loggerName) throws DTIException
	{
		FileData obj = new FileData();
		obj.m_conObj = con;
		obj.m_logger = Logger.getLogger(loggerName);
		return obj;
	}

	/**
	 * Takes a new snapshot of the open files and returns their number.
	 */
	public long getCount() throws DTIException
	{
		if (m_bInitialized)
			dispose();
		long[] count = {0};
		check(javadti.JPvGetOpenFilesData(m_conObj.getHandle(), count), "JPvGetOpenFilesData");
		m_bInitialized = true;
		return count[0];
	}

	/**
	 * P_E_INVALID_SEQUENCE past the end of the snapshot.
	 */
	public String getName(long index) throws DTIException
	{
		byte[] buf = new byte[512];
		long[] len = {buf.length};
		check(javadti.JPvGetOpenFileName(m_conObj.getHandle(), index, len, buf), "JPvGetOpenFileName");
		return DTIUtils.getLocaleString(buf);
	}

	/**
	 * P_E_FILE_NOT_OPEN when the file has closed since the snapshot.
	 */
	public void getFileInfo(String name, PVFILEINFO2 info) throws DTIException
	{
		check(javadti.JPvGetOpenFileInfo(m_conObj.getHandle(), name, info), "JPvGetOpenFileInfo");
	}

	public long getHandleCount(String name) throws DTIException
	{
		long[] count = {0};
		check(javadti.JPvGetFileHandlesData(m_conObj.getHandle(), name, count), "JPvGetFileHandlesData");
		return count[0];
	}

	public void getHandleInfo(String name, long index, PVFILEHDLINFOEX info) throws DTIException
	{
		check(javadti.JPvGetFileHandleInfo(m_conObj.getHandle(), name, index, info), "JPvGetFileHandleInfo");
	}

	/**
	 * Frees the snapshot; a failure is only logged.
	 */
	public void dispose()
	{
		if (!m_bInitialized)
			return;
		m_bInitialized = false;
		int rc = javadti.JPvFreeOpenFilesData(m_conObj.getHandle());
		if (rc != DTICONSTS.P_OK)
			m_logger.finer("JPvFreeOpenFilesData failed: " + DTICONSTS.getErrorDesc(rc));
	}

	private void check(int rc, String function) throws DTIException
	{
		if (rc != DTICONSTS.P_OK)
		{
			m_logger.finer(function + " failed: " + DTICONSTS.getErrorDesc(rc));
			throw new DTIException(rc);
		}
	}
}
