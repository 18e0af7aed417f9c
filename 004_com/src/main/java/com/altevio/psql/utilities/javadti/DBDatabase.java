/*
 * Opens a database on a connection handle in the constructor and keeps the resulting handle for
 * close and for callers through getHandle. A failed open throws DTIException before any object
 * exists, so a constructed instance always holds a handle returned by JPvOpenDatabase.
 */
package com.altevio.psql.utilities.javadti;

import java.util.logging.Logger;

public class DBDatabase
{	
	// -----------------------------------------------------------------
	// DBDatabase class members
	// -----------------------------------------------------------------	
	int handle = -1;
	 
	private Logger logger = Logger.getLogger(DTIInfo.getLoggerName());
	
	// -----------------------------------------------------------------
	// End of DBDatabase class members
	// -----------------------------------------------------------------
	
	//
	// Constructor
	//
	public DBDatabase(int connH, String openSpec, String user, String pwd)
	throws DTIException
	{
		int handles[] = {0};

		int ret = javadti.JPvOpenDatabase(connH, openSpec, user, pwd, handles);
		if (ret != DTICONSTS.P_OK)
		{
			logger.finer("JPvOpenDatabase Failed.");
			throw new DTIException(ret);
		}

		handle = handles[0];
		logger.finer("JPvOpenDatabase Success");	
	} //END DBDatabase()
	
	//
	// close()
	//
	// Closes the database
	//
	public void close()
	throws DTIException 
	{
		// Nothing marks the instance closed, so getHandle still returns the same handle after
		// close.
		int ret = javadti.JPvCloseDatabase(handle);
		if ( ret == DTICONSTS.P_OK) 
		{
			logger.finer("JPvCloseDatabase Success");
		} 
		else 
		{
			logger.finer("JPvCloseDatabase Failed.");
			throw (new DTIException(ret));
		} //END ret
	} // END close()

	public int getHandle()
	{
		return handle;
	}
} // END DBDatabase
