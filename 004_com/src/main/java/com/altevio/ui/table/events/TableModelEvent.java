package com.altevio.ui.table.events;

import java.util.EventObject;

/**
 * Tells that the data of a table model changed; the source is the model.
 */
public class TableModelEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public TableModelEvent(Object source) {
		super(source);
	}
}
