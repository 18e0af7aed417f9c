package com.altevio.psql.utilities.ui.wizards.newserver;

import com.altevio.psql.utilities.ui.Messages;
import com.altevio.psql.utilities.ui.wizards.WizardPageValidateHandler;
import com.altevio.ui.widgets.TextField;
import com.altevio.ui.wizard.WizardExt;
import com.altevio.ui.wizard.WizardPageExt;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Page 1 of the New Server Wizard.
 * 
 */

public class CreateServerWizardPage extends WizardPageExt {

	private Text serverNameTF;
	/**
	 * Null when building it threw CoreException in createContent.
	 */
	private ServerTextFieldValidater serverNameValidater;

	public CreateServerWizardPage(String pageName) {
		super(pageName, Messages.NEW_SERVER_WIZARD_CREATE_PG_TITLE.get(),
				Messages.NEW_SERVER_WIZARD_CREATE_PG_DESC.get(), null);
	}

	public CreateServerWizardPage(String pageName, String title, String desc, ImageDescriptor img) {
		super(pageName, title, desc, img);
	}

	@Override
	public void applyPage() {
		CreateServerWizardModel model = (CreateServerWizardModel) ((WizardExt) getWizard()).getModel();
		// Trimmed, so surrounding spaces never reach ServerManager.addServer.
		model.setServerName(serverNameTF.getText().trim());
	}

	/**
	 * This method is called when the page becomes visible. Puts the focus
	 * on the server name field.
	 */
	@Override
	public void pageVisible() {
		// Only sets focus. The validator was already built in createContent.
		serverNameTF.setFocus();
	}

	/**
	 * Called on creating the page. Adds all the controls for the page.
	 */
	@Override
	public void createContent(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);

		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		composite.setLayout(gridLayout);

		Label serverNameLabel = new Label(composite, SWT.NONE);
		serverNameLabel.setText(Messages.NEW_SERVER_WIZARD_CREATE_PG_NAME.get());

		serverNameTF = new TextField(composite, 20);

		// The excluded names are the servers known when the page is created. Servers added later
		// are not excluded.
		try {
			serverNameValidater = new ServerTextFieldValidater(serverNameTF);
			new WizardPageValidateHandler(this, serverNameValidater);
		} catch (CoreException ce) {
			// Exception on getting all the servers at a very low level.  Show the message and ignore validator
			setErrorMessage(ce.getLocalizedMessage()); 
		}
		
		// Incomplete until the validator reports a valid name.
		setPageComplete(false);
	}
	
	@Override
	public void checkComplete() {
		setPageComplete(serverNameValidater.isValid());
	}
	
}
