/*
 * Runs the new-table wizard: it shows a database-context page when needed and then a table-name
 * page, and on finish it creates the table and opens it in the table editor. The pages and
 * FinishTask share one CreateTableWizardModel, which holds the chosen database and the trimmed
 * table name. finish runs FinishTask either as a background SQL job with a bounded wait or
 * directly on the calling thread. The created table is kept in m_table for getTable.
 */
package com.altevio.psql.utilities.dbeditors.tableeditor.wizards;

import com.altevio.psql.utilities.core.IDatabase;
import com.altevio.psql.utilities.core.IServerDatabase;
import com.altevio.psql.utilities.core.ITable;
import com.altevio.psql.utilities.dbeditors.DBEditorsPlugin;
import com.altevio.psql.utilities.dbeditors.Messages;
import com.altevio.psql.utilities.dbeditors.tableeditor.TableEditor;
import com.altevio.psql.utilities.dbeditors.tableeditor.TableEditorModel;
import com.altevio.psql.utilities.ui.wizards.DatabaseContextPage;
import com.altevio.ui.util.JobDescUtil;
import com.altevio.ui.util.PCCJobExecutor;
import com.altevio.ui.wizard.SequentialPageController;
import com.altevio.ui.wizard.WizardExt;
import com.altevio.ui.wizard.WizardPageExt;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class CreateTableWizard extends WizardExt implements INewWizard {
    /*
     * Table created by the wizard
     */
	private ITable m_table;
	/**
	 * When this is true and the model's database is connected, addPages skips the context page.
	 */
	private boolean useContext;
	/**
	 * This value is also passed to the create page, which makes the same job-or-inline choice when
	 * it loads existing names.
	 */
	private boolean runAsync;
	
	public CreateTableWizard() {
		// With a null database the context page is displayed so that a
		// database context can be set.
		this(null, false);
	}
	
	/**
	 * @param database
     * @param dbContextSet - true if the database contetx was already set when the wizard is invoked
	 */
	public CreateTableWizard(IServerDatabase database, boolean dbContextSet) {
	    // Defaults to asynchronous finishing, so the no-argument constructor also runs finish as a
	    // background job.
	    this(database, dbContextSet, true);
	}
	
    /**
     * @param database
     * @param dbContextSet - true if the database contetx was already set when the wizard is invoked
     * @param runAsync     - if true, caller expects the wizard to execute its finish
     *                       method asynchronously
     */
	public CreateTableWizard(IServerDatabase database, boolean dbContextSet, boolean runAsync) {
		super(Messages.NEW_TABLE_WIZARD_WINDOW_TITLE.get());
		this.runAsync = runAsync;
		useContext = dbContextSet;
		CreateTableWizardModel model = new CreateTableWizardModel();
		model.setDatabase(database);
		
		ImageDescriptor imageDescriptor = DBEditorsPlugin.getWizImageDescriptor("table_element.gif");
		setDefaultPageImageDescriptor(imageDescriptor);
		setModel(model);
		setHelpContextId("com.altevio.psql.utilities.ui.newTableWizard");
	}

	public void finish() throws Exception {
        // The wait cursor is shown on the active shell, and the finally block resets the shell
        // cursor and disposes this one. This needs the UI thread, where Display.getCurrent() is
        // non-null.
        Cursor waitCursor = new Cursor(null, SWT.CURSOR_WAIT);
        Display.getCurrent().getActiveShell().setCursor(waitCursor);
        try {
    		CreateTableWizardModel model = (CreateTableWizardModel)getModel();
    		FinishTask finishTask = new FinishTask();
    		if (runAsync) {
        		String taskDesc = JobDescUtil.getWizardFinishDesc(this.getWindowTitle());
        		PCCJobExecutor.JobContext jobContext = new PCCJobExecutor.JobContext(model.getDatabase(), this, true, false, taskDesc);
        		PCCJobExecutor.INSTANCE.executeSQLJob(finishTask, jobContext);
        		// Waits on the task's monitor for at most 4000 ms, and an interrupt just ends the
        		// wait early. If the task has not set its flag by then, the async completion
        		// dialog is shown instead of blocking any longer.
        		synchronized(finishTask) {
        		    try {
        		        if (!finishTask.hasCompleted()) {
        		            finishTask.wait(4000);
        		        }
        		    } catch (InterruptedException ie) { 
        		        // ignore
        		    }
        		}
        		if (!finishTask.hasCompleted()) {
        		    showAsyncCompletionDialog();
        		}
    		} else {
    		    try {
                    // Runs inline with a null monitor, which FinishTask never uses; any exception
                    // thrown here is dropped.
                    finishTask.run(null);
    		    } catch (Exception e) {
    		        // ignore
    		    }
    		}

        } finally {
            Display.getCurrent().getActiveShell().setCursor(null);
            waitCursor.dispose();
        }
	}
	
	/**
	 * A one-shot task that creates the table and queues the opening of its editor. completed
	 * becomes true in finally, so hasCompleted reports true after a failure as well as after
	 * success.
	 */
	class FinishTask implements IRunnableWithProgress {
	    
        private AtomicBoolean completed = new AtomicBoolean();
        
        public FinishTask() {}
        
        @Override
        public void run(IProgressMonitor monitor) {
            CreateTableWizardModel model = (CreateTableWizardModel)getModel();
            IDatabase database = model.getDatabase();
            String tableName = model.getTableName();
            try {
                // The table name comes from the model as set by the create page's applyPage, and a
                // creation failure arrives as a CoreException that is shown in an error dialog.
                m_table = database.createTable(tableName);
                final TableEditorModel taskInput = new TableEditorModel(m_table.getTableModel());
                taskInput.setIsNewTable(true);
                taskInput.setDatabase(database);
                // Opening the editor is posted to the UI thread because run may execute on a job
                // thread. Since it is only queued, the editor may open after run has returned and
                // completed is set.
                PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            DBEditorsPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().
                                                    getActivePage().openEditor(taskInput, TableEditor.EDITOR_ID);
                        } catch (PartInitException e) {
    	              			// display an error dialog to the user since we can't edit the table.
    	              			DBEditorsPlugin.getDefault().showDialogAndLog(e);
    	              			return;
                        }
                            
                    }
                });
            } catch (CoreException e1) {
    	              			// display an error dialog to the user since the table could not be created.
    	              			DBEditorsPlugin.getDefault().showDialogAndLog(e1);
    	              			return;
            } finally {
                completed.set(true);
            }
        }
        
        boolean hasCompleted() {
            return completed.get();
        }
	}
	
	/**
	 * Null until FinishTask has created the table, and it stays null if creation failed.
	 */
	public ITable getTable() {
		return m_table;
	}
	
	/**
	 * Adds the wizard's pages
	 */
	@Override
	public void addPages() {
		List<WizardPageExt> pages = new ArrayList<WizardPageExt>();
		CreateTableWizardModel model = (CreateTableWizardModel)getModel();
		IDatabase database = model.getDatabase();
		// add the database context page unless a connected database
		// context was already set
		if (!useContext || database == null || !database.isConnected()) {
			pages.add(new DatabaseContextPage("DatabaseContextPage", 
											  Messages.NEW_TABLE_WIZARD_CREATE_PG_TYPE.get(),
											  false,
											  (IServerDatabase)database));	
		}
		pages.add(new CreateTableWizardPage("CreatePage", runAsync));
		
    	// Pages are registered with both the wizard and the controller in the same order: the
    	// context page, if any, first, then the create page.
    	SequentialPageController controller = new SequentialPageController();
    	for (WizardPageExt page : pages) {
    		addPage(page);
    		controller.addPage(page);
    	}

    	setController(controller);
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {
		// nothing required
	}
	
}
