/*
 * Receives facet change events once registered through IFacetRoot.addFacetChangeListener, for one
 * facet or for all.
 */
package com.altevio.core.facets;

public interface IFacetChangeListener {

    void facetChanged(IFacetChangeEvent event);
}
