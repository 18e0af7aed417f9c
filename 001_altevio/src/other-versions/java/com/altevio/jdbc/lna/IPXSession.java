/*
 * Opens an IPX socket to the URL's host and port and stores its streams in the inherited session
 * fields, wrapped in debug streams when logging is on. The d_open flag turns repeated open and
 * close calls into no-ops, and the socket is the session's lock object.
 */
package com.altevio.jdbc.lna;

import com.altevio.jdbc.common.DebugInputStream;
import com.altevio.jdbc.common.DebugOutputStream;
import com.altevio.jdbc.common.JDBCURL;

import java.io.IOException;

/**
 * Manages LNA calls across an IPX socket.
 */

public class IPXSession extends LNASocketSessionST {

  private IPXSocket d_ipxSocket;

  public IPXSession(JDBCURL url, PervasiveConnectionListener listener, boolean log) {
    super(url, listener, log);
  }

  public synchronized void open() throws IOException {
    if (!d_open) {
      d_ipxSocket = new IPXSocket(d_url.getHost(), d_url.getPort());
      d_url.getTimeout();
      if (d_log) {
        d_in = new DebugInputStream(d_ipxSocket.getInputStream());
        d_out = new DebugOutputStream(d_ipxSocket.getOutputStream());
      } else {
        d_in = d_ipxSocket.getInputStream();
        d_out = d_ipxSocket.getOutputStream();
      }
      // Each newly opened connection numbers its requests from zero.
      d_curReqNum = 0;
      d_open = true;
    }
  }

  public synchronized void close() throws IOException {
    if (d_open) {
      d_open = false;
      d_in.close();
      d_out.close();
      d_ipxSocket.close();
    }
  }

  protected Object getSyncObject() {
    return d_ipxSocket;
  }

}
