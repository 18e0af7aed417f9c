/*
 * Toolbar action that drops an index segment on the index editor page. Its constructor sets the
 * label, tooltip and icon. run calls dropSegmentAction on the page handed in by setActivePage and
 * ignores an unset or other page.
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
 * Drop segment action. Used in the Index Editor page.
 */
public class DropSegmentAction extends BaseAction {
	private Logger logger = 
		Logger.getLogger("com.altevio.psql.utilities.tableeditor.actions");

	public DropSegmentAction() {
		setText(Messages.ACTION_SEGMENT_DROP.get());
		setToolTipText(Messages.ACTION_SEGMENT_DROP_TOOLTIP.get());

		ImageDescriptor desc = null;

		try {
			// The icon path becomes icons/etool16/dropseg.gif relative to the bundle root; on
			// failure the error is logged and shown, and no image is set.
			desc = ImageDescriptor.createFromURL(
						new URL(installURL, iconPath + "dropseg" + ".gif"));
			setImageDescriptor(desc);
		} catch (MalformedURLException e) {
			logger.log(Level.WARNING, "Error creating action image", e);
			DBEditorsPlugin.getDefault().showDialogAndLog(e);
		}
	}
	
	/**
	 * Call the drop segment action method. 
	 */
	public void run() {
		logger.finer("ENTRY");
		
		if (editorPage instanceof IndexEditorPage) {
			((IndexEditorPage)editorPage).dropSegmentAction();
		}    
	}
}
