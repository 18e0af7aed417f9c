/*
 * Default IComponent whose getters return null and no services. getService searches whatever
 * getServices returns, so a subclass that overrides getServices also gets lookup by id.
 */
package com.altevio.core.products;

/**
 * A component with no services and no directories; subclasses override what they have.
 */
public abstract class ComponentAdapter implements IComponent {

    public String getId() {
        return null;
    }

    public String getName() {
        return null;
    }

    public IService getService(String id) {
        IService[] services = getServices();
        for (int i = 0; i < services.length; i++) {
            // Services must have non-null ids. The first match wins, and a null id matches none,
            // so null is returned.
            if (services[i].getId().equals(id))
                return services[i];
        }
        return null;
    }

    public IService[] getServices() {
        return new IService[0];
    }

    public String getInstallDirectory() {
        return null;
    }

    public String getDataDirectory() {
        return null;
    }

    public Object getModel() {
        return null;
    }
}
