package com.altevio.ui.wizard;

import com.altevio.ui.Messages;
import com.altevio.ui.Plugin;
import com.altevio.ui.util.MessageDialogs;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * An abstract base class for implementing wizards that hand off page
 * navigation to an <code>IPageController</code>, own a model shared by
 * their pages and run completion handling under a wait cursor.
 * 
 */
public abstract class WizardExt extends Wizard
{
	/**
	 * Shared by all pages, which read it through WizardPageExt.getModel().
	 */
	private Object model;
	/**
	 * Null until setController is called. Navigation and prependPage call it directly, so it must
	 * be set before pages are shown.
	 */
	private IPageController controller; 
	private String contextId;
	
	
    /**
     * Performs the work of the wizard; called from performFinish().
     */
    public abstract void finish() throws Exception;
    
    /**
     * Default constructor.
     */
    public WizardExt()
    {
    	super();
    }
    
    /**
     * Constructs a WizardExt instance with the specified <code>title</code>.
     */
    public WizardExt( String title )
    {
    	this();
    	setWindowTitle( title );
    }
        
    /**
     * Allows the client to override the navigation model maintained by the
     * instance. 
     * 
     * @see IPageController
     * @param controller The controller to use with this instance.
     */
    public void setController( IPageController controller )
    {
    	this.controller = controller;
    }

	/* (non-Javadoc)
	 * Sets the help context id used by the pages of this wizard.
	 */
	public void setHelpContextId( String value )
	{
		contextId = value;
	}
	
	/* (non-Javadoc)
	 * Returns the help context id used by the pages of this wizard.
	 */
	public String getHelpContextId()
	{
		return contextId;
	}
	
	/* (non-Javadoc)
	 * Sets the model for this wizard
	 */
	public void setModel( Object model )
	{
		this.model = model;
	}
	
	/* (non-Javadoc)
	 * Returns the model for this wizard
	 */
	public Object getModel()
	{
		return model;
	}
	
	/* (non-Javadoc)
	 * Method declared on IWizard.
	 */
	public boolean performFinish()
	{
		((WizardPageExt) getCurrentPage()).applyPage();
	
		boolean result = true;
		// The cursor holds an OS resource and is disposed in the finally block.
		Cursor waitCursor = new Cursor( null, SWT.CURSOR_WAIT );
		Display.getCurrent().getActiveShell().setCursor( waitCursor );
		try
		{
			finish();
		}
		catch( Exception x )
		{
			// Returning false keeps the wizard open so the user can correct input after the error
			// dialog.
			result = false;
			Plugin.getDefault().showDialog( x, Messages.WIZARD_FINISH_ERROR_TITLE.get( getWindowTitle() ) );
		}
		finally
		{
			removeWaitCursor();
			// Disposed only after no shell uses it as its cursor.
			waitCursor.dispose();
		}
		return result;
	}

	/**
	 * Clears the wait cursor on every shell, not only the one it was set on. The active shell may
	 * differ by now, for example after the error dialog.
	 */
	protected void removeWaitCursor()
	{
		Shell[] shells = Display.getCurrent().getShells();
		for( int i = 0; i < shells.length; i ++ )
		{
			if( (shells[ i ] != null) )
				shells[ i ].setCursor( null );
		}
	}

	/**
	 * Asks before the wizard is cancelled. Returning false keeps it open. Allows by default.
	 */
	public boolean confirmCancel()
	{
		return true;
	}

	/**
	 * Undoes or stops the wizard's work when it is cancelled; called from performCancel().
	 * Does nothing by default.
	 */
	public void cancel() throws Exception
	{
	}

	/* (non-Javadoc)
	 * Method declared on IWizard. The wizard closes only when confirmCancel() and the current
	 * page's cancelPage() both allow it; cancel() then runs.
	 */
	public boolean performCancel()
	{
		if( !confirmCancel() )
			return false;
		IWizardPage page = getContainer().getCurrentPage();
		if( page instanceof WizardPageExt && !((WizardPageExt) page).cancelPage() )
			return false;
		try
		{
			cancel();
		}
		catch( Exception x )
		{
			Plugin.getDefault().showDialog( x, Messages.WIZARD_CANCEL_ERROR_TITLE.get( getWindowTitle() ) );
		}
		return true;
	}

	/**
	 * Tells the user that the wizard's work goes on in the background after it closes.
	 */
	public void showAsyncCompletionDialog()
	{
		MessageDialogs.showWizardAsyncFinishMessage( getShell() );
	}

	/* (non-Javadoc)
	 * Prepends the page to the pages navigation model.
	 */
	public void prependPage( IWizardPage page )
	{
		controller.prependPage( page );
	}
	
	/* (non-Javadoc)
	 * Gets the page currently shown by the wizard container.
	 */
	public IWizardPage getCurrentPage()
	{
		// Valid only once the wizard has a container.
		return getContainer().getCurrentPage();
	}
	
	/* (non-Javadoc)
	 * Gets the page that follows the page provided.
	 * @see IPageController#nextPage(IWizardPage)
	 */
	public IWizardPage getNextPage( IWizardPage page )
	{
		return controller.nextPage( page );
	}

	/* (non-Javadoc)
	 * Gets the page that precedes the page provided.
	 * @see IPageController#previousPage(IWizardPage)
	 */
	public IWizardPage getPreviousPage( IWizardPage page )
	{
		return controller.previousPage( page );
	}
}
