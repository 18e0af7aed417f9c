/*
 * Builds an extension registry from the core bundle's plugin.xml on the first call and makes it
 * the default, then returns a new CorePlugin on every call. The method is synchronized so
 * concurrent callers build only one registry.
 */
package com.altevio.core;

import java.io.FileInputStream;
import java.io.InputStream;

import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.spi.IRegistryProvider;

/**
 * Runs the core plug-in without a framework: an extension registry holding the core bundle's
 * plugin.xml, and a fresh CorePlugin (so fresh facet and product registries).
 */
public class CoreTestSupport {
    private static IExtensionRegistry registry;

    public static synchronized CorePlugin startCore() throws Exception {
        if (registry == null) {
            // The same token goes to createRegistry and addContribution, which lets this code add
            // contributions.
            Object token = new Object();
            registry = RegistryFactory.createRegistry(null, token, null);
            // The relative path resolves against the working directory, so tests must run from
            // where bundles/ lies.
            InputStream in = new FileInputStream("bundles/com.altevio.core/plugin.xml");
            try {
                registry.addContribution(in, ContributorFactorySimple.createContributor(CorePlugin.ID), false,
                        "plugin.xml", null, token);
            } finally {
                in.close();
            }
            // Set only inside the null check, so the default provider is installed once.
            RegistryFactory.setDefaultRegistryProvider(new IRegistryProvider() {
                public IExtensionRegistry getRegistry() {
                    return registry;
                }
            });
        }
        return new CorePlugin();
    }

    public static IExtensionRegistry getRegistry() {
        return registry;
    }
}
