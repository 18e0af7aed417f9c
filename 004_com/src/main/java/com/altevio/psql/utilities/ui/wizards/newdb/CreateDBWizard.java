/*
 * Wizard that gathers the settings for a new database into a CreateDBWizardModel and, on finish,
 * asks the model's server to create the database. Every constructor ends in the three-argument
 * one, which stores the server in a fresh model. addPages then decides whether a server-selection
 * page comes before the creation page, and registers the pages in order with a
 * SequentialPageController. finish reads each model value and keeps the created database for
 * getDatabase.
 */
package com.altevio.psql.utilities.ui.wizards.newdb;

import com.altevio.psql.utilities.core.IServer;
import com.altevio.psql.utilities.core.IServerDatabase;
import com.altevio.psql.utilities.ui.DBNavigatorPlugin;
import com.altevio.psql.utilities.ui.Messages;
import com.altevio.psql.utilities.ui.wizards.ServerContextPage;
import com.altevio.ui.wizard.SequentialPageController;
import com.altevio.ui.wizard.WizardExt;
import com.altevio.ui.wizard.WizardPageExt;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class CreateDBWizard
    extends WizardExt
    implements INewWizard
{
    /**
     * When true and a server was supplied, the server-selection page is left out.
     */
    private boolean useContext;

    private IServerDatabase database;

    public CreateDBWizard()
    {
        // With no server, addPages always adds the server-selection page.
        this(null);
    }

    public CreateDBWizard(IServer server)
    {
        this(server, true);
    }

    public CreateDBWizard(IServer server, boolean useContext)
    {
        super(Messages.NEW_DB_WIZARD_WINDOW_TITLE.get());
        this.useContext = useContext;
        CreateDBWizardModel model = new CreateDBWizardModel();
        this.setNeedsProgressMonitor(false);
        model.setServer(server);
        setModel(model);
        setDefaultPageImageDescriptor(DBNavigatorPlugin.getImageDescriptor("wizban/new_db.gif")); //$NON-NLS-1$
        setHelpContextId("com.altevio.psql.utilities.ui.newDBWizard"); //$NON-NLS-1$
    }

    public void init(IWorkbench workbench, IStructuredSelection selection)
    {
    }

    public void finish()
        throws Exception
    {
        CreateDBWizardModel model = (CreateDBWizardModel) getModel();
        // The values come from the model, which CreateDBWizardPage.applyPage fills. An exception
        // from createDatabase propagates out of finish and leaves database unchanged.
        database =
            model.getServer().createDatabase(model.getDatabaseName(), model.getDatabasePath(), model.getRIEnforced(), model
                .getBound(), model.getCreateDDF(), model.getCreateDSN(), model.getOpenMode(), model.isLongMetaData(),
                model.getDatabaseEncoding(), model.getConnectionEncoding(), model.getAutoTranslation());

    }

    public IServerDatabase getDatabase()
    {
        // Null until finish has completed without an exception.
        return database;
    }

    public void addPages()
    {
        List pageList = new ArrayList();
        IServer server = ((CreateDBWizardModel) getModel()).getServer();
        // For example, new CreateDBWizard(server) with a non-null server shows only the create
        // page, while new CreateDBWizard(server, false) shows both pages.
        if (!useContext || server == null)
        {
            pageList.add(new ServerContextPage("ServerContextPage")); //$NON-NLS-1$
        }
        pageList.add(new CreateDBWizardPage("CreatePage")); //$NON-NLS-1$
        SequentialPageController controller = new SequentialPageController();
        // Each page goes to the wizard and to the controller in the same list order, so navigation
        // follows that order.
        for (int i = 0; i < pageList.size(); i++)
        {
            WizardPageExt page = (WizardPageExt) pageList.get(i);
            addPage(page);
            controller.addPage(page);
        }
        this.setController(controller);
    }
}
