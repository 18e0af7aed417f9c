/*
 * Base for welcome-page blocks that show common tasks under a white title bar. A subclass supplies
 * createMasterPart: it calls preCreateMasterPart to build the section and a two-column client
 * composite held in the protected fields, adds its own widgets to client, then calls
 * postCreateMasterPart to attach them. getActionById lets such tasks find and instantiate action
 * delegates declared in the platform's action-set extensions. CustomSelectionProvider wraps a
 * fixed selection for them.
 */
package com.altevio.psql.utilities.ui.welcome;

import com.altevio.psql.utilities.ui.DBNavigatorPlugin;
import com.altevio.psql.utilities.ui.Messages;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IActionDelegate;
import org.eclipse.ui.forms.DetailsPart;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.MasterDetailsBlock;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public abstract class CommonTasksBlock extends MasterDetailsBlock {
	/**
	 * The selection is fixed at construction: setSelection and listener registration are ignored,
	 * so listeners are never told of a change.
	 */
	protected class CustomSelectionProvider implements ISelectionProvider {
		private ISelection selection;
		
		public CustomSelectionProvider(Object element) {
			selection = new StructuredSelection(new Object[] {element});
		}
		
		public CustomSelectionProvider(ISelection selection) {
			this.selection = selection;
		}
		
		public void addSelectionChangedListener(ISelectionChangedListener listener) {
		}
		
		public ISelection getSelection() {
			return selection;
		}
		
		public void removeSelectionChangedListener(ISelectionChangedListener listener) {
		}
		
		public void setSelection(ISelection selection) {
		}
	}
	
	protected FormToolkit fkit;
	protected Composite client;
	protected GridLayout layout;
	protected Section section;
	
	// looks up an action of the given action set and instantiates its delegate class
	protected IActionDelegate getActionById(String setId, String id) {
		// Searches the org.eclipse.ui actionSets contributions for the set whose id equals setId,
		// then its action children for id, and builds the object named by that action's class
		// attribute.
		IConfigurationElement[] cfgElems = Platform.getExtensionRegistry().getConfigurationElementsFor(
				"org.eclipse.ui", "actionSets");	//$NON-NLS-1$ //$NON-NLS-2$
		for (int i=0; i < cfgElems.length; i++)
			if (cfgElems[i].getAttribute("id").equals(setId)) {	//$NON-NLS-1$
				cfgElems = cfgElems[i].getChildren("action");	//$NON-NLS-1$
				for (int j=0; j < cfgElems.length; j++)
					if (cfgElems[j].getAttribute("id").equals(id)) { //$NON-NLS-1$
						try {
							return (IActionDelegate)cfgElems[j].createExecutableExtension("class");	//$NON-NLS-1$
						}
						catch (Exception e) {
							// A delegate that fails to instantiate is reported and logged, and
							// null is returned just as when no matching action exists.
							DBNavigatorPlugin.getDefault().showDialogAndLog(e);
							return null;
						}
					}
			}
		return null;
	}

	protected void registerPages(DetailsPart detailsPart) {
	}

	protected void createToolBarActions(IManagedForm managedForm) {
	}

	protected void preCreateMasterPart(IManagedForm managedForm, Composite parent) {
		fkit = managedForm.getToolkit();

		section = fkit.createSection(parent, Section.TITLE_BAR);
		section.setTitleBarBorderColor(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		section.setTitleBarBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		section.setText(Messages.WELCOME_COMMON_TITLE.get());
		section.marginWidth = 10;
		section.marginHeight = 5;
		
		client = fkit.createComposite(section, SWT.WRAP);
		layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginWidth = 35;
		layout.marginHeight = 4;
		client.setLayout(layout);
		// Gives the client an initial size before the section lays it out.
		client.setSize(100, 100);
	}

	protected void postCreateMasterPart() {
		section.setClient(client);
		section.setExpanded(true);
		sashForm.setWeights(new int[] {50});
	}
}
