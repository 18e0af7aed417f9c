package com.altevio.psql.utilities.core;

import com.altevio.core.facets.IFacetSet;

/**
 * Access to the set of databases
 *
 */
public interface IDatabaseSet extends IFacetSet {
    /**
     * Creates a new database
     * 
     * @param name the database name
     * @param dataPath data file path
     * @param sqlSupport
     * @param replaceDictionary
     * @param rebuildDictionary
     * @param createDataFiles
     * @param blockSize
     * @param badCode
     * @param integrity
     * @param encoding
     * @param create
     * @return IDatabase if created
     * @throws DBException
     */
    IServerDatabase createDatabase(String name, String dataPath,
            boolean sqlSupport, boolean replaceDictionary,
            boolean rebuildDictionary, boolean createDataFiles, int blockSize,
            boolean badCode, int integrity, String encoding, boolean create) throws DBException;
}
