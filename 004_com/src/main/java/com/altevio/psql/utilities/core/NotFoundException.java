/*
 * Reports a missing item through StatusException, optionally with a message.
 */
package com.altevio.psql.utilities.core;

import com.altevio.core.StatusException;

public class NotFoundException extends StatusException {
    public NotFoundException() {
        // Both constructors pass DbcorePlugin.getDefault() to the superclass.
        super(DbcorePlugin.getDefault());
    }

    public NotFoundException(String message) {
        super(DbcorePlugin.getDefault(), message);
    }
}
