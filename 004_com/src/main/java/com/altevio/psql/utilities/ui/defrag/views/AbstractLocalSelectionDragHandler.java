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
			// Only the low 16 bits of the event time are stored, so 0x12345678 becomes 0x5678. A
			// drop target that compares its own event time with this value has to mask it the same
			// way.
			transfer.setSelectionSetTime(event.time & 0xffff);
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
