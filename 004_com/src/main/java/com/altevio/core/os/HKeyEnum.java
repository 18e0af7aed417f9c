package com.altevio.core.os;

/**
 * The hive holding the server's configuration: its 32-bit and its 64-bit view.
 */
public enum HKeyEnum {
    HKEY_CONFIG,
    HKEY_CONFIG_64
}
