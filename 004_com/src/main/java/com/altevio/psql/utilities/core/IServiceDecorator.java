/*
 * Callback with a single method asking the implementer to refresh services.
 */
package com.altevio.psql.utilities.core;

public interface IServiceDecorator {
    void refreshServices();
}
