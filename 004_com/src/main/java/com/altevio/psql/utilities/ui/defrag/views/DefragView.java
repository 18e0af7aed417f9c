/*
 * Shows the local server's defrag watch list as a table with a details pane beneath it, and offers
 * analyze, defrag, cancel, remove and select-all actions from the toolbar and the context menu.
 * createControls builds the table from the column settings that restoreState loads, and looks up
 * the shared ServerDefragManager for the local server. populate then binds the table to that
 * manager, registers a change handler, and starts a daemon timer whose self-rescheduling task
 * polls defrag progress. Manager events refresh the table, the heading count and the queued-defrag
 * status message. dispose, or the defragmenter closing, cancels the timer once.
 */
package com.altevio.psql.utilities.ui.defrag.views;

import com.altevio.core.facets.IFacet;
import com.altevio.psql.utilities.core.v9.ServerManager;
import com.altevio.psql.utilities.ui.DBNavigatorPlugin;
import com.altevio.psql.utilities.ui.Messages;
import com.altevio.psql.utilities.ui.actions.SelectAllAction;
import com.altevio.psql.utilities.ui.defrag.actions.AnalyzeAction;
import com.altevio.psql.utilities.ui.defrag.actions.CancelDefragAction;
import com.altevio.psql.utilities.ui.defrag.actions.DefragAction;
import com.altevio.psql.utilities.ui.defrag.actions.RemoveFileAction;
import com.altevio.psql.utilities.ui.defrag.model.AsyncAddFileModelsTask;
import com.altevio.psql.utilities.ui.defrag.model.DefragChangeAdapter;
import com.altevio.psql.utilities.ui.defrag.model.DefragChangeListener;
import com.altevio.psql.utilities.ui.defrag.model.DefragClosingListener;
import com.altevio.psql.utilities.ui.defrag.model.DefragFileModel;
import com.altevio.psql.utilities.ui.defrag.model.ServerDefragManager;
import com.altevio.psql.utilities.ui.monitor.actions.ColumnSelectionAction;
import com.altevio.psql.utilities.ui.monitor.actions.RefreshAction;
import com.altevio.psql.utilities.ui.monitor.viewers.AbstractMonitorTableViewer;
import com.altevio.psql.utilities.ui.monitor.views.AbstractMonitorView;
import com.altevio.psql.utilities.ui.monitor.views.PersistHelper;
import com.altevio.psql.utilities.ui.utils.ToolBarItems;
import com.altevio.psql.utilities.ui.utils.UIUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.PlatformUI;

/**
 * The Defrag GUI view
 */
public class DefragView extends AbstractMonitorView implements DefragClosingListener {
    public static final String ID = "com.altevio.psql.utilities.ui.defrag.views.DefragView";

    //Table viewer on the upper part of the view
    private AbstractMonitorTableViewer defragTableViewer;

    //Text viewer on the lower part of the view
    private DefragDetailsViewer detailsViewer; 

    private Composite top;
    private IAction removeDefragWatchFileAction;
    private IAction analyzeFileAction;
    private IAction defragFileAction;
    private IAction cancelDefragFileAction;
    private IAction selectAllAction;

    /**
     * Column layout loaded by restoreState and passed to the DefragTableViewer constructor, so it
     * must be loaded before createControls runs; saveState writes it back under the same
     * preference keys.
     */
    private int[] defragVisibleColumns;
    private int[] defragColumnsWidths;
    private int defragSortColumn;
    private int defragSortDirection;
    private int[] defragColumnOrder;

    private MenuManager menuMgr;

    //The Defrag manager 
    private ServerDefragManager manager;

    //Listener to defrag changes
    private DefragChangeListener changeHandler;

    /*
     * Timer used to periodically update the progress status of defrag operations.
     */
    private Timer timer = new Timer("Progress Update Timer", true);
    /**
     * Set only by cancelTimer; UpdateProgressTask checks it before working and before
     * rescheduling, because a cancelled java.util.Timer throws IllegalStateException on schedule.
     */
    private boolean timerCanceled;
    /**
     * Preference value in seconds times 1000 (for example 5 gives 5000); kept current by
     * propertyChange and read at each reschedule.
     */
    private int refreshRateInMillis;

    /*
     * @see com.altevio.psql.utilities.ui.monitor.views.AbstractMonitorView#createControls(org.eclipse.swt.widgets.Composite)
     */
    protected void createControls(Composite parent) {
        top = new Composite(parent, SWT.NONE);
        top.setLayoutData(new GridData(GridData.FILL_BOTH));
        top.setLayout(UIUtil.createNoMarginGridLayout(1, true, 0, 0));

        // The table viewer is created before the details viewer, drop support and selection
        // listener, since each of them needs its TableViewer.
        defragTableViewer = new DefragTableViewer(top, this, 
                defragColumnsWidths, defragSortColumn, defragSortDirection);
        defragTableViewer.setVisibleColumns(defragVisibleColumns, defragColumnOrder);
        defragTableViewer.setLayoutData(new GridData(GridData.FILL_BOTH));

        // Drops are accepted only as copies of a LocalSelectionTransfer, that is a selection
        // dragged from within the same workbench.
        int operations = DND.DROP_COPY;
        Transfer[] transferTypes = new Transfer[] {LocalSelectionTransfer.getTransfer()};
        defragTableViewer.getTableViewer().addDropSupport(operations, transferTypes, 
                                                          new DropHandler(defragTableViewer.getTableViewer()));

        detailsViewer = new DefragDetailsViewer(defragTableViewer.getTableViewer(), top);
        detailsViewer.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        // Keep selections after deletions.
        AlwaysSelectedManager asm = new AlwaysSelectedManager();
        defragTableViewer.addSelectionChangedListener(asm);

        setMenu();

        // If the local server lookup throws, the error is shown and logged and manager stays null,
        // which is why dispose checks it.
        try {
            String localServerName = ServerManager.getManager().getLocalServer(false).getName();
            manager = ServerDefragManager.getInstance(localServerName);
            manager.addDefragClosingListener(this);
        } catch (CoreException ex) {
            DBNavigatorPlugin.getDefault().showDialogAndLog(ex);
        }

        // The preference is stored in seconds; for example 3 becomes 3000 ms between progress
        // polls.
        refreshRateInMillis = DBNavigatorPlugin.getDefault().getPreferenceStore().getInt(
                                  "defrag.automatic.refresh.sec") * 1000;

        PlatformUI.getWorkbench().getHelpSystem().setHelp(top, "com.altevio.psql.utilities.ui.defrag_watch_list");
    }

    public void setFocus() {
        defragTableViewer.getTable().setFocus();
    }

    public ServerDefragManager getDefragManager() {
        return manager;
    }

    /*
     * @see com.altevio.psql.utilities.ui.monitor.views.AbstractMonitorView#dispose()
     */
    public void dispose() {
        // The manager is a shared per-server instance, so both listeners are removed to stop it
        // calling into this disposed view.
        if (manager != null) {
            manager.removeDefragChangeListener(changeHandler);
            manager.removeDefragClosingListener(this);
        }
        cancelTimer();
        super.dispose();
    }

    public void refresh() {
        // Change events can arrive after the table widget is gone, so refresh does nothing once it
        // is disposed.
        if (!defragTableViewer.isDisposed()) {
            defragTableViewer.refresh();
        }
    }

    /*
     * @see com.altevio.psql.utilities.ui.defrag.model.DefragClosingListener#defragmenterClosing()
     */
    public void defragmenterClosing() {
        // Stops progress polling for good; a cancelled Timer cannot be scheduled again in this
        // view.
        cancelTimer();
    }

    /*
     * @see com.altevio.psql.utilities.ui.monitor.views.AbstractMonitorView#propertyChange(
     *                            org.eclipse.jface.util.PropertyChangeEvent)
     */
    public void propertyChange(PropertyChangeEvent pce) {
        // Only the refresh-rate preference is handled here; a pending task keeps its old delay and
        // the new rate applies from the next reschedule. The new value is cast to Integer.
        if (pce.getProperty().equals("defrag.automatic.refresh.sec")) {
            this.refreshRateInMillis = ((Integer)pce.getNewValue()).intValue() * 1000;
        }

        super.propertyChange(pce);
    }

    /**
     * Reads the same keys saveState writes, so renaming a key in one method requires the same
     * change in the other.
     */
    public void restoreState() {
        PersistHelper ph = PersistHelper.INSTANCE;
        defragVisibleColumns = ph.getIntArray("defrag.view.table.visible.columns");
        defragColumnsWidths = ph.getIntArray("defrag.view.table.column.widths");

        defragSortColumn = ph.getInt("defrag.view.table.sort.column");
        defragSortDirection = ph.getInt("defrag.view.table.sort.direct");
        defragColumnOrder = ph.getIntArray("defrag.view.table.column.order");
    }

    public void saveState() {
        PersistHelper ph = PersistHelper.INSTANCE;
        ph.persistVisibleColumns("defrag.view.table.visible.columns", defragTableViewer.getVisibleColumns());
        ph.persistColumnWidths("defrag.view.table.column.widths", defragTableViewer.getColumnWidths());

        ph.persistSortColumn("defrag.view.table.sort.column",
                             "defrag.view.table.sort.direct",
                             defragTableViewer.getSortColumn(), defragTableViewer.getSortDirection());

        ph.persistColumnOrder("defrag.view.table.column.order", defragTableViewer.getColumnOrder());
    } 

    protected String getViewPrefix() {
        return "defrag.files";
    } 

    /**
     * Analyze, defrag, cancel and remove actions go on the toolbar; the select-all action is
     * created here but only appears in the context menu. These fields must exist before the
     * context menu is first shown.
     */
    protected void createActions() {
        IToolBarManager toolbarMgr = this.getViewSite().getActionBars().getToolBarManager();

        //Analyze file action
        analyzeFileAction = new AnalyzeAction(this, defragTableViewer);
        toolbarMgr.add(new ToolBarItems.ToolBarButtonActionWithText(analyzeFileAction,
                                                       Messages.DEFRAG_ANALYZE_FILE_ACTION_TOOLBAR_LABEL.get()));

        //Defrag file action
        defragFileAction = new DefragAction(this, defragTableViewer);
        toolbarMgr.add(new ToolBarItems.ToolBarButtonActionWithText(defragFileAction, 
                                                       Messages.DEFRAG_FILE_ACTION_TOOLBAR_LABEL.get()));

        toolbarMgr.add(new Separator());

        //Cancel defrag action
        cancelDefragFileAction = new CancelDefragAction(this, defragTableViewer);
        toolbarMgr.add(cancelDefragFileAction);

        //Remove from defrag watch list action
        removeDefragWatchFileAction = new RemoveFileAction(this, defragTableViewer);
        toolbarMgr.add(removeDefragWatchFileAction);

        toolbarMgr.add(new Separator());

        //Column selection action
        toolbarMgr.add(new ColumnSelectionAction(defragTableViewer));

        //Select all action
        selectAllAction = new SelectAllAction(defragTableViewer.getTableViewer()); 
    }

    /*
     * @see com.altevio.psql.utilities.ui.monitor.views.AbstractMonitorView#populate()
     */
    protected void populate() throws Exception {
        // The handler is registered at index 0 of the manager's listeners before the table gets
        // its input, so changes made during setup still refresh the view.
        changeHandler = new DefragChangeHandler();
        manager.addDefragChangeListener(0, changeHandler);

        detailsViewer.setServerDefragManager(manager);
        defragTableViewer.setTableInput(manager);

        setHeadingText();

        //Kick off the timer 
        timer.schedule(new UpdateProgressTask(), 0L);
    }

    /*
     * @see com.altevio.psql.utilities.ui.monitor.views.AbstractMonitorView#getRefreshAction()
     */
    protected RefreshAction getRefreshAction() {
        return null;
    }

    /**
     * Makes cancellation idempotent, since both dispose and defragmenterClosing call it.
     */
    private void cancelTimer() {
        if (timerCanceled) {
            return;
        }
        timerCanceled = true;
        timer.cancel();
    }

    private void setMenu() {
        Table table = defragTableViewer.getTable();

        if (table != null) {
            table.setMenu(getMenuManager().createContextMenu(table));
        }
    }

    private MenuManager getMenuManager() {
        // Created lazily once; with remove-all-when-shown the menu is emptied and rebuilt by the
        // listener every time it opens.
        if (menuMgr == null) { 
            menuMgr = new MenuManager("#DefragViewPopupMenu");  
            menuMgr.setRemoveAllWhenShown(true);
            menuMgr.addMenuListener(new IMenuListener() {
                public void menuAboutToShow(IMenuManager mgr) {
                    mgr.add(removeDefragWatchFileAction);              
                    mgr.add(new Separator());
                    mgr.add(analyzeFileAction);              
                    mgr.add(defragFileAction);              
                    mgr.add(cancelDefragFileAction);              
                    mgr.add(new Separator());
                    mgr.add(selectAllAction);
                }
            });
        }

        return menuMgr;
    }

    private void setHeadingText() {
        // The heading shows the number of file models in the manager, updated when the watch list
        // changes.
        Integer[] args = { Integer.valueOf(manager.getFileModelListSize()) };
        defragTableViewer.setHeadingText(Messages.DEFRAG_HEADING.get(args));
    }

    private void showQueuedDefragsInfo() {
        int numQueuedDefrags = manager.getQueuedDefragSize();

        // Passing null clears the status message when no defrags are waiting.
        if (numQueuedDefrags == 0) {
            showInfoMessage(null); 
        } else {
            showInfoMessage(Messages.DEFRAG_STATUSBAR_QUEUED_TXT.get(Integer.valueOf(numQueuedDefrags)));
        }
    }

    /**
     * Maps manager events to view updates: every event refreshes the table, watch-list changes
     * also update the heading count, and defrag start, end and queue events update the
     * queued-defrag message.
     */
    class DefragChangeHandler extends DefragChangeAdapter {
        public void watchListChanged(DefragFileModel dfm) {
            refresh();
            setHeadingText();
        }

        public void analyzeStarted(DefragFileModel dfm) {
            refresh();
        }

        public void analyzeEnded(DefragFileModel dfm) {
            refresh();
        }

        public void defragStarted(DefragFileModel dfm) {
            showQueuedDefragsInfo();
            refresh();
        }

        public void defragEnded(DefragFileModel dfm) {
            showQueuedDefragsInfo();
            refresh();
        }

        public void defragProgressUpdated(DefragFileModel dfm) {
            refresh();
        }

        public void defragQueued(DefragFileModel dfm) {
            showQueuedDefragsInfo();
            refresh();
        }

        public void opCanceled(DefragFileModel dfm) {
            refresh();
        }
    }

    /*
     *  Selects the next available element. If the only item was removed, 
     *  no selection remains.
     */
    class AlwaysSelectedManager implements ISelectionChangedListener {
        private int previousIndex = -1;
        private TableViewer viewer;

        AlwaysSelectedManager() {
            viewer = defragTableViewer.getTableViewer(); 
        }

        public void selectionChanged(SelectionChangedEvent event) {
            // A non-empty selection just records its index; only an empty selection on a non-empty
            // table triggers reselection.
            int index = viewer.getTable().getSelectionIndex();

            if (index != -1) {
                previousIndex = index;
                return; 
            }

            int count = viewer.getTable().getItemCount();
            if (count == 0) {
                return;
            }

            // Clamps to the last row; for example with row 4 of 5 selected and then removed, count
            // is 4 and row 3 is selected.
            if (previousIndex >= count) {
                previousIndex = count - 1;
            }

            Object element = viewer.getElementAt(previousIndex);
            viewer.setSelection(new StructuredSelection(new Object[] { element }));
        }
    }

    /**
     * Adds dropped items to the watch list; validateDrop accepts every target and dragEnter forces
     * a copy operation.
     */
    class DropHandler extends ViewerDropAdapter {
        DropHandler(Viewer viewer) {
            super(viewer);
        }

        public boolean performDrop(Object data) {
            LocalSelectionTransfer lst = LocalSelectionTransfer.getTransfer();
            IStructuredSelection selection = (IStructuredSelection)lst.getSelection();

            // Only the first element's type decides the branch, and the whole selection is handed
            // on as that type.
            if (selection.isEmpty()) {
                return false;
            }

            Object object = selection.getFirstElement(); 

            // Defrag file models are added to the manager directly, while facets go through an
            // asynchronous task; other types are ignored but the drop still reports success.
            if (object instanceof DefragFileModel) {
                List list = selection.toList(); 
                manager.addFileModels(list);
            } else if (object instanceof IFacet) {
                asyncAddFileModels(selection);
            }

            return true;
        }

        public boolean validateDrop(Object target, int operation, TransferData transferType) {
            return true;
        }

        public void dragEnter(DropTargetEvent event) {
            event.detail = DND.DROP_COPY;   
        }

        private void asyncAddFileModels(IStructuredSelection selection) {
            Object[] objects = selection.toArray(); 

            Display display = defragTableViewer.getTable().getDisplay();
            // The whole selection array is handed to the async helper along with the table's
            // display.
            AsyncAddFileModelsTask.addFileModelsAsync(manager, objects, display, 2000L);
        }
    }

    class UpdateProgressTask extends TimerTask {
        /**
         * One-shot tasks are chained instead of using a fixed rate, so each delay starts after the
         * previous update ends and picks up the current refresh rate. When no defragmenter is
         * running the update is skipped but polling continues.
         */
        public void run() {
            if (timerCanceled) {
                return;
            }

            if (!manager.areDefragmentersRunning()) {
                rescheduleTask();
                return;
            }

            try {
                // Failures are logged rather than thrown so the task still reschedules; an
                // exception escaping run would kill the Timer thread.
                manager.updateProgress();
            } catch (Exception e) {
                DBNavigatorPlugin.getDefault().log(e);
            }

            rescheduleTask();
        }

        private void rescheduleTask() {
            if (!timerCanceled) {
                timer.schedule(new UpdateProgressTask(), refreshRateInMillis);
            }
        }
    }
}
