package com.altevio.core.facets;

import com.altevio.core.internal.facets.FacetContributorManager;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.PlatformObject;

/**
 * Base implementation of a facet. Change events go through the facet contributor manager, which
 * hands them to the listeners registered for this facet and to the model-wide listeners.
 */
public class Facet extends PlatformObject implements IFacet {
    private String name;
    private IFacetSet parent;
    private IFacetRoot root;
    private final Map<String,String> properties = new LinkedHashMap<String,String>();
    private int usageCount = 0;
    private PendingOp pendingOp;

    public Facet(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getFullName() {
        return getName();
    }

    public IFacetSet getParent() {
        return parent;
    }

    void setParent(IFacetSet parent) {
        this.parent = parent;
    }

    /**
     * Sets the root explicitly, for a facet that is asked for its root before it is inserted.
     * Otherwise the root is the parent's.
     */
    public void setFacetRoot(IFacetRoot root) {
        this.root = root;
    }

    public IFacetRoot getFacetRoot() {
        if (root != null)
            return root;
        return parent == null ? null : parent.getFacetRoot();
    }

    public void delete() throws CoreException {
        delete(false);
    }

    /**
     * Removes the facet from its parent and tells the listeners (source: the parent).
     */
    public void delete(boolean force) throws CoreException {
        IFacetSet p = getParent();
        if (p instanceof FacetSet)
            ((FacetSet) p).remove(this);
        fireFacetChangeEvent(p, IFacetChangeEvent.DELETED);
    }

    public boolean isPermanent() {
        return true;
    }

    public void rename(String newName) throws CoreException {
        IFacetSet p = getParent();
        if (p instanceof FacetSet)
            ((FacetSet) p).remove(this);
        name = newName;
        if (p instanceof FacetSet)
            ((FacetSet) p).put(newName, this);
        fireFacetChangeEvent(this, IFacetChangeEvent.CHANGED);
    }

    public void update(Object object) throws CoreException {
        fireFacetChangeEvent(object, IFacetChangeEvent.CHANGED);
    }

    public String setProperty(String id, String value) {
        return properties.put(id, value);
    }

    public String getProperty(String id) {
        return properties.get(id);
    }

    public String getProperty(String id, String defaultValue) {
        String value = properties.get(id);
        return value == null ? defaultValue : value;
    }

    public String[] propertyNames() {
        return properties.keySet().toArray(new String[properties.size()]);
    }

    public String removeProperty(String id) {
        return properties.remove(id);
    }

    public boolean isInUse() {
        return usageCount > 0;
    }

    /**
     * A use of this facet is a use of its parents too.
     */
    public void incrementUsageCount() {
        usageCount++;
        if (parent != null)
            parent.incrementUsageCount();
    }

    public void decrementUsageCount() {
        if (usageCount > 0)
            usageCount--;
        if (parent != null)
            parent.decrementUsageCount();
    }

    public void setOperationPending(PendingOp op) {
        pendingOp = op;
    }

    public boolean hasOperationPending() {
        return pendingOp != null;
    }

    public String getPendingOperationPresentation() {
        return pendingOp == null ? null : pendingOp.toString();
    }

    /**
     * Tells the listeners of this facet, then the model-wide ones.
     */
    protected void fireFacetChangeEvent(Object source, int type) {
        FacetContributorManager.getManager().fireFacetChangeEvent(this, source, type);
    }

    /**
     * Like fireFacetChangeEvent; a listener may cancel the event.
     * 
     * @return true if a listener cancelled the event
     */
    protected boolean fireFacetChangeEventWithCancel(Object source, int type) {
        IFacetChangeEvent e = FacetContributorManager.getManager().fireFacetChangeEvent(this, source, type);
        return e != null && e.isCanceled();
    }
}
