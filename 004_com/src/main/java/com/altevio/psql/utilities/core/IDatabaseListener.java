package com.altevio.psql.utilities.core;

/**
 * Listens to the disconnection of a database.
 */
public interface IDatabaseListener {
    /**
     * @param db The database about to be disconnected
     * @return false to veto the disconnection
     */
    boolean confirmDisconnectionEvent(IDatabase db);

    /**
     * @param db The database being disconnected
     */
    void disconnectEvent(IDatabase db);
}
