/*
 * Collects the new group's name on a page whose field starts disabled until a background job loads
 * the database's group and user names and its identifier limits. pageVisible captures the display,
 * starts that job and waits up to four seconds, leaving a pending warning if the job has not
 * finished. The job then builds, on the UI thread, a validator that rejects existing group names,
 * user names and a reserved word, and wires it to the page. checkComplete drives page completion
 * from that validator, and applyPage stores the trimmed name in the shared wizard model.
 */
package com.altevio.psql.utilities.ui.wizards.newgroup;

import com.altevio.psql.utilities.core.IDatabase;
import com.altevio.psql.utilities.core.IGroupSet;
import com.altevio.psql.utilities.core.IServerDatabase;
import com.altevio.psql.utilities.core.IUserSet;
import com.altevio.psql.utilities.core.util.DBIdentifierLimits;
import com.altevio.psql.utilities.ui.DBNavigatorPlugin;
import com.altevio.psql.utilities.ui.Messages;
import com.altevio.psql.utilities.ui.validators.DBObjectNameValidator;
import com.altevio.psql.utilities.ui.wizards.DatabaseContextModel;
import com.altevio.psql.utilities.ui.wizards.WizardPageValidateHandler;
import com.altevio.ui.util.JobDescUtil;
import com.altevio.ui.util.PCCJobExecutor;
import com.altevio.ui.widgets.TextField;
import com.altevio.ui.wizard.WizardExt;
import com.altevio.ui.wizard.WizardPageExt;

import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * The CreateGroupWizardPage is used when creating a group.
 * 
 *
 */
public class CreateGroupWizardPage extends WizardPageExt {

	/**
	 * Captured on the UI thread in pageVisible so the background job can post work back with
	 * asyncExec.
	 */
	private Display display = null;
	private Text groupNameTF = null;
	/**
	 * Replaced on each page visit once the names are loaded; null until the first load completes.
	 */
	private DBObjectNameValidator groupValidater;
	private WizardPageValidateHandler groupHandler;

	public CreateGroupWizardPage(String pageName) {
		super(pageName, Messages.NEW_GROUP_WIZARD_CREATE_PG_TITLE.get(), Messages.NEW_GROUP_WIZARD_CREATE_PG_DESC.get(),
				null);
	}

	public CreateGroupWizardPage(String pageName, String title, String desc, ImageDescriptor img) {
		super(pageName, title, desc, img);
	}

	@Override
	public void applyPage() {
		CreateGroupWizardModel model = (CreateGroupWizardModel) ((WizardExt) getWizard()).getModel();
		// Leading and trailing spaces are dropped before the name reaches the model, so "  sales "
		// is stored as "sales".
		model.setGroupName(groupNameTF.getText().trim());
	}

	@Override
	public void pageVisible() {
		// Disabled until the job has built the validator, so no name is typed before it can be
		// checked.
		groupNameTF.setEnabled(false);
		// SWT allows widget calls only on the UI thread, so the display is fetched here rather
		// than inside the job.
		display = groupNameTF.getDisplay();

		DatabaseContextModel model = (DatabaseContextModel) getModel();
		IDatabase database = model.getDatabase();
		PopulateValidatersTask populateValidatersTask = new PopulateValidatersTask();
		String jobDesc = JobDescUtil.getWizardLoadIntialDataDesc(getWizard().getWindowTitle());
		PCCJobExecutor.JobContext jobContext = new PCCJobExecutor.JobContext(database, this, true, false, jobDesc);
		PCCJobExecutor.INSTANCE.executeSQLJob(populateValidatersTask, jobContext);
		// Waits at most 4000 ms; if the names are still loading, a warning is shown, and the job
		// clears it with setMessage(null) when it finishes.
		synchronized (populateValidatersTask) {
			try {
				if (!populateValidatersTask.hasCompleted())
					populateValidatersTask.wait(4000L);
			} catch (InterruptedException ex) {
				// NO-OP
			}
		}
		if (!populateValidatersTask.hasCompleted()) {
			setMessage(Messages.GROUP_AND_USER_FETCH_PENDING.get(), IMessageProvider.WARNING);
		}
	}

	@Override
	public void createContent(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.verticalSpacing = 10;
		gridLayout.numColumns = 2;
		composite.setLayout(gridLayout);

		groupNameTF = createLabeledTF(composite, Messages.NEW_GROUP_WIZARD_CREATE_PG_NAME.get(), 20);

		// The page stays incomplete until checkComplete reports a valid name.
		setPageComplete(false);
	}

	@Override
	public void checkComplete() {
		// Page completion tracks only the validator's verdict on the current field text.
		setPageComplete(groupValidater.isValid());
	}

	private Text createLabeledTF(Composite parent, String labelText, int style) {
		new Label(parent, SWT.NONE).setText(labelText);
		TextField field = new TextField(parent, style);
		field.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return field;
	}

	class PopulateValidatersTask implements IRunnableWithProgress {
		private AtomicBoolean completed = new AtomicBoolean();

		public void run(IProgressMonitor monitor) {
			DatabaseContextModel model = (DatabaseContextModel) getModel();
			IDatabase db = model.getDatabase();
			try {
				// The model's database is cast to a server database; a failure here, like any
				// other exception below, is caught by the outer handler and closes the wizard.
				IServerDatabase serverDatabase = (IServerDatabase) db;
				final DBIdentifierLimits limitsObj = serverDatabase.getLimitsObj();
				final IGroupSet groups = db.getGroups();
				final IUserSet users = db.getUsers();

				groups.getNames(); // load the names here, off the UI thread
				// Users may be null, in which case only group names are preloaded.
				if (users != null) {
					users.getNames(); // load the names here, off the UI thread
				}

				// Validator and listener setup touches widgets, so it is posted to the UI thread;
				// by then the field may already be disposed if the wizard closed.
				display.asyncExec(new Runnable() {
					public void run() {
						try {
							if (groupNameTF.isDisposed())
								return;

							// A later visit, e.g. after another database was picked, first detaches
							// the validater and handler of the earlier one.
							if (groupValidater != null) groupValidater.setTextField(null);
							// Without this removal, each visit would add one more focus listener
							// to the same field.
							if (groupHandler != null) groupNameTF.removeFocusListener(groupHandler);
							// Existing group names become excluded values; the length limit and
							// the invalid characters both come from the limits object, read with
							// the same argument 9.
							groupValidater = new DBObjectNameValidator(groupNameTF, groups, limitsObj
									.getMaxLenLimit(9), limitsObj
									.getInvalidCharStr(9), true);
							// Besides existing group names, the literal MASTER and the user names
							// are rejected, so a group cannot share a name with a user.
							groupValidater.addExcludeString("MASTER");
							groupValidater.excludeFacetStrings(users);
							groupHandler = new WizardPageValidateHandler(CreateGroupWizardPage.this, groupValidater);

						} catch (CoreException ce) {
							// reported and logged; the field is enabled without validation
							DBNavigatorPlugin.getDefault().showDialogAndLog(ce);
						}

						// Runs even after a CoreException, clearing the pending warning and
						// handing the field to the user.
						setMessage(null);
						groupNameTF.setEnabled(true);
						groupNameTF.setFocus();
					}
				});
			} catch (final Exception e) {
				// A load failure reports the error and closes the wizard's shell, because the page
				// cannot check names without the lists.
				display.asyncExec(new Runnable() {
					public void run() {
						DBNavigatorPlugin.getDefault().showDialogAndLog(e);
						getShell().close();
					}
				});
			} finally {
				// Set on both paths so pageVisible stops treating the load as pending; the UI work
				// posted above may still be queued at this point.
				completed.set(true);
			}
		}

		public boolean hasCompleted() {
			return completed.get();
		}
	}
}
