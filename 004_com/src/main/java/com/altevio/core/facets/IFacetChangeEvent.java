package com.altevio.core.facets;

/**
 * A change of a facet. The type is one of the constants below.
 */
public interface IFacetChangeEvent {
    /** The facet changed or a child was added (login, a new server or database). */
    public static final int CHANGED = 1;
    /** The facet was removed from its parent. */
    public static final int DELETED = 2;
    /** The facet set was closed: its children are unloaded (disconnect, logout). */
    public static final int CLOSED = 4;
    /** A table's definition was updated. */
    public static final int UPDATED = 32;
    /** A database is about to be removed; listeners may cancel. */
    public static final int ABOUT_TO_DELETE = 128;

    IFacet getFacet();

    Object getSource();

    int getType();

    void cancel();

    boolean isCanceled();
}
