package com.altevio.psql.utilities.javadti;

import java.util.logging.Logger;

public class Setting 
{
	private Connection conObj = null;

	private final Logger logger;

	/**
	 * Unlike the other wrappers here, this is an ordinary instance with its own connection and
	 * logger.
	 */
	public Setting(Connection conObj, String log_name)
	{
		this.conObj = conObj;
		this.logger = Logger.getLogger(log_name);
	}
	
    /**
     * This gets count of elements in the requested
     * setting list.
     * 
     * @param id Id of list whose count is required
     * @return the total number of elements
     * @throws DTIException on error in communicating with
     * the JNI.
     */
	public long getCount(long id) throws DTIException
	{
		long[] count = new long[1];
		count[0] = 100;
		
		int nerr = javadti.JPvGetSettingListCount(conObj.getHandle(), id, count);
	    if (nerr == DTICONSTS.P_OK )
	    {
	    	logger.finest("GetCount() Category count: " + count[0]);
	    	m_count = count[0];
	    	return m_count;
	    }
	    else
	    {
	    	logger.finest("Setting GetCount() Failed" + 
	    			DTICONSTS.getErrorDesc(nerr));
	    	throw new DTIException(nerr);	
	    }
	}
    /**
     * This fills the given array with the elements of the
     * requested setting list.
     * 
     * @param id Id of list whose elements are required
     * @param settings receives the elements
     * @return the number of elements returned
     * @throws DTIException on error in communicating with
     * the JNI.
     */
	public long getList(long id, long[] settings) throws DTIException
	{
		long[] count = new long[1];
		// In: the capacity of settings. Out: the number of elements the native call wrote. For
		// example, a 10-element array sends 10.
		count[0] = settings.length;
		
		int nerr = javadti.JPvGetSettingList(conObj.getHandle(), id, count, settings);
	    if (nerr == DTICONSTS.P_OK )
	    {
	    	logger.finest("GetList() Setting count: " + count[0]);
	    	// Both getCount and getList overwrite m_count, so it reflects whichever ran last.
	    	m_count = count[0];
	    	return m_count;
	    }
	    else
	    {
	    	logger.finest("Setting GetList() Failed" + 
	    			DTICONSTS.getErrorDesc(nerr));
	    	throw new DTIException(nerr);	
	    }
	}
	
	/**
	 * Last count returned by getCount or getList.
	 */
	private long m_count;
}
