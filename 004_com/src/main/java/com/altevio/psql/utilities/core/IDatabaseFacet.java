package com.altevio.psql.utilities.core;

/**
 * Marker for IFacet facets of databases
 * 
 */
public interface IDatabaseFacet {

}
