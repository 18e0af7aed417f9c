/*
 * Reports a name collision as a StatusException bound to the DbcorePlugin default instance, with
 * or without a message.
 */
package com.altevio.psql.utilities.core;

import com.altevio.core.StatusException;

/**
 * The name is already in use.
 */
public class CollisionException extends StatusException {
    private static final long serialVersionUID = 1L;

    public CollisionException() {
        super(DbcorePlugin.getDefault());
    }

    public CollisionException(String message) {
        super(DbcorePlugin.getDefault(), message);
    }
}
