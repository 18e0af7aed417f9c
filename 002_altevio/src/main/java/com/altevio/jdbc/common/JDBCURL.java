/*
 * Parses a driver connection URL made of the driver prefix, a host with an optional port, a slash,
 * the DSN and then name[=value] options. All work happens in the constructor. It splits host and
 * port, wraps bare IPv6 hosts in brackets and collects the options into a Properties map with
 * lowercased names. From those options it derives the transport type, the encryption mode and
 * level, the port and the translation flag, which the getters then return. Choosing shared memory
 * may resolve the host and load a native library through loadJNI, so construction can do network
 * and library lookups.
 */
package com.altevio.jdbc.common;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Properties;

/**
 * This class provides JDBC-compliant URL parsing.
 */
public class JDBCURL
  {
    // CONSTANTS

    // Encryption mechanism constants
    public static final int ENCRYPTION_NO          = 0;
    public static final int ENCRYPTION_ALWAYS      = 1;
    public static final int ENCRYPTION_IF_NEEDED   = 2;

    // Encryption algorithm level constants
    public static final int DEFAULT_ENCRYPTION     = 0;
    public static final int WEAK_ENCRYPTION        = 1;
    public static final int MEDIUM_ENCRYPTION      = 2;
    public static final int HIGH_ENCRYPTION        = 3;
    public static final int MAX_ENCRYPTION_LEVEL   = 4;

    // Transport layer type
    public static final int URL_TYPE_NONE          = 0;
    public static final int URL_TYPE_SOCKET        = 1;
    public static final int URL_TYPE_TUNNEL        = 2;
    public static final int URL_TYPE_SOCKET_ST     = 3;
    public static final int URL_TYPE_SHM_SOCKET    = 4;
    public static final int URL_TYPE_IPX_SOCKET    = 5;

    // Tracing levels
    public static final int DEBUG_NONE             = 0;
    public static final int DEBUG_TRANSPORT        = 1;
    public static final int DEBUG_METHODS          = 2;

    // URL property names
    public static final String PROP_NAME_TUNNEL     = "tunnel";
    public static final String PROP_NAME_ENCODING   = "encoding";
    public static final String PROP_NAME_THREADING  = "threadmodel";
    public static final String PROP_NAME_TIMEOUT    = "timeout";
    public static final String PROP_NAME_DEBUGFILE  = "logfile";
    public static final String PROP_NAME_DEBUGLEVEL = "loglevel";
    public static final String PROP_NAME_ENCRYPT    = "encrypt";
    public static final String PROP_NAME_ENCRYPTION = "encryption";
    public static final String PROP_NAME_TRANSPORT  = "transport";
    public static final String PROP_NAME_TRANSLATE  = "pvtranslate";

    public static final String TRANSLATE_AUTO       = "auto";

    // Native libraries
    public static final String JNI_32BIT_DLL        = "pvjdbc2";
    public static final String JNI_64BIT_DLL        = "w64pvjdbc2";

    /**
     * Parse results; these initial values are what the getters report when the URL leaves an
     * option out, except d_port, which the constructor always replaces when it is still -1.
     */
    private int        d_type       = URL_TYPE_NONE;
    private String     d_host;
    private int        d_port       = -1;
    private String     d_dsn;
    private Properties d_props;
    private int        d_encrypt    = ENCRYPTION_IF_NEEDED;
    private int        d_encryption = MEDIUM_ENCRYPTION;
    private boolean    d_translate  = false;

    private static final String URL_START     = "jdbc:pervasive://";
    private static final int    URL_START_LEN = URL_START.length();

    /**
     * Parse the given URL. A URL that does not start with the driver's
     * prefix is left unparsed.
     */
    public JDBCURL(String url) throws MalformedURLException
      {
        // Case-insensitive prefix test; on a mismatch the object keeps its initial values and
        // d_host, d_dsn and d_props stay null.
        if (!url.regionMatches(true, 0, URL_START, 0, URL_START_LEN))
          {
            return;
          }

        // The DSN slash is searched from the end of the prefix, so the prefix's own slashes are
        // skipped; for the prefix followed by srv:1600/DEMO the host part is srv:1600.
        int dsnStart = url.indexOf("/", URL_START_LEN);
        if (dsnStart < 0)
          {
            throw new MalformedURLException(LocalStrings.ERR_URL_NO_DSN);
          }

        d_host = url.substring(URL_START_LEN, dsnStart);

        // A host with more than one ':' and no brackets is an IPv6 address
        if (-1 == d_host.indexOf("["))
          {
            int firstColon = d_host.indexOf(":");
            if (firstColon >= 0 && d_host.indexOf(":", firstColon + 1) >= 0)
              {
                d_host = "[" + d_host + "]";
              }
          }

        // bracketEnd is -1 without brackets, so the colon search starts at 0: srv:1600 gives port
        // 1600 and host srv, and [::1]:1600 gives port 1600 and host [::1].
        int bracketEnd = d_host.indexOf("]");
        int portSep = d_host.indexOf(":", bracketEnd + 1);
        if (portSep >= 0)
          {
            try
              {
                d_port = Integer.parseInt(d_host.substring(portSep + 1));
                d_host = d_host.substring(0, portSep);
              }
            catch (NumberFormatException e)
              {
                throw new MalformedURLException(LocalStrings.ERR_URL_INVALID_PORT);
              }
          }

        // Empty user and password entries are preset; options named user or password in the URL
        // overwrite them.
        d_props = new Properties();
        d_props.put("user", "");
        d_props.put("password", "");

        // The first token is the DSN; the rest are name[=value] properties
        boolean first = true;
        int end;
        // start always sits on a separator and each token is the text after it up to the next one.
        // The DSN ends at ';' or, if no ';' follows, at '?'; later tokens end at ';' or, if none
        // follows, at '&'. So /DEMO;encrypt=always;tunnel gives DSN DEMO with encrypt=always and
        // tunnel=1 (a name without '=' gets 1), and /DEMO?a=1&b=2 gives DSN DEMO with a=1 and b=2.
        for (int start = dsnStart; start < url.length(); start = end)
          {
            end = url.indexOf(";", start + 1);
            if (end < 0)
              {
                if (first)
                  {
                    end = url.indexOf("?", start + 1);
                  }
                else
                  {
                    end = url.indexOf("&", start + 1);
                  }
              }
            if (end < 0)
              {
                end = url.length();
              }

            String token = url.substring(start + 1, end);
            if (first)
              {
                d_dsn = token;
                first = false;
              }
            else
              {
                int eq = token.indexOf("=");
                String name;
                String value;
                if (eq >= 0)
                  {
                    name = token.substring(0, eq);
                    value = token.substring(eq + 1);
                  }
                else
                  {
                    name = token;
                    value = "1";
                  }
                // Lowercasing lets the lowercase PROP_NAME constants match any spelling; values
                // keep their case, and a repeated name keeps its last value.
                d_props.put(name.toLowerCase(), value);
              }
          }

        // Precedence: a tunnel option wins, then threadmodel (multi gives SOCKET, any other value
        // SOCKET_ST), then shared memory when no transport option is given and the host qualifies,
        // else SOCKET; the transport option below can still override this.
        if (getTunnel() != null)
          {
            d_type = URL_TYPE_TUNNEL;
          }
        else if (d_props.getProperty(PROP_NAME_THREADING) != null)
          {
            if (d_props.getProperty(PROP_NAME_THREADING).equalsIgnoreCase("multi"))
              {
                d_type = URL_TYPE_SOCKET;
              }
            else
              {
                d_type = URL_TYPE_SOCKET_ST;
              }
          }
        else if (d_props.getProperty(PROP_NAME_TRANSPORT) == null && isSharedMemConnectionAllowed(d_host))
          {
            d_type = URL_TYPE_SHM_SOCKET;
          }
        else
          {
            d_type = URL_TYPE_SOCKET;
          }

        // Only always and never, in any case, change the mode; any other value keeps
        // ENCRYPTION_IF_NEEDED.
        if (d_props.getProperty(PROP_NAME_ENCRYPT) != null)
          {
            if (d_props.getProperty(PROP_NAME_ENCRYPT).equalsIgnoreCase("always"))
              {
                d_encrypt = ENCRYPTION_ALWAYS;
              }
            else if (d_props.getProperty(PROP_NAME_ENCRYPT).equalsIgnoreCase("never"))
              {
                d_encrypt = ENCRYPTION_NO;
              }
          }

        // high, medium and low select HIGH, MEDIUM and WEAK; other values keep MEDIUM_ENCRYPTION.
        if (d_props.getProperty(PROP_NAME_ENCRYPTION) != null)
          {
            if (d_props.getProperty(PROP_NAME_ENCRYPTION).equalsIgnoreCase("high"))
              {
                d_encryption = HIGH_ENCRYPTION;
              }
            else if (d_props.getProperty(PROP_NAME_ENCRYPTION).equalsIgnoreCase("medium"))
              {
                d_encryption = MEDIUM_ENCRYPTION;
              }
            else if (d_props.getProperty(PROP_NAME_ENCRYPTION).equalsIgnoreCase("low"))
              {
                d_encryption = WEAK_ENCRYPTION;
              }
          }

        // shm and ipx force their type and their own default port unless the URL gave one; other
        // transport values leave the type chosen above.
        if (d_props.getProperty(PROP_NAME_TRANSPORT) != null)
          {
            if (d_props.getProperty(PROP_NAME_TRANSPORT).equalsIgnoreCase("shm"))
              {
                d_type = URL_TYPE_SHM_SOCKET;
                if (d_port == -1)
                  {
                    d_port = 2530;
                  }
              }
            else if (d_props.getProperty(PROP_NAME_TRANSPORT).equalsIgnoreCase("ipx"))
              {
                d_type = URL_TYPE_IPX_SOCKET;
                if (d_port == -1)
                  {
                    d_port = 29320;
                  }
              }
          }

        // Any port still -1 here, including an explicit -1 in the URL, gets the general default,
        // so a parsed URL never reports -1.
        if (d_port == -1)
          {
            d_port = 1583;
          }

        if (d_props.getProperty(PROP_NAME_TRANSLATE) != null
            && d_props.getProperty(PROP_NAME_TRANSLATE).equalsIgnoreCase(TRANSLATE_AUTO))
          {
            d_translate = true;
          }

        try
          {
            // The encoding option, null when absent, goes to the check, and an unsupported
            // encoding is reported as a malformed URL.
            Encoding.checkEncoding(d_props.getProperty(PROP_NAME_ENCODING));
          }
        catch (UnsupportedEncodingException e)
          {
            throw new MalformedURLException("Invalid character encoding specified");
          }
      }

    /**
     * Shared memory is only used on Windows, for a local host, when the
     * native library can be loaded.
     */
    private boolean isSharedMemConnectionAllowed(String host)
      {
        // An OS name without window rules out shared memory before any host lookup.
        String osName = System.getProperty("os.name").toLowerCase();
        if (osName != null && osName.indexOf("window") == -1)
          {
            return false;
          }
        try
          {
            // The host must resolve to the loopback address or to the local host's address; a name
            // that does not resolve gives false.
            InetAddress hostAddr = InetAddress.getByName(host);
            InetAddress localHost = InetAddress.getLocalHost();
            if (!hostAddr.getHostAddress().equalsIgnoreCase("127.0.0.1")
                && !hostAddr.getHostAddress().equalsIgnoreCase(localHost.getHostAddress()))
              {
                return false;
              }
            try
              {
                // The native library must also load; a link error or any other exception from
                // loadJNI gives false.
                loadJNI();
                return true;
              }
            catch (UnsatisfiedLinkError e)
              {
                return false;
              }
            catch (Exception e)
              {
              }
            return false;
          }
        catch (UnknownHostException e)
          {
            return false;
          }
      }

    public int getType()
      {
        return d_type;
      }

    public String getHost()
      {
        return d_host;
      }

    public int getPort()
      {
        return d_port;
      }

    public String getDSN()
      {
        return d_dsn;
      }

    public String getProperty(String name)
      {
        return d_props.getProperty(name);
      }

    public String getTunnel()
      {
        return d_props.getProperty(PROP_NAME_TUNNEL);
      }

    public String getDebugFile()
      {
        return d_props.getProperty(PROP_NAME_DEBUGFILE);
      }

    /**
     * A missing or non-numeric loglevel gives DEBUG_NONE; numbers are returned as parsed, without
     * a range check.
     */
    public int getDebugLevel()
      {
        String value = d_props.getProperty(PROP_NAME_DEBUGLEVEL);
        int level = DEBUG_NONE;
        if (value != null)
          {
            try
              {
                level = Integer.parseInt(value);
              }
            catch (NumberFormatException e)
              {
              }
          }
        return level;
      }

    public String getEncoding()
      {
        return d_props.getProperty(PROP_NAME_ENCODING);
      }

    public int getTimeout()
      {
        String value = d_props.getProperty(PROP_NAME_TIMEOUT);
        int timeout = -1;
        if (value != null)
          {
            try
              {
                timeout = Integer.parseInt(value);
              }
            catch (NumberFormatException e)
              {
              }
          }
        return timeout;
      }

    public int getWhenEncrypt()
      {
        return d_encrypt;
      }

    public int getEncryptionLevel()
      {
        return d_encryption;
      }

    public boolean getTranslateOption()
      {
        return d_translate;
      }

    /**
     * Rebuilds a URL from host, port, DSN and every stored property, including the preset user and
     * password; property order follows the Hashtable enumeration, not the original URL.
     */
    public String toString()
      {
        StringBuffer buffer = new StringBuffer(128);
        buffer.append(URL_START);
        buffer.append(d_host);
        buffer.append(':');
        buffer.append(d_port);
        buffer.append('/');
        buffer.append(d_dsn);
        Enumeration keys = d_props.keys();
        while (keys.hasMoreElements())
          {
            String key = (String) keys.nextElement();
            String value = d_props.getProperty(key);
            buffer.append(';');
            buffer.append(key);
            buffer.append('=');
            buffer.append(value);
          }
        return buffer.toString();
      }

    /**
     * Load the 32-bit native library, falling back to the 64-bit one.
     */
    public static void loadJNI() throws Exception
      {
        // The 32-bit library is tried first; if it fails to link, the 64-bit one is tried and its
        // UnsatisfiedLinkError propagates to the caller.
        try
          {
            System.loadLibrary(JNI_32BIT_DLL);
          }
        catch (UnsatisfiedLinkError e)
          {
            System.loadLibrary(JNI_64BIT_DLL);
          }
      }
  }
