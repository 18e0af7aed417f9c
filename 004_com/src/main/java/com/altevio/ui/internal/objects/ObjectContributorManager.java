package com.altevio.ui.internal.objects;

import com.altevio.ui.IObjectEditorInputFactory;
import com.altevio.ui.IObjectRegistry;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.internal.WorkbenchPlugin;

/**
 * Single registry of contributed object classes with their labels, icons, parent names and
 * editors, filled from the extension registry on creation.
 */
public class ObjectContributorManager  implements IObjectRegistry {

	private class RegistryEntry {
		Class cls;
		ImageDescriptor imageDesc;
		String label;
		String extendedClass;
		
		private List editors;
		
		RegistryEntry(Class cls, ImageDescriptor imageDesc, String label, String extendedClass)
		{
			this.cls = cls;
			this.imageDesc = imageDesc;
			this.label = label;
			this.extendedClass = extendedClass;
		}
		
		List getEditors() 
		{
			return editors;
		}
		
		void addEditor(EditorRegistryEntry entry)
		{
			if (editors == null)
				editors = new LinkedList();
			
			editors.add(entry);
		}
	}
	private class EditorRegistryEntry {

		IConfigurationElement element;
		String inputFactory;
		String usageType;
		ImageDescriptor imageDesc;
		
		EditorRegistryEntry(IConfigurationElement element, String inputFactory, String usageType, ImageDescriptor imageDesc)
		{
			this.element = element;
			this.inputFactory = inputFactory;
			this.usageType = usageType;
			this.imageDesc = imageDesc;
		}
	}

	private static ObjectContributorManager sharedInstance;
	
	/**
	 * Synchronized lazy creation, so only one instance exists; the first call pays for reading the
	 * extension registry.
	 */
	public static synchronized ObjectContributorManager getManager()
	{
		if (sharedInstance == null)
			sharedInstance = new ObjectContributorManager();
		
		return sharedInstance;
	}
	
	/**
	 * Map of registered object classes to their registry entries.
	 */
	private Map objects = new LinkedHashMap();
	
	private ObjectContributorManager()
	{
		loadContributors();
	}
	
	/**
	 * The first registration of a class fixes its extended class name; later registrations replace
	 * only the image and label.
	 */
	public void registerObject(Class cls, ImageDescriptor imageDesc, String label, String extendedClass)
	{
		RegistryEntry entry = (RegistryEntry)objects.get(cls);
		if (entry == null)
		{
			entry = new RegistryEntry(cls, imageDesc, label, extendedClass);
			objects.put(cls, entry);
		}
		else
		{
			entry.imageDesc = imageDesc;
			entry.label = label;
		}
	}
	
	public void registerObjectEditor(Class cls, ImageDescriptor imageDesc, String inputFactory, String usageType, IConfigurationElement element)
	{
		RegistryEntry entry = (RegistryEntry)objects.get(cls);
		if (entry == null)
		{
			// Editors may name a class no object element declared; a blank entry with no image,
			// empty label and no parent is created to hold them.
			registerObject(cls, null, "", null);
			entry = (RegistryEntry)objects.get(cls);
		}
		EditorRegistryEntry editorRegistryEntry = new EditorRegistryEntry(element, inputFactory, usageType, imageDesc);
		entry.addEditor(editorRegistryEntry);
	}
	
	/**
	 * Load the contributors from the extension registry.
	 */
	public void loadContributors() 
	{
		// Objects are read before editors so each entry keeps its declared parent; a blank entry
		// created first by an editor would never receive it, because re-registration skips the
		// extended class.
		ObjectRegistryReader objectReader = new ObjectRegistryReader(this);
		objectReader.registerInstalledProducts(Platform.getExtensionRegistry());
		
		ObjectEditorRegistryReader reader = new ObjectEditorRegistryReader(this);
		reader.registerInstalledProducts(Platform.getExtensionRegistry());
	}
	
	/**
	 * Return the ImageDescriptor of the given class.  
	 * <br><br>
	 * If the class is not registered, null is returned.  If the class
	 * is registered, but does not have an image descriptor, if the class
	 * has an extended class, the image descriptor is returned from the
	 * extended class.
	 * 
	 * @param cls The class to look up
	 * @return The ImageDescriptor or null if none was defined or the object
	 * type was not registered.
	 */
	public ImageDescriptor getImageDescriptor(Class cls)
	{
		RegistryEntry entry = getObjectEntry(cls);
		if (entry != null)
		{
			if (entry.imageDesc == null)
			{
				// Walks the parent chain by name until an entry has an image; an unregistered
				// parent name ends the walk with null.
				while (entry != null && entry.imageDesc == null && entry.extendedClass != null && entry.extendedClass.length() > 0)
					entry = getObjectEntry(entry.extendedClass);
			}
			return entry == null? null : entry.imageDesc;
		}
		else
			return null;
	}
	/**
	 * Return the plain-text label of the given class.  
	 * <br><br>
	 * If the class is not registered, null is returned.  If the class
	 * is registered, but does not have an label, if the class
	 * has an extended class, the label is returned from the
	 * extended class.
	 * 
	 * @param cls The class to look up
	 * @return The label or null if none was defined or the object
	 * type was not registered.
	 */
	public String getLabel(Class cls)
	{
		RegistryEntry entry = getObjectEntry(cls);
		if (entry != null)
		{
			if (entry.label == null || entry.label.length() == 0)
			{
				// An empty label counts as missing, so a blank entry falls back to its parent;
				// with no parent the empty label itself is returned.
				while (entry != null && (entry.label == null || entry.label.length() == 0) && entry.extendedClass != null && entry.extendedClass.length() > 0)
					entry = getObjectEntry(entry.extendedClass);
			}
			return entry == null? null : entry.label;
		}
		else
			return null;
	}

	/**
	 * Matches a fully qualified class name ignoring case; the first match in registration order
	 * wins.
	 */
	private RegistryEntry getObjectEntry(String cls)
	{
		for (Iterator iter = objects.entrySet().iterator(); iter.hasNext(); )
		{
			Map.Entry entry = (Map.Entry)iter.next();
			if (((Class)entry.getKey()).getName().equalsIgnoreCase(cls))
			{
				return (RegistryEntry)entry.getValue();
			}
		}
		return null;
	}

	
	public void getNewWizards() 
	{
	}

	/**
	 * Returns the entry registered for cls itself, else the first registered entry whose class is
	 * a supertype, so order matters: if Object were registered first it would match every other class.
	 */
	private RegistryEntry getObjectEntry(Class cls)
	{
		RegistryEntry exact = (RegistryEntry)objects.get(cls);
		if (exact != null)
			return exact;
		for (Iterator iter = objects.entrySet().iterator(); iter.hasNext(); )
		{
			Map.Entry entry = (Map.Entry)iter.next();
			if (((Class)entry.getKey()).isAssignableFrom(cls))
			{
				return (RegistryEntry)entry.getValue();
			}
		}
		return null;
	}
	
	public boolean open(IWorkbenchPage page, Object o, boolean activate, String usageType) {
		return openEditor(page, o, activate, usageType);
	}
	
	private boolean openEditor(IWorkbenchPage page, Object o, boolean activate, String usageType) 
	{
		try {
			// o must not be null. Returns false whenever no editor matches, it has no factory
			// name, or the factory yields no input or id.
			EditorRegistryEntry editorEntry = findFirstEditor(o.getClass(), usageType);
			if (editorEntry != null && editorEntry.inputFactory != null && editorEntry.inputFactory.length() != 0) 
			{
				IConfigurationElement element = editorEntry.element;
				{
					// Instantiates the class named by the element's inputFactory attribute.
					IObjectEditorInputFactory factory = (IObjectEditorInputFactory)WorkbenchPlugin.createExtension(element, "inputFactory");
					IEditorInput input = factory.getEditorInput(o);
					String editorId = factory.getEditorId();
					if (input != null && editorId != null)
					{
						page.openEditor(input, editorId, activate);
						return true;
					}
				}
			}
		} catch (CoreException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * A null usage type takes the first editor; an editor without a usage type matches only
	 * "open".
	 */
	private EditorRegistryEntry findFirstEditor(Class cls, String usageType)
	{
		if (cls == null)
			return null;
		
		RegistryEntry entry =  getObjectEntry(cls);;
		if (entry == null)
			return null;
		
		List editors = entry.getEditors();
		if (editors != null)
		{
			for (Iterator iter = editors.iterator(); iter.hasNext(); )
			{
				EditorRegistryEntry registryEntry = (EditorRegistryEntry)iter.next();
				// an editor without a usage type serves as the "open" editor
				if (usageType == null || (registryEntry.usageType == null && usageType.equals("open")) || usageType.equals(registryEntry.usageType))
					return registryEntry;
			}
		}
		return null;
	}
	
	/**
	 * Uses the same matching as open but ignores the factory, so true here does not guarantee open
	 * succeeds.
	 */
	public boolean hasEditor(Object o, String usageType)
	{
		EditorRegistryEntry editor = findFirstEditor(o.getClass(), usageType);
		return editor != null;
	}
	

}
