package com.altevio.jdbc.lna;

import com.altevio.jdbc.common.DebugInputStream;
import com.altevio.jdbc.common.DebugOutputStream;
import com.altevio.jdbc.common.JDBCURL;

import java.io.IOException;

/**
 * This class implements a SharedMemory session to the database on the local machine
 */
public class SharedMemorySession
    extends LNASocketSessionST
{
    // Fields
    private SharedMemorySocket d_shmemSocket; // the new socket.

    public SharedMemorySession(JDBCURL url, PervasiveConnectionListener listener,
        boolean log)
    {
        super(url, listener, log);
    }

    public synchronized void open()
        throws IOException
    {
        // Opening is a no-op while already open. The shared-memory socket always uses port 2530,
        // not a port from the URL.
        if (d_open == false)
        {
        	// Create the socket using the port for the SharedMemory.
        	d_shmemSocket = new SharedMemorySocket(2530);

        	// The timeout is read but not applied to the shared memory socket.
        	d_url.getTimeout();

        	// Obtain the streams from the new socket.
        	if (d_log == true)
        	{
        		// With logging on, both streams are wrapped in debug streams.
        		d_in = new DebugInputStream(d_shmemSocket.getInputStream());
        		d_out = new DebugOutputStream(d_shmemSocket.getOutputStream());
        	}
        	else
        	{
        		d_in = d_shmemSocket.getInputStream();
        		d_out = d_shmemSocket.getOutputStream();
        	}

        	// Remember we're 'open'...
            d_curReqNum = 0;
            d_open = true;
        }
    }

    public synchronized void close()
        throws IOException
    {
        // d_open is cleared before closing, so if a close throws, later close calls do nothing.
        if (d_open)
        {
        	// Remember we're shut.
        	d_open = false;

        	// Close streams, and socket.
        	d_in.close();
        	d_out.close();
        	d_shmemSocket.close();
        }
    }

    
    protected Object getSyncObject()
    {
    	// Sessions synchronize on the socket, which is null until the first open.
    	return d_shmemSocket;
    }
}
