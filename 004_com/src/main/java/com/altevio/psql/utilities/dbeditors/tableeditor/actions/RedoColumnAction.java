/*
 * Toolbar action that triggers redo on the column editor page. The constructor sets its label,
 * tooltip and its normal and disabled icons. run forwards to redoColumnAction on the page given by
 * setActivePage and does nothing until a ColumnEditorPage is set.
 */
package com.altevio.psql.utilities.dbeditors.tableeditor.actions;

import com.altevio.psql.utilities.dbeditors.DBEditorsPlugin;
import com.altevio.psql.utilities.dbeditors.Messages;
import com.altevio.psql.utilities.dbeditors.tableeditor.columns.ColumnEditorPage;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Redo column action. Used in the Column Editor page.
 */
public class RedoColumnAction extends BaseAction {
	private Logger logger = 
		Logger.getLogger("com.altevio.psql.utilities.tableeditor.actions");

	public RedoColumnAction() {
		setText(Messages.ACTION_REDO.get());
		setToolTipText(Messages.ACTION_REDO_TOOLTIP.get());
		
		ImageDescriptor desc = null;

		try {
			// The icons resolve to icons/etool16/redo_edit.gif and icons/dtool16/redo_edit.gif
			// under the bundle root; a malformed URL is logged and shown, leaving any remaining
			// icon unset.
			desc = ImageDescriptor.createFromURL(
					new URL(installURL, iconPath + "redo_edit" + ".gif"));
			setImageDescriptor(desc);
			desc = ImageDescriptor.createFromURL(
					new URL(installURL, diconPath + "redo_edit" + ".gif"));
			setDisabledImageDescriptor(desc);
		} catch (MalformedURLException e) {
			logger.log(Level.WARNING, "Error creating action image", e);
			DBEditorsPlugin.getDefault().showDialogAndLog(e);
		}
	}

	/**
	 * Call the redo column action method. 
	 */
	public void run() {
		logger.finer("ENTRY");
		
		if (editorPage instanceof ColumnEditorPage) {
			((ColumnEditorPage)editorPage).redoColumnAction();
		}    
	}
}
