package com.altevio.core.products;

import com.altevio.core.facets.IFacetRoot;

/**
 * An installed product: its components and the root of its facet tree.
 */
public interface IProduct {

    String getId();

    String getName();

    String getVersion();

    /**
     * @return the installed component of that id, or null
     */
    IComponent getComponent(String id);

    IComponent[] getComponents();

    Object getLocalClient();

    IFacetRoot getFacetRoot();
}
