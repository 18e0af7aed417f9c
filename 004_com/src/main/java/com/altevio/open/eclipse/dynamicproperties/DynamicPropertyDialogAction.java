/*
 * Opens a property dialog for the first element of the current structured selection. It fills a
 * PropertyPageManager with the pages registered for that element, then, for an IAdaptable element,
 * asks each contributor of the extension point whose objectClass matches the element's class
 * hierarchy for a tree of page ids. The dialog opens only if at least one page results. Shell and
 * provider are kept until dispose clears them, so run must not be called after dispose.
 */
package com.altevio.open.eclipse.dynamicproperties;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPropertyPage;
import org.eclipse.ui.internal.WorkbenchMessages;
import org.eclipse.ui.internal.dialogs.PropertyDialog;
import org.eclipse.ui.internal.dialogs.PropertyPageContributorManager;
import org.eclipse.ui.internal.dialogs.PropertyPageManager;
import org.eclipse.ui.model.IWorkbenchAdapter;

/**
 * Opens the property dialog of the selected element. Besides the pages registered for it with
 * org.eclipse.ui.propertyPages, the dialog holds the pages of the dynamic contributors declared
 * for the element's type, asked for at each run.
 */
public class DynamicPropertyDialogAction extends Action {

	/**
	 * Each configuration element under this id supplies the objectClass and class attributes read
	 * in run.
	 */
	private static final String EXTENSION_POINT = "com.altevio.open.eclipse.dynamicPropertyPages"; //$NON-NLS-1$

	private Shell shell;
	private ISelectionProvider provider;

	public DynamicPropertyDialogAction(Shell shell, ISelectionProvider provider) {
		this.shell = shell;
		this.provider = provider;
	}

	public void run() {
		ISelection selection = provider.getSelection();
		// An empty selection, or one that is not structured, opens nothing.
		if (!(selection instanceof IStructuredSelection) || selection.isEmpty()) {
			return;
		}
		// Only the first element is shown, even when several are selected.
		Object element = ((IStructuredSelection) selection).getFirstElement();
		PropertyPageManager manager = new PropertyPageManager();
		PropertyPageContributorManager.getManager().contribute(manager, element);
		// Contributors receive the element as IAdaptable, so any other element gets only its
		// registered pages.
		if (element instanceof IAdaptable) {
			IConfigurationElement[] contributions = Platform.getExtensionRegistry().getConfigurationElementsFor(EXTENSION_POINT);
			for (int i = 0; i < contributions.length; i++) {
				// The match is by name: for example, objectClass java.lang.Comparable matches a
				// String element, because String implements that interface.
				if (isInstance(element.getClass(), contributions[i].getAttribute("objectClass"))) { //$NON-NLS-1$
					try {
						IDynamicPropertyPageContributor contributor = (IDynamicPropertyPageContributor) contributions[i]
							.createExecutableExtension("class"); //$NON-NLS-1$
						// A null parent asks the contributor for its top pages, which go to the
						// manager's root.
						addPages(manager, null, contributor, (IAdaptable) element);
					}
					catch (CoreException e) {
						// A contributor that cannot be created is logged and skipped, so the other
						// contributors still add their pages.
						Platform.getLog(Platform.getBundle("com.altevio.open.eclipse")).log(e.getStatus()); //$NON-NLS-1$
					}
				}
			}
		}
		// No registered or dynamic page means no dialog.
		if (manager.getElements(PreferenceManager.PRE_ORDER).isEmpty()) {
			return;
		}
		PropertyDialog dialog = new PropertyDialog(shell, manager, selection);
		// The shell exists only after create, so the title is set between create and open.
		dialog.create();
		IWorkbenchAdapter adapter = element instanceof IAdaptable
			? (IWorkbenchAdapter) ((IAdaptable) element).getAdapter(IWorkbenchAdapter.class) : null;
		if (adapter != null) {
			dialog.getShell().setText(NLS.bind(WorkbenchMessages.PropertyDialog_propertyMessage, adapter.getLabel(element)));
		}
		dialog.open();
	}

	/**
	 * Clears the held shell and provider; run reads the provider, so this ends the action's use.
	 */
	public void dispose() {
		shell = null;
		provider = null;
	}

	/**
	 * Adds the contributor's pages under parent, and under each of them its child pages.
	 */
	private void addPages(PreferenceManager manager, IPreferenceNode parent, IDynamicPropertyPageContributor contributor,
		IAdaptable element) {
		// The parent's id tells the contributor which level of its page tree is wanted.
		String[] ids = contributor.getPropertyPages(element, parent == null ? null : parent.getId());
		if (ids == null) {
			return;
		}
		for (int i = 0; i < ids.length; i++) {
			DynamicPageNode node = new DynamicPageNode(ids[i], contributor, element);
			if (parent == null) {
				manager.addToRoot(node);
			}
			else {
				parent.add(node);
			}
			// Each new node is asked for its own children, so the recursion stops only where the
			// contributor returns null or an empty array.
			addPages(manager, node, contributor, element);
		}
	}

	/**
	 * Whether the type, one of its supertypes or one of their interfaces has the name.
	 */
	private static boolean isInstance(Class type, String name) {
		// A null type ends the search: getSuperclass returns null for Object and for interfaces.
		if (type == null || name == null) {
			return false;
		}
		if (type.getName().equals(name)) {
			return true;
		}
		// Interfaces are searched before the superclass, and through recursion their
		// superinterfaces are searched too.
		Class[] interfaces = type.getInterfaces();
		for (int i = 0; i < interfaces.length; i++) {
			if (isInstance(interfaces[i], name)) {
				return true;
			}
		}
		return isInstance(type.getSuperclass(), name);
	}

	/**
	 * A page that the contributor creates when the dialog first shows it.
	 */
	private static class DynamicPageNode extends PreferenceNode {
		private IDynamicPropertyPageContributor contributor;
		private IAdaptable element;

		DynamicPageNode(String id, IDynamicPropertyPageContributor contributor, IAdaptable element) {
			super(id);
			this.contributor = contributor;
			this.element = element;
		}

		public String getLabelText() {
			// Label and image are looked up from the contributor by page id on each call rather
			// than stored.
			return contributor.getLabel(getId());
		}

		public Image getLabelImage() {
			return contributor.getImage(getId());
		}

		public void createPage() {
			// The element is set on the page before it is handed to the node, so the page has its
			// element before it is used.
			IWorkbenchPropertyPage page = contributor.createPage(getId());
			page.setElement(element);
			setPage(page);
		}
	}
}
