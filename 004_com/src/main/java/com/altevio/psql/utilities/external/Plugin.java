package com.altevio.psql.utilities.external;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class Plugin extends AbstractUIPlugin 
{

	//The shared instance.
	private static Plugin plugin;
	
	//Resource bundle.
	private ResourceBundle resourceBundle;

	/**
	 * The constructor.
	 */
	public Plugin() 
	{
		super();
		// The shared instance is set when the workbench constructs the plug-in, so getDefault()
		// and the static helpers below rely on construction having happened first.
		plugin = this;
		try 
		{
			resourceBundle = ResourceBundle.getBundle("com.altevio.psql.utilities.external.ExternalPluginResources");
		} 
		catch (MissingResourceException x) 
		{
			// A missing bundle is tolerated. getResourceString() then hands every key back
			// unchanged.
			resourceBundle = null;
		}
	}

	/**
	 * This method is called upon plug-in activation
	 * 
	 * @param pContext The bundle context
	 *  
	 * @throws Exception
	 */
	public void start(BundleContext pContext) throws Exception 
	{
		super.start(pContext);
	}

	/**
	 * This method is called when the plug-in is stopped
	 * 
	 * @param context The bundle context
	 *  
	 * @throws Exception
	 */
	public void stop(BundleContext context) throws Exception 
	{
		super.stop(context);
	}

	/**
	 * Returns the shared instance.
	 *  
	 * @return Plugin The plug-in instance
	 */
	public static Plugin getDefault() 
	{
		return plugin;
	}

	/**
	 * Returns the string from the plugin's resource bundle, or 'key' if not
	 * found.
	 * 
	 * @param key The resource string key.
	 *
	 * @return String The message text.
	 */
	public static String getResourceString(String key) 
	{
		ResourceBundle bundle = getDefault().getResourceBundle();
		// Both a null bundle and an absent key return the key itself, so a missing text shows up
		// as its key and does not throw.
		try 
		{
			// Return message text:
			//

			return (bundle != null) ? bundle.getString(key) : key;
		} 
		catch (MissingResourceException e) 
		{
			// Return the key itself:
			//

			return key;
		}
	}

	/**
	 * Returns the plugin's resource bundle,
	 * 
	 * @return ResourceBundle The bundle.
	 */
	public ResourceBundle getResourceBundle() 
	{
		return resourceBundle;
	}

	/**
	 * Get the ImageDescriptor for the given icon.
	 * 
	 * @param pName The icon filename
	 * @return ImageDescriptor The icon
	 */
	public static ImageDescriptor getImageDescriptor(String pName) 
	{
		String iconPath = "icons/";  
		
		try {
			// Icons resolve against the bundle root. For example, "run.gif" becomes
			// <root>/icons/run.gif.
			URL installURL = plugin.getBundle().getEntry("/");
			URL url = new URL(installURL, iconPath + pName);
			return ImageDescriptor.createFromURL(url);
		} catch (MalformedURLException e) 
		{
			// A malformed URL yields the standard missing-image placeholder, so callers always get
			// a descriptor.
			return ImageDescriptor.getMissingImageDescriptor();
		}
	}

}
