package com.altevio.psql.utilities.core;

/**
 * A system table of a database.
 */
public interface ISystemTable extends ITable {
}
