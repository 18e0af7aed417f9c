/*
 * Runs as the SQL editor plug-in's activator and shared singleton: the constructor publishes the
 * instance and a static execution controller, start registers the outline adapter factory for
 * SQLEditor and adds the workbench listener, and stop undoes those steps before the base class
 * stops. It also sets preference defaults, fills the image registry and looks up localized strings
 * from a resource bundle that may be absent. As a workbench listener it can hold off a normal
 * shutdown while an open SQL editor reports a running background task, asking the user first, and
 * it records when shutdown has finished.
 */
package com.altevio.psql.utilities.sqleditor;

import com.altevio.psql.utilities.sqleditor.contentoutline.OutlineAdapterFactory;
import com.altevio.psql.utilities.sqleditor.dm.controller.SQLDMExecutionController;
import com.altevio.psql.utilities.sqleditor.utils.ColorProvider;
import com.altevio.psql.utilities.ui.utils.Utils;
import com.altevio.ui.BaseUiPlugin;
import com.altevio.ui.util.MessageDialogs;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.BundleContext;

public class SqlEditorPlugin extends BaseUiPlugin implements
		IWorkbenchListener {
	public static final String ID = "com.altevio.psql.utilities.sqleditor";

	/**
	 * Assigned in the constructor, so getDefault and the static helpers that go through it return
	 * null until the plug-in has been constructed.
	 */
	private static SqlEditorPlugin plugin;
	/**
	 * Replaced each time the constructor runs; callers reach it statically through
	 * getExecutionController.
	 */
	private static SQLDMExecutionController controller;
	private ResourceBundle resourceBundle;
	private ColorProvider colorProvider;
	private IAdapterFactory outlineAdapterFactory;

	/**
	 * Default values written by initializeDefaultPluginPreferences; they take effect only for keys
	 * the user has not set.
	 */
	private static int DEF_SQL_STMT_SEP = 0;
	private static int DEF_OUTLINE_VIEW_WORDCOUNT = 4;
	private static int DEF_OUTLINE_VIEW_LINECOUNT = 20;
	private static int MAX_VAR_LENGTH_COLUMN_RETRIEVE_SIZE = 255;
	private static boolean DEF_SHOW_CONTEXT_HELP = true;
	
	/**
	 * Set to true on postShutdown when the workbench is shutting down.
	 */
	private static boolean isPostShutdown = false;
	
	public SqlEditorPlugin() {
		plugin = this;
		controller = new SQLDMExecutionController();
		// A missing bundle is tolerated: resourceBundle stays null, and getResourceString then
		// returns keys unchanged.
		try {
			resourceBundle = ResourceBundle.getBundle("com.altevio.psql.utilities.sqleditor.SQLEditorPluginResources");
		} catch (MissingResourceException x) {
			resourceBundle = null;
		}
	}

	/**
	 * This method is called upon plug-in activation
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
		colorProvider = new ColorProvider();
		outlineAdapterFactory = new OutlineAdapterFactory();
		// Lets adapter requests made on SQLEditor instances, such as for the content outline, be
		// answered by this factory; stop unregisters the same instance.
		Platform.getAdapterManager().registerAdapters(outlineAdapterFactory, SQLEditor.class);
		PlatformUI.getWorkbench().addWorkbenchListener(this);
	}

	/**
	 * This method is called when the plug-in is stopped
	 */
	public void stop(BundleContext context) throws Exception {
		// Tears down in the reverse order of start, releasing colors and unregistering the adapter
		// factory and listener before the base class stops.
		disposeColorProvider();
		Platform.getAdapterManager().unregisterAdapters(outlineAdapterFactory);
		PlatformUI.getWorkbench().removeWorkbenchListener(this);

		super.stop(context);
	}

	/**
	 * Returns the shared instance.
	 * 
	 * @return SqlEditorPlugin
	 */
	public static SqlEditorPlugin getDefault() {
		return plugin;
	}

	public static SQLDMExecutionController getExecutionController() {
		return controller;
	}

	protected void initializeDefaultPluginPreferences() {
		IPreferenceStore store = getPreferenceStore();

		store.setDefault("pref.sql.stmt.seperator", DEF_SQL_STMT_SEP);
		store.setDefault("pref.outline.word.count", DEF_OUTLINE_VIEW_WORDCOUNT);
		store.setDefault("pref.outline.line.count", DEF_OUTLINE_VIEW_LINECOUNT);
		store.setDefault("max.varlength.column.retrieve.size", MAX_VAR_LENGTH_COLUMN_RETRIEVE_SIZE);
		store.setDefault("pref.datetime.format", Messages.DB_TIMESTAMP_FORMAT_DEF.get());
		store.setDefault("pref.show.context.help", DEF_SHOW_CONTEXT_HELP);
		
		FontData fontData = null;
		// Japanese locales get a font parsed from a message string; other locales take the first
		// FontData of the JFace text font.
		if(Utils.isJajpLocale()){
			fontData = getDefaultJapaneseFontData();
		} else{
			fontData = JFaceResources.getTextFont().getFontData()[0];
		}
		PreferenceConverter.setDefault(store, "pref.editor.font", fontData);
	}

	public static boolean isPostShutdown() {
		return isPostShutdown;
	}

	public static String getResourceString(String strResource) {
		ResourceBundle bundle = SqlEditorPlugin.getDefault()
				.getResourceBundle();
		try {
			// With no bundle the key itself is returned; a key absent from the bundle comes back
			// wrapped in exclamation marks, so "foo" yields "!foo!".
			return (bundle != null) ? bundle.getString(strResource)
					: strResource;
		} catch (MissingResourceException e) {
			return new StringBuilder(String.valueOf('!')).append(strResource)
					.append('!').toString();
		}
	}

	/**
	 * @return resource bundle
	 */
	public ResourceBundle getResourceBundle() {
		return resourceBundle;
	}

	/*
	 * @see AbstractUIPlugin#initializeImageRegistry(ImageRegistry)
	 */
	protected void initializeImageRegistry(ImageRegistry reg) {
		reg.put("busyeditor", SqlEditorPlugin.getImageDescriptor("eview16/busy_icon1.png"));
	}

	public static ImageDescriptor getImageDescriptor(String path) {
		String pathPrefix = "icons/";
		// Starts as the missing-image descriptor so that a malformed URL still yields a
		// placeholder descriptor instead of null.
		ImageDescriptor imageDescriptor = ImageDescriptor.getMissingImageDescriptor();
		try {
			URL installURL = plugin.getBundle().getEntry("/");
			// Resolves against the bundle root under icons/, so "eview16/busy_icon1.png" becomes
			// icons/eview16/busy_icon1.png inside the bundle.
			URL url = new URL(installURL, pathPrefix + path);
			imageDescriptor = ImageDescriptor.createFromURL(url);
		} catch (MalformedURLException e) {
			// do nothing
		}
		return imageDescriptor;
	}

	public boolean preShutdown(IWorkbench workbench, boolean forced) {
		// A forced shutdown is never vetoed and skips the editor scan.
		if (forced) {
			return true;
		}
		boolean canPCCClose = !areSQLEditorBackgroundTasksRunning(workbench);
		// The user is asked only when a task is running; their answer decides whether the
		// workbench may close, since returning false vetoes the shutdown.
		if (!canPCCClose)
			canPCCClose = MessageDialogs
					.confirmPCCCloseWhenBackgroundTaskRunning(workbench
							.getActiveWorkbenchWindow().getShell());
		return canPCCClose;
	}

	/*
	 * Get Japanese font data
	 */
	public static FontData getDefaultJapaneseFontData() {
		String font = Messages.SQLEDITOR_JAPANESE_FONT.get();
		// Expects name, height and style separated by colons, matching the FontData constructor;
		// for example "X:10:0" gives font X, height 10, style 0.
		String[] fontarr = font.split(":");
		return new FontData(fontarr[0], new Integer(fontarr[1]), new Integer(fontarr[2]));
	}
	
	public void postShutdown(IWorkbench workbench) {
		// Set once shutdown has finished and never reset by this class; read through the static
		// isPostShutdown.
		isPostShutdown = true;
	}

	private boolean areSQLEditorBackgroundTasksRunning(IWorkbench workbench) {
		boolean areTasksRunning = false;
		IWorkbenchWindow[] ws = workbench.getWorkbenchWindows();
		for (IWorkbenchWindow w : ws) {
			// Only each window's active page is inspected; windows without one are skipped.
			IWorkbenchPage activePage = w.getActivePage();
			if (activePage == null)
				continue;
			IEditorPart editor = null;
			for (IEditorReference editorRef : activePage.getEditorReferences()) {
				// Passing false does not restore editors that were never instantiated, so those
				// return null and are not checked.
				editor = editorRef.getEditor(false);
				if (editor != null && editor instanceof SQLEditor){
					areTasksRunning = ((SQLEditor)editor).isBackgroundTaskRunning();
					// Returns as soon as one SQLEditor reports a running task; if none does, the
					// loops end and false is returned.
					if (areTasksRunning)
						return true;
				}
			}
		}
		return areTasksRunning;
	}

	public void disposeColorProvider() {
		colorProvider.dispose();
	}

	public ColorProvider getColorProvider() {
		return colorProvider;
	}
	
}
