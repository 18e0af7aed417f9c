/*
 * Runs the session over a SharedMemorySocket on port 2530 and puts that socket's streams in the
 * inherited d_in and d_out, wrapping them in debug streams when d_log is set. open and close act
 * only on a change of d_open, so repeated calls do nothing, and the socket serves as the object
 * that requests synchronize on.
 */
package com.altevio.jdbc.lna;

import com.altevio.jdbc.common.DebugInputStream;
import com.altevio.jdbc.common.DebugOutputStream;
import com.altevio.jdbc.common.JDBCURL;

import java.io.IOException;

/*
 * class: SharedMemorySession
 *
 * Implements the LNA protocol over a shared memory connection.  Uses java I/O
 * streams to communicate with the server.
 *
 */
public class SharedMemorySession
   extends LNASocketSessionST
{
   private SharedMemorySocket d_shmemSocket;


   public SharedMemorySession(JDBCURL url, PervasiveConnectionListener listener, boolean useDebugLogging) {
      super(url, listener, useDebugLogging);
   }


   public synchronized void open()
      throws IOException
   {
      if (!d_open) {
         d_shmemSocket = new SharedMemorySocket(2530);
         d_url.getTimeout();
         if (d_log) {
            d_in = new DebugInputStream(d_shmemSocket.getInputStream());
            d_out = new DebugOutputStream(d_shmemSocket.getOutputStream());
         } else {
            d_in = d_shmemSocket.getInputStream();
            d_out = d_shmemSocket.getOutputStream();
         }
         d_curReqNum = 0;
         d_open = true;
      }
   }


   public synchronized void close()
      throws IOException
   {
      if (d_open) {
         // d_open is cleared first. With the plain streams, closing d_in already closes the
         // socket, so the later close calls find it closed and return at once.
         d_open = false;
         d_in.close();
         d_out.close();
         d_shmemSocket.close();
      }
   }


   protected Object getSyncObject() {
      // Is null until open has run for the first time.
      return d_shmemSocket;
   }

}
