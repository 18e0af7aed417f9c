/*
 * Builds the welcome page: it creates a toolkit and a scrolled form on the parent, wraps them in a
 * managed form titled with the site's registered name, and adds the common-tasks block.
 * preCreatePartControl then adds the documentation and help blocks to the same form, after the
 * tasks block.
 */
package com.altevio.psql.utilities.ui.welcome;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.ManagedForm;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;

/**
 * Editor in charge of configuring the PCC welcome pages.
 * 
 * @see WelcomeEditor
 */
public class PCCWelcomeEditor extends WelcomeEditor {

	public void createPartControl( Composite parent) {
		
		FormToolkit toolkit = new FormToolkit( parent.getDisplay());
		ScrolledForm sform = toolkit.createScrolledForm( parent );
		// Turning off vertical expansion lets the form take the height of its content rather than
		// stretching to fill the editor area.
		sform.setExpandVertical(false);
		ManagedForm mform = new ManagedForm( toolkit, sform );
		mform.setContainer(parent);
		// getSite() returns a value here only because WelcomeEditor.init stored the site earlier.
		mform.getForm().setText(getSite().getRegisteredName());

		/* configure the main tasks block */
		PCCCommonTasksBlock mainTaksBlock = new PCCCommonTasksBlock();
		mainTaksBlock.createContent(mform);
		
		preCreatePartControl( mform);
	}
}
