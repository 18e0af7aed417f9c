package com.altevio.jdbc.lna;

import java.util.EventObject;

/**
 * Told by a session when the engine closes the connection or the connection fails.
 */
public interface PervasiveConnectionListener {

	void connectionClosed(EventObject event);

	void connectionErrorOccurred(EventObject event);
}
