package com.altevio.psql.utilities.core;

/**
 * An object that belongs to a database.
 */
public interface IDatabaseMember extends IServerMember {
    /**
     * @return the database this object belongs to
     */
    IDatabase getDatabase();

    /**
     * Drops the cached state, so that the next access reloads it.
     */
    void clearState();
}
