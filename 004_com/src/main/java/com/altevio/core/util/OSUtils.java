package com.altevio.core.util;

/**
 * Tells which operating system the program runs on.
 */
public class OSUtils {
    private static final String OS_NAME = System.getProperty("os.name", "");

    public static boolean isWindows() {
        return OS_NAME.startsWith("Windows");
    }

    public static boolean isLinux() {
        return OS_NAME.startsWith("Linux");
    }

    /**
     * True on Windows Vista and later (Windows NT 6.0 and up).
     */
    public static boolean isWindowsVista() {
        if (!isWindows())
            return false;
        try {
            String version = System.getProperty("os.version", "0");
            int dot = version.indexOf('.');
            return Integer.parseInt(dot < 0 ? version : version.substring(0, dot)) >= 6;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
