package com.altevio.psql.utilities.javadti;

import java.util.logging.Logger;

public class Connection 
{
   /**
    * Runs once when the class loads, before dtiStarted and LOCAL_DB_CONNECTION are initialized.
    * This puts the native library in place before any native call. If loading fails, the class
    * cannot be used.
    */
   static
   {
      // Load library to get access to native methods
      System.loadLibrary("javadti");
      javadti.setJajpEncoding(DTIUtils.isLocaleJajp());
   }


   //
   // DTI services are global to the process. The first start() call, made
   // directly or by a Connection constructor, starts them; later calls are
   // ignored. stop() terminates them.
   //
   private static boolean dtiStarted = false;

   /**
    * Connection object pointing to the local database.
    */
   public static final Connection LOCAL_DB_CONNECTION = new Connection(-1);

   // -----------------------------------------------------------------
   // Connection class members
   // -----------------------------------------------------------------
   private String m_userName = "";
   private String m_password = "";
   private String m_serverName = "";
   private Logger logger;
   /**
    * -99 means no handle. connectServer() resets the handle to -99 when a connect fails.
    */
   private int m_hConnection = -99;
   private boolean m_bInit = false;

   // -----------------------------------------------------------------
   // End of Connection class members
   // -----------------------------------------------------------------

   //
   // Constructor
   //
   private Connection(int connH)
   {
      // Wraps a given handle without starting DTI or connecting. m_bInit stays false, so dispose()
      // does nothing on this object.
      m_hConnection = connH;
      logger = Logger.getLogger(Connection.class.getName());
   }
   
   //
   // Connection()
   //
   // Constructor that takes the server name, username and password
   //
   public Connection(String servername, String userName, String password, String p_sLogger)
   throws DTIException
   {
     initialize(servername, userName, password, p_sLogger);
   } //END Connection()
  
   /**
    * Initializes this connection to the server specified by the input information.
    */
   private int initialize(String servername, String userName, String password,
                           String p_sLogger)
   throws DTIException
   {
     // Re-initializing disconnects the previous handle first. If that disconnect fails, it throws
     // before any field changes.
     if (m_bInit)
        disconnectServer();

     m_serverName = servername;
     m_userName = userName;
     m_password = password;
     
     // Set before start() and connectServer(), so the flag is true even if either of them throws.
     m_bInit = true;
     
	 logger = Logger.getLogger(p_sLogger);
	 
	 // The process-wide DTI start must come before the first connect. Repeat calls return at once.
	 start();
     return connectServer();
   }

   /**
    * Disconnects this connection if it is initialized.
    */
   public void dispose()
   throws DTIException
   {
      if (m_bInit)
      {
         disconnectServer();
         m_bInit = false;
      }
   }
   
   //
   // start()
   //
   // Calls JPvStart() once per process; later calls are ignored.
   //
   public static final synchronized void start()
   throws DTIException
   {
	   // if called second time, just ignore. else start it
	   if (dtiStarted)
		   return;
	   
       // The flag is set only when JPvStart succeeds, so if it fails, later start() calls try again.
       int ret = javadti.JPvStart();
	   // Mark DTI as started
       if (ret == DTICONSTS.P_OK)
    	   dtiStarted = true;
       if (ret != DTICONSTS.P_OK)
    	   throw new DTIException(ret);	   
   }

   /**
    * Stops the DTI service.
    */
   public static final synchronized void stop()
   {
	   // If started, call the global JPvStop()
	   // -------------------------------------
	   if (dtiStarted)
	     javadti.JPvStop();
   }

   //
   // connectServer()
   //
   // Connect to a server
   //
   private int connectServer()
   throws DTIException
   {
      // Out-parameter. The native call stores the new handle in element 0.
      int [] hConnection = {-99};
      
      int ret = javadti.JPvConnectServer(m_serverName, m_userName, m_password, hConnection);
      
      //Check for errors here
      if(ret == DTICONSTS.P_OK)
      {
          m_hConnection = hConnection[0];

          logger.finer("JPvConnectServer Success.");
          logger.finer("ServerName:" + m_serverName + " UserName:" + m_userName + 
                     " Handle:" + m_hConnection);
           
          return m_hConnection;
      } //END ret
      else
      {
          // reset the hConnection
          m_hConnection = -99;

          logger.finer("JPvConnectServer Failed: " + DTICONSTS.getErrorDesc(ret));
          throw (new DTIException(ret, Messages.get("dti.connect.failed"))); 
      }
   } //END connectServer()
   
   //
   // disconnectServer()
   //
   // Disconnect from a server
   //
   private void disconnectServer()
   throws DTIException
   {
      //Disconnect here
      int ret = javadti.JPvDisconnect(m_hConnection);
      if( ret != DTICONSTS.P_OK )
      {
		  logger.finer("JPvDisconnect Failed, Error:" + DTICONSTS.getErrorDesc(ret)); 
          throw (new DTIException(ret, Messages.get("dti.disconnect.failed")));
      }
      else
      {
          logger.finer("JPvDisconnect Success");
      }
   } //END disconnectServer()
   

   /**
    * Returns the name of the server to which this connection is connected.
    */
   public String getServerName(int p_nMaxLength)
   throws DTIException
   {
	  byte [] ServerName = new byte [p_nMaxLength];
      
	  // Capacity given to the native call. It matches the buffer length allocated above.
	  long [] length = {p_nMaxLength};
	  
      // Get the Server name
      int ret = javadti.JPvGetServerName(m_hConnection, length, ServerName);

      // Check for errors
      if(ret == DTICONSTS.P_OK)
      {
        // Eliminate trailing spaces
        m_serverName = DTIUtils.getLocaleString(ServerName); 
        m_serverName = m_serverName.trim();

		logger.finer("PvGetServerName:" + m_serverName);
        return(m_serverName);
      }
      else
      {
        // Clear the server name
        m_serverName = "";
		logger.finer("PvGetServerName Failed: " + DTICONSTS.getErrorDesc(ret));
        throw(new DTIException(ret)); 
      }
    } //END GetServerName()

	/**
	 * Return connect handle
	 *
	 */
	public int getHandle()
	{ return m_hConnection; }

} // END Connection()
