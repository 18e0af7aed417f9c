/*
 * Toggles the login state of the server or database that is first in the navigator selection, and
 * keeps the action's menu text in step with it. run() either closes a connected item, unless it is
 * in use, or logs a disconnected one in, then relabels and notifies LoginDecorator.
 * selectionChanged() records the action that adjustLabel() writes to and moves a single facet
 * change listener onto each newly selected server or database, so the text also follows state
 * changes made elsewhere. init() supplies the facet root and adds relabelling on tree expansion.
 */
package com.altevio.psql.utilities.ui.actions;

import com.altevio.core.facets.IFacet;
import com.altevio.core.facets.IFacetChangeEvent;
import com.altevio.core.facets.IFacetChangeListener;
import com.altevio.core.facets.IFacetRoot;
import com.altevio.psql.utilities.core.DBException;
import com.altevio.psql.utilities.core.IDatabase;
import com.altevio.psql.utilities.core.IServer;
import com.altevio.psql.utilities.ui.DBNavigatorPlugin;
import com.altevio.psql.utilities.ui.DBNavigatorTreeView;
import com.altevio.psql.utilities.ui.Messages;
import com.altevio.psql.utilities.ui.config.db.LoginDecorator;
import com.altevio.ui.util.PCCJobExecutor;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeViewerListener;
import org.eclipse.jface.viewers.TreeExpansionEvent;
import org.eclipse.ui.IViewPart;

/**
 * This action implements two functions, a login function and a logout function.
 * The menu label changes once the selected entity has
 * logged on and off.
 * 
 *
 */
public class LoginLogoutAction extends ViewBaseAction 
{

	/**
	 * Action whose text adjustLabel() sets; it is null until the first selectionChanged(), and
	 * while it is null every relabel is skipped.
	 */
	private IAction currentAction;
	/**
	 * Facet root of the navigator view, set only by init() for a DBNavigatorTreeView; while it is
	 * null, no facet listener is registered.
	 */
	private IFacetRoot root;
	/**
	 * Element that currentListener is registered on; it is compared by identity, so reselecting
	 * the same object keeps the existing listener.
	 */
	private Object currentElement;
	private IFacetChangeListener currentListener;
	
	protected synchronized void fireLoginChanged()
	{
		LoginDecorator.fireLoginChanged();
	}

	public void run(IAction action) 
	{
		// The first selected element picks the branch, and other types do nothing; a DBException
		// raised anywhere in the body ends the run with no message.
		try {
			IStructuredSelection selection = getStructuredSelection();
			Object item = selection.getFirstElement();
			if (item instanceof IServer) {
				IServer srv = (IServer) item;
				if (srv.isConnected()) { // if currently logged in, go to logout action
					try {
						// A server in use stays open and the user is warned; the label is
						// refreshed below either way, since close() may have run, failed or been
						// skipped.
						if (!srv.isInUse())
						{
							srv.close();
					} else
					{
						MessageDialog.openWarning(shell,
								Messages.ERR_LOGIN_INUSE_TITLE.get(Messages.SERVER_CONTEXT_PG_TITLE.get()),
								Messages.ERR_LOGIN_INUSE_MSG.get(srv.getName()));
					}	
					} catch (Exception e) {
						DBNavigatorPlugin.getDefault().showDialogAndLog(e,
								Messages.DISCONNECT_ERR_TITLE.get(),
								Messages.DISCONNECT_ERR_MSG.get());
					}
					adjustLabel(item);
					fireLoginChanged();
				} else {
					// Label and decorator are updated only when login() returns true; a failed or
					// declined login leaves both as they were.
					if(srv.login()) {
						adjustLabel(item);
						fireLoginChanged();
					}
				}
			} else if (item instanceof IDatabase) {
				IDatabase db = (IDatabase) item;
				if (db.isConnected()) {
					try {
						// A database also stays open while PCCJobExecutor still runs an SQL task
						// in it.
						if (!db.isInUse() && !PCCJobExecutor.INSTANCE.isSQLTaskRunningInDatabase(db))
						{
							db.close();
					} else
					{
						MessageDialog.openWarning(shell,
								Messages.ERR_LOGIN_INUSE_TITLE.get(Messages.DATABASE_CONTEXT_PG_TITLE.get()),
								Messages.ERR_LOGIN_INUSE_MSG.get(db.getName()));
					}				
					} catch (Exception e) {
						DBNavigatorPlugin.getDefault().showDialogAndLog(e,
								Messages.DISCONNECT_ERR_TITLE.get(),
								Messages.DISCONNECT_ERR_MSG.get());
					}
					adjustLabel(item);
					fireLoginChanged();
				} else {			
					// if the database was not connected, attempt the login
					if(db.login()) {
						adjustLabel(item);
						fireLoginChanged();
					}
				}
			}
		} catch (DBException e) {
			// Do nothing.
		}
	}

	public void selectionChanged(IAction action, ISelection selection) {
		currentAction = action;
		// currentAction is stored before anything else, so adjustLabel() below can set the text
		// even on the first selection.
		super.selectionChanged(action, selection);
		IStructuredSelection structuredSelection = getStructuredSelection();
		Object newElement = structuredSelection.getFirstElement();
		adjustLabel(structuredSelection.getFirstElement());
		if (root != null) {
			if (newElement != null) {
				if (newElement instanceof IServer || newElement instanceof IDatabase) {
					// Listeners are swapped only when the element changes, and the old one is
					// removed first, so at most one stays registered; selecting any other type
					// keeps the last one.
					if (currentElement != newElement) {
						if (null != currentListener) {
							root.removeFacetChangeListener(currentListener);
						}
						currentElement = newElement;
						currentListener = new IFacetChangeListener() {
							public void facetChanged(IFacetChangeEvent event) {
								// Relabels from the event's source, the element whose facet
								// changed.
								adjustLabel(event.getSource());
							}
						};
						root.addFacetChangeListener((IFacet) newElement,
								currentListener);
					}
				}
			}
		}
	}

	public void init(IViewPart view) {
		if (view instanceof DBNavigatorTreeView) {
			DBNavigatorTreeView myview = (DBNavigatorTreeView) view;
			root = myview.getFacetRoot();
			// Expanding a node relabels the action from the expanded element, not from the
			// selection; this is skipped until an action is known.
			myview.getViewer().addTreeListener(new ITreeViewerListener() {
				public void treeCollapsed(TreeExpansionEvent ev) {
				}

				public void treeExpanded(TreeExpansionEvent ev) {
					if (currentAction != null) {
						adjustLabel(ev.getElement());
					}
				}
			});
		}
	}

	/**
	 * A connected item gives logout text with its user name, or the anonymous label when that name
	 * is empty; an unconnected one gives login text. Null items, a missing action and other types
	 * leave the text unchanged.
	 */
	private void adjustLabel(Object item) {
		if (item == null) {
			return;
		}

		if (currentAction == null) {
			return;
		}

		if (item instanceof IServer) {
			IServer srv = (IServer) item;
			if (srv.isConnected()) {
				String userName = srv.getUserName();
				currentAction.setText(Messages.LOGOUT_MENU_TEXT.get(userName.equalsIgnoreCase("") ? Messages.LOGIN_ANON_LABEL.get() : userName));
			} else {
				currentAction.setText(Messages.LOGIN_MENU_TEXT.get());
			}
		} else if (item instanceof IDatabase) {
			IDatabase db = (IDatabase) item;
			if (db.isConnected()) {
				String userName = db.getUserName();
				currentAction.setText(Messages.LOGOUT_MENU_TEXT.get(userName.equalsIgnoreCase("") ? Messages.LOGIN_ANON_LABEL.get() : userName));
			} else {
				currentAction.setText(Messages.LOGIN_MENU_TEXT.get());
			}
		}
	}
}
