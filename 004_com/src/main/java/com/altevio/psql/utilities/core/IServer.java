package com.altevio.psql.utilities.core;

import com.altevio.core.facets.IFacetSet;
import com.altevio.psql.utilities.javadti.Connection;

/**
 * The IServer interface defines the operations that may be performed on a Server. Servers may be
 * local or remote.
 * 
 * The interface provides methods for obtaining the collection of databases that reside on the
 * server, for the creation of new databases and for obtaining server configuration properties.
 * 
 * 
 */
public interface IServer extends IFacetSet {
    /**
     * Open-mode codes run from 0 to 3; getAllDSNs takes its openMode as a plain int.
     */
    static final int OPEN_MODE_NORMAL = 0;
    static final int OPEN_MODE_ACCELERATED = 1;
    static final int OPEN_MODE_READONLY = 2;
    static final int OPEN_MODE_EXCLUSIVE = 3;

    /**
     * This has the same parameter list and result as IDatabaseSet.createDatabase.
     */
    IServerDatabase createDatabase(String name, String dataPath, boolean sqlSupport, boolean replaceDictionary, boolean rebuildDictionary,
        boolean createDataFiles, int blockSize, boolean badCode, int integrity, String encoding, boolean create) throws DBException;

    public Connection getDtiConnection() throws DBException;

    IServerDatabase[] getAllDatabases() throws DBException;
    String[] getAllDSNs(int openMode) throws DBException;

    IServerDatabase getDatabase(String dsn) throws DBException, NotFoundException;

    boolean dropDatabase(IDatabase database, boolean force) throws DBException;

    IConfigurationCategory[] getServerConfigCategories() throws DBException ;

    /**
     * Unlike getServerConfigCategories, this lookup by category name declares no exception.
     */
    IConfigurationCategory getConfigurationCategory(String category);

    
    String getUserName();

    /**
     * Gets password used to connect to this server.
     * @return the password
     */
    String getPassWord();

    boolean isLocal();

    void disconnect();

    boolean isConnected();

	/**
	 * Checks that the server is running.
	 * 
	 * @throws DBException
	 */
    void checkRunning() throws DBException;
    String getName();

    IDatabaseSet getDatabases();

    /**
     * The engine type and version queries can throw DBException.
     */
    ServerTypeEnum getEngineType() throws DBException;

    String getEngineVersion() throws DBException;

    void removeDSNEntries(String[] array) throws DBException;

	/**
	 * This method logs the user in.
	 * 
	 * @return whether the login was successful
	 * @throws DBException
	 */
    boolean login() throws DBException;

    /**
     * These engine-kind checks return booleans and declare no DBException, unlike getEngineType.
     */
    boolean isReportingEngine();
    boolean isBtrieveEngine();
    boolean isWorkgroupEngine();
}
