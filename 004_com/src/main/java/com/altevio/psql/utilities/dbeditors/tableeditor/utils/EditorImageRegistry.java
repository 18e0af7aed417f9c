/*
 * Caches SWT images for the table editor in one static ImageRegistry shared by every instance and
 * keyed by image name. The static block registers the checked and unchecked icons from the plugin
 * bundle when the class loads. Other icons are registered lazily the first time they are
 * requested.
 */
package com.altevio.psql.utilities.dbeditors.tableeditor.utils;

import com.altevio.psql.utilities.dbeditors.DBEditorsPlugin;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;

public class EditorImageRegistry {

	private static ImageRegistry imageRegistry = new ImageRegistry();
	private static Logger logger = Logger.getLogger("com.altevio.psql.utilities.tableeditor.utils"); //$NON-NLS-1$
	
	private static String iconPath = "icons/eview16/";
	private static URL installURL = null;  // set in the static initializer from the plugin bundle root
	
	public static final String CHECKED_IMAGE = "checked";
	public static final String UNCHECKED_IMAGE = "unchecked";
	
	static {
		
		// Every icon URL is resolved against this bundle root, so "icons/eview16/checked.gif"
		// points inside the installed plugin.
		installURL = DBEditorsPlugin.getDefault().getBundle().getEntry("/");
		URL iconsURL = null;
		try {
			iconsURL = new URL(installURL, iconPath + CHECKED_IMAGE + ".gif");
			imageRegistry.put(CHECKED_IMAGE, ImageDescriptor.createFromURL(iconsURL));
			iconsURL = new URL(installURL, iconPath + UNCHECKED_IMAGE + ".gif");
			imageRegistry.put(UNCHECKED_IMAGE, ImageDescriptor.createFromURL(iconsURL));
		} catch (MalformedURLException e) {
			logger.log(Level.WARNING, "Error creating image", e); //$NON-NLS-1$
			DBEditorsPlugin.getDefault().log(e);
		}
	}
	
	/**
	 * Picks one of the two icons registered at class load: true gives the checked icon, false the
	 * unchecked one.
	 */
	public Image getImage(boolean checked) {
		String imagePath = CHECKED_IMAGE;
		if (!checked) {
			imagePath = UNCHECKED_IMAGE;
		}
		return imageRegistry.get(imagePath);
	}
	
	public Image getImage(String imageName) {
		return getImage(iconPath, imageName);
	} 

	/**
	 * The cache key is imageName alone, so once "table" is registered from one path, later calls
	 * with another path still return that first image.
	 */
	public Image getImage(String imagePath, String imageName) {
		Image image = imageRegistry.get(imageName);
		if (null != image) {
			return image;
		}
		// image doesn't exist, try and get it
		try { 

			URL iconsURL = new URL(installURL, imagePath + imageName + ".gif");
			imageRegistry.put(imageName, ImageDescriptor.createFromURL(iconsURL));
			
		} catch (MalformedURLException e) {
			logger.log(Level.WARNING, "Error creating image", e); //$NON-NLS-1$
			DBEditorsPlugin.getDefault().log(e);
		}
		// If the URL could not be built, nothing was registered and this lookup returns null.
		return imageRegistry.get(imageName);
		
	} 
	
	
}
