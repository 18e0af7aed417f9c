package com.altevio.psql.utilities.core;

import com.altevio.core.facets.IFacet;

/**
 * A database view.
 * 
 * 
 */
public interface IView extends IFacet, IDatabaseMember {
    /**
     * Get the SQL of a view as a string
     * 
     * @return The SQL of this view.
     * @throws DBException If an error occurs
     */
    String asString() throws DBException, LoginException, NotFoundException;
}
