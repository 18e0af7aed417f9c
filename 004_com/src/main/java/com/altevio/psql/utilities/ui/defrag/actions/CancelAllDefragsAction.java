/*
 * Workbench-window action that cancels every defragmentation on the server shown in the active
 * page. Unless the user has turned it off, it asks for confirmation in a yes/no dialog with a
 * "don't show again" toggle stored in the plugin preference store. On yes it shows a short toast
 * and asks the server's ServerDefragManager to cancel all defrags.
 */
package com.altevio.psql.utilities.ui.defrag.actions;

import com.altevio.psql.utilities.core.IServer;
import com.altevio.psql.utilities.ui.DBNavigatorPlugin;
import com.altevio.psql.utilities.ui.Messages;
import com.altevio.psql.utilities.ui.defrag.model.ServerDefragManager;
import com.altevio.ui.util.MessageDialogs;
import com.altevio.ui.util.ToastNotification;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

import pervasive.database.PsqlException;

public class CancelAllDefragsAction implements IWorkbenchWindowActionDelegate {

	private IWorkbenchWindow window;
	private IServer server;
	
	public void run(IAction action) {
		IPreferenceStore store = DBNavigatorPlugin.getDefault().getPreferenceStore();
		// This preference key is separate from the key used by the single-file cancel action, so
		// each confirmation is turned off on its own.
		final String PREF_CANCEL_DONT_SHOW_AGAIN = "defrag.cancel.all.confirm.dialog.donot.show.again"; 
		final int YES_BUTTON_ID = 2;
		// Defaults to yes, so once the toggle has been saved, the cancel runs with no dialog at
		// all.
		boolean yesPressed = true;
		if(!store.getBoolean(PREF_CANCEL_DONT_SHOW_AGAIN)){
			MessageDialogWithToggle md = MessageDialogs.confirmYesNoQuestionDontShowAgainToggle(
					window.getShell(),
					Messages.DEFRAG_CANCEL_ALL_DEFRAGS_CONFIRM_DIALOG_TITLE.get(),
					Messages.DEFRAG_CANCEL_ALL_DEFRAGS_CONFIRM_DIALOG_MSG.get());
			
			// The toggle is stored even when the user answers no, which suppresses future prompts
			// as well.
			if (md.getToggleState()) {
				store.setValue(PREF_CANCEL_DONT_SHOW_AGAIN, true);
			}
			// Any return code other than YES_BUTTON_ID, including closing the dialog, counts as
			// no.
			if(md.getReturnCode() != YES_BUTTON_ID){
				yesPressed = false;
			}
		}
		if(yesPressed){
			doAction();
		}
	}

	public void selectionChanged(IAction action, ISelection selection) {
		//nothing to do here
	}

	public void init(IWorkbenchWindow window) {
		this.window = window;
		// The server is read once here from the active page's input, so init must run before run.
		server=(IServer)window.getActivePage().getInput();
	}
	public void dispose() {
		
	}
	
	private void doAction(){
		final int TOAST_DURATION = 3000;
		// useDefaultLocation is overridden to return true; the toast lasts TOAST_DURATION (3000)
		// and opens before the cancel request starts.
		ToastNotification notification = new ToastNotification(window.getShell(), 
				Messages.DEFRAG_CANCEL_ALL_DEFRAGS_TOAST_MSG.get(), null, TOAST_DURATION) {
					
			protected boolean useDefaultLocation() {
				return true;
			}
		};
		notification.open();
		
		try {
			ServerDefragManager serverDefragmanager=ServerDefragManager.getInstance(server.getName());
			// Errors from the cancel are shown and logged; the toast has already been shown by
			// then.
			serverDefragmanager.cancelAllDefrags();
		} catch (PsqlException e) {
			DBNavigatorPlugin.getDefault().showDialogAndLog(e);
		}
	}	
}
