package com.altevio.ui.wizard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.wizard.IWizardPage;

/**
 * Handles a static set of pages specified at construction time by an array of 
 * WizardPages.
 * 
 * The controller is then passed to the wizard which in turn hands off page navigation
 * responsibility to its controller.
 */
public class SequentialPageController implements IPageController
{
	/**
	 * Page order for navigation. Pages are matched with indexOf, so by equals(), and the first
	 * match wins.
	 */
	protected List pages;
	
	/**
	 * Creates the controller with an empty page order.
	 */
	public SequentialPageController()
	{
		pages = new ArrayList();
	}
	
	/**
	 * Creates the controller and constructs the page order using the specified array of WizardPages.
	 * @param pages Array of WizardPages. 
	 */
	public SequentialPageController( IWizardPage[] pages )
	{
		// Copied into an ArrayList because the list from Arrays.asList is fixed-size, and addPage
		// and prependPage would then throw UnsupportedOperationException.
		this.pages = new ArrayList( Arrays.asList( pages ) );
	}
	
	/**
	 * Appends the page to the end of the list.
	 * @param page the page to be appended.
	 * @see com.altevio.ui.wizard.IPageController#addPage(org.eclipse.jface.wizard.IWizardPage)
	 */
	public void addPage( IWizardPage page )
	{
		pages.add( page );
	}

	/**
	 * Inserts the page into the list of pages at the specified index.
	 * @param index index of the page.
	 * @param page The page to insert.
	 * @see com.altevio.ui.wizard.IPageController#addPage(int, org.eclipse.jface.wizard.IWizardPage)
	 */ 
	public void addPage( int index, IWizardPage page )
	{
		pages.add( index, page );		
	}
	
	/**
	 * Adds the page to the front of the list unless it is already the first page.
	 * @param page the page to be prepended to the list of pages. 
	 */
	public void prependPage( IWizardPage page )
	{
		// The page is skipped only when it is this exact instance at index 0. A page found further
		// down is added again, so the list can hold it twice.
		if( pages.isEmpty() || page != pages.get( 0 ) )
			pages.add( 0, page );
	}
	
	/**
	 * Returns the page that follows the provided page in the order of pages.
	 * @param page the wizard page whose successor is to be retrieved.
	 * @return the page that follows or <b>null</b> if no such page exists.
	 * @see com.altevio.ui.wizard.IPageController#nextPage(org.eclipse.jface.wizard.IWizardPage)
	 */
	public IWizardPage nextPage(IWizardPage page )
	{
		int index = pages.indexOf( page );
		// For the last page this returns null. A page not in the list gives index -1, so the first
		// page is returned. On an empty list -1 equals size() - 1, so the result is null.
		return index == pages.size() - 1 ? null : (IWizardPage) pages.get( index + 1 );
	}

	/**
	 * Returns the page that precedes the provided page in the order of pages.
	 * @param page the wizard page whose predecessor is to be retrieved.
	 * @return the page that precedes or <b>null</b> if no such page exists.
	 * @see com.altevio.ui.wizard.IPageController#previousPage(org.eclipse.jface.wizard.IWizardPage)
	 */
	public IWizardPage previousPage( IWizardPage page )
	{
		int index = pages.indexOf( page );
		// Index 0 has no predecessor. The page is expected to be in the list.
		return index == 0? null : (IWizardPage) pages.get( index -1 );
	}
}
