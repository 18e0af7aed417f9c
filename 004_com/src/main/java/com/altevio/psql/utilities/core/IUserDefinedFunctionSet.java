package com.altevio.psql.utilities.core;

import com.altevio.core.facets.IFacetSet;

import org.eclipse.core.runtime.CoreException;

/**
 * User-defined function collection.
 * 
 * 
 */
public interface IUserDefinedFunctionSet extends IFacetSet, IDatabaseMember {
    /**
     * Get the specified user-defined function
     * 
     * @param name The name of the function
     * @return The function
     * @throws CoreException If find fails
     */
    IUserDefinedFunction getUserDefinedFunction(String name) throws CoreException;
}
