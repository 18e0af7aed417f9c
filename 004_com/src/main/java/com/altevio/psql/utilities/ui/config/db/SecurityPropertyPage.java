/*
 * Builds a two-tab property page for a server database: one tab sets database security (none,
 * local database or domain) with a master password, and the other sets the Btrieve security level
 * (classic, mixed or database). createContents builds the Database tab first and the Btrieve tab
 * second, and both read their starting state from the database. Radio and text listeners keep the
 * passwords and the page's valid flag and error message up to date. performApply and performOk
 * write through commitChanges, which refreshes the cached flags isDbSecurityEnabled and
 * previousSecurity. For a reporting engine every control is disabled and the Default and Apply
 * buttons are removed.
 */
package com.altevio.psql.utilities.ui.config.db;

import com.altevio.psql.utilities.core.BtrieveSecurityEnum;
import com.altevio.psql.utilities.core.DBException;
import com.altevio.psql.utilities.core.IServerDatabase;
import com.altevio.psql.utilities.core.ServerTypeEnum;
import com.altevio.psql.utilities.core.util.DBIdentifierLimits;
import com.altevio.psql.utilities.ui.DBNavigatorPlugin;
import com.altevio.psql.utilities.ui.Messages;
import com.altevio.psql.utilities.ui.config.properties.FieldEditorPropertyPage;
import com.altevio.psql.utilities.ui.validators.PasswordStringValidator;
import com.altevio.psql.utilities.ui.widgets.NoteComp;
import com.altevio.ui.validaters.BaseTextInputValidater;
import com.altevio.ui.validaters.TextChangeListener;
import com.altevio.ui.validaters.ValidationEvent;
import com.altevio.ui.validaters.VetoEvent;
import com.altevio.ui.widgets.InputGrid;
import com.altevio.ui.widgets.MessageArea;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * Implements TextChangeListener so the master password validator can push its veto and validation
 * reasons into the page's error message.
 */
public class SecurityPropertyPage extends FieldEditorPropertyPage implements
		TextChangeListener {

	private static final String EMPTY_STRING = ""; //$NON-NLS-1$
	/**
	 * Compared case-sensitively with the logged-in user name; only this user, or anyone when
	 * database security is off, gets the editable Database tab.
	 */
	private static final String MASTER_USER = "Master"; //$NON-NLS-1$
	/**
	 * These values belong to the radio field editor; commitChanges decides the level from the
	 * button index, not from these strings.
	 */
	private static final String CLASSIC_MODE = "classic"; //$NON-NLS-1$
	private static final String MIXED_MODE = "mixed"; //$NON-NLS-1$
	private static final String DATABASE_MODE = "database"; //$NON-NLS-1$

	/**
	 * The element this page edits, cast in createContents; every read and write of security
	 * settings goes through it.
	 */
	private IServerDatabase database;
	private boolean isReportingEngine;

	private Composite bsecParent;
	private Composite masterComposite;

	private RadioGroupFieldEditor bsec;
	private TabFolder tabFolder;

	/**
	 * Created only by getMasterComposite, so they stay null when the Database tab shows the
	 * no-rights or not-logged-in label; hence the null checks before using them.
	 */
	private Button dbsecNone, dbsecLocalDB, dbsecDomain;
	private Text masterPwd, confirmPwd;
	/**
	 * Kept so setMessageArea can restore the Database tab's error after the user switches away to
	 * the Btrieve tab and back.
	 */
	private String dbsecLastErrorMsg;

	private MessageArea bsecMessageArea;

	/**
	 * Local cache of the database security state; commitChanges updates it after a setSecurity
	 * call returns, and buildNotLoggedInPage sets it to true.
	 */
	private boolean isDbSecurityEnabled;
	private boolean isMasterUser;
	private Label secDescription;
	private Button[] secButtons;
	private InputGrid pwdInput;
	/**
	 * Last Btrieve level read from or written to the database; commitChanges compares against it
	 * to skip a write when nothing changed.
	 */
	private BtrieveSecurityEnum previousSecurity;

	/**
	 * Returns null if the engine type can't be read; secButtons then stays null, and
	 * performDefaults, performApply and performOk return early.
	 */
	protected Control createContents(Composite parent) {
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent,
				"com.altevio.psql.utilities.ui.dbSecurityPropPage"); //$NON-NLS-1$

		database = (IServerDatabase) getElement();
		try {
			isReportingEngine = database.getServer().getEngineType() == ServerTypeEnum.REPORTING_ENGINE;
		} catch (DBException e1) {
			DBNavigatorPlugin.getDefault().showDialogAndLog(e1);
			return null;
		}

		Composite composite = getComposite(parent);
		tabFolder = new TabFolder(composite, SWT.NULL);
		tabFolder.setLayoutData(new GridData(GridData.FILL_BOTH));
		tabFolder.addSelectionListener(new TabSelectionListener());

		// Building the Database tab first makes it tab index 0, which setMessageArea relies on.
		buildDbTab();
		buildBtrieveTab();
		if (isReportingEngine) {
			// we need to turn off the Default and Apply buttons
			noDefaultAndApplyButton();
			// mark the title with '*' to point at the note below
			setTitle(getTitle() + "*"); //$NON-NLS-1$
			new NoteComp(parent,
					Messages.DBPROPS_DISABLED_REPPRT_ENG.get());
			disableControls();
		}
		// Returns the parent rather than the inner composite, so the note added for a reporting
		// engine sits in the same parent as the tabs.
		return parent;
	}

	/**
	 * Disable options for a reporting engine db
	 */
	private void disableControls() {
		for (Button b : secButtons) {
			b.setEnabled(false);
		}
		// dbsecNone is null when the Database tab shows only a label, and then the password fields
		// don't exist either.
		if (dbsecNone != null) {
			dbsecNone.setEnabled(false);
			dbsecLocalDB.setEnabled(false);
			dbsecDomain.setEnabled(false);
			masterPwd.setEnabled(false);
			confirmPwd.setEnabled(false);
		}
	}

	/**
	 * Build page
	 */
	private void buildBtrieveTab() {
		TabItem tab = new TabItem(tabFolder, SWT.NULL);
		tab.setText(Messages.BTRVSEC_LABEL.get());
		bsecParent = createDefaultComposite(tabFolder);
		tab.setControl(bsecParent);

		// The row order fixes the button indexes: 0 classic, 1 mixed, 2 database.
		// setSecurityButtonSelections and the switch in commitChanges both depend on it.
		String[][] securityLevelLabelAndValues = {
				{ Messages.BTRVSEC_CLASSIC_MODE.get(), CLASSIC_MODE },
				{ Messages.BTRVSEC_MIXED_MODE.get(), MIXED_MODE },
				{ Messages.BTRVSEC_DATABASE_MODE.get(), DATABASE_MODE } };

		// One column, an empty label, and no surrounding group box.
		bsec = new RadioGroupFieldEditor("btrievesec", EMPTY_STRING, 1, //$NON-NLS-1$
				securityLevelLabelAndValues, bsecParent, false);

		bsecMessageArea = new MessageArea(bsecParent, 15, 20);

		// The radio buttons are fetched from the radio box's children in creation order, so each
		// index matches the rows above.
		secButtons = new Button[3];
		secButtons[0] = (Button) bsec.getRadioBoxControl(bsecParent)
				.getChildren()[0];
		secButtons[1] = (Button) bsec.getRadioBoxControl(bsecParent)
				.getChildren()[1];
		secButtons[2] = (Button) bsec.getRadioBoxControl(bsecParent)
				.getChildren()[2];

		setSecurityButtonSelections();
	}

	/*
	 * Select the button matching the current btrieve security level.
	 */
	private void setSecurityButtonSelections() {

		// Re-enables every button first (unless the database is tempdb) so that setSecSelection
		// can then disable the levels that may not be chosen.
		enableSecurityButtons();
		try {
			previousSecurity = database.getBtrieveSecurity();
			// Classic only selects button 0 when no other level is selected, and it disables
			// nothing. Mixed or database also lock the other levels.
			if (previousSecurity == BtrieveSecurityEnum.CLASSIC
					&& !secButtons[1].getSelection()
					&& !secButtons[2].getSelection()) {
				secButtons[0].setSelection(true);
			} else if (previousSecurity == BtrieveSecurityEnum.MIXED) {
				setSecSelection(1);
			} else if (previousSecurity == BtrieveSecurityEnum.DATABASE) {
				setSecSelection(2);
			}
		} catch (DBException e) {
			DBNavigatorPlugin.getDefault().showDialogAndLog(e);
			// Marking the page invalid keeps OK from committing a level that couldn't be read.
			setValid(false);
		}

	}

	/*
	 * Set the btrieve security buttons to the last known setting
	 */
	private void setSecSelection(int i) {
		// Example: i=2 with database security on turns off and disables buttons 0 and 1, so only
		// the database level stays selectable.
		secButtons[i].setSelection(true);
		for (int j = 0; j < secButtons.length; j++) {
			if (j != i) {
				secButtons[j].setSelection(false);
				try {
					// A status other than zero, or any failure to read it, disables the unselected
					// level.
					long status = database.isSecurityEnabled();
					if (status != 0) { // if dbsec, can't change
										// btrieve security level
						secButtons[j].setEnabled(false);
					}
				} catch (Exception e) { // couldn't login, can't change btrieve
										// security
					secButtons[j].setEnabled(false);
				}
			}
		}
	}

	/*
	 * Set radio buttons to not be selectable if tempdb selected
	 */
	private void enableSecurityButtons() {
		for (int i = 0; i < secButtons.length; i++) {

			try {
				// The name check ignores case. If the name can't be read, the trace is printed and
				// that button's enabled state is left unchanged.
				if (database.getDatabaseName().equalsIgnoreCase("tempdb")) {//$NON-NLS-1$
					secButtons[i].setEnabled(false);
				} else {
					secButtons[i].setEnabled(true);
				}
			} catch (DBException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Build page
	 */
	private void buildDbTab() {
		TabItem tab = new TabItem(tabFolder, SWT.NULL);
		tab.setText(Messages.DBSEC_LABEL.get());
		try {
			// Zero means no database security. The branches below treat 2 as domain and any other
			// non-zero value as local database, matching the mode values commitChanges passes to
			// setSecurity.
			long status = database.isSecurityEnabled();
			if (status != 0) {
				isDbSecurityEnabled = true;
				if (database.getUserName().equals(MASTER_USER)) {
					isMasterUser = true;

					// getMasterComposite must run before the radios are touched, because it is
					// what creates them.
					tab.setControl(getMasterComposite());

					dbsecNone.setSelection(false);
					if (status == 2) {
						// set domain
						dbsecLocalDB.setSelection(false);
						dbsecDomain.setSelection(true);
					} else {
						// set local
						dbsecLocalDB.setSelection(true);
						dbsecDomain.setSelection(false);
					}
				} else { // display no rights msg
					Composite comp = createDefaultComposite(tabFolder);
					Label label = new Label(comp, SWT.NULL);
					label.setLayoutData(new GridData(GridData.FILL_BOTH));
					label.setText(Messages.DBSEC_NO_RIGHTS_LABEL
							.get());
					tab.setControl(comp);
				}
			} else { // no security, treat as master user
				// With no security there is no login to restrict, so any user may turn security
				// on.
				isMasterUser = true;
				isDbSecurityEnabled = false;
				tab.setControl(getMasterComposite());

				dbsecNone.setSelection(true);
				dbsecLocalDB.setSelection(false);
				dbsecDomain.setSelection(false);
			}
		} catch (DBException e) { // Exception when not logged in
			// A DBException here is treated as not logged in: the tab shows a red note instead of
			// the controls.
			buildNotLoggedInPage(tab);
			DBNavigatorPlugin.getDefault().showDialogAndLog(e,
					Messages.DBSEC_LOGIN_ERR_TITLE.get());
		}

		// Database tab stuff
		try {
			// For tempdb the database security radios are also disabled.
			if (database.getDatabaseName().equalsIgnoreCase("tempdb")) {//$NON-NLS-1$
				dbsecNone.setEnabled(false);
				dbsecLocalDB.setEnabled(false);
				dbsecDomain.setEnabled(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Display not logged in page.
	 */
	private void buildNotLoggedInPage(TabItem tab) {
		// Setting this to true means performDefaults won't force the classic Btrieve level for a
		// database whose state is unknown.
		isDbSecurityEnabled = true;
		Composite comp = createDefaultComposite(tabFolder);
		Label label = new Label(comp, SWT.WRAP);
		label.setLayoutData(new GridData(GridData.FILL_BOTH));
		label.setText(Messages.DBSEC_NOT_LOGGED_IN_LABEL.get());
		label.setForeground(Display.getDefault().getSystemColor(
				SWT.COLOR_RED));
		tab.setControl(comp);
	}

	/**
	 * @return the composite with the database security options, created on
	 *         first use
	 */
	private Composite getMasterComposite() {
		// Built once; later calls return the same composite with its current widget state.
		if (masterComposite == null) {
			masterComposite = new Composite(tabFolder, SWT.NULL);
			masterComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
			masterComposite.setLayout(new FormLayout());

			secDescription = new Label(masterComposite, SWT.WRAP);
			secDescription.setText(EMPTY_STRING);
			// Placed 20 pixels from the top-left corner, with a fixed 450 by 40 pixel size for the
			// wrapped description.
			setFormLocation(secDescription, 20, 20, 450, 40);

			dbsecNone = new Button(masterComposite, SWT.RADIO);
			dbsecNone.setText(Messages.DBSEC_NONE.get());
			dbsecNone.setVisible(true);
			dbsecNone.setEnabled(true);
			dbsecNone.setSelection(true);
			// The three radios are stacked 10, 30 and 50 pixels below the description, each
			// aligned with its left edge.
			setFormOffset(secDescription, 10, dbsecNone);

			dbsecLocalDB = new Button(masterComposite, SWT.RADIO);
			dbsecLocalDB.setText(Messages.DBSEC_LOCAL_DB.get());
			dbsecLocalDB.setVisible(true);
			dbsecLocalDB.setEnabled(true);
			dbsecLocalDB.setSelection(false);
			setFormOffset(secDescription, 30, dbsecLocalDB);

			dbsecDomain = new Button(masterComposite, SWT.RADIO);
			dbsecDomain.setText(Messages.DBSEC_DOMAIN.get());
			dbsecDomain.setVisible(true);
			dbsecDomain.setEnabled(true);
			dbsecDomain.setSelection(false);
			setFormOffset(secDescription, 50, dbsecDomain);

			// Choosing None clears and disables both password fields, clears the error and
			// validates the page, and re-enables all Btrieve levels.
			dbsecNone.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					if (dbsecNone.getSelection()) {
						masterPwd.setEnabled(false);
						confirmPwd.setEnabled(false);
						masterPwd.setText(EMPTY_STRING);
						confirmPwd.setText(EMPTY_STRING);
						setValid(true);
						setDBSecErrorMessage(null);
						enableSecurityButtons();
					}
				}
			});

			// Choosing local database clears the passwords and marks the page invalid until
			// FieldModifyListener sees a non-blank matching pair. The Btrieve buttons are then
			// reread from the database.
			dbsecLocalDB.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					if (dbsecLocalDB.getSelection()) {
						masterPwd.setText(EMPTY_STRING);
						confirmPwd.setText(EMPTY_STRING);
						masterPwd.setEnabled(true);
						confirmPwd.setEnabled(true);
						setValid(false);
						setSecurityButtonSelections();
					}
				}
			});

			dbsecDomain.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					if (dbsecDomain.getSelection()) {
						masterPwd.setText(EMPTY_STRING);
						confirmPwd.setText(EMPTY_STRING);
						masterPwd.setEnabled(true);
						confirmPwd.setEnabled(true);
						setValid(false);
						setSecurityButtonSelections();
					}
				}
			});

			pwdInput = new InputGrid(masterComposite, SWT.NONE);
			FormData data = new FormData();
			data.top = new FormAttachment(dbsecDomain, 0, SWT.BOTTOM);
			pwdInput.setLayoutData(data);
			masterPwd = pwdInput.createPasswordText(Messages.DBSEC_MASTER_PWD
					.get(), 30, '*');
			masterPwd.addModifyListener(new FieldModifyListener());
			// The validator's length and character limits come from the database's identifier
			// limits. Registering this page routes its reasons into the error message.
			DBIdentifierLimits limits = database.getLimitsObj();
			PasswordStringValidator passwordValidator = new PasswordStringValidator(
					masterPwd, limits.getMaxLenLimit(13),
					limits.getInvalidCharStr(13), true);
			((BaseTextInputValidater) passwordValidator)
					.addTextChangedListener(this);

			confirmPwd = pwdInput.createPasswordText(Messages.DBSEC_CONFIRM_PWD
					.get(), 30, '*');
			confirmPwd.addModifyListener(new FieldModifyListener());

			// The current user's password fills both fields, so they match and the page starts
			// valid without retyping.
			if (isDbSecurityEnabled) {
				masterPwd.setText(database.getUserPassword());
				confirmPwd.setText(database.getUserPassword());
			}
			masterPwd.setEnabled(isDbSecurityEnabled);
			confirmPwd.setEnabled(isDbSecurityEnabled);

			configureMasterComposite();
		}
		return masterComposite;
	}

	/**
	 * Attaches the control at fixed pixel offsets from the parent's top-left corner, with a fixed
	 * size.
	 */
	private void setFormLocation(Control control, int x, int y, int width,
			int height) {
		FormData data;
		data = new FormData();
		data.left = new FormAttachment(0, x);
		data.top = new FormAttachment(0, y);
		data.width = width;
		data.height = height;
		control.setLayoutData(data);
	}

	/**
	 * Aligns the target's left edge with the relative control and places it offset pixels below
	 * its bottom.
	 */
	private void setFormOffset(Control relative, int offset, Control target) {
		FormData data;
		data = new FormData();
		data.left = new FormAttachment(relative, 0, SWT.LEFT);
		data.top = new FormAttachment(relative, offset, SWT.BOTTOM);
		target.setLayoutData(data);
	}

	@Override
	protected void performDefaults() {
		if (secButtons == null) {
			// createContents returned early: no controls were built.
			return;
		}
		// Defaults change only the widgets. Example: with security off and a stored mixed level,
		// button 1 is selected first and then replaced by classic; nothing is written until Apply
		// or OK.
		setDBSecDefaults();
		setSecurityButtonSelections();
		try {
			previousSecurity = database.getBtrieveSecurity();
			if (!isDbSecurityEnabled
					|| previousSecurity == BtrieveSecurityEnum.CLASSIC) {
				secButtons[0].setSelection(true);
				secButtons[1].setSelection(false);
				secButtons[2].setSelection(false);
			}
			setValid(true);
		} catch (DBException e) {
			DBNavigatorPlugin.getDefault().showDialogAndLog(e);
			setValid(false);
		}
	}

	private void setDBSecDefaults() {
		if (dbsecNone != null) {
			dbsecNone.setSelection(true);
			dbsecLocalDB.setSelection(false);
			dbsecDomain.setSelection(false);

			masterPwd.setText(EMPTY_STRING);
			confirmPwd.setText(EMPTY_STRING);

			masterPwd.setEnabled(false);
			confirmPwd.setEnabled(false);
		}
		// Clears the page error even when the Database tab has no controls.
		setErrorMessage(null);
	}

	public void performApply() {
		if (secButtons == null) {
			return;
		}
		try {
			commitChanges();
		} catch (DBException e) {
			DBNavigatorPlugin.getDefault().showDialogAndLog(e);
		}
		// Refreshes the description, the Btrieve button states and the tab message from the caches
		// that commitChanges just updated.
		configureMasterComposite();
		setSecurityButtonSelections();
		setMessageArea();
	}

	private void configureMasterComposite() {
		if (isDbSecurityEnabled) {
			secDescription.setText(Messages.DBSEC_ENABLED_LABEL
					.get());
		} else {
			secDescription.setText(Messages.DBSEC_DISABLED_LABEL
					.get());
		}
	}

	@Override
	public boolean performOk() {
		if (secButtons == null) {
			return true;
		}
		try {
			return commitChanges();
		} catch (DBException e) {
			DBNavigatorPlugin.getDefault().showDialogAndLog(e);
			return false;
		}
	}

	/*
	 * Commit any changes made to db.
	 */
	private boolean commitChanges() throws DBException {
		// The first selected button decides the level; if none is selected, CLASSIC stays.
		// Example: button 1 selected gives i=1, so MIXED.
		int i = -1;
		BtrieveSecurityEnum level = BtrieveSecurityEnum.CLASSIC;
		loop: for (Button b : secButtons) {
			i++;
			if (b.getSelection()) {
				switch (i) {
				case 0:
					level = BtrieveSecurityEnum.CLASSIC;
					break;
				case 1:
					level = BtrieveSecurityEnum.MIXED;
					break;
				case 2:
					level = BtrieveSecurityEnum.DATABASE;
					break;
				}
				break loop;
			}
		}
		if (previousSecurity != level) {
			database.setBtrieveSecurity(level);
			previousSecurity = level;
		}
		// Only a master user can change database security. Turning it off uses the current user's
		// password. Choosing local or domain calls setSecurity with mode 1 or 2 even if security
		// is already on, so a new password is applied too.
		if (isMasterUser) {
			if (isDbSecurityEnabled && dbsecNone.getSelection()) {
				try {
					database.setSecurity(database.getUserPassword(), 0);
					isDbSecurityEnabled = false; // update local cache
				} catch (Exception e) {
					MessageDialog.openError(getShell(), Messages.DBSEC_ERR_TITLE.get(), e
							.getLocalizedMessage());
				}
			} else if (!dbsecNone.getSelection()) {
				try {
					if (dbsecDomain.getSelection())
						database.setSecurity(masterPwd.getText(), 2);
					else
						database.setSecurity(masterPwd.getText(), 1);

					isDbSecurityEnabled = true; // update local cache
				} catch (Exception e) {
					MessageDialog.openError(getShell(), Messages.DBSEC_ERR_TITLE.get(), e
							.getLocalizedMessage());
				}
			}
		}
		// Returns true even when setSecurity failed and showed an error dialog, so OK still closes
		// the page.
		return true;
	}

	private void setDBSecErrorMessage(String string) {
		dbsecLastErrorMsg = string;
		setErrorMessage(dbsecLastErrorMsg);
	}

	private class FieldModifyListener implements ModifyListener {
		/**
		 * Runs on every edit of either field. Example: master "abc" with confirm "ab" reports a
		 * mismatch; typing the final "c" clears the error. The blank check looks only at the
		 * master field and is skipped when None is chosen.
		 */
		public void modifyText(ModifyEvent event) {
			boolean isOK = true;
			if (!dbsecNone.getSelection()
					&& masterPwd.getText().equals(EMPTY_STRING)) {
				setDBSecErrorMessage(Messages.DBSEC_WARN_PWD_BLANK.get());
				isOK = false;
			} else if (!masterPwd.getText().equals(confirmPwd.getText())) {
				setDBSecErrorMessage(Messages.DBSEC_WARN_PWD_MISMATCH.get());
				isOK = false;
			} else {
				setDBSecErrorMessage(null);
			}
			setValid(isOK);
		}
	}

	/**
	 * Veto and validation reasons replace any earlier error and are remembered for tab switches.
	 */
	public void vetoEventOccurred(VetoEvent event) {
		setDBSecErrorMessage(event.getVetoReason());
	}

	public void validationEventOccurred(ValidationEvent event) {
		setDBSecErrorMessage(event.getInvalidReason());
	}

	class TabSelectionListener extends SelectionAdapter {
		public void widgetSelected(SelectionEvent e) {
			setMessageArea();
		}
	}

	/**
	 * Set the message area based on the current tab. This prevents a state
	 * change from the Database tab to triggering a message on the Btrieve tab.
	 */
	private void setMessageArea() {
		// Index 0 is the Database tab. On the Btrieve tab the note appears when button 0 is
		// disabled, which happens for tempdb, for a reporting engine, or when database security is
		// on at a mixed or database level.
		if (tabFolder.getSelectionIndex() == 0) {
			setErrorMessage(dbsecLastErrorMsg);
		} else {
			setErrorMessage(null);
			if (!secButtons[0].isEnabled()) {
				bsecMessageArea
						.setMessage(Messages.BTRVSEC_SECURITY_DISABLED_NOTE
								.get());
			} else {
				bsecMessageArea.setMessage(null);
			}
			// Lays the Btrieve tab out again so the message area resizes to the new text.
			bsecMessageArea.getParent().layout();
		}
	}

}
