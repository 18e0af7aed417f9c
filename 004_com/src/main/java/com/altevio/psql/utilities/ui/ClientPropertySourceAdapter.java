package com.altevio.psql.utilities.ui;

import com.altevio.psql.utilities.core.ILocalClient;

/**
 * Extracts the client configuration properties of a local client.
 */
class ClientPropertySourceAdapter extends BasePropertySourceAdapter {
	/**
	 * Takes Object because the plugin's adapter factory calls an (Object) constructor
	 * reflectively. A non-client argument throws ClassCastException.
	 */
	public ClientPropertySourceAdapter(Object client) {
		ILocalClient psqlClient = (ILocalClient) client;
		this.categories = psqlClient.getClientConfiguration();
	}
}
