package com.altevio.ui.wizard;

import com.altevio.ui.table.IMessageHandler;
import com.altevio.ui.util.UIUtils;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * A base page for use with a WizardExt wizard that is intended to take advantage of the 
 * enhanced features of <code>WizardExt</code> especially navigation.
 *
 */
public abstract class WizardPageExt extends WizardPage implements IMessageHandler
{
	/**
	 * Pixels. GridLayout applies marginHeight to top and bottom and marginWidth to left and right.
	 */
	private static int TOP_MARGIN = 10;
	private static int LEFT_MARGIN = 10;
	
	private boolean visible = false;
	
	/* (non-Javadoc)
	 * Creates the page's widgets inside the given composite.
	 */
	public abstract void createContent( Composite parent );
	
	/* (non-Javadoc)
	 * signals the page to write its data to the model.
	 */
	public abstract void applyPage();  
	
    /**
     * Constructs a new WizardPage with the specified name.
     * The remaining attributes are initialized with their default values:
     * <ul>
     * <li> title is defaulted to <code>null</code> </li>
     * <li> description is defaulted to <code>null</code> </li>
     * <li> image descriptor is defaulted to <code>null</code> </li>
     * </ul>
     */
    public WizardPageExt( String pageName )
    {
        super( pageName );
    }
    
    /**
     * Constructs a new WizardPage with the specified name, title
     * and image and an empty description.
     *
     * @param imageDesc the image for this page
     */
    public WizardPageExt( String pageName, String title, ImageDescriptor imageDesc )
    {
        // The description becomes an empty string rather than null.
        this( pageName, title, "", imageDesc );
    }

    /**
     * Constructs a new WizardPage with the specified name, title,
     * description, and image.
     *
     * @param imageDesc the image for this page, or <code>null</code> if there is no image
     */
    public WizardPageExt( String pageName, String title, String description, ImageDescriptor imageDesc )
    {
        super( pageName, title, imageDesc );
        setDescription( description );
    }
    
    /**
     * Returns the model associated with the containing wizard.
     * 
     * @see WizardExt
     * @return The model associated with the containing wizard. 
     */
    public Object getModel()
    {
    	// Requires the containing wizard to be a WizardExt, or the cast throws ClassCastException.
    	return ((WizardExt)getWizard()).getModel();
    }

    /*
     * (non-Javadoc)
     *
     * Records whether the page is visible. A wizard page becomes
     * visible when it is the current wizard page on the wizard; in that
     * case the page's pageVisible() method is called to signal that the
     * page is being displayed.
     * 
     * @see isVisible()
     */
	public void setVisible( boolean value )
	{
		super.setVisible( value );
		// Set after super so pageVisible() sees isVisible() as true. The hook runs only when the
		// page is shown.
		visible = value;
		if( value )
			pageVisible();
	}
	
	/**
	 * Called on the current page when the wizard is cancelled. Returning false keeps the wizard
	 * open. Allows the cancel by default.
	 */
	public boolean cancelPage()
	{
		return true;
	}

	/**
	 * Switches the Cancel button of a WizardDialogExt; other containers are left alone.
	 */
	public void setCancelButtonEnabled( boolean enabled )
	{
		if( getContainer() instanceof WizardDialogExt )
			((WizardDialogExt)getContainer()).setCancelButtonEnabled( enabled );
	}

	/* (non-Javadoc)
	 * The messages of IMessageHandler go to the page's message line.
	 */
	public void showError( Exception e )
	{
		setErrorMessage( e == null ? null : e.getLocalizedMessage() );
	}

	public void showError( String message, Exception e )
	{
		setErrorMessage( e == null ? message : message + " " + e.getLocalizedMessage() ); //$NON-NLS-1$
	}

	public void showErrorMessage( String message )
	{
		setErrorMessage( message );
	}

	public void showInfoMessage( String message )
	{
		setMessage( message, IMessageProvider.INFORMATION );
	}

	public void showWarningMessage( String message )
	{
		setMessage( message, IMessageProvider.WARNING );
	}

	public void showVetoResult( boolean vetoed, String message )
	{
		setErrorMessage( vetoed ? message : null );
	}

	/**
	 * Shows the reason of an invalid input, then lets the page update its complete state.
	 */
	public void showValidationResult( boolean valid, String message )
	{
		setErrorMessage( valid ? null : message );
		checkComplete();
	}
	
	/**
	 * Called when the page becomes visible. Does nothing by default.
	 */
	public void pageVisible()
	{}

    /**
     * Hook for subclasses to update the page's complete status.
     * Does nothing by default.
     */
    public void checkComplete()
    {
    }
	
	/* (non-Javadoc)
	 * Sets the previous page once it becomes available
	 */
	public void setPreviousPage( IWizardPage page )
	{
		// The argument is not stored. When it has no predecessor it goes to the front of the
		// wizard's order, and getPreviousPage() then finds it through the controller. The page
		// must not be null.
		if( page.getPreviousPage() == null ) 
			((WizardExt)getWizard()).prependPage( page );
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.IWizardPage#getNextPage()
	 */
	public IWizardPage getNextPage()
	{
		 IWizardPage currentPage = ((WizardExt)getWizard()).getCurrentPage();
		 // The shown page writes its data to the model before the next page is resolved. JFace
		 // also calls getNextPage while updating buttons, so applyPage may run several times.
		 if( currentPage instanceof WizardPageExt && ((WizardPageExt)currentPage).isVisible() )
		 	((WizardPageExt)currentPage).applyPage();
		return getWizard().getNextPage( this );
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.wizard.IWizardPage#getPreviousPage()
	 */
	public IWizardPage getPreviousPage()
	{
		return getWizard().getPreviousPage( this );
	}
	
	public boolean isVisible()
	{
		return visible;
	}

	/* (non-Javadoc)
	 * Method declared on IDialogPage.
	 */
	public void createControl( Composite parent )
	{
		Composite control = new Composite( parent, SWT.NONE );
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginHeight = TOP_MARGIN;
		gridLayout.marginWidth = LEFT_MARGIN;
		gridLayout.numColumns = 1;
		control.setLayout( gridLayout );
		// Fills the parent's width.
		control.setLayoutData( new GridData( GridData.FILL_HORIZONTAL ) );
		createContent( control );
		String contextId = ((WizardExt)getWizard()).getHelpContextId();
		// Help is attached to the parent, not to the page's own composite.
		if( contextId != null )			
			WorkbenchHelp.setHelp( parent, contextId );
		// Registered only after createContent has built the widgets.
		setControl( control );
		UIUtils.removeTitleTextFromTabList(parent.getParent());
	}
}
