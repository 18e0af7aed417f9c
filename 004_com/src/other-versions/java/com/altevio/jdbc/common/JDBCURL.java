package com.altevio.jdbc.common;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Properties;

//----------------------------------------------------------------------------------------------------------------------------------
public class JDBCURL
//----------------------------------------------------------------------------------------------------------------------------------
{
	// Constants
	//-----------------------------------------------------------------------------------------------------------------

	public static final int ENCRYPTION_NO = 0;
	/**
	 * These are the when-to-encrypt values returned by getWhenEncrypt. A new instance starts at
	 * ENCRYPTION_IF_NEEDED, not DEFAULT_ENCRYPTION.
	 */
	public static final int ENCRYPTION_ALWAYS = 1;
	public static final int ENCRYPTION_IF_NEEDED = 2;
	public static final int DEFAULT_ENCRYPTION = ENCRYPTION_NO;

	public static final int WEAK_ENCRYPTION = 1;
	public static final int MEDIUM_ENCRYPTION = 2;
	public static final int HIGH_ENCRYPTION = 3;
	/**
	 * One past the highest level, 3 + 1 = 4, usable as an exclusive bound.
	 */
	public static final int MAX_ENCRYPTION_LEVEL = HIGH_ENCRYPTION + 1;

	public static final int URL_TYPE_NONE = 0;
	public static final int URL_TYPE_SOCKET = 1;
	public static final int URL_TYPE_TUNNEL = 2;
	public static final int URL_TYPE_SOCKET_ST  = 3;
	public static final int URL_TYPE_SHM_SOCKET = 4;
	public static final int URL_TYPE_IPX_SOCKET = 5;

	public static final int DEBUG_NONE = 0;
	public static final int DEBUG_TRANSPORT = 1;
	public static final int DEBUG_METHODS = 2;


	public static final String PROP_NAME_TUNNEL = "tunnel";
	public static final String PROP_NAME_ENCODING = "encoding";
	public static final String PROP_NAME_THREADING = "threadmodel";
	public static final String PROP_NAME_TIMEOUT = "timeout";
	public static final String PROP_NAME_DEBUGFILE = "logfile";
	public static final String PROP_NAME_DEBUGLEVEL = "loglevel";
	public static final String PROP_NAME_ENCRYPT = "encrypt";
	public static final String PROP_NAME_ENCRYPTION = "encryption";
	public static final String PROP_NAME_TRANSPORT = "transport";


	// These variables are used to store information specific to this URL
	//-----------------------------------------------------------------------------------------------------------------
	private int d_type = URL_TYPE_NONE;
	private String d_host;
	private int d_port = -1;
	private String d_dsn;
	private Properties d_props;
	private int d_encrypt = ENCRYPTION_IF_NEEDED;
	private int d_encryption = MEDIUM_ENCRYPTION;


	/**
	 * Parse the specified URL into its sub-components, assuming it is using the "pervasive" protocol.
	 * If it is not using the "pervasive" protocol, all variables will be initialized to "empty" values.
	 * This constructor respects the ";" portion of a URL and limits its interpretation of the URL to be
	 * similar to an HTML PATH.  It allows either a "?" or "&" to delimit the start of properties.
	 */
	//-----------------------------------------------------------------------------------------------------------------
	public JDBCURL (String url)
		throws MalformedURLException
	{
		// Check for the "pervasive" protocol prefix
		if (!url.regionMatches (true, 0, URL_START, 0, URL_START_LEN))
			return;

		// Check for an DSN
		int dsnStart = url.indexOf ("/", URL_START_LEN);
		// Everything between the prefix and the first '/' is host[:port]; no '/' means there is no
		// DSN.
		if (dsnStart < 0)
			throw new MalformedURLException (LocalStrings.ERR_URL_NO_DSN);

		// Grab the host and port
		d_host = url.substring (URL_START_LEN, dsnStart);

		// A ':' splits off the port. An empty or non-numeric port, as in "srv:" or "srv:x", is
		// rejected. Without one, the port stays -1 until defaults are applied below.
		int portStart = d_host.indexOf(":");
		if (portStart >= 0) {
			try {
				d_port = Integer.parseInt(d_host.substring(portStart + 1));
				d_host = d_host.substring(0, portStart);
			}
			catch (NumberFormatException e) {
				throw new MalformedURLException (LocalStrings.ERR_URL_INVALID_PORT);
			}
		}

		// Grab each of the properties from the URL
		d_props = new Properties ();
		// Defaults for user and password; the same names in the URL overwrite them.
		d_props.put ("user", "");
		d_props.put ("password", "");

		boolean dsnParsed = true;
		// Each pass takes the text after one delimiter up to the next. A later ';' always wins
		// over '?' or '&'; '?' ends only the DSN, and '&' separates properties. Example:
		// "//srv/DEMO?a=1&b" gives DSN DEMO, a=1 and b=1, while "//srv/DEMO?x=1;y=2" gives DSN
		// "DEMO?x=1" and y=2.
		for (int start = dsnStart,  end;  start < url.length ();  start = end)
		{
			end = url.indexOf (";", start + 1);

			if (end < 0) {
				if (dsnParsed) {
					end = url.indexOf ("?", start + 1);
				}
				else {
					end = url.indexOf ("&", start + 1);
				}
			}

			if (end < 0)
				end = url.length ();

			String propString = url.substring (start + 1, end);

			if (dsnParsed) {
				d_dsn = propString;
				dsnParsed = false;
			}
			else {
				String propName, propVal;
				int valSep = propString.indexOf ("=");
				if (valSep >= 0) {
					propName = propString.substring (0, valSep);
					propVal = propString.substring (valSep + 1);
				}
				else {
					propName = propString;
					propVal = "1";  // assume boolean value stated without a value == true
				}

				// Names are lowercased and values kept as written; a repeated name keeps the last
				// value.
				d_props.put (propName.toLowerCase (), propVal);
			}
		}

		// Set our connection type
		if (getTunnel () != null) {
			// Type precedence: a tunnel property wins. Next comes threadmodel, where "multi"
			// selects URL_TYPE_SOCKET and any other value URL_TYPE_SOCKET_ST. Otherwise shared
			// memory is used for a local host on Windows when no transport is given.
			d_type = URL_TYPE_TUNNEL;
		}
		else {
			if (d_props.getProperty (PROP_NAME_THREADING) != null) {
				if (d_props.getProperty (PROP_NAME_THREADING).equalsIgnoreCase("multi")) {
					d_type = URL_TYPE_SOCKET;
				} else {
					d_type = URL_TYPE_SOCKET_ST;
				}
			}
			else {
				if (d_props.getProperty (PROP_NAME_TRANSPORT) == null && isSharedMemConnectionAllowed(d_host)) {
					d_type  = URL_TYPE_SHM_SOCKET;
				} else {
					d_type  = URL_TYPE_SOCKET;
				}
			}
		}

		// Properly attribute the encrypt and encryption properties
		if (d_props.getProperty(PROP_NAME_ENCRYPT) != null)
		{
			// Only "always" and "never" are recognized; other values keep ENCRYPTION_IF_NEEDED.
			if (d_props.getProperty(PROP_NAME_ENCRYPT).equalsIgnoreCase("always"))
			{
				d_encrypt = ENCRYPTION_ALWAYS;
			}
			else if (d_props.getProperty(PROP_NAME_ENCRYPT).equalsIgnoreCase("never"))
			{
				d_encrypt = ENCRYPTION_NO;
			}
		}
		if (d_props.getProperty(PROP_NAME_ENCRYPTION) != null)
		{
			// Unrecognized levels keep MEDIUM_ENCRYPTION.
			if (d_props.getProperty(PROP_NAME_ENCRYPTION).equalsIgnoreCase
					("high"))
			{
				d_encryption = HIGH_ENCRYPTION;
			}
			else if (d_props.getProperty(PROP_NAME_ENCRYPTION).equalsIgnoreCase
					("medium"))
			{
				d_encryption = MEDIUM_ENCRYPTION;
			}
			else if (d_props.getProperty(PROP_NAME_ENCRYPTION).equalsIgnoreCase
					("low"))
			{
				d_encryption = WEAK_ENCRYPTION;
			}

		}

		if (d_props.getProperty (PROP_NAME_TRANSPORT) != null)
		{
			// This runs after the type choice above, so transport=shm or ipx overrides it, tunnel
			// included. Other transport values leave the type unchanged. An explicit port is kept;
			// otherwise each transport gets its own default.
			if (d_props.getProperty(PROP_NAME_TRANSPORT).equalsIgnoreCase ("shm"))
			{
				d_type = URL_TYPE_SHM_SOCKET;
				if (d_port == -1) {
					d_port = 2530;
				}
			}
			else if (d_props.getProperty(PROP_NAME_TRANSPORT).equalsIgnoreCase ("ipx"))
			{
				d_type = URL_TYPE_IPX_SOCKET;
				if (d_port == -1) {
					d_port = 29320;
				}
			}
		}

		// If we haven't assigned a port yet, use the default TCP port
		if (d_port == -1) {
			// Used for every type not given a port above.
			d_port = 1583;
		}

		// Validate the encoding property
		try {
			// A missing encoding passes; an unsupported one becomes a MalformedURLException.
			Encoding.checkEncoding(d_props.getProperty(PROP_NAME_ENCODING));
		} catch (UnsupportedEncodingException e) {
			throw new MalformedURLException ("Invalid character encoding specified");
		}
	}

	/**
	 * Helper method used by the constructor for the purpose of sensing whether shared memory transport may be used
	 * for connecting to a server.  The assumptions for using the shared memory transport are that the connection is
	 * from localhost and the client platform is Windows.
	 */
	//-----------------------------------------------------------------------------------------------------------------
	private boolean isSharedMemConnectionAllowed(String host)
	{
		String osName = System.getProperty("os.name").toLowerCase();

		if (osName != null && osName.indexOf("window") == -1)
			return false;

		try {
			// Resolution may need a name lookup. An unknown host simply rules out shared memory.
			InetAddress hostAddress = InetAddress.getByName(host);
			InetAddress localHostAddress = InetAddress.getLocalHost();
			if ( hostAddress.getHostAddress().equalsIgnoreCase("127.0.0.1") ||
				hostAddress.getHostAddress().equalsIgnoreCase(localHostAddress.getHostAddress())) {
				// it is a local connection and the client platform is Windows, so set to use shared memory
				return true;
			}
		}
		catch (UnknownHostException e) {
			// Problem getting InetAddress - just return false indicating that the shared memory transport cannot be used
		}

		return false;
	}

	public int getType() { return d_type; }
	public String getHost() { return d_host; }
	public int getPort() { return d_port; }
	public String getDSN() { return d_dsn; }
	public String getProperty (String name) { return d_props.getProperty (name); }
	public String getTunnel() { return d_props.getProperty (PROP_NAME_TUNNEL); }
	public String getDebugFile() { return d_props.getProperty (PROP_NAME_DEBUGFILE); }

	/**
	 * An absent or non-numeric loglevel yields DEBUG_NONE. Other numbers are returned as given,
	 * without a range check.
	 */
	public int getDebugLevel() {
		int level = DEBUG_NONE;

		String levelStr = d_props.getProperty (PROP_NAME_DEBUGLEVEL);
		if (levelStr != null) {
			try {
				level = Integer.parseInt(levelStr);
			}
			catch (NumberFormatException e) {
			}
		}

		return level;
	}

	public String getEncoding() { return d_props.getProperty (PROP_NAME_ENCODING); }

	/**
	 * An absent or non-numeric timeout yields -1.
	 */
	public int getTimeout() {
		int timeout = -1;

		String timeoutStr = d_props.getProperty (PROP_NAME_TIMEOUT);
		if (timeoutStr != null) {
			try {
				timeout = Integer.parseInt(timeoutStr);
			}
			catch (NumberFormatException e) {
			}
		}

		return timeout;
	}

	public int getWhenEncrypt() { return d_encrypt; }

	public int getEncryptionLevel() { return d_encryption; }


	public String toString()
	{
		// Rebuilds a URL with ';' before every stored property, user and password included, in the
		// unspecified order of the Properties. The port is the resolved one, defaults included.
		StringBuffer sb = new StringBuffer(128);

		sb.append(URL_START);
		sb.append(d_host);
		sb.append(':');
		sb.append(d_port);
		sb.append('/');
		sb.append(d_dsn);

		String nextPropName, nextPropVal;
		for (Enumeration propNames = d_props.keys(); propNames.hasMoreElements(); )
		{
			nextPropName = (String) propNames.nextElement();
			nextPropVal = d_props.getProperty(nextPropName);
			sb.append(';');
			sb.append(nextPropName);
			sb.append('=');
			sb.append(nextPropVal);
		}

		return sb.toString();
	}

	private static final String URL_START = "jdbc:pervasive://";
	private static final int URL_START_LEN = URL_START.length ();
}
