/*
 * Base class for workbench monitor views that show server statistics over DTI connections. The
 * workbench calls init first, which runs restoreState. It then calls createPartControl, which
 * builds the controls, the refresh-time status item and the actions in that order. initView then
 * runs the subclass populate and registers the refresh action with MonitorRefreshScheduler. The
 * view works against the server that is the active page's input, or opens a local connection of
 * its own and releases it in dispose. The status-line methods implement IMessageHandler so viewers
 * can report info, warnings and errors through the view.
 */
package com.altevio.psql.utilities.ui.monitor.views;

import com.altevio.psql.utilities.core.DBException;
import com.altevio.psql.utilities.core.IServer;
import com.altevio.psql.utilities.javadti.Connection;
import com.altevio.psql.utilities.javadti.DTIException;
import com.altevio.psql.utilities.ui.DBNavigatorPlugin;
import com.altevio.psql.utilities.ui.Messages;
import com.altevio.psql.utilities.ui.monitor.actions.RefreshAction;
import com.altevio.psql.utilities.ui.monitor.viewers.MonitorUtil;
import com.altevio.ui.table.IMessageHandler;

import java.text.DateFormat;
import java.util.Date;

import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.texteditor.StatusLineContributionItem;

public abstract class AbstractMonitorView extends ViewPart implements IPropertyChangeListener, IMessageHandler {

	/* monitor view prefix that is needed for tracking last refresh status */
	protected abstract String getViewPrefix();

	/**
	 * Called from initView once the controls and actions exist; implementations get a connection,
	 * bind models to their viewers and start a first refresh. Any exception is shown in the status
	 * line and logged.
	 */
	protected abstract void populate() throws Exception;
	
	/**
	 * Runs after createControls, so implementations can wrap the viewers in actions; the refresh
	 * action made here is what getRefreshAction must return.
	 */
	protected abstract void createActions();

	protected abstract void createControls(Composite parent);
	
	
	/**
	 * May return null, in which case initView schedules nothing and dispose unregisters nothing.
	 */
	protected abstract RefreshAction getRefreshAction();
	
	/**
	 * Shared images from the JFace registry, placed next to status-line text by the show methods
	 * below.
	 */
	static final Image errorImage = JFaceResources.getImage("dialog_message_error_image");
	static final Image infoImage = JFaceResources.getImage("dialog_messasge_info_image");
	static final Image warnImage = JFaceResources.getImage("dialog_messasge_warning_image");

	/**
	 * Connection this view opened itself and must dispose; set only by getConnection when no
	 * server is active.
	 */
	protected Connection disposeConn;
	/**
	 * Set at the very end of dispose and reported by isDisposed.
	 */
	private boolean disposed;

	public AbstractMonitorView() {
		super();
		// Listens to the plugin preference store from construction on; dispose removes the
		// listener again.
		DBNavigatorPlugin.getDefault().getPreferenceStore().addPropertyChangeListener(this);
	}
	
	@Override
	public void setFocus() {
	}

	@Override
	public void createPartControl(Composite parent) {
		// Order matters: subclass createActions uses the viewers that createControls builds, and
		// the status item must exist before any refresh stamps it.
		createControls(parent);
		createRefreshTimeStatusArea();
		createActions();
		
		// without an active server the initialization is deferred to the display thread
		if(getServer() != null)
			initView();
		else {
			getSite().getShell().getDisplay().asyncExec(new Runnable() {				
				@Override
				public void run() {
					initView();
				}
			});
		}
	}
	
	protected void initView() {
		try {
			// populate runs before setupRefreshAction, so the scheduler only gets an action whose
			// viewers already have a model; if populate throws, the action is never registered.
			populate();
			setupRefreshAction();
		} catch (Exception e) {
			showAndLogError(e);
		}
	}

	protected void setupRefreshAction() {
		RefreshAction ra = getRefreshAction();
		// it may return null as well to prevent executing anything below
		if(ra == null || !ra.isEnabled())
			return;
		
		MonitorRefreshScheduler.INSTANCE.addRefreshAction(ra);
	}

	@Override
	public void dispose() {
		super.dispose();
		DBNavigatorPlugin.getDefault().getPreferenceStore().removePropertyChangeListener(this);
		
		// If disposing the owned connection throws, the error is logged and the field keeps its
		// value.
		if(disposeConn != null) {
			try {
				disposeConn.dispose();
				disposeConn = null;
			} catch (DTIException e) {
				DBNavigatorPlugin.getDefault().log(e);
			}
		}
		
		// Removal is attempted whenever the action is non-null, whether or not setupRefreshAction
		// registered it.
		RefreshAction ra = getRefreshAction();
		if(ra != null)
			MonitorRefreshScheduler.INSTANCE.removeRefreshAction(ra);
		disposed = true;
	}
	
	public boolean isDisposed() {
		return disposed;
	}
	
	@Override
	public void init(IViewSite site, IMemento memento) throws PartInitException {
		// restoreState runs here, before createPartControl, so subclasses can load saved layout
		// values into fields that createControls then reads.
		super.init(site, memento);
		restoreState();
	}

	/**
	 * The memento is ignored; state goes through the no-argument saveState that subclasses
	 * override.
	 */
	public void saveState(IMemento memento) {
		saveState();
	}

	// called from init to restore the state for the view
	public void restoreState() {
	}

	public void saveState() {
	}
	
	/**
	 * Returns the active server's DTI connection, or a new connection to localhost when no server
	 * is the page input. Only the localhost connection is kept in disposeConn for release in
	 * dispose; the server's connection is left to the server.
	 */
	public Connection getConnection() throws DTIException, DBException {
		
		IServer server = getServer();
		
		Connection conn = null;
		if(server != null) {
			conn= server.getDtiConnection();
		} else {
			conn = new Connection("localhost", "", "", "");
		}
		
		// we need to close this DTI session on our own
		if(server == null)
			disposeConn = conn;
		return conn;
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
	}
	
	/**
	 * Writes the current date and time in the default locale format into the status item;
	 * createRefreshTimeStatusArea must have run first, since the item is null until then.
	 */
	public void updateRefreshTimeStatus()  {
		refreshTimeStatusArea.setText(Messages.MONITOR_LAST_REFRESH_TIME_TEXT.get(new String[] { DateFormat.getDateTimeInstance().format(new Date()) }));
	}
	
	private StatusLineContributionItem refreshTimeStatusArea;

	/**
	 * Reuses a status item already registered under the ID built from the view prefix, for example
	 * monitor.comm.stats.monitor.refresh.time, and only otherwise creates a visible item 50
	 * characters wide in END_GROUP. Views with different prefixes thus get separate items.
	 */
	protected void createRefreshTimeStatusArea() {
		IStatusLineManager slm = getViewSite().getActionBars().getStatusLineManager();
		if (refreshTimeStatusArea == null) {
			refreshTimeStatusArea = (StatusLineContributionItem) slm.find(getViewPrefix() + ".monitor.refresh.time");
			if (refreshTimeStatusArea == null) {
				refreshTimeStatusArea = new StatusLineContributionItem(getViewPrefix() + ".monitor.refresh.time", true, 50);
				slm.appendToGroup("END_GROUP", refreshTimeStatusArea);
			}
		}
	}		

	/**
	 * Falls back to localhost, the same host getConnection uses when no server is active.
	 */
	protected String getServerName() {
		IServer server = getServer();
		String name = "localhost";
		if(server != null)
			name = server.getName();

		return name;
	}

	/**
	 * The server is the active workbench page's input; the result is null when there is no active
	 * page or the page has no input.
	 */
	protected IServer getServer() {
		IWorkbenchPage page = getViewSite().getWorkbenchWindow().getActivePage();
		IServer server = null;
		if(page != null)
			server = (IServer) page.getInput();
		return server;
	}
	
	/**
	 * Returns null for a missing or empty preference so callers can tell nothing was stored;
	 * otherwise the text is parsed by MonitorUtil.strToIntArray, paired with encodeIntArray.
	 */
	protected int[] decodeIntArray(IPreferenceStore ps, String key) {
		String str = ps.getString(key);
		if(str != null && str.length() != 0)
			return MonitorUtil.strToIntArray(str);
		else
			return null;
	}
	
	protected String encodeIntArray(int[] array) {
		return MonitorUtil.intArrayToString(array);
	}
	
	public void showAndLogError(Exception e) {
		showError(e);
		DBNavigatorPlugin.getDefault().log(e);
	}

	public void showError(String message, Exception e) {
	}
	
	@Override
	public void showInfoMessage(String message) {
		// A null message clears the status-line message; non-null text is shown with the info
		// image.
		IStatusLineManager slm = getViewSite().getActionBars().getStatusLineManager();
		if (message != null) {
			slm.setMessage(infoImage, message);
		} else {
			slm.setMessage(null);
		}
	}

	public void showVetoResult(boolean passed, String message) {
	}

	public void showValidationResult(boolean passed, String message) {
	}

	public void showWarningMessage(String message) {
		IStatusLineManager slm = getViewSite().getActionBars().getStatusLineManager();
		// A null message clears the status-line message; non-null text is shown with the warning
		// image.
		if (message != null) {
			slm.setMessage(warnImage, message);
		} else {
			slm.setMessage(null);
		}
	}

	@Override
	public void showErrorMessage(String message) {
		// Uses the error slot of the status line, which JFace shows in place of the normal message
		// while it is set; null clears it.
		IStatusLineManager slm = getViewSite().getActionBars().getStatusLineManager();
		if (message != null) {
			slm.setErrorMessage(errorImage, message);
		} else {
			slm.setErrorMessage(null);
		}
	}

	@Override
	public void showError(Exception e) {
		// A null exception clears the error; otherwise the exception's message is wrapped in the
		// DTI error text.
		if(e == null) {
			showErrorMessage(null);
		} else {
			showErrorMessage(Messages.MONITOR_DTI_ERROR_MSG.get(new String[] { e.getMessage() }));
		}
	}

}
