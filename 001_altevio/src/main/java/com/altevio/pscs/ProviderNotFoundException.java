/*
 * Thrown when Context cannot find a provider class by its name.
 */
package com.altevio.pscs;

public class ProviderNotFoundException extends Exception {
}
