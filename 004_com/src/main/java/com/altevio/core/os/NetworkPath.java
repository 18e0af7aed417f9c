package com.altevio.core.os;

import java.io.File;

/**
 * A file path that may lie on a network share: a UNC path (\\host\share\...) is not local; any
 * other path is local and is its own UNC form.
 */
public class NetworkPath {
    private final String path;

    public NetworkPath(String path) {
        this.path = path;
    }

    public boolean isLocal() {
        return !(path.startsWith("\\\\") || path.startsWith("//"));
    }

    public String getUNCPath() {
        return isLocal() ? new File(path).getAbsolutePath() : path;
    }
}
