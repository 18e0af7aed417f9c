/*
 * Toolbar action that inserts a column on the column editor page. The constructor sets its label,
 * tooltip, command id and its normal and disabled icons. run forwards to the page handed in
 * through setActivePage, so nothing happens until a ColumnEditorPage has been set.
 */
package com.altevio.psql.utilities.dbeditors.tableeditor.actions;

import com.altevio.psql.utilities.core.CollisionException;
import com.altevio.psql.utilities.dbeditors.DBEditorsPlugin;
import com.altevio.psql.utilities.dbeditors.Messages;
import com.altevio.psql.utilities.dbeditors.tableeditor.columns.ColumnEditorPage;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Add column action. Used in the Column Editor page.
 */
public class AddColumnAction extends BaseAction {
	private Logger logger = 
		Logger.getLogger("com.altevio.psql.utilities.tableeditor.actions");

	public AddColumnAction() {
		logger.finer("AddColumnAction constructor");

		setText(Messages.ACTION_COLUMN_INSERT.get());
		setToolTipText(Messages.ACTION_COLUMN_TOOLTIP.get());
		// Tying the action to this command id lets key bindings declared for that command invoke
		// it.
		setActionDefinitionId("com.altevio.psql.utilities.dbeditors.command.insertColumn");

		ImageDescriptor desc = null;

		try {
			// Resolved against the bundle root, this gives icons/etool16/newcol.gif; if it fails,
			// the disabled icon below is never set either.
			desc = ImageDescriptor.createFromURL(
				new URL(installURL, iconPath + "newcol" + ".gif"));			
			setImageDescriptor(desc);
			desc = ImageDescriptor.createFromURL(
				new URL(installURL, diconPath +  "newcol" + ".gif"));
			setDisabledImageDescriptor(desc);
		} catch (MalformedURLException e) {
			logger.log(Level.WARNING, "Error creating action image", e);
			DBEditorsPlugin.getDefault().showDialogAndLog(e);
		}
	}

	/**
	 * Call the add column action method. 
	 */
	public void run() {
		logger.finer("ENTRY");
		
		if (editorPage instanceof ColumnEditorPage) {
			try {
				((ColumnEditorPage)editorPage).insertColumnAction(null, true);
			} catch (CollisionException e) {
				// A collision from the insert is only shown to the user, not logged the way the
				// icon error is.
				DBEditorsPlugin.getDefault().showDialog(e);
			}
		}    
	}
}
