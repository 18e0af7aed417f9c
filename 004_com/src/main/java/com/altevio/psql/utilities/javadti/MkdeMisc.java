/*
 * Reads server-wide MKDE figures, namely communication statistics, usage and version, through
 * native javadti calls on the bound Connection. Each method passes a caller-created structure for
 * the native call to fill in, and a return code other than P_OK is logged and thrown as a
 * DTIException.
 */
package com.altevio.psql.utilities.javadti;

import java.util.logging.Logger;

public class MkdeMisc
{
	/**
	 * Creates the single instance on first use; later calls return it with the connection and
	 * logger replaced.
	 */
	public static MkdeMisc getObject(Connection con, String name)
	{
		if(!m_bExists)
		{
			m_pObj = new MkdeMisc();
		}
		m_bExists = true;
		m_pObj.m_conObj = con;
		m_pObj.m_logger = Logger.getLogger(name);
		return m_pObj;
	}

  /**
   * Get communication statistics
   */
  public void getMkdeCommStatEx(PVCOMMSTATEX objCommStat) throws DTIException
  {
    int rc;
    rc = javadti.JPvGetMkdeCommStatEx(m_conObj.getHandle() , objCommStat );
    if(rc != DTICONSTS.P_OK)
    {
      m_logger.finer("JPvGetMkdeCommStatEx failed");
      throw new DTIException(rc);
    }
    else
    {
      m_logger.finer("JPvGetMkdeCommStatEx succeeded");
    }
  }
  /**
   *  Get MKDE Usage
   */
  public void getMkdeUsageEx(PVMKDEUSAGEEX objMkdeUsage) throws DTIException
  {
    int rc;
    rc = javadti.JPvGetMkdeUsageEx( m_conObj.getHandle(), objMkdeUsage);
    if(rc != DTICONSTS.P_OK)
    {
      m_logger.finer("JPvGetMkdeUsageEx failed");
      throw new DTIException(rc);
    }
    else
    {
      m_logger.finer("JPvGetMkdeUsageEx succeeded");
    }
  }

  /**
   * Get MKDE version
   */
  public void getMkdeVersion(PVVERSION objVersion) throws DTIException
  {
    int rc;
    rc = javadti.JPvGetMkdeVersion(m_conObj.getHandle(), objVersion);
    if(rc != DTICONSTS.P_OK){
      m_logger.finer("JPvGetMkdeVersion failed");
      throw new DTIException(rc);
    }else{
      m_logger.finer("JPvGetMkdeVersion succeeded");
    }
  }
  
  private MkdeMisc(){};

  private Connection m_conObj;
  private Logger m_logger;

  private static MkdeMisc m_pObj;

  private static boolean m_bExists = false;

}
