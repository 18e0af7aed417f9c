package com.altevio.jdbc.lna;

import com.altevio.jdbc.common.DebugInputStream;
import com.altevio.jdbc.common.DebugOutputStream;
import com.altevio.jdbc.common.JDBCURL;

import java.io.IOException;

/**
 * This class handles an IPX session with the server.
 * It is mainly the same as a generic SocketSession
 * except for the fact it creates an IPXSocket class
 * instead of the Java Socket class.
 */
public class IPXSession extends LNASocketSessionST {

   /* socket instance to use with IPX session instance */
   private IPXSocket d_ipxSocket;
   
public IPXSession(JDBCURL               url,
                  PervasiveConnectionListener listener,
                  boolean               log         )
{
   super(url, listener, log);
}

/**
 * Open a connection to a host.
 */
public synchronized void open() throws IOException
{
   // Calling open on a session that is already open does nothing, so the existing socket and
   // streams stay in use.
   if (!d_open)
   {
      d_ipxSocket = new IPXSocket(d_url.getHost(), d_url.getPort());
      
      // the IPX socket has no timeout setting, so the value is not applied
      d_url.getTimeout();
      
      if (d_log)
      {
         d_in = new DebugInputStream(d_ipxSocket.getInputStream());
         d_out = new DebugOutputStream(d_ipxSocket.getOutputStream());
      }
      else
      {
         d_in = d_ipxSocket.getInputStream();
         d_out = d_ipxSocket.getOutputStream();
      }
      
      // Request numbering restarts at zero for every new connection.
      d_curReqNum = 0;

      d_open = true;
   }
}

/**
 * Close an open connection.
 */
public synchronized void close() throws IOException
{
   if (d_open)
   {
      // The flag is cleared first, so a second close call does nothing even if closing a stream
      // throws.
      d_open = false;

      d_in.close();
      d_out.close();

      d_ipxSocket.close();
   }
}

/**
 * Return the object that the monitor for synchronizing should be the socket.
 */
protected Object getSyncObject()
{
   // Locking uses the socket made by open, which is null until then and a new object after each
   // reopen.
   return d_ipxSocket;
}
} /* end of class */
