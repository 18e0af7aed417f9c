/*
 * Toolbar action that sets the primary key on the column editor page. The constructor sets its
 * label, tooltip and its normal and disabled icons. run calls setPrimaryKey on the page supplied
 * through setActivePage and does nothing for a null or non-column page.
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
 * Primary key action. Used in the Column Editor page.
 */
public class PrimaryKeyAction extends BaseAction {
	private Logger logger = 
		Logger.getLogger("com.altevio.psql.utilities.tableeditor.actions");

	public PrimaryKeyAction() {
		setText(Messages.ACTION_PRIMARY_KEY.get());
		setToolTipText(Messages.ACTION_PRIMARY_KEY_TOOLTIP.get());
		
		ImageDescriptor desc = null;

		try {
			// The enabled icon comes from icons/etool16/primkey.gif and the disabled one from
			// icons/dtool16/primkey.gif; a failure on the first skips both.
			desc = ImageDescriptor.createFromURL(
					new URL(installURL, iconPath + "primkey" + ".gif"));
			setImageDescriptor(desc);
			desc = ImageDescriptor.createFromURL(
					new URL(installURL, diconPath + "primkey" + ".gif"));
			setDisabledImageDescriptor(desc);
		} catch (MalformedURLException e) {
			logger.log(Level.WARNING, "Error creating action image", e);
			DBEditorsPlugin.getDefault().showDialogAndLog(e);
		}
	}
	
	/**
	 * Call the set primary key method.
	 */
	public void run() {
		logger.finer("ENTRY");
		
		if (editorPage instanceof ColumnEditorPage) {
			((ColumnEditorPage)editorPage).setPrimaryKey();
		}    
	}
}
