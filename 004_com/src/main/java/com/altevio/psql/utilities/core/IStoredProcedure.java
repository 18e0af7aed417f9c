package com.altevio.psql.utilities.core;

import com.altevio.core.facets.IFacet;

/**
 * A stored procedure.
 */
public interface IStoredProcedure extends IFacet, IDatabaseMember {
    /**
     * @return the SQL of this procedure
     */
    String asString() throws DBException, LoginException, NotFoundException;
}
