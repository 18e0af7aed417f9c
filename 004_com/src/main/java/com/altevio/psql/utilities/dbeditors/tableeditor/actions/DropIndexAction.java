/*
 * Toolbar action that drops an index on the index editor page. The constructor sets its label,
 * tooltip and one icon, with no disabled icon. run delegates to dropIndexAction only when the page
 * from setActivePage is an IndexEditorPage.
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
 * Drop index action. Used in the Index Editor page.
 */
public class DropIndexAction extends BaseAction {
	private Logger logger = 
		Logger.getLogger("com.altevio.psql.utilities.tableeditor.actions");

	public DropIndexAction() {
		setText(Messages.ACTION_INDEX_DROP.get());
		setToolTipText(Messages.ACTION_INDEX_DROP_TOOLTIP.get());

		ImageDescriptor desc = null;

		try {
			// Resolves icons/etool16/remove.gif under the bundle root; a malformed URL is logged,
			// shown in a dialog, and leaves the action without an image.
			desc = ImageDescriptor.createFromURL(
					new URL(installURL, iconPath + "remove" + ".gif"));
			setImageDescriptor(desc);
		} catch (MalformedURLException e) {
			logger.log(Level.WARNING, "Error creating action image", e);
			DBEditorsPlugin.getDefault().showDialogAndLog(e);
		}
	}
	
	/**
	 * Call the drop index action method. 
	 */
	public void run() {
		logger.finer("ENTRY");

		if (editorPage instanceof IndexEditorPage) {
			((IndexEditorPage)editorPage).dropIndexAction();
		}    
	}
}
