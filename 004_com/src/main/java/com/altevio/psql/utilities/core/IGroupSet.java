package com.altevio.psql.utilities.core;

import com.altevio.core.facets.IFacetSet;

/**
 * The group collection.
 */
public interface IGroupSet extends IFacetSet, IDatabaseMember {
    /**
     * Creates a group in the database.
     */
    IGroup create(String name) throws DBException, CollisionException;

    /**
     * @return the names of the users of the database
     */
    String[] getUsers() throws DBException;
}
