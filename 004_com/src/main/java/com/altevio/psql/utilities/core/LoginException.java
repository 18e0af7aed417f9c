/*
 * Defines a login failure as a DBException, built empty or wrapping another DBException.
 */
package com.altevio.psql.utilities.core;

/**
 * A database login exception.
 *
 */
public class LoginException extends DBException {
	
    public LoginException() {
    	super();
    }

    public LoginException(DBException e) {
        super(e);
    }
    
    
}
