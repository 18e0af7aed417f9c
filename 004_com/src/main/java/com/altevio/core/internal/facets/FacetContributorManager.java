/*
 * Acts as the root facet set and as the hub between facet providers and facet change listeners.
 * loadContributors has FacetRegistryReader walk the extension registry and call registerProvider
 * for each declared provider, keyed by a class. addContributors and refreshContributors then pass
 * a FacetSet to every provider whose key class is assignable from that set's class. Listeners
 * subscribe to one facet or, with a null facet, to all facets. fireFacetChangeEvent builds one
 * event and delivers it to both groups unless the event mask filters out its type.
 */
package com.altevio.core.internal.facets;

import com.altevio.core.CorePlugin;
import com.altevio.core.facets.FacetChangeEvent;
import com.altevio.core.facets.FacetSet;
import com.altevio.core.facets.IFacet;
import com.altevio.core.facets.IFacetChangeListener;
import com.altevio.core.facets.IFacetProvider;
import com.altevio.core.facets.IFacetRoot;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.Platform;

public class FacetContributorManager extends FacetSet implements IFacetRoot {
    private static FacetContributorManager sharedInstance = null;
    private final static String INVISIBLE_ROOT = "invisibleRoot";

    /**
     * Each per-facet set is created on the first add; removeFacetChangeListener empties sets but
     * leaves their map keys in place.
     */
    private final Map<IFacet,Set<IFacetChangeListener>> facetListeners;
    /**
     * Listeners added with a null facet; they receive every event that is not masked.
     */
    private final Set<IFacetChangeListener> facetModelListeners;
  	
    /**
     * Maps a Class key to a LinkedList of IFacetProvider, kept in registration order for each key.
     */
    private Map providers = new HashMap();
    /**
     * Starts at -1 with all bits set, so any event with a nonzero type is dropped until
     * disableEvents installs another mask; a mask of 0 lets every event through.
     */
    private int eventMask = -1;	// for disabling certain types of events.

    public FacetContributorManager() {
        super(INVISIBLE_ROOT);
        facetListeners = new HashMap<IFacet,Set<IFacetChangeListener>>();
        facetModelListeners = new HashSet<IFacetChangeListener>();
    }
    
    public static synchronized FacetContributorManager getManager() {
        return CorePlugin.getDefault().getFacetContributorManager();
    }

    /**
     * A provider registered twice under the same class is kept twice and runs twice.
     */
    public void registerProvider(Class c, IFacetProvider provider) {
        assert provider != null : "provider cannot be null";

        List list = (List)providers.get(c);
        if (list == null) {
            list = new LinkedList();
            providers.put(c, list);
        }
        list.add(provider);
     }
    
    public void loadContributors() {
        FacetRegistryReader reader = new FacetRegistryReader(this);
        reader.registerInstalledProducts(Platform.getExtensionRegistry());
    }   

    public void addContributors(FacetSet set) {
        for (Iterator iter = providers.entrySet().iterator(); iter.hasNext();) {
            Map.Entry item = (Map.Entry)iter.next();
            // Matches when the key is the set's own class or one of its supertypes: a provider
            // keyed by FacetSet runs for every set, while one keyed by FacetContributorManager
            // runs only for this root. Key order follows the HashMap and is not fixed.
            if (((Class)item.getKey()).isAssignableFrom(set.getClass())) {
                for (Iterator provideriter = ((List)item.getValue()).iterator(); provideriter.hasNext();) {
                    IFacetProvider provider = (IFacetProvider)provideriter.next();
                    provider.loadFacets(set);
                }
            }                    
        }
    }

    public void refreshContributors(FacetSet set) {
        for (Iterator iter = providers.entrySet().iterator(); iter.hasNext();) {
            Map.Entry item = (Map.Entry)iter.next();
            if (((Class)item.getKey()).isAssignableFrom(set.getClass())) {
               for (Iterator provideriter = ((List)item.getValue()).iterator(); provideriter.hasNext();) {
                   IFacetProvider provider = (IFacetProvider)provideriter.next();
                   provider.refreshFacets(set);
               }
            }                    
        }
    }  
    
    public void addFacetChangeListener(IFacet facet, IFacetChangeListener listener)
    {
        // A null facet makes the listener global; adding the same listener again has no effect
        // because the sets ignore duplicates.
        if (facet == null)
            facetModelListeners.add(listener);
        else
        {
            Set<IFacetChangeListener> listeners = facetListeners.get(facet);
            if (listeners == null)
            {
                listeners = new HashSet<IFacetChangeListener>();
                facetListeners.put(facet, listeners);
            }
            listeners.add(listener);
        }
    }
    
    public void removeFacetChangeListener(IFacetChangeListener listener)
    {
        for (Iterator<Set<IFacetChangeListener>> i = facetListeners.values().iterator(); i.hasNext();)
            i.next().remove(listener);
        facetModelListeners.remove(listener);
    }
    
    /**
     * @return the event delivered, or null when its type is masked
     */
    public FacetChangeEvent fireFacetChangeEvent(IFacet facet, Object source, int type)
    {
        // events whose type bits are in the mask are dropped
        if ((eventMask & type) != 0)
            return null;
        // Example: with mask 0x2, type 0x3 was dropped above since 0x3 & 0x2 is 0x2, while type
        // 0x1 reaches here. Facet listeners run before global ones, so a listener registered both
        // ways receives the event twice.
        FacetChangeEvent e = new FacetChangeEvent(facet, source, type);
        Set<IFacetChangeListener> listeners = facetListeners.get(facet);
        if (listeners != null)
            fire(listeners, e);
        fire(facetModelListeners, e);
        return e;
    }
    
    public void disableEvents(int mask)
    {
    	this.eventMask = mask;
    }
    
    private void fire(Set<IFacetChangeListener> listeners, FacetChangeEvent e)
    {
        if (listeners == null)
            return;
        for (Iterator<IFacetChangeListener> i = listeners.iterator(); i.hasNext();)
        {
            IFacetChangeListener listener = i.next();
            // If a listener throws, the remaining listeners are skipped and the exception leaves
            // fireFacetChangeEvent.
            listener.facetChanged(e);
        }
    }
    
    static Class classForName(String theClassName) {
        try {
            return Class.forName(theClassName);
        } catch (ClassNotFoundException ex) {
            // Turns the checked lookup failure into an Error, so callers need no throws clause.
            throw new NoClassDefFoundError(ex.getMessage());
        }
   }
}
