/*
 * Holds a previous value and an optional linked StoredState; subclasses define how restore puts
 * them back.
 */
package com.altevio.psql.utilities.core.v9;

abstract class StoredState {
    Object oldValue;
    StoredState undoState;

    public StoredState(Object oV) {
        oldValue = oV;
        undoState = null;
    }

    public StoredState(Object oV, StoredState uS) {
        oldValue = oV;
        undoState = uS;
    }

    public abstract void restore();
}
