/*
 * Stores each key as one Java-serialized object file in a per-component directory under the store
 * root in the platform instance location. createDefragPersistStore gives the directory used for
 * defrag. Missing files load as null and are ignored on removal.
 */
package com.altevio.psql.utilities.ui.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URL;

import org.eclipse.core.runtime.Platform;

/**
 * Persist preferences to a common directory, but under a root based on the component name.
 */
public class FilePersistStore implements PersistStore {

	private static final String STORE_ROOT_NAME				= ".store";
	private static final File STORE_ROOT_DIR;
	private static final String DEFRAG_PERSIST_STORE		= "defrag";
	
	// the store root lives under the platform instance location
	static {
		URL location	= Platform.getInstanceLocation().getURL();
		// Resolved once at class load, so later changes to the instance location are not picked
		// up.
		STORE_ROOT_DIR	= new File(location.getFile(), STORE_ROOT_NAME);
	}
	
	public static FilePersistStore createDefragPersistStore() {
		return new FilePersistStore(DEFRAG_PERSIST_STORE);
	}
	
	/**
	 * Return the root of these store files.
	 */
	public static File getStoreRoot()  {
		return FilePersistStore.STORE_ROOT_DIR;
	}
	
	private File nodePath;
	
	public FilePersistStore(String nodeName) {
		nodePath			= new File(STORE_ROOT_DIR, nodeName);
	}
	
	public void store(Serializable object, String key) throws IOException {
		File file			= new File(nodePath, key);
		// A key containing separators maps to nested subdirectories, which mkdirs creates along
		// with the node directory.
		file.getParentFile().mkdirs();
		FileOutputStream fos	= new FileOutputStream(file);
		try {
			ObjectOutputStream oos	= new ObjectOutputStream(fos);
			oos.writeObject(object);
			oos.flush();
			// Closing the object stream also closes fos, and the finally close covers a failure
			// while writing.
			oos.close();
		} finally {
			fos.close();
		}
	}

	public Object load(String key) throws IOException, ClassNotFoundException {
		File file	= new File(nodePath, key);
		// Returning null lets callers treat a never-stored key as having no saved value.
		if (!file.exists()) {
			return null;
		}
		
		FileInputStream fis	= new FileInputStream(file);
		try {
			ObjectInputStream ois = new ObjectInputStream(fis);
			Object object		= ois.readObject();
			ois.close();
			return object;
		} finally {
			fis.close();
		}
	}

	public void remove(String key) throws IOException {
		File file			= new File(nodePath, key);
		if (!file.exists()) {
			return;
		}
		file.delete();
	}
}
