/*
 * Provides a workbench view that shows the local server's databases and tables as a tree, from
 * which tables can be dragged or added for defragmentation. The input is the local server, and the
 * content provider keeps only servers, database and table sets, databases and user tables. Toolbar
 * and context-menu actions share the add and refresh actions built in createActions; the add entry
 * appears in the menu only when the selection holds a table or database. Refreshing, by F5 or the
 * toolbar, reloads the expanded sets in a background Job. Dragging copies a filtered selection
 * through LocalSelectionTransfer.
 */
package com.altevio.psql.utilities.ui.defrag.views;

import com.altevio.core.facets.IFacet;
import com.altevio.core.facets.IFacetRoot;
import com.altevio.core.facets.IFacetSet;
import com.altevio.psql.utilities.core.IDatabaseSet;
import com.altevio.psql.utilities.core.IServer;
import com.altevio.psql.utilities.core.IServerDatabase;
import com.altevio.psql.utilities.core.ITable;
import com.altevio.psql.utilities.core.ITableSet;
import com.altevio.psql.utilities.core.util.SystemFiles;
import com.altevio.psql.utilities.core.v9.ServerManager;
import com.altevio.psql.utilities.ui.DBNavigatorPlugin;
import com.altevio.psql.utilities.ui.defrag.actions.TreeAddDefragTablesAction;
import com.altevio.psql.utilities.ui.defrag.model.DefragMiscUtils;
import com.altevio.psql.utilities.ui.utils.UIUtil;
import com.altevio.ui.Messages;
import com.altevio.ui.views.navigator.AsyncNavigatorContentProvider;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.model.WorkbenchLabelProvider;
import org.eclipse.ui.part.ViewPart;

public class DefragServerTablesTreeView extends ViewPart {

    public static final String ID = "com.altevio.psql.utilities.ui.defrag.views.DefragServerTablesTreeView";

    private TreeViewer viewer;
    private MenuManager menuMgr;
    private IAction addAction;
    private IAction refreshAction;
    /**
     * Facet root of the current input, set by the content provider whenever the input changes.
     */
    private IFacetRoot root;

    public void createPartControl(Composite parent) {

        Composite mainComposite = new Composite(parent, SWT.NONE);
        mainComposite.setLayout(UIUtil.createGridLayout(1, false, 3, 3, 0, 0));

        mainComposite.setBackground(mainComposite.getDisplay().getSystemColor(SWT.COLOR_WHITE));

        // SWT.MULTI allows several tables or databases to be selected for dragging or for the add
        // action.
        viewer = new TreeViewer(mainComposite, SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);

        viewer.getTree().setLayoutData(new GridData(GridData.GRAB_HORIZONTAL
                | GridData.GRAB_VERTICAL | GridData.VERTICAL_ALIGN_FILL | GridData.HORIZONTAL_ALIGN_FILL));
        viewer.setLabelProvider(WorkbenchLabelProvider.getDecoratingWorkbenchLabelProvider());

        viewer.setContentProvider(new ServerTablesContentProvider());

        // Drag and drop support
        int operations = DND.DROP_COPY;
        Transfer[] transfers = new Transfer[] { LocalSelectionTransfer.getTransfer() };
        // Only copy drops are offered, and the payload is the local selection built by
        // DragHandler.
        viewer.addDragSupport(operations, transfers, new DragHandler(viewer));

        IServer lastConnected = null;
        try {
            // Any failure to reach the local server leaves the input null, so the tree starts
            // empty instead of the view failing to open.
            lastConnected = ServerManager.getManager().getLocalServer(false);
        } catch (Exception all) {
            lastConnected = null;
        }
        viewer.setInput(lastConnected);
        // Level 2 opens the server node so its immediate children show without a click.
        viewer.expandToLevel(2);

        // Builds the actions before the menu, because the menu listener adds the addAction and
        // refreshAction fields.
        createActions();
        setMenu();
        // Add a listener to allow double-clicking to expand
        viewer.addDoubleClickListener(new IDoubleClickListener() {

            public void doubleClick(DoubleClickEvent event) {
                ISelection selection = event.getSelection();
                // Toggles only the first selected element; the cast assumes the viewer gives a
                // structured selection.
                Object obj = ((IStructuredSelection) selection).getFirstElement();
                viewer.setExpandedState(obj, !viewer.getExpandedState(obj));
            }
        });

        // F5 refreshes the tree
        viewer.getTree().addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent e) {
                if (e.keyCode == SWT.F5) {
                    refreshTree();
                }
            }
        });
        PlatformUI.getWorkbench().getHelpSystem()
                .setHelp(mainComposite, "com.altevio.psql.utilities.ui.defrag_tables_view");
    }

    public void setFocus() {
        viewer.getTree().setFocus();
    }

    protected void createActions() {
        final IToolBarManager toolbars = getViewSite().getActionBars().getToolBarManager();

        // Create the refresh action
        refreshAction = new TreeRefreshAction();
        toolbars.add(refreshAction);

        // Create the add action
        addAction = new TreeAddDefragTablesAction(viewer);
        toolbars.add(addAction);
    }

    /**
     * Reads the expanded lists of databases and tables again in a background job, then shows the
     * expanded nodes again.
     */
    private void refreshTree() {
        // Captures the expanded nodes and the provider on the UI thread, since SWT widgets may not
        // be read from the Job's worker thread.
        final Object[] expanded = viewer.getExpandedElements();
        final ServerTablesContentProvider provider = (ServerTablesContentProvider) viewer.getContentProvider();
        new Job(Messages.LABEL_REFRESH.get()) {

            protected IStatus run(IProgressMonitor monitor) {
                for (Object element : expanded) {
                    try {
                        // Only database and table sets are reloaded from the server. A failure is
                        // logged and the loop goes on, and the provider still refreshes the
                        // element.
                        if (element instanceof IDatabaseSet || element instanceof ITableSet)
                            ((IFacetSet) element).refresh();
                    } catch (CoreException e) {
                        DBNavigatorPlugin.getDefault().log(e);
                    }
                    provider.refresh(element);
                }
                return Status.OK_STATUS;
            }
        }.schedule();
    }

    private void setMenu() {
        Tree tree = viewer.getTree();
        if (tree != null) {
            final Menu menu = getMenuManager().createContextMenu(tree);
            tree.setMenu(menu);
        }
    }

    private MenuManager getMenuManager() {

        if (menuMgr == null) {
            // Created once and reused. With remove-all-when-shown set, the listener below rebuilds
            // the entries each time the menu opens, so they follow the current selection.
            menuMgr = new MenuManager("#DefragServerTreePopupMenu");
            menuMgr.setRemoveAllWhenShown(true);

            menuMgr.addMenuListener(new IMenuListener() {

                public void menuAboutToShow(IMenuManager manager) {
                    if (showAction()) {
                        manager.add(addAction);
                        manager.add(new Separator());
                    }
                    manager.add(refreshAction);
                }

            });
        }
        return menuMgr;
    }

    /**
     * True if at least one selected element is a table or server database; mixed selections still
     * show the add action.
     */
    private boolean showAction() {
        boolean showaction = false;
        ISelection selection = viewer.getSelection();
        Object[] elements = ((StructuredSelection) selection).toArray();
        for (Object element : elements) {
            if (element instanceof ITable || element instanceof IServerDatabase) {
                showaction = true;
            }
        }
        return showaction;
    }

    class ServerTablesContentProvider extends AsyncNavigatorContentProvider {

        protected boolean filterObject(Object object) {
            boolean useThis = false;
            // Keeps the navigation nodes needed to reach tables and drops every other facet;
            // tables are kept only if SystemFiles does not flag them as dump tables.
            if (object instanceof IDatabaseSet || object instanceof IServer || object instanceof ITableSet
                    || object instanceof IServerDatabase || isUserTable(object)) {
                useThis = true;
            }
            return useThis;
        }

        // returns true if the given object is a table & a user table (ie not PSQL
        // system file)
        private boolean isUserTable(Object obj) {
            boolean isUserTable = false;

            if (obj instanceof ITable) {
                ITable table = (ITable) obj;
                isUserTable = !SystemFiles.isDumpDBTable(table);
            }

            return isUserTable;
        }

        public void inputChanged(Viewer v, Object oldInput, Object newInput) {
            // Stores the viewer in the inherited provider field so later refreshes act on this
            // tree.
            this.viewer = (TreeViewer) v;

            if (newInput != null) {
                // Registers for facet changes on the new root before dropping the listener from
                // the old one; the new root is also kept in the view's root field.
                DefragServerTablesTreeView.this.root = ((IFacetSet) newInput).getFacetRoot();
                DefragServerTablesTreeView.this.root.addFacetChangeListener(null, this);
            }

            if (oldInput != null) {
                ((IFacetSet) oldInput).getFacetRoot().removeFacetChangeListener(this);
            }
        }

    }

    // Drag and drop class handler
    class DragHandler extends AbstractLocalSelectionDragHandler {

        DragHandler(Viewer viewer) {
            super(viewer);
        }

        @Override
        protected ISelection createTransferSelection(IStructuredSelection selection) {

            List<IFacet> transferItems = new ArrayList<IFacet>();

            for (Object obj : selection.toArray()) {
                // Each selected object is cast to IFacet, so the tree must contain only facets.
                // Permanent facets and ones not eligible for a defrag file model are left out.
                if (!((IFacet) obj).isPermanent() && DefragMiscUtils.isEligibleForDefragFileModel(obj))
                    transferItems.add((IFacet) obj);
            }

            // An empty filtered list gives StructuredSelection.EMPTY instead of an empty
            // list-backed selection.
            return (transferItems.size() != 0) ? new StructuredSelection(transferItems) : StructuredSelection.EMPTY;

        }

    }

    class TreeRefreshAction extends Action {
        TreeRefreshAction() {
            // Uses the same localized refresh label as the background Job, with the plugin's
            // refresh icon.
            super(Messages.LABEL_REFRESH.get(), DBNavigatorPlugin.getImageDescriptor("refresh.gif"));
        }

        @Override
        public void run() {
            // Reads the tree again, the same way F5 does.
            refreshTree();
        }
    }
}
