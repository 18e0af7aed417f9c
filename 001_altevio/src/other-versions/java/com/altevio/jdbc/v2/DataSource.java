/*
 * Opens a new, unpooled Connection on each call from the URL and properties built by
 * PervasiveDataSource, with a null user or password sent as an empty string.
 */
package com.altevio.jdbc.v2;

import com.altevio.jdbc.common.JDBCURL;

import java.sql.SQLException;
import java.util.Properties;

public class DataSource
  extends PervasiveDataSource
  implements javax.sql.DataSource
{
  @Override
  public java.sql.Connection getConnection()
    throws SQLException
  {
    return getConnection( this.d_user, this.d_password );
  }

  @Override
  public java.sql.Connection getConnection( String username, String password )
    throws SQLException
  {
    Properties heldProperties = getProperties( username, password );
    JDBCURL heldJDBCURL = null;

    try
    {
      heldJDBCURL = getURL();
      // A URL of type 0 yields null rather than a connection or an exception.
      if( heldJDBCURL.getType() == 0 )
        return null;
      else
        return new com.altevio.jdbc.v2.Connection( heldJDBCURL, heldProperties );
    }
    catch( SQLException ex )
    {
      throw ex;
    }
  }
}
