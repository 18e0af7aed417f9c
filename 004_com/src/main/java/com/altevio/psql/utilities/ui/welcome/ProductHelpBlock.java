/*
 * Shows a title-bar section that names the documentation library, or says the library is not
 * installed when the docs are unavailable. The section has no client, so only the title appears.
 * Two static helpers serve the other welcome blocks: loadImage reads an icon from a bundle, and
 * disposeWith frees those icons when a given widget is disposed.
 */
package com.altevio.psql.utilities.ui.welcome;

import com.altevio.psql.utilities.ui.Messages;
import com.altevio.ui.Plugin;

import java.net.URL;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.forms.DetailsPart;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.MasterDetailsBlock;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.osgi.framework.Bundle;

/**
 * Generates the master-details block showing the List of the Pervasive 
 * PSQL Documentation Library.
 * 
 *  @see MasterDetailsBlock
 */
public class ProductHelpBlock extends MasterDetailsBlock {
	
	protected FormToolkit fkit;
	protected GridLayout layout;
	protected Section section;

	/**
	 * Creates the documentation library section; its title tells whether
	 * the documentation is installed.
	 */
	protected void createMasterPart( final IManagedForm form, final Composite parent)
	{

		fkit = form.getToolkit();
		section = fkit.createSection(parent, ExpandableComposite.TITLE_BAR);
		section.setTitleBarBorderColor(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		section.setTitleBarBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		section.setText(Messages.WELCOME_PRODUCT_DOCS_LIBR.get());
		section.marginWidth = 10;
		section.marginHeight = 5;
	
		// The title is replaced rather than the section hidden, so the block always appears and
		// reports whether the docs are installed.
		if( !Plugin.areDocsAvailable())
		{
			section.setText(Messages.WELCOME_PRODUCT_DOCS_LIBR_NOT_INSTALLED.get());
		}
		
		section.setExpanded(true);
	}
	
	/**
	 * Returns null when the bundle is not installed or when any exception occurs while resolving
	 * or reading the image. A non-null Image is owned by the caller, which must dispose it, for
	 * example through disposeWith.
	 */
	public static Image loadImage( String bundleId, String pathInBundle)
	{
        Bundle plugin = Platform.getBundle(bundleId);
        try {
            if (plugin == null) {
                return null;
            }
            URL url = plugin.getEntry("/"); //$NON-NLS-1$
            // create new image
            return ImageDescriptor.createFromURL(new URL(url, pathInBundle)).createImage();
        } catch (Exception ce) { // NOPMD
        }
        
		return null;
	}

	/**
	 * Disposes the images loadImage gave the caller when the widget that shows them is disposed.
	 */
	public static void disposeWith(Widget widget, final Image... images)
	{
		// The listener keeps the varargs array and skips null entries, so loadImage results can be
		// passed in without checking them first.
		widget.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				for (Image image : images) {
					if (image != null) {
						image.dispose();
					}
				}
			}
		});
	}
	
	@Override
	protected void createToolBarActions( IManagedForm form)
	{		
	}

	@Override
	protected void registerPages( DetailsPart detailsPart)
	{
	}
}
