/*
 * Runs a table export as a background SQL job and reports the result. init builds an
 * ImpExpWizardModel from the selected table, and addPages adds the single ExportPage that fills
 * the model. finish hands a FinishTask to PCCJobExecutor, then waits up to four seconds. If the
 * task finished in that time, a message box shows the exported count; otherwise an asynchronous
 * completion dialog is shown and a toast is arranged for when the job ends. FinishTask shares its
 * completed and showToast flags and its count with the UI thread.
 */
package com.altevio.psql.utilities.ui.wizards.exportdata;

import com.altevio.psql.utilities.core.ITable;
import com.altevio.psql.utilities.ui.DBNavigatorPlugin;
import com.altevio.psql.utilities.ui.Messages;
import com.altevio.psql.utilities.ui.wizards.ImpExpWizardModel;
import com.altevio.psql.utilities.ui.wizards.ImportExportHelper;
import com.altevio.ui.util.PCCJobExecutor;
import com.altevio.ui.util.ToastNotification;
import com.altevio.ui.wizard.SequentialPageController;
import com.altevio.ui.wizard.WizardExt;
import com.altevio.ui.wizard.WizardPageExt;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class ExportWizard extends WizardExt implements INewWizard {

    public ExportWizard() 
    {
        super(Messages.EXP_WIZARD_TITLE.get());
        setDefaultPageImageDescriptor(DBNavigatorPlugin.getImageDescriptor("wizban/new_db.gif")); //$NON-NLS-1$
        TrayDialog.setDialogHelpAvailable(true);
        setHelpContextId("com.altevio.psql.utilities.ui.exportData"); //$NON-NLS-1$
    }
	
	public void finish() throws Exception {
		ImpExpWizardModel model = (ImpExpWizardModel) getModel();
		final String jobName = getWindowTitle();
		final String jobDesc = Messages.EXP_WIZARD_JOB_DESC.get(new String[]{model.getTable().getFullName()});
        final FinishTask runnable = new FinishTask(jobDesc);
        final PCCJobExecutor.JobContext jobctx = new PCCJobExecutor.JobContext(model.getDatabase(),
            this, true, false, jobName, jobDesc, true, 1);
        PCCJobExecutor.INSTANCE.executeSQLJob(runnable, jobctx);
        
        // wait must be called while holding the runnable's monitor. hasCompleted is checked first,
        // so a job that has already finished causes no delay.
        synchronized(runnable) {
	    	try {
	            if (!runnable.hasCompleted()) {
	            	// Returns after at most 4000 ms, or earlier if the runnable is notified; an
	            	// interruption simply ends the wait.
	            	runnable.wait(4000);
	            }
	        } catch (InterruptedException e) {
	        	/* Continue without waiting further */
	        }
        }
        
        if (runnable.hasCompleted()) {
        	// count is still -1 when run returned early for an empty file name or the export
        	// threw, and in that case no message box is shown.
        	if (runnable.count != -1) {
    	        removeWaitCursor();
    	        MessageBox mb = new MessageBox(getShell(), SWT.OK);
                mb.setMessage(getSuccessMsg(runnable.count));
                mb.setText(Messages.EXP_WIZARD_TITLE.get());
                mb.open();
        	}
        }
        else {
        	/* Job still running in the background */
        	showAsyncCompletionDialog();
        	/* Job completion toast notification */
        	runnable.showToastOnCompletion();
        }
	}
	
    public void addPages() 
    {
        List pages = new ArrayList();
        pages.add(new ExportPage("ExportPage", //$NON-NLS-1$
            Messages.EXP_WIZARD_TITLE.get(), 
            null));

        SequentialPageController ctlr = new SequentialPageController();    
        for (int i = 0; i < pages.size(); i++) {
        	WizardPageExt ipage = (WizardPageExt) pages.get(i);
            addPage(ipage);
            ctlr.addPage(ipage);
        }
        setController(ctlr);
    }

	public void init(IWorkbench workbench, IStructuredSelection selection) {
		// The selection's first element must be an ITable; its database and that database's server
		// also fill the model.
		ITable table = (ITable)selection.getFirstElement();
		ImpExpWizardModel model = new ImpExpWizardModel();
		model.setMetadata(table);
		model.setTable(table);
		model.setDatabase(table.getDatabase());
		model.setServer(table.getDatabase().getServer());
		setModel(model);
	}
	
	class FinishTask implements IRunnableWithProgress {
		private AtomicBoolean completed = new AtomicBoolean();
		/**
		 * Handshake between run and showToastOnCompletion. Each of them sets the flag with
		 * getAndSet, and only the call that finds it already set shows the toast, so the toast
		 * appears once and only when finish fell back to the asynchronous path.
		 */
		private AtomicBoolean showToast = new AtomicBoolean();
    	/**
    	 * Holds the number returned by the export; it stays -1 when the export did not return.
    	 */
    	private int count = -1;
    	private String jobDesc;

    	FinishTask(String jobDesc)
    	{
    		this.jobDesc = jobDesc;
    	}
    	
		public void run(IProgressMonitor monitor)  
		{
			final ImpExpWizardModel model = (ImpExpWizardModel) getModel();
			try 
			{
				// User did not enter a file so return
				String exportFile = model.getFile();
				if (exportFile == null || exportFile.length() == 0)
				{
					return;
				}
	
				count = ImportExportHelper.exportSQLColumnsDelimitedText(
						model.getDatabase(), model.getSqlExportStr(),
						exportFile, model.getDelim(),
						model.isFirstRowHeader(), model.getEncoding(),
						monitor, jobDesc);
	            monitor.worked(1);
	            
	            // If the job was cancelled, the flag is left untouched, so a later
	            // showToastOnCompletion finds it unset and no toast appears.
	            if (!monitor.isCanceled() && showToast.getAndSet(true))
	        		ToastNotification.showToast(getSuccessMsg(count)); 
			} catch (Exception e) {
				DBNavigatorPlugin.getDefault().showDialogAndLog(e);
			} finally {
				// Set in finally so that finish sees completion on every path, including failures
				// and the early return.
				completed.set(true);
			}
		}
		boolean hasCompleted() {
			return completed.get();
		}
		void showToastOnCompletion() {
			// Whichever of run and this call comes second shows the toast.
			if (showToast.getAndSet(true))
				ToastNotification.showToast(getSuccessMsg(count));
		}
	}
    
    private String getSuccessMsg(int count) { 
        ImpExpWizardModel model = (ImpExpWizardModel) getModel();
        return Messages.EXP_WIZARD_COMPLETE_MSG.get(new Object[]{count, model.getTable().getName()});
    }
}
