package com.altevio.psql.utilities.core;

import com.altevio.core.facets.IFacet;

/**
 * The client configuration of this machine.
 */
public interface ILocalClient extends IFacet {
    IConfigurationCategory[] getClientConfiguration();
}
