/*
 * Facet set of services that takes a decorator through setServiceDecorator.
 */
package com.altevio.psql.utilities.core;

import com.altevio.core.facets.IFacetSet;

public interface IServiceSet extends IFacetSet {
    void setServiceDecorator(IServiceDecorator decorator);
}
