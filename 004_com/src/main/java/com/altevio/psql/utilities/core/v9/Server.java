package com.altevio.psql.utilities.core.v9;

import com.altevio.core.StatusException;
import com.altevio.core.facets.FacetSet;
import com.altevio.core.facets.IFacetChangeEvent;
import com.altevio.core.util.OSUtils;
import com.altevio.psql.utilities.core.DBException;
import com.altevio.psql.utilities.core.DbcorePlugin;
import com.altevio.psql.utilities.core.IAuthenticator;
import com.altevio.psql.utilities.core.IConfigurationCategory;
import com.altevio.psql.utilities.core.IDatabase;
import com.altevio.psql.utilities.core.IDatabaseSet;
import com.altevio.psql.utilities.core.ILoginHandler;
import com.altevio.psql.utilities.core.IServer;
import com.altevio.psql.utilities.core.IServerDatabase;
import com.altevio.psql.utilities.core.IServerMember;
import com.altevio.psql.utilities.core.Messages;
import com.altevio.psql.utilities.core.NotFoundException;
import com.altevio.psql.utilities.core.ServerTypeEnum;
import com.altevio.psql.utilities.javadti.Connection;
import com.altevio.psql.utilities.javadti.DBCatalogInfo;
import com.altevio.psql.utilities.javadti.DBDetails;
import com.altevio.psql.utilities.javadti.DTICONSTS;
import com.altevio.psql.utilities.javadti.DTIException;
import com.altevio.psql.utilities.javadti.Win32Utils;
import com.altevio.psql.utilities.javadti.javadti;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.StringTokenizer;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * An abstraction of a Zen engine.
 */
public class Server extends FacetSet implements IServer, IServerMember, IAuthenticator {
    /**
     * Null means not connected. Code throughout this class treats a null conObj as the signal to
     * reconnect.
     */
    private Connection conObj = null;
    private String serverName;
    private String userName;
    private String passWord;
    private IConfigurationCategory[] categories;
    private ServerTypeEnum serverType;
    private String serverVersion;
    private DatabaseSet databases = new DatabaseSet();
    private boolean isLocal = false;

    /**
     * The default minimum engine major version number that is supported.
     */
    private static final int MIN_ALLOWED_VERSION = 9;

    /**
     * Convenience functor interface used to reference database operation details.
     */
    public static interface DbRunnable {
        /**
         * Runs the operation implementation and optionally throws an exception.
         */
        public void run() throws DBException;
    }

    /**
     * Initializes a new instance of the Server class.
     * 
     * @param aServerName
     *            engine name
     * @param userName
     *            user login name
     * @param passWord
     *            user login password
     */
    public Server(final String aServerName, final String userName, final String passWord) {
        super(aServerName);
        serverName = aServerName;
        this.userName = userName;
        this.passWord = passWord;
    }

    /**
     * Initializes a new instance of the Server class with local indicator.
     * 
     * @param isLocal
     *            true if the engine is known to be local
     * @param serverName
     *            engine name
     * @param userName
     *            user login name
     * @param passWord
     *            user login password
     */
    public Server(final boolean isLocal, final String serverName, final String userName, final String passWord)
            throws DBException {
        this(serverName, userName, passWord);
        this.isLocal = isLocal;
    }

    /**
     * Disconnect this engine and clear the stored credentials.
     */
    public void disconnect() {
        try {
            if (conObj != null) {
                userName = "";
                passWord = "";
                conObj.dispose();
                conObj = null;
            }
        } catch (final Exception xcp) {
            DbcorePlugin.getDefault().log(xcp);
        }
    }

    /**
     * Check to see if this engine is a Btrieve engine.
     * 
     * @return true, if engine is a Btrieve engine, false otherwise.
     */
    public boolean isBtrieveEngine() {
        try {
            // getEngineType() may open a connection. Any failure to determine the type is answered
            // with false, and the same holds for the other type checks.
            return (getEngineType() != ServerTypeEnum.BTRIEVE_ENGINE) ? false : true;
        } catch (final DBException xcp) {
            return false;
        }
    }

    /**
     * Check to see if this engine is a workgroup (Win32 client) engine.
     * 
     * @return true, if engine is a workgroup engine, false otherwise.
     */
    public boolean isWorkgroupEngine() {
        try {
            return (getEngineType() != ServerTypeEnum.WIN32_CLIENT) ? false : true;
        } catch (final DBException xcp) {
            return false;
        }
    }

    /**
     * Check to see if this engine is a reporting engine.
     * 
     * @return true, if engine is a reporting engine, false otherwise
     */
    public boolean isReportingEngine() {
        try {
            return (getEngineType() != ServerTypeEnum.REPORTING_ENGINE) ? false : true;
        } catch (final DBException xcp) {
            return false;
        }
    }

    /**
     * Check to see if this engine is either a Btrieve engine or a workgroup
     * engine.
     * @return true, if engine is running in either mode of btrieve engine or
     *         workgroup engine, false otherwise
     */
    public boolean isWorkgroupBasedEngine() {
        return isWorkgroupEngine() || isBtrieveEngine();
    }

    /**
     * Check to see if this engine is connected.
     * 
     * @return true, if it is connected, false otherwise
     */
    public boolean isConnected() {
        return conObj != null ? true : false;
    }

    /**
     * Check to see if this engine is running.
     * Just ensure an engine connection will be established.
     * 
     * @throws DBException
     *             if engine is not found
     * @see com.altevio.psql.utilities.core.IServer#checkRunning()
     */
    public void checkRunning() throws DBException {
        // Any failure to connect, including a rejected engine version, is reported as engine not
        // found.
        if (!isConnected()) {
            try {
                getDtiConnection();
            } catch (final Exception xcp) {
                throw new DBException(Messages.ERR_ENGINE_NOT_FOUND.get());
            }
        }
    }

    /**
     * Get the Connection object of this engine.
     * 
     * @return the DTI connection
     * @throws DBException
     *             Unable to access the DTI connection and compatibility checks
     *             performed to ensure the engine is supported.
     */
    public Connection getDtiConnection() throws DBException {
        // The connection is opened lazily and reused until disconnect() or an engine-gone error
        // clears conObj. It must be assigned before the checks below run: they call
        // getEngineVersion() and getEngineType(), which call back into this method, and only a
        // non-null conObj stops that from opening a second connection.
        if (conObj == null) {
            try {
                conObj = new Connection(this.serverName, this.userName, this.passWord, "");
                checkEngineCompatibility();
                ServerTypeEnum serverType = getEngineType();
                // isLocal() may do a host-name lookup. The workgroup engine is loaded only for
                // local client-cache or Win32 client engines.
                if (isLocal() && (serverType == ServerTypeEnum.CLIENT_CACHE || serverType == ServerTypeEnum.WIN32_CLIENT)) {
                    Win32Utils.loadWGE();
                }

                // notify on change.
                fireFacetChangeEvent(this, IFacetChangeEvent.CHANGED);
            } catch (DTIException xcp) {
                // notify the engine type is unknown
                setProperty("engineType", String.valueOf(ServerTypeEnum.UNKNOWN_ENGINE.getType()));
                // disconnect() also sets the stored user name and password to empty strings, so
                // after a failed compatibility check or type query the next connection attempt
                // uses empty credentials.
                if (conObj != null) {
                    disconnect();
                    conObj = null;
                }
                throw new DBException(xcp);
            } catch (DBException xcp) {
                if (conObj != null) {
                    disconnect();
                    conObj = null;
                }
                throw xcp;
            }
        }
        return conObj;
    }

    /**
     * Ensure that engine is of a supported engine version.
     * 
     * @throws DBException
     */
    private void checkEngineCompatibility() throws DBException {
        //
        // Get engine version and determine compatibility.
        //
        String version = getEngineVersion().split("\\.")[0];
        if (version != null) {
            try {
                int iVersion = Integer.parseInt(version);
                int minValue = MIN_ALLOWED_VERSION;
                // A numeric "minVersion" property overrides MIN_ALLOWED_VERSION. For example,
                // engine version "8.60" yields 8, which fails against the default of 9. A
                // non-numeric minVersion is reported the same way as an unreadable engine version,
                // because both parses share this try.
                String sValue = getProperty("minVersion");
                if (sValue != null) {
                    minValue = Integer.parseInt(sValue);
                }
                if (iVersion < minValue) {
                    throw new DBException(Messages.ERR_INVALID_ENGINE_VERSION.get(new Object[] { new Integer(minValue) }));
                }
            } catch (NumberFormatException xcp) {
                throw new DBException(Messages.ERR_READING_ENGINE_VERSION.get());
            }
        }
    }

    /**
     * Authenticate engine.
     * 
     * @throws DBException
     *             if engine authentication fails
     */
    public boolean login() throws DBException {

        // Workgroup-based engines need no login; connect with empty credentials if not connected.
        if (isWorkgroupBasedEngine()) {
            if (conObj == null) {
                authenticate(new Object[] { "", "" });
            }

            return true;
        }

        try {
            ILoginHandler loginHandler = ServerManager.getManager().getLoginHandler();
            // Without a login handler no connection is attempted, and true is returned.
            if (loginHandler == null) {
                // treat as success
                return true;
            }
            // Disconnecting first empties the stored credentials, so the handler starts from a
            // closed connection.
            disconnect();
            if (loginHandler.login(this) == false) {
                disconnect();
                // After a declined login the engine is reconnected with empty credentials. If that
                // fails, the DBException is rethrown from the catch below after the connection is
                // cleared.
                authenticate(new Object[] { "", "" });
                return false;
            }
            return true;
        } catch (DBException xcp) {
            if (conObj != null) {
                disconnect();
                conObj = null;
            }
            throw xcp;
        } catch (Exception xcp) {
            if (conObj != null) {
                disconnect();
                conObj = null;
            }
            return false;
        }
    }

    /**
     * Runs a database operation and, if it fails with an access-rights error,
     * prompts the user to log in and runs the operation once more with the
     * login credentials provided. If it fails again, the error is thrown.
     * 
     * @param dbOperation
     *            a database operation to run with the ability to recover from
     *            an access-rights error.
     * @return true if the database operation was run, false if it is null or
     *         the login was not completed.
     * @throws DBException
     *             if the database operation were unable to complete
     *             successfully.
     */
    boolean runWithAuthorization(final DbRunnable dbOperation) throws DBException {
        if (dbOperation == null) {
            return false;
        }
        try {
            dbOperation.run();
        } catch (DBException xcp1) {
            // Only a DBException whose status wraps a DTIException with the access-rights code
            // gets the login-and-retry path. When the status carries no exception, xcp is null and
            // the original error is rethrown.
            Exception xcp = (Exception) xcp1.getStatus().getException();
            if ((xcp instanceof DTIException) == false) {
                throw xcp1;
            }
            if (((DTIException) xcp).getErrorCode() != DTICONSTS.P_E_ACCESS_RIGHT) {
                throw xcp1;
            }
            if (conObj != null && conObj.getHandle() == -1 && OSUtils.isWindowsVista() && ((DTIException) xcp).getOperation() == "PvCreateDSN2") {
                throw new DBException(Messages.ERR_DSN_CREATION.get());
            }
            //
            // On an access-rights error, prompt the user to log in and run the operation
            // again with the login credentials provided.
            //
            disconnect();
            final ILoginHandler loginHandler = ServerManager.getManager().getLoginHandler();
            if (loginHandler == null) {
                throw xcp1;
            }
            if (loginHandler.login(this) == false) {
                disconnect();
                authenticate(new Object[] { "", "" });
                // A declined login returns false without running the operation again. The engine
                // is left connected with empty credentials.
                return false;
            }
            try {
                dbOperation.run();
            } catch (DBException dbExc) {
                xcp = (Exception) dbExc.getStatus().getException();
                if ((xcp instanceof DTIException) && ((DTIException) xcp).getErrorCode() == DTICONSTS.P_E_ACCESS_RIGHT && ((DTIException) xcp).getOperation() == "PvCreateDSN2") {
                    throw new DBException(Messages.ERR_DSN_CREATION.get());
                }
                throw dbExc;
            }
        }
        return true;
    }

    /**
     * @see com.altevio.psql.utilities.core.IServerMember#getObjectName()
     */
    public String getObjectName() {
        return getName();
    }

    /**
     * @see com.altevio.psql.utilities.core.IAuthenticator#getCredentialIds()
     */
    public String[] getCredentialIds() {
        return null;
    }

    /**
     * @see com.altevio.psql.utilities.core.IAuthenticator#authenticate(java.lang.Object[])
     */
    public void authenticate(Object[] credentials) throws DBException {
        // credentials must hold at least two elements: index 0 is the user name and index 1 the
        // password, both cast to String.
        try {
            conObj = new Connection(this.serverName, (String) credentials[0], (String) credentials[1], "");
            checkEngineCompatibility();
            // The returned object is unused. Any DTIException thrown here or by the connect leaves
            // the stored user name and password unchanged, because they are only assigned after
            // this call succeeds.
            DBCatalogInfo.getObj(conObj);
            userName = (String) credentials[0];
            passWord = (String) credentials[1];
            
            // notify on change.
            fireFacetChangeEvent(this, IFacetChangeEvent.CHANGED);
        } catch (DTIException xcp) {
            discardConnection();
            throw new DBException(xcp);
        } catch (DBException xcp) {
            discardConnection();
            throw xcp;
        }
    }

    /**
     * Dispose the stored connection, if any, and mark the engine as not connected. The stored
     * credentials are kept.
     */
    private void discardConnection() {
        if (conObj != null) {
            try {
                conObj.dispose();
            } catch (final Exception xcp) {
                DbcorePlugin.getDefault().log(xcp);
            }
            conObj = null;
        }
    }

    /**
     * Tell if a server is running a local server.
     * 
     * @param serverName
     *            Server name
     * @return true if local server, false otherwise
     */
    private static boolean isLocal(String serverName) {
        try {
            InetAddress serverHost = InetAddress.getByName(serverName);
            InetAddress client = InetAddress.getLocalHost();

            // Only the single address returned by getLocalHost() is compared. A loopback name
            // therefore counts as local only when the local host resolves to that same address. An
            // unresolvable name is treated as remote.
            if (serverHost.getHostAddress().equalsIgnoreCase(client.getHostAddress())) {
                return true;
            }
        } catch (UnknownHostException xcp) {
            return false;
        }
        return false;
    }

    /**
     * Return name of the server group that all Server are part of
     * @return the server group this engine is part of
     */
    public String getServerGroup() {
        return "Zen Engines";
    }

    /**
     * returns this server itself
     * @see com.altevio.psql.utilities.core.IServerMember#getServer()
     */
    public IServer getServer() {
        return this;
    }

    /**
     * Create a server database, logging in first if access rights require it.
     * 
     * @param databaseName
     *            database name
     * @param path
     *            database location
     * @param createDdf
     *            create DDFs
     * @param createDSN
     *            create a DSN
     * @param maxFileHandles
     *            ignored; 0 is passed on
     * @param encoding
     *            connection encoding
     * @param autoTranslate
     *            auto translation setting
     * @throws DBException
     *             if the database could not be created
     * @return the created database, or null if the login was not completed.
     */
    public IServerDatabase createDatabase(final String databaseName, final String path, final boolean isReindex, final boolean isCompress,
            final boolean createDdf, final boolean createDSN, final int maxFileHandles, final boolean locked, final int autotrunc,
            final String encoding, boolean autoTranslate) throws DBException {
        // A one-element array carries the result out of the anonymous DbRunnable. It stays null,
        // and null is returned, when the login is declined.
        final IServerDatabase[] db = new IServerDatabase[1];
        runWithAuthorization(new DbRunnable() {
            public void run() throws DBException {
                db[0] = getDatabases().createDatabase(databaseName, path, isReindex, isCompress, createDdf, createDSN, 0, locked,
                        autotrunc, encoding, autoTranslate);
            }
        });
        return db[0];
    }

    /**
     * Get all engine databases.
     * 
     * @return an array of {@link ServerDatabase}, one entry per engine
     *         database.
     */
    public IServerDatabase[] getAllDatabases() throws DBException {
        IServerDatabase[] serverDbList = null;
        try {
            DBCatalogInfo dbcInfo = DBCatalogInfo.getObj(getDtiConnection());
            dbcInfo.BuildDBList();
            DBDetails[] dbList = dbcInfo.getDbList();
            // The array has one slot per catalog entry. Slots for databases that fail to load stay
            // null, so callers can receive null elements.
            serverDbList = new IServerDatabase[dbList.length];
            for (int i = 0; i < dbList.length; i++) {
                try {
                    String dbName = dbList[i].getDbname();
                    // Existing facets are reused, so repeated calls return the same objects. Only
                    // unknown names get a new ServerDatabase added to the set.
                    IServerDatabase database = getDatabase(dbName);
                    if (database == null) {
                        database = new ServerDatabase(this, dbName, userName, passWord);
                        databases.insert(database);
                    }
                    serverDbList[i] = database;
                }
                // Skip databases that cannot be loaded
                catch (Exception exc) {
                }
            }
        } catch (DTIException dtiErr) {
            if (dtiErr.getErrorCode() == DTICONSTS.P_E_COMPONENT_NOT_LOADED) {
                // conObj is dropped without dispose() and the credentials are kept, so the next
                // call reconnects with the same login.
                conObj = null; // Engine no longer running
            }
            throw new DBException(dtiErr);
        }
        return serverDbList;
    }

    /**
     * Get all engine DSNs.
     * 
     * @return engine's dsn names
     */
    public String[] getAllDSNs(int dsnType) throws DBException {
        // Both the in/out length and the buffer are 4096 bytes. The engine returns the names
        // separated by semicolons.
        long[] resultBufferLen = { 4096L };
        byte[] dsnsList = new byte[4096];
        /* Obtain the engine's DSNs. */
        int nStatus = javadti.JPvListDSNs(getDtiConnection().getHandle(), resultBufferLen, dsnsList, (char) dsnType);
        if (nStatus != DTICONSTS.P_OK) {
            throw new DBException(new DTIException(nStatus));
        }
        String result = new String(dsnsList);
        StringTokenizer tokens = new StringTokenizer(result,";");
        ArrayList<String> dsnList = new ArrayList<String>();
        while(tokens.hasMoreTokens()) {
            // trim() also strips the zero bytes that pad the unused part of the buffer. For
            // example, "A;B" followed by zeros gives {"A", "B"}.
            dsnList.add(tokens.nextToken().trim());
        }
        String[] dsnSet = new String[dsnList.size()];
        dsnList.toArray(dsnSet);
        return dsnSet;
    }

    /**
     * Gets a database by its name.
     * 
     * @param name
     *            database name
     * @return a database or null if the database does not exists.
     */
    public IServerDatabase getDatabase(String name) throws DBException, NotFoundException {
        // Lookup is by name on the shared set. Null means the name is not in the set, not that the
        // engine lacks the database.
        synchronized (databases) {
            return (IServerDatabase) databases.getItem(name);
        }
    }

    /**
     * Drops a given database.
     * 
     * @param db
     *            database to be dropped
     * @param removeDsn
     *            if remove DSN entry
     * @throws DBException
     *             If a problem occurs when dropping the database.
     */
    public boolean dropDatabase(final IDatabase db, final boolean removeDsn) throws DBException {
        // Return SUCCESS of the operation
        return runWithAuthorization(new DbRunnable() {
            public void run() throws DBException {
                try {
                    DBCatalogInfo dbInfo = DBCatalogInfo.getObj(getDtiConnection());
                    // The database's own connection is closed before the engine is asked to drop
                    // it. The method returns false when the drop was skipped because a login was
                    // declined.
                    db.disconnect();
                    dbInfo.dropDatabase(db.getDatabaseName(), removeDsn);
                } catch (DTIException dtiErr) {
                    throw new DBException(dtiErr);
                }
            }
        });
    }

    /**
     * get engine user name
     * 
     * @return user name
     */
    public String getUserName() {
        return userName;
    }

    /**
     * get engine password
     * 
     * @return user password
     */
    public String getPassWord() {
        return this.passWord;
    }

    /**
     * Get engine configuration, will connect to engine if necessary.
     * 
     * @return engine configuration categories
     * @throws DBException
     *             anything from DTI
     */
    public IConfigurationCategory[] getServerConfigCategories() throws DBException {
        checkCategories();
        return categories;
    }

    /**
     * Get configuration category by name
     * 
     * @param categoryName
     *            category name
     * @return always null
     */
    public IConfigurationCategory getConfigurationCategory(String categoryName) {
        return null;
    }

    /**
     * Loads engine configuration categories if necessary.
     */
    private void checkCategories() throws DBException {
        // The categories are reloaded whenever the engine is not connected, so the cached ones are
        // used only while a connection is open.
        if ((categories == null) || (!isConnected())) {
            categories = ConfigurationCategory.loadCategories(getDtiConnection(), true);
        }
    }

    /**
     * check if engine is local
     * 
     * @return true if engine is local, false otherwise
     */
    public boolean isLocal() {
        // An instance created with isLocal true never performs the lookup. Otherwise the name is
        // resolved again on every call.
        return isLocal ? true : isLocal(serverName);
    }

    /**
     * get engine name
     * 
     * @return engine name
     * @see com.altevio.psql.utilities.core.IServer#getName()
     */
    public String getName() {
        return serverName;
    }

    /**
     * get engine databases
     * 
     * @return database set for this engine
     */
    public IDatabaseSet getDatabases() {
        return databases;
    }

    /**
     * never permanent
     * @see com.altevio.core.facets.FacetSet#isPermanent()
     */
    public boolean isPermanent() {
        return false;
    }

    /**
     * is empty if a Btrieve engine
     * @see com.altevio.core.facets.FacetSet#isEmpty()
     */
    public boolean isEmpty() {
        return isBtrieveEngine();
    }

    /**
     * build list of children
     * @see com.altevio.core.facets.FacetSet#loadChildren()
     */
    protected void loadChildren() throws CoreException {
        try {
        	// A connection must exist before the database set is added as a child. A DTI error
        	// code of 7004 is reported as engine not found, and any other failure is wrapped in an
        	// error status.
        	getDtiConnection();
        } catch (DBException xcp) {
            if (xcp.getStatus() != null) {
            	IStatus status = xcp.getStatus();
                if ((status.getException() instanceof DTIException)
                        && ((DTIException) status.getException()).getErrorCode() == DTICONSTS.P_E_SERVER_NOT_FOUND) {
                    throw new DBException(Messages.ERR_ENGINE_NOT_FOUND.get());
                }
            }
            throw new StatusException(new Status(IStatus.ERROR, "com.altevio.psql.utilities.core", -1, xcp.getLocalizedMessage(), xcp));
        }
        insert(databases);
    }

    /**
     * close both the children and connection
     * @see com.altevio.core.facets.FacetSet#close()
     */
    public void close() throws CoreException {
        // Children are closed first. disconnect() then disposes the connection and empties the
        // stored credentials.
        super.close();
        disconnect();
    }

    /**
     * deletes connection and object
     * @see com.altevio.core.facets.FacetSet#delete()
     */
    public void delete() throws CoreException {
        delete(false);
    }

    /**
     * removes the server model
     * @param empty ignored
     * @see com.altevio.core.facets.FacetSet#delete(boolean)
     */
    public void delete(boolean empty) throws CoreException {
        // be sure to close connection
        close();
        // The connection is closed before the server is removed from the manager. The empty
        // argument is not used.
        ServerManager.getManager().removeServer(getName());
        super.delete(false);
    }

    /**
     * Obtain and store the engine type and version if we haven't queried
     * the information already. The engine type is also stored in the
     * engine properties.
     * @throws DBException if unable to connect to the engine to get the
     * engine type.
     */
    private void checkEngineInfo() throws DBException {
        // The engine is queried at most once per instance. After that, serverType and
        // serverVersion stay fixed even if the connection is reopened.
        if (serverType == null) {
            // Use a 1 element array as an "out" variable.
            long[] pResultBufferLen = new long[1];
            long[] pMajorEngine = new long[1];
            long[] pMinorEngine = new long[1];
            long[] pEngineType = new long[1];
            /* Obtain the engine's type and version number. */
            int nStatus = javadti.JPvGetEngineInformation(getDtiConnection().getHandle(), getName().getBytes(),
                                                          pResultBufferLen, pMajorEngine, pMinorEngine, pEngineType);
            if (nStatus != DTICONSTS.P_OK) {
                setProperty("engineType", String.valueOf(ServerTypeEnum.UNKNOWN_ENGINE.getType()));
                throw new DBException(new DTIException(nStatus));
            }

            // Assign the serverVersion string.
            StringBuilder ver = new StringBuilder();
            ver.append(pMajorEngine[0]);
            ver.append('.');
            // The minor version number printed out must be formatted
            // to be a two-digit number, e.g., ".03".
            ver.append(String.format("%02d", pMinorEngine[0]));
            serverVersion = ver.toString();

            // Assign the serverType.
            serverType = ServerTypeEnum.getByType((int) pEngineType[0]);
            setProperty("engineType", String.valueOf((int) pEngineType[0]));
        }
    }

    /**
     * Gets the engine type and intializes it if necessary. The engine
     * type value is retrieved from property "engineType", defaulting to
     * "-1". If its value is -1 or not a number, initialize the engine properties.
     * 
     * @return the engine type
     * @throws DBException
     *             If unable to initialize the engine properties.
     */
    public ServerTypeEnum getEngineType() throws DBException {
        // The "engineType" property caches the type. A missing or non-numeric value counts as -1,
        // and only -1 queries the engine. For example, a property of "abc" queries the engine,
        // while any other stored number is mapped directly by ServerTypeEnum.getByType.
        String engineType = getProperty("engineType", "-1");
        int value=-1;
        try {
        	value = Integer.parseInt(engineType);
        } catch (Exception xcp) {
        	
        }
        ServerTypeEnum type = ServerTypeEnum.UNKNOWN_ENGINE;
        if (value == -1) {
            checkEngineInfo();
            type = serverType;
        } else {
            type = ServerTypeEnum.getByType(value);
        }
        return type;
    }

    /**
     * get engine version
     * @return engine version
     * @throws DBException
     */
    public String getEngineVersion() throws DBException {
        checkEngineInfo();
        return serverVersion;
    }

    /**
     * Remove the given dsn entries
     * @throws DBException when it could not access or could not find some DSN's
     */
    public void removeDSNEntries(String[] dsnList) throws DBException {

        try {
            for (int i = 0; i < dsnList.length; i++) {
                int err = javadti.JPvDeleteDSN(getDtiConnection().getHandle(), dsnList[i]);
                if (err != DTICONSTS.P_OK) {
                    throw new DTIException(err);
                }
            }
        } catch (DTIException dtiErr) {
            throw new DBException(dtiErr);
        }
    }

    /**
     * A set of databases being managed by the Zen engine.
     */
    class DatabaseSet extends FacetSet implements IDatabaseSet, IServerMember {

        /**
         * Initializes a new instance of DatabaseSet.
         */
        DatabaseSet() {
            super("databases");
        }

        /**
         * loads the databases into the facet set
         * @see com.altevio.core.facets.FacetSet#loadChildren()
         */
        protected void loadChildren() throws CoreException {
            try {
                IServerDatabase serverDb = null;
                IServerDatabase dbToAdd = null;
                DBCatalogInfo dbcInfo = DBCatalogInfo.getObj(getDtiConnection());
                dbcInfo.BuildDBList();
                DBDetails[] dbList = dbcInfo.getDbList();
                for (int i = 0; i < dbList.length; i++) {
                    try {
                        // No existing facets are checked, so each database is added as a new
                        // facet. The facet is inserted before initProperties(), so a database
                        // whose properties fail to load stays in the set.
                        dbToAdd = new ServerDatabase(getServer(), dbList[i].getDbname(), userName, passWord);
                        databases.insert(dbToAdd);
                        dbToAdd.initProperties();

                    }
                    // Skip databases that cannot be loaded
                    catch (Exception exc) {
                    }
                }
            } catch (DTIException dtiErr) {
                if (dtiErr.getErrorCode() == DTICONSTS.P_E_COMPONENT_NOT_LOADED) {
                    conObj = null; // Engine no longer running
                }
                throw new StatusException(new Status(IStatus.ERROR, "com.altevio.psql.utilities.core", -1, dtiErr.getLocalizedMessage(), dtiErr));
            }
        }

        protected void refreshChildren() throws CoreException {
            try {
                final DBCatalogInfo dbcInfo = DBCatalogInfo.getObj(getDtiConnection());
                dbcInfo.BuildDBList();
                final DBDetails[] dbList = dbcInfo.getDbList();
                // used to record a list of databases that are actually on the
                // server, for removing facets that were not refreshed because
                // the database was deleted manually
                final HashSet<String> dbNames = new HashSet<String>();
                for (int i = 0; i < dbList.length; i++) {
                    final String dbName = dbList[i].getDbname();
                    // Names are recorded in lower case, so the set of valid names ignores case,
                    // while getItem() is still called with the catalog's spelling.
                    dbNames.add(dbName.toLowerCase());
                    if (getItem(dbName) == null) {
                        try {
                            final IServerDatabase dbToAdd = new ServerDatabase(getServer(), dbName, userName, passWord);
                            databases.insert(dbToAdd);
                            dbToAdd.initProperties();
                        }
                        // Skip databases that cannot be loaded
                        catch (Exception exc) {
                        }
                    }
                }
                // remove any facets that were not refreshed (manual delete on
                // server)
                keepValidFacets(dbNames);
            } catch (DTIException dtiErr) {
                if (dtiErr.getErrorCode() == DTICONSTS.P_E_COMPONENT_NOT_LOADED) {
                    conObj = null; // Engine no longer running
                }
                throw new StatusException(new Status(IStatus.ERROR, "com.altevio.psql.utilities.core", -1, dtiErr.getLocalizedMessage(), dtiErr));
            }
        }

        public boolean isEmpty() {
            return false;
        }
        
        /**
         * @see com.altevio.psql.utilities.core.IDatabaseSet#createDatabase
         */
        public IServerDatabase createDatabase(String databaseName, String path, boolean isReindex, boolean isCompress,
                                      boolean createDdf, boolean createDSN, int maxFileHandles, boolean locked,
                                      final int autotrunc, String encoding, boolean autoTranslate)
                throws DBException {
            try {
                DBCatalogInfo dbInfo = DBCatalogInfo.getObj(getDtiConnection());
                try {
                    dbInfo.createDatabase(databaseName, path, isReindex, isCompress, createDdf, createDSN, maxFileHandles, locked, autotrunc, autoTranslate);
                } catch (DTIException dtiErr) {
                    // Only an access-rights error with DDF creation requested is retried, and only
                    // once. An error from the retry is wrapped in a DBException like any other.
                    if (dtiErr.getErrorCode() == DTICONSTS.P_E_ACCESS_RIGHT && createDdf == true) {
                    	// Retry without creating DDFs.
                    	dbInfo.createDatabase(databaseName, path, isReindex, isCompress, false, createDSN, maxFileHandles, locked, autotrunc, autoTranslate);
                    } else {
                        throw dtiErr;
                    }
                }
                // The facet is created only after the engine has created the database. Encoding
                // and auto-translation are passed to the constructor and set again afterwards.
                IServerDatabase serverDb = new ServerDatabase(this, databaseName, userName, passWord, encoding, autoTranslate);
                insert(serverDb);
                serverDb.setConnectionEncoding(encoding);
                serverDb.setAutoTranslation(autoTranslate);
                fireFacetChangeEvent(serverDb, IFacetChangeEvent.CHANGED);
                return serverDb;
            } catch (DTIException dtiErr) {
                throw new DBException(dtiErr);
            }
        }

        /**
         * Returns the engine model object of which this set is a part.
         * 
         * @return engine model
         */
        Server getServerModel() {
            return Server.this;
        }

        public IServer getServer() {
            return Server.this;
        }
    }


}
