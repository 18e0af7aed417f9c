package com.altevio.ui.views.navigator;

import com.altevio.core.facets.IFacet;
import com.altevio.core.facets.IFacetChangeEvent;
import com.altevio.core.facets.IFacetChangeListener;
import com.altevio.core.facets.IFacetRoot;
import com.altevio.core.facets.IFacetSet;
import com.altevio.ui.Messages;
import com.altevio.ui.Plugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.model.IWorkbenchAdapter;

/**
 * Tree content of facet sets whose children are read in a background job, since reading them can
 * reach the server. A set whose children take longer than a moment shows a single "Pending" node
 * until they are read; then the set is refreshed in the viewer. Facet change events refresh the
 * affected node. Subclasses keep only some nodes by overriding {@link #filterObject(Object)}.
 */
public class AsyncNavigatorContentProvider implements ITreeContentProvider, IFacetChangeListener {

    /**
     * How long getChildren waits for the job before it answers with the pending node.
     */
    private static final long WAIT_MILLIS = 200;

    private static final Object[] NO_CHILDREN = new Object[0];

    /**
     * The viewer to refresh once children are read; set by inputChanged.
     */
    protected TreeViewer viewer;

    private IFacetRoot root;

    private final Object lock = new Object();

    /** children read, by parent; guarded by lock */
    private final Map<Object, Object[]> children = new HashMap<Object, Object[]>();

    /** parents being read; guarded by lock */
    private final Set<Object> loading = new HashSet<Object>();

    /** parents for which the pending node was answered; guarded by lock */
    private final Set<Object> pendingShown = new HashSet<Object>();

    /** parents forgotten while being read, whose read must not be kept; guarded by lock */
    private final Set<Object> stale = new HashSet<Object>();

    public AsyncNavigatorContentProvider() {
    }

    public Object[] getElements(Object inputElement) {
        return getChildren(inputElement);
    }

    public Object[] getChildren(final Object parent) {
        if (!(parent instanceof IFacetSet)) {
            return NO_CHILDREN;
        }
        synchronized (lock) {
            Object[] known = children.get(parent);
            if (known != null) {
                return known;
            }
            if (loading.add(parent)) {
                Job job = new Job(((IFacet) parent).getName()) {

                    protected IStatus run(IProgressMonitor monitor) {
                        load((IFacetSet) parent);
                        return Status.OK_STATUS;
                    }
                };
                job.setSystem(true);
                job.schedule();
            }
            long end = System.currentTimeMillis() + WAIT_MILLIS;
            for (long left = WAIT_MILLIS; left > 0 && !children.containsKey(parent); left = end
                - System.currentTimeMillis()) {
                try {
                    lock.wait(left);
                } catch (InterruptedException e) {
                    break;
                }
            }
            known = children.get(parent);
            if (known != null) {
                return known;
            }
            pendingShown.add(parent);
            return new Object[] { new PendingNode() };
        }
    }

    private void load(final IFacetSet parent) {
        List<Object> kept = new ArrayList<Object>();
        try {
            IFacet[] all = parent.toArray();
            for (int i = 0; i < all.length; i++) {
                if (filterObject(all[i])) {
                    kept.add(all[i]);
                }
            }
        } catch (CoreException e) {
            Plugin.getDefault().log(e);
        } catch (RuntimeException e) {
            Plugin.getDefault().log(e);
        }
        boolean refresh;
        synchronized (lock) {
            loading.remove(parent);
            if (!stale.remove(parent)) {
                children.put(parent, kept.toArray());
            }
            refresh = pendingShown.remove(parent);
            lock.notifyAll();
        }
        if (refresh) {
            refreshInViewer(parent, false);
        }
    }

    /**
     * Refreshes the element and its labels on the display thread, if the viewer is still there.
     * 
     * @param collapse true to collapse the element first, so that its children are not read again
     */
    private void refreshInViewer(final Object element, final boolean collapse) {
        final TreeViewer v = viewer;
        if (v == null || v.getControl().isDisposed()) {
            return;
        }
        v.getControl().getDisplay().asyncExec(new Runnable() {

            public void run() {
                if (v.getControl().isDisposed()) {
                    return;
                }
                if (element == v.getInput()) {
                    v.refresh(true);
                } else {
                    if (collapse) {
                        v.collapseToLevel(element, AbstractTreeViewer.ALL_LEVELS);
                    }
                    v.refresh(element, true);
                }
            }
        });
    }

    /**
     * Drops the children read for the element, so that they are read again on the next request.
     */
    protected void forget(Object element) {
        synchronized (lock) {
            children.remove(element);
            if (loading.contains(element)) {
                stale.add(element);
            }
        }
    }

    /**
     * Reads the element's children again and shows them.
     */
    public void refresh(Object element) {
        forget(element);
        refreshInViewer(element, false);
    }

    /**
     * @return true to show the object in the tree; the default keeps every object
     */
    protected boolean filterObject(Object object) {
        return true;
    }

    public Object getParent(Object element) {
        if (element instanceof IFacet) {
            return ((IFacet) element).getParent();
        }
        return null;
    }

    /**
     * A facet set has children until it is read and found empty.
     */
    public boolean hasChildren(Object element) {
        if (!(element instanceof IFacetSet)) {
            return false;
        }
        synchronized (lock) {
            Object[] known = children.get(element);
            return known == null || known.length > 0;
        }
    }

    public void inputChanged(Viewer v, Object oldInput, Object newInput) {
        viewer = (TreeViewer) v;
        synchronized (lock) {
            children.clear();
            pendingShown.clear();
        }
        if (root != null) {
            root.removeFacetChangeListener(this);
            root = null;
        }
        if (newInput instanceof IFacet) {
            root = ((IFacet) newInput).getFacetRoot();
            if (root != null) {
                root.addFacetChangeListener(null, this);
            }
        }
    }

    public void dispose() {
        if (root != null) {
            root.removeFacetChangeListener(this);
            root = null;
        }
    }

    /**
     * A deleted facet refreshes its parent (the event's source); a closed set is collapsed and
     * refreshed; any other change but an announcement of a deletion refreshes the facet.
     */
    public void facetChanged(IFacetChangeEvent event) {
        Object element;
        if (event.getType() == IFacetChangeEvent.ABOUT_TO_DELETE) {
            return;
        } else if (event.getType() == IFacetChangeEvent.DELETED) {
            element = event.getSource() != null ? event.getSource() : event.getFacet().getParent();
        } else {
            element = event.getFacet();
        }
        if (element != null) {
            forget(element);
            refreshInViewer(element, event.getType() == IFacetChangeEvent.CLOSED);
        }
    }

    /**
     * The node shown while a set's children are read.
     */
    private static class PendingNode implements IAdaptable, IWorkbenchAdapter {

        public Object getAdapter(Class adapter) {
            return adapter == IWorkbenchAdapter.class ? this : null;
        }

        public Object[] getChildren(Object o) {
            return NO_CHILDREN;
        }

        public ImageDescriptor getImageDescriptor(Object object) {
            return null;
        }

        public String getLabel(Object o) {
            return Messages.NAVIGATOR_PENDING.get();
        }

        public Object getParent(Object o) {
            return null;
        }
    }
}
