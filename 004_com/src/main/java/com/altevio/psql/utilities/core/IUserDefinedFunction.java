package com.altevio.psql.utilities.core;

import com.altevio.core.facets.IFacet;

/**
 * A user-defined function.
 */
public interface IUserDefinedFunction extends IFacet, IDatabaseMember {
    /**
     * @return the SQL of this function
     */
    String asString() throws DBException, LoginException, NotFoundException;
}
