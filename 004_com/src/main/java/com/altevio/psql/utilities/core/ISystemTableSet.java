package com.altevio.psql.utilities.core;

import com.altevio.core.facets.IFacetSet;

import org.eclipse.core.runtime.CoreException;

/**
 * The system table collection.
 */
public interface ISystemTableSet extends IFacetSet, IDatabaseMember {
    /**
     * @throws CoreException If the retrieval fails
     */
    ITable getTable(String name) throws CoreException;
}
