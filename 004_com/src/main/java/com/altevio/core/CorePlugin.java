package com.altevio.core;

import com.altevio.core.internal.facets.FacetContributorManager;
import com.altevio.core.internal.products.ProductsContributorManager;

import org.osgi.framework.Constants;

/**
 * Activator of the com.altevio.core bundle. It owns the facet and product registries.
 */
public class CorePlugin extends BasePlugin {
    public static final String ID = "com.altevio.core"; //$NON-NLS-1$

    private static CorePlugin plugin;
    private FacetContributorManager facetContributorManager;
    private ProductsContributorManager productsContributorManager;

    public CorePlugin() {
        super();
        plugin = this;
    }

    public static CorePlugin getDefault() {
        return plugin;
    }

    /**
     * The build shown to the user: the bundle's version.
     */
    public String getVersion() {
        return (String) getBundle().getHeaders().get(Constants.BUNDLE_VERSION);
    }

    /**
     * The facet registry, with the providers of the com.altevio.core.facets extension point.
     * Facet change events are delivered from its creation on.
     */
    public synchronized FacetContributorManager getFacetContributorManager() {
        if (facetContributorManager == null) {
            facetContributorManager = new FacetContributorManager();
            facetContributorManager.loadContributors();
            facetContributorManager.disableEvents(0);
        }
        return facetContributorManager;
    }

    /**
     * The products of the com.altevio.core.products extension point.
     */
    public synchronized ProductsContributorManager getProductsContributorManager() {
        if (productsContributorManager == null)
            productsContributorManager = new ProductsContributorManager();
        return productsContributorManager;
    }
}
