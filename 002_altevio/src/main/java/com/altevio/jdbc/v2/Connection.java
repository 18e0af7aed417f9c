package com.altevio.jdbc.v2;

import com.altevio.jdbc.common.Debug;
import com.altevio.jdbc.common.JDBCURL;
import com.altevio.jdbc.common.LocalStrings;
import com.altevio.jdbc.common.Utils;
import com.altevio.jdbc.lna.IPXSession;
import com.altevio.jdbc.lna.LNAConnection;
import com.altevio.jdbc.lna.LNAConstants;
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
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.NClob;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Struct;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Map;
import java.util.Properties;

/**
 * JDBC <code>Connection</code> interface implementation.
 */
public class Connection implements java.sql.Connection, PervasiveConnectionListener {

    /*
     * Instance variables.
     */
    private LNAEnvironment d_lnaEnv;
    /**
     * Stays null if the constructor fails before connect returns. Every transaction and option
     * method reads through it.
     */
    private LNAConnection d_lnaConn;
    private Map d_typeMap;
    private JDBCURL d_jdbcURL;
    private Properties d_info;

    /**
     * Construct a connection from a connection URL.
     *
     * @param url
     *            <code>JDBCURL</code> object containing the URL.
     * @param info
     *            <code>Properties</code> containing
     *            the connection properties.
     * @throws SQLException
     *             for any errors encountered during initialization.
     */
    Connection(JDBCURL url, Properties info) throws SQLException {

        // Trace output is enabled only when bit 1 of the URL debug level is set. Every session
        // type except LNATunnelSession receives this flag.
        boolean enableTrace;

        // Enable debug stream if the debug flag is set.
        if ((url.getDebugLevel() & 1) != 0) {
            Debug.setDebugStream(url.getDebugFile());
            enableTrace = true;
        } else {
            enableTrace = false;
        }

        d_jdbcURL = url;
        d_info = info;

        // Create an LNASession object and open an LNA Session using the type
        // of the url to instantiate the proper subclass of LNASession.
        LNASession session = null;

        // Each URL type selects one session class: 1 LNASocketSession, 2 LNATunnelSession, 3
        // LNASocketSessionST, 4 SharedMemorySession, 5 IPXSession. Any other value fails here with
        // ERR_BAD_URL, even if Driver accepted the URL because its type was nonzero.
        switch (url.getType()) {
        case JDBCURL.URL_TYPE_SOCKET:
            session = new LNASocketSession(url, this, enableTrace);
            break;

        case JDBCURL.URL_TYPE_TUNNEL:
            session = new LNATunnelSession(url);
            break;

        case JDBCURL.URL_TYPE_SOCKET_ST:
            session = new LNASocketSessionST(url, this, enableTrace);
            break;

        case JDBCURL.URL_TYPE_SHM_SOCKET:
            session = new SharedMemorySession(url, this, enableTrace);
            break;

        case JDBCURL.URL_TYPE_IPX_SOCKET:
            session = new IPXSession(url, this, enableTrace);
            break;

        default:
            throw new SQLException(LocalStrings.ERR_BAD_URL);
        }

        // The session must be opened and handshaken before the LNAEnvironment wraps it. An
        // IOException from this block, or a native library of the shm/ipx sockets that cannot be
        // loaded, is turned into an SQLException below; other exceptions pass through unchanged.
        boolean connected = false;
        try {
            session.open();

            session.handshake(null);

            String addressList = "0.0.0.0";
            if (session instanceof LNASocketSession) {
                addressList = ((LNASocketSession) session).getSockName();
            }

            // Create lnaEnv object that represents an LNA Environment.
            d_lnaEnv = new LNAEnvironment(session);

            // With the translate option, the environment uses UTF-8 during the connect, matching
            // the PvClientEncoding of UTF-8 sent in the connect string.
            if (url.getTranslateOption()) {
                d_lnaEnv.setEncoding("UTF-8");
            } else {
                d_lnaEnv.setEncoding(url.getEncoding());
            }

            // The first attempt names the database with DBQ. Any exception triggers one retry with
            // ServerDSN, and an exception from the retry propagates. getConnectString writes into
            // info, so the retry string still carries the DBQ entry from the first attempt
            // alongside ServerDSN.
            try {
                String connectStr = getConnectString(url, info, false,
                        addressList);
                d_lnaConn = d_lnaEnv.connect(connectStr);
            } catch (Exception e) {
                String connectStr = getConnectString(url, info, true,
                        addressList);
                d_lnaConn = d_lnaEnv.connect(connectStr);
            }

            // This must follow connect, because the server encoding is only known from the
            // established connection.
            if (url.getTranslateOption()) {
                d_lnaEnv.setEncoding(d_lnaConn.getServerEncoding());
                d_lnaConn.setAutoTranslate();
            }
            connected = true;

        } catch (IOException | LinkageError e) {
            // The stack trace is written only when a debug stream exists. The SQLException keeps
            // just the text of the IOException.
            if (Debug.out != null) {
                e.printStackTrace(Debug.out);
            }
            throw new SQLException(e.toString());
        } finally {
            if (!connected) {
                // The session itself is closed: LNAEnvironment.close would loop on the child
                // LNAConnection that a refused connect leaves with handle 0.
                try {
                    session.close();
                } catch (Exception ignored) {
                    // Keep the original failure.
                }
            }
        }
    }

    /**
     * Construct the connect string to send to establish a database connection.
     *
     * @param url
     *            <code>JDBCURL</code> object containing the URL.
     * @param info
     *            <code>Properties</code> containing the connection properties.
     * @param useServerDSN
     *            <code>True</code> to use the ServerDSN option instead of DBQ.
     * @param addressList
     *            The local socket address, or "0.0.0.0" if none is known.
     * @return Connect string.
     * @throws IOException
     *             if any I/O errors occur.
     */
    private static String getConnectString(JDBCURL url, Properties info,
            boolean useServerDSN, String addressList) throws IOException {
        // These entries are written into the caller's Properties object. They stay visible through
        // getProperties and getClientInfo after the connection is made. info must not be null,
        // because put is called on it unconditionally.
        info.put("ExecDesc", LocalStrings.DRIVER_NAME);
        if (useServerDSN) {
            info.put("ServerDSN", url.getDSN());
        } else {
            info.put("DBQ", url.getDSN());
        }
        info.put("ArrayFetchOn", "1");

        // A caller-supplied ArrayBufferSize is kept. The other driver entries here overwrite any
        // caller value with the same key.
        if (!info.containsKey("ArrayBufferSize")) {
            info.put("ArrayBufferSize", "8");
        }

        // Client version sent to the server
        Driver.getMajVer();
        info.put("ClientVersion", Driver.getProductVer());

        // Translation options for the java client
        String encoding = url.getEncoding();

        if (url.getTranslateOption()) {

            // Use explicit (translatable) mode with UTF-8 encoding
            info.put("PvClientEncoding", "UTF-8");
            info.put("PvTranslate", "auto");

        } else if (encoding != null) {
            // The match is case-insensitive and by substring. If a name contained both EUC-JP and
            // UTF-8, the later check wins and CodePageConvert is UTF-8. Any other encoding still
            // sets PvClientEncoding but sends no CodePageConvert.
            String upperEncoding = encoding.toUpperCase();
            if (upperEncoding.indexOf("EUC-JP") != -1) {
                info.put("CodePageConvert", "EUC-JP");
            }
            if (upperEncoding.indexOf("UTF-8") != -1) {
                info.put("CodePageConvert", "UTF-8");
            }
            // Use client encoding
            info.put("PvClientEncoding", encoding);
        }

        // Set client info
        try {
            // If the local host cannot be resolved, the catch below skips ClntIP, AddressList and
            // ClntHostName together, so the connect string omits all three.
            InetAddress ipAddrObj = InetAddress.getLocalHost();
            String ipAddrStr = addressList;
            boolean isShMem = (url.getType() == JDBCURL.URL_TYPE_SHM_SOCKET);
            String clntIP = "";
            if (ipAddrStr.equals("0.0.0.0")) {
                if (!isShMem) {
                    ipAddrStr = ipAddrObj.getHostAddress();
                } else {
                    ipAddrStr = "Shared Memory";
                }
            }

            // Supply the desktop session ID for engines running in terminal
            // services.
            if (isJNILoaded()) {
                if (isTermServerSession()) {
                    ipAddrStr = appendSessionId(ipAddrStr);
                }
                // Supply address list to packet.
                clntIP = Utils.getMyAddressString1();
            }

            info.put("ClntIP", ipAddrStr);
            info.put("AddressList", clntIP);

            // Set client host name
            String hostName = ipAddrObj.getHostName();

            // If a named conversion fails find an alternate host name
            if (encoding != null) {
                // The round trip turns characters the encoding cannot represent into '?', which
                // starts the fallbacks. A host name that already contains '?' takes the same path.
                // An unsupported encoding name throws UnsupportedEncodingException, an IOException
                // that is not caught here and leaves this method.
                String str = new String(hostName.getBytes(encoding), encoding);
                if (str.indexOf('?') != -1) {
                    hostName = System.getenv("COMPUTERNAME");
                    if (hostName == null) {
                        hostName = System.getenv("HOSTNAME");
                        // The fallback order is COMPUTERNAME, then HOSTNAME, then the client
                        // address in parentheses. For example, a shared-memory connection with no
                        // session ID yields "(Shared Memory)".
                        if (hostName == null) {
                            hostName = "(" + ipAddrStr + ")";
                        }
                    }
                }
            }

            info.put("ClntHostName", hostName);
        } catch (UnknownHostException e) {
            // Do nothing
        }

        // A SecurityException sends an empty ClntUserName instead of failing the connect.
        try {
            // user.name property may not be accessible
            info.put("ClntUserName", System.getProperty("user.name"));
        } catch (SecurityException e) {
            info.put("ClntUserName", "");
        }

        // Build the connect string of the form:
        // "UID=XXXXX;PWD=XXXXX;...;"
        StringBuffer buf = new StringBuffer(256);

        String key, value;
        Enumeration e = info.keys();
        // Pairs follow the Properties enumeration order, not insertion order. For example, user "x"
        // and password "y" become "UID=x;" and "PWD=y;", and every pair ends in ';'. A value that
        // holds a ';' or starts with '{' is put in braces with each '}' doubled: "a;b" is "{a;b}".
        while (e.hasMoreElements()) {
            key = (String) e.nextElement();
            value = info.getProperty(key);

            // Map the user and password properties to the UID and PWD keys.
            if (key.equalsIgnoreCase("user")) {
                key = "UID";
            } else if (key.equalsIgnoreCase("password")) {
                key = "PWD";
            }
            if (value != null && (value.indexOf(';') >= 0 || value.startsWith("{")))
                value = "{" + value.replace("}", "}}") + "}";
            buf.append(key).append('=').append(value).append(';');
        }

        return buf.toString();
    }

    /**
     * Checks whether the native JNI library can be loaded.
     *
     * @return TRUE if the native JNI module was able to load otherwise FALSE.
     */
    private static boolean isJNILoaded() {
        // An UnsatisfiedLinkError or any Exception while loading counts as not loaded. Other
        // errors propagate.
        try {
            JDBCURL.loadJNI();
            return true;
        } catch (UnsatisfiedLinkError ule) {
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * This method appends the terminal session id to the client IP.
     * @param clntIP The client IP address.
     *
     * @return Returns a formatted client IP with the session id.
     */
    private static String appendSessionId(String clntIP) {
        // Supply the desktop session ID for engines running in terminal
        // services.
        int termSessionId = 0;;
        // Only a positive ID is appended, as ":$" followed by the ID. For example, "Shared Memory"
        // with ID 2 becomes "Shared Memory:$2". Zero or a negative ID leaves the address
        // unchanged.
        if ((termSessionId = Utils.getTerminalSessionId1()) > 0) {
            clntIP += ":$" + termSessionId;
        }
        return clntIP;
    }

    /**
     * This method returns whether the current OS is windows.
     * @return Returns TRUE if running on a windows system otherwise FALSE.
     */
    private static boolean isTermServerSession() {
        //Get the OS.
        String os = System.getProperty("os.name").toLowerCase();
        // True for any os.name that, lowercased, begins with "win". Whether a terminal session ID
        // exists is decided later in appendSessionId.
        if( (os != null) && (os.indexOf("win") == 0) ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Finalize method.  Closes the connection.
     * @throws Throwable
     */
    protected void finalize() throws Throwable {
        // If the constructor threw before d_lnaEnv was created, close throws NullPointerException
        // here, which the JVM ignores during finalization.
        close();
    }

    /**
     * Get the lnaConnection object which represents an LNA Connection.
     *
     * @return <code>lnaConnection</code> object which represents an
     *         <code>LNAConnection</code>.
     */
    protected LNAConnection getLNAConnection() {
        return d_lnaConn;
    }

    /**
     * Get the URL used to establish this connection.
     *
     * @return <code>String</code> containing the URL.
     */
    protected String getURL() {
        return d_jdbcURL.toString();
    }

    /**
     * Get the properties used to establish this connection.
     *
     * @return <code>Properties</code> containing the connection properties.
     */
    protected Properties getProperties() {
        return d_info;
    }

    /*
     * Methods implementing the JDBC <code>Connection</code> interface.
     */

    /**
     * Create a JDBC <code>Statement</code>.
     *
     * @return <code>Statement</code> object.
     * @throws SQLException
     *             for any errors encountered during creation.
     */
    public java.sql.Statement createStatement() throws SQLException {
        // Default statements are forward-only and read-only, like the prepareStatement and
        // prepareCall defaults.
        return createStatement(java.sql.ResultSet.TYPE_FORWARD_ONLY,
                java.sql.ResultSet.CONCUR_READ_ONLY);
    }

    /**
     * Create a JDBC <code>PreparedStatement</code> from an SQL statement
     * string.
     *
     * @param sql
     *            <code>String</code> containing the SQL statement.
     * @return <code>PreparedStatement</code> object.
     * @throws SQLException
     *             for any errors encountered during creation.
     */
    public java.sql.PreparedStatement prepareStatement(String sql)
            throws SQLException {
        return prepareStatement(sql, java.sql.ResultSet.TYPE_FORWARD_ONLY,
                java.sql.ResultSet.CONCUR_READ_ONLY);
    }

    /**
     * Create a JDBC <code>CallableStatement</code> from an SQL statement
     * string.
     *
     * @param sql
     *            <code>String</code> containing the SQL statement.
     * @return <code>CallableStatement</code> object.
     * @throws SQLException
     *             for any errors encountered during creation.
     */
    public java.sql.CallableStatement prepareCall(String sql)
            throws SQLException {

        return prepareCall(sql, java.sql.ResultSet.TYPE_FORWARD_ONLY,
                java.sql.ResultSet.CONCUR_READ_ONLY);
    }

    /**
     * Convert an SQL statement into platform-native SQL grammar.
     *
     * @param sql
     *            <code>String</code> containing the SQL statement.
     * @return SQL converted into platform-native SQL grammar.
     * @throws SQLException
     *             for any errors encountered during creation.
     */
    public String nativeSQL(String sql) throws SQLException {
        return sql;
    }

    /**
     * Set the update mode to auto-commit or manual-commit.
     *
     * @param autoCommit
     *            <code>boolean</code> to set auto-commit mode.
     * @throws SQLException
     *             for any errors encountered setting the auto-commit mode.
     */
    public void setAutoCommit(boolean autoCommit) throws SQLException {
        // Auto-commit is stored as 1 or 0. getAutoCommit treats only exactly 1 as on.
        d_lnaConn.getConnOpts().setAutoCommit(autoCommit ? 1 : 0);
    }

    /**
     * Get whether the connection is currently in auto-commit mode.
     *
     * @return <code>true</code> if the connection is currently in auto-commit
     *         mode.
     * @throws SQLException
     *             for any errors encountered determining auto-commit mode.
     */
    public boolean getAutoCommit() throws SQLException {
        return (d_lnaConn.getConnOpts().getAutoCommit() == 1);
    }

    /**
     * Commit a transaction.
     *
     * @throws SQLException
     *             for any errors encountered during committing.
     */
    public void commit() throws SQLException {
        // Commit and rollback share transact and differ only in the code passed: SQL_COMMIT here,
        // SQL_ROLLBACK in rollback.
        d_lnaConn.transact(LNAConstants.SQL_COMMIT);
    }

    /**
     * Rollback a transaction.
     *
     * @throws SQLException
     *             for any errors encountered during rollback.
     */
    public void rollback() throws SQLException {
        d_lnaConn.transact(LNAConstants.SQL_ROLLBACK);
    }

    /**
     * Close a <code>Connection</code> object.
     *
     * @throws SQLException
     *             for any errors encountered during closing.
     */
    public void close() throws SQLException {
        // This closes the whole LNAEnvironment created for this connection, not only the
        // LNAConnection. isClosed reports the environment's state.
        d_lnaEnv.close();
    }

    /**
     * Get whether a <code>Connection</code> object is closed.
     *
     * @return <code>true</code> if the connection is closed.
     * @throws SQLException
     *             for any errors encountered during checking.
     */
    public boolean isClosed() throws SQLException {
        return d_lnaEnv.isClosed();
    }

    /**
     * Create a <code>DataBaseMetaData</code> object.
     *
     * @return <code>DatabaseMetaData</code> object.
     * @throws SQLException
     *             for any errors encountered during creation.
     */
    public java.sql.DatabaseMetaData getMetaData() throws SQLException {
        // A new metadata object is created on each call.
        return new DatabaseMetaData(this);
    }

    /**
     * Set whether a <code>Connection</code> object is read-only.
     *
     * @param readOnly
     *            <code>true</code> to set a read-only connection.
     * @throws SQLException
     *             for any errors encountered during setting.
     */
    public void setReadOnly(boolean readOnly) throws SQLException {
        // Read-only is stored as access mode 1. Any other stored mode reads back as writable.
        d_lnaConn.getConnOpts().setAccessMode(readOnly ? 1 : 0);
    }

    /**
     * Get whether a <code>Connection</code> object is read-only.
     *
     * @return <code>true</code> if the connection is read-only.
     * @throws SQLException
     *             for any errors encountered during getting.
     */
    public boolean isReadOnly() throws SQLException {
        return d_lnaConn.getConnOpts().getAccessMode() == 1;
    }

    /**
     * Set the database catalog in use for the <code>Connection</code> object.
     *
     * @param catalogName
     *            <code>String</code> containing the catalog name.
     * @throws SQLException
     *             for any errors encountered during setting.
     */
    public void setCatalog(String catalogName) throws SQLException {
        d_lnaConn.getConnOpts().setCurrentQualifier(catalogName);
    }

    /**
     * Get the database catalog in use for the <code>Connection</code> object.
     *
     * @return <code>String</code> containing the catalog name.
     * @throws SQLException
     *             for any errors encountered during getting.
     */
    public String getCatalog() throws SQLException {
        return d_lnaConn.getConnOpts().getCurrentQualifier();
    }

    /**
     * Set the transaction isolation level to a new value.
     *
     * @param level
     *            Transaction isolation level.
     * @throws SQLException
     *             for any errors encountered during setting
     */
    public void setTransactionIsolation(int level) throws SQLException {
        int pervLevel;

        // TRANSACTION_NONE and TRANSACTION_READ_UNCOMMITTED both map to 1, so setting NONE reads
        // back as READ_UNCOMMITTED.
        switch (level) {
        case TRANSACTION_NONE:
        case TRANSACTION_READ_UNCOMMITTED:
            pervLevel = 1;
            break;

        case TRANSACTION_READ_COMMITTED:
            pervLevel = 2;
            break;

        case TRANSACTION_REPEATABLE_READ:
            pervLevel = 4;
            break;

        case TRANSACTION_SERIALIZABLE:
            pervLevel = 8;
            break;

        default:
            throw new SQLException(
                    LocalStrings.ERR_SQL_UNKNOWN_ISOLATION_LEVEL, "S1092", 0);
        }

        d_lnaConn.getConnOpts().setTxnIsolation(pervLevel);
    }

    /**
     * Get the current transaction isolation level.
     *
     * @return The current transaction isolation level.
     * @throws SQLException
     *             for any errors encountered during getting.
     */
    public int getTransactionIsolation() throws SQLException {
        int level;

        // Stored values 0, 1, 2 and 4 map back explicitly. Every other value, including 8 from
        // SERIALIZABLE, reports SERIALIZABLE.
        switch (d_lnaConn.getConnOpts().getTxnIsolation()) {
        case 0:
            level = TRANSACTION_NONE;
            break;

        case 1:
            level = TRANSACTION_READ_UNCOMMITTED;
            break;

        case 2:
            level = TRANSACTION_READ_COMMITTED;
            break;

        case 4:
            level = TRANSACTION_REPEATABLE_READ;
            break;

        default:
            level = TRANSACTION_SERIALIZABLE;
            break;
        }

        return level;
    }

    /**
     * Get the first warning reported for calls on this
     * <code>Connection</code>. Subsequent warnings will be chained to
     * this.
     *
     * @return <code>SQLWarning</code> - First warning or null if no warnings.
     * @throws SQLException
     *             for any errors encountered during retrieval.
     */
    public SQLWarning getWarnings() throws SQLException {
        // The cast requires getErrors to return a SQLWarning or null.
        return (SQLWarning) d_lnaConn.getErrors(true);
    }

    /**
     * Clear all warnings reported for this <code>Connection</code> object.
     * After calling this all references to warnings are released.
     *
     * @throws SQLException
     *             for any errors encountered during clearing.
     */
    public void clearWarnings() throws SQLException {
        d_lnaConn.clearErrors();
    }

    /**
     * Called when a pooled Connection encounters an error during a database
     * operation.
     *
     * @param event
     *            <code>EventObject</code> detailing the error.
     */
    public void connectionErrorOccurred(EventObject event) {
        // Do nothing.
    }

    /**
     * Called when a pooled connection is logically closed.
     *
     * @param event
     *            <code>EventObject</code> closing the connection.
     */
    public void connectionClosed(EventObject event) {
        // Do nothing.
    }

    // JDBC 2.0

    /**
     * Create a <code>Statement</code> with the given scroll type and
     * concurrency properties.
     *
     * @param type
     *            <code>ResultSet</code> type.
     * @param concurrency
     *            <code>ResultSet</code> concurrency.
     * @return <code>Statement</code>.
     * @throws SQLException
     *             for any errors encountered during creation.
     */
    public java.sql.Statement createStatement(int type, int concurrency)
            throws SQLException {

        return new com.altevio.jdbc.v2.Statement(this, type, concurrency);
    }

    /**
     * Create a <code>PreparedStatement</code> for the given SQL statement
     * with the given scroll type and concurrency properties.
     *
     * @param sql
     *            <code>String</code> containing the SQL statement.
     * @param type
     *            <code>ResultSet</code> type.
     * @param concurrency
     *            <code>ResultSet</code> concurrency.
     * @return <code>PreparedStatement</code> object.
     * @throws SQLException
     *             for any errors encountered during creation.
     */
    public java.sql.PreparedStatement prepareStatement(String sql, int type,
            int concurrency) throws SQLException {

        return new com.altevio.jdbc.v2.PreparedStatement(this, sql, type,
                concurrency);
    }

    /**
     * Create a <code>CallableStatement</code> for the given SQL statement
     * with the given scroll type and concurrency properties.
     *
     * @param sql
     *            <code>String</code> containing the SQL statement.
     * @param type
     *            <code>ResultSet</code> type.
     * @param concurrency
     *            <code>ResultSet</code> concurrency.
     * @return <code>CallableStatement</code> object.
     * @throws SQLException
     *             for any errors encountered during creation.
     */
    public java.sql.CallableStatement prepareCall(String sql, int type,
            int concurrency) throws SQLException {

        return new com.altevio.jdbc.v2.CallableStatement(this, sql, type,
                concurrency);
    }

    /**
     * Get the type mappings defined.
     *
     * @return A map of the type mappings.
     */
    public Map getTypeMap() throws SQLException {
        // Null until setTypeMap is called. The map passed there is kept by reference.
        return d_typeMap;
    }

    /**
     * Define a type map.
     *
     * @param map
     *            A map of the type mappings to use.
     */
    public void setTypeMap(Map map) throws SQLException {
        d_typeMap = map;
    }

    // JDBC 3.0

    /**
     * Set the result set holdability to the value.
     *
     * @param holdability
     *            <code>ResultSet</code> holdability setting.
     */
    public void setHoldability(int holdability) throws SQLException {
        // Only CLOSE_CURSORS_AT_COMMIT is rejected. Any other value is accepted but nothing is
        // stored, and getHoldability always reports HOLD_CURSORS_OVER_COMMIT.
        if (holdability == java.sql.ResultSet.CLOSE_CURSORS_AT_COMMIT) {
            throw new SQLFeatureNotSupportedException();
        }
    }

    /**
     * Get the result set holdability setting.
     *
     * @return The <code>ResultSet</code> holdability setting.
     */
    public int getHoldability() throws SQLException {
        return java.sql.ResultSet.HOLD_CURSORS_OVER_COMMIT;
    }

    /**
     * Create an unnamed <code>Savepoint</code>.
     *
     * @return <code>Savepoint</code> object.
     */
    public Savepoint setSavepoint() throws SQLException {
        throw new SQLException(LocalStrings.ERR_NOT_IMPL);
    }

    /**
     * Create a named <code>Savepoint</code>.
     *
     * @param name
     *            <code>String</code> containing the savepoint name.
     * @return <code>Savepoint</code> object.
     */
    public Savepoint setSavepoint(String name) throws SQLException {
        throw new SQLException(LocalStrings.ERR_NOT_IMPL);
    }

    /**
     * Undo all changes made after the given <code>Savepoint</code> object was
     * set.
     *
     * @param savepoint
     *            <code>Savepoint</code> object.
     */
    public void rollback(Savepoint savepoint) throws SQLException {
        throw new SQLException(LocalStrings.ERR_NOT_IMPL);
    }

    /**
     * Remove the given <code>Savepoint</code> database object.
     *
     * @param savepoint
     *            <code>Savepoint</code> object.
     */
    public void releaseSavepoint(Savepoint savepoint) throws SQLException {
        throw new SQLException(LocalStrings.ERR_NOT_IMPL);
    }

    /**
     * Create a <code>Statement</code> with the given scroll type, concurrency,
     * and holdability properties.
     *
     * @param type
     *            <code>ResultSet</code> type.
     * @param concurrency
     *            <code>ResultSet</code> concurrency.
     * @param holdability
     *            <code>ResultSet</code> holdability.
     * @return <code>Statement</code>.
     * @throws SQLException
     *             for any errors encountered during creation.
     */
    public java.sql.Statement createStatement(int type, int concurrency,
            int holdability) throws SQLException {

        // The holdability argument is only checked. The statement is built exactly as the
        // two-argument overload builds it, and the same holds for prepareStatement and
        // prepareCall.
        if (holdability == java.sql.ResultSet.CLOSE_CURSORS_AT_COMMIT) {
            throw new SQLFeatureNotSupportedException();
        }
        return new com.altevio.jdbc.v2.Statement(this, type, concurrency);
    }

    /**
     * Create a <code>PreparedStatement</code> for the given SQL statement
     * with the given scroll type, concurrency, and holdability properties.
     *
     * @param sql
     *            <code>String</code> containing the SQL statement.
     * @param type
     *            <code>ResultSet</code> type.
     * @param concurrency
     *            <code>ResultSet</code> concurrency.
     * @param holdability
     *            <code>ResultSet</code> holdability.
     * @return <code>PreparedStatement</code> object.
     * @throws SQLException
     *             for any errors encountered during creation.
     */
    public java.sql.PreparedStatement prepareStatement(String sql, int type,
            int concurrency, int holdability) throws SQLException {

        if (holdability == java.sql.ResultSet.CLOSE_CURSORS_AT_COMMIT) {
            throw new SQLFeatureNotSupportedException();
        }
        return new com.altevio.jdbc.v2.PreparedStatement(this, sql, type,
                concurrency);
    }

    /**
     * Create a <code>CallableStatement</code> for the given SQL statement
     * with the given scroll type, concurrency, and holdability properties.
     *
     * @param sql
     *            <code>String</code> containing the SQL statement.
     * @param type
     *            <code>ResultSet</code> type.
     * @param concurrency
     *            <code>ResultSet</code> concurrency.
     * @param holdability
     *            <code>ResultSet</code> holdability.
     * @return <code>CallableStatement</code> object.
     * @throws SQLException
     *             for any errors encountered during creation.
     */
    public java.sql.CallableStatement prepareCall(String sql, int type,
            int concurrency, int holdability) throws SQLException {

        if (holdability == java.sql.ResultSet.CLOSE_CURSORS_AT_COMMIT) {
            throw new SQLFeatureNotSupportedException();
        }
        return new com.altevio.jdbc.v2.CallableStatement(this, sql, type,
                concurrency);
    }

    /**
     * Create a <code>PreparedStatement</code> for the given SQL statement
     * with the given auto-generated keys flag.
     *
     * @param sql
     *            <code>String</code> containing the SQL statement.
     * @param autoKeys
     *            <code>Statement</code> auto-generated key flag.
     * @return <code>PreparedStatement</code> object.
     * @throws SQLException
     *             for any errors encountered during creation.
     */
    public java.sql.PreparedStatement prepareStatement(String sql, int autoKeys)
            throws SQLException {
        throw new SQLException(LocalStrings.ERR_NOT_IMPL);
    }

    /**
     * Create a <code>PreparedStatement</code> for the given SQL statement
     * with the given column index array.
     *
     * @param sql
     *            <code>String</code> containing the SQL statement.
     * @param cols
     *            <code>Statement</code> auto-generated column indices.
     * @return <code>PreparedStatement</code> object.
     * @throws SQLException
     *             for any errors encountered during creation.
     */
    public java.sql.PreparedStatement prepareStatement(String sql, int[] cols)
            throws SQLException {
        throw new SQLException(LocalStrings.ERR_NOT_IMPL);
    }

    /**
     * Create a <code>PreparedStatement</code> for the given SQL statement
     * with the given column name array.
     *
     * @param sql
     *            <code>String</code> containing the SQL statement.
     * @param cols
     *            <code>Statement</code> auto-generated column names.
     * @return <code>PreparedStatement</code> object.
     * @throws SQLException
     *             for any errors encountered during creation.
     */
    public java.sql.PreparedStatement prepareStatement(String sql, String[] cols)
            throws SQLException {
        throw new SQLException(LocalStrings.ERR_NOT_IMPL);
    }

    // JDBC 4.0

    /**
     * Get the client information.
     *
     * @return The client information <code>Properties</code>.
     */
    public Properties getClientInfo() {
        // Returns the Properties given to the constructor, including the entries getConnectString
        // added and any password entry the caller supplied.
        return getProperties();
    }

    /**
     * Construct an empty <code>Clob</code> object.  Unsupported.
     */
    public Clob createClob() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * Construct an empty <code>Blob</code> object.  Unsupported.
     */
    public Blob createBlob() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * Construct an empty <code>NClob</code> object.  Unsupported.
     */
    public NClob createNClob() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * Construct an empty <code>SQLXML</code> object.  Unsupported.
     */
    public SQLXML createSQLXML() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * Check the validity of the connection.  Unsupported.
     */
    public boolean isValid(int timeout) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * Set the connection property.  Unsupported.
     */
    public void setClientInfo(String name, String value) throws SQLClientInfoException {
        throw new SQLClientInfoException(LocalStrings.ERR_NOT_IMPL, null);
    }

    /**
     * Set the client information properties.  Unsupported.
     */
    public void setClientInfo(Properties properties) throws SQLClientInfoException{
        throw new SQLClientInfoException(LocalStrings.ERR_NOT_IMPL, null);
    }

    /**
     * Get the connection property.  Unsupported.
     */
    public String getClientInfo(String name) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * Create an array instance.  Unsupported.
     */
    public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * Create a structured type instance.  Unsupported.
     */
    public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * Unwrap this object.  Unsupported.
     */
    public <T> T unwrap(Class<T> iface) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * Check whether this object wraps the given interface.
     */
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return false;
    }

    /**
     * Schemas are not used; the name is ignored.
     */
    public void setSchema(String schema) throws SQLException {
    }

    /**
     * Schemas are not used.
     */
    public String getSchema() throws SQLException {
        return null;
    }

    /**
     * Closes the connection at once.
     */
    public void abort(java.util.concurrent.Executor executor) throws SQLException {
        close();
    }

    /**
     * Set the network timeout.  Unsupported; the URL's timeout applies.
     */
    public void setNetworkTimeout(java.util.concurrent.Executor executor, int milliseconds) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * No timeout is set through setNetworkTimeout.
     */
    public int getNetworkTimeout() throws SQLException {
        return 0;
    }
}
