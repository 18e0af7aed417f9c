/*
 * Builds a collapsible welcome-page section of eleven developer-guide hyperlinks, each opening a
 * page of the help documentation through the workbench help system. createMasterPart runs a fixed
 * sequence: preCreateMasterPart creates the section and a two-column client composite and stores
 * them in fields, the links and two hidden spacers are added to client, and postCreateMasterPart
 * attaches client to the section, expands it and sets the sash weights. postCreateMasterPart
 * relies on the fields set earlier, so this order must hold. No detail pages or toolbar actions
 * are contributed.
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

public class DevBooksBlock extends MasterDetailsBlock {
	protected FormToolkit fkit;
	protected Composite client;
	protected GridLayout layout;
	protected Section section;
	
	protected void preCreateMasterPart(IManagedForm managedForm, Composite parent) {
		fkit = managedForm.getToolkit();

		// TWISTIE lets the user collapse the section; the 45-pixel side margin indents its content
		// and the zero vertical margin keeps it compact.
		section = fkit.createSection(parent, Section.TWISTIE);
		section.setText(Messages.WELCOME_PRODUCT_DEV_TITLE.get());
		section.marginWidth = 45;
		section.marginHeight = 0;
		
		// Zero margins let the links line up with the section's own indent; with two columns, each
		// pair of links added below forms one row.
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
		// The one image is shared by all eleven links, so it is loaded once and handed with client
		// to ProductHelpBlock.disposeWith rather than per link.
		ProductHelpBlock.disposeWith(client, image);
		
		ImageHyperlink link;
		// Grid placement: this link and the next fill row one, the ADO and DTI links row two, and
		// the DTO and JCL links row three.
		link = fkit.createImageHyperlink(client, SWT.NONE);
		link.setText(Messages.WELCOME_PRODUCT_BTR_2_GUIDE.get());
		link.setImage(image);
		link.addHyperlinkListener(new HyperlinkAdapter() {
			// Each listener holds only its own fixed help path; the anonymous classes differ in
			// that string and in the Messages key used for the label.
			public void linkActivated(HyperlinkEvent e) {
				PlatformUI.getWorkbench().getHelpSystem().displayHelpResource(
						"/com.altevio.psql.doc/btrieve2api/btrieve2api.htm");	//$NON-NLS-1$
			}
		});
		link = fkit.createImageHyperlink(client, SWT.NONE);
		link.setText(Messages.WELCOME_PRODUCT_BTR_GUIDE.get());
		link.setImage(image);
		link.addHyperlinkListener(new HyperlinkAdapter() {
			public void linkActivated(HyperlinkEvent e) {
				PlatformUI.getWorkbench().getHelpSystem().displayHelpResource(
						"/com.altevio.psql.doc/btrieveapi/btrintro.htm");	//$NON-NLS-1$
			}
		});
		link = fkit.createImageHyperlink(client, SWT.NONE);
		link.setText(Messages.WELCOME_PRODUCT_ADO_GUIDE.get());
		link.setImage(image);
		link.addHyperlinkListener(new HyperlinkAdapter() {
			public void linkActivated(HyperlinkEvent e) {
				PlatformUI.getWorkbench().getHelpSystem().displayHelpResource(
						"/com.altevio.psql.doc/adonet/netquik.htm");	//$NON-NLS-1$
			}
		});
		link = fkit.createImageHyperlink(client, SWT.NONE);
		link.setText(Messages.WELCOME_PRODUCT_DTI_GUIDE.get());
		link.setImage(image);
		link.addHyperlinkListener(new HyperlinkAdapter() {
			public void linkActivated(HyperlinkEvent e) {
				PlatformUI.getWorkbench().getHelpSystem().displayHelpResource(
						"/com.altevio.psql.doc/dti/dtiguide.htm");	//$NON-NLS-1$
			}
		});
		link = fkit.createImageHyperlink(client, SWT.NONE);
		link.setText(Messages.WELCOME_PRODUCT_DTO_GUIDE.get());
		link.setImage(image);
		link.addHyperlinkListener(new HyperlinkAdapter() {
			public void linkActivated(HyperlinkEvent e) {
				PlatformUI.getWorkbench().getHelpSystem().displayHelpResource(
						"/com.altevio.psql.doc/dto/dtointro.htm");	//$NON-NLS-1$
			}
		});
		link = fkit.createImageHyperlink(client, SWT.NONE);
		link.setText(Messages.WELCOME_PRODUCT_JCL_GUIDE.get());
		link.setImage(image);
		link.addHyperlinkListener(new HyperlinkAdapter() {
			public void linkActivated(HyperlinkEvent e) {
				PlatformUI.getWorkbench().getHelpSystem().displayHelpResource(
						"/com.altevio.psql.doc/jcl/javintro.htm");	//$NON-NLS-1$
			}
		});
		// The JDB and ODBC links take row four, and the PDC and install-toolkit links row five.
		link = fkit.createImageHyperlink(client, SWT.NONE);
		link.setText(Messages.WELCOME_PRODUCT_JDB_GUIDE.get());
		link.setImage(image);
		link.addHyperlinkListener(new HyperlinkAdapter() {
			public void linkActivated(HyperlinkEvent e) {
				PlatformUI.getWorkbench().getHelpSystem().displayHelpResource(
						"/com.altevio.psql.doc/jdbc/jdbc_gd.htm");	//$NON-NLS-1$
			}
		});
		link = fkit.createImageHyperlink(client, SWT.NONE);
		link.setText(Messages.WELCOME_PRODUCT_ODBC_GUIDE.get());
		link.setImage(image);
		link.addHyperlinkListener(new HyperlinkAdapter() {
			public void linkActivated(HyperlinkEvent e) {
				PlatformUI.getWorkbench().getHelpSystem().displayHelpResource(
						"/com.altevio.psql.doc/odbc/intro.htm");	//$NON-NLS-1$
			}
		});
		link = fkit.createImageHyperlink(client, SWT.NONE);
		link.setText(Messages.WELCOME_PRODUCT_PDC_GUIDE.get());
		link.setImage(image);
		link.addHyperlinkListener(new HyperlinkAdapter() {
			public void linkActivated(HyperlinkEvent e) {
				PlatformUI.getWorkbench().getHelpSystem().displayHelpResource(
						"/com.altevio.psql.doc/pdac/pdac.htm");	//$NON-NLS-1$
			}
		});
		link = fkit.createImageHyperlink(client, SWT.NONE);
		link.setText(Messages.WELCOME_PRODUCT_INST_TKIT.get());
		link.setImage(image);
		link.addHyperlinkListener(new HyperlinkAdapter() {
			public void linkActivated(HyperlinkEvent e) {
				PlatformUI.getWorkbench().getHelpSystem().displayHelpResource(
						"/com.altevio.psql.doc/insttk/embed.htm");	//$NON-NLS-1$
			}
		});
		// This eleventh link leaves row six half full; the first spacer completes that row and the
		// second starts row seven.
		link = fkit.createImageHyperlink(client, SWT.NONE);
		link.setText(Messages.WELCOME_PRODUCT_PRO_GUIDE.get());
		link.setImage(image);
		link.addHyperlinkListener(new HyperlinkAdapter() {
			public void linkActivated(HyperlinkEvent e) {
				PlatformUI.getWorkbench().getHelpSystem().displayHelpResource(
						"/com.altevio.psql.doc/prog_gde/acc_mthd.htm");	//$NON-NLS-1$
			}
		});
		
		// a couple of 'invisible' spacers for proper rendering
		fkit.createText(client, "").setVisible(false);	//$NON-NLS-1$
		fkit.createText(client, "").setVisible(false);	//$NON-NLS-1$

		postCreateMasterPart();
	}

	protected void postCreateMasterPart() {
		// setClient comes before setExpanded so the section has content to show when it opens.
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
