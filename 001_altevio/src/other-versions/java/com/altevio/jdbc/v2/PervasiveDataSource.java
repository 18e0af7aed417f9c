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

/**
 * Base for both data source types. It holds the connection settings, builds the JDBC URL and
 * connection properties, and writes itself into a JNDI Reference that DataSourceFactory reads
 * back.
 */
public class PervasiveDataSource implements Serializable, Referenceable, CharacterEncoding
{

  protected String d_databaseName;
  protected String d_dataSourceName;
  protected String d_description;
  protected String d_networkProtocol;
  protected String d_serverName;
  protected String d_portNumber;
  protected String d_user;
  protected String d_password;
  protected Encoding d_encoding = new com.altevio.jdbc.common.Encoding();
  protected int m_seconds;
  protected NullWriter m_nullWriter = new NullWriter();
  /**
   * Log output goes through m_writer, which discards it until setLogWriter installs a real writer.
   * getLogWriter returns this wrapper, never the writer passed in.
   */
  protected ParentWriter m_writer = new ParentWriter( m_nullWriter );

  public PervasiveDataSource()
  {
    // Defaults used when no port or protocol is set. The port is kept as text and pasted into the
    // URL as given.
    d_portNumber = "1583";
    d_networkProtocol = "tcp";
  }

/**
 * getDatabaseName obtains the database name.
 * @return String name of the database name
 */
  public String getDatabaseName()
  {
    return d_databaseName;
  }

/**
 * setDatabaseName sets the database name.
 */
  public void setDatabaseName( String databaseName )
  {
    d_databaseName = databaseName;
  }
/**
 * getDataSourceName obtains the data source name.
 * @return String name of the data source
 */
  public String getDataSourceName()
  {
    return d_dataSourceName;
  }

/**
 * setDataSourceName sets the data source name.
 */
  public void setDataSourceName( String dataSourceName )
  {
    d_dataSourceName = dataSourceName;
  }

/**
 * getDescription obtains the data source description.
 * @return String data source description
 */
  public String getDescription()
  {
    return d_description;
  }

/**
 * setDescription sets the data source decription.
 */
  public void setDescription( String description )
  {
    d_description = description;
  }

/**
 * getNetworkProtocol obtains the network protocol.
 * @return String network protocol
 */
  public String getNetworkProtocol()
  {
    return d_networkProtocol;
  }

/**
 * setNetworkProtocol sets the network protocol.
 */
  public void setNetworkProtocol( String networkProtocol )
  {
    d_networkProtocol = networkProtocol;
  }

/**
 * getServerName obtains the server name.
 * @return String server name
 */
  public String getServerName()
  {
    return d_serverName;
  }

/**
 * setServerName sets the server name.
 */
  public void setServerName( String serverName )
  {
    d_serverName = serverName;
  }

/**
 * setPassword sets the password.
 */
  public void setPassword( String password )
  {
    d_password = password;
  }

/**
 * getPassword obtains the password.
 * @return String password
 */
  protected String getPassword()
  {
    return d_password;
  }

/**
 * getUser obtains the user name.
 * @return String user
 */
  public String getUser()
  {
    return d_user;
  }

/**
 * setUser sets the user name.
 */
  public void setUser( String user )
  {
    d_user = user;
  }

/**
 * setPortNumber sets the port number to connect over.
 */
  public void setPortNumber( String port )
  {
    d_portNumber = port;
  }

  /**
   * get port number
   */
  public String getPortNumber()
  {
    return d_portNumber;
  }

/**
 * getProperties returns the properties needed to open a connection.
 * @return Properties
 */
  protected Properties getProperties( String username, String password )
  {
    Properties prop = new Properties();

    // Null credentials become empty strings because Properties, being a Hashtable, rejects null
    // values.
    if( username == null )
      username = "";
    if( password == null )
      password = "";

    prop.put ( "user", username );
    prop.put ( "password", password );
    prop.put ( "encoding", getEncoding() );

    return prop;
  }

  protected JDBCURL getURL()
    throws SQLException
  {
    StringBuffer constructedURL = new StringBuffer();
    constructedURL.append( "jdbc:pervasive://" );
    constructedURL.append( d_serverName );
    constructedURL.append( ":" );
    constructedURL.append( d_portNumber );
    constructedURL.append( "/" );
    constructedURL.append( d_databaseName );
    String encode = getEncoding();
    // The encoding parameter is left out when getEncoding returns an empty string.
    if( encode.length() > 0 )
    {
      constructedURL.append( ";encoding=" );
      constructedURL.append( encode );
    }

    String url      = constructedURL.toString();
    JDBCURL jdbcurl = null;
    try
    {
      jdbcurl = new JDBCURL( url );
    }
    catch( MalformedURLException ex )
    {
      // A malformed URL reaches JDBC callers as an SQLException carrying the parse exception's
      // text.
      throw new SQLException( ex.toString() );
    }

    return jdbcurl;
  }

/**
 * getReference obtains a Reference object for the datasource.
 * @return Reference
 */
  @Override
  public Reference getReference()
    throws NamingException
  {
    // Records the runtime class name, which DataSourceFactory matches to choose DataSource or
    // ConnectionPoolDataSource. The address names below must match the ones it reads.
    Reference ref = new Reference( this.getClass().getName()
                                  ,"com.altevio.jdbc.v2.DataSourceFactory"
                                  ,null  );
    ref.add( new StringRefAddr( "serverName", this.getServerName() ) );
    ref.add( new StringRefAddr( "databaseName", this.getDatabaseName() ) );
    ref.add( new StringRefAddr( "portNumber", this.getPortNumber() ) );
    ref.add( new StringRefAddr( "dataSourceName", this.getDataSourceName() ) );
    ref.add( new StringRefAddr( "description", this.getDescription() ) );
    ref.add( new StringRefAddr( "networkProtocol", this.getNetworkProtocol() ) );
    ref.add( new StringRefAddr( "user", this.getUser() ) );
    ref.add( new StringRefAddr( "password", this.getPassword() ) );
    ref.add( new StringRefAddr( "encoding", this.getEncoding() ) );

    return ref;
  }

/**
 * setLoginTimeout sets the login timeout.  Currently this is ignored.
 */
  public void setLoginTimeout( int seconds )
    throws SQLException
  {
    // Negative timeouts are rejected and zero is accepted. The value is stored and logged, but
    // connecting does not use it here.
    if( seconds < 0 )
      throw new SQLException ( LocalStrings.ERR_SQL_INVALID_LOGIN_TIMEOUT );

    m_seconds = seconds;
    m_writer.write( "login timeout set to: " + seconds );
  }

  public int getLoginTimeout()
    throws SQLException
  {
    // setLoginTimeout never stores a negative value and the field starts at 0.
    if( m_seconds < 0 )
      throw new SQLException ( LocalStrings.ERR_SQL_INVALID_LOGIN_TIMEOUT );
      
    return m_seconds;
  }

  public void setLogWriter( PrintWriter writer )
    throws SQLException
  {
    // Null switches logging back to the discarding writer rather than storing null.
    if( writer == null )
      m_writer.setInternalWriter( m_nullWriter );
    else
    {
      m_writer.setInternalWriter( writer );
      m_writer.println( "Internal writer set." );
    }
  }

/**
 * Returns the print writer.
 * @return PrintWriter
 */
  public PrintWriter getLogWriter()
    throws SQLException
  {
    return m_writer;
  }
  
  /**
   * The encoding lives in an Encoding object. This string form goes into both the URL and the
   * connection properties.
   */
  public String getEncoding()
  {
    return d_encoding.toString();
  }
    
  public Encoding getEncodingObject()
  {
    return d_encoding;
  }
  
  public void setEncoding( String encode )
  {
    d_encoding.setEncoding( encode );
  }  

}
