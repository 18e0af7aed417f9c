/*
 * Runs the first statement selected in the outline tree against the active SQL editor and shows
 * the result in a grid. Each instance builds its own icons in the constructor. In run, the
 * statement at the selected node's offset is cut from the editor contents. A non-empty statement
 * marks the editor input as holding grid data and is passed to the execution controller.
 */
package com.altevio.psql.utilities.sqleditor.contentoutline;

import com.altevio.psql.utilities.sqleditor.Messages;
import com.altevio.psql.utilities.sqleditor.SQLEditor;
import com.altevio.psql.utilities.sqleditor.SqlEditorInput;
import com.altevio.psql.utilities.sqleditor.SqlEditorPlugin;
import com.altevio.psql.utilities.sqleditor.utils.SqlStringParser;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Action used to run the SQL statement selected in the SQL outline View to a
 * grid
 * 
 */
public class ExecuteToGridAction extends Action {

    private Logger logger = Logger.getLogger("com.altevio.psql.utilities.sqleditor.contentoutline");

    /**
     * Per-instance field, evaluated for every new action, unlike the static equivalent in
     * ExecuteSqlStmtAction.
     */
    protected URL installURL = SqlEditorPlugin.getDefault().getBundle().getEntry("/");

    protected String iconPath = "icons/etool16/";

    protected String diconPath = "icons/dtool16/";

    private Viewer viewer;

    public ExecuteToGridAction(Viewer viewer) {
        // Keep a reference to the viewer
        this.viewer = viewer;
        this.setText(Messages.SQLEDITOR_ACTION_EXECUTEGRID.get());
        this.setToolTipText(Messages.SQLEDITOR_ACTION_EXECUTEGRID_TT.get());
        URL url = null;
        // If the first URL fails, the disabled image is never attempted; either failure is logged
        // and the action keeps its default image.
        try {
            url = new URL(installURL, iconPath + "executetogrid" + ".gif");
            this.setImageDescriptor(ImageDescriptor.createFromURL(url));
            url = new URL(installURL, diconPath + "executetogrid" + ".gif");
            this.setDisabledImageDescriptor(ImageDescriptor.createFromURL(url));
        } catch (MalformedURLException e) {
            // On error just leave default image
            logger.log(Level.WARNING, "Error creating action image", e);
            SqlEditorPlugin.getDefault().log(e);
        }
    }

    /**
     * Executes the SQL statement in the target editor and prints the results to
     * a grid
     */
    public void run() {
        logger.finer("ENTRY");

        if (viewer.getSelection() instanceof IStructuredSelection) {
            IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();
            IWorkbenchWindow window = SqlEditorPlugin.getDefault().getWorkbench()
                    .getActiveWorkbenchWindow();
            IWorkbenchPage page = window.getActivePage();
            IEditorPart editor = page.getActiveEditor();

            if (editor instanceof SQLEditor) {
                // Only the first selected node is used; further selected nodes are ignored.
                SqlNode node = (SqlNode) selection.getFirstElement();
                SQLEditor sqlEditor = (SQLEditor) editor;
                String sql = sqlEditor.getEditorContents();
                sql = SqlStringParser.getSqlStringAtOffset(sql, node.getOffset());
                logger.finer("Selected Sql Stmt: " + sql);
                // A null or empty statement skips both the grid flag and execution.
                if (sql != null && sql.length() > 0) {
                    // The grid flag is set on the editor input before execution starts, and the
                    // cast assumes the SQLEditor's input is a SqlEditorInput.
                    SqlEditorInput sei = (SqlEditorInput)sqlEditor.getEditorInput();
                    sei.setHasGridData(true);
                    SqlEditorPlugin.getExecutionController().executeSQLInGrid(sqlEditor, sql);
                }
            }
        }
    }
}
