package com.altevio.core.util;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Holds one plug-in's message bundle and hands out the {@link Message} constants of its Messages
 * class. The bundle is loaded on the first lookup, so a missing properties file does not break the
 * Messages class initialisation.
 */
public final class BundleDelegate {
    private final ClassLoader loader;
    private final String baseName;
    private ResourceBundle bundle;
    private boolean loaded = false;

    public BundleDelegate(ClassLoader loader, String baseName) {
        this.loader = loader;
        this.baseName = baseName;
    }

    public Message createMessage(String key) {
        return new Message(this, key);
    }

    /**
     * Returns the text for the key, or "!key!" when the bundle or the key is missing.
     */
    synchronized String getString(String key) {
        if (!loaded) {
            loaded = true;
            try {
                bundle = ResourceBundle.getBundle(baseName, Locale.getDefault(), loader);
            } catch (MissingResourceException e) {
                bundle = null;
            }
        }
        if (bundle != null) {
            try {
                return bundle.getString(key);
            } catch (MissingResourceException e) {
            }
        }
        return null;
    }
}
