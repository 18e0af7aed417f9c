package com.altevio.core.os;

/**
 * A key of the registry, read through the host's registry (RegistryHost).
 */
public class RegistryKey {
    private final HKeyEnum root;
    private final String path;

    public RegistryKey(HKeyEnum root, String path) {
        this.root = root;
        this.path = path;
    }

    /**
     * @return the value, or null when the key has no value of that name
     * @throws OSException when the key does not exist or the registry cannot be read
     */
    public String getValueString(String name) throws OSException {
        try {
            if (!RegistryHost.keyExists(root.name(), path))
                throw new OSException("Registry key not found: " + root + "\\" + path);
            return RegistryHost.getValue(root.name(), path, name);
        } catch (java.io.IOException e) {
            throw new OSException("Cannot read the registry: " + e.getMessage(), e);
        }
    }
}
