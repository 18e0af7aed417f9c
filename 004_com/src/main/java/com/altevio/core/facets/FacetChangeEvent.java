/*
 * Holds one facet change for its listeners: the facet, source and type are fixed when the event is
 * built, and only the cancel flag changes afterwards.
 */
package com.altevio.core.facets;

public class FacetChangeEvent implements IFacetChangeEvent {
    private final IFacet facet;
    private final Object source;
    private final int type;
    private boolean canceled = false;

    public FacetChangeEvent(IFacet facet, Object source, int type) {
        this.facet = facet;
        this.source = source;
        this.type = type;
    }

    public IFacet getFacet() {
        return facet;
    }

    public Object getSource() {
        return source;
    }

    public int getType() {
        return type;
    }

    /**
     * One-way: no method clears the flag, so a cancel by any listener stays set.
     */
    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
