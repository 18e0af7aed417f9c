package com.altevio.core.products;

/**
 * Reports the installed products (extension point com.altevio.core.products).
 */
public interface IProductProvider {

    IProduct[] getInstalledProducts();
}
