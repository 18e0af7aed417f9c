package com.altevio.core.products;

/**
 * A part of a product installed on this machine (server, client, ...), with its services.
 */
public interface IComponent {

    String getId();

    String getName();

    /**
     * @return the service of that id, or null
     */
    IService getService(String id);

    IService[] getServices();

    /**
     * @return the install directory, or null when the component is not installed
     */
    String getInstallDirectory();

    String getDataDirectory();

    Object getModel();
}
