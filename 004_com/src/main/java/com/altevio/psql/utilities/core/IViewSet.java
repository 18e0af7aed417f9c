package com.altevio.psql.utilities.core;

import com.altevio.core.facets.IFacetSet;

import org.eclipse.core.runtime.CoreException;

/**
 * The view collection.
 * 
 * 
 */
public interface IViewSet extends IFacetSet, IDatabaseMember {
    /**
     * Get the view with the given name
     * 
     * @param name The name of the view
     * @return The view
     * @throws CoreException If the retrieval fails
     */
    IView getView(String name) throws CoreException;
}
