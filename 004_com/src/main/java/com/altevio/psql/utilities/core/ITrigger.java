package com.altevio.psql.utilities.core;

import com.altevio.core.facets.IFacet;

/**
 * A trigger.
 */
public interface ITrigger extends IFacet, IDatabaseMember {
    /**
     * @return the SQL of this trigger
     */
    String asString() throws DBException, LoginException, NotFoundException;
}
