package com.altevio.psql.utilities.ui.actions;

import com.altevio.psql.utilities.core.IServer;
import com.altevio.psql.utilities.core.v9.ServerManager;
import com.altevio.psql.utilities.ui.Messages;
import com.altevio.psql.utilities.ui.PersistableServer;
import com.altevio.psql.utilities.ui.monitor.views.PersistHelper;
import com.altevio.psql.utilities.ui.utils.FilePersistStore;
import com.altevio.ui.Advisor;
import com.altevio.ui.Plugin;
import com.altevio.ui.util.PCCJobExecutor;
import com.altevio.ui.util.ToastNotification;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.window.WindowManager;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.XMLMemento;
import org.eclipse.ui.internal.WorkbenchWindow;

/**
 * Opens a perspective for a server based on the perspective id given to it.
 * Depending on existing windows, this may bring up a new window for the
 * perspective or use an existing window for the perspective.
 * 
 */
public class LaunchHelper {
	/**
	 * Memento files live under <store root>/defrag/<server name>/ or <store root>/monitor/<server
	 * name>/, one file per perspective version.
	 */
	private static final File DEFRAG_DIR = new File(FilePersistStore.getStoreRoot(),
	"defrag");
	private static final File MONITOR_DIR = new File(
	FilePersistStore.getStoreRoot(), "monitor");
	private File perspectiveDir;
	private String perspectiveID;
	private int version;
	private String saveWindowPref;
	private String fileName;
	private IServer server;

	/**
	 * Binds to the local server; looking it up can throw CoreException before any window opens.
	 */
	public static LaunchHelper createDefragLaunchHelper() throws CoreException {
		return new LaunchHelper("com.altevio.psql.utilities.ui.DefragPerspective",DEFRAG_DIR,1,"monitor.save.window.state");	
	}
	
	public static LaunchHelper createDefragLaunchHelper(IServer server) {
		return new LaunchHelper("com.altevio.psql.utilities.ui.DefragPerspective",DEFRAG_DIR,1,"monitor.save.window.state", server);	
	}

	public static LaunchHelper createMonitorLaunchHelper() throws CoreException {
		return createMonitorLaunchHelper(findLocalServer());
	}
	
	/**
	 * A Btrieve install always gets the Btrieve monitor perspective, whatever the server.
	 * Otherwise a Btrieve engine server gets the NoSQL monitor perspective.
	 */
	public static LaunchHelper createMonitorLaunchHelper(IServer server) throws CoreException {	
		
		String perspectiveID = "com.altevio.psql.utilities.ui.MonitorPerspective";
		
		int version = 1;

        if (Advisor.isBtrieveInstall()) {
			perspectiveID = "com.altevio.psql.utilities.ui.BtrieveMonitorPerspective";
			version = 1;
        } else {
	        if (server.isBtrieveEngine()) {
				perspectiveID = "com.altevio.psql.utilities.ui.MonitorNoSQLPerspective";
				version = 1;
	        } 
        }	
				
		return new LaunchHelper(perspectiveID,MONITOR_DIR,version,"monitor.save.window.state", server);	
	}
	
	
	public LaunchHelper(String perspectiveID,File perspectiveDir, int version, String saveWindowPref) throws CoreException {
		this(perspectiveID,perspectiveDir,version,saveWindowPref,findLocalServer());
	}
	
	public LaunchHelper(String perspectiveID,File perspectiveDir, int version, String saveWindowPref, IServer server) {
		super();
		this.perspectiveID = perspectiveID;
		this.perspectiveDir = perspectiveDir;
		this.version = version;
		this.saveWindowPref = saveWindowPref;
		this.server = server;
		// The file name is fixed here; for version 1 it is "window_state_V1.xml".
		this.fileName = createFileNameForVersion(version);
	}

	/**
	 * The connectivity check runs first, so an unreachable server fails before any window is
	 * touched. Any exception from this method is reported asynchronously on the UI thread rather
	 * than thrown.
	 */
	public void launchWindow() {
			
		try {
			PersistableServer server = new PersistableServer(this.server);
			verifyConnectionToServer(server);
			WorkbenchWindow win = (WorkbenchWindow) findWindowForServer(perspectiveID,this.server);
			// if a window with the same server and perspective exist, bring it to the front
			// (its shell: opening the window again would submit its handlers twice)
			if(win != null) {
				win.getShell().open();
				win.getShell().setMinimized(false);
				return;
			} else {			
				boolean serverMementoFileExists = getServerMementoFileExists(fileName);
				boolean persistWindowState = persistWindowState();
				// if a memento for this server exist and the window is to keep window state
				// then restore state
				if(serverMementoFileExists && persistWindowState) {
					try {
						restoreFromMementoFile();
					} catch (Exception e) {
						Plugin.getDefault().log(e);
						// if there was an error somehow, just delete this one and use default
						removeCurrentMementoFile(fileName);
						PlatformUI.getWorkbench().showPerspective(perspectiveID, PlatformUI.getWorkbench().getActiveWorkbenchWindow(),server);	
					}
				} else {
					
					// Files from versions below the current one are removed only when state is
					// persisted and no current memento exists yet.
					if(!serverMementoFileExists && persistWindowState) {
						removeOldMementoVersions();
					}
					PlatformUI.getWorkbench().showPerspective(perspectiveID, PlatformUI.getWorkbench().getActiveWorkbenchWindow(),server);		
				}
			}
		} catch (final Exception ex) {
				// display the exception on the UI thread
				PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
					
					public void run() {
						Plugin.getDefault().showDialogAndLog(ex);
					}
				});
		}	
	}

	/**
	 * Throws if the memento is missing or not valid XML; the caller then deletes the file.
	 */
	public void restoreWindowState(IWorkbenchWindow window) throws Exception {
		XMLMemento rootMemento = XMLMemento.createReadRoot(new FileReader(getServerMementoFile(fileName)));
		// the passed in window is a fresh window, it needs to be initialized with the remembered
		// state
		((WorkbenchWindow) window).restoreState(rootMemento, null);
	}
	
	/**
	 * A memento is written only when saveState reports OK, so a failed save keeps the previous
	 * file. With persistence off, any existing memento is removed.
	 */
	public void saveWindowState(IWorkbenchWindow window) throws Exception {
		File mementoFile = getServerMementoFile(fileName);
		if(!persistWindowState()) {
			if(mementoFile.exists()) {
				// delete the pref file since the user has disabled save window state
				mementoFile.delete();	
			}
		} else {
			XMLMemento rootMemento = XMLMemento.createWriteRoot("Server"); //$NON-NLS-1$				
			// let the window have a chance to save the state
			IStatus saveStatus = ((WorkbenchWindow) window).saveState(rootMemento);
			if(saveStatus.isOK()) {
				rootMemento.save(new FileWriter(mementoFile));
			}
		}
	}
	
	private void restoreFromMementoFile() throws Exception {		
		WindowManager windowManager = ((WorkbenchWindow) PlatformUI.getWorkbench().getActiveWorkbenchWindow()).getWindowManager();
		// The new window is numbered one past the current window count.
		WorkbenchWindow newWindow = new WorkbenchWindow(windowManager.getWindowCount() + 1);
		// create our new window
		newWindow.create();
		// add to the list of windows known by the window manager
		windowManager.add(newWindow);
		// allow an opportunity to restore the state
		restoreWindowState(newWindow);
		// set window to visible
		newWindow.open();			
	}
	

	
	private static IServer findLocalServer() throws CoreException {
		return ServerManager.getManager().getLocalServer(false);
	}
	
	/**
	 * Matches on the perspective id of the active page and on the server's full name. Windows
	 * without an active page are skipped. Returns null when nothing matches.
	 */
	private IWorkbenchWindow findWindowForServer(String perspectiveID, IServer server) {
		for(IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows()) {
			IWorkbenchPage page = window.getActivePage();
			if(page != null && page.getPerspective().getId().equals(perspectiveID)) {
				IAdaptable adapt = page.getInput();
				if(adapt instanceof PersistableServer && ((PersistableServer)adapt).getFullName().equals(server.getFullName())) {						
					return window;
				}
			}
		}		
		return null;		
	}
	
	/**
	 * Version 0 or below gives "window_state_.xml"; version 2 gives "window_state_V2.xml".
	 */
	private String createFileNameForVersion(int version) {
		String verSuffix = "";
		if(version > 0) {
			verSuffix = "V" + version;
		}
		return "window_state_" + verSuffix + ".xml";
	}
	
	/**
	 * Deletes the files for versions 0 to version-1; for version 1 that is only
	 * "window_state_.xml".
	 */
	private void removeOldMementoVersions() {
		for(int i = 0; i < version; i++) {
			String mementoFileName = createFileNameForVersion(i);
			File oldMemeFile = getServerMementoFile(mementoFileName);
			if(oldMemeFile.exists()) {
				oldMemeFile.delete();
			}				
		}
	}
	
	private void removeCurrentMementoFile(String mementoFileName) {
		// Unlike getServerMementoFile, this does not create the server directory.
		File serverDir = new File(perspectiveDir,server.getName());
		new File(serverDir,mementoFileName).delete();
	}
	
	private boolean getServerMementoFileExists(String mementoFileName) {
		return getServerMementoFile(mementoFileName).exists();
	}
	
	private File getServerMementoFile(String mementoFileName) {
		File serverDir = new File(perspectiveDir,server.getName());
		// The server directory is created on every call, including plain existence checks.
		serverDir.mkdirs();
		return new File(serverDir,mementoFileName);
	}

	
	private boolean persistWindowState() {
		// user has the option of state persisting the window for this perspective
		return PersistHelper.INSTANCE.getBoolean(saveWindowPref); 	
	}
	
	/**
	 * Waits 4 seconds with no UI, then opens a toast and waits with no timeout. Holding the task's
	 * lock across the completion check and the wait means the notify from run() cannot slip in
	 * between them. An interrupt ends the wait; the method then returns normally unless the check
	 * has already failed.
	 */
	private void verifyConnectionToServer(IServer server) throws Exception {

		CheckConnectivityTask task = new CheckConnectivityTask(server);

		PCCJobExecutor.INSTANCE.executeCommand(task);

		synchronized(task) {
			try {
				if(!task.hasCompleted()) {
					// give it 4 seconds first
					task.wait(4000);
					if(!task.hasCompleted()) {
						// probably taking a long time, bring up a toast
						ConnectingToServerToast toast = new ConnectingToServerToast();
						toast.open();
						// wait until the task is done
						task.wait();
					}
				}
			} catch(InterruptedException ex) {
				// interrupted while waiting; ignore and continue
			}
		}
		// A failed check is thrown however quickly it failed.
		if(task.getException() != null) {
			throw task.getException();
		}
		
	}
	
	/**
	 * completed is set and waiters are notified in finally, so a waiting caller always wakes, even
	 * when checkRunning throws.
	 */
	class CheckConnectivityTask implements Runnable {
		
		private IServer server;
		private Exception ex;
		private AtomicBoolean completed = new AtomicBoolean();
		
		CheckConnectivityTask(IServer server) {
			this.server = server;
		}
		
		public void run() {

			try {
				server.checkRunning();
			} catch (Exception ex) {
				this.ex = ex;
			} finally {
				completed.set(true);
				synchronized(this) {
					notifyAll();
				}
			}
			
		}
		
		Exception getException() {
			return ex;
		}
		
		boolean hasCompleted() {
			return completed.get();
		}
	}
	
	/**
	 * Parented to the active window's shell, shown at the default location.
	 */
	static class ConnectingToServerToast extends ToastNotification {
		
		public ConnectingToServerToast() {
			super(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
					Messages.CONNECTING_TO_SERVER_TOAST_MSG.get(), 
					com.altevio.ui.Messages.TOAST_NOTIFICATION_HEADING.get(), 
					1000);
		}
		
		protected boolean useDefaultLocation() {
			return true;
		}
	}
	
}
