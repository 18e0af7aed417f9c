package com.altevio.core.os;

/**
 * An operating-system facility (registry, service control, code pages) failed or is missing.
 */
public class OSException extends Exception {
    private static final long serialVersionUID = 1L;

    public OSException(String message) {
        super(message);
    }

    public OSException(String message, Throwable cause) {
        super(message, cause);
    }
}
