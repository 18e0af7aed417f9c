/*
 * Base view that shows the children of a facet root in a TreeViewer. An
 * AsyncNavigatorContentProvider supplies the nodes, and the workbench label provider supplies
 * their labels. createPartControl builds the viewer, then the actions, the context menu and the
 * subclass's facet listeners, in that order. Refresh runs as a background job that refreshes each
 * selected facet set, then hands the element to the content provider. The provider drops its
 * cached children and refreshes the viewer on the display thread. Delete works on the same
 * selection, and it is enabled only while the selection holds only non-permanent facets.
 */
package com.altevio.ui.views.navigator;

import com.altevio.core.facets.IFacet;
import com.altevio.core.facets.IFacetRoot;
import com.altevio.core.facets.IFacetSet;
import com.altevio.open.eclipse.dynamicproperties.DynamicPropertyDialogAction;
import com.altevio.ui.Messages;
import com.altevio.ui.PervasiveUI;
import com.altevio.ui.Plugin;

import java.util.Iterator;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.model.WorkbenchLabelProvider;
import org.eclipse.ui.part.ViewPart;

/**
 * Base of the views that show a facet tree. The children come from the facet sets through an
 * {@link AsyncNavigatorContentProvider}; labels and icons from the object registry through the
 * workbench adapters. A double-click opens the object's editor (or expands the node), Edit its "edit"
 * editor, the context menu takes the object contributions of other plug-ins, and Refresh, Delete and
 * Properties act on the selection.
 */
public abstract class NavigatorTreeView extends ViewPart {

    /**
     * Chooses SWT.MULTI or SWT.SINGLE when the tree is created; changing it later has no effect.
     */
    private boolean multiSelect;

    private TreeViewer viewer;

    /**
     * Kept so that the refresh job can make the provider drop cached children.
     */
    private AsyncNavigatorContentProvider contentProvider;

    private Action refreshAction;

    private Action deleteAction;

    /** Opens the selected object in the editor registered for the "edit" usage (e.g. the table designer). */
    private Action editAction;

    private Action propertiesAction;

    /**
     * @param multiSelect true to let several nodes be selected at once
     */
    public NavigatorTreeView(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    /**
     * @return the root of the facets to show; its children are the top nodes
     */
    public abstract IFacetRoot getFacetRoot();

    /**
     * Lets subclasses listen to the facets; called once the tree is built. The default adds none.
     */
    protected void addFacetChangeListeners(IFacetRoot root) {
    }

    public TreeViewer getViewer() {
        return viewer;
    }

    public void createPartControl(Composite parent) {
        // Must be created before the actions, which the selection listener and the properties
        // action tie to this viewer.
        viewer = new TreeViewer(parent, (multiSelect ? SWT.MULTI : SWT.SINGLE) | SWT.H_SCROLL
            | SWT.V_SCROLL);
        contentProvider = new AsyncNavigatorContentProvider();
        viewer.setContentProvider(contentProvider);
        viewer.setLabelProvider(WorkbenchLabelProvider.getDecoratingWorkbenchLabelProvider());
        IFacetRoot root = getFacetRoot();
        // setInput passes the root to the content provider's inputChanged, which starts listening
        // to the root's facet changes.
        viewer.setInput(root);
        // Makes the tree's selection the site's selection, which other views and the global
        // actions read.
        getSite().setSelectionProvider(viewer);

        viewer.addDoubleClickListener(new IDoubleClickListener() {

            public void doubleClick(DoubleClickEvent event) {
                Object o = ((IStructuredSelection) event.getSelection()).getFirstElement();
                if (o == null) {
                    return;
                }
                // If the object registry opens nothing for the "open" usage, the double-click
                // toggles the node instead: a collapsed set expands and an expanded one collapses.
                if (!PervasiveUI.getObjectRegistry().open(getSite().getPage(), o, true, "open")) { //$NON-NLS-1$
                    viewer.setExpandedState(o, !viewer.getExpandedState(o));
                }
            }
        });

        createActions();
        createContextMenu();
        // Called last, so subclasses receive a fully built viewer and actions.
        addFacetChangeListeners(root);
    }

    private void createActions() {
        refreshAction = new Action(Messages.LABEL_REFRESH.get(), Plugin
            .getImageDescriptor("elcl16/refresh.gif")) { //$NON-NLS-1$

            public void run() {
                refreshSelection();
            }
        };
        refreshAction.setToolTipText(Messages.TOOLTIP_REFRESH.get());
        editAction = new Action(Messages.LABEL_EDIT.get()) {

            public void run() {
                Object o = ((IStructuredSelection) viewer.getSelection()).getFirstElement();
                PervasiveUI.getObjectRegistry().open(getSite().getPage(), o, true, "edit"); //$NON-NLS-1$
            }
        };
        deleteAction = new Action(Messages.NAVIGATOR_DELETE.get()) {

            public void run() {
                deleteSelection();
            }
        };
        // Reads the viewer's selection to show that object's properties.
        propertiesAction = new DynamicPropertyDialogAction(getSite().getShell(), viewer);
        propertiesAction.setText(Messages.NAVIGATOR_PROPERTIES.get());
        IActionBars bars = getViewSite().getActionBars();
        // Global handlers make the workbench's Refresh, Delete and Properties commands run these
        // actions while this view is active; only Refresh also goes on the toolbar.
        bars.setGlobalActionHandler(ActionFactory.REFRESH.getId(), refreshAction);
        bars.setGlobalActionHandler(ActionFactory.DELETE.getId(), deleteAction);
        bars.setGlobalActionHandler(ActionFactory.PROPERTIES.getId(), propertiesAction);
        bars.getToolBarManager().add(refreshAction);

        viewer.addSelectionChangedListener(new ISelectionChangedListener() {

            public void selectionChanged(SelectionChangedEvent event) {
                updateDeleteAction();
            }
        });
        // Run once at creation, since no selection event has fired yet.
        updateDeleteAction();
    }

    private void updateDeleteAction() {
        IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();
        boolean enable = !selection.isEmpty();
        // Enabled only if every selected object is a non-permanent facet; the loop stops at the
        // first failure, so with two facets where the second is permanent the action is disabled.
        for (Iterator i = selection.iterator(); enable && i.hasNext();) {
            Object o = i.next();
            enable = o instanceof IFacet && !((IFacet) o).isPermanent();
        }
        deleteAction.setEnabled(enable);
    }

    private void createContextMenu() {
        MenuManager menuMgr = new MenuManager("#PopupMenu"); //$NON-NLS-1$
        // The menu is emptied before each showing and rebuilt by the listener for the current
        // selection.
        menuMgr.setRemoveAllWhenShown(true);
        menuMgr.addMenuListener(new IMenuListener() {

            public void menuAboutToShow(IMenuManager manager) {
                Object o = ((IStructuredSelection) viewer.getSelection()).getFirstElement();
                // Edit is offered only when the registry has an "edit" editor for the first
                // selected object.
                if (o != null && PervasiveUI.getObjectRegistry().hasEditor(o, "edit")) { //$NON-NLS-1$
                    manager.add(editAction);
                }
                // Other plug-ins add their object contributions in this group, through
                // registerContextMenu below.
                manager.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
                manager.add(new Separator());
                manager.add(refreshAction);
                if (deleteAction.isEnabled()) {
                    manager.add(deleteAction);
                }
                // Properties shows one object, so it is offered only for a single selection.
                if (((IStructuredSelection) viewer.getSelection()).size() == 1) {
                    manager.add(new Separator());
                    manager.add(propertiesAction);
                }
            }
        });
        Menu menu = menuMgr.createContextMenu(viewer.getControl());
        viewer.getControl().setMenu(menu);
        getSite().registerContextMenu(menuMgr, viewer);
    }

    /**
     * Reads the selected sets (or the whole tree when nothing is selected) again in a background
     * job, then shows them.
     */
    private void refreshSelection() {
        IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();
        // An empty selection refreshes the viewer's input, that is, the whole tree.
        final Object[] elements = selection.isEmpty() ? new Object[] { viewer.getInput() }
            : selection.toArray();
        Job job = new Job(Messages.LABEL_REFRESH.get()) {

            protected IStatus run(IProgressMonitor monitor) {
                for (int i = 0; i < elements.length; i++) {
                    try {
                        // Runs off the display thread; only facet sets are read again, and a
                        // failure is logged without stopping the loop.
                        if (elements[i] instanceof IFacetSet) {
                            ((IFacetSet) elements[i]).refresh();
                        }
                    } catch (CoreException e) {
                        Plugin.getDefault().log(e);
                    }
                    // Called for every element, sets or not, so the provider forgets cached
                    // children and refreshes the node on the display thread.
                    contentProvider.refresh(elements[i]);
                }
                return Status.OK_STATUS;
            }
        };
        job.schedule();
    }

    /**
     * Deletes the selected facets after the user confirms.
     */
    private void deleteSelection() {
        IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();
        if (selection.isEmpty()
            || !MessageDialog.openConfirm(getSite().getShell(), Messages.NAVIGATOR_DELETE_TITLE
                .get(), Messages.NAVIGATOR_DELETE_CONFIRM.get(new Integer(selection.size())))) {
            return;
        }
        // Each facet is deleted on its own; a failure shows a dialog and the loop goes on with the
        // next facet.
        for (Iterator i = selection.iterator(); i.hasNext();) {
            IFacet facet = (IFacet) i.next();
            try {
                facet.delete();
            } catch (CoreException e) {
                Plugin.getDefault().showDialogAndLog(e, Messages.NAVIGATOR_DELETE_TITLE.get());
            }
        }
    }

    public void setFocus() {
        // Focus goes to the tree control.
        viewer.getControl().setFocus();
    }
}
