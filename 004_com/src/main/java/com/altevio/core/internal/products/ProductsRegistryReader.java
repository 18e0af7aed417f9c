package com.altevio.core.internal.products;

import com.altevio.core.products.IProductProvider;

import java.util.HashMap;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.eclipse.ui.internal.registry.RegistryReader;

/**
 * Reads "products" elements from com.altevio.core extensions and hands each provider to the
 * manager.
 */
public class ProductsRegistryReader extends RegistryReader {
	private static final String TAG_PRODUCTS = "products";
	
	public static final String ATT_PROVIDER = "provider";
	private static final String ATT_ID = "id";
	private static final String P_TRUE = "true";

	private HashMap filterProperties;
	private ProductsContributorManager manager;
	
	/**
	 * Constructor for ProductsRegistryReader.
	 */
	public ProductsRegistryReader(ProductsContributorManager manager) {
		super();
		this.manager = manager;
	}
	
	/**
	 * Read a single product extension.
	 */
	private void processProductElement(IConfigurationElement element) {
		String id = element.getDeclaringExtension().getNamespace();
		String idattr = element.getAttribute(ATT_ID);
		String providerClassName = element.getAttribute(ATT_PROVIDER);	
		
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
		
		// A CoreException from creating the provider is logged and the element skipped. Other
		// exceptions, such as a failed cast, propagate to the caller.
		try {
			// create the provider class
			IProductProvider provider = (IProductProvider)WorkbenchPlugin.createExtension(element, ATT_PROVIDER);

			// register it with the context manager
			manager.registerProvider(provider);
			
		} catch (CoreException e) {
			WorkbenchPlugin.log("Unable to create product provider: " + providerClassName, e.getStatus()); //$NON-NLS-1$
		}
	}

	/**
	 * Look at an individual configuration element.
	 */
	public boolean readElement(IConfigurationElement element) {
		// look for children of the products tag
		if (element.getName().equals(TAG_PRODUCTS)) {
			this.processProductElement(element);
			// Children are processed after their parent, in document order.
			this.readElementChildren(element);
			return true; 
		}		
		return false;
	}

	public void registerInstalledProducts(IExtensionRegistry registry) {
		this.readRegistry(registry, "com.altevio.core", TAG_PRODUCTS);
	}
}
