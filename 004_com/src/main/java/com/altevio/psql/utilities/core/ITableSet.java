package com.altevio.psql.utilities.core;

import com.altevio.core.facets.IFacetSet;

import org.eclipse.core.runtime.CoreException;

/**
 * The table collection.
 */
public interface ITableSet extends IFacetSet, IDatabaseMember {
    /**
     * Get the table with the given name
     * 
     * @throws CoreException If the retrieval fails
     */
    ITable getTable(String name) throws CoreException;

    /**
     * Creates a new, unsaved table model.
     * 
     * @throws CoreException A CollisionException if the name is in use
     */
    ITable create(String name) throws CoreException;
}
