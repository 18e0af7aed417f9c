/*
 * Serves as the plugin's shared instance: the constructor publishes itself through a static field
 * and loads the resource bundle, and the start and stop hooks create and dispose a shared
 * ColorProvider. Static helpers read strings from the bundle, falling back to the key, and build
 * wizard banner descriptors relative to the bundle root. initializeImageRegistry registers small
 * icons under string keys that getImage later looks up. start also sets up a console logger whose
 * filter and levels keep it silent by default, and the color provider exists only between start
 * and stop.
 */
package com.altevio.psql.utilities.dbeditors;

import com.altevio.psql.utilities.dbeditors.tableeditor.utils.ColorProvider;
import com.altevio.ui.BaseUiPlugin;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.ConsoleHandler;
import java.util.logging.Filter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IPluginDescriptor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.osgi.framework.BundleContext;

public class DBEditorsPlugin extends BaseUiPlugin {

	private static DBEditorsPlugin		plugin;
	private ResourceBundle				resourceBundle;
	/**
	 * Named logger that initializeLogger configures and attaches the console handler to.
	 */
	Logger								logger 		= Logger.getLogger("com.altevio.psql.utilities.tableeditor"); //$NON-NLS-1$
	ColorProvider						colorProvider;
    
	// Collection of our registered images
	public static final String IMG_FORM_BG		= "formBg"; //$NON-NLS-1$
	public static final String IMG_LARGE		= "large"; //$NON-NLS-1$
	public static final String IMG_HORIZONTAL	= "horizontal"; //$NON-NLS-1$
	public static final String IMG_VERTICAL		= "vertical"; //$NON-NLS-1$
	public static final String IMG_SAMPLE		= "sample"; //$NON-NLS-1$
	
	public DBEditorsPlugin(IPluginDescriptor pluginDescriptor) {
		super(pluginDescriptor);
		// Published before the bundle lookup so getDefault works from here on; getResourceString
		// and getWizImageDescriptor both depend on it.
		plugin = this;
		try {
			resourceBundle = pluginDescriptor.getResourceBundle();
		} catch (MissingResourceException e) {
			// A null bundle makes getResourceString return every key unchanged.
			resourceBundle = null;
		}
	}

	/**
	 * Creates the color provider and sets up the logger.
	 * 
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
        // Created after super.start and disposed in stop before super.stop, so the provider exists
        // only while the plugin is started.
        colorProvider = new ColorProvider();
		initializeLogger();
	}

	/**
	 * Disposes the color provider.
	 * 
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {
        disposeColorProvider();
		super.stop(context);
	}

	/**
	 * Returns the shared instance.
	 */
	public static DBEditorsPlugin getDefault() {
		return plugin;
	}

    protected void initializeImageRegistry(ImageRegistry reg) {

        registerImage(reg, IMG_FORM_BG, "form_banner.gif" ); //$NON-NLS-1$
        registerImage(reg, IMG_LARGE, "large_image.gif"); //$NON-NLS-1$
        registerImage(reg, IMG_HORIZONTAL, "th_horizontal.gif"); //$NON-NLS-1$
        registerImage(reg, IMG_VERTICAL, "th_vertical.gif"); //$NON-NLS-1$
        registerImage(reg, IMG_SAMPLE, "sample.gif"); //$NON-NLS-1$

        registerImage(reg, "fkey", "fkey_element.gif"); //$NON-NLS-1$ //$NON-NLS-2$
        registerImage(reg, "fkey_err", "fkey_err.gif"); //$NON-NLS-1$ //$NON-NLS-2$
        registerImage(reg, "index", "index_element.gif"); //$NON-NLS-1$ //$NON-NLS-2$
        registerImage(reg, "index_err", "index_element.gif"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Looks the icon up under icons/obj16; when the file is not found nothing is put, so getImage
     * returns null for that key.
     */
    private void registerImage(ImageRegistry reg, String key, String name) {
        URL url = find(new Path("icons/obj16/" + name)); //$NON-NLS-1$
        if (url != null) {
            reg.put(key, ImageDescriptor.createFromURL(url));
        }
    }
	
    /**
     * Get shortcut to wizard banner descriptor
     */
    public static ImageDescriptor getWizImageDescriptor(String name) {
        String fullName = "icons/wizban/";  //$NON-NLS-1$
        try {
            // Resolves the name against the bundle root, e.g. "x.gif" becomes icons/wizban/x.gif;
            // a malformed URL is logged and the missing-image descriptor is returned instead of
            // null.
            URL bundleRoot = plugin.getBundle().getEntry("/"); //$NON-NLS-1$
            URL url = new URL(bundleRoot, fullName + name);
            return ImageDescriptor.createFromURL(url);
        } catch (MalformedURLException exception) {
            getDefault().log(exception);
            return ImageDescriptor.getMissingImageDescriptor();
        }
    }
    
    /**
     * Returns the image with the given key, or <code>null</code> if not found.
     */
	public Image getImage(String key) {
        return getImageRegistry().get(key);
    }

	/**
	 * Returns the string from the plugin's resource bundle, or 'key' if not
	 * found.
	 */
	public static String getResourceString(String key) {
		ResourceBundle bundle= DBEditorsPlugin.getDefault().getResourceBundle();
		try {
			// Both a null bundle and a missing entry yield the key itself, e.g. an unknown "foo"
			// returns "foo".
			return (bundle != null) ? bundle.getString(key) : key;
		} 
		catch (MissingResourceException e) {
			return key;
		}
	}

	/**
	 * Returns the plugin's resource bundle,
	 */
	public ResourceBundle getResourceBundle() {
		return resourceBundle;
	}

    public void disposeColorProvider() {
		// Requires start to have run, since the field is only assigned there.
		colorProvider.dispose();
    }
    
	public ColorProvider getColorProvider() {
		return colorProvider;
	}
    
	private void initializeLogger() {
		Handler handlerStdErr	= new ConsoleHandler();	
		handlerStdErr.setFilter(new Filter() {
			// Restrict trace to the table and column editor pages
			public boolean isLoggable(LogRecord record) {
				// Matches on a substring of the source class name, so any class whose name
				// contains either text passes.
				if ((record.getSourceClassName().indexOf("TableEditorPage") >= 0) ||
				    (record.getSourceClassName().indexOf("ColumnEditorPage")>= 0))
					return true;
				return false;
			}
		});	
		
		// Records no longer reach parent handlers, and with both the handler and the logger at OFF
		// nothing is printed until their levels are raised.
		logger.setUseParentHandlers(false);
		handlerStdErr.setLevel(Level.OFF);		
		logger.setLevel(Level.OFF);
		logger.addHandler(handlerStdErr);
	}
}
