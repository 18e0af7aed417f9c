/*
 * Turns each objectEditor element of the objectEditors extension point into an editor registration
 * on the manager that created the reader. registerInstalledProducts starts the walk over the
 * registry, readElement picks out matching elements, and processObjectEditorElement checks the
 * attributes, loads the object class from the contributing bundle, builds an optional icon and
 * calls registerObjectEditor. The manager's loadContributors runs this reader after the object
 * reader, so the classes named here are usually registered already; if not, registerObjectEditor
 * adds an entry with an empty label.
 */
package com.altevio.ui.internal.objects;

import java.net.URL;
import java.util.HashMap;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.internal.registry.RegistryReader;
import org.osgi.framework.Bundle;

/**
 * Reads objectEditor elements of the com.altevio.ui objectEditors extension point and registers
 * each with the manager.
 */
public class ObjectEditorRegistryReader extends RegistryReader 
{

	// constants
	private static final String TAG_OBJECT_EDITOR = "objectEditor"; //$NON-NLS-1$
	public static final String ATT_INPUT_FACTORY = "inputFactory"; //$NON-NLS-1$
	public static final String ATT_OBJECT_CLASS = "objectClass"; //$NON-NLS-1$
	public static final String ATT_USAGE_TYPE = "usageType"; //$NON-NLS-1$
	public static final String ATT_ICON = "icon"; //$NON-NLS-1$
	
	private static final String P_TRUE = "true";//$NON-NLS-1$

	private HashMap filterProperties;
	
	private ObjectContributorManager manager;
	
	/**
	 * Create an instance of this class.
	 */
	public ObjectEditorRegistryReader(ObjectContributorManager manager) {
		this.manager = manager;
	}
	
	/**
	 * Process an object editor element.
	 */
	private void processObjectEditorElement(IConfigurationElement element) {

		String namespace = element.getDeclaringExtension().getNamespace();
		String inputFactory = element.getAttribute(ATT_INPUT_FACTORY);
		String objectClass = element.getAttribute(ATT_OBJECT_CLASS);
		String usageType = element.getAttribute(ATT_USAGE_TYPE);
		String icon = element.getAttribute(ATT_ICON);

		// Both objectClass and inputFactory are required; if either is missing, it is logged and
		// the element is dropped without touching the manager.
		if (objectClass == null) {
			logMissingAttribute(element, ATT_OBJECT_CLASS);
			return;
		}

		if (inputFactory == null) {
			logMissingAttribute(element, ATT_INPUT_FACTORY);
			return;
		}
		
		try
		{
			Bundle b = Platform.getBundle(element.getDeclaringExtension().getNamespace());
			Class cls = b.loadClass(objectClass);
			ImageDescriptor descriptor = null;
			if (icon != null)
			{
				// The icon path is resolved against the root of the contributing bundle, so
				// "icons/x.gif" names that file inside the bundle.
				URL entry = b.getEntry("/");  //$NON-NLS-1$
				URL iconURL = new URL(entry, icon);
				descriptor = ImageDescriptor.createFromURL(iconURL);
			}
			// usageType may be null; the manager's findFirstEditor then uses this editor when the
			// "open" usage is asked for.
			manager.registerObjectEditor(cls, descriptor, inputFactory, usageType, element);

		} catch (Exception e)
		{
			// A class that fails to load, a malformed icon URL or any other failure skips only
			// this element.
			e.printStackTrace();
		}
		
	}

	public boolean readElement(IConfigurationElement element) {
		if (element.getName().equals(ObjectEditorRegistryReader.TAG_OBJECT_EDITOR)) {
			processObjectEditorElement(element);
			readElementChildren(element);
			return true;
		}
		return false;
	}
	
	/**
	 * Read the object editor contributions from the registry.
	 */
	public void registerInstalledProducts(IExtensionRegistry in) {
		readRegistry(in, "com.altevio.ui", "objectEditors"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
