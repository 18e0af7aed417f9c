/*
 * Implements the pooled-connection listener interface with both callbacks empty, so registering it
 * with a PooledConnection has no effect when a close or error is reported.
 */
package com.altevio.jdbc.v2;

import javax.sql.ConnectionEvent;

public class ConnectionEventListener implements javax.sql.ConnectionEventListener
{
  /* (non-Javadoc)
   * @see javax.sql.ConnectionEventListener#connectionClosed(javax.sql.ConnectionEvent)
   */
  @Override
  public void connectionClosed( ConnectionEvent event )
  {
  }
  /* (non-Javadoc)
   * @see javax.sql.ConnectionEventListener#connectionErrorOccurred(javax.sql.ConnectionEvent)
   */
  @Override
  public void connectionErrorOccurred( ConnectionEvent event )
  {
  }
}
