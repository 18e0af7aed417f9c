package com.altevio.core.internal.facets;

import com.altevio.core.facets.IFacetProvider;

import java.util.HashMap;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.eclipse.ui.internal.registry.RegistryReader;
import org.osgi.framework.Bundle;

/**
 * Reads "facets" elements from com.altevio.core extensions and registers each provider with the
 * manager under its parent class.
 */
public class FacetRegistryReader extends RegistryReader {
	private static final String TAG_FACETS = "facets";
	
	public static final String ATT_PROVIDER = "provider";
	
	public static final String ATT_PATH = "path";
	private static final String ATT_ID = "id";
	private static final String ATT_PARENT_CLASS = "parentClass";
	private static final String P_TRUE = "true";

	private HashMap filterProperties;
	private FacetContributorManager manager;

	/**
	 * Constructor for registry
	 */
	public FacetRegistryReader(FacetContributorManager manager) {
		super();
		this.manager = manager;
	}
	
	/**
	 * Read a single facet extension.
	 */
	private void processFacetElement(IConfigurationElement element) {
		String id = element.getDeclaringExtension().getNamespace();
		String idattr = element.getAttribute(ATT_ID);
		String providerClassName = element.getAttribute(ATT_PROVIDER);	
		String parentClass = element.getAttribute(ATT_PARENT_CLASS);
		
		// check for an 'id' attribute
		if (idattr == null) {
			// An element missing id or provider is logged and skipped. readElement still reads its
			// children.
			this.logMissingAttribute(element, ATT_ID);
			return;
		}
		
		// check for a 'provider' attribute
		if (providerClassName == null) {
			this.logMissingAttribute(element, ATT_PROVIDER);
			return;
		}
		
		try {
			Bundle bundle = Platform.getBundle(element.getDeclaringExtension().getNamespace());
        	Class parent = null;
        	// Without parentClass, the provider serves only sets that are a
        	// FacetContributorManager or a subclass of it.
        	if (parentClass == null) parent = FacetContributorManager.class;
        	else parent = bundle.loadClass(parentClass);
			
			// create the provider class
			IFacetProvider provider = (IFacetProvider)WorkbenchPlugin.createExtension(element, ATT_PROVIDER);

        	// register with the manager
			this.manager.registerProvider(parent, provider);

		} catch (Exception e){
			// Any failure, including an unloadable parent class or a failed cast, is printed.
			// Nothing is registered for this element.
			e.printStackTrace();
		}
	}

	/**
	 * Look at an individual configuration element.
	 */
	public boolean readElement(IConfigurationElement element) {
		// look for children of the facets tag
		if (element.getName().equals(TAG_FACETS)) {
			this.processFacetElement(element);
			// Children are read after their parent, so nested elements register in document order.
			this.readElementChildren(element);
			return true; 
		}		
		return false;
	}

	public void registerInstalledProducts(IExtensionRegistry registry) {
		this.readRegistry(registry, "com.altevio.core", TAG_FACETS);
	}
	
	static Class classForName(String theClassName) {
	    try {
	        return Class.forName(theClassName);
	    } catch (ClassNotFoundException ex) {
	        throw new NoClassDefFoundError(ex.getMessage());
	    }
	}	
}
