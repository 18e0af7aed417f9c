package com.altevio.psql.utilities.ui.wizards.importdata;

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

import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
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

public class ImportWizard
	extends		WizardExt 
	implements	INewWizard{

	/**
	 * Constructor
	 */
	public ImportWizard() {
		super(Messages.IMP_WIZARD_TITLE.get());
		
		setDefaultPageImageDescriptor(DBNavigatorPlugin.getImageDescriptor("wizban/new_db.gif")); 
		TrayDialog.setDialogHelpAvailable(true);
		setHelpContextId("com.altevio.psql.utilities.ui.importData");
	}
	
	/* (non-Javadoc)
	 * @see com.altevio.ui.wizard.WizardExt#finish()
	 */
	@Override
	public void finish() throws Exception{

		ImpExpWizardModel model = (ImpExpWizardModel) getModel();
		String jobTitle = getWindowTitle();
		String jobDescription =  Messages.IMP_WIZARD_JOB_DESC.get(new String[]{model.getFile()});

		FinishTask finishTask = new FinishTask(jobDescription);	
		PCCJobExecutor.JobContext context =
			new PCCJobExecutor.JobContext(
				model.getDatabase(),
				this,
				true,
				false,
				jobTitle,
				jobDescription,
				true,
				1
			);
				
		PCCJobExecutor.INSTANCE.executeSQLJob(finishTask, context);
			
		// Block until 4 seconds or job is done
		synchronized (finishTask) {
			try {
				if (!finishTask.hasCompleted()) {
					// Waits at most 4000 ms. The completion check is made inside the lock, so a
					// job that already finished is not waited on.
					finishTask.wait(4000);
				}
			}
			catch (InterruptedException e) {
				// do nothing
			}
		}
		// At this point either job is done, 4 seconds elapsed or
		// interrupted. In either case ...
		if (!finishTask.hasCompleted()) {
			// Job is not done yet so show async completion dialog
			showAsyncCompletionDialog();
			// Let task know that its completion should be displayed
			// as a toast notification when done.
			finishTask.showToastOnCompletion();
		}
		// If job is done and it was successful (totalRows >= 0) then 
		// display results
		else {
			// totalRows stays -1 if the table was null or the import threw before returning, so no
			// result box is shown then.
			if (finishTask.totalRows != -1) {
				MessageBox mbox = new MessageBox(getShell(),SWT.OK);
				mbox.setMessage(getSuccessMsg(finishTask.totalRows));
				mbox.setText(Messages.IMP_WIZARD_TITLE.get());
				mbox.open();
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.altevio.ui.wizard.WizardExt#addPages()
	 */
	@Override
	public void addPages() {
		// This wizard has a single page, registered both with the wizard and with the sequential
		// controller.
		List pages = new ArrayList();
		pages.add(new ImportPage("ImportWizard",Messages.IMP_WIZARD_TITLE.get(),null));

		SequentialPageController sp = new SequentialPageController();
			
		for (int i = 0; i < pages.size(); i++) {
			WizardPageExt page = (WizardPageExt) pages.get(i);
			addPage(page);
			sp.addPage(page);
		}
		setController(sp);
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchWizard#init(org.eclipse.ui.IWorkbench, org.eclipse.jface.viewers.IStructuredSelection)
	 */
	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		
		// The first selected element must be an ITable that has a database and server. An empty
		// selection or another element type fails here.
		ITable table = (ITable)selection.getFirstElement();
		ImpExpWizardModel model = new ImpExpWizardModel();
		model.setMetadata(table);
		model.setTable(table);
		model.setDatabase(table.getDatabase());
		model.setServer(table.getDatabase().getServer());
		
		setModel(model);
	}	
	
	/**
	 * class FinishTask
	 * Task to be perform target DBMS transfer. Can be run as a background job
	 * and also has the ability to postJobTask its own completion.
	 */
	class FinishTask implements IRunnableWithProgress {

		/**
		 * These flags are written and read from both the job thread and the UI thread, hence the
		 * atomics.
		 */
		private AtomicBoolean completed = new AtomicBoolean();
		private AtomicBoolean showToast = new AtomicBoolean();
		private int totalRows = -1;
		private String jobDesc;

		FinishTask(String jobDesc) {
			this.jobDesc = jobDesc;
		}

		// @see IRunnableWithProgress <br>
		public void run(IProgressMonitor aProgressMonitor) {

			ImpExpWizardModel model = (ImpExpWizardModel) getModel();
			int transferCB = -1;

			try {
				// target MetaDataCache
				ITable targetCache = model.getTable();
				if ((targetCache != null) && (!targetCache.equals(""))) {
					transferCB = countLines(model.getFile());	
					// Total work is the file's line count, which includes a header row if there is
					// one.
					aProgressMonitor.beginTask(jobDesc, transferCB);
					totalRows = ImportExportHelper.importDelimitedTextSQLColumns(
							model.getDatabase(), targetCache, model
									.getSQLColumnList(), model.getFile(), model
									.getDelim(), model.isFirstRowHeader(), model
									.getEncoding(), aProgressMonitor);
					// This job had taken more than four seconds so display
					// results in a 'toast' window.
					if (!aProgressMonitor.isCanceled() && showToast.getAndSet(true)) {
						// The toast is only shown when finish() stopped waiting before the job
						// ended and the user did not cancel.
						ToastNotification.showToast(getSuccessMsg(totalRows));
					}
					/* false == already at the end, no work to be done */
					if(totalRows < transferCB)
					{
						// Tops the monitor up to the counted total. Example: 101 lines with a
						// header row and 100 rows imported adds 1 unit.
						aProgressMonitor.worked(transferCB-totalRows);
					}
				}
			} catch (Exception e) {
				// Write the exception to the log and display an exception
				// dialog.
				DBNavigatorPlugin.getDefault().showDialogAndLog(e);
			} finally {
				// The flag is set even when the import throws, so finish() treats a failed job as
				// done rather than still running.
				completed.set(true);
			}
		}
		/**
		 * @return Returns the completed.
		 */
		boolean hasCompleted() {
			return completed.get();
		}
		/**
		 * Sets a flag indicating that toast notification should be displayed
		 * when this task completes.
		 */
		void showToastOnCompletion() {
			// Whichever of run and this call comes second shows the toast.
			if (showToast.getAndSet(true))
				ToastNotification.showToast(getSuccessMsg(totalRows));
		}

	}

	/**
	 * @return Returns the string to display upon completion of target MetaDataCache import task.
	 */
	private String getSuccessMsg(int totalRows) {
		ImpExpWizardModel model = (ImpExpWizardModel) getModel();
		return Messages.IMP_WIZARD_COMPLETE_MSG
				.get(new Object[] { Integer.valueOf(totalRows),
						model.getTable().getName() });
	}
	
	private int countLines(String src) throws IOException {
	    LineNumberReader lnr = null;
	    
	    int totalLines = 0;
	    try {
	        lnr = new LineNumberReader(new FileReader(src));
	        // Skipping to the end makes the reader consume every character. getLineNumber then
	        // gives the number of line terminators read, so a final line without a terminator is
	        // not counted.
	        lnr.skip(Long.MAX_VALUE);
	        totalLines = lnr.getLineNumber();
	    } finally {
	        if (lnr != null) {
	            lnr.close();
	        }
	    }
	    return totalLines;
	}
}
