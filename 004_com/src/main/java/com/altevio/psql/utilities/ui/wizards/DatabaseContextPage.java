package com.altevio.psql.utilities.ui.wizards;

import com.altevio.psql.utilities.core.DBException;
import com.altevio.psql.utilities.core.IDatabase;
import com.altevio.psql.utilities.core.IServerDatabase;
import com.altevio.psql.utilities.ui.DBNavigatorPlugin;
import com.altevio.psql.utilities.ui.Messages;
import com.altevio.psql.utilities.ui.widgets.DbSelector;
import com.altevio.ui.wizard.WizardPageExt;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * This WizardPage is intended to be used by wizards that need a database
 * context.
 */
public class DatabaseContextPage extends WizardPageExt implements ISelectionChangedListener
{
	private DbSelector m_dbSelector;
    private String newType;
    private boolean onlySecureDatabases;

	public DatabaseContextPage(String pageName, String newType)
	{
        this(pageName, newType, false);
	}

	public DatabaseContextPage(String pageName, String newType, boolean onlySecureDatabases)
	{
        this(pageName, newType, onlySecureDatabases, null);
	}

    public DatabaseContextPage(String pageName, String newType, boolean onlySecureDatabases, IServerDatabase initDb)
    {
        super(pageName);
        this.newType = newType;
        this.onlySecureDatabases = onlySecureDatabases;

        setTitle(Messages.DATABASE_CONTEXT_PG_TITLE.get());
        setDescription(Messages.DATABASE_CONTEXT_PG_DESC.get());
    }

	/* (non-Javadoc)
	 * @see com.altevio.ui.wizard.WizardPageExt#applyPage()
	 */
	@Override
	public void applyPage()
	{
		// put the selected database in the model
		((DatabaseContextModel)getModel()).setDatabase(m_dbSelector.getDatabase());
	}

	/**
	 * Check if we can go next, The next item could be the select table page
	 * so get the database and connect.
	 * 
	 * @return boolean
	 */
	public boolean allowMoveNext() 
	{
		IDatabase db = m_dbSelector.getDatabase();
		if(!db.isConnected())
		{
			try 
			{
				db.connect();
			}
			catch (DBException e) 
			{
				if(e.getMessage().equals("LoginCancelled"))
					return false;
				
				DBNavigatorPlugin.getDefault().showDialogAndLog(e);
				return false;
			}
		}
		
		return true;
	}

	@Override
	public void createContent(Composite parent)
	{
		m_dbSelector = new DbSelector(parent, SWT.NONE, false, Messages.DATABASE_CONTEXT_PG_SELECT_MSG.get(newType));
		m_dbSelector.setLayoutData(new GridData(GridData.FILL_BOTH));
		m_dbSelector.addSelectionChangedListener(this);

        checkDatabase();
	}

    public void selectionChanged(SelectionChangedEvent event)
    {
        checkDatabase();
    }

    /**
     * Check the database settings and set the page accordingly.
     */
    private void checkDatabase()
    {
        IDatabase db = m_dbSelector.getDatabase();
        if(db == null)
        {
            setPageComplete(false);
            setErrorMessage(null);
            return;
        }

        boolean ok = true;
        String msg = null;

        // maybe must be a secure database
        try
        {
            if (onlySecureDatabases && db.isSecurityEnabled() == 0)
            {
                ok = false;
                msg = Messages.DATABASE_CONTEXT_PG_SECURE_MSG.get();
            }
        }
        catch (DBException e)
        {
            // Security status unknown, so the database cannot be accepted
            ok = false;
            msg = e.getMessage();
        }

        setPageComplete(ok);
        setErrorMessage(msg);
    }
}
