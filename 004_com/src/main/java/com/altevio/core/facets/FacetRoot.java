package com.altevio.core.facets;

import com.altevio.core.internal.facets.FacetContributorManager;

/**
 * The top set of a product's facet tree. Listeners are kept by the facet contributor manager.
 */
public class FacetRoot extends FacetSet implements IFacetRoot {

    public FacetRoot(String name) {
        super(name);
    }

    /**
     * Switches the delivery of facet change events on or off for every facet.
     */
    public static void enableFacetChangeEvent(boolean enable) {
        FacetContributorManager.getManager().disableEvents(enable ? 0 : -1);
    }

    public IFacetRoot getFacetRoot() {
        return this;
    }

    public void addFacetChangeListener(IFacet facet, IFacetChangeListener listener) {
        FacetContributorManager.getManager().addFacetChangeListener(facet, listener);
    }

    public void removeFacetChangeListener(IFacetChangeListener listener) {
        FacetContributorManager.getManager().removeFacetChangeListener(listener);
    }
}
