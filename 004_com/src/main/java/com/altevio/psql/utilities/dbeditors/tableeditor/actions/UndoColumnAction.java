/*
 * Undo action for the column editor page. The constructor sets localized text, a tooltip, and the
 * enabled and disabled undo icons. run then hands the request to the page inherited from
 * BaseAction when that page is a column editor page.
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
 * Undoes the most recent change to the column list.
 * 
 */
public class UndoColumnAction extends BaseAction {

	/** The log. */
	private Logger logger = Logger.getLogger("com.altevio.psql.utilities.tableeditor.actions");

	/**
	 * Constructor.
	 */
	public UndoColumnAction() {
		super();
		this.setText(Messages.ACTION_UNDO.get());
		this.setToolTipText(Messages.ACTION_UNDO_TOOLTIP.get());

		ImageDescriptor desc = null;
		ImageDescriptor ddesc = null;
		try {
			// Both descriptors are built before either is set. A malformed URL in either path
			// therefore leaves the action with no icon at all, not just one missing.
			desc = ImageDescriptor.createFromURL(new URL(installURL, iconPath
					+ "undo_edit" + ".gif"));
			ddesc = ImageDescriptor.createFromURL(new URL(installURL, diconPath
					+ "undo_edit" + ".gif"));

			this.setImageDescriptor(desc);
			this.setDisabledImageDescriptor(ddesc);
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
		// With no page, or a page of another type, run is a no-op.
		if (editorPage instanceof ColumnEditorPage) {
			ColumnEditorPage columnPage = (ColumnEditorPage) editorPage;
			columnPage.undoColumnAction();
		}
	}

}
