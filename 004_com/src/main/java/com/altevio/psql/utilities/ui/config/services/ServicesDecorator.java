/*
 * Overlays a running or stopped icon on each service shown in a view, and lets the service actions
 * make every registered view redraw those overlays. Listener views are held in one static set
 * shared by all instances, and the most recently constructed decorator is kept statically as the
 * source of change events. decorate also registers the decorator with the service's parent set so
 * the set can call refreshServices.
 */
package com.altevio.psql.utilities.ui.config.services;

import com.altevio.core.products.IService;
import com.altevio.psql.utilities.core.IServiceDecorator;
import com.altevio.psql.utilities.core.IServiceSet;
import com.altevio.psql.utilities.ui.DBNavigatorPlugin;

import java.util.HashSet;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ILightweightLabelDecorator;
import org.eclipse.jface.viewers.LabelProviderChangedEvent;

public class ServicesDecorator implements ILightweightLabelDecorator, IServiceDecorator {

    private ImageDescriptor runningDescriptor;
    private ImageDescriptor stoppedDescriptor;

	// keep a list of all views that need to be notified when service status changes
	private static HashSet<ILabelProviderListener> listeners = new HashSet<ILabelProviderListener>();
	/**
	 * Most recent instance; until one is constructed fireServicesChanged does nothing.
	 */
	private static ServicesDecorator thiz;

    public ServicesDecorator() {
    	synchronized(ServicesDecorator.class){
    		ServicesDecorator.thiz = this;
    	}
    }
    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ILightweightLabelDecorator#decorate(java.lang.Object, org.eclipse.jface.viewers.IDecoration)
     */
    public void decorate(Object element, IDecoration decoration) {
        // Elements must be services whose parent is a service set, or the casts throw.
        IService service = (IService) element;
        ((IServiceSet) service.getParent()).setServiceDecorator(this);
        if (service.isServiceRunning()) {
            // Descriptors are loaded once per instance on first use and then reused.
            if (runningDescriptor == null) {
                runningDescriptor = DBNavigatorPlugin.getImageDescriptor("running.gif"); 
            }
            decoration.addOverlay(runningDescriptor);
        } else {
            if (stoppedDescriptor == null) {
                stoppedDescriptor = DBNavigatorPlugin.getImageDescriptor("stopped.gif"); 
            }
            decoration.addOverlay(stoppedDescriptor);
        }
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.IBaseLabelProvider#addListener(org.eclipse.jface.viewers.ILabelProviderListener)
     */
    public void addListener(ILabelProviderListener listener) {
    	synchronized(ServicesDecorator.class){
    		ServicesDecorator.listeners.add(listener);
    	}
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.IBaseLabelProvider#dispose()
     */
    public void dispose() {
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.IBaseLabelProvider#isLabelProperty(java.lang.Object, java.lang.String)
     */
    public boolean isLabelProperty(Object element, String property) {
        // False means no property change triggers a relabel; overlays update only through
        // fireServicesChanged.
        return false;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.IBaseLabelProvider#removeListener(org.eclipse.jface.viewers.ILabelProviderListener)
     */
    public void removeListener(ILabelProviderListener listener) {
    	synchronized(ServicesDecorator.class){
    		ServicesDecorator.listeners.remove(listener);
    	}
    }

    /**
     * A static synchronized method locks the class object, the same lock the constructor and
     * listener methods take, so the set cannot change mid-loop; listeners are called while that
     * lock is held.
     */
    public static synchronized void fireServicesChanged(){
    	if(ServicesDecorator.thiz == null){
    		return;
    	}

    	LabelProviderChangedEvent event = new LabelProviderChangedEvent(ServicesDecorator.thiz);
        for (ILabelProviderListener listener : listeners) {
            listener.labelProviderChanged(event);
        }
    }

	public void refreshServices() {
		fireServicesChanged();
		
	}
}
