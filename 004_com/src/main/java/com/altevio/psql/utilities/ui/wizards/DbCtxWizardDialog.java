/*
 * Wizard dialog whose Next button first lets a DatabaseContextPage approve the move before the
 * following page is shown, so the chosen database is connected before any later page needs it.
 */
package com.altevio.psql.utilities.ui.wizards;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * This class is made to catch next button movement to call DatabaseContextPage
 * allowMoveNext().
 *
 */
public class DbCtxWizardDialog extends WizardDialog
{
	public DbCtxWizardDialog(Shell parentShell, IWizard newWizard)
	{
		super(parentShell, newWizard);
	}
	
    protected void nextPressed()
    {
        IWizardPage currentPage = getCurrentPage();
        if(currentPage == null)
            return;
        
        IWizardPage nextPage = null;
        if(currentPage instanceof DatabaseContextPage)
        {
        	DatabaseContextPage dbCtxPage = (DatabaseContextPage)currentPage;
        	// allowMoveNext returns false when connecting fails or the login is cancelled, and the
        	// dialog then stays on the current page.
        	if(!dbCtxPage.allowMoveNext())
        		return;
        	
            nextPage = currentPage.getNextPage();
        }
        else
            nextPage = currentPage.getNextPage();
        
        // On a page with no successor, Next does nothing.
        if (nextPage == null)
            return;
        
        showPage(nextPage);
    }
}
