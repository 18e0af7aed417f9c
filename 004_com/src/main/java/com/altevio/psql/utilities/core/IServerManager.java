package com.altevio.psql.utilities.core;

import com.altevio.core.facets.IFacetSet;

import org.eclipse.core.runtime.CoreException;

/**
 * Access to the known servers
 * 
 */
public interface IServerManager extends IFacetSet {
    /**
     * Interface fields are implicitly public, static and final.
     */
    final static String ID = "servers";//$NON-NLS-1$

    /**
     * Returns the local server
     * @param reconnect
     * @return local server
     */
    IServer getLocalServer(boolean reconnect) throws CoreException;

    /**
     * Returns all servers (connected and not connected)
     * 
     * @return all servers
     */
    IServer[] getAllServers() throws CoreException;

    /**
     * Looks for a server with a given name
     * 
     * @param name the server name
     * @return the server or null if not found
     */
    IServer getServer(String name);
    /**
     * addServer reports through its boolean result and can also throw DBException; removeServer
     * declares no exceptions.
     */
    boolean addServer(String name) throws DBException;
    boolean removeServer(String name);
    ILoginHandler getLoginHandler();
    void setLoginHandler(ILoginHandler handler);
}
