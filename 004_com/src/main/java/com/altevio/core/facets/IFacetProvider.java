package com.altevio.core.facets;

/**
 * Contributes facets to the sets of the class it is registered for (extension point
 * com.altevio.core.facets).
 */
public interface IFacetProvider {

    void loadFacets(FacetSet set);

    void refreshFacets(FacetSet set);
}
