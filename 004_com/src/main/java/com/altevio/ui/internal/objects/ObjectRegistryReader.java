/*
 * Turns each object element of the objects extension point into a class registration on the
 * manager, carrying an optional icon, a label and the name of the class it extends.
 * registerInstalledProducts starts the walk over the registry, readElement selects object
 * elements, and processObjectElement loads the named class from the contributing bundle before
 * calling registerObject. The manager's loadContributors runs this reader before the editor
 * reader, so these entries are in place when editors attach to them.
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
 * Reads object elements of the com.altevio.ui objects extension point and registers each class
 * with the manager.
 */
public class ObjectRegistryReader extends RegistryReader 
{

	// constants
	private static final String TAG_OBJECT = "object"; //$NON-NLS-1$
	public static final String ATT_CLASS = "class"; //$NON-NLS-1$
	public static final String ATT_ICON = "icon"; //$NON-NLS-1$
	
	private static final String ATT_ID = "id"; //$NON-NLS-1$
	private static final String ATT_LABEL = "label"; //$NON-NLS-1$
	private static final String ATT_EXTENDS = "extends"; //$NON-NLS-1$
	
	public static final String ATT_EDIT_CLASS = "editClass"; //$NON-NLS-1$
	public static final String ATT_OPEN_CLASS = "openClass"; //$NON-NLS-1$
	
	private static final String P_TRUE = "true";//$NON-NLS-1$

	private HashMap filterProperties;
	
	private ObjectContributorManager manager;
	
	/**
	 * Create an instance of this class.
	 */
	public ObjectRegistryReader(ObjectContributorManager manager) {
		this.manager = manager;
	}
	
	/**
	 * Process an object element.
	 */
	private void processObjectElement(IConfigurationElement element) {

		String namespace = element.getDeclaringExtension().getNamespace();
		String id = element.getAttribute(ATT_ID);
		String objectClass = element.getAttribute(ATT_CLASS);
		String icon = element.getAttribute(ATT_ICON);
		String extendsClass = element.getAttribute(ATT_EXTENDS);
				
		String label = element.getAttribute(ATT_LABEL);
		String editClass = element.getAttribute(ATT_EDIT_CLASS);
		String openClass = element.getAttribute(ATT_OPEN_CLASS);

		// Only the class attribute is required; label, icon and extends may be absent and are
		// passed on as null.
		if (objectClass == null) {
			logMissingAttribute(element, ATT_CLASS);
			return;
		}

		
		try
		{
			Bundle b = Platform.getBundle(element.getDeclaringExtension().getNamespace());
			Class cls = b.loadClass(objectClass);
			ImageDescriptor descriptor = null;
			if (icon != null)
			{
				// Icon paths are relative to the contributing bundle's root, the same as in the
				// editor reader.
				URL entry = b.getEntry("/");  //$NON-NLS-1$
				URL iconURL = new URL(entry, icon);
				descriptor = ImageDescriptor.createFromURL(iconURL);
			}
			// If the class is already registered, only the image and label are replaced and the
			// first extends value is kept. A null or empty label makes getLabel fall back along
			// the extends chain, whose names the manager matches case-insensitively against the
			// registered class names.
			manager.registerObject(cls, descriptor, label, extendsClass);
			
		} catch (Exception e)
		{
			// Any failure to load the class or build the icon URL skips just this element.
			e.printStackTrace();
		}
		
	}

	public boolean readElement(IConfigurationElement element) {
		if (element.getName().equals(ObjectRegistryReader.TAG_OBJECT)) {
			processObjectElement(element);
			readElementChildren(element);
			return true;
		}
		return false;
	}
	
	/**
	 * Read the object contributions from the registry.
	 */
	public void registerInstalledProducts(IExtensionRegistry in) {
		readRegistry(in, "com.altevio.ui", "objects"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
