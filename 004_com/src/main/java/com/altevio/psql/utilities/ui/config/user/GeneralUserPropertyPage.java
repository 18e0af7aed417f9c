/*
 * Property page that shows a user's name and lets the user's group be changed through a read-only
 * combo. createContents marks the page invalid and starts a PopulateGroupTask through the job
 * executor. On a background thread the task reads the current membership into userGroup and the
 * list of group names, then fills and preselects the combo on the UI thread. performOk compares
 * the combo text with userGroup and calls alterUserGroup only when they differ, so the task must
 * have filled both before OK is meaningful. Like the group page, it waits up to four seconds
 * before showing a pending warning.
 */
package com.altevio.psql.utilities.ui.config.user;

import com.altevio.psql.utilities.core.DBException;
import com.altevio.psql.utilities.core.IUser;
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
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

/**
 * Create a general properties page for a user
 * 
 */
public class GeneralUserPropertyPage extends FieldEditorPropertyPage {
	/**
	 * Created in createContents and filled later by the task's UI runnable; performOk reads its
	 * text.
	 */
	private Combo groupCombo;
	/**
	 * Membership as read by the background task; performOk uses it to detect whether the selection
	 * changed, and it stays null if the read failed.
	 */
	private String userGroup;
	
	/**
	 * Create a combo field for the group
	 * 
	 * @param parent
	 *            parent to use
	 * @param labelText
	 *            label text to create
	 * @return handle to the combo box field
	 */
	private Combo createGroupCombo(Composite parent, String labelText) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(labelText);

		// READ_ONLY limits the text to the names the task adds, so performOk never receives
		// typed-in group names.
		Combo combo = new Combo(parent, SWT.READ_ONLY);
		combo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return combo;
	}

	protected Control createContents(Composite parent) {
		IUser user = (IUser) getElement();
		Composite composite = getComposite(parent);
		
		Composite topName = createDefaultComposite(composite);
		Label userLabel = new Label(topName, SWT.NONE);
		userLabel.setText(Messages.GENPROP_USER_LABEL + " : " + user.getName());
		
		try {
			groupCombo = createGroupCombo(createDefaultComposite(composite), Messages.NEW_USER_WIZARD_CREATE_PG_GROUP.get());
			// The combo is brand new; removeAll makes sure only the task's names end up in it.
			groupCombo.removeAll();
			
			// The page stays invalid until the posted runnable calls setValid(true), so OK cannot
			// run on a half-filled combo.
			setValid(false);
			PopulateGroupTask task = new PopulateGroupTask(user, composite.getDisplay());
			String wizardDesc = JobDescUtil.getWizardLoadIntialDataDesc(getTitle());
			PCCJobExecutor.JobContext context = new PCCJobExecutor.JobContext(user.getDatabase(), this, true, false, wizardDesc);
			PCCJobExecutor.INSTANCE.executeSQLJob(task, context);

			// give the background fetch a moment before showing the pending message
			synchronized(task){
				// The monitor on task must be held for wait(); if the task has already completed,
				// the wait is skipped entirely.
				try {
					if (!task.hasCompleted()) {
						task.wait(4000L);
					}
				} catch (InterruptedException e) {
					//ignore
				}
			}

			// Still running after up to 4000 ms: show a warning that the task's callback later
			// clears with setMessage(null).
			if (!task.hasCompleted()) {
				setMessage(Messages.GROUP_AND_USER_FETCH_PENDING.get(), WARNING);
			}

			
		} catch (Exception e) {
			DBNavigatorPlugin.getDefault().showDialogAndLog(e);
		}

		// The page has no defaults or apply step, so changes are applied only in performOk.
		noDefaultAndApplyButton();
		return parent;
	}

	@Override
	protected void performDefaults() {}

	@Override
	public boolean performOk() {
		IUser user = (IUser) getElement();
		// An unchanged selection returns early without touching the database; for example, a user
		// in group A with A still selected makes no call.
		String group = groupCombo.getText();
		if(group.equals(userGroup)) {
			return true;
		}
		
		try {
			// A failure is shown and logged, but performOk still returns true, so the dialog
			// closes either way.
			user.alterUserGroup(group);
		} catch (DBException e) {
			DBNavigatorPlugin.getDefault().showDialogAndLog(e);
		}
		return true;
	}
	

	/**
	 * Loads the user's group and all group names on a background thread and fills
	 * the combo on the UI thread; failures are reported back to the UI thread.
	 */
	class PopulateGroupTask implements IRunnableWithProgress {
		private IUser user;
		private Display display;
		/**
		 * Set in finally whether the fetch succeeded or not, so createContents' polling always
		 * sees the task end.
		 */
		private AtomicBoolean completed = new AtomicBoolean();

		PopulateGroupTask(IUser user, Display display) {
			this.user = user;
			this.display = display;
		}
		public void run(IProgressMonitor monitor){
			try {
				try {
					// A failure here is reported on its own and leaves userGroup null; the group
					// names are still fetched and the page can still become valid.
					userGroup=user.getGroupMembership();
				} catch (Exception e) {
					DBNavigatorPlugin.getDefault().showDialogAndLog(e);
				}
			
			// The names array is final so the posted runnable can read it after run returns.
			final String [] names=user.getDatabase().getGroups().getNames();
			display.asyncExec(new Runnable() {
				public void run() {
					// The dialog may have closed while the fetch ran; a disposed combo must not be
					// touched.
					if(groupCombo.isDisposed()) {
						return;
					}
					for(int i = 0;i < names.length;i++){
						groupCombo.add(names[i]);
					}
					// If the membership is not among the names, indexOf gives -1 and the combo is
					// left without a selection.
					int index = groupCombo.indexOf(userGroup);
					if(index >= 0) {
						groupCombo.select(index);
					}
					
					setValid(true);					
					setMessage(null);
				}
			});
			} catch(final Exception e) {
				// A failure in fetching the group names closes the whole dialog after showing the
				// error, because the page could never be filled.
				display.asyncExec(new Runnable() {
					public void run() {
						DBNavigatorPlugin.getDefault().showDialogAndLog(e);
						getShell().close();
						return;
					}
				});
				
			} finally {
				completed.set(true);
			}
		}
		public boolean hasCompleted() {
			return completed.get();
		}
	}
}
