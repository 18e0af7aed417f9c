/*
 * Wraps one dictionary or database that is opened lazily from an open spec, and reads table
 * counts, names, statistics and file names through the handle it opens. Without a Connection the
 * open goes through JPvOpenDictionary; with one it goes through JPvOpenDatabase on that
 * connection's handle. The connection also enables the file-list and security calls, which use the
 * connection handle and open spec rather than the opened handle. getTableNames relies on the count
 * stored by the last getCount, and free closes the handle so the next use reopens it.
 */
package com.altevio.psql.utilities.javadti;

import java.util.logging.Logger;

public class DBDictionary
{	
	// -----------------------------------------------------------------
	// DBDictionary class members
	// -----------------------------------------------------------------	
	private int handle;
	private int count = 0;
	private Logger logger = Logger.getLogger(DTIInfo.getLoggerName());
	private final int MAX_LEN = 248;
	private String[] tablelist = null;
	private Connection conObj;
	private String openSpec;
	private String user = "";
	private String pwd = "";
	private boolean initialized = false;
	// -----------------------------------------------------------------
	// End of DBDictionary class members
	// -----------------------------------------------------------------

	public DBDictionary(String openSpec) throws DTIException
	{			
		// because we're using JPvOpenDictionary, our connection object is null.
		this.openSpec = openSpec;
		// don't initialize right away
	}
	
	//
	// Constructor
	//
	public DBDictionary(Connection conObjIn, String openSpec, String user, String pwd) 
	throws DTIException
	{			
		// Storing a connection here decides which open and close calls initialize and free use;
		// nothing is opened until first use.
		this.conObj = conObjIn;
		this.openSpec = openSpec;
		this.user = user;
		this.pwd = pwd;
		// don't initialize
	} //END DBDictionary()
	
	private void initialize() throws DTIException
	{
		// The flag is set only after a successful open, so a failed open is tried again on the
		// next call.
		if (initialized)
			return;
			
		if (conObj != null)
		{
			logger = Logger.getLogger(DTIInfo.getLoggerName());
			int handles[] = {0};
			
			int ret = javadti.JPvOpenDatabase(conObj.getHandle(), openSpec, user, pwd, handles);
			if (ret == DTICONSTS.P_OK)
			{
				handle = handles[0];
				logger.finer("JPvOpenDatabase Success");	
			}
			else
			{
				logger.finer("JPvOpenDatabase Failed.");
				throw (new DTIException(ret));		
			}
		}
		else
		{
			logger = Logger.getLogger(DTIInfo.getLoggerName());
			int handles[] = {0};
	
			int ret = javadti.JPvOpenDictionary(openSpec, handles, user, pwd);
			if (ret == DTICONSTS.P_OK)
			{
				handle = handles[0];
				logger.finer("JPvOpenDictionary Success");	
			}
			else
			{
				logger.finer("JPvOpenDictionary Failed.");
				throw (new DTIException(ret));					
			}
		}
		initialized = true;
	} //END initialize()
	
	public void free() throws DTIException
	{
		if (initialized)
		{
			// The flag is cleared before closing, so even if the close fails, the next use opens a
			// fresh handle instead of retrying the close.
			initialized = false;
			int ret = 0;
			if (conObj == null)
				ret = javadti.JPvCloseDictionary(handle);
			else
				ret = javadti.JPvCloseDatabase(handle);			

			if(ret == DTICONSTS.P_OK)
			{
				logger.finer("JPvCloseDictionary/Database Success");
			}
			else
			{
				logger.finer("JPvCloseDictionary/Database Failed.");
				throw( new DTIException(ret) );
			} //END ret
		}
	}
	
	//
	// Constructor
	//
	public DBDictionary(String openSpec, String user, String pwd) 
	throws DTIException
	{
		// because we're using JPvOpenDictionary, our connection object is null.
		
		this.openSpec = openSpec;
		this.user = user;
		this.pwd = pwd;
	}
		
	//
	// getCount()
	//
	// Get the table count
	//
	public int getCount()
	throws DTIException
	{
		initialize();
		
		int ret = 0;
		
		int [] pnumTables = {0};
		

		ret = javadti.JPvGetTableCount(handle, pnumTables);
		if(ret == DTICONSTS.P_OK)
		{
			count = pnumTables[0];
			
			logger.finer("JPvGetTableNames success, Count: " + count);

		}
		else
		{
			logger.finer("JPvGetTableNames failed");
			throw( new DTIException(ret) );
		} //END ret

		return count;
	} //END getCount()

	//
	// getTableNames()
	//
	// Get a list of tables
	//
	public String[] getTableNames()
	throws DTIException 
	{
		initialize();
		
		int ret = 0, i = 0;
		
		// count is the value stored by the last getCount, or 0 if it never ran, which yields an
		// empty array without any native call.
		tablelist = new String[count];
		byte[] pTableName = new byte[MAX_LEN];
		int [] pLength = {0};

		// Parse through the tables and get the names
		for(i = 0; i< count; i++)
		{
			// Table indexes are 0-based, and one MAX_LEN buffer is reused for every name;
			// substring keeps only the pLength[0] characters the call reports for this name.
			ret = javadti.JPvGetTableName(handle, i, pTableName, pLength);
			if(ret != DTICONSTS.P_OK)
			{
				logger.finer("JPvGetTableName Failed");
				throw(new DTIException(ret));
			} //END ret
			
			tablelist[i] = DTIUtils.getLocaleString(pTableName).substring(0, pLength[0]);
		} //END for

		return tablelist;
	} //END getTableNames()
	
	public String getTableInfo(String tableName)
		throws DTIException 
	{
	    return "";
	} //END getTableInfo()
	
	public void getFileInfo(String tableName)
		throws DTIException 
	{
		if (conObj == null) 
		{
			return;
		}
		// The native-backed structure is deleted in finally, so it is released even if the call
		// throws.
		PVFILEINFO fileInfo = new PVFILEINFO();
	    try
	    {		
	        javadti.JPvGetFileInfo(conObj.getHandle(), tableName, fileInfo);
	    }
	    finally
	    {
			fileInfo.delete();
			fileInfo = null;
	    }
		
	} //END getFileInfo()

	public TABLESTAT3 getTableStatInfo(String tableName) throws DTIException {
		// Without a connection no statistics are read and null is returned instead of an
		// exception, so callers must check for null.
		if (conObj == null) {
			return null;
		}

		initialize();

		TABLESTAT3 tStat = new TABLESTAT3();

		int ret = javadti.JPvGetTableStat(handle, tableName, tStat);

		if(ret == DTICONSTS.P_OK)
		{
			logger.finer("JPvGetTableStat success, Name: " + tStat.getTableName());
		} 
		else 
		{
			logger.finer("JPvGetTableStat failed");
			throw (new DTIException(ret));
		} //END ret

		return tStat;
	} //END getTableStatInfo()
	
	/**
	 * Returns the record-engine data files of a directory joined by ";", or "" when there are none.
	 */
	public String getBtrieveFileList(String dir) throws DTIException {
		// The buffer holds 248 × 16 = 3968 bytes, and len passes that capacity in. The call uses
		// the connection handle, so it needs an instance built with a Connection.
		byte[] buf = new byte[MAX_LEN * 16];
		long[] len = {buf.length};
		int ret = javadti.JPvGetBtrieveFileList(conObj.getHandle(), dir, len, buf);
		if (ret != DTICONSTS.P_OK)
		{
			Logger.getLogger(DTIInfo.getLoggerName()).finer("JPvGetBtrieveFileList failed");
			throw (new DTIException(ret));
		}
		return DTIUtils.getLocaleString(buf);
	}

	public String getMatchingTable(String tableName)
	throws DTIException, TableNotFoundException
	{
		// getCount runs first so that getTableNames sizes its array from a fresh count. Each name
		// is then compared, ignoring case, with the string getTableInfo returns for it.
		int tCount = getCount();
		getTableNames();
		
		String info = "";
		
		// Parse thru the table names and fields details
		for(int i = 0; i<tCount; i++)
		{
			info = getTableInfo(tablelist[i]);

			if(info.compareToIgnoreCase(tableName) == 0)
			{
				return tablelist[i]; 
			}
		}
		
		// If no match, return an exception
		throw(new TableNotFoundException( Messages.get("dti.table.not.found", new String[] {tableName}) ) );
	}
	
	public String getFileName(String tableName)
	{
		try
		{
			// Any failure, including a failed open or a non-P_OK status, yields null instead of an
			// exception.
			initialize();
			byte[] ptableName = new byte[512];
			int [] pLength = {512};
			
			if (javadti.JPvGetFileName(handle, tableName, ptableName, pLength) != DTICONSTS.P_OK)
				return null;
			
			return DTIUtils.getLocaleString(ptableName);
		}
		catch (Exception e)
		{
			return null;
		}		
	}
	
	public void secure(String passWd) 
	throws DTIException
	{
		// The new password replaces the stored one before securing, so later secure, unsecure and
		// first-time initialize calls use it too.
		pwd = passWd;
		secure();
	}
	
	public void secure() 
	throws DTIException
	{		
		// Securing works on the open spec through the connection handle, not through the opened
		// handle, so initialize is not needed first.
		int ret = javadti.JPvSecureDatabase(conObj.getHandle(), openSpec, user, pwd);
		if(ret == DTICONSTS.P_OK)
		{
			logger.finer("JPvSecureDatabase success");
		} 
		else 
		{
			logger.finer("JPvSecureDatabase failed");
			throw (new DTIException(ret));
		} //END ret
	}	

	public void unsecure() 
	throws DTIException
	{		
		int ret = javadti.JPvUnSecureDatabase(conObj.getHandle(), openSpec, user, pwd);
		if(ret == DTICONSTS.P_OK)
		{
			logger.finer("JPvUnSecureDatabase success");
		} 
		else 
		{
			logger.finer("JPvUnSecureDatabase failed");
			throw (new DTIException(ret));
		} //END ret
	}

	public boolean isSecure()
	throws DTIException
	{		
		long[] pSecure = {0};
		int ret = javadti.JPvIsDatabaseSecured(conObj.getHandle(), openSpec, pSecure);
		if(ret == DTICONSTS.P_OK)
		{
			logger.finer("JPvIsSecure success");
			// Only a reported value of exactly 1 counts as secured; any other value returns false.
			return (pSecure[0]==1);
		} 
		else 
		{
			logger.finer("JPvIsSecure failed");
			throw (new DTIException(ret));
		} //END ret
	}	
}
