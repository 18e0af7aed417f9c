package com.altevio.psql.utilities.javadti;

import java.util.logging.Logger;

/**
 * Process-wide single instance. It caches the database list for the Connection most recently
 * passed to getObj().
 */
public class DBCatalogInfo
{	
	// -----------------------------------------------------------------
	// DBCatalogInfo class members
	// -----------------------------------------------------------------	
	private static Connection conObj = null;
	private static Logger logger;
	private static DBCatalogInfo dbObj = null;
	private static boolean bExists = false;
	               
    /**
     * Byte capacity for every name and path buffer below. It is also passed in as p_nMaxLength.
     */
    private final int BUFFERSIZE = 512;	
	private DBDetails[] dbList = null;
	// -----------------------------------------------------------------
	// End of DBCatalogInfo class members
	// -----------------------------------------------------------------

	private DBCatalogInfo() throws DTIException
	{			
		logger = Logger.getLogger(DTIInfo.getLoggerName());
	}
	
	//
	// getObj()
	//
	// Returns the shared instance; a new connection resets the cached list
	//
	public static DBCatalogInfo getObj(Connection conObjIn) 
	throws DTIException
	{

		// The constructor runs only once, and that is when the static logger is set.
		if (!bExists)
		{
			dbObj = new DBCatalogInfo();
			bExists = true;
		}
		// This is a reference comparison. A different Connection object, even to the same server,
		// drops the cached list so it is rebuilt on next use. The switch waits for a list being read.
		synchronized (dbObj)
		{
			if (conObjIn != conObj)
			{
				conObj = conObjIn;
				dbObj.dbList = null;
			}
		}
		return dbObj;
	} //END getObj()
	
	public long getCount() 
	throws DTIException
	{
		// Builds the list on first use, so this can make native calls and throw.
		return getDbList().length;
	}

	public void freeData() throws DTIException
	{
	}
	
	//
	// getDBName()
	//

	private String getDBName(int iNum) 
	throws DTIException
	{
		// Sequence numbers are 1-based. getDbList passes i+1, so iNum runs from 1 to
		// dbList.length.
		assert (iNum <= dbList.length) : "Invalid sequence number" ;
			
		// Capacity goes in here. The value left after the call is only logged.
		long [] p_nMaxLength = {BUFFERSIZE};	
		String sDBname = "";
		
		byte[] Data = new byte[BUFFERSIZE];
		
		int ret = javadti.JPvGetDbName(conObj.getHandle(), iNum, p_nMaxLength, Data);
		if (ret == DTICONSTS.P_OK)
		{
			sDBname = DTIUtils.getLocaleString(Data); 
			
			logger.finer("JPvGetDbName Success, DatabaseName: " + sDBname + " Size: " + p_nMaxLength[0]);
		}
		else
		{
			logger.warning("JPvGetDbNamesData failed: " + DTICONSTS.getErrorDesc(ret));
			throw (new DTIException(ret));
		} 
		
		return sDBname;
	} //END getDBName()

	public String getServerName(String sDBNAme) 
	throws DTIException
	{
		// An empty name returns an empty string without a native call. A null name throws
		// NullPointerException.
		if (sDBNAme.length() == 0)
			return "";
			
		String sServerName = "";
		long [] p_nMaxLength = {BUFFERSIZE};
		byte[] Data = new byte[BUFFERSIZE];
		// The protocol value reported back is not used.
		short[] p_nProtocolSupported = {-1};
		
		int ret = javadti.JPvGetDbServerName(conObj.getHandle(), sDBNAme, p_nMaxLength, Data, p_nProtocolSupported);
		if( ret == DTICONSTS.P_OK )
		{
			sServerName = DTIUtils.getLocaleString(Data);

		   logger.finer("JPvGetDbServerName Success - Name: " + sServerName);
		}
		else
		{
		   logger.warning("JPvGetDbServerName failed: " + DTICONSTS.getErrorDesc(ret)); 
		   throw(new DTIException(ret)); 
		} //END ret
		return sServerName;
	} //END getServerName()
	
	public String getDictionaryPath(String sDBNAme)
	throws DTIException
	{
		if (sDBNAme.length() == 0)
			return "";
			
		String sDictPath = "";
		long [] p_nMaxLength = {BUFFERSIZE};
		byte[] Data = new byte[BUFFERSIZE];

		int ret = javadti.JPvGetDbDictionaryPath(conObj.getHandle(), sDBNAme, p_nMaxLength, Data);

		// Check for errors here
		if( ret == DTICONSTS.P_OK )
		{
		   sDictPath = DTIUtils.getLocaleString(Data);

		   logger.finer("JPvGetDbDictionaryPath Success - Path: " + sDictPath);
		}
		else
		{
		   logger.warning("JPvGetDbDictionaryPath failed: " + DTICONSTS.getErrorDesc(ret)); 
		   throw( new DTIException(ret) ); 
		}
		return sDictPath;
	} // END getDictionaryPath()

	public String getDataPath(String sDBNAme)
	throws DTIException  
	{
		if (sDBNAme.length() == 0)
			return "";
			
		String sDataPath = "";
		long [] p_nMaxLength = {BUFFERSIZE};
		byte[] Data = new byte[BUFFERSIZE];
		
		int ret = javadti.JPvGetDbDataPath(conObj.getHandle(), sDBNAme, p_nMaxLength, Data);

		// Check for errors here
		if( ret == DTICONSTS.P_OK )
		{
		   sDataPath = DTIUtils.getLocaleString(Data);

		   logger.finer("JPvGetDbDataPath Success - Path: " + sDataPath);
		}
		else
		{
		   logger.warning("JPvGetDbDataPath failed: " + DTICONSTS.getErrorDesc(ret)); 
		   throw(  new DTIException(ret) ); 
		}
		return sDataPath;
	} // END getDataPath()
	
	public synchronized void BuildDBList() throws DTIException
	{
		// Dropping the cache makes the list be read again from the server.
		dbList = null;		
		getDbList();
	}
	
	public String GetMatchDictPath(String sDataPath) 
	throws DTIException
	{
		// Checked only when assertions are enabled.
		assert (sDataPath.length() > 0) : "ERROR! dataPath cannot be blank";
		
		// Rebuilds first, so databases added or changed since the last read are seen. The match
		// ignores case, the first match wins, and no match returns an empty string.
		BuildDBList();
		for (int i = 0; i < dbList.length; i++)
		{			
			// getDbDataPath() fetches each path on first use and gives an empty string on error,
			// so a failed lookup never matches a non-empty path.
			if (dbList[i].getDbDataPath().compareToIgnoreCase(sDataPath) == 0)
				return dbList[i].getDbDictPath();
		}
		return "";
	}
	
	public void PrintDBList() 
	throws DTIException
	{
		getDbList();
		for (int i = 0; i < dbList.length; i++)
		{
			System.out.println("Name: " + dbList[i].getDbname());
			System.out.println("Dict Path: " + dbList[i].getDbDictPath());
			System.out.println("Data Path: " + dbList[i].getDbDataPath());
		}
	}

	//
	// createDatabase()
	//
	// Creates a database.
	//
	public void createDatabase(String sDBNAme, String dataPath, boolean bCreateDsn)
	throws DTIException  
	{
		// The flags are fixed: referential integrity, DDF creation and long metadata. dataPath is
		// passed for both the dictionary and the data location.
		int ret = javadti.JPvCreateDatabase(conObj.getHandle(), sDBNAme, dataPath, dataPath, (javadtiConstants.P_DBFLAG_RI | javadtiConstants.P_DBFLAG_CREATE_DDF | javadtiConstants.P_DBFLAG_LONGMETADATA));
		
		// Check for errors here
		if( ret == DTICONSTS.P_OK )
		{
			logger.finer("Create Database Success.");
		}
		else
		{
			logger.finer("Create Database Failed: " + DTICONSTS.getErrorDesc(ret)); 
			throw( new DTIException(ret) );  
		}
	} //END Createdatabase()

	public void createDatabase(String sDBName, String dataPath,
							  boolean bEnforceRefInteg, boolean bEnforceRestrictBFileDelete,
							  boolean bCreateDdfs, boolean bCreateDsn,
							  int iDsnFlags, boolean bLongMetadata)
		throws DTIException
	{
		// Flags start empty, and each requested option ORs in one bit.
		int flags = 0;
		int ret;

		if(bEnforceRefInteg)
			flags |= javadtiConstants.P_DBFLAG_RI;
		if(bEnforceRestrictBFileDelete)
			flags |= javadtiConstants.P_DBFLAG_BOUND;
		if(bCreateDdfs)
			flags |= javadtiConstants.P_DBFLAG_CREATE_DDF;
		if(bLongMetadata)
			flags |= javadtiConstants.P_DBFLAG_LONGMETADATA;

		ret = javadti.JPvCreateDatabase(conObj.getHandle(), sDBName, dataPath, dataPath, flags);

		// Check for errors here
		if( ret == DTICONSTS.P_E_ACCESS_RIGHT && bCreateDdfs)
		{
			// Retry without creating DDFs
			flags &= ~javadtiConstants.P_DBFLAG_CREATE_DDF;
			// Retried only on an access-rights error while DDF creation was requested. The retry's
			// result replaces ret.
			ret = javadti.JPvCreateDatabase(conObj.getHandle(), sDBName, dataPath, dataPath, flags);
		}
		if( ret == DTICONSTS.P_OK )
		{
			logger.finer("Create Database Success.");
			//Create DSN.
			if(bCreateDsn)
			{
				// Attempted only after the database is created. sDBName is passed for all three
				// name arguments. A DSN failure throws, but the database remains created.
				ret = javadti.JPvCreateDSN(conObj.getHandle(), sDBName, sDBName, sDBName, iDsnFlags);
				if( ret != DTICONSTS.P_OK )
				{
					throw( new DTIException(ret) );
				}
			}
		}
		else
		{
			logger.finer("Create Database Failed: " + DTICONSTS.getErrorDesc(ret)); 
			throw( new DTIException(ret) );  
		}
	} //END Createdatabase()

	/**
	 * Creates a database with its code page (0 for the engine default), and a DSN named after it
	 * when bCreateDsn is set. A DSN failure throws a DTIException whose operation is
	 * "PvCreateDSN2"; the database remains created. The auto-translation choice is kept with the
	 * DSN.
	 */
	public void createDatabase(String sDBName, String dataPath,
							  boolean bEnforceRefInteg, boolean bBound,
							  boolean bCreateDdfs, boolean bCreateDsn,
							  int iDsnOpenMode, boolean bLongMetadata,
							  int iCodePage, boolean bAutoTranslate)
		throws DTIException
	{
		int flags = 0;
		if(bEnforceRefInteg)
			flags |= javadtiConstants.P_DBFLAG_RI;
		if(bBound)
			flags |= javadtiConstants.P_DBFLAG_BOUND;
		if(bCreateDdfs)
			flags |= javadtiConstants.P_DBFLAG_CREATE_DDF;
		if(bLongMetadata)
			flags |= javadtiConstants.P_DBFLAG_LONGMETADATA;

		int ret = javadti.JPvCreateDatabase2(conObj.getHandle(), sDBName, dataPath, dataPath, flags, iCodePage);
		if( ret != DTICONSTS.P_OK )
		{
			logger.finer("Create Database Failed: " + DTICONSTS.getErrorDesc(ret));
			throw( new DTIException(ret) );
		}
		logger.finer("Create Database Success.");
		if(bCreateDsn)
		{
			ret = javadti.JPvCreateDSN2(conObj.getHandle(), sDBName, sDBName, sDBName, iDsnOpenMode, bAutoTranslate);
			if( ret != DTICONSTS.P_OK )
			{
				logger.finer("Create DSN Failed: " + DTICONSTS.getErrorDesc(ret));
				throw( new DTIException(ret, null, "PvCreateDSN2") );
			}
		}
	}

	/**
	 * Returns the code page of a database; 0 means the engine default.
	 */
	public int getDbCodePage(String sDBName)
	throws DTIException
	{
		int [] codePage = {0};
		int ret = javadti.JPvGetDbCodePage(conObj.getHandle(), sDBName, codePage);
		if( ret != DTICONSTS.P_OK )
		{
			logger.finer("Get DB code page Failed: " + DTICONSTS.getErrorDesc(ret));
			throw( new DTIException(ret) );
		}
		return codePage[0];
	}

	/**
	 * As modifyDatabase, and sets the code page. A null name or path keeps the current one;
	 * P_DBFLAG_NA keeps the flags.
	 */
	public void modifyDatabase2(String sOldDBName, String sNewDBName, String sNewDictPath, String sNewDataPath, long iFlags, int iCodePage)
		throws DTIException
	{
		int ret = javadti.JPvModifyDatabase2(conObj.getHandle(), sOldDBName, sNewDBName, sNewDictPath, sNewDataPath, iFlags, iCodePage);
		if( ret != DTICONSTS.P_OK )
		{
			logger.finer("Modify Database Failed: " + DTICONSTS.getErrorDesc(ret));
			throw( new DTIException(ret) );
		}
	}

	//
	// modifyDatabase()
	//
	// Modifies a database.
	//
	public void modifyDatabase(String sOldDBName, String sNewDictPath, String sNewDataPath, String sNewDBName)
	throws DTIException  
	{
		// Delegates with P_DBFLAG_NA as the flags.
		modifyDatabase(sOldDBName, sNewDictPath, sNewDataPath, sNewDBName, javadtiConstants.P_DBFLAG_NA);
	} //END ModifyDatabase()

	public void modifyDatabase(String sOldDBName, String sNewDictPath, String sNewDataPath, String sNewDBName, long iFlags)
		throws DTIException
	{

		int ret = javadti.JPvModifyDatabase(conObj.getHandle(), sOldDBName, sNewDictPath, sNewDataPath, sNewDBName, iFlags);
		
		// Check for errors here
		if( ret == DTICONSTS.P_OK )
		{
			logger.finer("Modify Database Success.");
		}
		else
		{
			logger.finer("Modify Database Failed: " + DTICONSTS.getErrorDesc(ret)); 
			throw( new DTIException(ret) );  
		}
	} //END ModifyDatabase()

	//
	// getDBFlags()
	//
	// Gets the flags of a database.
	//
	public long getDBFlags(String sDBName)
	throws DTIException
	{
            long [] dbFlags = {0L};

		int ret = javadti.JPvGetDbFlags(conObj.getHandle(), sDBName, dbFlags);
		
		// Check for errors here
		if( ret == DTICONSTS.P_OK )
		{
			logger.finer("Get DB flags Success.");
			return (dbFlags[0]);
		}
		else
		{     
			logger.finer("Get DB flags Failed: " + DTICONSTS.getErrorDesc(ret)); 
			throw( new DTIException(ret) );  
		}
	} //END getDBFlags()


	//
	// dropDatabase()
	//
	// Drops a database, passing false as the drop flag.
	//
	public void dropDatabase(String sDBName)
	throws DTIException  
	{
        int ret = javadti.JPvDropDatabase(conObj.getHandle(), sDBName, (char)(0));
		
		// Check for errors here
		if( ret == DTICONSTS.P_OK )
		{
			logger.finer("Drop Database Success.");
		}
		else
		{
			logger.finer("Drop Database Failed: " + DTICONSTS.getErrorDesc(ret)); 
			throw new DTIException(ret);   
		} //END Ret
	} //END DropDatabase()
	
	/**
	 * Drops a database; with bRemoveAll set, its DSNs and dictionary files go too.
	 */
	public void dropDatabase(String sDBName, boolean bRemoveAll)
	throws DTIException
	{
		int ret = javadti.JPvDropDatabase(conObj.getHandle(), sDBName, (char)(bRemoveAll ? 1 : 0));
		if( ret != DTICONSTS.P_OK )
		{
			logger.finer("Drop Database Failed: " + DTICONSTS.getErrorDesc(ret));
			throw new DTIException(ret);
		}
	}

	/**
	 * Must be paired with internalFree(). getDbList() does this in a finally block.
	 */
	private int internalInit() throws DTIException
	{
		// Loads the database names data and returns the database count
		long [] dbCount = {0};
		// Populate or refresh list of database names
	   int ret = javadti.JPvGetDbNamesData(conObj.getHandle(), dbCount);
	   if (ret == DTICONSTS.P_OK)
	   {
	      logger.finer("JPvGetDbNamesData Success, DatabaseCount: " + dbCount[0]);
		  // The count is narrowed from long to int for use as an array size.
		  return (int)dbCount[0];
	   }
	   else
	   {
	      logger.warning("JPvGetDbNamesData failed: " + DTICONSTS.getErrorDesc(ret));
          throw( new DTIException(ret) ); 
	   }
	}
	
	private void internalFree() throws DTIException
	{		
	   int ret = javadti.JPvFreeDbNamesData(conObj.getHandle());
	   if (ret == DTICONSTS.P_OK)
	   {
	      logger.finer("JPvFreeDbNamesData Success");
	   }
	   else
	   {
	      logger.warning("JPvFreeDbNamesData failed: " + DTICONSTS.getErrorDesc(ret));
          throw( new DTIException(ret) ); 			
	   }	   
	}	
	

	//
	// getDbList()
	//
	// Get full list of databases
	//
	public synchronized DBDetails [] getDbList()
	throws DTIException
	{
		// The cached list is returned as is until BuildDBList() or a new connection clears it.
		if (dbList != null)
			return dbList;
		
		// Names are read between JPvGetDbNamesData and JPvFreeDbNamesData. The finally frees the
		// data even when internalInit() or a name read throws.
		try
		{
			dbList = new DBDetails[internalInit()];
			for (int i = 0; i < dbList.length; i++)
			{
				// Only names are filled in here. Each DBDetails fetches its paths when first
				// asked.
				dbList[i] = new DBDetails(conObj);
				dbList[i].setDbname(getDBName(i+1));
			}
		}
		catch (DTIException e)
		{
			// A list left unfinished by a failed name read is not kept.
			dbList = null;
			throw e;
		}
		finally
		{
			internalFree();
		}
		return dbList;		
	} //END getDbList()
	
} // END DBCatalogInfo
