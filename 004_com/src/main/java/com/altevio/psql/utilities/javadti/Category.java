/*
 * Reads category data through the native layer, using the handle of the Connection given at
 * construction. Each call passes its outputs in one-element arrays or caller-supplied objects and
 * checks the returned status against P_OK. A failure is logged at FINER with the error description
 * and thrown as a DTIException carrying the code. getList and getCount both store the last count
 * in m_count and return it.
 */
package com.altevio.psql.utilities.javadti;

import java.util.logging.Logger;

public class Category
{
	private long m_count;

	// -----------------------------------------------------------------
	// Category class members
	// -----------------------------------------------------------------
	private Connection conObj = null;

	private final Logger logger;
	// -----------------------------------------------------------------
	// End of Category class members
	// -----------------------------------------------------------------


	//
	// Category()
	//
	// Constructor
	//
	public Category(Connection conObj, String p_sLogger)
	{
		this.conObj = conObj;
		logger = Logger.getLogger(p_sLogger);

	} // END Category()


	//
	// getList()
	//
	// Get list of category IDs
	//
	public long getList(long pCategories[])
	throws DTIException
	{
		// The array length goes in as the capacity, and count[0] then holds whatever count the
		// native call writes back; that value is stored and returned.
		long count[] = {pCategories.length};
		
		int ret = javadti.JPvGetCategoryList(conObj.getHandle(), count, pCategories);
	
		//Check for errors here	
		if( ret != DTICONSTS.P_OK )
		{
			logger.finer("Category GetList() Failed" + DTICONSTS.getErrorDesc(ret));																			
			throw( new DTIException(ret) );
		}

		logger.finer("GetList() Category count: " + count[0]);
		
		m_count = count[0];
		
		return (m_count);
	}
	
	//
	// getCount()
	//
	// Get number of categories
	//
	public long getCount()
	throws DTIException
	{  
		long count[] = {100};
		
		int ret = javadti.JPvGetCategoryListCount(conObj.getHandle(), count);
	
		//Check for errors here	
		if( ret != DTICONSTS.P_OK )
		{
			logger.finer("Category GetCount() Failed" + DTICONSTS.getErrorDesc(ret)); 																			
			throw( new DTIException(ret) );
		}

		logger.finer("GetCount() Category count: " + count[0]);
		
		m_count = count[0];
		
		return(m_count);
	} 


	//
	// getInfo()
	//
	// Get info for a category
	//
	public PVCATEGORYINFO getInfo(long pCategoryID)
	throws DTIException
	{
		// On failure this native-backed object is deleted before throwing; on success it is
		// returned undeleted, so releasing it is left to the caller.
		PVCATEGORYINFO CatInfo = new PVCATEGORYINFO();
		
		int ret = javadti.JPvGetCategoryInfo(conObj.getHandle(), pCategoryID, CatInfo);
	
		//Check for errors here	
		if( ret != DTICONSTS.P_OK )
		{
			
			logger.finer("Category GetCount() Failed" + DTICONSTS.getErrorDesc(ret));  																			
			CatInfo.delete();
			
			throw( new DTIException(ret) );
		}

		logger.finer("GetInfo() Category Name: " + CatInfo.getCName());
		
		return(CatInfo);
	} 


} // END Category
