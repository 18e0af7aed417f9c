package com.altevio.ui;

/**
 * Creates one listener for each window that opens on the perspective it is registered for
 * (see <code>Advisor.registerPartListenerProvider</code>).
 */
public interface WindowAndPartListenerProvider {
   WindowAndPartListener createListener();
}
