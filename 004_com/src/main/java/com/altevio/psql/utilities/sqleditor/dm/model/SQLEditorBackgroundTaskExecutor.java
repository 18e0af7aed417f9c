package com.altevio.psql.utilities.sqleditor.dm.model;

import com.altevio.psql.utilities.core.v9.ServerDatabase;
import com.altevio.psql.utilities.sqleditor.BusyIndicatableEditor;
import com.altevio.psql.utilities.sqleditor.SqlEditorPlugin;
import com.altevio.psql.utilities.sqleditor.dm.ISQLSource;
import com.altevio.psql.utilities.sqleditor.dm.SQLExecutionContext;
import com.altevio.psql.utilities.sqleditor.dm.controller.AsyncUIOps;
import com.altevio.ui.util.JobDescUtil;
import com.altevio.ui.util.PCCJobExecutor;
import com.altevio.ui.views.datagrid.DataGrid;
import com.altevio.ui.views.datagrid.DataGridState;
import com.altevio.ui.views.datagrid.IDataGridModel;

import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;

/**
 * Singleton that runs text-view and grid population as jobs through PCCJobExecutor, and posts UI
 * updates back to the Display captured by the caller.
 */
public class SQLEditorBackgroundTaskExecutor {
        
    public static final SQLEditorBackgroundTaskExecutor INSTANCE = 
        new SQLEditorBackgroundTaskExecutor();
            
    private SQLEditorBackgroundTaskExecutor() {
    }
    
    /**
     * This method will execute the text view population in a background thread.
     */
    public void populateTextView(AsyncUIOps.UpdateTextViewOp op, Object cond) {
        String taskDescription = JobDescUtil.getFetchingTextRowsDesc(
                                                op.getSQLContext().getEditor().getTitle());
        PCCJobExecutor.INSTANCE.executeSQLJob( op.getSQLContext().getDatabase(), 
                                               new PopulateTextView( op, cond), 
                                               taskDescription );
    }

    /**
     * This method will execute the data grid population, in a background
     * thread when <code>runAsync</code> is set.
     */
    public void loadGridData( SQLExecutionContext ctx, 
                              ResultSetContentProvider contentProvider, 
                              boolean runAsync) {
        
        // The fetching message and flag are set before the task starts; the task's finally block
        // clears the flag.
        DataGrid dataGrid = DataGrid.getPageInstance(ctx.getWindow());
        dataGrid.showFetchingDataMsg();
        contentProvider.setFetchingData(true);        

        BusyIndicatableEditor sqlEditor = (BusyIndicatableEditor)ctx.getEditor();
        // Falls back to the active editor of the grid's window when the context carries none.
        if(sqlEditor == null) 
            sqlEditor = (BusyIndicatableEditor)dataGrid.getWorkbenchWindow().getActivePage().getActiveEditor();
        
        // Marks the editor busy; LoadCacheAndComputeCount clears this in its finally block.
        if(sqlEditor != null) sqlEditor.setBackgroundTaskRunning(true);
        
        // Must be called on the UI thread: Display.getCurrent() is null on any other thread, and
        // the task posts its grid updates through this display.
        IRunnableWithProgress task = new LoadCacheAndComputeCount( sqlEditor, 
                                                                   contentProvider, 
                                                                   dataGrid, 
                                                                   Display.getCurrent() );
        
        if (runAsync) {
            // The editor must also implement ISQLSource, since its title names the job.
            String taskDescription = JobDescUtil.getFetchingGridRowsDesc(
                                                    ((ISQLSource)sqlEditor).getTitle());
            
            PCCJobExecutor.INSTANCE.executeSQLJob( ctx.getDatabase(), 
                                                   task, 
                                                   taskDescription );
        } else {
            try {
                // Runs on the calling thread with a null monitor. The task catches its own
                // exceptions, so this catch only covers failures outside that handler.
                task.run(null);
            }catch( Exception e ) {
                // ignore
            }
        }
        
    }
    
    /**
     * This method will execute the data grid population in a background thread.
     */
    public void reloadCache(SQLExecutionContext ctx, 
                            ResultSetContentProvider contentProvider, 
                            int rowToFetch) {                
        
        DataGrid dataGrid = DataGrid.getPageInstance(ctx.getWindow());

        // Same editor fallback as in loadGridData.
        BusyIndicatableEditor sqlEditor = (BusyIndicatableEditor)ctx.getEditor();
        if(sqlEditor == null) 
            sqlEditor = (BusyIndicatableEditor)dataGrid.getWorkbenchWindow().getActivePage().getActiveEditor();
    
        LoadCacheAtRow task = new LoadCacheAtRow( sqlEditor, 
                                                  contentProvider, 
                                                  dataGrid, 
                                                  rowToFetch, 
                                                  Display.getCurrent() );
        
        String taskDescription = JobDescUtil.getFetchingGridRowsDesc(((ISQLSource)sqlEditor).getTitle());
        
        PCCJobExecutor.JobContext jobContext = new PCCJobExecutor.JobContext( ctx.getDatabase(), 
                                                dataGrid,
                                                true,
                                                false,
                                                taskDescription);
            
        PCCJobExecutor.INSTANCE.executeSQLJob( task, jobContext );
        
        // Blocks the caller for at most 500 ms. A fetch that is already complete here skips the
        // fetching message and the busy state.
        synchronized (task) {
            try {
                if(!task.hasCompleted()) task.wait(500);
            } catch (InterruptedException e) {
                // ignore
            }
        }
        
        // When the task has finished, its finally block clears the fetching flag and
        // the busy state, so nothing more is set.
        synchronized (task) {
            if (task.hasCompleted())
                return;
            else 
                // More than 0.5 secs has passed so show feedback that we are
                // fetching the data.
                if(dataGrid != null) dataGrid.showFetchingDataMsg();
            
            contentProvider.setFetchingData(true);        
            
            if(sqlEditor != null) sqlEditor.setBackgroundTaskRunning(true);
        }
    }

    //*************************************************************************
    // INNER CLASSES                                                          *
    //*************************************************************************
    
    /**
     * This class is designed to append the text in sql results view
     * in a background thread.
     */
    class PopulateTextView implements IRunnableWithProgress {
        
        private AsyncUIOps.UpdateTextViewOp op;
        private Object cond;
        
        PopulateTextView(AsyncUIOps.UpdateTextViewOp op, Object cond) {
            this.op = op;
            this.cond = cond;
        }
        
        /**
         * The class-wide lock serializes printResults across all instances and both run paths.
         * cond is notified only after printing, so a thread waiting on the same object resumes
         * once this output is written.
         */
        public void run(IProgressMonitor monitor) {
            // only allow one output at a time to keep from mixing script outputs
            synchronized (PopulateTextView.class) {
                op.printResults();
            } 
            if(cond != null) {
                synchronized(cond) {
                    cond.notify();         
                }
            }
        }
    }


    /**
     * This class is designed to population the resultset grid in a background thread.
     */
     class LoadCacheAndComputeCount implements IRunnableWithProgress {
        
        private BusyIndicatableEditor editor;
        private ResultSetContentProvider provider;
        private DataGrid dataGrid;
        private Display display;
        
        LoadCacheAndComputeCount(BusyIndicatableEditor editor,
                                 ResultSetContentProvider provider, 
                                 DataGrid dataGrid, 
                                 Display display) {
            this.editor = editor;
            this.provider = provider;
            this.dataGrid = dataGrid;
            this.display = display;
        }
        
        /**
         * Loads the first rows and fixes the row set count on the worker thread. All widget work
         * is posted to the UI thread through display.asyncExec.
         */
        public void run(IProgressMonitor monitor) {
            int rowsetCount = 0;
            try {
                provider.loadInitialData();
                
                /* Get the row set count from provider */
                rowsetCount = provider.getRowSetCount();
                
                /* Get rid of negative value, e.g. invalidate the row set count.
                 * The data grid handles the case of 0 rows set with the column header.
                 */
                if (rowsetCount < 0)
                    rowsetCount = 1;
                
                /* Tell the provider how many rows are initially in the datagrid 
                 * table (equivalent to result set length) */
                provider.setRowsetCount(rowsetCount);

                //Update the grid
                display.asyncExec(new UpdateGrid(editor, provider, dataGrid, rowsetCount));
            } catch (Exception e) {
                // The error dialog is suppressed while the database is disconnecting, but the grid
                // still switches to the no-data message. The model's database must be a
                // ServerDatabase.
                if( !((ServerDatabase)provider.getModel().getDatabase()).isDisconnecting())                    
                    SqlEditorPlugin.getDefault().showDialogAndLog(e);
                display.asyncExec(new Runnable() {
                    public void run() {
                        dataGrid.showNoDataMsg();
                    }
                });                
                // The finally block still runs after this return, so the fetching flag and busy
                // state are always cleared.
                return;

            }finally {                
                provider.setFetchingData(false);      
                editor.setBackgroundTaskRunning(false);
            }
        }    
    }

    /**
     * This class is designed to population the resultset grid in a background thread.
     */
     class LoadCacheAtRow implements IRunnableWithProgress {
        
        private BusyIndicatableEditor editor;
        private ResultSetContentProvider provider;
        private DataGrid dataGrid;
        private int row;
        private Display display;
        /**
         * Atomic, so the thread waiting in reloadCache sees the completion set by the job thread.
         */
        private AtomicBoolean completed = new AtomicBoolean();

        LoadCacheAtRow(BusyIndicatableEditor editor,
                       ResultSetContentProvider provider, 
                       DataGrid dataGrid, 
                       int row, 
                       Display display) {
            this.editor = editor;
            this.provider = provider;
            this.dataGrid = dataGrid;
            this.row = row;
            this.display = display;
        }
        
        /**
         * Loads the block containing row, then refreshes the grid on the UI thread. A SQLException
         * is reported and no refresh is posted.
         */
        public void run(IProgressMonitor monitor) {
            try {
                /* Load one row set */
                provider.getModel().getRow(row);                    
                
                /* Update the grid */
              
                display.asyncExec(
                    new UpdateGridForRow(editor,                                     
                                         provider, 
                                         dataGrid));
            } catch (SQLException e) {
                SqlEditorPlugin.getDefault().showDialogAndLog(e);                
                return;

            }finally {
                // Set under this task's lock before clearing, so reloadCache either sees completion
                // or sets the fetching flag and busy state before they are cleared here.
                synchronized (this) {
                    completed.set(true);
                }
                provider.setFetchingData(false);   
                editor.setBackgroundTaskRunning(false);   
            }
        } 
        
        public boolean hasCompleted() {
            return completed.get();
        }
    }

    /**
     * Runs on the UI thread. Results are dropped when a different editor is active, and nothing is
     * touched once the table is disposed.
     */
    class UpdateGrid implements Runnable {

        private ResultSetContentProvider provider;
        private DataGrid dataGrid;
        private int rowsetCount;
        BusyIndicatableEditor editor;

        UpdateGrid( BusyIndicatableEditor editor,
                    ResultSetContentProvider contentProvider , 
                    DataGrid datagrid,
                    int rowsetCount) {
            this.editor = editor;
            this.provider = contentProvider;
            this.rowsetCount = rowsetCount;
            this.dataGrid = datagrid;
        }

        public void run() {
            /* check to see if the editor that executed query is active if not 
             * drop results */
            IEditorPart activeEditor = dataGrid.getWorkbenchWindow().getActivePage().getActiveEditor();
            if (activeEditor == null || activeEditor == editor) {
                TableViewer viewer = provider.getTableViewer();
                if (viewer.getTable().isDisposed())
                    return;            
                // The row count shown and the viewer's item count both come from the count
                // computed in the background, which is at least 1.
                provider.showRowCount(0, rowsetCount);
                viewer.refresh();
                viewer.setItemCount(rowsetCount);
                if(dataGrid != null) dataGrid.showTable();
                
                // associate the saved grid state
                IDataGridModel model = dataGrid.getModel();
                if(model!=null) {
                    DataGridState savedState = model.getDataGridState();
                    if(savedState!=null)
                        dataGrid.setGridState(savedState);
                }
            }
        }
    }

     /**
      * Same active-editor and disposal checks as UpdateGrid. It refreshes only and leaves the item
      * count unchanged.
      */
     class UpdateGridForRow implements Runnable {

        private BusyIndicatableEditor editor;
         private ResultSetContentProvider provider;
        private DataGrid dataGrid;
        
        UpdateGridForRow( BusyIndicatableEditor editor, 
                           ResultSetContentProvider contentProvider , 
                           DataGrid datagrid ) {
            this.editor = editor;
            this.provider = contentProvider;
            this.dataGrid = datagrid;
        }

        public void run() {
            /* check to see if the editor that executed query is active if not 
             * drop results */
            IEditorPart activeEditor = dataGrid.getWorkbenchWindow().getActivePage().getActiveEditor();
            if (activeEditor == null || activeEditor == editor) {
                TableViewer viewer = provider.getTableViewer();
                if (viewer.getTable().isDisposed())
                    return;                             
                viewer.refresh();
                dataGrid.showTable();
            }
        }
    }
  
}
