/*
 * Caches editor icons by key in one registry shared by every instance. On a miss, getImage points
 * the registry at the file under icons/eview16/ in the plugin's install directory, then reads the
 * image back from the registry.
 */
package com.altevio.psql.utilities.sqleditor.utils;

import com.altevio.psql.utilities.sqleditor.SqlEditorPlugin;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Logger;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;

public class EditorImageRegistry 
{
	private static ImageRegistry imageRegistry = new ImageRegistry(); 

	private static Logger logger = 
		Logger.getLogger("com.altevio.psql.utilities.sqleditor.utils");

	private static String iconPath = "icons/eview16/";

	private static URL installURL = SqlEditorPlugin.getDefault().getBundle().getEntry("/");

	public Image getImage(String imageKey)
	{
		Image image = imageRegistry.get(imageKey);
		if (image != null)
		{
			return image;
		}
		
		try
		{
			// For the key "run" the URL is icons/eview16/run.gif under the bundle root. If the URL
			// is malformed, the error is logged, nothing is registered, and the final get returns
			// null.
			URL url = new URL(installURL, iconPath+imageKey+".gif");
			imageRegistry.put(imageKey,
					ImageDescriptor.createFromURL(url));
		}
		catch (MalformedURLException e)
		{
			SqlEditorPlugin.getDefault().log(e); 
		}
			
		return imageRegistry.get(imageKey);
	}
	
	
}
