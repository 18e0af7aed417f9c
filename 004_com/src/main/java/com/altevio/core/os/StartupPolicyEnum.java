package com.altevio.core.os;

/**
 * How a service is started when the machine starts.
 */
public enum StartupPolicyEnum {
    AUTOMATIC,
    MANUAL,
    DISABLED
}
