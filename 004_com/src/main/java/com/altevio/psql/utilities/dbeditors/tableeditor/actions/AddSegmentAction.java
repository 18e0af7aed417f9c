/*
 * Toolbar action that adds an index segment on the index editor page. The constructor sets its
 * label, tooltip and icon. run calls addSegmentAction on the page set through setActivePage and
 * does nothing for any other or unset page.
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
 * Add segment action. Used in the Index Editor page.
 */
public class AddSegmentAction extends BaseAction {
	private Logger logger = 
		Logger.getLogger("com.altevio.psql.utilities.tableeditor.actions");

	public AddSegmentAction() {
		setText(Messages.ACTION_SEGMENT_INSERT.get());
		setToolTipText(Messages.ACTION_SEGMENT_TOOLTIP.get());
		
		ImageDescriptor desc = null;

		try {
			// Builds icons/etool16/addseg.gif relative to the bundle root; a malformed URL is
			// logged and shown, leaving the action without an image.
			desc = ImageDescriptor.createFromURL(
					new URL(installURL, iconPath + "addseg" + ".gif"));
			setImageDescriptor(desc);
		} catch (MalformedURLException e) {
			logger.log(Level.WARNING, "Error creating action image", e);
			DBEditorsPlugin.getDefault().showDialogAndLog(e);
		}
	}
	
	/**
	 * Call the add segment action method. 
	 */
	public void run() {
		logger.finer("ENTRY");

		if (editorPage instanceof IndexEditorPage) {
			((IndexEditorPage)editorPage).addSegmentAction();
		}
	}
}
