package com.altevio.core.facets;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;

/**
 * A node of the model tree: a named object with a parent set, string properties, a usage count
 * and an optional pending operation.
 */
public interface IFacet extends IAdaptable {

    /**
     * An operation waiting to be done on a facet; its toString() is what the user sees.
     */
    public static class PendingOp {
    }

    String getName();

    String getFullName();

    IFacetSet getParent();

    IFacetRoot getFacetRoot();

    void delete() throws CoreException;

    void delete(boolean force) throws CoreException;

    /**
     * Permanent facets cannot be deleted or moved by the user.
     */
    boolean isPermanent();

    void rename(String name) throws CoreException;

    void update(Object object) throws CoreException;

    /**
     * @return the previous value, or null
     */
    String setProperty(String id, String value);

    String getProperty(String id);

    String getProperty(String id, String defaultValue);

    String[] propertyNames();

    /**
     * @return the removed value, or null
     */
    String removeProperty(String id);

    /**
     * True while the facet or a facet below it is in use (an open editor).
     */
    boolean isInUse();

    void incrementUsageCount();

    void decrementUsageCount();

    void setOperationPending(PendingOp op);

    boolean hasOperationPending();

    String getPendingOperationPresentation();
}
