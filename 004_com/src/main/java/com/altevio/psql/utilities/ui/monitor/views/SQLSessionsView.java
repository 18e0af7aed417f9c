package com.altevio.psql.utilities.ui.monitor.views;

import com.altevio.psql.utilities.javadti.DTIException;
import com.altevio.psql.utilities.javadti.PVSQLCONNID;
import com.altevio.psql.utilities.javadti.SQLConnectionInfo;
import com.altevio.psql.utilities.ui.DBNavigatorPlugin;
import com.altevio.psql.utilities.ui.Messages;
import com.altevio.psql.utilities.ui.monitor.actions.ColumnSelectionAction;
import com.altevio.psql.utilities.ui.monitor.actions.DeleteSQLSessionAction;
import com.altevio.psql.utilities.ui.monitor.actions.RefreshAction;
import com.altevio.psql.utilities.ui.monitor.model.SQLSessionModel;
import com.altevio.psql.utilities.ui.monitor.viewers.AbstractMonitorTableViewer;
import com.altevio.psql.utilities.ui.monitor.viewers.MonitorUtil;
import com.altevio.psql.utilities.ui.monitor.viewers.SQLSessionsTableViewer;
import com.altevio.psql.utilities.ui.utils.UIUtil;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;

/**
 * Represents the main view for viewing SQL Sessions info
 */
public class SQLSessionsView extends AbstractMonitorView
{
	/** The view's ID */
	public static final String					ID					= "com.altevio.psql.utilities.ui.monitor.views.SQLSessionsView";

	/** object used to retrieve SQL Sessions info */
	private SQLConnectionInfo					sqlConInfoObj;

	/** the table viewer */
	private AbstractMonitorTableViewer					sessionsViewer;

	/** the refresh action */
	private RefreshAction						refreshAction;

	/** action used to delete sql sessions */
	private IAction								deleteSessionAction;

	/** the selection manager used to determine enablement of actions */
	private DefaultSelectionManager				selectionManager;

	/** the popup menu for the table */
	private MenuManager							menuMgr;

	/** the indexes of the visible columns */
	private int[]								visibleColumns;

	/** the widths of the columns */
	private int[]								columnWidths;

	/** the column used to sort the table */
	private int									sortColumn;

	/** the direction of the sort */
	private int									sortDirection;

	/** the order of the columns */
	private int[]								columnOrder;

	/*
	 * @see AbstractMonitorView#createControls(Composite)
	 */
	protected void createControls(Composite parent)
	{
		Composite content = new Composite(parent, SWT.NONE);
		content.setLayout(UIUtil.createNoMarginGridLayout(1, false, 0, 0));

		// The layout fields come from restoreState and may be null when nothing was saved, or 0
		// for the sort values. restoreState has to run before this.
		this.sessionsViewer = new SQLSessionsTableViewer(content, this, this.columnWidths, this.sortColumn, this.sortDirection);
		this.sessionsViewer.setVisibleColumns(this.visibleColumns, this.columnOrder);
		this.sessionsViewer.setLayoutData(new GridData(GridData.FILL_BOTH));
		this.selectionManager = new DefaultSelectionManager(this, this.sessionsViewer, null, this.deleteSessionAction);

		setMenu();

		PlatformUI.getWorkbench()
		.getHelpSystem().setHelp(content, "com.altevio.psql.utilities.ui.mon_sqlsess");
	}

	/*
	 * @see AbstractMonitorView#setFocus()
	 */
	public void setFocus()
	{
		this.sessionsViewer.getTable().setFocus();
	}

	/**
	 * Returns the SQLConnectionInfo object associated with this view
	 * @return the SQLConnectionInfo object associated with this view
	 */
	public SQLConnectionInfo getConnectionInfo()
	{
		return this.sqlConInfoObj;
	}

	/**
	 * Returns the selected SQL Connection ID
	 * @return the selected SQL Connection ID
	 */
	public PVSQLCONNID getSelectedConnID()
	{
		// Assumes the selection is a SQLSessionModel. Any other element type throws
		// ClassCastException here.
		Object obj = this.selectionManager.getSelectedObject();
		SQLSessionModel model = (SQLSessionModel)obj;
		return MonitorUtil.getSQLConnID(model);
	}

	/**
	 * Marks all items as deleted
	 */
	public void markAllDeleted()
	{
		Object[] objs = sessionsViewer.getElements();
		for (Object obj : objs)
		{
			// Elements of other types are left unmarked.
			if (obj instanceof SQLSessionModel)
			{
				((SQLSessionModel)obj).setDeleted(true);
			}
		}
	}

	public void refresh()
	{
		this.sessionsViewer.refresh();
	}

	public void restoreState()
	{
		PersistHelper store = PersistHelper.INSTANCE;
		this.visibleColumns = store.getIntArray("monitor.sql.session.view.table.visible.columns");
		this.columnWidths = store.getIntArray("monitor.sql.session.view.table.column.widths");
		// An absent int preference reads as 0.
		this.sortColumn = store.getInt("monitor.sql.session.view.table.sort.column");
		this.sortDirection = store.getInt("monitor.sql.session.view.table.sort.direct");
		this.columnOrder = store.getIntArray("monitor.sql.session.view.table.column.order");
	}

	public void saveState()
	{
		PersistHelper store = PersistHelper.INSTANCE;
		// Each call obeys its own save toggle. Sort column and direction are always saved or reset
		// together.
		store.persistVisibleColumns("monitor.sql.session.view.table.visible.columns", this.sessionsViewer.getVisibleColumns());
		store.persistColumnWidths("monitor.sql.session.view.table.column.widths", this.sessionsViewer.getColumnWidths());
		store.persistSortColumn("monitor.sql.session.view.table.sort.column", "monitor.sql.session.view.table.sort.direct", this.sessionsViewer.getSortColumn(), this.sessionsViewer.getSortDirection());
		store.persistColumnOrder("monitor.sql.session.view.table.column.order", this.sessionsViewer.getColumnOrder());
	}

	/*
	 * @see AbstractMonitorView#dispose()
	 */
	public void dispose()
	{
		// The DTI object is released after the superclass disposal. Nulling it stops a second
		// dispose from releasing it again.
		super.dispose();
		try
		{
			if (this.sqlConInfoObj != null)
			{
				this.sqlConInfoObj.dispose();
				this.sqlConInfoObj = null;
			}
		}
		catch (DTIException e)
		{
			// A failed release is logged and not rethrown, so view disposal still completes.
			DBNavigatorPlugin.getDefault().log(e);
		}
	}

	/*
	 * @see AbstractMonitorView#getViewPrefix()
	 */
	protected String getViewPrefix()
	{
		return "monitor.sql.sessions";
	}

	/*
	 * @see AbstractMonitorView#createActions()
	 */
	protected void createActions()
	{
		IActionBars actionBars = getViewSite().getActionBars();
		IToolBarManager toolBarMgr = getViewSite().getActionBars().getToolBarManager();

		// Add the delete session action
		this.deleteSessionAction = new DeleteSQLSessionAction(this, this.sessionsViewer);
		toolBarMgr.add(this.deleteSessionAction);
		this.deleteSessionAction.setEnabled(false);
		// Bound to the workbench Delete command. It starts disabled and the selection manager
		// decides when it is enabled.
		actionBars.setGlobalActionHandler(ActionFactory.DELETE.getId(), this.deleteSessionAction);

		// Add the refresh action
		refreshAction = new RefreshAction(this, this.sessionsViewer);
		toolBarMgr.add(refreshAction);

		// Add the column selection action
		toolBarMgr.add(new ColumnSelectionAction(this.sessionsViewer));
	}

	/*
	 * @see AbstractMonitorView#populate()
	 */
	protected void populate() throws Exception
	{
		// Requires server engine version 11.30 or later
		if (MonitorUtil.compareToEngineVersion(getServer(), 11, 30) < 0)
		{
			// On older engines the view stops polling. The refresh action is disabled and dropped
			// from the scheduler, and no DTI object is created, so sqlConInfoObj stays null.
			showErrorMessage(Messages.MONITOR_VIEW_INCOMPATIBLE_SERVER.get());
			this.refreshAction.setEnabled(false);
			MonitorRefreshScheduler.INSTANCE.removeRefreshAction(this.refreshAction);
			return;
		}

		// Create the DTI object
		this.sqlConInfoObj = SQLConnectionInfo.getObj(getConnection(), "");

		// Set the connection info object in the viewer's model
		this.sessionsViewer.setModel(this.sqlConInfoObj);

		// Populate the viewer
		MonitorRefreshScheduler.INSTANCE.refreshNow(this.refreshAction, false);
	}

	/*
	 * @see AbstractMonitorView#getRefreshAction()
	 */
	protected RefreshAction getRefreshAction()
	{
		return this.refreshAction;
	}

	/**
	 * Sets the menu for the table
	 */
	private void setMenu()
	{
		Table table = this.sessionsViewer.getTable();
		if (table != null)
		{
			table.setMenu(getMenuManager().createContextMenu(table));
		}
	}

	/**
	 * @return the popup menu manager for the table
	 */
	private MenuManager getMenuManager()
	{
		// Built once and then reused for the table's context menu.
		if (this.menuMgr == null)
		{
			this.menuMgr = new MenuManager("#SQLSessionViewPopupMenu");
			// The menu is emptied each time it opens, so the listener adds the delete action back
			// on every showing.
			this.menuMgr.setRemoveAllWhenShown(true);
			this.menuMgr.addMenuListener(new IMenuListener()
			{
				public void menuAboutToShow(IMenuManager mgr)
				{
					mgr.add(deleteSessionAction);
				}
			});
		}

		return this.menuMgr;
	}

}
