package com.altevio.psql.utilities.dbeditors.tableeditor.actions;

import com.altevio.psql.utilities.dbeditors.DBEditorsPlugin;

import java.net.URL;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.IEditorPart;

/**
 * Base class for the Table Editor actions. Establishes the path to the icons 
 * used in the actions and provides a method to set the active editor page 
 * that the actions will work on.
 */
public class BaseAction extends Action {
	protected IEditorPart editorPage;

	/**
	 * Resolved when each action is constructed, so the plug-in must be active by then. Icon files
	 * resolve against this root, e.g. icons/etool16/plus.gif.
	 */
	protected URL installURL = 
		DBEditorsPlugin.getDefault().getBundle().getEntry("/");

	protected String iconPath = "icons/etool16/";
	/**
	 * Enabled icons live under etool16 and disabled ones under dtool16. Both paths end in a slash
	 * so a file name can be appended directly.
	 */
	protected String diconPath = "icons/dtool16/";
			
	/**
	 * Set the active editor page that this action works on.
	 * @param editorPage the active editor page
	 */
	public void setActivePage(IEditorPart editorPage) {
		// Any part is accepted. Each subclass's run checks the type and ignores pages it does not
		// handle.
		this.editorPage = editorPage;
	}
}
