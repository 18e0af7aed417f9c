/*
 * Lets the user pick one server for a wizard. createContent fills a read-only combo with every
 * server from ServerManager that is neither a Btrieve nor a reporting engine, and keeps a parallel
 * servers array in the same order. applyPage maps the combo's selected index back into that array
 * and stores the server in the ServerContextModel. createContent has to run before applyPage,
 * because it creates both the combo and the array. The page starts complete only when the combo
 * shows a non-empty server name.
 */
package com.altevio.psql.utilities.ui.wizards;

import com.altevio.psql.utilities.core.IServer;
import com.altevio.psql.utilities.core.v9.ServerManager;
import com.altevio.psql.utilities.ui.DBNavigatorPlugin;
import com.altevio.psql.utilities.ui.Messages;
import com.altevio.ui.wizard.WizardPageExt;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Wizard page to select a server.
 */
public class ServerContextPage extends WizardPageExt 
{  	
	/**
	 * Holds exactly the servers listed in serverCombo, in the same order, so combo index i names
	 * servers[i].
	 */
	private IServer[] servers;
	private Combo serverCombo;
	
	public ServerContextPage(String pageName) {
        super(pageName);
        setTitle(Messages.SERVER_CONTEXT_PG_TITLE.get());
        setDescription(Messages.SERVER_CONTEXT_PG_DESC.get());
    }	
	
	public void applyPage() 
	{
        // An index of -1 means no item is selected, and the model's server is then left as it was.
        final int selectionIndex = serverCombo.getSelectionIndex();
		if (selectionIndex != -1) {
			((ServerContextModel)getModel()).setServer(servers[selectionIndex]);
		}
	}

	public void createContent(Composite parent) 
	{
		Composite meta = new Composite(parent, SWT.NONE);
        meta.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        final GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        meta.setLayout(layout);
        
        try {
			serverCombo = createServerCombo(meta, Messages.SERVER_CONTEXT_PG_SERVER.get());
			// The combo selects its first item, so this is true whenever at least one server with
			// a non-empty name was listed.
			if (isValidServer()) {
				setPageComplete(true);
			}
			else {
				this.setErrorMessage(Messages.NEW_DB_WIZARD_ERR_NOSERVER.get());
				setPageComplete(false);
			}
		} catch (CoreException e) {
			// A failure to read the server list is logged and leaves the page incomplete instead
			// of aborting the wizard.
			DBNavigatorPlugin.getDefault().log(e);
			setPageComplete(false);
		}
	}
	
    /**
     * @return true if a choice is made for the server and not set to blank.
     */
    private boolean isValidServer()
    {
    	if ((null!=serverCombo.getText()) && (serverCombo.getText().length() > 0))
    	{
    		return true;
    	}
    	return false;
    }
    
	private Combo createServerCombo(
			Composite parent,
			String label) throws CoreException
	{	 
		final Label lbl = new Label(parent, SWT.NONE);
        lbl.setText(label);
        final Combo combo = new Combo(parent, SWT.READ_ONLY);
        
        // Remove Reporting and BTRV servers from the list to choose from;
        // keep only the listed ones so combo indexes match the array
        IServer[] allServers = ServerManager.getManager().getAllServers();
        List<IServer> shownServers = new ArrayList<IServer>();
        for (int i = 0; i < allServers.length; i++){
			IServer server = allServers[i];
			if ((false == server.isBtrieveEngine()) && (false == server.isReportingEngine())){
				combo.add(server.getName());
				shownServers.add(server);
			}
		}
        servers = shownServers.toArray(new IServer[shownServers.size()]);
        
        combo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // Preselects the first listed server. With no items nothing is selected and the text stays
        // empty, which isValidServer reports as invalid.
        combo.select(0);
        return combo;
	}
}
