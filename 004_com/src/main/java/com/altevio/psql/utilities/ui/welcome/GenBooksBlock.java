/*
 * Builds a collapsible section of book links for the welcome page. One link opens a release-notes
 * file from the install directory in an external browser, and four open topics in the workbench
 * help system. createMasterPart runs preCreateMasterPart to fill the protected toolkit, section,
 * layout and client fields, adds the links to client, then calls postCreateMasterPart to attach
 * client to section and expand it. postCreateMasterPart reads section and client, so it must run
 * after preCreateMasterPart. The block adds no toolbar actions and no detail pages, so only this
 * master section is shown.
 */
package com.altevio.psql.utilities.ui.welcome;

import com.altevio.core.products.ProductManager;
import com.altevio.psql.utilities.ui.Messages;
import com.altevio.ui.Plugin;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.DetailsPart;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.MasterDetailsBlock;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ImageHyperlink;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Generates the master-details block showing the list of books in the
 * PSQL release notes, What's New, Getting Started, User's Guide and
 * Status Codes and Messages sections.
 * 
 * @see MasterDetailsBlock
 */
public class GenBooksBlock extends MasterDetailsBlock {

	/**
	 * Toolkit of the managed form; it stays null until preCreateMasterPart assigns it, and
	 * createMasterPart uses it for every widget.
	 */
	protected FormToolkit fkit;
	protected Composite client;
	protected GridLayout layout;
	protected Section section;
	
	/**
	 * Creates the section with TWISTIE so the user can fold the book list. client is made a child
	 * of section here but is only set as its client in postCreateMasterPart.
	 */
	protected void preCreateMasterPart( IManagedForm form, Composite parent)
	{
		fkit = form.getToolkit();
		section = fkit.createSection(parent, ExpandableComposite.TWISTIE);
		section.setText( Messages.WELCOME_PRODUCT_GEN_TITLE.get() );
		section.marginWidth = 45;
		section.marginHeight = 0;
		
		client = fkit.createComposite(section, Section.EXPANDED);
		layout = new GridLayout();
		// With two columns the grid fills left to right, so the order of links and hidden text
		// fields decides which row each link lands on.
		layout.numColumns = 2;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		client.setLayout(layout);
	}
	
	protected void createMasterPart(final IManagedForm form, final Composite parent)
	{
		preCreateMasterPart(form, parent);

		// loadImage returns null when the help UI bundle is missing or the image cannot be read;
		// the links then show text without an icon.
		Image bookImage = ProductHelpBlock.loadImage( "org.eclipse.help.ui", "icons/obj16/toc_closed.gif"); //$NON-NLS-1$ //$NON-NLS-2$
		Image bookImageTopic = ProductHelpBlock.loadImage( "org.eclipse.help.ui", "icons/obj16/topic.gif"); //$NON-NLS-1$ //$NON-NLS-2$
		// Ties both images to client so they are disposed with the section's widgets; otherwise
		// every build of this block would keep two image handles allocated.
		ProductHelpBlock.disposeWith(client, bookImage, bookImageTopic);
		@SuppressWarnings("unused")
		Image section_image = null;
		
		ImageHyperlink link;
		
        link = fkit.createImageHyperlink(client, SWT.NONE );
        link.setText(Messages.WELCOME_PRODUCT_GEN_RELEASE_NOTES.get());
        link.setImage( bookImageTopic );
        link.addHyperlinkListener(new HyperlinkAdapter(){
        	public void linkActivated(HyperlinkEvent e)
        	{
        		// No separator is inserted, so the docs path is appended directly to whatever
        		// getInstallDir returns. launchBrowser first tries the program association for the
        		// URL and then falls back to OS commands.
        		String url = "file://" + ProductManager.getInstallDir() + "docs/readme_zen.htm"; //$NON-NLS-1$ //$NON-NLS-2$
        		OnlineHelpBlock.launchBrowser(url);
        	}
        });
        // Only the release-notes link depends on installed docs. Turning off the underline as well
        // makes the disabled link look like plain text.
        if( !Plugin.areDocsAvailable())
        {
        	link.setEnabled(false);
        	link.setUnderlined(false);
        }

        // This hidden field takes the second column of the first row, so the release notes sit
        // alone on that row. The following links then pair up: What's New with Getting Started,
        // and User's Guide with Status Codes.
        fkit.createText(client, "").setVisible( false ); //$NON-NLS-1$

        link = fkit.createImageHyperlink(client, SWT.NONE );
        link.setText(Messages.WELCOME_PRODUCT_WHATS_NEW.get());
        link.setImage( bookImage );
        link.addHyperlinkListener(new HyperlinkAdapter(){
        	public void linkActivated(HyperlinkEvent e)
        	{
                //open the help content to the specified topic
        		PlatformUI.getWorkbench().getHelpSystem().displayHelpResource("/com.altevio.psql.doc/whnew/whatsnew.htm"); //$NON-NLS-1$
        	}
        });
        
        link = fkit.createImageHyperlink(client, SWT.NONE );
        link.setText(Messages.WELCOME_PRODUCT_GET_START.get() );
        link.setImage( bookImage );
        link.addHyperlinkListener(new HyperlinkAdapter(){
        	public void linkActivated(HyperlinkEvent e)
        	{
                //open the help content to the specified topic
        		PlatformUI.getWorkbench().getHelpSystem().displayHelpResource("/com.altevio.psql.doc/getstart/installprep.htm"); //$NON-NLS-1$
        	}
        });
        
        link = fkit.createImageHyperlink(client, SWT.NONE );
        link.setText(Messages.WELCOME_PRODUCT_USR_GUIDE.get() );
        link.setImage( bookImage );
        link.addHyperlinkListener(new HyperlinkAdapter(){
        	public void linkActivated(HyperlinkEvent e)
        	{
                //open the help content to the specified topic
        		PlatformUI.getWorkbench().getHelpSystem().displayHelpResource("/com.altevio.psql.doc/uguide/intro.htm"); //$NON-NLS-1$
        	}
        });

        link = fkit.createImageHyperlink(client, SWT.NONE );
        link.setText(Messages.WELCOME_PRODUCT_STAT_CODE.get() );
        link.setImage( bookImage );
        link.addHyperlinkListener(new HyperlinkAdapter(){
        	public void linkActivated(HyperlinkEvent e)
        	{
                //open the help content to the specified topic
        		PlatformUI.getWorkbench().getHelpSystem().displayHelpResource("/com.altevio.psql.doc/codes/1statcod.htm"); //$NON-NLS-1$
        	}
        });
        
        // After Status Codes fills the second column, this field opens a fourth row, which adds a
        // blank line under the last link.
        fkit.createText(client, "").setVisible( false ); //$NON-NLS-1$
        
        postCreateMasterPart();
	}
    
	/**
	 * setWeights needs one weight per child. At this point the section is the sash form's only
	 * child, because MasterDetailsBlock creates the details part after createMasterPart returns.
	 */
	protected void postCreateMasterPart()
	{
		section.setClient(client);
        section.setExpanded(true);
		sashForm.setWeights(new int[]{50});
	}
	
	/**
	 * Both hooks are required by MasterDetailsBlock and are left empty, so the block has no
	 * toolbar and no detail pages.
	 */
	@Override
	protected void createToolBarActions( IManagedForm form)
	{		
	}

	@Override
	protected void registerPages( DetailsPart detailsPart)
	{
	}
}
