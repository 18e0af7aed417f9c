package com.altevio.ui;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.osgi.framework.BundleContext;

/**
 * The main plugin class to be used in the desktop.
 */
public class Plugin extends BaseUiPlugin {
   // properties for the data grid
   public static final String DATA_GRID_MAX_COLUMN_KEY = "datagrid.maxcolumn"; //$NON-NLS-1$
   public static final String DATA_GRID_SHOW_ROWNUM_KEY = "datagrid.rownumbers"; //$NON-NLS-1$
   public static final String DATA_GRID_TRIM_LEADING_CHAR_KEY = "datagrid.trimleading"; //$NON-NLS-1$
   public static final String DATA_GRID_TRIM_TRAILING_CHAR_KEY = "datagrid.trimtrailing"; //$NON-NLS-1$
   public static final String DATA_GRID_REFRESH_KEY = "datagrid.refresh"; //$NON-NLS-1$

   // properties for the text output view
   public static final String TEXT_OUTPUT_MAX_COLUMN_KEY = "textoutput.maxcolumn"; //$NON-NLS-1$
   public static final String TEXT_OUTPUT_COLUMN_SPACING_KEY = "textoutput.columnspacing"; //$NON-NLS-1$
   public static final String TEXT_OUTPUT_TRUNCATE_KEY = "textoutput.truncate"; //$NON-NLS-1$
   public static final String TEXT_OUTPUT_WRITE_ERRORS_KEY = "textoutput.write_errors"; //$NON-NLS-1$
   public static final String TEXT_OUTPUT_FONT_KEY = "textoutput.font"; //$NON-NLS-1$

   private static Plugin plugin;

   private ResourceBundle resourceBundle;

   /**
    * Constructor.
    */
   public Plugin() {
      // Set before anything else so getDefault() works during construction and before start(); it
      // is null until a Plugin is constructed.
      plugin = this;

      // set up the facet adapters
      PervasiveUI.registerFacetAdapters();

      // A missing bundle is tolerated: resourceBundle stays null and getResourceString then
      // returns every key unchanged.
      try {
         resourceBundle = ResourceBundle.getBundle("com.altevio.ui.CorePluginResources"); //$NON-NLS-1$
      }
      catch (MissingResourceException x) {
         resourceBundle = null;
      }
   }

   /** 
    * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
    */
   public void start(BundleContext context) throws Exception {
      super.start(context);
   }

   /** 
    * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
    */
   public void stop(BundleContext context) throws Exception {
      super.stop(context);
   }

   /**
    * Returns the shared instance.
    *
    * @return the instance of this <code>Plugin</code>.
    */
   public static Plugin getDefault() {
      return plugin;
   }

   /**
    * Returns the string from the plugin's resource bundle,<br>
    * or 'key' if not found.
    *
    * @param key The key to find the string for.
    *
    * @return the resource string, or the key itself if the key isn't
    *         found or there is no resource bundle.
    */
   public static String getResourceString(String key) 
   {
      // Requires a constructed plugin; before that getDefault() returns null and this line throws
      // NullPointerException.
      ResourceBundle bundle = Plugin.getDefault().getResourceBundle();
      try {
         // A key with no entry comes back as itself, so getResourceString("a.b") yields "a.b"
         // rather than null or an exception.
         return (bundle != null) ? bundle.getString(key) : key;
      }
      catch (MissingResourceException e) {
         return key;
      }
   }

   /**
    * Returns the plugin's resource bundle,
    *
    * @return the plugin's <code>ResourceBundle</code> object.
    */
   public ResourceBundle getResourceBundle() {
      return resourceBundle;
   }

   /**
    * Initialize the image registry with the images commonly used by the
    * plugins.
    *
    * @param registry the <code>ImageRegistry</code> object.
    */
   protected void initializeImageRegistry(ImageRegistry registry) {
      // Each key is the registry name; paths are resolved under icons/ by getImageDescriptor.
      registry.put("spacer", getImageDescriptor("eview16/spacer16.gif")); //$NON-NLS-1$  //$NON-NLS-2$
      registry.put("checked", getImageDescriptor("eview16/checked.gif")); //$NON-NLS-1$  //$NON-NLS-2$
      registry.put("unchecked", getImageDescriptor("eview16/unchecked.gif")); //$NON-NLS-1$  //$NON-NLS-2$
      registry.put("dashed", getImageDescriptor("eview16/dashed.gif")); //$NON-NLS-1$  //$NON-NLS-2$
      registry.put("dcheck", getImageDescriptor("eview16/dcheck.gif")); //$NON-NLS-1$  //$NON-NLS-2$

      registry.put("addrow", getImageDescriptor("elcl16/addrow.gif")); //$NON-NLS-1$  //$NON-NLS-2$
      // Suffixed keys name other icon folders for the same action, so lookups must use the exact
      // suffixed name.
      registry.put("addrow_d", getImageDescriptor("dlcl16/addrow.gif")); //$NON-NLS-1$  //$NON-NLS-2$
      registry.put("addrow_b", getImageDescriptor("wizban/add_row.gif")); //$NON-NLS-1$  //$NON-NLS-2$
      registry.put("removerow", getImageDescriptor("elcl16/removerow.gif")); //$NON-NLS-1$  //$NON-NLS-2$
      registry.put("removerow_d", getImageDescriptor("dlcl16/removerow.gif")); //$NON-NLS-1$  //$NON-NLS-2$
      registry.put("clear", getImageDescriptor("elcl16/clear.gif")); //$NON-NLS-1$  //$NON-NLS-2$
      registry.put("refresh", getImageDescriptor("elcl16/refresh.gif")); //$NON-NLS-1$  //$NON-NLS-2$
      registry.put("remove", getImageDescriptor("elcl16/remove.gif")); //$NON-NLS-1$  //$NON-NLS-2$

      registry.put("copy_d", getImageDescriptor("dlcl16/copy.gif")); //$NON-NLS-1$  //$NON-NLS-2$
      registry.put("pref_intro", getImageDescriptor("pref_intro.jpg")); //$NON-NLS-1$ //$NON-NLS-2$
   }

   /**
    * Returns an image descriptor for the image file at the given
    * plug-in relative path.
    *
    * @param path the path
    * @return the image descriptor
    */
   public static ImageDescriptor getImageDescriptor(String path) {
      try {
         // For example, "eview16/checked.gif" becomes icons/eview16/checked.gif relative to the
         // bundle root.
         String urlString = "icons/"; //$NON-NLS-1$
         // Uses the static instance, so this throws NullPointerException if called before a Plugin
         // is constructed.
         URL url = plugin.getBundle().getEntry("/"); //$NON-NLS-1$
         url = new URL(url, urlString + path);
         return ImageDescriptor.createFromURL(url);
      }
      catch (MalformedURLException  mue) {
         // Only a malformed URL gives the placeholder here; a well-formed path to a file that does
         // not exist still returns a URL descriptor.
         return ImageDescriptor.getMissingImageDescriptor();
      }
   }
}
