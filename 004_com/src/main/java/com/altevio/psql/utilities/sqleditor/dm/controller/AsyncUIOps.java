/*
 * Holds the Runnables that carry out the workbench side of a finished SQL execution: opening a SQL
 * editor, showing or refreshing the data grid view, and writing results or errors to the text
 * output view. They all go through a shared ControllerModel, which keeps per-window editor info,
 * grid models and the output views. UpdateTextViewOp carries state across several steps:
 * PreTabularOutputOp sets the view, appender and start line, showTabularResults fills in the row
 * count and limit flag, and PostTabularOutputOp writes the footer from them. Display work inside
 * it is passed to the UI thread with syncExec or asyncExec.
 */
package com.altevio.psql.utilities.sqleditor.dm.controller;

import com.altevio.psql.utilities.core.IDatabase;
import com.altevio.psql.utilities.sqleditor.Messages;
import com.altevio.psql.utilities.sqleditor.SQLEditor;
import com.altevio.psql.utilities.sqleditor.SqlEditorDocumentProvider;
import com.altevio.psql.utilities.sqleditor.dm.ISQLSource;
import com.altevio.psql.utilities.sqleditor.dm.ResultSetModelAdapter;
import com.altevio.psql.utilities.sqleditor.dm.SQLDMEditorInput;
import com.altevio.psql.utilities.sqleditor.dm.SQLExecutionContext;
import com.altevio.psql.utilities.sqleditor.dm.events.ExecutionFinishedEvent;
import com.altevio.psql.utilities.sqleditor.dm.model.ResultSetModel;
import com.altevio.psql.utilities.sqleditor.dm.model.SQLEditorBackgroundTaskExecutor;
import com.altevio.ui.views.datagrid.DataGrid;
import com.altevio.ui.views.datagrid.IDataGridModel;
import com.altevio.ui.views.textoutput.ITabularOutputAppender;
import com.altevio.ui.views.textoutput.TabularOutputFormatter;
import com.altevio.ui.views.textoutput.TextOutput;
import com.altevio.ui.views.textoutput.TextViewOutputAppender;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class AsyncUIOps
{

    /**
     * Report the error
     */
    static class ErrorNotifier implements Runnable
    {
        /**
         * The exception passed to ControllerSupport.showError when this runs. The text-view code
         * hands it to syncExec, so the caller waits until the error has been shown.
         */
        private Exception ex2;

        ErrorNotifier(Exception ex2)
        {
            this.ex2 = ex2;
        }

        public void run()
        {
            ControllerSupport.showError(ex2);
        }
    }

    /**
     * The open editor operations
     */
    @SuppressWarnings("nonstatic-access")
    static class OpenEditorOp implements Runnable
    {
        private ControllerModel model;
        private ExecutionFinishedEvent event;
        private String tableName;

        OpenEditorOp(ControllerModel model, ExecutionFinishedEvent event, String tableName)
        {
            this.model = model;
            this.event = event;
            this.tableName = tableName;
        }

        /**
         * Builds an input for the executed SQL and looks for an editor already open on it. Only if
         * none is found does it create a grid model, register it with the model for the execution
         * window, open the editor and bind the database.
         */
        public void run()
        {
            try
            {
                SQLExecutionContext ctx = event.getSource().getExecutionContext();

                // Create a special SQL-DM sql editor provider
                SqlEditorDocumentProvider docProvider = new SqlEditorDocumentProvider();
                docProvider.setSqlString(event.getSQLCommand());
                SQLDMEditorInput input = new SQLDMEditorInput(tableName, event.getDatabase(), docProvider);

                // The page comes from the active workbench window, not from the execution
                // context's window.
                IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();

                // only open a new editor if none is open yet for this input
                IEditorPart ed = page.findEditor(input);
                if (ed == null)
                {
                    // The grid title is the editor input's name passed through the SQLDM title
                    // message.
                    String title = Messages.SQLDM_EDITOR_TITLE.get(input.getName());
                    IDataGridModel model2 = model.createDataGridModel(
                        event.getDatabase(), event.getStatement(), event.getSQLCommand(), title, ctx);
                    model.addEditorInfo(ctx.getWindow(), input, event.getDatabase(), model2);
                    ed = page.openEditor(input, "com.altevio.psql.utilities.sqleditor");
                    ((SQLEditor) ed).setDatabase(event.getDatabase());
                }
            }
            catch (PartInitException ex)
            {
                // Only PartInitException is caught here. Other runtime errors, such as a failed
                // SQLEditor cast, propagate out of run.
                ControllerSupport.logError(ex);
            }
        }

    }

    /**
     * The open grid view operations
     */
    @SuppressWarnings("nonstatic-access")
    static class ShowDataOp implements Runnable
    {
        private ControllerModel model;
        private ExecutionFinishedEvent event;
        private IEditorInput input;

        ShowDataOp(ControllerModel model, ExecutionFinishedEvent event, IEditorInput input)
        {
            this.model = model;
            this.event = event;
            this.input = input;
        }

        /**
         * Turns on grid display, builds a fresh grid model for the execution, and records it as
         * editor info for the input. It then raises the grid view and gives it the new model only
         * when no editor, or the executing editor, is active.
         */
        public void run()
        {
            try
            {
                SQLExecutionContext ctx = event.getSource().getExecutionContext();
                model.setShowGrid(true);
                model.getDataGrid(ctx.getWindow());
                String title = Messages.SQLDM_EDITOR_TITLE.get(input.getName());
                IDataGridModel model2 = model.createDataGridModel(
                    event.getDatabase(), event.getStatement(), event.getSQLCommand(), title, ctx);
                model.addEditorInfo(ctx.getWindow(), input, event.getDatabase(), model2);

                DataGrid dataGrid = model.getDataGrid(ctx.getWindow());
                ctx.getWindow().getActivePage().bringToTop(dataGrid);
                IEditorPart editor = ctx.getWindow().getActivePage().getActiveEditor();
                // The grid keeps its current model while another editor is active, so it never
                // shows the results of an editor the user is not looking at.
                if (editor == null || editor == ctx.getEditor())
                {
                    dataGrid.setModel(model2);
                }
            }
            catch (Exception ex)
            {
                // Every failure here is only logged and never shown to the user.
                ControllerSupport.logError(ex);
            }
        }

    }

    /**
     * The grid view operations
     */
    @SuppressWarnings("nonstatic-access")
    static class UpdateGridViewOp implements Runnable
    {

        private ControllerModel model;
        private ExecutionFinishedEvent event;
        private ISQLSource editor;
        private boolean showGrid;

        UpdateGridViewOp(ControllerModel model, ExecutionFinishedEvent event, 
            ISQLSource editor, boolean showGrid)
        {
            this.model = model;
            this.event = event;
            this.editor = editor;
            this.showGrid = showGrid;
        }

        /**
         * Each run replaces the editor's grid model; setGridModel disposes the previous one (once:
         * a second dispose would close its statement again from another job), so each editor info
         * keeps only one live model.
         */
        public void run()
        {
            // info is null when this editor has no registered info yet. The else branch below then
            // registers it with the new model.
            ControllerModel.EditorInfo info = model.getEditorInfo(editor);

            SQLExecutionContext ctx = event.getSource().getExecutionContext();
            IEditorInput input = editor.getEditorInput();
            IDataGridModel model2 = model.createDataGridModel(
                event.getDatabase(), event.getStatement(), event.getSQLCommand(), 
                Messages.SQLDM_EDITOR_TITLE.get(input.getName()), ctx);
            if (info != null)
            {
                info.setGridModel(model2);
            }
            else
            {
                model.addEditorInfo(event.getSource().getExecutionContext().getWindow(),
                    input, event.getDatabase(), model2);
            }

            // showGrid can only switch grid display on. When it is false, the model's current
            // setting is kept.
            if (showGrid)
            {
            	model.setShowGrid(true);
            }

            // When this returns null, the new model is still stored but no view is updated or
            // raised.
            DataGrid gridView = model.getDataGrid(ctx.getWindow(), showGrid);
            if (gridView != null)
            {
                IEditorPart editor = ctx.getWindow().getActivePage().getActiveEditor();
                // The same rule as in ShowDataOp applies: the visible grid changes only for the
                // executing editor, or when no editor is active.
                if (editor == null || editor == ctx.getEditor())
                {
                    gridView.setModel(model2);
                }
                // The grid is raised even when its model was not replaced.
                ctx.getWindow().getActivePage().bringToTop(gridView);
            }
        }

    }

    /**
     * The update textView operations
     */
    public static class UpdateTextViewOp implements Runnable
    {

        private SQLExecutionContext ctx;
        private Statement stmt;
        private ControllerModel model;
        private IDatabase database;
        private String sql;
        private TextOutput tv;
        /**
         * The appender is created by PreTabularOutputOp on the UI thread. showTabularResults
         * writes rows through it afterwards, so that step must come first.
         */
        private ITabularOutputAppender appender;
        private ResultSet rs;
        /**
         * maxCountReached and appendedCnt are written by showTabularResults and read by
         * PostTabularOutputOp to pick the footer message.
         */
        private boolean maxCountReached;
        private int appendedCnt;
        /**
         * start is the index of the last line before this output, which setTopIndex scrolls back
         * to. For example, a view holding 10 lines gives start 9.
         */
        private int start;
        /**
         * cond is the monitor a caller may be waiting on. This class notifies it directly only in
         * the error path, and otherwise passes it on to populateTextView.
         */
        private Object cond;
        private Exception ex = null;
        private boolean executedInGrid;

        UpdateTextViewOp(SQLExecutionContext ctx, Object cond, ControllerModel model, IDatabase database,
            Statement stmt, String sql)
        {
            // This constructor chain defaults ex to null and executedInGrid to false. The long
            // form is needed to report an error or to clear the grid's fetching message.
            this(ctx, cond, model, database, stmt, sql, null);
        }

        UpdateTextViewOp(SQLExecutionContext ctx, Object cond, ControllerModel model, IDatabase database,
            Statement stmt, String sql, Exception ex)
        {
            this(ctx, cond, model, database, stmt, sql, ex, false);
        }

        UpdateTextViewOp(SQLExecutionContext ctx, Object cond, ControllerModel model, IDatabase database,
            Statement stmt, String sql, Exception ex, boolean executedInGrid)
        {
            this.ctx = ctx;
            this.cond = cond;
            this.model = model;
            this.database = database;
            this.stmt = stmt;
            this.sql = sql;
            this.ex = ex;
            this.executedInGrid = executedInGrid;
        }

        public SQLExecutionContext getSQLContext()
        {
            return ctx;
        }

        public void run()
        {
            // When an error is present, the error text is written to the view before the waiter is
            // woken. The result path passes this op and cond to the background executor instead.
            if (ex != null)
            {
                printErrors();
                notifyWaitingThread(cond);
            }
            else
            {
                SQLEditorBackgroundTaskExecutor.INSTANCE.populateTextView(this, cond);
            }
            // This runs in both paths, so the grid's fetching message is removed whether the
            // execution succeeded or failed.
            if (executedInGrid)
            {
                hideFetchingDataMsg();
            }
        }

        /**
         * Wake up the thread waiting on the given condition object.
         */
        private void notifyWaitingThread(Object cond)
        {
            // A null cond means nobody is waiting. notify wakes a single waiter and requires
            // holding the monitor, hence the synchronized block.
            if (cond != null)
            {
                synchronized (cond)
                {
                    cond.notify();
                }
            }
        }

        /**
         * When a query is executed in the grid, a message is shown in the grid
         * that the results are being fetched. Here we make sure that that
         * message is removed.
         */
        private void hideFetchingDataMsg()
        {
            final DataGrid grid = findDataGrid();
            // When the grid view is not open in the active page, there is no message to remove.
            if (grid == null)
            {
                return;
            }
            // asyncExec queues the removal on the UI thread without blocking the caller.
            PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable()
            {
                public void run()
                {
                    grid.hideFetchingDataMsg();
                }
            });
        }

        /**
         * Find the datagrid view
         */
        private DataGrid findDataGrid()
        {
            DataGrid grid = null;
            IViewReference pv = ctx.getWindow().getActivePage().findViewReference("com.altevio.ui.views.datagrid.DataGrid");
            if (pv != null)
            {
                // getView(false) does not create or restore the view, so a reference whose view
                // part was never instantiated yields null.
                grid = (DataGrid) pv.getView(false);
            }
            return grid;
        }

        /**
         * Print the SQL error(s)
         */
        private void printErrors()
        {
            // The message falls back to toString when the exception has no localized message.
            StringBuilder sb = new StringBuilder(ex.getLocalizedMessage() != null ? ex.getLocalizedMessage() : ex.toString());
            // Chained SQL messages are added only when the SQLException arrives wrapped as the
            // status exception of a CoreException. A bare SQLException contributes only its own
            // message.
            if (ex instanceof CoreException)
            {
                CoreException coreEx = (CoreException) ex;
                Throwable throwable = coreEx.getStatus().getException();
                if (throwable instanceof SQLException)
                {
                    // report all the errors, not just the first one.
                    SQLException sqlEx = (SQLException) throwable;
                    chainExceptions(sqlEx, sb);
                }
            }
            // syncExec blocks until the error is written, so notifyWaitingThread in run fires only
            // after the output is visible.
            PlatformUI.getWorkbench().getDisplay().syncExec(new TextErrorOutputOp(sb.toString()));
        }

        /**
         * Report all the chained exceptions
         * 
         * @param ex
         *            The SQLException
         * @param sb
         *            The string builder that will hold the errors
         */
        private void chainExceptions(SQLException ex, StringBuilder sb)
        {
            SQLException nextEx = ex;
            nextEx = nextEx.getNextException();
            if (nextEx == null)
            {
                return;
            }
            // Only the exceptions after the head are appended, each on a new line. For a head A
            // chained to B and C, the text becomes the outer message, then B, then C.
            while (nextEx != null)
            {
                sb.append(TextOutput.getLineDelimiter());
                sb.append(nextEx.getMessage());
                nextEx = nextEx.getNextException();
            }
        }

        /**
         * Print the results to text view
         */
        public void printResults()
        {
            try
            {
                // A null result set means the statement produced an update count (or no result),
                // so the update summary is shown instead of rows.
                rs = stmt.getResultSet();
                if (rs == null)
                {
                    PlatformUI.getWorkbench().getDisplay().syncExec(new ShowUpdateResults());
                }
                else
                {
                    // The pre-step, the row output and the post-step run in this order. Rows are
                    // formatted on the calling thread, while view setup and the footer run on the
                    // UI thread.
                    PlatformUI.getWorkbench().getDisplay().syncExec(new PreTabularOutputOp());
                    showTabularResults();
                    PlatformUI.getWorkbench().getDisplay().syncExec(new PostTabularOutputOp());
                }
            }
            catch (Exception ex)
            {
                PlatformUI.getWorkbench().getDisplay().syncExec(new ErrorNotifier(ex));
            }
            finally
            {
                // The statement is closed on success or failure, which under JDBC also closes its
                // current result set.
                closeStatement();
            }
        }

        /**
         * Get SQL warnings
         */
        private SQLWarning getWarnings()
        {
            SQLWarning warning = null;
            try
            {
                // A failure to read warnings is treated as having no warnings.
                warning = stmt.getWarnings();
            }
            catch (SQLException ex)
            {
            }
            return warning;
        }

        /**
         * Get SQL warnings as plain text
         */
        private String getWarningsText(SQLWarning warning)
        {
            // Warnings are joined by the line delimiter with none at the end. For example,
            // warnings W1 and W2 become W1, a delimiter, then W2.
            StringBuilder sb = new StringBuilder();
            SQLWarning nextWarning = warning;
            while (nextWarning != null)
            {
                sb.append(nextWarning.getLocalizedMessage());
                nextWarning = nextWarning.getNextWarning();
                if (nextWarning != null)
                {
                    sb.append(TextOutput.getLineDelimiter());
                }
            }

            return sb.toString();
        }

        /**
         * Show the results of update statements
         * 
         * @throws SQLException
         */
        private void showUpdateResults() throws SQLException
        {
            // The text output view is taken from the model for the execution window, and output
            // starts from its current end.
            TextOutput out = model.getTextOutputView(ctx.getWindow());
            start = out.getLineCount() - 1;
            out.startOutput();
            out.appendLine(sql);
            SQLWarning warning = getWarnings();
            // The success message switches to its with-warnings variant when any warning exists,
            // and the warning text is then printed below the row count.
            String str = Messages.SQLDM_EXECUTION_SUCCESS.get();
            if (warning != null)
            {
                str = Messages.SQLDM_EXECUTION_SUCCESS_WITH_WARNINGS.get();
            }
            out.appendLine(str);
            // Under JDBC, getUpdateCount can be -1 when the statement produced no update count.
            out.appendLine(Messages.SQLDM_AFFECTED_ROWS.get(new Integer(stmt.getUpdateCount())));
            if (warning != null)
            {
                out.appendLine(getWarningsText(warning));
            }
            out.completedOutput();
            out.setTopIndex(start);
        }

        /**
         * Show the tabular results
         */
        public void showTabularResults()
        {
            try
            {
                // The formatter reads rows from rs through the model adapter and appends them via
                // the appender. It returns the number of rows written and reports whether a
                // display limit cut output short.
                ResultSetModel rsModel = new ResultSetModel(database, rs, sql);
                TabularOutputFormatter formatter = new TabularOutputFormatter(
                    new ResultSetModelAdapter(rsModel));
                appendedCnt = formatter.appendOutput(appender, true);
                maxCountReached = formatter.isMaxCountReached();
            }
            catch (Exception ex2)
            {
                // On failure the error is shown in a dialog, appendedCnt and maxCountReached keep
                // their earlier values, and printResults still runs the post-step footer.
                PlatformUI.getWorkbench().getDisplay().syncExec(new ErrorNotifier(ex2));
            }
        }

        /**
         * Close the statement
         */
        private void closeStatement()
        {
            try
            {
                // Close failures are ignored, so they cannot replace an error already reported.
                stmt.close();
            }
            catch (Exception ex2)
            {
            }
        }

        /**
         * Open the text view and mark the beginning of text view operations
         */
        class PreTabularOutputOp implements Runnable
        {
            public void run()
            {
                // The view is fetched again on each run. start marks the last existing line so the
                // view can later scroll to the new output.
                tv = model.getTextOutputView(ctx.getWindow());
                start = tv.getLineCount() - 1;
                tv.startOutput();
                appender = new TextViewOutputAppender(tv);
            }
        }

        /**
         * Show the update results
         */
        class ShowUpdateResults implements Runnable
        {
            public void run()
            {
                try
                {
                    showUpdateResults();
                }
                catch (Exception ex2)
                {
                    ControllerSupport.showError(ex2);
                }
            }

        }

        /**
         * Append the row count and mark the end of text view operations
         */
        class PostTabularOutputOp implements Runnable
        {
            public void run()
            {
                // the view was closed while the rows were written
                if (tv.isDisposed())
                {
                    return;
                }
                tv.appendLine("");
                // The footer states the affected-row count normally. When the formatter hit its
                // limit, it states the maximum displayed rows instead, using the same appended
                // count.
                if (!maxCountReached)
                {
                    tv.appendLine(Messages.SQLDM_AFFECTED_ROWS.get(new Integer(appendedCnt)));
                }
                else
                {
                    tv.appendLine(Messages.SQLDM_MAX_DISPLAYED_ROWS.get(new Integer(appendedCnt)));
                }
                tv.completedOutput();
                tv.setTopIndex(start);
            }
        }

        /**
         * Writes one error block holding the SQL and the message to the text view, and resets tv
         * and start just as PreTabularOutputOp does.
         */
        class TextErrorOutputOp implements Runnable
        {
            private String errorMsg;

            public TextErrorOutputOp(String errorMsg)
            {
                this.errorMsg = errorMsg;
            }

            public void run()
            {
                tv = model.getTextOutputView(ctx.getWindow());
                start = tv.getLineCount() - 1;
                tv.startOutput();
                tv.appendLine(sql);
                tv.appendLine(errorMsg);
                tv.completedOutput();
                // This scrolls the view so the block begins at its top.
                tv.setTopIndex(start);
            }
        }

    }

}
