/*
 * Builds the product information panel of a forms master/details layout. The master side is a
 * titled section whose body is a single-column grid of text labels followed by a link. No detail
 * pages or toolbar actions are added, so the section is the block's only content.
 */
package com.altevio.psql.utilities.ui.welcome;

import com.altevio.core.CorePlugin;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.DetailsPart;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.MasterDetailsBlock;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Master details block for Welcome Page editor.
 */
public class ProductInfoBlock extends MasterDetailsBlock {

  /**
   * No detail pages are registered, so the details side has nothing to show.
   */
  protected void registerPages(DetailsPart detailsPart) {
  }

  protected void createMasterPart(IManagedForm form, Composite parent) {
    FormToolkit toolkit = form.getToolkit();
    Section section = toolkit.createSection(parent, Section.TITLE_BAR);
    section.setText("Product Information");
    section.marginWidth = 10;
    section.marginHeight = 5;
    // The body composite is parented to the section, and becomes the section's visible body only
    // once it is set as the client below.
    Composite client = toolkit.createComposite(section, SWT.WRAP);
    GridLayout layout = new GridLayout();
    layout.numColumns = 1;
    layout.marginWidth = 2;
    layout.marginHeight = 2;
    client.setLayout(layout);
    client.setSize(100, 100);
    toolkit.createLabel(client, "Pervasive.SQL 9.0");
    // The build text is read at runtime from the core plugin's version.
    toolkit.createLabel(client, "Build: " + CorePlugin.getDefault().getVersion());
    toolkit.createLabel(client, "Copyright 2004 Example Corporation");
    toolkit.createLabel(client, "100 Example Street");
    toolkit.createLabel(client, "Springfield, ST 00000");
    toolkit.createLabel(client, "1-800-555-0100");
    toolkit.createHyperlink(client, "http://www.vendor.example", SWT.NONE);
    section.setClient(client);
    sashForm.setWeights(new int[] { 50 });
  }

  /**
   * No toolbar actions are added to the form.
   */
  protected void createToolBarActions(IManagedForm form) {
    // not used
  }
}
