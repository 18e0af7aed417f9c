package com.altevio.psql.utilities.ui.utils;

import java.io.IOException;
import java.io.Serializable;
import java.util.prefs.BackingStoreException;

/**
 * Interface for a persist store based on keys.
 */
public interface PersistStore {

	/**
	 * Store an object at a key location.
	 */
	void store(Serializable object, String key) throws IOException;

	/**
	 * Load an object from a key location.
	 */
	Object load(String key) throws IOException, ClassNotFoundException, BackingStoreException;

	/**
	 * Remove an object from a key location.
	 */
	void remove(String key) throws IOException, BackingStoreException;

}
