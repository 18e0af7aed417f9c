/*
 * Toolbar action that drops a column on the column editor page. The constructor sets its label,
 * tooltip, command id and both icons. run delegates to dropColumnAction on the page supplied
 * through setActivePage and does nothing for a null or different page.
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
 * Drop column action. Used in the Column Editor page.
 */
public class DropColumnAction extends BaseAction {
	private Logger logger = 
		Logger.getLogger("com.altevio.psql.utilities.tableeditor.actions");

	public DropColumnAction() {
		setText(Messages.ACTION_COLUMN_DROP.get());
		setToolTipText(Messages.ACTION_COLUMN_DROP_TOOLTIP.get());
		// Binding to this command id lets the command's key bindings trigger the drop.
		setActionDefinitionId("com.altevio.psql.utilities.dbeditors.command.deleteColumn");
		
		ImageDescriptor desc = null;

		try {
			desc = ImageDescriptor.createFromURL(
				new URL(installURL, iconPath + "removecol" + ".gif"));
			setImageDescriptor(desc);
			// The disabled icon uses the same file name under icons/dtool16/; if the first URL
			// fails, this line is never reached.
			desc = ImageDescriptor.createFromURL(
				new URL(installURL, diconPath + "removecol" + ".gif"));
			setDisabledImageDescriptor(desc);
		} catch (MalformedURLException e) {
			logger.log(Level.WARNING, "Error creating action image", e);
			DBEditorsPlugin.getDefault().showDialogAndLog(e);
		}
	}

	/**
	 * Call the drop column action method.
	 */
	public void run() {
		logger.finer("ENTRY");
		
		if (editorPage instanceof ColumnEditorPage) {
			((ColumnEditorPage)editorPage).dropColumnAction();
		}    
	}
}
