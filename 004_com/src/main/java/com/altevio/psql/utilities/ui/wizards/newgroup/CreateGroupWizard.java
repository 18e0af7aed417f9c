/*
 * Creates a database group through a wizard. The wizard holds a model with the target database and
 * the group name. It adds a database selection page unless a connected database was given with
 * context use on, then a name page. On finish it runs the creation as a background job and waits
 * up to four seconds. If the job is still running, it asks the job to show a toast when done and
 * opens a completion dialog.
 */
package com.altevio.psql.utilities.ui.wizards.newgroup;

import com.altevio.psql.utilities.core.IDatabase;
import com.altevio.psql.utilities.core.IServerDatabase;
import com.altevio.psql.utilities.ui.DBNavigatorPlugin;
import com.altevio.psql.utilities.ui.Messages;
import com.altevio.psql.utilities.ui.wizards.DatabaseContextPage;
import com.altevio.ui.util.JobDescUtil;
import com.altevio.ui.util.PCCJobExecutor;
import com.altevio.ui.util.ToastNotification;
import com.altevio.ui.wizard.SequentialPageController;
import com.altevio.ui.wizard.WizardExt;
import com.altevio.ui.wizard.WizardPageExt;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * The CreateGroupWizard Wizard class is used to create a group.
 * 
 */

public class CreateGroupWizard extends WizardExt implements INewWizard {

	/**
	 * When true and the given database is connected, addPages skips the database selection page.
	 */
	private boolean useContext;
	/**
	 * Group wizard constructor.
	 */
	public CreateGroupWizard() {
		this(null, false); // No database context; the database is selected on a wizard page
	}

	public CreateGroupWizard(IServerDatabase db, boolean useContext) {
		super(Messages.NEW_GROUP_WIZARD_WINDOW_TITLE.get());
		this.useContext = useContext;
		CreateGroupWizardModel model = new CreateGroupWizardModel();
		model.setDatabase(db);
		setModel(model);
		setDefaultPageImageDescriptor(DBNavigatorPlugin.getImageDescriptor("wizban/new_group.gif")); //$NON-NLS-1$
		setHelpContextId("com.altevio.psql.utilities.ui.newGroupWizard"); //$NON-NLS-1$
	}

	/**
	 * Runs on the job executor, not on the caller's thread; it shares two flags with finish, and
	 * the completion check and toast request are made under this task's monitor.
	 */
	class FinishTask implements IRunnableWithProgress {
		private AtomicBoolean completed = new AtomicBoolean();
		private AtomicBoolean showToast = new AtomicBoolean();

		public void run(IProgressMonitor monitor) {

			CreateGroupWizardModel model = (CreateGroupWizardModel) getModel();
			IDatabase db = model.getDatabase();
			String groupName = model.getGroupName();
			try {
				db.createGroup(groupName);
				boolean toast;
				// Setting completed and reading showToast under the same lock as finish's check
				// means either finish sees the job done and stays quiet, or this block sees the
				// toast request and announces the new group.
				synchronized (this) {
					completed.set(true);
					toast = showToast.get();
				}
				if (toast) {
					ToastNotification.showToast(Messages.NEW_GROUP_WIZARD_FINISH_TOAST_MSG.get(groupName));
				}
			} catch (CoreException ce) {
				// On failure the error dialog takes the place of the toast; the finally block
				// still marks the task completed.
				DBNavigatorPlugin.getDefault().showDialog(ce,
						com.altevio.ui.Messages.WIZARD_FINISH_ERROR_TITLE.get(getWindowTitle()));
				return;
			} finally {
				// Marks completion on the failure path too, so finish stops treating the job as
				// running.
				completed.set(true);
			}
		}

		boolean hasCompleted() {
			return completed.get();
		}

		void showToastOnCompletion() {
			showToast.set(true);
		}
	}

	@Override
	public void finish() throws Exception {
		CreateGroupWizardModel model = (CreateGroupWizardModel) getModel();
		FinishTask finishGroupWizardTask = new FinishTask();
		String jobDesc = JobDescUtil.getWizardFinishDesc(getWindowTitle());
		PCCJobExecutor.JobContext jobContext = new PCCJobExecutor.JobContext(model.getDatabase(), this, true, false, jobDesc);
		PCCJobExecutor.INSTANCE.executeSQLJob(finishGroupWizardTask, jobContext);
		// Blocks the caller for at most 4000 ms; an interrupt just ends the wait early.
		synchronized (finishGroupWizardTask) {
			try {
				if (!finishGroupWizardTask.hasCompleted())
					finishGroupWizardTask.wait(4000L);
			} catch (InterruptedException ex) {
				// NO-OP
			}
		}
		boolean stillRunning;
		// The check and the toast request are made together under the task's lock, matching the
		// block in run.
		synchronized (finishGroupWizardTask) {
			stillRunning = !finishGroupWizardTask.hasCompleted();
			if (stillRunning) {
				finishGroupWizardTask.showToastOnCompletion();
			}
		}
		// Reached only when the job outlasted the wait; the dialog is opened outside the lock, so
		// the task is not held on its synchronized block while the dialog is up.
		if (stillRunning) {
			showAsyncCompletionDialog();
		}
	}

	@Override
	public void addPages() {
		List<WizardPageExt> pages = new ArrayList<WizardPageExt>();
		CreateGroupWizardModel model = (CreateGroupWizardModel) getModel();
		IDatabase database = model.getDatabase();
		// The selection page is added when context use is off, no database was passed, or the
		// passed one is not connected; otherwise the name page is the only page.
		if (useContext == false || database == null || database.isConnected() == false) {
			DatabaseContextPage databaseContextPage = new DatabaseContextPage("DatabaseContextPage", //$NON-NLS-1$
					Messages.NEW_GROUP_WIZARD_CREATE_PG_TYPE.get(), true, (IServerDatabase) database);
			pages.add(databaseContextPage);
		}
		pages.add(new CreateGroupWizardPage("CreatePage"));//$NON-NLS-1$

		// Each page is registered with both the wizard and the sequential controller in list
		// order, so the database page comes before the name page.
		SequentialPageController controller = new SequentialPageController();
		for (WizardPageExt page : pages) {
			addPage(page);
			controller.addPage(page);
		}
		setController(controller);
	}

	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		// NO-OP
	}
}
