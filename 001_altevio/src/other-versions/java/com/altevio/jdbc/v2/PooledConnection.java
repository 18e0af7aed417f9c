/*
 * Holds one RealConnection at a time and hands the same one out repeatedly. getConnection reuses
 * it while a test statement can be created; otherwise it closes the old one and opens a
 * replacement from the stored URL and properties. The RealConnection calls back into
 * realConnectionClosed and connectionErrorOccurred, which send a new ConnectionEvent to each
 * listener. Statement listeners are accepted and ignored.
 */
package com.altevio.jdbc.v2;

import com.altevio.jdbc.common.JDBCURL;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.sql.ConnectionEvent;
import javax.sql.StatementEventListener;

public class PooledConnection implements javax.sql.PooledConnection
{
  RealConnection m_realCon;
  JDBCURL m_url;
  Properties m_info;
  /**
   * Vector allows duplicates, so a listener added twice is notified twice, and remove drops only
   * its first occurrence.
   */
  Vector m_listeners = new Vector();

  public PooledConnection( JDBCURL url, Properties info )
    throws SQLException
  {
    m_url = url;
    m_info = info;
  }

  @Override
  public java.sql.Connection getConnection()
    throws SQLException
  {
    try
    {
      // Every caller receives the same object while it passes the check, so callers share a single
      // connection.
      if( isValidConnection() )
        return m_realCon;
      else
      {
        // A previous connection that was closed or failed the test is closed here before being
        // replaced.
        if( m_realCon != null )
        {
          try
          {
            // A failure closing the old connection is ignored, so a replacement is still opened.
            m_realCon.realClose();
          }
          catch( SQLException ex1 )
          {
          }
        }
        m_realCon = new RealConnection( m_url, m_info, this );
        return m_realCon;
      }
    }
    catch( SQLException ex )
    {
      throw ex;
    }
  }

  @Override
  public void close()
    throws SQLException
  {
    try
    {
      if( m_realCon != null )
        m_realCon.realClose();
      // This is cleared only after realClose succeeds; on failure the reference stays and the
      // exception propagates.
      m_realCon = null;
    }
    catch( SQLException e )
    {
      throw e;
    }
  }

  @Override
  public void addConnectionEventListener( javax.sql.ConnectionEventListener listener )
  {
    m_listeners.addElement( listener );
  }

  @Override
  public void removeConnectionEventListener( javax.sql.ConnectionEventListener listener )
  {
    m_listeners.remove( listener );
  }

  public void realConnectionClosed()
  {
    try
    {
      // An exception from any listener ends the loop silently, so listeners later in the list are
      // not notified.
      Enumeration enumeration = m_listeners.elements();
      while( enumeration.hasMoreElements() )
      {
        ConnectionEvent event = new ConnectionEvent( this );
        javax.sql.ConnectionEventListener listener = (javax.sql.ConnectionEventListener)enumeration.nextElement();
        listener.connectionClosed( event );
      }
    }
    catch( Exception e )
    {
    }
  }

  public void connectionErrorOccurred()
  {
    try
    {
      Enumeration enumeration = m_listeners.elements();
      while( enumeration.hasMoreElements() )
      {
        ConnectionEvent event = new ConnectionEvent( this );
        javax.sql.ConnectionEventListener listener = (javax.sql.ConnectionEventListener)enumeration.nextElement();
        listener.connectionErrorOccurred( event );
      }
    }
    catch( Exception e )
    {
    }
  }

  private boolean isValidConnection()
  {
    Statement testStmt = null;
    try
    {
      if( m_realCon == null )
        return false;
      if( m_realCon.isClosed() )
        return false;
      else
      {
        // Creating and closing a statement serves as the liveness check; any SQLException marks
        // the connection invalid and forces a replacement.
        testStmt = (Statement)m_realCon.createStatement();
        testStmt.close();
        return true;
      }
    }
    catch( SQLException ex )
    {
      if( testStmt != null )
      {
        try
        {
          testStmt.close();
        }
        catch( SQLException ex1 )
        {
        }
      }
      return false;
    }
  }

  @Override
  protected void finalize()
    throws Throwable
  {
    this.close();
  }

  @Override
  public void addStatementEventListener(StatementEventListener listener) {
  }

  @Override
  public void removeStatementEventListener(StatementEventListener listener) {
  }
}
