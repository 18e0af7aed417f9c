/*
 * Holds one database's name and looks up its dictionary and data paths lazily through the shared
 * DBCatalogInfo for the stored connection. Fetching that shared instance with a different
 * Connection object drops its cached database list.
 */
package com.altevio.psql.utilities.javadti;

public class DBDetails
{	
	// -----------------------------------------------------------------
	// DBDetails class members
	// -----------------------------------------------------------------	
	private String dbname;
	private String dbDictPath;
	private String dbDataPath;
	private Connection conObj = null;
	// -----------------------------------------------------------------
	// End of DBDetails class members
	// -----------------------------------------------------------------
		    
	//
	// Constructor
	//
	public DBDetails(Connection conObjIn)
	{
		conObj = conObjIn;
	} //END DBDetails()
	

	//
	// getDbDataPath()
	//
	public String getDbDataPath()
	{
		// A failed lookup caches "", so the path is not queried again; only setDbDataPath(null)
		// makes the next call query it again.
		if (dbDataPath == null)
		{
			try
			{
				dbDataPath = DBCatalogInfo.getObj(conObj).getDataPath(dbname);		
			}
			catch (Exception e)
			{
				dbDataPath = "";
			}
		}
		return dbDataPath;
	} // END getDbDataPath()
	
	//
	// setDbDataPath()
	//
	public void setDbDataPath(String dbDataPath)
	{
		this.dbDataPath = dbDataPath;		
	}
	
	//
	// getDbDictPath()
	//
	public String getDbDictPath()
	{
		if (dbDictPath == null)
		{
			try
			{
				// The same lazy rule applies to the data path: the first call queries, and any
				// exception leaves "" cached.
				dbDictPath = DBCatalogInfo.getObj(conObj).getDictionaryPath(dbname);
			}
			catch (Exception e)
			{
				dbDictPath = "";
			}
		}
		return dbDictPath;
	} // END getDbDictPath()

	public void setDbDictPath(String dbDictPath)
	{
		this.dbDictPath = dbDictPath;		
	}

	public String getDbname()
	{
		return dbname;
	}

	public void setDbname(String dbname) 
	{
		this.dbname = dbname;
	}

} // END DBDetails
