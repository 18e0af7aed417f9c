/*
 * Runs the SQL statements selected in the outline tree against the active SQL editor and prints
 * the results as text. The four icon URLs are built once, at class load, and shared by every
 * instance. setExecuteAllProperty switches an instance between the "execute all" and "execute
 * text" label, tooltip and icons; SqlEditorContentOutlinePage creates one instance of each mode.
 * In run, the statement text at each selected node's offset is taken from the editor contents; a
 * single selected file node instead expands to every statement in the editor, and the result goes
 * to the plugin's execution controller.
 */
package com.altevio.psql.utilities.sqleditor.contentoutline;

import com.altevio.psql.utilities.sqleditor.Messages;
import com.altevio.psql.utilities.sqleditor.SQLEditor;
import com.altevio.psql.utilities.sqleditor.SqlEditorPlugin;
import com.altevio.psql.utilities.sqleditor.utils.SqlStringParser;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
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
 * Action used to run the SQL statement selected in the SQL outline View
 * 
 */

public class ExecuteSqlStmtAction extends Action {

    private static Logger logger = Logger
            .getLogger("com.altevio.psql.utilities.sqleditor.contentoutline");

    /**
     * Plugin root entry, resolved once; the relative icon paths below are resolved against it.
     */
    protected static URL installURL = SqlEditorPlugin.getDefault().getBundle()
            .getEntry("/");

    protected static String iconPath = "icons/etool16/";

    protected static String diconPath = "icons/dtool16/";

    private Viewer viewer;

    private static URL allIcon;

    private static URL singleIcon;

    private static URL d_allIcon;

    private static URL d_singleIcon;

    // create the URLs for the images
    static {
        // Inside the try, a MalformedURLException skips the remaining assignments; the error is
        // logged to both the logger and the plugin log.
        try {
            allIcon = new URL(installURL, iconPath + "executeall" + ".gif");
            singleIcon = new URL(installURL, iconPath + "executetotext" + ".gif");
            d_allIcon = new URL(installURL, diconPath + "executeall" + ".gif");
            d_singleIcon = new URL(installURL, diconPath + "executetotext" + ".gif");
        } catch (MalformedURLException e) {
            // On error just leave default image
            logger.log(Level.WARNING, "Error creating action image", e);
            SqlEditorPlugin.getDefault().log(e);
        }
    }

    /**
     * Creates Execute SQL Statement context menu item
     * 
     * @param viewer
     */
    public ExecuteSqlStmtAction(Viewer viewer) {
        // Keep a reference to the viewer
        this.viewer = viewer;
        // New instances start in execute-selection mode; callers switch to execute-all afterwards.
        setExecuteAllProperty(false);
    }

    /**
     * 
     * Change the properties of the context menu Item. True = Execute All;
     * False = Execute Selection
     * 
     * @param executeAll
     */
    public void setExecuteAllProperty(boolean executeAll) {
        // The disabled-state image is set alongside the normal one so the menu item still shows a
        // matching icon when setEnabled(false) is applied.
        if (executeAll) {
            setText(Messages.SQLEDITOR_ACTION_EXECUTEALL.get());
            setToolTipText(Messages.SQLEDITOR_ACTION_EXECUTEALL_TT.get());
            setImageDescriptor(ImageDescriptor.createFromURL(allIcon));
            setDisabledImageDescriptor(ImageDescriptor.createFromURL(d_allIcon));
        } else {
            setText(Messages.SQLEDITOR_ACTION_EXECUTETEXT.get());
            setToolTipText(Messages.SQLEDITOR_ACTION_EXECUTETEXT_TT.get());
            setImageDescriptor(ImageDescriptor.createFromURL(singleIcon));
            setDisabledImageDescriptor(ImageDescriptor.createFromURL(d_singleIcon));
        }
    }

    /**
     * 
     * Executes the SQL statement in the target editor and prints the results to
     * the output text window
     * 
     */
    public void run() {
        logger.finer("ENTRY");

        // Non-structured selections are ignored, so run does nothing.
        if (viewer.getSelection() instanceof IStructuredSelection) {
            IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();
            Iterator iter = (selection).iterator();
            IWorkbenchWindow window = SqlEditorPlugin.getDefault().getWorkbench()
                    .getActiveWorkbenchWindow();
            IWorkbenchPage page = window.getActivePage();
            IEditorPart editor = page.getActiveEditor();

            // The contents come from whichever editor is active at run time, and any non-SQLEditor
            // ends the action silently.
            if (editor instanceof SQLEditor) {

                SQLEditor sqlEditor = (SQLEditor) editor;
                String contents = sqlEditor.getEditorContents();
                SqlNode node = null;
                ArrayList sqlStrings = new ArrayList();

                // Every selected element is cast to SqlNode and looked up by its offset; an empty
                // selection leaves the list empty.
                while (iter.hasNext()) {
                    node = (SqlNode) iter.next();
                    String sql = SqlStringParser.getSqlStringAtOffset(contents, node.getOffset());
                    logger.finer("Selected Sql Stmt: " + sql);
                    sqlStrings.add(sql);
                }
                String[] sqlArray = null;
                // Execute all SQL statements
                if ((sqlStrings.size() == 1) && (node.getOffset() == -1)) {
                    sqlArray = SqlStringParser.getAllSqlStrings(contents);
                } else {
                    sqlArray = new String[sqlStrings.size()];
                    sqlStrings.toArray(sqlArray);
                }
                for (int i = 0; i < sqlArray.length; i++) {
                    logger.finer("Execute: " + sqlArray[i]);
                }
                // An empty array, such as from an empty selection, skips execution.
                if (sqlArray.length > 0)
                    SqlEditorPlugin.getExecutionController().executeSQLInText(sqlEditor, sqlArray);
            }
        }
    }
}
