/*
 * Action that shows localized redo text and a redo icon, and when run passes the request to the
 * editor page it holds, but only if that page is an index editor page. The page reference and the
 * icon locations are inherited from BaseAction.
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
 * Redoes the most recent change to the index list.
 * 
 */
public class RedoIndexAction extends BaseAction {

	/** The log. */
	private Logger logger = Logger.getLogger("com.altevio.psql.utilities.tableeditor.actions");

	/**
	 * Constructor.
	 */
	public RedoIndexAction() {
		super();
		this.setText(Messages.ACTION_REDO.get());
		this.setToolTipText(Messages.ACTION_REDO_TOOLTIP.get());

		ImageDescriptor desc = null;
		try {
			// The icon URL is formed by resolving the icon folder path plus the file name against
			// the install location. A malformed URL is logged and reported, and the action keeps
			// its text without an image.
			desc = ImageDescriptor.createFromURL(new URL(installURL,
					iconPath + "redo_edit" + ".gif"));

			this.setImageDescriptor(desc);

		} catch (MalformedURLException exception) {
			logger.log(Level.WARNING, "Error creating action image", exception);
			DBEditorsPlugin.getDefault().showDialogAndLog(exception);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see Action#run()
	 */
	public void run() {
		logger.finer("ENTRY");
		// instanceof is false for null and for any other page type, so run does nothing in those
		// cases.
		if (editorPage instanceof IndexEditorPage) {
			IndexEditorPage indexPage = (IndexEditorPage) editorPage;
			indexPage.redoIndexAction();
		}
	}

}
