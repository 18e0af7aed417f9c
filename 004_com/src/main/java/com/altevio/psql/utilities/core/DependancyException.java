package com.altevio.psql.utilities.core;

/**
 * An object is still used by another one (a column by an index or the primary key).
 */
public class DependancyException extends DBException {
    private static final long serialVersionUID = 1L;

    private final Object dependant;

    public DependancyException(Object dependant, String message) {
        super(message);
        this.dependant = dependant;
    }

    /**
     * @return the object that depends on the one acted on
     */
    public Object getDependant() {
        return dependant;
    }
}
