package com.altevio.jdbc.v2;

import com.altevio.io.NullWriter;
import com.altevio.io.ParentWriter;
import com.altevio.jdbc.common.CharacterEncoding;
import com.altevio.jdbc.common.Encoding;
import com.altevio.jdbc.common.JDBCURL;
import com.altevio.jdbc.common.LocalStrings;

import java.io.PrintWriter;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.sql.SQLException;
import java.util.Properties;

import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.StringRefAddr;

public class PervasiveDataSource implements Serializable, Referenceable, CharacterEncoding {

    private static final long serialVersionUID = 1L;
    protected String d_databaseName;
    protected String d_dataSourceName;
    protected String d_description;
    protected String d_networkProtocol;
    protected String d_serverName;
    protected String d_user;
    protected String d_password;
    protected String d_portNumber;

    /**
     * Kept as an object; its toString form is what goes into the properties, the URL and the
     * reference.
     */
    protected Encoding d_encoding = new Encoding();

    protected int m_seconds;
    /**
     * Kept so that setLogWriter(null) can restore the initial no-output target.
     */
    protected NullWriter m_nullWriter = new NullWriter();

    /*
     * for logging
     */
    protected ParentWriter m_writer = new ParentWriter(m_nullWriter);

    public PervasiveDataSource() {
        super();
        // Port and protocol start with defaults; the other string fields stay null until set.
        d_portNumber = "1583";
        d_networkProtocol = "tcp";

    }

    public String getDatabaseName() {
        return d_databaseName;
    }

    public void setDatabaseName(String databaseName) {
        d_databaseName = databaseName;
    }

    public String getDataSourceName() {
        return d_dataSourceName;
    }

    public void setDataSourceName(String dataSourceName) {
        d_dataSourceName = dataSourceName;
    }

    public String getDescription() {
        return d_description;
    }

    public void setDescription(String description) {
        d_description = description;
    }

    public String getNetworkProtocol() {
        return d_networkProtocol;
    }

    public void setNetworkProtocol(String networkProtocol) {
        d_networkProtocol = networkProtocol;
    }

    public String getServerName() {
        return d_serverName;
    }

    public void setServerName(String serverName) {
        d_serverName = serverName;
    }

    public void setPassword(String password) {
        d_password = password;
    }

    protected String getPassword() {
        return d_password;
    }

    public String getUser() {
        return d_user;
    }

    public void setUser(String user) {
        d_user = user;
    }

    public void setPortNumber(String portNumber) {
        d_portNumber = portNumber;
    }

    public String getPortNumber() {
        return d_portNumber;
    }

    /**
     * Properties, being a Hashtable, rejects null values, so null credentials are turned into
     * empty strings before put; for example getProperties(null, null) yields an empty user and
     * password plus the current encoding.
     */
    protected Properties getProperties(String user, String password) {
        Properties props = new Properties();

        if (user == null) {
            user = "";
        }

        if (password == null) {
            password = "";
        }

        props.put("user", user);
        props.put("password", password);
        props.put("encoding", getEncoding());

        return props;
    }

    protected JDBCURL getURL() throws SQLException {
        // Construct the JDBCURL to pass
        StringBuffer buffer = new StringBuffer();
        buffer.append("jdbc:pervasive://");
        buffer.append(d_serverName);

        // Pass the Port Number in
        buffer.append(":");
        buffer.append(d_portNumber);

        buffer.append("/");

        buffer.append(d_databaseName);

        String encoding = getEncoding();
        if (encoding.length() > 0) {
            buffer.append(";encoding=");
            buffer.append(encoding);
        }

        String url = buffer.toString();

        try {
            return new JDBCURL(url);
        } catch (MalformedURLException e) {
            // The MalformedURLException from JDBCURL is rethrown as an SQLException carrying its
            // text, matching the callers' signatures.
            throw new SQLException(e.toString());
        }
    }

    /**
     * Retrieve a Reference from this Referenceable object.
     */
    public Reference getReference() throws NamingException {
        // The runtime class name lets DataSourceFactory recreate the same subclass; for a plain
        // PervasiveDataSource that factory returns null.
        String resourceClass = this.getClass().getName();
        Reference reference = new Reference(resourceClass, "com.altevio.jdbc.v2" + ".DataSourceFactory", null);

        reference.add(new StringRefAddr("serverName", getServerName()));
        reference.add(new StringRefAddr("databaseName", getDatabaseName()));
        reference.add(new StringRefAddr("portNumber", getPortNumber()));
        reference.add(new StringRefAddr("dataSourceName", getDataSourceName()));
        reference.add(new StringRefAddr("description", getDescription()));
        reference.add(new StringRefAddr("networkProtocol", getNetworkProtocol()));
        reference.add(new StringRefAddr("user", getUser()));
        reference.add(new StringRefAddr("password", getPassword()));
        reference.add(new StringRefAddr("encoding", getEncoding()));

        return reference;
    }

    /**
     * Zero is accepted and only negative values are rejected; an accepted value is also logged.
     */
    public void setLoginTimeout(int seconds) throws SQLException {
        if (seconds < 0) {
            throw new SQLException(LocalStrings.ERR_SQL_INVALID_LOGIN_TIMEOUT);
        }
        m_seconds = seconds;
        m_writer.write("login timeout set to: " + m_seconds);
    }

    public int getLoginTimeout() throws SQLException {
        if (m_seconds < 0) {
            throw new SQLException(LocalStrings.ERR_SQL_INVALID_LOGIN_TIMEOUT);
        }
        return m_seconds;
    }

    /*
     * for logging
     */
    public void setLogWriter(PrintWriter writer) throws SQLException {
        if (writer == null) {
            m_writer.setInternalWriter(m_nullWriter);
        } else {
            m_writer.setInternalWriter(writer);
            m_writer.println("Internal writer set.");
        }
    }

    /**
     * Returns the wrapper, not the writer given to setLogWriter, so output keeps following
     * whichever target is current.
     */
    public PrintWriter getLogWriter() throws SQLException {
        return m_writer;
    }

    public String getEncoding() {
        return d_encoding.toString();
    }

    public Encoding getEncodingObject() {
        return d_encoding;
    }

    public void setEncoding(String encoding) {
        d_encoding.setEncoding(encoding);
    }

}
