package com.altevio.psql.utilities.ui.defrag.views;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;

public abstract class AbstractLocalSelectionDragHandler extends DragSourceAdapter
{
	/** The viewer to handle transfer for. */
	private Viewer viewer;

	/**
	 * The selection to transfer.
	 */
	private ISelection transferSelection;

	/**
	 * Constructor.
	 * 
	 * @param inViewer the viewer this drag handler will be registered to
	 */
	public AbstractLocalSelectionDragHandler(Viewer inViewer)
	{
		this.viewer = inViewer;
	}

	/**
	 * @return the transfer selection 
	 */
	protected abstract ISelection createTransferSelection(IStructuredSelection selection);

	/**
	 * Does nothing
	 */
	@Override
	public void dragFinished(DragSourceEvent event)
	{
		// does nothing
	}

	/**
	 * Sets the selected resources into the transfer object.
	 */
	@Override
	public void dragSetData(DragSourceEvent event)
	{
		// Use the local selection transfer as it can manage the live transfer data.
		// This assumes LocalSelectionTransfer.getTransfer() returns a singleton.
		// (its constructor is protected so it is impossible to have another).
		LocalSelectionTransfer transfer = LocalSelectionTransfer.getTransfer();
		if (transfer.isSupportedType(event.dataType))
		{
			// This uses the selection built in dragStart.
			transfer.setSelection(transferSelection);
			// The event time is stored as its full unsigned 32-bit value, so a drop target can
			// compare its own unsigned event time with this value directly.
			transfer.setSelectionSetTime(event.time & 0xFFFFFFFFL);
		}
	}

	/**
	 * Initializes the selection transfer object.
	 */
	@Override
	public void dragStart(DragSourceEvent event)
	{
		// The cast assumes the viewer always reports an IStructuredSelection.
		IStructuredSelection selection = (IStructuredSelection)viewer.getSelection();
		transferSelection = createTransferSelection(selection);
		// An empty transfer selection cancels the drag before it starts. createTransferSelection
		// must never return null, because isEmpty() is called on its result.
		if (transferSelection.isEmpty())
			event.doit = false;
	}

}
