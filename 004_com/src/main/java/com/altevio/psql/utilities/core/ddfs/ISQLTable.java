package com.altevio.psql.utilities.core.ddfs;

/**
 * ISQLTable interface
 *
 * This interface defines an SQL data file.
 *
 */

public interface ISQLTable {

    /**
     * Both arrays must be non-null because the meta tests read .length directly. Return an empty
     * array when there are no columns or indexes.
     */
    public ISQLColumn[] getColumns();
    public ISQLIndex[] getIndexes();
}
// END OF CLASS ------------------------------------------------------------------------------------------
