package com.altevio.psql.utilities.core;

/**
 * An object that belongs to a server.
 */
public interface IServerMember {
    /**
     * @return the server this object belongs to
     */
    IServer getServer();
}
