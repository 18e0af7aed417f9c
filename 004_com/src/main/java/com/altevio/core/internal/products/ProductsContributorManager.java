/*
 * Collects the products of every provider declared in the extension registry and serves them by
 * id. The constructor runs ProductsRegistryReader at once, and that reader creates each provider
 * and calls registerProvider, so the map is filled before the instance is returned. getManager
 * returns the instance held by CorePlugin.
 */
package com.altevio.core.internal.products;

import com.altevio.core.CorePlugin;
import com.altevio.core.products.IProduct;
import com.altevio.core.products.IProductProvider;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.Platform;

public class ProductsContributorManager {
	private static ProductsContributorManager sharedInstance = null;
	
	private Map providers = new HashMap();

    public ProductsContributorManager() {
        loadContributors();
    }
    
    public static synchronized ProductsContributorManager getManager() {
        return CorePlugin.getDefault().getProductsContributorManager();
    }
    
    public void registerProvider(IProductProvider provider) {
        assert provider != null : "provider cannot be null";

        IProduct[] productArray = provider.getInstalledProducts();
        
        // add to our map
        for (int i=0; i<productArray.length; i++) {
        	// Keyed by product id, so a later product with the same id replaces the earlier one
        	// and getProducts holds one entry per id.
        	providers.put(productArray[i].getId(), productArray[i]);
        }

     }

    public IProduct[] getProducts() {
    	IProduct[] productArray = new IProduct[providers.size()];
    	// The array is sized to the map, so toArray fills and returns this same array; element
    	// order follows the HashMap.
    	return (IProduct[])(providers.values().toArray(productArray));
    }

    public IProduct getProduct(String name, String version) {
    	// the version argument is ignored; products are keyed by id only
    	return (IProduct)providers.get(name);
    }
    
    private void loadContributors() {
        ProductsRegistryReader reader = new ProductsRegistryReader(this);
        reader.registerInstalledProducts(Platform.getExtensionRegistry());
    }   

    static Class productsContributorManagerClass;

    static Class classForName(String theClassName) {
        try {
            return Class.forName(theClassName);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
	}	
}
