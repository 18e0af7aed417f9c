package com.altevio.core.facets;

import java.util.Iterator;

import org.eclipse.core.runtime.CoreException;

/**
 * A facet holding child facets, loaded on first use. Child names are compared ignoring case.
 */
public interface IFacetSet extends IFacet {

    int getSize() throws CoreException;

    /**
     * @return the child of that name (any case), or null
     */
    IFacet getItem(String name);

    Iterator getIterator() throws CoreException;

    void insert(IFacet facet);

    IFacet[] toArray() throws CoreException;

    /**
     * @return the children in an array of the runtime type of the given one
     */
    IFacet[] toArray(IFacet[] array) throws CoreException;

    boolean isEmpty() throws CoreException;

    void refresh() throws CoreException;

    String[] getNames() throws CoreException;

    void close() throws CoreException;
}
