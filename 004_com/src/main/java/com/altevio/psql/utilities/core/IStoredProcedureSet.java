/*
 * Holds the stored procedures of one database as a facet set, looked up by name; a failed lookup
 * is thrown as a CoreException.
 */
package com.altevio.psql.utilities.core;

import com.altevio.core.facets.IFacetSet;

import org.eclipse.core.runtime.CoreException;

/**
 * The stored procedure collection.
 */
public interface IStoredProcedureSet extends IFacetSet, IDatabaseMember {
    IStoredProcedure getStoredProcedure(String name) throws CoreException;
}
