package com.altevio.core.facets;

import com.altevio.core.CorePlugin;
import com.altevio.core.internal.facets.FacetContributorManager;
import com.altevio.core.internal.facets.FacetFilterManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;

/**
 * A facet whose children are loaded on first use by {@link #loadChildren()}, followed by the
 * children of the providers registered for the set's class. Names are compared ignoring case.
 * Facets that an exclude filter names for this set are not inserted.
 */
public class FacetSet extends Facet implements IFacetSet {
    // children may be read on the UI thread while a job loads them
    private final Map<String,IFacet> children = Collections.synchronizedMap(new LinkedHashMap<String,IFacet>());
    private volatile boolean loaded = false;

    public FacetSet(String name) {
        super(name);
    }

    /**
     * Fills the set; called once, on the first access to the children. The default adds none.
     */
    protected void loadChildren() throws CoreException {
    }

    /**
     * Brings the loaded children up to date. The default unloads them and loads them again.
     */
    protected void refreshChildren() throws CoreException {
        children.clear();
        loadChildren();
    }

    private void load() throws CoreException {
        if (loaded)
            return;
        loaded = true;
        try {
            loadChildren();
        } catch (CoreException e) {
            loaded = false;
            children.clear();
            throw e;
        } catch (RuntimeException e) {
            loaded = false;
            children.clear();
            throw e;
        }
        FacetContributorManager.getManager().addContributors(this);
    }

    public int getSize() throws CoreException {
        load();
        return children.size();
    }

    /**
     * @return the child, or null when there is none or the children cannot be loaded (logged)
     */
    public IFacet getItem(String name) {
        try {
            load();
        } catch (CoreException e) {
            CorePlugin.getDefault().log(e);
            return null;
        }
        return name == null ? null : children.get(name.toLowerCase());
    }

    public Iterator getIterator() throws CoreException {
        load();
        return new ArrayList<IFacet>(children.values()).iterator();
    }

    public void insert(IFacet facet) {
        if (FacetFilterManager.excludeFacet(this, facet))
            return;
        if (facet instanceof Facet)
            ((Facet) facet).setParent(this);
        put(facet.getName(), facet);
    }

    void put(String name, IFacet facet) {
        children.put(name.toLowerCase(), facet);
    }

    void remove(IFacet facet) {
        children.values().remove(facet);
    }

    public IFacet[] toArray() throws CoreException {
        return toArray(new IFacet[0]);
    }

    public IFacet[] toArray(IFacet[] array) throws CoreException {
        load();
        return children.values().toArray(array);
    }

    public boolean isEmpty() throws CoreException {
        return getSize() == 0;
    }

    /**
     * Loads the set if it is not loaded yet, else refreshes its children and those of the
     * providers.
     */
    public void refresh() throws CoreException {
        if (!loaded) {
            load();
            return;
        }
        refreshChildren();
        FacetContributorManager.getManager().refreshContributors(this);
    }

    public String[] getNames() throws CoreException {
        load();
        List<String> names = new ArrayList<String>();
        for (IFacet facet : new ArrayList<IFacet>(children.values()))
            names.add(facet.getName());
        return names.toArray(new String[names.size()]);
    }

    /**
     * Closes the child sets and unloads the children; the next access loads them again. Tells the
     * listeners, also when nothing was loaded (a login without reading the children).
     */
    public void close() throws CoreException {
        if (loaded) {
            for (IFacet facet : new ArrayList<IFacet>(children.values()))
                if (facet instanceof IFacetSet)
                    ((IFacetSet) facet).close();
            children.clear();
            loaded = false;
        }
        fireFacetChangeEvent(this, IFacetChangeEvent.CLOSED);
    }

    /**
     * Unloads the children and loads them again.
     */
    public void reload() throws CoreException {
        close();
        load();
    }

    /**
     * Removes the children whose lower-case name is not among the names given.
     */
    protected void keepValidFacets(Set<String> names) {
        children.keySet().retainAll(names);
    }

    public void delete(boolean force) throws CoreException {
        delete(false, force);
    }

    /**
     * @param emptyOnly true to unload the children only, false to remove the set from its parent
     * @param force passed on when the set itself is removed
     */
    public void delete(boolean emptyOnly, boolean force) throws CoreException {
        if (emptyOnly) {
            children.clear();
            loaded = false;
        } else {
            super.delete(force);
        }
    }
}
