package com.altevio.psql.utilities.ui;

import com.altevio.core.util.OSUtils;
import com.altevio.psql.utilities.core.ILocalClient;
import com.altevio.psql.utilities.core.IServer;
import com.altevio.psql.utilities.core.v9.ServerManager;
import com.altevio.psql.utilities.ui.defrag.model.DefragCloseVetoHandler;
import com.altevio.psql.utilities.ui.defrag.views.DefragPartListenerProvider;
import com.altevio.psql.utilities.ui.monitor.views.MonitorPartListenerProvider;
import com.altevio.psql.utilities.ui.utils.Utils;
import com.altevio.ui.Advisor;
import com.altevio.ui.BaseUiPlugin;
import com.altevio.ui.util.PCCJobExecutor;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.osgi.framework.BundleContext;

/**
 * The main plugin class to be used in the desktop.
 */
public class DBNavigatorPlugin extends BaseUiPlugin {

    /*
     * Remove DSN preferences key
     */
    public static final String DSN_REMOVAL_KEY = "dsn.removal"; //$NON-NLS-1$

    /*
     * The use native code to enable encoding preference key
     */
    public static final String ENCODING_ENABLED = "encoding.enabled"; //$NON-NLS-1$

    /*
     * Monitor Preferences
     */
    public static final String MONITOR_SAVE_WINDOW_STATE_PREF = "monitor.save.window.state"; //$NON-NLS-1$

    public static final String MONITOR_SAVE_TABLE_VISIBLE_COLUMNS_PREF = "monitor.save.table.visible.columns"; //$NON-NLS-1$

    public static final String MONITOR_SAVE_TABLE_COLUMN_WIDTHS_PREF = "monitor.save.table.column.widths"; //$NON-NLS-1$

    public static final String MONITOR_SAVE_TABLE_COLUMN_ORDER_PREF = "monitor.save.table.column.order"; //$NON-NLS-1$

    public static final String MONITOR_SAVE_TABLE_SORT_COLUMN_PREF = "monitor.save.table.sort.column"; //$NON-NLS-1$

    public static final String MONITOR_SAVE_TABLE_SECONDARY_TABLE_EXPANDED_PREF = "monitor.save.table.secondary.table.expanded"; //$NON-NLS-1$

    /*
     * Monitor Files View Table
     */

    // this seems strange but is used for restoring the secondary table
    public static final String MONITOR_FILES_VIEW_SLASH_HANDLE_WEIGHT = "monitor.files.view.slash.handle.weight"; //$NON-NLS-1$

    public static final String MONITOR_FILES_VIEW_SLASH_RESTORE_WEIGHT = "monitor.files.view.slash.restore.weight"; //$NON-NLS-1$

    public static final String MONITOR_FILES_VIEW_EXPANDED = "monitor.files.view.expanded"; //$NON-NLS-1$

    public static final String MONITOR_FILES_VIEW_FILES_TABLE_VISIBLE_COLUMNS = "monitor.files.view.files.table.visible.columns"; //$NON-NLS-1$

    public static final String MONITOR_FILES_VIEW_FILES_TABLE_COLUMN_WIDTHS = "monitor.files.view.files.table.column.widths"; //$NON-NLS-1$

    public static final String MONITOR_FILES_VIEW_FILES_TABLE_SORT_COLUMN = "monitor.files.view.files.table.sort.column"; //$NON-NLS-1$

    public static final String MONITOR_FILES_VIEW_FILES_TABLE_SORT_DIRECT = "monitor.files.view.files.table.sort.direct"; //$NON-NLS-1$

    public static final String MONITOR_FILES_VIEW_FILES_TABLE_COLUMN_ORDER = "monitor.files.view.files.table.column.order"; //$NON-NLS-1$

    public static final String MONITOR_FILES_VIEW_HANDLES_TABLE_VISIBLE_COLUMNS = "monitor.files.view.handles.table.visible.columns"; //$NON-NLS-1$

    public static final String MONITOR_FILES_VIEW_HANDLES_TABLE_COLUMN_WIDTHS = "monitor.files.view.handles.table.column.widths"; //$NON-NLS-1$

    public static final String MONITOR_FILES_VIEW_HANDLES_TABLE_SORT_COLUMN = "monitor.files.view.handles.table.sort.column"; //$NON-NLS-1$

    public static final String MONITOR_FILES_VIEW_HANDLES_TABLE_SORT_DIRECT = "monitor.files.view.handles.table.sort.direct"; //$NON-NLS-1$

    public static final String MONITOR_FILES_VIEW_HANDLES_TABLE_COLUMN_ORDER = "monitor.files.view.handles.table.column.order"; //$NON-NLS-1$

    /*
     * Monitor Sessions View Table
     */
    public static final String MONITOR_SESSIONS_VIEW_SLASH_HANDLE_WEIGHT = "monitor.sessions.view.slash.handle.weight"; //$NON-NLS-1$

    public static final String MONITOR_SESSIONS_VIEW_SLASH_RESTORE_WEIGHT = "monitor.sessions.view.slash.restore.weight"; //$NON-NLS-1$

    public static final String MONITOR_SESSIONS_VIEW_EXPANDED = "monitor.sessions.view.expanded"; //$NON-NLS-1$

    public static final String MONITOR_SESSIONS_VIEW_SESSION_TABLE_VISIBLE_COLUMNS = "monitor.sessions.view.sessions.table.visible.columns"; //$NON-NLS-1$

    public static final String MONITOR_SESSIONS_VIEW_SESSION_TABLE_COLUMN_WIDTHS = "monitor.sessions.view.sessions.table.column.widths"; //$NON-NLS-1$

    public static final String MONITOR_SESSIONS_VIEW_SESSION_TABLE_SORT_COLUMN = "monitor.sessions.view.sessions.table.sort.column"; //$NON-NLS-1$

    public static final String MONITOR_SESSIONS_VIEW_SESSION_TABLE_SORT_DIRECT = "monitor.sessions.view.sessions.table.sort.direct"; //$NON-NLS-1$

    public static final String MONITOR_SESSIONS_VIEW_SESSION_TABLE_COLUMN_ORDER = "monitor.sessions.view.sessions.table.column.order"; //$NON-NLS-1$

    public static final String MONITOR_SESSIONS_VIEW_HANDLES_TABLE_VISIBLE_COLUMNS = "monitor.sessions.view.handles.table.visible.columns"; //$NON-NLS-1$

    public static final String MONITOR_SESSIONS_VIEW_HANDLES_TABLE_COLUMN_WIDTHS = "monitor.sessions.view.handles.table.column.widths"; //$NON-NLS-1$

    public static final String MONITOR_SESSIONS_VIEW_HANDLES_TABLE_SORT_COLUMN = "monitor.sessions.view.handles.table.sort.column"; //$NON-NLS-1$

    public static final String MONITOR_SESSIONS_VIEW_HANDLES_TABLE_SORT_DIRECT = "monitor.sessions.view.handles.table.sort.direct"; //$NON-NLS-1$

    public static final String MONITOR_SESSIONS_VIEW_HANDLES_TABLE_COLUMN_ORDER = "monitor.sessions.view.handles.table.column.order"; //$NON-NLS-1$

    /*
     * Monitor Resoucres View Table
     */
    public static final String MONITOR_RESOURCE_VIEW_TABLE_VISIBLE_COLUMNS = "monitor.resource.view.table.visible.columns"; //$NON-NLS-1$

    public static final String MONITOR_RESOURCE_VIEW_TABLE_COLUMN_WIDTHS = "monitor.resource.view.table.column.widths"; //$NON-NLS-1$

    public static final String MONITOR_RESOURCE_VIEW_TABLE_COLUMN_ORDER = "monitor.resource.view.table.column.order"; //$NON-NLS-1$

    /*
     * Monitor Communications View Table
     */
    public static final String MONITOR_COMM_VIEW_PROCESSED_TABLE_VISIBLE_COLUMNS = "monitor.comm.view.processed.table.visible.columns"; //$NON-NLS-1$

    public static final String MONITOR_COMM_VIEW_PROCESSED_TABLE_COLUMN_WIDTHS = "monitor.comm.view.processed.table.column.widths"; //$NON-NLS-1$

    public static final String MONITOR_COMM_VIEW_PROCESSED_TABLE_COLUMN_ORDER = "monitor.comm.view.processed.table.column.order"; //$NON-NLS-1$

    public static final String MONITOR_COMM_VIEW_SESSIONS_TABLE_VISIBLE_COLUMNS = "monitor.comm.view.sessions.table.visible.columns"; //$NON-NLS-1$

    public static final String MONITOR_COMM_VIEW_SESSIONS_TABLE_COLUMN_WIDTHS = "monitor.comm.view.sessions.table.column.widths"; //$NON-NLS-1$

    public static final String MONITOR_COMM_VIEW_SESSIONS_TABLE_COLUMN_ORDER = "monitor.comm.view.sessions.table.column.order"; //$NON-NLS-1$

    /*
     * Monitor SQL Session View Table
     */
    public static final String MONITOR_SQL_SESSION_VIEW_TABLE_VISIBLE_COLUMNS = "monitor.sql.session.view.table.visible.columns"; //$NON-NLS-1$

    public static final String MONITOR_SQL_SESSION_VIEW_TABLE_COLUMN_WIDTHS = "monitor.sql.session.view.table.column.widths"; //$NON-NLS-1$

    public static final String MONITOR_SQL_SESSION_VIEW_TABLE_SORT_COLUMN = "monitor.sql.session.view.table.sort.column"; //$NON-NLS-1$

    public static final String MONITOR_SQL_SESSION_VIEW_TABLE_SORT_DIRECT = "monitor.sql.session.view.table.sort.direct"; //$NON-NLS-1$

    public static final String MONITOR_SQL_SESSION_VIEW_TABLE_COLUMN_ORDER = "monitor.sql.session.view.table.column.order"; //$NON-NLS-1$

    /*
     * Monitor Automatic refresh.
     */
    public static final String MONITOR_AUTOMATIC_REFRESH = "monitor.automatic.refresh"; //$NON-NLS-1$

    public static final String MONITOR_AUTOMATIC_REFRESH_RATE_SEC = "monitor.automatic.refresh.sec"; //$NON-NLS-1$

    /**
     * Monitor Perspective only: default server preference key.
     */
    public static final String MONITOR_DEFAULT_SERVER = "monitor.default.server"; //$NON-NLS-1$

    
    /**
     * Defrag Preferences
     */
    public static final String DEFRAG_VIEW_TABLE_VISIBLE_COLUMNS = "defrag.view.table.visible.columns"; //$NON-NLS-1$
    
    public static final String DEFRAG_VIEW_TABLE_COLUMN_WIDTHS = "defrag.view.table.column.widths"; //$NON-NLS-1$
    
    public static final String DEFRAG_VIEW_TABLE_SORT_COLUMN = "defrag.view.table.sort.column"; //$NON-NLS-1$
    
    public static final String DEFRAG_VIEW_TABLE_SORT_DIRECT = "defrag.view.table.sort.direct"; //$NON-NLS-1$
    
    public static final String DEFRAG_VIEW_TABLE_COLUMN_ORDER = "defrag.view.table.column.order"; //$NON-NLS-1$
    
    /**
     * Uses the same key string as MONITOR_SAVE_WINDOW_STATE_PREF, so both constants read and write
     * one stored value.
     */
    public static final String DEFRAG_SAVE_WINDOW_STATE_PREF = "monitor.save.window.state"; //$NON-NLS-1$
    /**
     * Defrag Skipped Actions Dialog, do not show again.
     */
    public static final String DEFRAG_SKIPPED_ACTIONS_DIALOG_DONOT_SHOW_AGAIN = "defrag.skipped.actions.dialog.donot.show.again"; //$NON-NLS-1$
    
    /**
     * Defrag Cancel confirmation Dialog, do not show again.
     */
    public static final String DEFRAG_CANCEL_CONFIRM_DIALOG_DONOT_SHOW_AGAIN = "defrag.cancel.confirm.dialog.donot.show.again"; //$NON-NLS-1$
    
    /**
     * AutoDefrag, cancel all confirmation dialog, do not show again.
     */
    public static final String DEFRAG_CANCEL_ALl_CONFIRM_DIALOG_DONOT_SHOW_AGAIN = "defrag.cancel.all.confirm.dialog.donot.show.again"; //$NON-NLS-1$
    /**
     * AutoDefrag view Automatic Refresh rate
     */
    public static final String DEFRAG_AUTOMATIC_REFRESH_RATE_SEC = "defrag.automatic.refresh.sec"; //$NON-NLS-1$
    
	
    /**
     * Set by the constructor. Static helpers such as isEncodingEnabled and getImageDescriptor
     * dereference it, so they throw NullPointerException if called before the plugin is
     * constructed.
     */
    private static DBNavigatorPlugin plugin;
	
	//The Object adapters
	private HashMap objectAdapters = new HashMap();
	private IAdapterFactory adapterFactory;

	/**
	 * The constructor.
	 */
	public DBNavigatorPlugin() {
		// Assigned first so getDefault() already returns this instance while the rest of the
		// constructor runs.
		plugin = this;
		
		// The factory must exist before addObjectAdapter runs, since that method registers it with
		// the platform adapter manager.
		initAdapterFactory();
		
		// Each adapter class listed here needs a declared constructor taking a single Object; the
		// factory looks it up by reflection.
		addObjectAdapter(ILocalClient.class, ClientPropertySourceAdapter.class);
		addObjectAdapter(IServer.class, ServerPropertySourceAdapter.class);
		
		ServerManager.getManager().setLoginHandler(new LoginHandler());

        Advisor advisor = Advisor.getDefault();
	    // Without an Advisor, no part listeners or exit vetoer are registered; the plugin still
	    // loads.
	    if (advisor != null) {
	        advisor.registerPartListenerProvider("com.altevio.psql.utilities.ui.MonitorPerspective", //$NON-NLS-1$
	                new MonitorPartListenerProvider());
	        advisor.registerPartListenerProvider("com.altevio.psql.utilities.ui.DefragPerspective", //$NON-NLS-1$
                    new DefragPartListenerProvider());
	        advisor.registerPartListenerProvider(DBNavigatorPerspective.ID_PERSPECTIVE, new LauncherPartListenerProvider());
	        advisor.registerExitVetoer("com.altevio.psql.utilities.ui.DefragPerspective", new DefragCloseVetoHandler()); //$NON-NLS-1$
	    }
	}

	/**
	 * This method is called upon plug-in activation
	 */
	public void start(BundleContext context) throws Exception {
		// The base class starts first so the preference store is available below.
		super.start(context);
		
		IPreferenceStore pstore = getPreferenceStore();
		Advisor adv = Advisor.getDefault();
        // Publishes the store under "dbnavigator.pref.store" only when both the Advisor and its
        // configurer exist.
        if ((adv != null) && (adv.getConfigurer() != null)) {
            adv.getConfigurer().setData("dbnavigator.pref.store", pstore); //$NON-NLS-1$
        }
        
		initializeDefaultPluginPreferences();
	}

	/**
	 * This method is called when the plug-in is stopped
	 */
	public void stop(BundleContext context) throws Exception {
		// Save any preferences that may have been deferred for writing out
		// until the workbench shuts down.
		savePluginPreferences();
		// Preferences are written before the base class stops.
		super.stop(context);

		// The executor is shut down first; the check below then sees whether an SQL task outlived
		// the shutdown.
		PCCJobExecutor.INSTANCE.shutdown();
		
        /**
         * If sql query still running after cancel, force quit system after
         * fixed delay
         */
		if (PCCJobExecutor.INSTANCE.isSQLTaskRunning()){
			// Gives a still-running SQL task 15 seconds before the process is forced to exit.
			forceExitAfterDelay(15);
		}
	}
		
	/**
	 * Initializes default preference values for this plug-in.
	 */
	protected void initializeDefaultPluginPreferences() {
		// Initialize DSN Management Preferences
		getPluginPreferences().setDefault(DSN_REMOVAL_KEY, true);
		
		// The encoding default is decided only while the key has no value yet: off for a Japanese
		// locale on Windows, on everywhere else.
		if(!getPluginPreferences().contains(ENCODING_ENABLED)) {
			if (Utils.isJajpLocale() && OSUtils.isWindows()) {
				getPluginPreferences().setDefault(ENCODING_ENABLED, false);
			} else {
				getPluginPreferences().setDefault(ENCODING_ENABLED, true);
			}
				
		}
		
		// Initialize the SQL Editor preferences
		getPluginPreferences().setDefault("pref.sql.show_db_dlg", false); //$NON-NLS-1$

	}

	/**
	 * Utility method to determine if the option for using encoding natives is enabled.
	 * @return boolean
	 */
	public static boolean isEncodingEnabled() {
	    // Reads through the static instance, so the plugin must already be constructed.
	    return plugin.getPluginPreferences().getBoolean(ENCODING_ENABLED);
	}
	
	/**
	 * Returns an image descriptor for the image file at the given plug-in
	 * relative path
	 * 
	 * @param path
	 *            the path
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		// Paths are relative to the bundle's icons folder; "x.gif" resolves to "/icons/x.gif" in
		// the bundle. A malformed URL yields the missing-image descriptor instead of throwing.
		String defaultIconPath = "icons/"; //$NON-NLS-1$
		try {
			URL installURL = plugin.getBundle().getEntry("/"); //$NON-NLS-1$
			URL url = new URL(installURL, defaultIconPath + path);
			return ImageDescriptor.createFromURL(url);
		} catch (MalformedURLException e) {
			// should not happen
			return ImageDescriptor.getMissingImageDescriptor();
		}
	}

	/**
	 * Returns the shared instance.
	 */
	public static DBNavigatorPlugin getDefault() {
		return plugin;
	}
	
	private void initAdapterFactory() {
		adapterFactory = new IAdapterFactory() {
			// Only IPropertySource is offered; every other adapter type falls through to null.
			public Class[] getAdapterList() { return new Class[] {IPropertySource.class}; }

			public Object getAdapter(Object adaptableObject, Class adapterType) {
				if(adapterType == IPropertySource.class) {
					try {
						Entry entry;
						// HashMap order is unspecified. If an object matches more than one
						// registered interface, which adapter is built is not fixed.
						for(Iterator i = objectAdapters.entrySet().iterator(); i.hasNext();) {
							entry = (Entry)i.next();
							// Check if this adapter is assignable from the given adaptable object
							if(((Class)entry.getKey()).isAssignableFrom(adaptableObject.getClass())) {
								// let's construct the PropertySource and return
								return ((Class)entry.getValue())
									.getDeclaredConstructor(new Class[] {Object.class})
									.newInstance(new Object[] {adaptableObject});
							}
						}
					} catch (Exception e) {
						// Any reflective failure, such as no (Object) constructor or an exception
						// thrown inside it, is logged and gives no adapter.
						DBNavigatorPlugin.this.log(e);
						return null;
					}					
				}
				// Reached for other adapter types and for objects matching no registered class.
				return null;
			}
		};
	}
	
	private void addObjectAdapter(Class objectsClass, Class propertySourceAdapterClass) {
		// Registering the same class again replaces its adapter class in the map.
		objectAdapters.put(objectsClass, propertySourceAdapterClass);
		// The single factory is registered once per object class; the map decides which adapter it
		// builds.
		Platform.getAdapterManager().registerAdapters(adapterFactory, objectsClass);
	}
	
	private void forceExitAfterDelay(final int delaySec){
		
		final Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					// The delay is given in seconds and converted to milliseconds; 15 becomes
					// 15000.
					Thread.sleep(delaySec*1000);
					/*
					 * Check again if there is component (IJobExecutor) still running
					 */
					if (PCCJobExecutor.INSTANCE.isSQLTaskRunning()){
						// Exits only if the SQL task is still running after the wait; an interrupt
						// skips the exit.
						System.exit(0);
					}
				} catch (InterruptedException e) {
					/*
					 * Interrupted: nothing can be done here, so skip
					 */
				}
			}
		});
		// As a daemon, this thread does not itself keep the JVM alive. If the JVM ends sooner, no
		// forced exit happens.
		thread.setDaemon(true);
		thread.start();
	}

}
