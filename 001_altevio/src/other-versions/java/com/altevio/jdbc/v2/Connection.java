/*
 * Implements the JDBC connection on top of an LNA session. The constructor picks a session class
 * from the URL type, opens the session, performs the handshake, wraps it in an LNAEnvironment and
 * connects with a string built from the URL and properties. The resulting LNAConnection serves the
 * option, transaction and warning calls, and the statement factories pass this object to each
 * statement they create. Once the environment exists, closing it replaces closing the session.
 * Holdability, savepoints and the holdability and key-returning overloads throw a not-implemented
 * error.
 */
package com.altevio.jdbc.v2;

import com.altevio.jdbc.common.Debug;
import com.altevio.jdbc.common.JDBCURL;
import com.altevio.jdbc.common.LocalStrings;
import com.altevio.jdbc.common.Utils;
import com.altevio.jdbc.lna.IPXSession;
import com.altevio.jdbc.lna.LNAConnection;
import com.altevio.jdbc.lna.LNAEnvironment;
import com.altevio.jdbc.lna.LNASession;
import com.altevio.jdbc.lna.LNASocketSession;
import com.altevio.jdbc.lna.LNASocketSessionST;
import com.altevio.jdbc.lna.LNATunnelSession;
import com.altevio.jdbc.lna.PervasiveConnectionListener;
import com.altevio.jdbc.lna.SharedMemorySession;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Savepoint;
import java.util.Enumeration;
import java.util.Map;

public class Connection
    implements java.sql.Connection, PervasiveConnectionListener 
{
    /**
     * Created once the session has opened and completed its handshake; close and isClosed delegate
     * to it.
     */
    private LNAEnvironment d_lnaEnv;
    /**
     * Server connection used by the option, transaction and warning methods below.
     */
    private LNAConnection d_lnaConn;
    
    /**
     * Stored and returned exactly as given; nothing in this class reads it.
     */
    private java.util.Map d_typeMap;
    private JDBCURL       d_jdbcURL;
    /**
     * The caller's properties object itself; getConnectString adds the connect keys to it, so
     * getProperties and getClientInfo return it with those additions.
     */
    private java.util.Properties d_info;

    //  Constructor - called from Driver.connect(String,Properties)
    Connection( JDBCURL url, java.util.Properties properties )
        throws SQLException
    {
        //  Enable debug output if the connection debug bit is set in the url
        boolean b = false;
        // Bit 1 of the URL debug level turns on debug output, and the same flag is passed to the
        // session constructors that take one.
        if ( ( url.getDebugLevel() & 1 ) != 0 ) {
            b = true;
            Debug.setDebugStream( url.getDebugFile() );
        }

        //  Store url & properties
        d_jdbcURL = url;
        d_info = properties;

        LNASession lnaSession = null;
        //  Create the LNA session for the URL type
        switch ( url.getType() )
        {
            case 1:
                // Each URL type from 1 to 5 maps to one session class; every session except the
                // tunnel session also receives this object as listener and the debug flag. Any
                // other type is a bad URL.
                lnaSession = new LNASocketSession( url, this, b );
                break;
            case 2:
                lnaSession = new LNATunnelSession( url );
                break;
            case 3:
                lnaSession = new LNASocketSessionST( url, this, b );
                break;
            case 4:
                lnaSession = new SharedMemorySession( url, this, b );
                break;
            case 5:
                lnaSession = new IPXSession( url, this, b );
                break;
            default:
                throw new SQLException( LocalStrings.ERR_BAD_URL );
        }

        // Records success so the finally block knows whether to release what was opened.
        boolean connected = false;
        try {
            lnaSession.open();
            lnaSession.handshake( null );

            d_lnaEnv = new LNAEnvironment( lnaSession );
            // With the translate option, the environment uses UTF-8 until connect returns, then
            // switches to the encoding the server reports; without it, the URL encoding is used
            // throughout.
            if ( d_jdbcURL.getTranslateOption() )
                d_lnaEnv.setEncoding( "UTF-8" );
            else
                d_lnaEnv.setEncoding( d_jdbcURL.getEncoding() );

            try {
                //  First attempt using the URL's DSN as DBQ
                String connStr = getConnectString( d_jdbcURL, properties, false );
                // Any exception from this first attempt, not only an IOException, triggers a retry
                // that sends the DSN as ServerDSN. Both calls write into the same properties, so
                // the retry's string carries both the DBQ key from the first call and ServerDSN.
                d_lnaConn = d_lnaEnv.connect( connStr );
            } catch ( Exception e ) {
                //  Next, attempt using the URL's DSN as ServerDSN
                String connStr = getConnectString( d_jdbcURL, properties, true );
                d_lnaConn = d_lnaEnv.connect( connStr );
            }
            if ( d_jdbcURL.getTranslateOption() )
                d_lnaEnv.setEncoding( d_lnaConn.getServerEncoding() );
            connected = true;

        } catch ( IOException e ) {
            if ( Debug.out != null )
                e.printStackTrace( Debug.out );
            // The IOException is reported as a SQLException that carries only its text.
            throw new SQLException( e.toString() );
        } finally {
            //  Release the environment and its session if the connect did not complete
            if ( !connected ) {
                // Errors while closing are only logged, so the exception that ended the connect
                // still propagates.
                try {
                    if ( d_lnaEnv != null )
                        d_lnaEnv.close();
                    else
                        lnaSession.close();
                } catch ( Exception ce ) {
                    if ( Debug.out != null )
                        ce.printStackTrace( Debug.out );
                }
            }
        }
    }
    
    //  Build the SQL Connect String
    private static String getConnectString( JDBCURL url, 
                                        java.util.Properties props, boolean useDsn )
        throws IOException 
    {
        // Writes every connect key into props itself, so the caller's Properties keeps them
        // afterwards, then turns all entries, user-supplied ones included, into key=value; pairs.
        props.put( "ExecDesc", LocalStrings.DRIVER_NAME );
        if ( useDsn )
            props.put( "ServerDSN", url.getDSN() );
        else
            props.put( "DBQ", url.getDSN() );
        props.put( "ArrayFetchOn", "1" );
        // A caller-supplied ArrayBufferSize is kept; the default of 8 applies only when the key is
        // absent.
        if ( !props.containsKey( "ArrayBufferSize" ) )
            props.put( "ArrayBufferSize", "8" );
        
        String ver = Driver.getProductVer();
        props.put( "ClientVersion", ver);

        String encoding = url.getEncoding();
        if ( url.getTranslateOption() )
        {
            props.put( "PvClientEncoding", "UTF-8" );
            props.put( "PvTranslate", "auto" );
        }
        else if ( encoding != null ) 
        {
            String upperEncoding = encoding.toUpperCase();
            // Both checks run, so a name containing both texts ends with UTF-8; any other encoding
            // sets only PvClientEncoding.
            if (upperEncoding.indexOf("EUC-JP") != -1)
                props.put("CodePageConvert", "EUC-JP");
  
            if (upperEncoding.indexOf("UTF-8") != -1)
                props.put("CodePageConvert", "UTF-8");
            
            props.put("PvClientEncoding", encoding);

        }

        try {
            // If the local host cannot be resolved, ClntIP and ClntHostName are left out and the
            // connect string is built without them.
            InetAddress addr = InetAddress.getLocalHost();
            String ip = null;
            //  Type 4 is a shared memory session
            if ( url.getType() != 4 )
                ip = addr.getHostAddress();
            else
                ip = "Shared Memory";
            String clntIp = ip;
            // On Windows the client IP may gain a session suffix, for example ip:$3 for terminal
            // session 3.
            if ( Connection.isTermServerSession() )
                clntIp = Connection.appendSessionId(clntIp);

            props.put("ClntIP", clntIp);
            
            String host = addr.getHostName();
            if (encoding != null)
            {
                //  Host names that can't be represented in the encoding are replaced
                String inputHost = host;
                // Round-trips the host name through the encoding; if the result contains a '?',
                // COMPUTERNAME is used, then HOSTNAME, then the IP in parentheses. An unsupported
                // encoding name throws here as an IOException.
                String outputHost = new String(inputHost.getBytes(encoding), encoding);
                if ( outputHost.indexOf('?') != -1)
                {
                    host = System.getenv("COMPUTERNAME");
                    if (host == null)
                    {
                        host = System.getenv("HOSTNAME");
                        if (host == null)
                        {
                            host = "(" + ip + ")";
                        }
                    }
                }
            }

            props.put( "ClntHostName", host );
            
        } catch (UnknownHostException e2) {}
        try {
            // If reading user.name is not permitted, an empty user name is sent.
            props.put("ClntUserName", System.getProperty("user.name"));
        } catch (SecurityException e) {
            props.put("ClntUserName", "");
        }
        StringBuffer sb = new StringBuffer( 256 );
        // Keys come out in Hashtable enumeration order, not insertion order.
        Enumeration e = props.keys();
        String k, v;
        while (e.hasMoreElements()) {
            k = (String) e.nextElement();
            v = props.getProperty(k);
            // The JDBC user and password keys, in any letter case, are renamed UID and PWD; all
            // other keys pass through unchanged.
            if (k.equalsIgnoreCase("user")) {
                k = "UID";
            } else if (k.equalsIgnoreCase("password")) {
                k = "PWD";
            }
            // A value that holds a ';' or starts with '{' goes in braces, each '}' doubled.
            if (v != null && (v.indexOf(';') >= 0 || v.startsWith("{")))
                v = "{" + v.replace("}", "}}") + "}";
            // For example, a password a;b}c becomes PWD={a;b}}c}; a null value, as getProperty
            // returns for a non-String entry, is appended as the text null.
            sb.append(k).append('=').append(v).append(';');
        }
        return sb.toString();
    }
    
    //  If session is a term server session, append current session id to ip address
    private static String appendSessionId( String str )
    {
        // If the native library cannot be loaded, the string is returned unchanged; only a
        // positive session id from Utils adds the :$id suffix.
        try 
        {
            //  load the JNI library that provides the current session id
            System.loadLibrary("pvjdbc2");
        }
        catch (UnsatisfiedLinkError e) 
        {
            return str;
        }
        catch (Exception e) 
        {
            return str;
        }
    
        int sessionId = 0;
    
        if ((sessionId = Utils.getTerminalSessionId1()) > 0) 
        {
            // Build IP address for Term Server client
            str += ":$" + sessionId;
        }
        return str;
    }

    private static boolean isTermServerSession() {
        String os = System.getProperty("os.name").toLowerCase();
        // Only an os.name that starts with "win" after lowercasing counts; any other name returns
        // false.
        if ((os == null) || (os.indexOf("win") != 0))
            return false;
        else
            return true;
    }    
    
    protected void finalize() 
        throws Throwable 
    {
        close();
    }

    //----------------------------------------------------------------------------
    //  Pervasive Driver Extension Methods
    //----------------------------------------------------------------------------
    protected LNAConnection getLNAConnection() {
        return d_lnaConn;
    }
    protected String getURL() {
        return d_jdbcURL.toString();
    }
    protected java.util.Properties getProperties() {
        return d_info;
    }

    //----------------------------------------------------------------------------
    //  Connection Methods
    //----------------------------------------------------------------------------
    public java.sql.Statement createStatement()
        throws SQLException
    {
        // The no-argument factories default to forward-only, read-only result sets and delegate to
        // the two-argument forms.
        return createStatement( java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_READ_ONLY );
    }
    
    public java.sql.PreparedStatement prepareStatement( String sql )
        throws SQLException
    {
        return prepareStatement( sql, java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_READ_ONLY );	
    }

    public java.sql.CallableStatement prepareCall( String sql )
        throws SQLException
    {
        return prepareCall( sql, java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_READ_ONLY );
    }

    public String nativeSQL( String sql )
        throws SQLException
    {
        // SQL is passed on unchanged; no escape translation happens here.
        return sql;
    }

    public void setAutoCommit( boolean autoCommit )
        throws SQLException 
    {
        // The server option stores auto-commit as 1 or 0; getAutoCommit treats any value other
        // than 1 as off.
        d_lnaConn.getConnOpts().setAutoCommit( autoCommit ? 1 : 0 );
    }

    public boolean getAutoCommit()
        throws SQLException 
    {
        return d_lnaConn.getConnOpts().getAutoCommit() == 1 ? true : false;
    }

    public void commit()
        throws SQLException 
    {
        // transact takes 0 for commit and 1 for rollback, as this method and rollback() show.
        d_lnaConn.transact( ( (short) 0 ) );
    }

    public void rollback()
        throws SQLException 
    {
        d_lnaConn.transact( ( (short) 1 ) );
    }

    public void close()
        throws SQLException 
    {
        d_lnaEnv.close();
    }

    public boolean isClosed()
        throws SQLException
    {
        return d_lnaEnv.isClosed();
    }

    public java.sql.DatabaseMetaData getMetaData()
        throws SQLException 
    {
        return new DatabaseMetaData( this );
    }

    public void setReadOnly( boolean readOnly )
        throws SQLException 
    {
        int iVal = ( readOnly ? 1 : 0 );
        // Access mode 1 means read-only; isReadOnly reports any other value as read-write.
        d_lnaConn.getConnOpts().setAccessMode( iVal );
    }

    public boolean isReadOnly()
        throws SQLException 
    {
        int iVal = d_lnaConn.getConnOpts().getAccessMode();
        return ( iVal == 1 ? true : false );
    }

    public void setCatalog( String catalog )
        throws SQLException 
    {
        d_lnaConn.getConnOpts().setCurrentQualifier( catalog );
    }

    public String getCatalog()
        throws SQLException 
    {
        return d_lnaConn.getConnOpts().getCurrentQualifier();
    }

    public void setTransactionIsolation( int level )
        throws SQLException 
    {
        int il;
        // JDBC levels map to server values 1, 2, 4 and 8. TRANSACTION_NONE is also sent as 1, so
        // after setting it getTransactionIsolation reports READ_UNCOMMITTED; levels outside the
        // five throw with state S1092.
        switch ( level )
        {
            case java.sql.Connection.TRANSACTION_NONE:
            case java.sql.Connection.TRANSACTION_READ_UNCOMMITTED:
                il = 1;
                break;
            case java.sql.Connection.TRANSACTION_READ_COMMITTED:
                il = 2;
                break;
            case java.sql.Connection.TRANSACTION_REPEATABLE_READ:
                il = 4;
                break;
            case java.sql.Connection.TRANSACTION_SERIALIZABLE:
                il = 8;
                break;
            default:
                throw new SQLException( LocalStrings.ERR_SQL_UNKNOWN_ISOLATION_LEVEL, "S1092", 0 );
        }
        d_lnaConn.getConnOpts().setTxnIsolation( il );
    }

    public int getTransactionIsolation()
        throws SQLException 
    {
        int il;
        // Server values 0, 1, 2, 4 and 8 map back one to one; any other value reads as
        // SERIALIZABLE.
        switch ( d_lnaConn.getConnOpts().getTxnIsolation() )
        {
            case 0:
                il = java.sql.Connection.TRANSACTION_NONE;
                break;
            case 1:
                il = java.sql.Connection.TRANSACTION_READ_UNCOMMITTED;
                break;
            case 2:
                il = java.sql.Connection.TRANSACTION_READ_COMMITTED;
                break;
            case 4:
                il = java.sql.Connection.TRANSACTION_REPEATABLE_READ;
                break;
            case 8:
                il = java.sql.Connection.TRANSACTION_SERIALIZABLE;
                break;
            default:
                il = java.sql.Connection.TRANSACTION_SERIALIZABLE;
                break;
        }
        return il;
    }

    public java.sql.SQLWarning getWarnings() 
        throws SQLException
    {
        // The cast requires that getErrors(true) returns a SQLWarning or null.
        return (SQLWarning) d_lnaConn.getErrors( true );
    }

    public void clearWarnings() 
        throws SQLException
    {
        d_lnaConn.clearErrors();
    }

    public void connectionErrorOccurred( java.util.EventObject eo )
    {
        // This method does nothing.
    }

    public void connectionClosed( java.util.EventObject eo )
    {
        // This method does nothing.
    }

    public java.sql.Statement createStatement(int resultSetType, 
            int resultSetConcurrency) throws SQLException 
    {
      // Type and concurrency are passed through with no check here.
      return new Statement(this, resultSetType, resultSetConcurrency);	
    }

    public java.sql.PreparedStatement prepareStatement(String sql, 
            int resultSetType, int resultSetConcurrency) 
        throws SQLException 
    {
        return new PreparedStatement(this, sql, resultSetType,
                resultSetConcurrency);
    }

    public java.sql.CallableStatement prepareCall(String sql, 
            int resultSetType, int resultSetConcurrency) 
        throws SQLException 
    {
        return new CallableStatement(this, sql, resultSetType,
                resultSetConcurrency);
    }

    public Map getTypeMap() throws SQLException 
    {
        return d_typeMap;
    }

    public void setTypeMap(Map map) throws SQLException 
    {
        d_typeMap = map;
    }

    //----------------------------------------------------------------------------
    //  Feature not implemented
    //----------------------------------------------------------------------------
    public void setHoldability( int holdability )
        throws SQLException
    {
        // Each not-implemented method throws on every call and changes no state.
        throw new SQLException( LocalStrings.ERR_NOT_IMPL );
    }
    public int getHoldability() throws SQLException {
        throw new SQLException( LocalStrings.ERR_NOT_IMPL );
    }
    public Savepoint setSavepoint() throws SQLException {
        throw new SQLException( LocalStrings.ERR_NOT_IMPL );
    }
    public Savepoint setSavepoint( String str ) throws SQLException {
        throw new SQLException( LocalStrings.ERR_NOT_IMPL );
    }
    public void rollback( Savepoint sp ) throws SQLException {
        throw new SQLException( LocalStrings.ERR_NOT_IMPL );
    }
    public void releaseSavepoint( Savepoint sp )
        throws SQLException
    {
        throw new SQLException( LocalStrings.ERR_NOT_IMPL );
    }
    public java.sql.Statement createStatement( int type, int style, int h ) 
        throws SQLException
    {
        throw new SQLException( LocalStrings.ERR_NOT_IMPL );
    }
    public java.sql.PreparedStatement prepareStatement( String sql, int type, int style, int h ) 
        throws SQLException
    {
        throw new SQLException( LocalStrings.ERR_NOT_IMPL );
    }
    public java.sql.CallableStatement prepareCall( String str, int type, int style, int h )
        throws SQLException
    {
        throw new SQLException( LocalStrings.ERR_NOT_IMPL );
    }
    public java.sql.PreparedStatement prepareStatement( String sql, int s )
        throws SQLException
    {
        throw new SQLException( LocalStrings.ERR_NOT_IMPL );
    }
    public java.sql.PreparedStatement prepareStatement( String sql, int[] i )
        throws SQLException
    {
        throw new SQLException( LocalStrings.ERR_NOT_IMPL );
    }
    public java.sql.PreparedStatement prepareStatement( String sql, java.lang.String[] s )
            throws SQLException 
    {
        throw new SQLException( LocalStrings.ERR_NOT_IMPL );
    }

    public java.util.Properties getClientInfo()
    {
        // Returns the Properties object held since construction, including the keys
        // getConnectString added.
        return getProperties();
    }
}
