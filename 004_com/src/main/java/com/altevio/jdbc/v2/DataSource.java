/*
 * Opens direct, unpooled connections: getConnection merges the given or stored credentials with
 * the encoding into a Properties set, builds the JDBC URL from the inherited server, port,
 * database and encoding fields, and returns a new Connection for it. Unwrapping is not supported,
 * so isWrapperFor always answers false and unwrap always throws.
 */
package com.altevio.jdbc.v2;

import com.altevio.jdbc.common.JDBCURL;
import com.altevio.jdbc.common.LocalStrings;

import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class DataSource extends PervasiveDataSource implements javax.sql.DataSource {
  private static final long serialVersionUID = 1L;

  public DataSource() {
    super();
  }

  @Override
  public java.sql.Connection getConnection() throws SQLException {
    // Uses the credentials stored by setUser and setPassword; nulls there become empty strings in
    // getProperties.
    return getConnection(d_user, d_password);
  }

  @Override
  public java.sql.Connection getConnection(String user, String password) throws SQLException {

    Properties props = getProperties(user, password);

    try {
        // A malformed URL surfaces here as the SQLException built by getURL.
        JDBCURL url = getURL();
    
        if (url.getType() == JDBCURL.URL_TYPE_NONE) {
          // URL type 0 is not served by this data source
          return null;
        }
    
        return new Connection(url, props);
    } catch(SQLException e) {
        throw e;
    }
  }
  
  @Override
  public <T> T unwrap(Class<T> iface) throws SQLException {
      throw new SQLException( LocalStrings.ERR_NO_OBJECT_WRAPPED);
  }
  
  @Override
  public boolean isWrapperFor(Class<?> iface) throws SQLException {
      return false;
  }

  public Logger getParentLogger() throws SQLFeatureNotSupportedException {
      throw new SQLFeatureNotSupportedException();
  }
}
