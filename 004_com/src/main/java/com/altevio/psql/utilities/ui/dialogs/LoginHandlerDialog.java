/*
 * Shows a title-area dialog that collects a user name and password and checks them against an
 * IAuthenticator before it may close. createDialogArea builds the two fields; when a required user
 * is given, it fixes the name and moves focus to the password. okPressed copies both field values
 * into fields and calls authenticate, keeping the dialog open on any failure. After the dialog
 * returns, getUserName and getPassword give the values from the last OK press, and are null if OK
 * was never pressed.
 */
package com.altevio.psql.utilities.ui.dialogs;

import com.altevio.psql.utilities.core.IAuthenticator;
import com.altevio.psql.utilities.core.LoginException;
import com.altevio.psql.utilities.ui.DBNavigatorPlugin;
import com.altevio.psql.utilities.ui.Messages;
import com.altevio.ui.widgets.InputGrid;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * This is the login dialog for the PLM.
 *
 */
public class LoginHandlerDialog extends TitleAreaDialog {
	private Text userName;
	private Text password;

	/**
	 * Copied from the text widgets on each OK press, even when authentication then fails, so the
	 * values remain readable after the widgets are disposed.
	 */
	private String userNameString;
	private String passwordString;

	private String requiredUser;
	private IAuthenticator auth;

	/**
	 * Constructor
	 * 
	 * @param requiredUser
	 * @param auth
	 */
	public LoginHandlerDialog(String requiredUser, IAuthenticator auth) {
		// The dialog must be constructed while a workbench window is active, since that window's
		// shell becomes the parent.
		super(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
		this.requiredUser = requiredUser;
		this.auth = auth;
	}

	/**
	 * This method is an override of the default createDialogArea method in the
	 * parent class Dialog.
	 */
	protected Control createDialogArea(Composite parent) {
		final Image titleImage = DBNavigatorPlugin.getImageDescriptor("wizban/new_login.gif").createImage();
		setTitleImage(titleImage);
		Composite dialogArea = (Composite) super.createDialogArea(parent);
		// The title image is created here and owned by the dialog, so it is freed when the dialog
		// area is disposed.
		dialogArea.addDisposeListener(new DisposeListener() {

			public void widgetDisposed(DisposeEvent event) {
				titleImage.dispose();
			}
		});
		
		InputGrid pairs = new InputGrid(dialogArea, SWT.NONE);
		pairs.setLayoutData(new GridData(GridData.FILL_BOTH));
		userName = pairs.createText(Messages.LOGIN_DLG_USER_NAME.get() , 30);
		// Both fields accept at most 128 characters.
		userName.setTextLimit(128);
		password = pairs.createPasswordText(Messages.LOGIN_DLG_PASSWORD.get(), 30, '*');
		password.setTextLimit(128);
		// Any edit to either field clears the error message shown after a failed login.
		userName.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent event) {
				LoginHandlerDialog.this.setErrorMessage(null);
			}
		});
		password.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent event) {
				LoginHandlerDialog.this.setErrorMessage(null);
			}
		});

		setTitle(Messages.LOGIN_DLG_BANNER_TITLE.get());
		setMessage(Messages.LOGIN_DLG_BANNER_MSG.get() + ": " + auth.getObjectName()); //$NON-NLS-1$
		// A non-empty required user is shown read-only, so only the password can be entered; a
		// null or empty one leaves the name editable with focus on it.
		if (requiredUser != null && requiredUser.length() > 0) {
			userName.setText(requiredUser);
			userName.setEditable(false);
			password.setFocus();
		} else {
			userName.setFocus();
		}
		return dialogArea;
	}

	/**
	 * <p>
	 * This method is an override of the default createButtonsForButtonBar
	 * method in the parent class Dialog.
	 * </p>
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(Messages.LOGIN_DLG_TITLE.get()+' '+auth.getObjectName());
	}

	/**
	 * <p>
	 * This method is an over ride of the default okPressed menthod in the parent
	 * class Dialog.
	 * </p>
	 */
	protected void okPressed() {
		userNameString = userName.getText();
		passwordString = password.getText();

		boolean ok = false;
		try {
			// Only a normal return from authenticate sets ok. A LoginException puts its message in
			// the title area, and any other exception is shown and logged; in both cases the
			// dialog stays open for another try.
			auth.authenticate(new String[] { userNameString, passwordString });
			ok = true;
		} catch (LoginException loginFailure) {
			setErrorMessage(loginFailure.getLocalizedMessage());
		} catch (Exception e) {
			DBNavigatorPlugin.getDefault().showDialogAndLog(e);
		}
		if (ok) {
			super.okPressed();
		}
	}

	public String getUserName() {
		return userNameString;
	}

	public String getPassword() {
		return passwordString;
	}
}
