package com.altevio.ui.actions;

import com.altevio.ui.Messages;
import com.altevio.ui.Plugin;
import com.altevio.ui.editors.FileEditorInput;

import java.io.File;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.program.Program;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Base of the actions that show a log file. The file opens in the text editor; when no editor
 * can open it, in the program the system associates with it.
 */
public abstract class AbstractViewLogAction extends Action {

	protected void openLogFile(File file) {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (file == null || !file.exists()) {
			MessageDialog.openInformation(window.getShell(), Messages.INFO_NO_LOG_TITLE.get(), Messages.INFO_NO_LOG_MSG.get());
			return;
		}
		try {
			window.getActivePage().openEditor(new FileEditorInput(file), "org.eclipse.ui.DefaultTextEditor"); //$NON-NLS-1$
		}
		catch (PartInitException e) {
			if (!Program.launch(file.getAbsolutePath())) {
				Plugin.getDefault().showDialog(e);
			}
		}
	}
}
