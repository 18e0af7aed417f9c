/*
 * Runs SQL from editor sources as background jobs and sends the results to a data grid, a text
 * output view or a newly opened editor, while keeping the grid in step with the active editor.
 * Each public entry point builds an SQLExecutionContext around one of three execution handlers,
 * and executeSQLCommands wraps it in an SQLExecuter submitted to the shared PCCJobExecutor. The
 * handlers receive the executer's completion events and post UI operations to the display thread.
 * Workbench part and window callbacks keep the shared ControllerModel up to date; it holds
 * per-editor grid models and per-window views. Task-count notifications switch the grid between
 * read-only and editable.
 */
package com.altevio.psql.utilities.sqleditor.dm.controller;

import com.altevio.psql.utilities.core.IDatabase;
import com.altevio.psql.utilities.sqleditor.BusyIndicatableEditor;
import com.altevio.psql.utilities.sqleditor.dm.ISQLSource;
import com.altevio.psql.utilities.sqleditor.dm.SQLExecuter;
import com.altevio.psql.utilities.sqleditor.dm.SQLExecutionContext;
import com.altevio.psql.utilities.sqleditor.dm.events.ExecutionEvent;
import com.altevio.psql.utilities.sqleditor.dm.events.ExecutionFinishedEvent;
import com.altevio.psql.utilities.sqleditor.dm.events.SQLExecutionAdapter;
import com.altevio.psql.utilities.sqleditor.dm.model.ResultSetTableModel;
import com.altevio.ui.util.JobDescUtil;
import com.altevio.ui.util.PCCJobExecutor;
import com.altevio.ui.views.datagrid.DataGrid;
import com.altevio.ui.views.datagrid.IDataGridModel;
import com.altevio.ui.views.textoutput.TextOutput;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Listens both to workbench part and window events, through the adapter base class, and to changes
 * in the number of running SQL tasks.
 */
public class SQLDMExecutionController extends PartAndWindowListenerAdapter implements
                                                                         PCCJobExecutor.SQLTaskCountChangedListener {

   /**
    * Shared state for every callback and handler: editor infos with their grid models, and
    * per-window DataGrid and TextOutput views.
    */
   private ControllerModel model = new ControllerModel(this);

   public SQLDMExecutionController() {
      // From construction on, sqlTaskCountChanged receives each change in the running task count
      // of the shared executor.
      PCCJobExecutor.INSTANCE.addSQLTaskCountChangedListener(this);
   }

   /**
    * Executes a sql command and shows the result in the text output.
    *
    * @param editor
    *           the editor in which the sql command is executed
    * @param sql
    *           the sql command that should be executed.
    *
    */
   public void executeSQLInText(ISQLSource editor, String sql) {
      // A single command runs as a one-element batch through the array overload.
      executeSQLInText(editor, new String[] {sql});
   }

   public void executeSQLInText(ISQLSource editor, String[] sql) {

      // Rejects a source without a database before any context or job is created.
      if (editor.getDatabase() == null) {
         throw new IllegalArgumentException("Database object on ISQLSource is null");
      }

      IEditorInput input = editor != null ? editor.getEditorInput() : null;
      // The handler keeps the editor so that sqlCommandsExecutionCompleted can clear its busy
      // state once the whole batch is done.
      SQLExecutionContext context = new SQLExecutionContext(new TextExecutionHandler(editor), editor,
                                                            input, editor.getDatabase());

      executeSQLCommands(context, sql);
   }

   /**
    * Forgets the editor's stored grid model and empties the window's grid, if there is one.
    * Editors the model does not know are ignored.
    */
   public void disposeEditorsGridModel(ISQLSource editor) {

      ControllerModel.EditorInfo editorInfo = model.getEditorInfo(editor);

      if (editorInfo == null) {
         return;
      }

      editorInfo.setGridModel(null);

      DataGrid grid = model.getDataGrid(editor.getSite().getWorkbenchWindow(), false);

      if (grid != null) {
         grid.setModel(null);
      }
   }

   /**
    * Builds the default query for a table name; openEditor and showTableData use the same builder.
    */
   public String createDefaultSQLCommand(String tableName) {

      return ControllerSupport.createDefaultSQL(tableName);
   }

   /**
    * Executes a select sql command and shows the result in the DataGrid.
    *
    * @param editor
    *           the editor in which the sql command is executed
    * @param sql
    *           the sql command that should be executed.
    *
    *           The DataGrid is forced to show.
    *
    */
   public void executeSQLInGrid(ISQLSource editor, String sql) {
      // Forces the grid to show.
      executeSQLInGrid(editor, sql, true);
   }

   /**
    * Executes a select sql command and shows the result in the DataGrid.
    *
    * @param editor
    *           the editor in which the sql command is executed
    * @param sql
    *           the sql command that should be executed.
    * @param alwaysShow
    *           whether the DataGrid should be forced to show
    *
    */
   public void executeSQLInGrid(ISQLSource editor, String sql, boolean alwaysShow) {

      if (editor.getDatabase() == null) {
         throw new IllegalArgumentException("Database object on ISQLSource is null");
      }

      // No table name is needed here: with a non-null editor the grid handler never takes the
      // open-editor branch, which is the only one that uses it.
      GridExecutionHandler handler = new GridExecutionHandler(null, alwaysShow);

      IEditorInput input = editor != null ? editor.getEditorInput() : null;
      SQLExecutionContext context = new SQLExecutionContext(handler, editor, input,
                                                            editor.getDatabase());

      executeSQLCommands(context, new String[] {sql});
   }

   /**
    * Executes a sql command against the given database. If no editor is given the active editor
    * is used; without an active editor the title of the active DataGrid is used as table name.
    *
    * @param editor
    * @param database
    * @param sql
    */
   public void executeSQLInGrid(ISQLSource editor, IDatabase database, String sql) {

      // Without an explicit source, the active editor of the active window is used.
      if (editor == null) {
         editor = (ISQLSource) PlatformUI.getWorkbench().getActiveWorkbenchWindow()
                                         .getActivePage().getActiveEditor();
      }

      String tableName = null;

      // If still no editor then assume they are on the Data Grid.
      if (editor == null) {
         // With no editor at all, the active grid's model title becomes the table name. It is
         // later passed to OpenEditorOp, because a null editor selects that branch.
         IWorkbenchPart part = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
                                         .getActivePart();

         if (part instanceof DataGrid) {
            DataGrid grid = (DataGrid) part;
            tableName = grid.getModel() != null ? grid.getModel().getTitle() : null;
         }
      }
      // The grid is always forced to show on this path.
      GridExecutionHandler handler = new GridExecutionHandler(tableName, true);

      IEditorInput input = editor != null ? editor.getEditorInput() : null;
      SQLExecutionContext context = new SQLExecutionContext(handler, editor, input,
                                                            database);

      executeSQLCommands(context, new String[] {sql});
   }

   public void registerWindow(IWorkbenchWindow window) {
      // Called for its side effect: looking up the window info registers the window in the model.
      model.getWindowInfo(window);
   }

   public void showTableData(ISQLSource editor, IEditorInput input, String sql, IDatabase database) {

      ShowTableDataHandler handler = new ShowTableDataHandler();

      SQLExecutionContext context = new SQLExecutionContext(handler, editor, input, database);
      // Marks the context as coming from an open action.
      context.setFromOpenAction(true);

      // The sql argument is used as a table name and expanded into the default query.
      executeSQLCommands(context,
                         new String[] {ControllerSupport.createDefaultSQL(sql)});
   }

   public void openEditorOtherWindow(String sql, IDatabase database) {
      try {
         // Opens a new workbench window with the SQL editor perspective. Any failure while opening
         // the window or the editor is logged, not thrown.
         IWorkbenchWindow window = PlatformUI
            .getWorkbench()
            .openWorkbenchWindow(
                                 "com.altevio.psql.utlitites.sqleditor.dm.SQLEditorPerspective",
                                 null);

         openEditor(window, sql, database);
      } catch (Exception e) {
         ControllerSupport.logError(e);
      }
   }

   public void openEditor(IWorkbenchWindow window, String tableName, IDatabase database) {

      GridExecutionHandler handler = new GridExecutionHandler(tableName, true);

      // The context carries the window and its active page but no editor or input. On completion
      // the grid handler therefore takes the OpenEditorOp branch with this table name.
      SQLExecutionContext context = new SQLExecutionContext(window,
                                                            (window != null ? window.getActivePage()
                                                               : null), handler, null, null, database);
      context.setFromOpenAction(true);

      executeSQLCommands(context,
                         new String[] {ControllerSupport.createDefaultSQL(tableName)});
   }

   /*
    * This class implements the SQLTaskCountChangedListener. The sqlTaskCountChanged() method is
    * called when the number of running SQL tasks changes.
    */
   public void sqlTaskCountChanged(final IDatabase database, final int requestCount, final Object source) {

      PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
         public void run() {
            // The dataGrid is read-only while SQL tasks are running.
            model.setDataGridReadonly(database, requestCount > 0, source);
         }
      });
   }

   @Override
   public void partOpened(IWorkbenchPart part) {

      // When the editor info already exists, the database is restored at once. Otherwise the
      // lookup is repeated on a later turn of the UI event loop and setEditorDatabase receives
      // whatever info exists then, possibly null.
      if (part instanceof ISQLSource) {
         final ISQLSource editor = (ISQLSource) part;

         ControllerModel.EditorInfo info = model.getEditorInfo((ISQLSource) part);

         if (info != null) {
            setEditorDatabase(editor, info);
         }
         else {
            Display.getCurrent().asyncExec(new Runnable() {
               public void run() {
                  setEditorDatabase(editor, model.getEditorInfo(editor));
               }
            });
         }
      }
      // A newly opened DataGrid gets the model of the active editor.
      else if (part instanceof DataGrid && !model.getShowGrid()) {
         // Only applies while the model's show-grid flag is false. The active editor is captured
         // now, and the grid is filled asynchronously before the flag is set, so later grid
         // openings skip this branch.
         final DataGrid dg = (DataGrid) part;
         final IEditorPart activeEd = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
                                                .getActivePage().getActiveEditor();

         Display.getCurrent().asyncExec(new Runnable() {
            public void run() {
               populateDataGrid(dg, activeEd);
               model.setShowGrid(true);
            }
         });
      }
   }

   @Override
   public void partActivated(final IWorkbenchPart part) {

      if (part instanceof ISQLSource) {

         // Same split as in partOpened: fill the grid now if the editor is known, otherwise try
         // again asynchronously.
         ControllerModel.EditorInfo info = model.getEditorInfo((ISQLSource) part);

         if (info != null) {
            populateDataGrid(null, (IEditorPart) part);
         }
         else {
            Display.getCurrent().asyncExec(new Runnable() {
               public void run() {
                  populateDataGrid(null, (IEditorPart) part);
               }
            });
         }
      }
      else if (part instanceof IEditorPart) {
         // Any other editor leaves gridModel null in populateDataGrid, so the grid is emptied when
         // it is activated.
         populateDataGrid(null, (IEditorPart) part);
      }
   }

   @Override
   public void partClosed(IWorkbenchPart part) {
      // Drops references to closed views so the model does not return disposed parts.
      if (part instanceof DataGrid) {
         model.dataGridClosed(part);
      }
      else if (part instanceof TextOutput) {
         model.setTextOutputView(part.getSite().getWorkbenchWindow(), null);
      }
      else if (part instanceof ISQLSource) {
         ISQLSource editor = (ISQLSource) part;

         model.removeEditorInfo(editor);

         // The grid is emptied only when no other SQL editor on the page still holds grid data.
         DataGrid grid = model.getDataGrid(editor.getSite().getWorkbenchWindow(), false);

         if (grid != null && isLastEditor((IEditorPart) part)) {
            grid.setModel(null);
         }
      }
   }

   /**
    * Fills in the database only for an editor that has grid data but no database, so an existing
    * database is never overwritten.
    */
   private void setEditorDatabase(ISQLSource editor, ControllerModel.EditorInfo info) {
      if (info != null && editor.hasGridData() && editor.getDatabase() == null) {
         editor.setDatabase(info.getDatabase());
      }
   }

   /**
    * Returns true when there is no page or no active editor. Otherwise it scans the page's editor
    * references; getEditor(false) does not restore editors, so unrestored ones are null, fail the
    * instanceof test and are skipped.
    */
   private boolean isLastEditor(IEditorPart part) {
      IWorkbenchPage page = part.getEditorSite().getPage();
      if (page == null || page.getActiveEditor() == null) {
         return true;
      }

      IEditorReference[] editors = page.getEditorReferences();

      for (IEditorReference edRef : editors) {
         IEditorPart editor = edRef.getEditor(false);

         if (editor != part && editor instanceof ISQLSource) {
            ISQLSource sqlEditor = (ISQLSource) editor;

            if (sqlEditor.hasGridData()) {
               return false;
            }

         }
      }
      return true;
   }

   @Override
   public void windowClosed(IWorkbenchWindow window) {
      // Removes the window's record together with its views.
      model.removeWindow(window);
   }

   /**
    * Shows the grid model stored for an editor, or null when the part is not an SQL source, has no
    * grid data or has no info. Without a given grid, the window's grid is used only if the model
    * reports it as showing.
    */
   private void populateDataGrid(DataGrid grid, IEditorPart part) {
      IDataGridModel gridModel = null;

      // if there is no active editor then we don't want to have any model
      // showing in the grid, so passing a null model is what we want.
      // If there is editor and it contains a model show the same model for
      // this editor
      if (part != null && part instanceof ISQLSource) {
         ISQLSource editor = (ISQLSource) part;

         ControllerModel.EditorInfo info = model.getEditorInfo(editor);

         if (!editor.hasGridData() || info == null) {
            gridModel = null;
         }
         else {
            gridModel = info.getGridModel();
         }
      }

      if (grid == null && model.isDataGridShowing(part.getSite().getWorkbenchWindow())) {
         grid = model.getDataGrid(part.getSite().getWorkbenchWindow());
      }

      if (grid != null) {
         grid.setModel(gridModel);

         if (gridModel != null) {
            // An editable table model is made read-only while any SQL task is running in its
            // database, matching what sqlTaskCountChanged enforces.
            ResultSetTableModel tblModel = (ResultSetTableModel) gridModel;
            IDatabase database = tblModel.getModel().getDatabase();

            if (!tblModel.isReadOnly())
               grid.setReadonly(PCCJobExecutor.INSTANCE.isSQLTaskRunningInDatabase(database));
         }

         /* If retrieving data in the background state that in the data grid */
         if (part instanceof BusyIndicatableEditor) {
            // While the editor is still fetching in the background, the grid shows a fetching
            // message over the model just set.
            BusyIndicatableEditor bgEditor = (BusyIndicatableEditor) part;

            if (bgEditor.isBackgroundTaskRunning()) {
               grid.showFetchingDataMsg();
            }
         }
      }
   }

   private void executeSQLCommands(SQLExecutionContext context, String[] sql) {
      // Registers the active window before the job is created.
      model.getWindowInfo(PlatformUI.getWorkbench().getActiveWorkbenchWindow());

      // Set the editor in a state to inform the user that data is retrieved in background
      if (context.getEditor() != null) {
         ((BusyIndicatableEditor) context.getEditor()).setBackgroundTaskRunning(true);
      }

      // will contain the sql commands that will be executed against the database
      SQLExecuter executer = new SQLExecuter(context, sql);

      // The handler in the context receives the executer's events, which drive all UI updates
      // after the job.
      executer.addExecutionListener(context.getExecutionListener());

      String jobDesc = getJobDescription(context, executer);
      PCCJobExecutor.JobContext jobContext = new PCCJobExecutor.JobContext(context.getDatabase(), null, false,
                                                                           false, jobDesc);

      // Submitted asynchronously, so the code below runs while the commands may still be
      // executing.
      PCCJobExecutor.INSTANCE.executeSQLJob(executer, jobContext);

      // For the grid and show-data handlers, which return true here, the window's grid shows a
      // fetching message right away, but only if the context has a window.
      if (context.getExecutionListener().requiresDataGrid()) {
         if (context.getWindow() != null) {
            showDataGridFetching(context.getWindow());
         }
      }
   }

   /**
    * Names the job after the editor input when there is one, otherwise after the SQL text itself.
    */
   private String getJobDescription(SQLExecutionContext context, SQLExecuter executer) {
      String jobDesc = null;

      if (context.getInput() != null) {
         jobDesc = JobDescUtil.getExecutingSQLDesc(context.getInput().getName());
      }
      else {
         jobDesc = JobDescUtil.getExecutingSQLCommandsDesc(executer.getSQLCommandsAsString());
      }

      return jobDesc;
   }

   private void showDataGridFetching(IWorkbenchWindow wrkWindow) {
      // Does nothing when the window has no grid.
      DataGrid grid = model.getDataGrid(wrkWindow);

      if (grid != null) {
         grid.showFetchingDataMsg();
      }
   }

   /**
    * Branch order on completion: an exception gives an error notice; a null editor opens a new
    * editor for tableName; a statement with a result set updates the grid; anything else, such as
    * an update with no rows returned, goes to the text view.
    */
   class GridExecutionHandler extends SQLExecutionAdapter {

      private String tableName;
      private boolean showGrid;

      GridExecutionHandler(String tableName, boolean showGrid) {
         this.tableName = tableName;
         this.showGrid = showGrid;
      }

      @Override
      public boolean requiresDataGrid() {
         return true;
      }

      @Override
      public synchronized void sqlCommandExecutionFinished(ExecutionFinishedEvent event) {
         final SQLExecutionContext executionContext = event.getSource().getExecutionContext();
         Runnable op = null;

         if (event.getException() != null) {
            op = new AsyncUIOps.ErrorNotifier(event.getException());
         }
         else if (executionContext.getEditor() == null) {
            op = new AsyncUIOps.OpenEditorOp(model, event, tableName);
         }
         else if (ControllerSupport.getResultSet(event.getStatement()) != null) {
            op = new AsyncUIOps.UpdateGridViewOp(model, event, executionContext.getEditor(), showGrid);
         }
         else {
            op = new AsyncUIOps.UpdateTextViewOp(executionContext, null, model,
                                                 event.getDatabase(), event.getStatement(),
                                                 event.getSQLCommand(), null, true);
         }

         // The chosen operation runs later on the UI thread, while the busy flag below is cleared
         // at once on the calling thread.
         PlatformUI.getWorkbench().getDisplay().asyncExec(op);

         if (executionContext.getEditor() instanceof BusyIndicatableEditor) {
            ((BusyIndicatableEditor) executionContext.getEditor()).setBackgroundTaskRunning(false);
         }
      }

      @Override
      public synchronized void sqlCommandsExecutionErrored(ExecutionFinishedEvent event) {
         // Runs the text-view update directly on the calling thread instead of posting it.
         SQLExecutionContext executionContext = event.getSource().getExecutionContext();

         if (event.getException() != null) {

            AsyncUIOps.UpdateTextViewOp updateTextViewOp = new AsyncUIOps.UpdateTextViewOp(executionContext, null,
                                                                     model,
                                                                     event.getDatabase(), event.getStatement(),
                                                                     event.getSQLCommand(),
                                                                     event.getException(),
                                                                     true);
            updateTextViewOp.run();
         }
      }
   }

   /**
    * Shows table data for the context's input, or reports the exception, and clears the editor's
    * busy flag.
    */
   class ShowTableDataHandler extends SQLExecutionAdapter {

      @Override
      public boolean requiresDataGrid() {
         return true;
      }

      @Override
      public void sqlCommandExecutionFinished(ExecutionFinishedEvent event) {
         Runnable op = null;
         SQLExecutionContext executionContext = event.getSource().getExecutionContext();

         if (event.getException() != null) {
            op = new AsyncUIOps.ErrorNotifier(event.getException());
         }
         else {
            op = new AsyncUIOps.ShowDataOp(model, event, executionContext.getInput());
         }

         PlatformUI.getWorkbench().getDisplay().asyncExec(op);

         // Cleared after each finished command, not once per batch.
         ISQLSource editor = event.getSource().getExecutionContext().getEditor();
         if (editor instanceof BusyIndicatableEditor) {
            ((BusyIndicatableEditor) editor).setBackgroundTaskRunning(false);
         }
      }
   }

   /**
    * Writes each command's outcome to the text output and clears the editor's busy state only when
    * the whole batch has completed.
    */
   public class TextExecutionHandler extends SQLExecutionAdapter {

      private ISQLSource editor;

      TextExecutionHandler(ISQLSource editor) {
         this.editor = editor;
      }

      @Override
      public synchronized void sqlCommandExecutionFinished(ExecutionFinishedEvent event) {
         final SQLExecutionContext executionContext = event.getSource().getExecutionContext();
         Runnable op = null;

         // On failure it only posts an error notice and returns without waiting.
         if (event.getException() != null) {
            op = new AsyncUIOps.ErrorNotifier(event.getException());
            PlatformUI.getWorkbench().getDisplay().asyncExec(op);
            return;
         }

         // Wait until the text view has been updated on the UI thread.
         Object lock = new Object();
         // The lock's monitor is held from before asyncExec until wait() releases it, so a notify
         // issued by the UI operation while synchronized on the lock cannot arrive before the wait
         // begins. Commands therefore report to the text view one after another.
         synchronized (lock) {
            op = new AsyncUIOps.UpdateTextViewOp(executionContext, lock, model,
                                                 event.getDatabase(), event.getStatement(), event.getSQLCommand());
            PlatformUI.getWorkbench().getDisplay().asyncExec(op);
            try {
               lock.wait();
            } catch (InterruptedException e) {
               // Restores the interrupt flag so the executing thread can still see the
               // interruption.
               Thread.currentThread().interrupt();
            }
         }
      }

      @Override
      public void sqlCommandsExecutionErrored(ExecutionFinishedEvent event) {
         final SQLExecuter executer = event.getSource();

         if (event.getException() != null) {
            // Reports the exception in the text view, running directly on the calling thread.
            new AsyncUIOps.UpdateTextViewOp(executer.getExecutionContext(), null, model,
                                            event.getDatabase(), event.getStatement(), event.getSQLCommand(),
                                            event.getException()).run();
         }
      }

      @Override
      public void sqlCommandsExecutionCompleted(ExecutionEvent event) {
         // Uses the editor given at construction, not the event's context.
         if (editor instanceof BusyIndicatableEditor) {
            ((BusyIndicatableEditor) editor).setBackgroundTaskRunning(false);
         }
      }
   }
}
