/*
 * Base editor for welcome pages. It never saves and is never dirty, so the page has no editable
 * state. init stores the site and input and names the part from a message. Subclasses build their
 * managed form in createPartControl and call preCreatePartControl to add the documentation
 * library, general, advanced and developer book blocks and the online help block, in that order.
 */
package com.altevio.psql.utilities.ui.welcome;

import com.altevio.psql.utilities.ui.Messages;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.part.EditorPart;

/**
 * This is the PSQL Welcome editor that will be added to PCC
 * in the welcome area where users can see most common tasks
 * in a single location.
 * 
 * @see EditorPart
 */
public abstract class WelcomeEditor extends EditorPart {

	public WelcomeEditor() {
	}

	@Override
	public void init( IEditorSite site, IEditorInput input) throws PartInitException {
		
		// The editor contract leaves storing the site and input to init; without this, getSite()
		// would return null in a subclass's createPartControl.
		setSite(site);
		setInput(input);
		setPartName( Messages.WELCOME_LABEL.get() );
	}
	
	@Override
	public boolean isSaveAsAllowed()
	{
		return false;
	}
	
	@Override
	public void doSave( IProgressMonitor monitor) {
	}

	@Override
	public void doSaveAs() {
	}
	
	@Override
	public boolean isDirty() {
		// Never reporting dirty keeps the workbench from asking to save when the welcome page
		// closes.
		return false;
	}

	@Override
	public void setFocus() {
	}

	
	/**
	 * Each block's createContent adds to the same managed form, so the order of these calls is the
	 * order in which the blocks are created.
	 */
	protected void preCreatePartControl( IManagedForm mform)
	{
		ProductHelpBlock m_helpBlock = new ProductHelpBlock();
		m_helpBlock.createContent(mform);
		
		GenBooksBlock          m_genBooksBlock = new GenBooksBlock();
		m_genBooksBlock.createContent(mform);
		
		AdvBooksBlock          m_advBooksBlock = new AdvBooksBlock();
		m_advBooksBlock.createContent(mform);
		
		DevBooksBlock          m_devBooksBlock = new DevBooksBlock();
		m_devBooksBlock.createContent(mform);
		
		OnlineHelpBlock        m_onlineHelp    = new OnlineHelpBlock();
		m_onlineHelp.createContent( mform );	
	}

}
