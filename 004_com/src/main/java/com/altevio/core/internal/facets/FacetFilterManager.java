package com.altevio.core.internal.facets;

import com.altevio.core.CorePlugin;
import com.altevio.core.facets.IFacet;
import com.altevio.core.facets.IFacetFilter;
import com.altevio.core.facets.IFacetSet;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/**
 * Static cache of exclusion rules from the excludeFacetFilter extension point. Rules are keyed by
 * target facet-set class: name strings in filterStrings, IFacetFilter instances in filterClasses.
 */
public class FacetFilterManager {
	
	private static boolean isMapped = false;
	private final static String FILTER_EXT_POINT = "com.altevio.core.excludeFacetFilter";
	private static HashMap filterStrings;
	private static HashMap filterClasses;
	
	public final static String ATT_TARGET = "targetFacetSet";
	public final static String ATT_STRINGS = "filterStrings";
	public final static String ATT_CLASS = "filterClass";
	
	/**
	 * Determines if the facet should be excluded from this facet set.
	 * A facet should be excluded if it is listed in the filterStrings attribute of the com.altevio.core.excludeFacetFilter extension point,
	 * or if one of the filter classes declared there excludes it.
	 * Note:  this method does NOT filter, so the result may need be applied by a caller to a tree, table, or other structure.
	 * 
	 * @param set - the IFacetSet with facets loaded
	 * @param facet - the facet to check
	 * @return true if the facet should be excluded
	 */	
	  public static boolean excludeFacet(IFacetSet set, IFacet facet) {
	    	// The first call builds the maps and later calls reuse them.
	    	buildFilterMap();

	    	// first, search via string matches
	    	if (isInStringsMap(set, facet)) {
	    		// Name matches are checked before filter classes. Either one is enough to exclude.
	    		return true;
	    	}
	    	
	    	// second, go through the filter defined classes
	    	if (isInClassesMap(set, facet)) {
	    		return true;
	    	}

	    	return false;
	 }

	
	  private static void buildFilterMap() {	
	    	// isMapped is set only after the loop. Extensions registered after the first build are
	    	// never read.
	    	if (isMapped) return;
	    	
	    	filterStrings = new HashMap();
	    	filterClasses = new HashMap();

	    	IConfigurationElement[] elements = Platform.getExtensionRegistry().getConfigurationElementsFor(FILTER_EXT_POINT);

	    	for (int i=0; i<elements.length; i++) {
	    		// get the target of this filter
	    		String targetName = elements[i].getAttribute(ATT_TARGET);
	    		if (targetName != null) {
	    			// The target class is resolved through the declaring plugin's bundle. If it
	    			// can't be loaded, the failure is logged and the element contributes nothing.
	    			Bundle bundle = Platform.getBundle(elements[i].getDeclaringExtension().getNamespace());

	    			Class targetClass = null;
					try {
						targetClass = bundle.loadClass(targetName);
					} catch (ClassNotFoundException e) {
						targetClass = null;
						CorePlugin.getDefault().log(e);
					}
					
					if (targetClass != null) {
						addFilterStrings(targetClass, elements[i]);
						addFilterClasses(targetClass, elements[i]);
					}
	    		}
	    	}
	    	isMapped = true;
	    }

	    private static void addFilterClasses(Object targetClass, IConfigurationElement element) {
	    	String filterClassName = element.getAttribute(ATT_CLASS);
	    	if (filterClassName != null) {
		    	IFacetFilter filter = null;
		       	HashSet<Object> filters;
		       	// Several elements may name the same target class. Their filters merge into one
		       	// set.
		       	if (filterClasses.containsKey(targetClass)) {
		       		filters = (HashSet<Object>)filterClasses.get(targetClass);
		       	} else {
		       		filters = new HashSet<Object>();
		       	}
		    	
		    	try {
					// One filter instance is created per element. If creation fails, it is logged
					// and the target keeps only the filters already collected.
					filters.add(element.createExecutableExtension(ATT_CLASS));
				} catch (CoreException e) {
					CorePlugin.getDefault().log(e);
				}
				
				// add the filter to the map
				if (filters.size() > 0)
					filterClasses.put(targetClass, filters);
	    	}
	    }
	    
	    private static void addFilterStrings(Object targetClass, IConfigurationElement element) {	    	
	    	HashSet<String> strings;
	       	if (filterStrings.containsKey(targetClass)) {
	       		strings = (HashSet<String>)filterStrings.get(targetClass);
	       	} else {
	       		strings = new HashSet<String>();
	       	}
	    	String includedStrings = element.getAttribute(ATT_STRINGS);
	    	if (includedStrings != null) {
	    		StringTokenizer strTokenizer = new StringTokenizer(includedStrings, ",");
	    		while (strTokenizer.hasMoreTokens()) {
	    			// Names are stored lowercased and compared with equalsIgnoreCase. Tokens are
	    			// trimmed, so "a, b" stores "b".
	    			strings.add(strTokenizer.nextToken().trim().toLowerCase());
	    		}
	    	}
	    	// add to the map
	    	filterStrings.put(targetClass, strings);
	    }
	    
	    private static boolean isInClassesMap(IFacetSet set, IFacet facet) {
	    	if (filterClasses.size() == 0) return false;
	    	
	    	for (Iterator iter = filterClasses.entrySet().iterator(); iter.hasNext();) {
	    		Map.Entry mapEntry = (Map.Entry)iter.next();
	    		
	    		// first, are these the same types (per the classfilter)?
	    		if (keysMatch(mapEntry, set)) {
	    			Iterator filterIter = ((HashSet)mapEntry.getValue()).iterator();
	    			while (filterIter.hasNext()) {
	    				Object filter = filterIter.next();
	    				// Created objects that are not IFacetFilter are skipped.
	    				if (filter instanceof IFacetFilter) {
		    				if (((IFacetFilter)filter).excludeFacet(set, facet)) {
		    					return true;
		    				}
	    				}
	    			}
	    		}
	    	}
	        
	        return false;
	    }
	    
	    private static boolean isInStringsMap(IFacetSet set, IFacet facet) {
	    	if (filterStrings.size() == 0) return false;
	    	
	    	for (Iterator iter = filterStrings.entrySet().iterator(); iter.hasNext();) {
	    		Map.Entry mapEntry = (Map.Entry)iter.next();
	    		
	    		// first, are these the same types (per the classfilter)?
	    		if (keysMatch(mapEntry, set)) {
	    			Iterator nameIter = ((HashSet)mapEntry.getValue()).iterator();
	    			while (nameIter.hasNext()) {
	    				String str = (String) nameIter.next();
	    				
	    				// check to see if this facet is my filter string
	    				if (facet.getName().equalsIgnoreCase(str)) {
	    					return true;
	    				}
	    			}
	    		}
	    	}
	        return false;
	    }

	    private static boolean keysMatch(Map.Entry mapEntry, IFacetSet set) {
	    	// Matches when the set's class is the target class or a subclass or implementer of it.
	    	return((Class)mapEntry.getKey()).isAssignableFrom(set.getClass());
	    }
	    
 }
