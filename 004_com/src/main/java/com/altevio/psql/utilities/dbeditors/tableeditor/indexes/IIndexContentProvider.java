/*
 * Declares the callbacks for index and segment adds and drops, column changes, undo and redo; the
 * editor page registers an implementation with the table model as a change listener.
 */
package com.altevio.psql.utilities.dbeditors.tableeditor.indexes;

import com.altevio.psql.utilities.core.ITable;

public interface IIndexContentProvider {
	public void addIndex(ITable.IndexSegment indexSegment);
	
	public void addTempIndex(ITable.IndexSegment index);
	
	public void dropIndex(ITable.IndexSegment indexSegment);

	public void updateColumnInfo(ITable.IndexSegment index);	

	public void undoIndexEdit();

	public void redoIndexEdit();

	public void addSegment(ITable.IndexSegment indexSegment);

	public void dropSegment(ITable.IndexSegment selection);

}
