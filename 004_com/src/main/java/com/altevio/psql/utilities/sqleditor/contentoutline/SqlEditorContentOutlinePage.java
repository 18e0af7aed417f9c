package com.altevio.psql.utilities.sqleditor.contentoutline;

import com.altevio.psql.utilities.sqleditor.Messages;
import com.altevio.psql.utilities.sqleditor.SQLEditor;
import com.altevio.psql.utilities.sqleditor.SqlEditorPlugin;
import com.altevio.psql.utilities.sqleditor.actions.ExecAllAction;
import com.altevio.psql.utilities.sqleditor.actions.ExecInGridAction;
import com.altevio.psql.utilities.sqleditor.actions.ExecInTextAction;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.help.WorkbenchHelp;
import org.eclipse.ui.views.contentoutline.ContentOutlinePage;

/**
 * Represents the outline view for a particular SQL editor. A Tree is
 * displayed with each SQL node being outlined by the editor and displayed on
 * the Tree.
 * 
 * When the SQL Outline tree is in focus the user has access to all the SQL
 * actions. These include execute to grid, execute in text, etc...
 * 
 */

// Defines the contents of the outline view
public class SqlEditorContentOutlinePage extends ContentOutlinePage

{

    // Holds the contents of the editor
    private String sqlString;

    /**
     * Name of the base node, which OutlineAdapterFactory passes as the editor input's name. It is
     * kept with sqlString until createControl builds the model.
     */
    private String root;

    // Holds the node model shown in the tree
    private OutlineModel model;

    // Copy of tree viewer
    private TreeViewer viewer;

    /**
     * These handlers are static and shared by every outline page. setActionsEditor retargets them
     * for all pages, so the editor set last wins.
     */
    private static ExecInTextAction actionExecuteInText = new ExecInTextAction();

    private static ExecInGridAction actionExecuteInGrid = new ExecInGridAction();

    private static ExecAllAction actionExecuteAll = new ExecAllAction();

    /**
     * Constructor
     * 
     * @param root
     *            - name of the base node
     * @param sqlString
     *            - contents of the SQL target editor
     */
    public SqlEditorContentOutlinePage(String root, String sqlString) {
        // Only stores the arguments. The model and viewer exist only after createControl, so
        // updateView, refresh and updatePosition must not be called before it.
        this.sqlString = sqlString;
        this.root = root;
    }

    /**
     * This is a callback that will allow us to create the outline view
     * 
     * @param parent
     *            - parent of the outline view
     */
    public void createControl(Composite parent) {
        // The superclass creates the tree viewer that getTreeViewer returns.
        super.createControl(parent);
        // Fill the tree model
        viewer = getTreeViewer();
        WorkbenchHelp.setHelp(viewer.getControl(), "com.altevio.psql.utilities.ui.sqlOutlineView");
        // The providers are set before setInput, because the viewer uses them to read the model.
        viewer.setContentProvider(new OutlineContentProvider());
        viewer.setLabelProvider(new OutlineLabelProvider());
        model = new OutlineModel(root, sqlString);
        viewer.setInput(model);
        // Expanded after the input is set, so the statements under the base node are visible at
        // once.
        viewer.expandAll();
        // Add Mouse Hover Listener
        addMouseHoverListener();
        // Create the pop up menu
        createPopUpMenu();
    }

    /**
     * Class called to create a hover method for the outline view. If the mouse
     * hovers over a SQL Node it will be displayed to the view.
     */
    private void addMouseHoverListener() {
        // The active editor is taken to be the one this outline belongs to. Global handlers are
        // installed only when it allows SQL execution.
        IActionBars actionBars = getSite().getActionBars();
        IWorkbenchWindow window = SqlEditorPlugin.getDefault().getWorkbench()
                .getActiveWorkbenchWindow();
        IWorkbenchPage page = window.getActivePage();
        IEditorPart editor = page.getActiveEditor();
        if (editor instanceof SQLEditor) {
            if (((SQLEditor) editor).allowsSQLExecution()) {
                // SQL Execution actions are created for this Editor
                actionBars.setGlobalActionHandler(
                        "com.altevio.psql.utilities.sqleditor.dm.execute.text", actionExecuteInText);
                actionBars.setGlobalActionHandler(
                        "com.altevio.psql.utilities.sqleditor.dm.execute.grid", actionExecuteInGrid);
                actionBars.setGlobalActionHandler(
                        "com.altevio.psql.utilities.sqleditor.dm.execute.all", actionExecuteAll);
                // Provide the SQL Editor to the SQL Execution actions
                setActionsEditor((SQLEditor) editor);
            }
        }
        // Add a Mouse Listener to the tree viewer for the outline view
        viewer.getControl().addMouseTrackListener(new MouseTrackAdapter() {
            public void mouseHover(MouseEvent e) {
                // Get the SQL Node at the hover position
                Point pos = new Point(e.x, e.y);
                // The tooltip shows the node's full statement, not the truncated label. The base
                // node's statement is the empty string, so its tooltip is blank.
                TreeItem item = ((Tree) e.widget).getItem(pos);
                if (item != null) {
                    SqlNode currentNode = (SqlNode) item.getData();
                    viewer.getControl().setToolTipText(currentNode.getSqlString());
                } else {
                    // Cleared over empty space so a previous statement's tooltip does not linger.
                    viewer.getControl().setToolTipText("");
                }
            }
        });
        // Selected an item in the tree
        this.viewer.addSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent e) {
                // Enable or disable the actions based on the selection
                IWorkbenchWindow window = SqlEditorPlugin.getDefault().getWorkbench()
                        .getActiveWorkbenchWindow();
                IWorkbenchPage page = window.getActivePage();
                IEditorPart activeEditor = page.getActiveEditor();
                if ((activeEditor instanceof SQLEditor)) {
                    SQLEditor sqlEditor = (SQLEditor) activeEditor;
                    // Without a database connection every execute action is disabled, whatever the
                    // selection.
                    if (sqlEditor.getDatabase() == null) {
                        actionExecuteAll.setEnabled(false);
                        actionExecuteInGrid.setEnabled(false);
                        actionExecuteInText.setEnabled(false);
                        return;
                    }
                }
                if (e.getSelection() instanceof IStructuredSelection) {
                    IStructuredSelection selection = (IStructuredSelection) e.getSelection();
                    Object element = selection.getFirstElement();
                    // An empty selection leaves the actions in their previous state.
                    if (element == null) {
                        return;
                    }
                    Object[] objs = selection.toArray();
                    // multiple selection disables all the actions
                    if (objs.length > 1) {
                        actionExecuteAll.setEnabled(false);
                        actionExecuteInGrid.setEnabled(false);
                        actionExecuteInText.setEnabled(false);
                    } else {
                        // The base node allows only execute-all. A statement node allows only the
                        // per-statement actions.
                        SqlNode node = (SqlNode) selection.getFirstElement();
                        // Offset 0-n indicates sql statement. -1 indicates the
                        // root node
                        if (node.getOffset() == -1) {
                            actionExecuteAll.setEnabled(true);
                            actionExecuteInGrid.setEnabled(false);
                            actionExecuteInText.setEnabled(false);
                        } else {
                            actionExecuteAll.setEnabled(false);
                            actionExecuteInGrid.setEnabled(true);
                            actionExecuteInText.setEnabled(true);
                        }
                    }
                }
            }
        });
    }

    /**
     * Class called to set the SQL Editor that contains the SQL statements to be
     * executed against.
     * 
     * @param sqlEditor
     *            - SQL editor that has the SQL Statements to be executed
     */
    public void setActionsEditor(SQLEditor sqlEditor) {
        actionExecuteInText.setEditor(sqlEditor);
        actionExecuteInGrid.setEditor(sqlEditor);
        actionExecuteAll.setEditor(sqlEditor);
    }

    /**
     * Add a right mouse click context menu to the selected SQL Statement in the
     * outline view TreeViewer
     */
    protected void createPopUpMenu() {
        // The two instances differ only in mode: one runs the selected statement, the other runs
        // all statements.
        final ExecuteSqlStmtAction executeToTextAction = new ExecuteSqlStmtAction(viewer);
        final ExecuteSqlStmtAction executeAllAction = new ExecuteSqlStmtAction(viewer);
        final ExecuteToGridAction executeToGridAction = new ExecuteToGridAction(viewer);
        // set the pop up menu for the Execute To Text action
        executeToTextAction.setExecuteAllProperty(false);
        // set the pop up menu for the Execute All action
        executeAllAction.setExecuteAllProperty(true);
        // Get the menu manager
        MenuManager menuManager = new MenuManager("com.altevio.psql.utilities.tableeditor.fields");
        // The menu is rebuilt on every show, so enablement and labels follow the current selection
        // and connection.
        menuManager.addMenuListener(new IMenuListener() {

            public void menuAboutToShow(IMenuManager manager) {
                IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();
                int count = selection.toArray().length;

                // Disable actions based on Database Connection
                IWorkbenchWindow window = SqlEditorPlugin.getDefault().getWorkbench()
                        .getActiveWorkbenchWindow();
                IWorkbenchPage page = window.getActivePage();
                IEditorPart activeEditor = page.getActiveEditor();
                // An editor that forbids execution or has no database disables all three entries.
                // A non-SQL active editor falls through to the selection rules.
                if ((activeEditor instanceof SQLEditor)
                        && (!((SQLEditor) activeEditor).allowsSQLExecution()
                                || (((SQLEditor) activeEditor).getDatabase() == null))) {
                    executeToGridAction.setEnabled(false);
                    executeToTextAction.setEnabled(false);
                    executeAllAction.setEnabled(false);
                }
                // Enable or disable menu items
                // A Context menu can be called with more than one item
                // selected. Enable only Execute All action if more than
                // one
                // item is selected
                else if (count > 1) {
                    // With several nodes selected, execute-all becomes execute-selected.
                    // ExecuteSqlStmtAction.run then runs each selected statement rather than the
                    // whole file.
                    executeToGridAction.setEnabled(false);
                    executeToTextAction.setEnabled(false);
                    executeAllAction.setEnabled(true);
                    executeAllAction.setText(Messages.SQLEDITOR_ACTION_EXECUTE_SELECTED.get());
                } else {
                    // The label is restored here because the same action object keeps the text set
                    // for an earlier multi-selection.
                    executeAllAction.setText(Messages.SQLEDITOR_ACTION_EXECUTEALL.get());
                    // Disable or Enable actions based on the selected node
                    SqlNode node = (SqlNode) selection.getFirstElement();
                    // Offset 0-n indicates sql statement. -1 indicates the
                    // root node
                    if (node == null) {
                        executeToGridAction.setEnabled(false);
                        executeToTextAction.setEnabled(false);
                        executeAllAction.setEnabled(false);
                    } else if (node.getOffset() == -1) {
                        executeToGridAction.setEnabled(false);
                        executeToTextAction.setEnabled(false);
                        executeAllAction.setEnabled(true);
                    } else {
                        executeToGridAction.setEnabled(true);
                        executeToTextAction.setEnabled(true);
                        executeAllAction.setEnabled(false);
                    }
                }
                // Rebuild the pop up menu with all the actions
                manager.removeAll();
                manager.add(executeToGridAction);
                manager.add(executeToTextAction);
                manager.add(executeAllAction);
                // Other plug-ins can contribute their actions here
                manager.add(new Separator("additions"));
            }
        });
        // Build the tree view context menu from the menu manager
        Menu menu = menuManager.createContextMenu(viewer.getControl());
        viewer.getControl().setMenu(menu);
        // Registering under this id, together with the "additions" group, lets other plug-ins
        // contribute entries to this menu.
        getSite().registerContextMenu("com.altevio.psql.utilities.sqleditor.contentoutline", menuManager,
                viewer);
    }

    /**
     * Updates the base node used by the tree model, with SQL Statements that
     * may have been updated in the target editor to reflect what needs to be
     * displayed in the outline view
     */
    public void updateView(String rootName, SqlStmtNode[] nodes) {
        // Rebuilds the model and then refreshes the tree, including labels. updateModel below
        // changes only the model and needs a later refresh.
        model.updateSqlStmtTree(rootName, nodes);
        viewer.refresh(true);
    }

    public void updateModel(String rootName, SqlStmtNode[] nodes) {
        model.updateSqlStmtTree(rootName, nodes);
    }

    /**
     * Tells if the model is visible in outline view
     * 
     * @return boolean
     */
    public boolean isVisible() {
        // Visible as long as the tree has not been disposed
        return !(viewer.getTree().isDisposed());
    }

    /**
     * Called to refresh the the tree viewer model
     * 
     * @param index
     *            - model index
     */
    public void refresh(int index) {
        // Refreshes the base node's subtree, then selects the statement at index. An index of -1
        // selects the base node.
        viewer.refresh(model.getBaseNode());
        updatePosition(index);
    }

    /**
     * Called to refresh the selected tree view model node
     */
    public void refresh() {
        viewer.refresh(model.getBaseNode());
    }

    /**
     * Selects the node that is being displayed in the editor based on the text
     * position set in the edit view
     * 
     * @return boolean
     */
    public boolean updatePosition(int nodeIndex) {
        StructuredSelection struct = null;
        SqlNode[] nodes = model.getNodeList();
        // -1 means no statement holds the position, so the base node is selected instead. Any
        // other index must be within getNodeList().
        boolean nodeFound = (nodeIndex != -1) ? true : false;
        List list = new ArrayList();
        if (nodeFound) {
            list.add(nodes[nodeIndex]);
        } else {
            list.add(model.getBaseNode());
        }
        struct = new StructuredSelection(list);
        // true reveals the selected node, scrolling the tree if needed.
        viewer.setSelection(struct, true);
        return nodeFound;
    }

    /**
     * Sets the number of lines to display for each SQL Statement when it is
     * displayed in the outline view
     */
    public void updateModelLineCount(int lines) {
        // Affects only the next model rebuild. Current labels keep their length until updateView
        // or updateModel runs.
        model.setLineCount(lines);
    }

}
