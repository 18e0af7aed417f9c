package com.altevio.core.facets;

/**
 * The top of a facet tree, through which listeners hear of facet changes.
 */
public interface IFacetRoot extends IFacetSet {

    /**
     * @param facet the facet whose events the listener hears, or null for the events of every
     *            facet
     */
    void addFacetChangeListener(IFacet facet, IFacetChangeListener listener);

    void removeFacetChangeListener(IFacetChangeListener listener);
}
