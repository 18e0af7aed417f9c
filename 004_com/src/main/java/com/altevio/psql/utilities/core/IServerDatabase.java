/*
 * Server-bound database contract that adds to IDatabase and IEncoding the settings kept per
 * database on a server. These cover dictionary and data file locations, binding, integrity
 * enforcement, long metadata and Btrieve security, along with table statistics, identifier limits
 * and reconnection with the current credentials.
 */
package com.altevio.psql.utilities.core;

import com.altevio.psql.utilities.core.util.DBIdentifierLimits;
import com.altevio.psql.utilities.core.v9.TableStatModel;

/**
 * Server bound database
 * 
 * 
 */
public interface IServerDatabase extends IDatabase, IEncoding {
    final static int META_VERSION_UNKNOWN = -1;
    final static int META_VERSION1 = 1;
    final static int META_VERSION2 = 2;

	void initProperties() throws DBException;

    String getDictionaryDirectory() throws DBException;
    /**
     * Data file locations are read and written as arrays, so one database can name several
     * directories.
     */
    String[] getDataFileDirectories() throws DBException;
    String[] getBtrieveFileList(String path) throws DBException;

    void setDictionaryDirectory(String path) throws DBException;
    void setDataFileDirectory(String[] path) throws DBException;
    void setEnforceIntegrity(boolean enforce) throws DBException;
    void setBound(boolean bound) throws DBException;
    void setLongMetadata(boolean longMetadata) throws DBException;

    boolean isBound() throws DBException;
    boolean isIntegrityEnforced() throws DBException;
    boolean isLongMetadata() throws DBException;
    BtrieveSecurityEnum getBtrieveSecurity() throws DBException;
    void setBtrieveSecurity(BtrieveSecurityEnum level) throws DBException;
    String getFileName(String tableName);
    String[] getReferencingDSNEntries() throws DBException;
    public TableStatModel getTableStat(String qualfiedName) throws DBException;
    public DBIdentifierLimits getLimitsObj();

    /**
     * Reconnects using the current credentials.
     * @throws DBException
     */
    void reconnectWithCredentials() throws DBException;
}
