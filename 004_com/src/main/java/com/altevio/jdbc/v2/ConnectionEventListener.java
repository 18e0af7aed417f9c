package com.altevio.jdbc.v2;

import javax.sql.ConnectionEvent;

/**
 * Listener whose callbacks do nothing, so registering it leaves pooled connection behaviour
 * unchanged.
 */
public class ConnectionEventListener implements	javax.sql.ConnectionEventListener{
	  public void connectionClosed(ConnectionEvent event) {
	    // optional hook; nothing to do when the connection is closed
	  }

	  public void connectionErrorOccurred(ConnectionEvent event) {
	    // optional hook; nothing to do when a connection error occurs
	  }	
}
