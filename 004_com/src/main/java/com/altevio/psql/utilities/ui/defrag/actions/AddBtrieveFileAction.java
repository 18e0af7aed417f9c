/*
 * Toolbar/menu action that adds files selected in a file viewer to the per-server defragmentation
 * list. It listens to the viewer and is enabled only while the first selected element is not a
 * directory. When run, it turns every selected element into a DefragFileModel through a factory,
 * tells the user if any were ineligible, and hands the eligible models to the ServerDefragManager
 * for this server's name.
 */
package com.altevio.psql.utilities.ui.defrag.actions;

import com.altevio.psql.utilities.core.IServer;
import com.altevio.psql.utilities.ui.DBNavigatorPlugin;
import com.altevio.psql.utilities.ui.Messages;
import com.altevio.psql.utilities.ui.defrag.model.DefragFileModel;
import com.altevio.psql.utilities.ui.defrag.model.DefragFileModelFactory;
import com.altevio.psql.utilities.ui.defrag.model.ServerDefragManager;

import java.io.File;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;

import pervasive.database.PsqlException;

public class AddBtrieveFileAction extends Action implements ISelectionChangedListener{
	private Viewer viewer;
	private IServer server;
	
	/**
	 * Starts disabled and registers itself with the viewer, so only a later selection event can
	 * enable it.
	 */
	public AddBtrieveFileAction(Viewer viewer, IServer server) {
		super(Messages.DEFRAG_ADD_FILE_ACTION_MENU_TEXT.get());
		this.viewer=viewer;
		this.server=server;
		
		setToolTipText(Messages.DEFRAG_ADD_FILE_ACTION_TOOLTIP.get());
		setImageDescriptor(DBNavigatorPlugin.getImageDescriptor("defrag/add.png"));
		setEnabled(false);
		viewer.addSelectionChangedListener(this);
	}
	
	@Override
	public void run() {
		// Takes every selected element, although enabling looked only at the first one.
		Object[] selectedFiles=getSelectedFiles();
		List <DefragFileModel> fileModels=null;
		DefragFileModelFactory factory=new DefragFileModelFactory();
		try {
			// If the factory throws, the error is shown and no models are added.
			fileModels=factory.createFileModelsFromFiles(selectedFiles);
		} catch (PsqlException e) {
			DBNavigatorPlugin.getDefault().showDialogAndLog(e);
			return;
		}
		
		// Read after createFileModelsFromFiles, so it reflects the selection just converted; the
		// count itself is not shown, only that some files were skipped.
		int ineligibleFilesCnt=factory.getIneligibleFilesCnt();
		// Managers are looked up by server name, so each server keeps its own set of file models.
		ServerDefragManager serverDefragmanager=ServerDefragManager.getInstance(server.getName());
		if(ineligibleFilesCnt>0){
			MessageDialog.openInformation(viewer.getControl().getShell(),
					Messages.DEFRAG_ADD_INELIGIBLE_FILE_DIALOG_TITLE.get(), Messages.DEFRAG_ADD_INELIGIBLE_FILE_DIALOG_MSG.get());
		}
		// If every file was ineligible, the list is empty and the manager is not called.
		if(fileModels.size()>0){
			serverDefragmanager.addFileModels(fileModels);	
		}
	}
	
	public void selectionChanged(SelectionChangedEvent event) {
		StructuredSelection selection = (StructuredSelection)event.getSelection();
		Object object = selection.getFirstElement();
		if (object == null) {
			setEnabled(false);
		} else {
			// The first element is cast to File; the action is enabled only for non-directories.
			File f = selectionToFile(object);
			setEnabled(!f.isDirectory());
		}		
	}
	public void dispose() {		
	}

	protected Object[] getSelectedFiles() {
		StructuredSelection selection = (StructuredSelection)viewer.getSelection();
		return selection.toArray();
	}
	/**
	 * The subclass hook for selections whose elements are not File objects; this default is a
	 * plain cast.
	 */
	protected File selectionToFile(Object o) {
		return (File)o;
	}
}
