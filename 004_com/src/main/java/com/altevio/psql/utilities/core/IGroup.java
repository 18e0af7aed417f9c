package com.altevio.psql.utilities.core;

/**
 * A group configuration in the database
 * 
 */
public interface IGroup extends IPrivileged {

	/**
	 * Returns a list of all users in this group
	 *             
	 * @return an array of strings containing all users names
	 * @throws DBException
	 * @throws LoginException - if database is secured and provided credentials do not match
	 */
    String[] getAllUsers() throws DBException, LoginException;
    /**
     * This returns a long rather than a boolean and declares no exceptions, unlike
     * IDatabase.isSecurityEnabled.
     */
    long isSecurityEnabled();
}
