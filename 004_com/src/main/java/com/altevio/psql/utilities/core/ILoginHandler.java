package com.altevio.psql.utilities.core;

/**
 * Connection parameter for connecting to a server or database
 * 
 */
public interface ILoginHandler {

    // important constants
    public String USER_NAME = "user.name";//$NON-NLS-1$
	/**
	 * These are property keys. Interface fields are implicitly static and final, so these strings
	 * are shared constants.
	 */
	public String PASSWORD = "password";//$NON-NLS-1$
    public String SERVER_NAME = "server.name";//$NON-NLS-1$
    public String DATABASE_NAME = "database.name";//$NON-NLS-1$
	
    boolean login(IAuthenticator authenticator);
	boolean login(String target, IAuthenticator authenticator);
}
