/*
 * Links a main table viewer to an optional secondary viewer. It tracks the object selected in the
 * main viewer, feeds it as input to the secondary viewer, and enables an optional delete action
 * only while an object is selected. The constructor registers the instance as both selection and
 * refresh listener on the main viewer, so creating it is enough to wire it up.
 */
package com.altevio.psql.utilities.ui.monitor.views;

import com.altevio.psql.utilities.ui.monitor.viewers.AbstractMonitorTableViewer;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;

public class DefaultSelectionManager implements ISelectionChangedListener, ContentRefreshedListener {
	
	protected AbstractMonitorView view;
	protected  AbstractMonitorTableViewer mainViewer;
	protected AbstractMonitorTableViewer secondaryViewer;
	private IAction deleteAction;
	
	/**
	 * Kept across refreshes and empty selections for as long as the main viewer still contains the
	 * object.
	 */
	protected Object selectedObject = null;
	
	
	public DefaultSelectionManager(AbstractMonitorView view, AbstractMonitorTableViewer mainViewer, AbstractMonitorTableViewer secondaryViewer) {
		this(view, mainViewer, secondaryViewer, null);
	}

	public DefaultSelectionManager(AbstractMonitorView view, AbstractMonitorTableViewer mainViewer, AbstractMonitorTableViewer secondaryViewer, IAction deleteAction) {
		super();
		this.view = view;
		this.mainViewer = mainViewer;
		this.secondaryViewer = secondaryViewer;
		this.deleteAction = deleteAction;
		
		mainViewer.addSelectionChangedListener(this);
		mainViewer.addRefreshListener(this);
	}

	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		StructuredSelection selection = (StructuredSelection) event.getSelection();
		
		// An empty selection clears the object only if the main viewer no longer contains it;
		// otherwise the previous object stays current.
		if(selection.isEmpty()) {
			if(mainViewer.getIndex(selectedObject) == -1)
				selectedObject = null;
		} else {
			selectedObject = mainViewer.getObjectForSelection(selection);
		}
		
		if(secondaryViewer != null) {
			secondaryViewer.setTableInput(selectedObject);
			if (selectedObject != null) {
				// The secondary table is loaded through the scheduler only when there is an object
				// to show.
				MonitorRefreshScheduler.INSTANCE.refreshNow(new RefreshViewerTask(view, secondaryViewer));
			}
		}
		
		if(deleteAction != null)
			deleteAction.setEnabled(selectedObject != null);
	}
	
	@Override
	public void contentRefreshed() {
		if(selectedObject != null) {
			// After a refresh the same object is selected again at its new index; if it is gone
			// (index below zero), the selection and the secondary table are cleared.
			int index = mainViewer.getIndex(selectedObject);
			mainViewer.selectObjectForIndex(index);
			if(index < 0) {
				selectedObject = null;
				if(secondaryViewer != null)
					secondaryViewer.setTableInput(null);				
			}
		}

		if(deleteAction != null)
			deleteAction.setEnabled(selectedObject != null);		
	}

	public Object getSelectedObject() {
		return selectedObject;
	}
	
}
