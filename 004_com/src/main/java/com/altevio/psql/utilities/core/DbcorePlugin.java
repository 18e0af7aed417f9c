/*
 * Bundle activator whose constructor stores the new instance in a static field, which getDefault
 * returns; until the framework constructs it, getDefault gives null. getServerManager and stop
 * both use ServerManager's static manager. getResourceString falls back to returning the key
 * itself.
 */
package com.altevio.psql.utilities.core;

import com.altevio.core.BasePlugin;
import com.altevio.psql.utilities.core.v9.ServerManager;
import com.altevio.psql.utilities.javadti.Win32Utils;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.osgi.framework.BundleContext;

/**
 * The plugin class for this plugin.
 */
public class DbcorePlugin extends BasePlugin {
    public static final String ID = "com.altevio.psql.utilities.core"; //$NON-NLS-1$

    private static DbcorePlugin plugin;
    private ResourceBundle resourceBundle;
    private ServerManager serverManager;

    public DbcorePlugin() {
        super();
        plugin = this;
    }

    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        // Shutdown order: the shared server manager is closed first, then Win32Utils.unloadWGE
        // runs, and only then does the superclass stop the bundle.
        ServerManager.getManager().close();
        Win32Utils.unloadWGE();
        super.stop(context);
    }

    public static DbcorePlugin getDefault() {
        return plugin;
    }

    /**
     * Returns the string from the plugin's resource bundle, or 'key' if not found.
     */
    public static String getResourceString(String key) {
        // Relies on getDefault being non-null, so this throws NullPointerException if called
        // before the plugin is constructed.
        ResourceBundle resourceBundle = getDefault().getResourceBundle();
        try {
            return (resourceBundle != null) ? resourceBundle.getString(key) : key;
        } catch (MissingResourceException e) {
            return key;
        }
    }

    /**
     * @return the resourceBundle
     */
    public ResourceBundle getResourceBundle() {
        return resourceBundle;
    }

    /**
     * Returns the shared server manager.
     */
    public synchronized IServerManager getServerManager() {
        return ServerManager.getManager();

    }
}
