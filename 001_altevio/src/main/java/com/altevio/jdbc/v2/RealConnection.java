/*
 * Wraps a driver connection so that it can be handed out by a PooledConnection. Its close() leaves
 * the physical connection open and only tells the parent, which notifies its listeners. The
 * superclass close runs only through realClose, which the parent or finalization calls.
 */
package com.altevio.jdbc.v2;

import com.altevio.jdbc.common.JDBCURL;

import java.sql.SQLException;
import java.util.EventObject;
import java.util.Properties;

public class RealConnection
  extends com.altevio.jdbc.v2.Connection
  implements java.sql.Connection
{
  protected PooledConnection m_parent;

  public RealConnection( JDBCURL url, Properties info, PooledConnection parent )
    throws SQLException
  {
    super( url, info );
    m_parent = parent;
  }

  @Override
  public void close()
  {
    // The physical connection stays open here, so the parent can hand the same object out again.
    m_parent.realConnectionClosed();
  }

  public void realClose()
    throws SQLException
  {
    try
    {
      super.close();
    }
    catch( SQLException e )
    {
      throw e;
    }
  }

  public void connectionErrorOccurred( EventObject event )
  {
    m_parent.connectionErrorOccurred();
  }

  public void connectionClosed( EventObject event )
  {
    m_parent.realConnectionClosed();
  }

  @Override
  protected void finalize()
    throws Throwable
  {
    this.realClose();
  }

  public PooledConnection getParent()
  {
    return m_parent;
  }
}
