package com.altevio.psql.utilities.dbeditors.tableeditor.actions;

import com.altevio.psql.utilities.dbeditors.tableeditor.TableEditor;
import com.altevio.psql.utilities.dbeditors.tableeditor.columns.ColumnEditorPage;
import com.altevio.psql.utilities.dbeditors.tableeditor.indexes.IndexEditorPage;
import com.altevio.psql.utilities.sqleditor.SQLEditor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Logger;

import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.part.MultiPageEditorActionBarContributor;

/**
 * Table Editor action bar contributor. Provides the toolbar buttons for
 * the Table Editor. For the column page, this presents actions for undo, redo,
 * inserting and dropping columns and setting the primary key. For the index page,
 * this presents actions for undo, redo, creating and deleting indexes and segments.
 */
public class EditorContributor extends MultiPageEditorActionBarContributor {
	private Logger logger = 
		Logger.getLogger("com.altevio.psql.utilities.tableeditor.actions");

	/**
	 * Holds exactly the actions now on the toolbar. It is rebuilt on each page change, and
	 * setActionsEditorPage retargets only these actions.
	 */
	private ArrayList actionList = new ArrayList();
	private IEditorPart activePage;
	private IToolBarManager toolBarManager;

	// Page type identifiers used to select the toolbar contents.
	public final static int COLUMN_PAGE = 0;
	/**
	 * Only COLUMN_PAGE and INDEX_PAGE add buttons. Every other page type ends with an empty
	 * toolbar.
	 */
	public final static int INDEX_PAGE = 1;
	public final static int FKEY_PAGE = 2;
	public final static int SQL_PAGE = 3;

	/**
	 * Initialize the tool bar contributor with the action bars.
	 * @param bars
	 * @param page
	 */
	public void init(IActionBars bars, IWorkbenchPage page) {
        super.init(bars, page);
        // The manager is kept so buildToolBar can clear and refill it on every page change. init
        // must run before setActivePage.
        toolBarManager = getActionBars().getToolBarManager();
    }

	/**
	 * Build the toolbar for the page represented by the pageType.
	 * @param pageType
	 */
	private void buildToolBar(int pageType) {
		// Both are cleared first, so a page type with no actions leaves an empty toolbar and an
		// empty list.
		toolBarManager.removeAll();
		actionList.clear();

		if (pageType == COLUMN_PAGE) {
			addColumnPageActions();
		}
		else if (pageType == INDEX_PAGE) {
			addIndexPageActions();
		}

		// Buttons appear in list order: undo, redo, then the page's own actions.
		for (Iterator iterator = actionList.iterator(); iterator.hasNext(); ) {
			toolBarManager.add((BaseAction)iterator.next());
		}
		
		// Forcing the update refreshes the toolbar even if the manager is not marked dirty.
		toolBarManager.update(true);
	}

	/**
	 * Add the column page actions to the actionList array.
	 */
	private void addColumnPageActions() {
		// The page itself must match as well. A column page type with some other page adds
		// nothing.
		if (activePage instanceof ColumnEditorPage) {
			ColumnEditorPage activePage = (ColumnEditorPage)this.activePage;

			// The page owns these action instances. The contributor only lists them and retargets
			// them.
			actionList.add(activePage.getUndoAction());
			actionList.add(activePage.getRedoAction());
			actionList.add(activePage.getInsertAction());
			actionList.add(activePage.getDropAction());
			actionList.add(activePage.getSetPrimaryKeyAction());
		}
	}

	/**
	 * Add the index page actions to the actionList array.
	 */
	private void addIndexPageActions() {
		if (activePage instanceof IndexEditorPage) {
			IndexEditorPage activePage = (IndexEditorPage)this.activePage;

			actionList.add(activePage.getUndoAction());
			actionList.add(activePage.getRedoAction());
			actionList.add(activePage.getAddIndexAction());
			actionList.add(activePage.getDropIndexAction());
			actionList.add(activePage.getAddSegmentAction());
			actionList.add(activePage.getDropSegmentAction());
		}
	}
	
	/**
	 * Set up the Action Bar Contributor.
	 */
	public void setActiveEditor(IEditorPart part) {
		logger.finer("ENTRY");

		// Avoid multiple enablement updates.
		if (activePage == ((TableEditor)part).getActiveEditorPage()) {
			return;
		}

		activePage = ((TableEditor)part).getActiveEditorPage();
		setActivePage(activePage);
	}

	/**
	 * Set the active editor page.
	 */
	public void setActivePage(IEditorPart activePage) {
		this.activePage = activePage;
		// The toolbar is rebuilt first because setActionsEditorPage walks the new actionList.
		// Reversing these calls would point the previous page's actions at the new page.
		updateToolBar(activePage);
		setActionsEditorPage(activePage);
	}

	/**
	 * Update the tool bar items based on the active page.
	 * @param part
	 */
	private void updateToolBar(IEditorPart part) {
		// Defaults to COLUMN_PAGE. A part of an unlisted type reaches addColumnPageActions, which
		// then adds nothing because its instanceof check fails.
		int pageType = COLUMN_PAGE;

		if (part instanceof ColumnEditorPage) {
			pageType = COLUMN_PAGE;
		}
		else if (part instanceof IndexEditorPage) {
			pageType = INDEX_PAGE;
		}
		else if (part instanceof SQLEditor) {
			pageType = SQL_PAGE;
		}

		buildToolBar(pageType);
	}

	/**
	 * Set each action in the actionList to the active page.
	 * @param part
	 */
	private void setActionsEditorPage(IEditorPart part) {
		for (Iterator iterator = actionList.iterator(); iterator.hasNext(); ) {
			((BaseAction)iterator.next()).setActivePage(part);
		}
	}
}
