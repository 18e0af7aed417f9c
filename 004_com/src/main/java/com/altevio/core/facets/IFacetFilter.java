package com.altevio.core.facets;

/**
 * Keeps facets out of a set (extension point com.altevio.core.excludeFacetFilter).
 */
public interface IFacetFilter {

    boolean excludeFacet(IFacetSet set, IFacet facet);
}
