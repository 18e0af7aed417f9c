package com.altevio.jdbc.common;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Properties;

/**
 * This class parses a JDBC URL and provides methods to return the various
 * portions of the URL.
 * <p>
 * e.g.
 * <br><code><b>
 * jdbc:pervasive://servername:1234/dsname?logfile=/tmp/mylog.txt&loglevel=5
 * </b></code><br><code><b>
 * &timeout=60&encrypt=always&encryption=high
 * </b></code>
 * <p>
 */
public class JDBCURL
{
  //Constants
  public static final int ENCRYPTION_NO            = 0;
  public static final int ENCRYPTION_ALWAYS        = 1;
  public static final int ENCRYPTION_IF_NEEDED     = 2;
  public static final int DEFAULT_ENCRYPTION       = ENCRYPTION_NO;
  
  public static final int WEAK_ENCRYPTION          = 1;
  public static final int MEDIUM_ENCRYPTION        = 2;
  public static final int HIGH_ENCRYPTION          = 3;
  public static final int MAX_ENCRYPTION_LEVEL     = 4;
  
  public static final int URL_TYPE_NONE            = 0;
  public static final int URL_TYPE_SOCKET          = 1;
  public static final int URL_TYPE_TUNNEL          = 2;
  public static final int URL_TYPE_SOCKET_ST       = 3;
  public static final int URL_TYPE_SHM_SOCKET      = 4;
  public static final int URL_TYPE_IPX_SOCKET      = 5;
  
  public static final int DEBUG_NONE               = 0;
  public static final int DEBUG_TRANSPORT          = 1;
  public static final int DEBUG_METHODS            = 2;
  
  
  //extended properties in the JDBC URL
  public static final String PROP_NAME_TUNNEL      = "tunnel";
  public static final String PROP_NAME_ENCODING    = "encoding";
  public static final String PROP_NAME_THREADING   = "threadmodel";
  public static final String PROP_NAME_TIMEOUT     = "timeout";
  public static final String PROP_NAME_DEBUGFILE   = "logfile";
  public static final String PROP_NAME_DEBUGLEVEL  = "loglevel";
  public static final String PROP_NAME_ENCRYPT     = "encrypt";
  public static final String PROP_NAME_ENCRYPTION  = "encryption";
  public static final String PROP_NAME_TRANSPORT   = "transport";
  public static final String PROP_NAME_TRANSLATE   = "pvtranslate";
  public static final String TRANSLATE_AUTO        = "auto";
  
  //Fields
  private int d_type       = URL_TYPE_NONE;  //one of the URL_TYPE_* constants
  private String d_host;                     //hostname (without port suffix)
  private int d_port       = -1;             //the port to connect to
  private String d_dsn;                      //dsn to log in to
  private Properties d_props;                //extended properties of the JDBC URL
  private int d_encrypt    = ENCRYPTION_IF_NEEDED;  //one of the ENCRYPTION_ALWAYS, ENCRYPTION_NO, ENCRYPTION_IF_NEEDED
  private int d_encryption = MEDIUM_ENCRYPTION;    //one of the WEAK_ENCRYPTION, MEDIUM_ENCRYPTION or HIGH_ENCRYPTION
  private boolean d_translate = false;
  
  //Constants
  private static final String URL_START      = "jdbc:pervasive://";
  private static final int URL_START_LEN   = URL_START.length();
  



  //---------------------------------------------------------------------------
  //  Constructor
  //---------------------------------------------------------------------------
  /**
   * Constructor - takes a JDBC URL, parses it and fills in the various fields
   *
   * @param  url  <code>String</code> containing the JDBC URL
   * @throws <code>MalformedURLException</code> if the JDBC URL is not in the
   * correct form.
   */
  public JDBCURL(String url)
  throws
  MalformedURLException
  {
    //verify the caller passed us a URL
    if (!url.regionMatches(true, 0, URL_START, 0, URL_START_LEN))
      return;  //not a valid URL
    
    //find the real location of host, port and dsn but skip "jdbc:pervasive://"
    int index1 = url.indexOf("/", URL_START_LEN);
    // A URL must have a slash after the host, even with an empty DSN.
    if (index1<0)
      throw new MalformedURLException(LocalStrings.ERR_URL_NO_DSN);
    d_host = url.substring(URL_START_LEN, index1);
    
    //extract the port from the host
    int colonIndex = d_host.indexOf(":");
    if (colonIndex>=0)
    {
      try
      {
        // An empty or non-numeric port, such as "srv:" or "srv:x", is rejected.
        d_port = Integer.parseInt(d_host.substring(colonIndex+1));
        d_host = d_host.substring(0, colonIndex);
      }
      catch(NumberFormatException e)
      {
        throw new MalformedURLException(LocalStrings.ERR_URL_INVALID_PORT);
      }
    }
    
    //split everything after the host into prop=value pairs
    d_props = new Properties();
    // Seeds user and password as empty entries, which the URL may override.
    d_props.put("user", "");
    d_props.put("password", "");
    
    boolean firstArgument = true;
    int index2;
    while (index1<url.length())
    {
      //extract the parameter
      index2 = url.indexOf(";", index1+1);
      if (index2<0) 
      {
        if (firstArgument)
          index2 = url.indexOf("?", index1+1);
        else
          index2 = url.indexOf("&", index1+1);
      }
      if (index2<0)
        index2 = url.length();
      String param = url.substring(index1+1, index2);
      
      //handle the extracted parameter
      if (firstArgument)
      {
        d_dsn = param;
        firstArgument = false;
      }
      else
      {
        String propName = null;
        String propValue = null;
        
        int eqIndex = param.indexOf("=");
        if (eqIndex>=0)
        {
          propName = param.substring(0, eqIndex);
          propValue = param.substring(eqIndex+1);
        }
        else
        {
          propName = param;
          propValue = "1";
        }
        
        // Names are lowercased, but values keep their case. A repeated name keeps its last value.
        d_props.put(propName.toLowerCase(), propValue);
      }
      
      index1 = index2;
    }
    
    //gather other members from extended info (props)
    if (getTunnel() != null)
      d_type = URL_TYPE_TUNNEL;
    else if (d_props.getProperty(PROP_NAME_THREADING) != null)
    {
      if (d_props.getProperty(PROP_NAME_THREADING).equalsIgnoreCase("multi"))
        d_type = URL_TYPE_SOCKET;
      else
        d_type = URL_TYPE_SOCKET_ST;
    }
    else if ((d_props.getProperty (PROP_NAME_TRANSPORT) == null) && isSharedMemConnectionAllowed(d_host))
      d_type = URL_TYPE_SHM_SOCKET;  //  local host on Windows with the pvjdbc2 library available: use SHM
    else
      d_type = URL_TYPE_SOCKET;
    
    if (d_props.getProperty(PROP_NAME_ENCRYPT) != null)
    {
      // Values other than always or never keep ENCRYPTION_IF_NEEDED.
      if (d_props.getProperty(PROP_NAME_ENCRYPT).equalsIgnoreCase("always"))
        d_encrypt = ENCRYPTION_ALWAYS;
      else if (d_props.getProperty(PROP_NAME_ENCRYPT).equalsIgnoreCase("never"))
        d_encrypt  = ENCRYPTION_NO;
    }
    
    if (d_props.getProperty(PROP_NAME_ENCRYPTION) != null)
    {
      // Any other value keeps MEDIUM_ENCRYPTION.
      if (d_props.getProperty(PROP_NAME_ENCRYPTION).equalsIgnoreCase("high"))
        d_encryption = HIGH_ENCRYPTION;
      else if (d_props.getProperty(PROP_NAME_ENCRYPTION).equalsIgnoreCase("medium"))
        d_encryption = MEDIUM_ENCRYPTION;
      else if (d_props.getProperty(PROP_NAME_ENCRYPTION).equalsIgnoreCase("low"))
        d_encryption = WEAK_ENCRYPTION;
    }
    
    // An explicit transport overrides the type chosen above. A port given in the URL always beats
    // the transport default.
    if (d_props.getProperty(PROP_NAME_TRANSPORT) != null)
    {
      if (d_props.getProperty(PROP_NAME_TRANSPORT).equalsIgnoreCase("shm"))
      {
        d_type = URL_TYPE_SHM_SOCKET;
        if (d_port == -1)
          d_port = 2530; // Set the port to the SHM port number 
      }
      else if (d_props.getProperty(PROP_NAME_TRANSPORT).equalsIgnoreCase("ipx"))
      {
        d_type = URL_TYPE_IPX_SOCKET;
        if (d_port == -1)
          d_port = 29320; // Set the port to the IPX port number
      }
    }
    
    // By default, use default port, not tunnel, not Shared Memory nor IPX
    if (d_port == -1)
      d_port = 583 + 1000;
    
    if (d_props.getProperty(PROP_NAME_TRANSLATE) != null)
    {
      if (d_props.getProperty(PROP_NAME_TRANSLATE).equalsIgnoreCase(TRANSLATE_AUTO))
        d_translate = true;
    }
    
    try
    {
      // A missing encoding passes. An unknown one rejects the whole URL.
      Encoding.checkEncoding(d_props.getProperty(PROP_NAME_ENCODING));
    }
    catch(UnsupportedEncodingException e)
    {
      throw new MalformedURLException("Invalid character encoding specified");
    }
  }
  

  private boolean isSharedMemConnectionAllowed(String hostname)
  {
    boolean allowed = false;
    
    String currentOS = System.getProperty("os.name").toLowerCase();
    if (currentOS == null)
      return allowed;
    
    if (currentOS.indexOf("window") == -1)
      return allowed;
    
    try
    {
      InetAddress inet_host = InetAddress.getByName(hostname);
      InetAddress local_host = InetAddress.getLocalHost();
      
      if (inet_host.getHostAddress().equalsIgnoreCase("127.0.0.1") ||
          inet_host.getHostAddress().equalsIgnoreCase(local_host.getHostAddress()))
      {
        try
        {
          // A successful load also keeps the library loaded for the process.
          System.loadLibrary ("pvjdbc2");  // Try the shared memory driver library.
          allowed = true;
        }
        catch (UnsatisfiedLinkError ne)
        {  //nothing
        }
        catch (Exception ce)
        {  //nothing
        }
      }
    }
    catch (UnknownHostException e)
    {  //nothing
    }
    
    return allowed;
  }
  
  

  public int getType()
  { return d_type; }
  
  public String getHost()
  { return d_host; }
  
  public int getPort()
  { return d_port; }
  
  public String getDSN()
  { return d_dsn; }
  
  public String getProperty(String name)
  { return d_props.getProperty(name); }

  public String getTunnel()
  { return d_props.getProperty(PROP_NAME_TUNNEL); }
  
  public String getDebugFile()
  { return d_props.getProperty(PROP_NAME_DEBUGFILE); }
  
  public int getDebugLevel()
  { 
    // A missing or non-numeric level gives 0, because parseInt(null) throws NumberFormatException.
    String str = d_props.getProperty(PROP_NAME_DEBUGLEVEL); 
    
    int debugLevel = 0;
    try
    { debugLevel = Integer.parseInt(str); }
    catch(NumberFormatException e)
    {}
    
    return debugLevel;
  }

  public String getEncoding()
  { return d_props.getProperty(PROP_NAME_ENCODING); }
  
  /**
   * Gets the timeout from the <code>JDBCURL</code>.
   * <p>The timeout indicates how long the client should wait to
   * communicate to the server before timed out.
   * <p>The default <code>JDBCURL</code> does
   * not have a timeout. Default timeout returned is -1.
   *
   * @return      generic <code>int</code> timeout value
   *
   */
  public int getTimeout()
  {
    // A missing or non-numeric timeout gives -1.
    String str = d_props.getProperty(PROP_NAME_TIMEOUT);
    
    int timeOut = -1;
    try
    { timeOut = Integer.parseInt(str); }
    catch(NumberFormatException e)
    {}
    
    return timeOut;
  }
  
  /**
   * Gets the encryption attribute from the <code>JDBCURL</code>.
   * <p>The encryption attribute indicates when the client should encrypt
   * communication to the server.
   * <p>The possible encryption attributes are the following three
   * numerical constants.
   * <ul>
   * <li>ENCRYPTION_NO <li>ENCRYPTION_ALWAYS <li>ENCRYPTION_IF_NEEDED
   * </ul>
   *
   * @return      generic <code>int</code> encryption attribute
   *
   */
  public int getWhenEncrypt()
  { return d_encrypt; }
  
  /**
   * Gets the encrypt_level attribute from the <code>JDBCURL</code>.
   * <p>The encryption level indicates how strong encryption should be
   * used.
   * <p>The possible encryption levels are the following three
   * numerical constants.
   * <ul>
   * <li>WEAK_ENCRYPTION <li>MEDIUM_ENCRYPTION <li>HIGH_ENCRYPTION
   * </ul>
   *
   * @return      generic <code>int</code> encryption level attribute
   *
   */
  public int getEncryptionLevel()
  { return d_encryption; }
  
  /**
   * Gets the translation option from the <code>JDBCURL</code>.
   * <p>The translation option indicates if the driver should 
   * translate SQL statements or not.
   * <p>The possible options are as follows (case insensitive):
   * <ul>
   * <li>AUTO - means translate SQL statements
   * <li>any other value or none - means do not translate SQL statements (default)
   * </ul>
   *
   * @return      boolean translation option value
   *
   */
  public boolean getTranslateOption()
  { 
    return d_translate; 
  }
  
  
  /**
   * convert <code>JDBCURL</code> to <code>String</code>
   *
   * @return      generic <code>String</code> representation of this object
   *
   */
  public String toString()
  {
    //build the shared part of the URL
    StringBuffer buf = new StringBuffer(128);
    buf.append("jdbc:pervasive://");
    buf.append(d_host);
    buf.append(':');
    // The port is always written, even when it came from a default.
    buf.append(d_port);
    buf.append('/');
    buf.append(d_dsn);
    
    //add all other properties
    Enumeration en = d_props.keys();
    while (en.hasMoreElements())
    {
      String name = (String) en.nextElement();
      String value = d_props.getProperty(name);
      // Separates with ';', which the constructor also accepts in place of '?' and '&'.
      buf.append(';');
      buf.append(name);
      buf.append('=');
      buf.append(value);
    }
    
    return buf.toString();
  }
  
} /* JDBCURL */
