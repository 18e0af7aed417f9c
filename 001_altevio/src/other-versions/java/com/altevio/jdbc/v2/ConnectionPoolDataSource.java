/*
 * Builds a PooledConnection from the URL and properties that PervasiveDataSource assembles; the
 * no-argument form reuses the stored user and password.
 */
package com.altevio.jdbc.v2;

import com.altevio.jdbc.common.JDBCURL;

import java.sql.SQLException;
import java.util.Properties;

public class ConnectionPoolDataSource
  extends PervasiveDataSource
  implements javax.sql.ConnectionPoolDataSource
{
  @Override
  public javax.sql.PooledConnection getPooledConnection()
    throws SQLException
  {
    return getPooledConnection( d_user, d_password );
  }
  @Override
  public javax.sql.PooledConnection getPooledConnection( String user, String password )
    throws SQLException
  {
    Properties heldProperties = getProperties( user, password );
    JDBCURL heldJDBCURL = getURL();

    // The constructor only stores the URL and properties; no physical connection opens until
    // getConnection is called on it.
    PooledConnection pooledConn = new PooledConnection( heldJDBCURL, heldProperties );
    m_writer.write( "pooled connection created with url:" + heldJDBCURL.toString() );
    return pooledConn;
  }
}
