/*
 * Property page that shows a group's name and its member users. For the special PUBLIC group it
 * shows a fixed message and makes no database call. For other groups, unless isSecurityEnabled()
 * returns 2, it lists the users: a PopulateUsersTask fetches them through the job executor on a
 * background thread and then posts the list fill back to the UI thread. The page stays invalid
 * until that callback runs. createContents waits briefly for the task so that fast fetches finish
 * without the pending warning ever showing.
 */
package com.altevio.psql.utilities.ui.config.user;

import com.altevio.psql.utilities.core.IGroup;
import com.altevio.psql.utilities.ui.DBNavigatorPlugin;
import com.altevio.psql.utilities.ui.Messages;
import com.altevio.psql.utilities.ui.config.properties.FieldEditorPropertyPage;
import com.altevio.ui.util.JobDescUtil;
import com.altevio.ui.util.PCCJobExecutor;

import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;

/**
 * General properties page for group
 * 
 */
public class GeneralGroupPropertyPage extends FieldEditorPropertyPage {
	/**
	 * Compared case-insensitively against the group name, so "public" and "Public" also take the
	 * no-fetch branch.
	 */
	private static final String GROUP_PUBLIC = "PUBLIC"; //$NON-NLS-1$

	/**
	 * Always returns parent rather than the built composite; the page has nothing to apply, so OK
	 * and Cancel have nothing to save.
	 */
	protected Control createContents(Composite parent) {
		// Set up the page
		IGroup group = (IGroup) getElement();

		//Create up top
		Composite composite = getComposite(parent);
		// Each row gets its own default composite, in this order: name label, user label, then the
		// list area.
		Composite topName = createDefaultComposite(composite);
		Label groupLabel = new Label(topName, SWT.NONE);
		groupLabel.setText(Messages.GENPROP_GROUP_LABEL.get() + ": " + group.getName()); //$NON-NLS-1$

		Composite defaults = createDefaultComposite(composite);
		Label userLabel = new Label(defaults, SWT.NONE);
		try {
			Composite listComp = createDefaultComposite(composite);
			listComp.setLayoutData(new GridData(GridData.FILL_BOTH));
			// The PUBLIC group needs no user list, so listComp stays empty and no task is started.
			if (group.getName().equalsIgnoreCase(GROUP_PUBLIC)) {
				userLabel.setText(Messages.GENPROP_USER_LABEL.get() + ": "); //$NON-NLS-1$
				userLabel.setText(userLabel.getText() + Messages.GENPROP_GROUP_PUBLIC_USERS.get());

			} else if (group.isSecurityEnabled() != 2) {
				// When isSecurityEnabled() returns 2, neither branch runs, so userLabel keeps no
				// text and no list is created.
				userLabel.setText(Messages.GENPROP_USER_LABEL.get() + ": "); //$NON-NLS-1$
				List l = new List(listComp, SWT.BORDER);
				l.setLayoutData(new GridData(GridData.FILL_BOTH));

				// Keeps the page invalid until the task's UI callback calls setValid(true); on
				// failure the callback closes the shell instead.
				setValid(false);

				// The display is passed in so the background run can post its UI updates back
				// through asyncExec.
				PopulateUsersTask task = new PopulateUsersTask(group, composite.getDisplay(), l);
				String wizardDesc = JobDescUtil.getWizardLoadIntialDataDesc(getTitle());
				PCCJobExecutor.JobContext context = new PCCJobExecutor.JobContext(group.getDatabase(), this, true, false, wizardDesc);
				PCCJobExecutor.INSTANCE.executeSQLJob(task, context);

				// give the background fetch a moment before showing the pending message
				synchronized(task){
					// wait() must be called while holding task's monitor, or Java throws
					// IllegalMonitorStateException; if the task has already finished, the wait is
					// skipped entirely.
					try {
						if (!task.hasCompleted()) {
							task.wait(4000L);
						}
					} catch (InterruptedException e) {
						//ignore
					}
				}

				// If the fetch is still running after up to 4000 ms, a warning is shown; the
				// task's callback later clears it with setMessage(null).
				if (!task.hasCompleted()) {
					setMessage(Messages.GROUP_AND_USER_FETCH_PENDING.get(), WARNING);
				}

			}
		} catch (Exception e) {
			// Any failure while building the list area or starting the job is reported, and the
			// page is still returned without the list.
			DBNavigatorPlugin.getDefault().showDialogAndLog(e);
		}

		noDefaultAndApplyButton();
		return parent;
	}

	@Override
	protected void performDefaults() {}

	@Override
	public boolean performOk() {
		return true;
	}

	/**
	 * Loads the group's users on a background thread and fills the list on the
	 * UI thread; failures are reported back to the UI thread.
	 */
	class PopulateUsersTask implements IRunnableWithProgress {
		/**
		 * All three references are fixed at construction and only read from run and its posted
		 * runnables.
		 */
		private IGroup group;
		private Display display;
		private List list;
		/**
		 * Set in finally, so it becomes true whether the fetch succeeded or failed; it is polled
		 * by createContents.
		 */
		private AtomicBoolean completed = new AtomicBoolean();

		PopulateUsersTask(IGroup group, Display display, List list) {
			this.group = group;
			this.display = display;
			this.list=list;
		}
		public void run(IProgressMonitor monitor){
			final String[] users;
			try {
				// The only blocking call, made on the executor's thread; the results are captured
				// as final so the posted runnable can read them.
				users = group.getAllUsers();
				display.asyncExec(new Runnable() {
					public void run() {
						// The page may be closed before the fetch returns; a disposed list must
						// not be touched.
						if(list.isDisposed()) {
							return ;
						}

						for(int i=0;i<users.length;i++) {
							list.add(users[i]);
						}
						// An empty result still shows one placeholder entry rather than a blank
						// list.
						if (users.length==0) {
							list.add(Messages.NEW_USER_WIZARD_GROUPNONE.get());
						}

						// Re-enables the page and clears any pending-fetch warning.
						setValid(true);					
						setMessage(null);
					}
				});
			}
			catch(final Exception e){
				display.asyncExec(new Runnable() {
					public void run() {
						DBNavigatorPlugin.getDefault().showDialogAndLog(e);
						// On failure the whole dialog is closed after the error has been shown,
						// because the page can never become valid.
						getShell().close();
						return;
					}
				});
			} finally{
				completed.set(true);
			}
		}
		public boolean hasCompleted() {
			return completed.get();
		}
	}
}
