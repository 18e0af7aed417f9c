/*
 * Hands out pooled connections built from the settings inherited from PervasiveDataSource: each
 * call turns the credentials into a Properties set, builds the JDBC URL, wraps both in a new
 * PooledConnection and logs the URL through the shared log writer.
 */
package com.altevio.jdbc.v2;

import com.altevio.jdbc.common.JDBCURL;

import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class ConnectionPoolDataSource extends PervasiveDataSource
		implements
			javax.sql.ConnectionPoolDataSource {

	private static final long serialVersionUID = 1L;

	public ConnectionPoolDataSource() {
		super();
	}

	public javax.sql.PooledConnection getPooledConnection() throws SQLException {
		return getPooledConnection(d_user, d_password);
	}

	public javax.sql.PooledConnection getPooledConnection(String user, String password)
			throws SQLException {

		Properties props = getProperties(user, password);
		JDBCURL url = getURL();

		// The constructor only stores the URL and properties; the physical connection is opened
		// later by its getConnection.
		javax.sql.PooledConnection pooledconn = new PooledConnection(url, props);

		m_writer.write("pooled connection created with url:"
				+ url.toString());

		return pooledconn;
	}
	
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
