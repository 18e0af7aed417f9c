/*
 * Keeps at most one physical connection and hands it out again while it still works: getConnection
 * tests the current RealConnection by creating and closing a statement, and on failure closes it
 * and opens a new one from the stored URL and properties. Registered listeners are told of closes
 * and errors through realConnectionClosed and connectionErrorOccurred, and close drops the
 * physical connection. Statement event listeners are not supported.
 */
package com.altevio.jdbc.v2;

import com.altevio.jdbc.common.JDBCURL;
import com.altevio.jdbc.common.LocalStrings;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.sql.ConnectionEvent;
import javax.sql.StatementEventListener;

public class PooledConnection implements javax.sql.PooledConnection {
  RealConnection m_realCon;
  JDBCURL m_url;
  Properties m_info;

  Vector<javax.sql.ConnectionEventListener> m_listeners = new Vector<javax.sql.ConnectionEventListener>();

  public PooledConnection(JDBCURL url, Properties info) throws SQLException {
    m_url = url;
    m_info = info;
  }

  public java.sql.Connection getConnection() throws SQLException {
    try {
        if (isValidConnection()) {
          return m_realCon;
        } else {
          // close the previous connection that failed the test before replacing it
          if (m_realCon != null) {
            try {
              // Errors closing the failed connection are ignored so a replacement can still be
              // made.
              m_realCon.realClose();
            } catch(SQLException e1) {
            }
          }
          // create a new connection
          m_realCon = new RealConnection(m_url, m_info, this);
          return m_realCon;
        }
    } catch(SQLException e) {
        throw e;
    }
  }

  public void close() throws SQLException 
  {
      try {
            if (m_realCon != null) {
                m_realCon.realClose();
            }
            // Reached only if realClose succeeds; after an exception the old reference is kept and
            // the exception rethrown.
            m_realCon = null;
      } catch(SQLException e) {
            throw e;
      }
  }

  public void addConnectionEventListener(javax.sql.ConnectionEventListener listener) {
    m_listeners.addElement(listener);

  }

  public void removeConnectionEventListener(javax.sql.ConnectionEventListener listener) {
    m_listeners.remove(listener);
  }

  
  public void realConnectionClosed() {
      try { 
          // A fresh event is made for each listener; the try wraps the whole loop, so an exception
          // from one listener also skips the listeners after it.
          Enumeration<javax.sql.ConnectionEventListener> e = m_listeners.elements();
          while (e.hasMoreElements()) {
            ConnectionEvent event = new ConnectionEvent(this);
            e.nextElement().connectionClosed(event);
          }
      } catch(Exception e) {
            // listener failures are ignored
      }
  }
  
  public void connectionErrorOccurred() {
      try {
          // Same delivery as realConnectionClosed, calling connectionErrorOccurred on each
          // listener instead.
          Enumeration<javax.sql.ConnectionEventListener> e = m_listeners.elements();
          while (e.hasMoreElements()) {
              ConnectionEvent event = new ConnectionEvent(this);
              e.nextElement().connectionErrorOccurred(event);
          }
      } catch(Exception e) {
          // listener failures are ignored
      }
  }
  
  /**
   * Checks that the current connection is open and can create a statement.
   */
  private boolean isValidConnection() {
    // A null or closed connection fails without any statement; otherwise a statement must be
    // created and closed, and any SQLException marks the connection invalid.
    Statement s = null;
    try {
        if (m_realCon == null) {
            return false;
        }
        
        if (m_realCon.isClosed()) {
            return false;
        }

        s = (Statement)m_realCon.createStatement();
        s.close();
        return true;
            
    } catch (SQLException e) {
        if (s != null) {
            try {
                s.close();
            } catch (SQLException ex) {
                // ignored; the connection is treated as invalid anyway
            }
        }
        
        return false;
    }
  }

  // a fairly aggressive way to help cleanup
  protected void finalize() throws Throwable
  {
     // Closing on finalization releases the physical connection if close was never called.
     close();
  }

  /* (non-Javadoc)
   * @see javax.sql.PooledConnection#addStatementEventListener(javax.sql.StatementEventListener)
   */
  @Override
  public void addStatementEventListener(StatementEventListener listener) {
      // Statement events are unsupported; both methods throw instead of registering or removing.
      throw new UnsupportedOperationException( LocalStrings.ERR_NOT_IMPL);
      
  }

  /* (non-Javadoc)
   * @see javax.sql.PooledConnection#removeStatementEventListener(javax.sql.StatementEventListener)
   */
  @Override
  public void removeStatementEventListener(StatementEventListener listener) {
      throw new UnsupportedOperationException( LocalStrings.ERR_NOT_IMPL);
  }
}
