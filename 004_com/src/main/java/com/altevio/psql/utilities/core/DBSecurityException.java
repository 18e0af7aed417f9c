package com.altevio.psql.utilities.core;

/**
 * A security operation on a database failed.
 */
public class DBSecurityException extends DBException {
    private static final long serialVersionUID = 1L;

    public DBSecurityException(String message) {
        super(message);
    }

    public DBSecurityException(Exception e) {
        super(e);
    }
}
