package com.altevio.psql.utilities.ui.wizards.newserver;

import com.altevio.psql.utilities.core.IServer;
import com.altevio.psql.utilities.core.v9.ServerManager;
import com.altevio.psql.utilities.ui.DBNavigatorPlugin;
import com.altevio.psql.utilities.ui.Messages;
import com.altevio.ui.wizard.SequentialPageController;
import com.altevio.ui.wizard.WizardExt;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * CreateServerWizard add a new server.
 */

public class CreateServerWizard extends WizardExt implements INewWizard {

	/**
	 * This is the wizard construction. Sets the title, the page image and
	 * the help context.
	 */
	public CreateServerWizard() {
		super(Messages.NEW_SERVER_WIZARD_WINDOW_TITLE.get());
		setDefaultPageImageDescriptor(DBNavigatorPlugin.getImageDescriptor("wizban/new_server.gif")); //$NON-NLS-1$
		setHelpContextId("com.altevio.psql.utilities.ui.newServerWizard"); //$NON-NLS-1$
	}

	
	/**
	 * When the finish button is hit.
	 * 
	 * @throws Exception
	 */
	@Override
	public void finish() throws Exception {
		// Retrieve the model for the wizard holding all values that are
		// configured.
		CreateServerWizardModel model = (CreateServerWizardModel) getModel();
		// Create the server through the server manager
		ServerManager.getManager().addServer(model.getServerName());
	}

	/**
	 * Looks the server up by the model's name. The result depends on what the manager holds, so it
	 * is meaningful after finish() has added the server.
	 */
	public IServer getServer() {
		// Retrieve the model for the wizard holding all values that are
		// configured.
		CreateServerWizardModel model = (CreateServerWizardModel) getModel();
		return ServerManager.getManager().getServer(model.getServerName());
	}
	/**
	 * Add the pages in on the wizard.
	 */
	@Override
	public void addPages() {
		// The wizard is a sequential wizard, which means that it is a linear path through each of the pages
		CreateServerWizardPage createPage = new CreateServerWizardPage("CreatePage"); //$NON-NLS-1$
		SequentialPageController controller = new SequentialPageController();
		addPage(createPage);
		controller.addPage(createPage);
		setController(controller);
		// The model only exists once addPages has run. The page reads it only in applyPage, so
		// creating it after the page is enough.
		setModel(new CreateServerWizardModel());// Initialize the model
	}


	/**
	 * Initialization on the wizard.
	 */ 
	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
	    
	    // Nothing to do
	    
	}
}
