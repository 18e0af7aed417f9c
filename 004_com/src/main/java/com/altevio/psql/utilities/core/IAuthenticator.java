package com.altevio.psql.utilities.core;

/**
 * An object that can log in with user-supplied credentials; handed to the login dialog.
 */
public interface IAuthenticator {
    /**
     * Connects with the given credentials: [0] is the user name and [1] the password.
     * 
     * @param credentials The credentials
     * @throws DBException If the login fails
     */
    void authenticate(Object[] credentials) throws DBException;

    /**
     * @return the ids of the credentials asked for, or null for user name and password
     */
    String[] getCredentialIds();

    /**
     * @return the name of the object logged into, shown to the user
     */
    String getObjectName();
}
