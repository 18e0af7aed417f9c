/*
 * Lists the MKDE clients known to the server behind a Connection through native javadti calls, and
 * can disconnect one. getData drives the work: getCount frees any earlier snapshot and fetches the
 * client count, then for each index it fetches the client id, that client's info, its handle count
 * and one info record per handle, and packs them into MkdeClientElement objects. Each native call
 * returns a code, and any code other than P_OK is logged and thrown as a DTIException. getObject
 * hands out one shared instance, and the snapshot flag is static.
 */
package com.altevio.psql.utilities.javadti;

import java.util.logging.Logger;
import java.util.zip.DataFormatException;

public class MkdeClient
{
  /**
   * Creates the instance only on the first call; every later call returns the same object but
   * rebinds its connection and logger, so earlier holders of the instance then talk to the new
   * connection.
   */
  public static MkdeClient getObject(Connection con, String name)
  {
    if(!m_bExists)
    {
      m_pObj = new MkdeClient();
    }
    m_bExists = true;
    m_pObj.m_conObj = con;
    m_pObj.m_logger = Logger.getLogger(name);
    return m_pObj;
  }

  public MkdeClientElement[] getData(String sProtocol) throws DTIException
  {
    DBFileTable fTable = null;

    // The file-to-table lookup is set up only for the SQL protocol; for any other protocol the
    // handle info keeps the raw file names.
    if(sProtocol.equals("SQL"))
    {
       fTable = new DBFileTable(m_conObj);
    }

    // Cleared first so that when the count is zero the method returns null rather than the
    // previous array.
    clientElements = null;

    try
    {
    long lCount=getCount();
    if( lCount > 0)
    {
      clientElements = new MkdeClientElement[(int)lCount];
      for( int j=0;j< lCount; j++)
      {
        clientElements[j] = new MkdeClientElement();

        PVCLIENTID clientId = new PVCLIENTID();
        getMkdeClientId(j, clientId);
        clientElements[j].setClientId(clientId);

        PVMKDECLIENTINFO clientInfo = new PVMKDECLIENTINFO();
        getMkdeClientInfo(clientId, clientInfo);
        clientElements[j].setClientInfo(clientInfo);

        // A client with no open handles keeps a null handle array in its element.
        long handleCount = getMkdeClientHandlesData(clientId);

        if( handleCount > 0)
        {
          PVMKDECLIENTHDLINFO[] clientHdlInfo = new PVMKDECLIENTHDLINFO[(int)handleCount];
          for(int i=0;i<handleCount;i++)
          {
             clientHdlInfo[i] =  new PVMKDECLIENTHDLINFO();
             getMkdeClientHandlesInfo( clientId, i, clientHdlInfo[i]);
             if(sProtocol.equals("SQL") && fTable != null)
             {
               // for SQL clients show the table name instead of the file name
               try
               {
                 // A lookup failure blanks the name instead of aborting, so one unmapped file does
                 // not lose the whole listing.
                 clientHdlInfo[i].setFileName(fTable.getTableName( clientHdlInfo[i].getFileName()));
               }
               catch(DataFormatException | DTIException | TableNotFoundException e)
               {
                 clientHdlInfo[i].setFileName("");
               }
             }
          }
          clientElements[j].setClientHdlInfo(clientHdlInfo);
        }

      }
    }

    }
    finally
    {
      // Runs even when a native call throws, so the table lookup's resources are released on every
      // path.
      if(fTable != null) fTable.free();
    }
    return clientElements;
  }

  public long getCount() throws DTIException
  {
     // Each call takes a new snapshot; the one held from the previous call is released first
     // through dispose.
     if(m_bInitialized )
     {
        // free previous if already data collected
       dispose();
     }

     m_nClient = getMkdeClientsData();
     // mark it as initialized
     m_bInitialized =true;

     return m_nClient;
  }

  /*
   * Get number of active MKDE clients
   */
  private long getMkdeClientsData() throws DTIException
  {
    // One-slot array used as the out-parameter that the native call writes the count into.
    long[] clientCount = new long[1];
    int rc;
    rc = javadti.JPvGetMkdeClientsData(m_conObj.getHandle(), clientCount);
    if(rc == DTICONSTS.P_OK)
    {
      m_logger.finer("JPvGetMkdeClientsData succeeded");
      m_logger.finer("Total active client: " + clientCount[0]);
      return clientCount[0];
    }
    m_logger.finer("JPvGetMkdeClientsData failed");
    throw new DTIException(rc);
  }

  /*
   * Get MKDE client Id
   */
  public void getMkdeClientId(long lIndex, PVCLIENTID pvclientid) throws DTIException
  {
    int rc;
    rc = javadti.JPvGetMkdeClientId(m_conObj.getHandle(), lIndex, pvclientid);
    if(rc != DTICONSTS.P_OK){
      m_logger.finer("JPvGetMkdeClientId failed");
      throw new DTIException(rc);
    }
    m_logger.finer("JPvGetMkdeClientId succeeded");
  }

  /*
   * Get MKDE client info
   */
  public void  getMkdeClientInfo(PVCLIENTID lClientId, PVMKDECLIENTINFO  pvmkdeclientinfo) throws DTIException
  {
      int rc;
      rc = javadti.JPvGetMkdeClientInfo(m_conObj.getHandle() , lClientId , pvmkdeclientinfo );
      if(rc != DTICONSTS.P_OK){
        m_logger.finer("JPvGetMkdeClientInfo failed");
        throw new DTIException(rc);
      }
      m_logger.finer("JPvGetMkdeClientInfo succeeded");
  }

  /*
   * Get MKDE client handles
   */
  public long getMkdeClientHandlesData( PVCLIENTID lClientId) throws DTIException
  {
    final int SIZE = 1;
    long[] handleCount = new long[SIZE];
    // Preset to -1 before the native call; m_nHandle keeps the count of the last client queried.
    handleCount[0] = -1;
    int rc;
    rc = javadti.JPvGetMkdeClientHandlesData(m_conObj.getHandle() , lClientId , handleCount );
    if(rc == DTICONSTS.P_OK)
    {
      m_nHandle=handleCount[0];
      m_logger.finer("JPvGetMkdeClientHandleData succeeded");
      m_logger.finer("Total MKDE client handles: " + m_nHandle);
    }
    else
    {
      m_logger.finer("JPvGetMkdeClientHandleData failed" );
      throw new DTIException(rc);
    }
    return m_nHandle;
  }

  /*
   * Get MKDE client handle info
   */
  public void getMkdeClientHandlesInfo( PVCLIENTID lClientId,  long i,   PVMKDECLIENTHDLINFO  mkdeClientHdlInfo) throws DTIException
  {
    int rc;
    rc = javadti.JPvGetMkdeClientHandleInfo(m_conObj.getHandle() , lClientId , i , mkdeClientHdlInfo );
    if(rc != DTICONSTS.P_OK){
      m_logger.finer("JPvGetMkdeClientHandleInfo failed");
      throw new DTIException(rc);
    }
    m_logger.finer("JPvGetMkdeClientHandleInfo succeeded");
  }

  /**
   * Free Client Data
   */
  private void freeMkdeClientsData() throws DTIException
  {
      int rc;
      rc = javadti.JPvFreeMkdeClientsData(m_conObj.getHandle());
      if(rc != DTICONSTS.P_OK){
        m_logger.finer("JPvFreeMkdeClientData failed");
        throw new DTIException(rc);
      }
      m_logger.finer("JPvFreeMkdeClientData succeeded");
  }

  /**
   * Releases the native client snapshot only when one is held and clears the flag so it is not
   * freed twice, then deletes the native objects of each element from the last getData.
   */
  public void dispose() throws DTIException
  {
    if(m_bInitialized )
    {
      freeMkdeClientsData();
      m_bInitialized = false;
    }

    if (clientElements != null )
    {
      for( int i=0; i < clientElements.length; i++ )
      	clientElements[i].dispose();
    }
  }

  /**
   * Asks the server to disconnect the given client; the id can come from a snapshot element.
   */
  public void disconnectMkdeClient ( PVCLIENTID lCleintId) throws DTIException
  {
    int rc;
    rc = javadti.JPvDisconnectMkdeClient(m_conObj.getHandle() , lCleintId );
    if(rc != DTICONSTS.P_OK){
      m_logger.finer("JPvDisconnectionMkdeClient failed");
      throw new DTIException(rc);
    }
    else
    {
      m_logger.finer("JPvDisconnectionMkdeClient succeeded");
    }
  }

  private MkdeClient (){ }

  private long m_nClient = -1;
  private long m_nHandle = -1;
  private Connection m_conObj;
  private MkdeClientElement[] clientElements;

  private Logger m_logger;

  private static MkdeClient m_pObj;

  private static boolean m_bExists = false;
  /**
   * Static, so the held-snapshot state is shared through the single instance.
   */
  private static boolean m_bInitialized= false;

};
