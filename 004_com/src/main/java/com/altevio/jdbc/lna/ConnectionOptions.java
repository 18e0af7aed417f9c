/*
 * Caches a connection's options and keeps the cache in step with the server. readFrom loads six
 * values from a response without contacting the server. Each setter first sends the option through
 * LNAConnection.setConnOpt and changes its cached field only after that call returns, so a thrown
 * SQLException leaves the old value in place. The getters return cached values, except getCursors,
 * which asks the connection on every call.
 */
package com.altevio.jdbc.lna;

public final class ConnectionOptions
{

   /**
    * The connection that every setter and getCursors use; it is set once in the constructor.
    */
   private LNAConnection d_lnaConn;
   private int d_accessMode;
   private int d_autoCommit;
   private String d_currentQualifier;
   private int d_loginTimeout;
   private int d_packetSize;
   private int d_txnIsolation;
   private int d_cursors;

   ///////////////////////////////////////////////////////////////////////

   public ConnectionOptions(LNAConnection conn)
   {
      d_lnaConn = conn;
   }


   /**
    * Reads six values in a fixed order (int, int, string, then three ints) and only updates the
    * cache. Nothing is sent to the server, and d_cursors is left as it was.
    */
   public void readFrom(LNAResponse response)
       throws java.io.IOException
   {
      d_accessMode = response.readInt();
      d_autoCommit = response.readInt();
      d_currentQualifier = response.readString();
      d_loginTimeout = response.readInt();
      d_packetSize = response.readInt();
      d_txnIsolation = response.readInt();
   }

    ////////////////////////////////////////////////////////////////////////
   // Accessors

   public int getAccessMode()
   {
      return d_accessMode;
   }

   public void setAccessMode(int accessMode)
       throws java.sql.SQLException
   {
      // setConnOpt runs before the assignment, so a failure keeps the cached value. Every setter
      // here follows the same order.
      d_lnaConn.setConnOpt(LNAConstants.SQL_ACCESS_MODE, accessMode);
      this.d_accessMode = accessMode;
   }

   ////////////////////////////////////////////////////////////////////////

   public int getAutoCommit()
   {
      return d_autoCommit;
   }

   public void setAutoCommit(int autoCommit)
       throws java.sql.SQLException
   {
      d_lnaConn.setConnOpt(LNAConstants.SQL_AUTOCOMMIT, autoCommit);
      this.d_autoCommit = autoCommit;
   }

   ////////////////////////////////////////////////////////////////////////

   public String getCurrentQualifier()
   {
      return d_currentQualifier;
   }

   public void setCurrentQualifier(String qualifier)
      throws java.sql.SQLException
   {
      d_lnaConn.setConnOpt(LNAConstants.SQL_CURRENT_QUALIFIER, qualifier);
      d_currentQualifier = qualifier;
   }

   ////////////////////////////////////////////////////////////////////////

   public int getLoginTimeout()
   {
      return d_loginTimeout;
   }

   public void setLoginTimeout(int loginTimeout)
       throws java.sql.SQLException
   {
      d_lnaConn.setConnOpt(LNAConstants.SQL_LOGIN_TIMEOUT, loginTimeout);
      d_loginTimeout = loginTimeout;
   }
   
   ////////////////////////////////////////////////////////////////////////

   public int getPacketSize()
   {
      return d_packetSize;
   }

   public void setPacketSize(int packetSize)
       throws java.sql.SQLException
   {
      d_lnaConn.setConnOpt(LNAConstants.SQL_PACKET_SIZE, packetSize);
      d_packetSize = packetSize;
   }   

   ////////////////////////////////////////////////////////////////////////

   public int getTxnIsolation()
   {
      return d_txnIsolation;
   }

   public void setTxnIsolation(int txnIsolation)
       throws java.sql.SQLException
   {
      d_lnaConn.setConnOpt(LNAConstants.SQL_TXN_ISOLATION, txnIsolation);
      d_txnIsolation = txnIsolation;
   }   

   ////////////////////////////////////////////////////////////////////////

   public int getCursors()
      throws java.sql.SQLException
   {
      // Unlike the other getters, this one queries the connection on every call and can throw
      // SQLException.
      return d_lnaConn.getConnOpt(LNAConstants.SQL_ODBC_CURSORS);
   }

   public void setCursors(int cursors)
       throws java.sql.SQLException
   {
      d_lnaConn.setConnOpt(LNAConstants.SQL_ODBC_CURSORS, cursors);
      d_cursors = cursors;
   }

   

} // ConnectionOptions
