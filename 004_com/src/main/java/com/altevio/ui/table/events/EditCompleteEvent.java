package com.altevio.ui.table.events;

import java.util.EventObject;

/**
 * Tells that the user committed the value of a cell editor; the source is the editor.
 */
public class EditCompleteEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public EditCompleteEvent(Object source) {
		super(source);
	}
}
