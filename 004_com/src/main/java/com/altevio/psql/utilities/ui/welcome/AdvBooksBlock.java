/*
 * Builds a collapsible welcome-page section with three hyperlinks that open pages of the help
 * documentation. createMasterPart runs a fixed sequence: preCreateMasterPart creates the section
 * and a two-column client composite and stores them in fields, the links and two hidden spacers
 * are added to client, and postCreateMasterPart attaches client to the section, expands it and
 * sets the sash weights. postCreateMasterPart relies on the fields set earlier, so the order must
 * hold. No detail pages or toolbar actions are contributed.
 */
package com.altevio.psql.utilities.ui.welcome;

import com.altevio.psql.utilities.ui.Messages;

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
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ImageHyperlink;
import org.eclipse.ui.forms.widgets.Section;

public class AdvBooksBlock extends MasterDetailsBlock {
	protected FormToolkit fkit;
	protected Composite client;
	protected GridLayout layout;
	protected Section section;
	
	protected void preCreateMasterPart(IManagedForm managedForm, Composite parent) {
		fkit = managedForm.getToolkit();

		// TWISTIE lets the user collapse the section; the 45-pixel side margin indents its
		// content.
		section = fkit.createSection(parent, Section.TWISTIE);
		section.setText(Messages.WELCOME_PRODUCT_ADV_TITLE.get());
		section.marginWidth = 45;
		section.marginHeight = 0;
		
		client = fkit.createComposite(section, SWT.WRAP);
		layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		client.setLayout(layout);
	}

	protected void createMasterPart(IManagedForm managedForm, Composite parent) {
		preCreateMasterPart(managedForm, parent);

		Image image = ProductHelpBlock.loadImage(	//$NON-NLS-1$
				"org.eclipse.help.ui", "icons/obj16/toc_closed.gif");	//$NON-NLS-1$		
		// The one image is shared by all three links, so it is loaded once and handed with client
		// to ProductHelpBlock.disposeWith rather than per link.
		ProductHelpBlock.disposeWith(client, image);
		
		ImageHyperlink link;
		// The two-column grid fills row by row: this link and the next take row one, the third
		// link and the first spacer row two, and the last spacer row three.
		link = fkit.createImageHyperlink(client, SWT.NONE);
		link.setText(Messages.WELCOME_PRODUCT_ADV_GUIDE.get());
		link.setImage(image);
		link.addHyperlinkListener(new HyperlinkAdapter() {
			public void linkActivated(HyperlinkEvent e) {
				PlatformUI.getWorkbench().getHelpSystem().displayHelpResource(
						"/com.altevio.psql.doc/advops/creatingdb.htm");	//$NON-NLS-1$
			}
		});
		link = fkit.createImageHyperlink(client, SWT.NONE);
		link.setText(Messages.WELCOME_PRODUCT_SQL_EREFS.get());
		link.setImage(image);
		link.addHyperlinkListener(new HyperlinkAdapter() {
			public void linkActivated(HyperlinkEvent e) {
				PlatformUI.getWorkbench().getHelpSystem().displayHelpResource(
						"/com.altevio.psql.doc/sqlref/sqlintro.htm");	//$NON-NLS-1$
			}
		});
		link = fkit.createImageHyperlink(client, SWT.NONE);
		link.setText(Messages.WELCOME_PRODUCT_DDF_GUIDE.get());
		link.setImage(image);
		link.addHyperlinkListener(new HyperlinkAdapter() {
			public void linkActivated(HyperlinkEvent e) {
				PlatformUI.getWorkbench().getHelpSystem().displayHelpResource(
						"/com.altevio.psql.doc/ddfbuilder/ddfbuilder.htm");	//$NON-NLS-1$
			}
		});
		
		// a couple of 'invisible' spacers for proper rendering
		fkit.createText(client, "").setVisible(false);	//$NON-NLS-1$
		fkit.createText(client, "").setVisible(false);	//$NON-NLS-1$

		postCreateMasterPart();
	}

	protected void postCreateMasterPart() {
		section.setClient(client);
		section.setExpanded(true);
		// SashForm requires the weights array to match its number of children; a single weight is
		// given here.
		sashForm.setWeights(new int[] {50});
	}

	protected void registerPages(DetailsPart detailsPart) {
	}

	protected void createToolBarActions(IManagedForm managedForm) {
	}
}
