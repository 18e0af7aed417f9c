package com.altevio.core.products;

import com.altevio.core.internal.products.ProductsContributorManager;

import java.io.File;

/**
 * Entry to the installed products that the product providers report.
 */
public class ProductManager {

    /**
     * @param id the product id
     * @param version not used: products are known by id
     * @return the product, or null when no provider reports it
     */
    public static IProduct getProduct(String id, String version) {
        return ProductsContributorManager.getManager().getProduct(id, version);
    }

    /**
     * @return the install directory of the first installed component, ending with a separator,
     *         or null when no component is installed
     */
    public static String getInstallDir() {
        IProduct[] products = ProductsContributorManager.getManager().getProducts();
        for (int i = 0; i < products.length; i++) {
            IComponent[] components = products[i].getComponents();
            for (int j = 0; j < components.length; j++) {
                String dir = components[j].getInstallDirectory();
                if (dir != null)
                    return dir.endsWith("/") || dir.endsWith(File.separator) ? dir : dir + File.separator;
            }
        }
        return null;
    }

    /**
     * Looks for a program in the bin folder, then in the top folder, of the installed components.
     * 
     * @return the file, or null when no component has it
     */
    public static File findFile(String name) {
        IProduct[] products = ProductsContributorManager.getManager().getProducts();
        for (int i = 0; i < products.length; i++) {
            IComponent[] components = products[i].getComponents();
            for (int j = 0; j < components.length; j++) {
                String dir = components[j].getInstallDirectory();
                if (dir == null)
                    continue;
                File file = new File(new File(dir, "bin"), name);
                if (file.isFile())
                    return file;
                file = new File(dir, name);
                if (file.isFile())
                    return file;
            }
        }
        return null;
    }
}
