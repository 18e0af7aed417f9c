/*
 * Toolbar action that adds an index on the index editor page. The constructor sets its label,
 * tooltip and a single icon, with no disabled icon or command id. run forwards to the page given
 * through setActivePage and does nothing if that page is null or not an IndexEditorPage.
 */
package com.altevio.psql.utilities.dbeditors.tableeditor.actions;

import com.altevio.psql.utilities.dbeditors.DBEditorsPlugin;
import com.altevio.psql.utilities.dbeditors.Messages;
import com.altevio.psql.utilities.dbeditors.tableeditor.indexes.IndexEditorPage;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Add index action. Used in the Index Editor page.
 */
public class AddIndexAction extends BaseAction {
	private Logger logger = 
		Logger.getLogger("com.altevio.psql.utilities.tableeditor.actions");

	public AddIndexAction() {
		logger.finer("AddIndexAction constructor");
		
		setText(Messages.ACTION_INDEX_INSERT.get());
		setToolTipText(Messages.ACTION_INDEX_TOOLTIP.get());
		
		ImageDescriptor desc = null;

		try {
			// Resolves to icons/etool16/plus.gif under the bundle root; on failure the action
			// keeps its text but has no image.
			desc = ImageDescriptor.createFromURL(
					new URL(installURL, iconPath + "plus" + ".gif"));
			setImageDescriptor(desc);
		} catch (MalformedURLException e) {
			logger.log(Level.WARNING, "Error creating action image", e);
			DBEditorsPlugin.getDefault().showDialogAndLog(e);
		}
	}
	
	/**
	 * Call the add index action method. 
	 */
	public void run() {
		logger.finer("ENTRY");

		if (editorPage instanceof IndexEditorPage) {
			((IndexEditorPage)editorPage).addIndexAction();
		}    
	}
}
