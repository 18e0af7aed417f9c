package com.altevio.core.os;

/**
 * File-system redirection of 32-bit programs on 64-bit Windows. The program runs as one native
 * process here, so there is no redirection to switch.
 */
public class ExtOSUtils {

    public static void disableWow64FsRedirection() {
    }

    public static void revertWow64FsRedirection() {
    }
}
