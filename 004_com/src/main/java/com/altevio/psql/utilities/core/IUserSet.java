package com.altevio.psql.utilities.core;

import com.altevio.core.facets.IFacetSet;

import org.eclipse.core.runtime.CoreException;

/**
 * The collection of users.
 * 
 * 
 */
public interface IUserSet extends IFacetSet, IDatabaseMember {
    /**
     * Create a new database user.
     * 
     * @param name The name of the user
     * @param password The password for the user
     * @return The new user
     * @throws CoreException If creation fails
     */
    IUser create(String name, String password) throws CoreException;

    /**
     * Create a new database user.
     * 
     * @param name The name of the user
     * @param password The password for the user
     * @param group The group for the user
     * @return The new user
     * @throws CoreException If creation fails
     */
    IUser create(String name, String password, String group) throws CoreException;

    /**
     * Get the user with the given name
     * 
     * @param name The name of the user
     * @return The user
     * @throws CoreException If the retrieval fails
     */
    IUser getUser(String name) throws CoreException;
}
