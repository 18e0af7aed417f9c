/*
 * Holds the name, owning table and ordered segment list shared by index-like models, and edits
 * that list with undo/redo support. Before an insertion or removal, a copy of the whole list goes
 * onto the table's undo stack, so undo swaps the entire Vector back instead of reversing one step.
 * Column names passed in are trimmed and lower-cased before the table lookup, and segments are
 * matched by name without regard to case, except in getSegmentPosition, which matches by id.
 * Subclasses supply setName.
 */
package com.altevio.psql.utilities.core.v9;

import com.altevio.psql.utilities.core.CollisionException;
import com.altevio.psql.utilities.core.DBException;
import com.altevio.psql.utilities.core.ITable;
import com.altevio.psql.utilities.core.ITableModel;
import com.altevio.psql.utilities.core.LoginException;
import com.altevio.psql.utilities.core.NotFoundException;

import java.util.Iterator;
import java.util.Vector;

/**
	<p>
	IndexRootModel is an abstract class that collects the base information that is common to index-like elements of a
	table: a name and an ordered list of column segments.
	</p>
**/
public abstract class IndexRootModel extends ModelComparisonInfo implements ITable.IndexRoot
{
	protected String name;
	/**
	 * Parent table whose undo and redo stacks record every segment edit.
	 */
	protected final Table table;
	/**
	 * Ordered IndexColumnModel segments; undo and redo replace this Vector object rather than
	 * editing it, so a reference held across edits can go stale.
	 */
	protected Vector columns;
	
	protected IndexRootModel(Table t, String indexName)
	{
		this.table = t;
		this.name = indexName.trim();
		this.columns = new Vector();
	}
	
	/**
	 * Each segment is rebuilt against newParent and this index, so the copy's list holds new
	 * segment objects rather than irm's.
	 */
	protected IndexRootModel(IndexRootModel irm, Table newParent)
	{
		super(irm);
		
		this.name = irm.name;
		this.table = newParent;
		this.columns = new Vector();
		
		for (int i = 0; i < irm.columns.size(); i++)
		{
			this.columns.add(new IndexColumnModel((IndexColumnModel)(irm.columns.elementAt(i)), table, this));
		}
	}
	
	public String getName()
	{
		return this.name;
	}
	
	public abstract void setName(String newName) throws CollisionException;
	
	public ITable.IndexSegment[] getSegments()
	{
		// Returns a fresh array in index order; changing the array does not change the index.
		IndexColumnModel[] rslt = new IndexColumnModel[columns.size()];
		return (IndexColumnModel[])columns.toArray(rslt);
	}
	
	public String[] getColumnNames()
	{
		String[] rslt = new String[this.columns.size()];
		for (int i = 0; i < rslt.length; i++)
		{
			rslt[i] = ((IndexColumnModel)columns.elementAt(i)).getName();
		}
		
		return rslt;
	}
	
	public ITableModel.IndexSegment addSegment(String colName) throws LoginException, CollisionException, NotFoundException, DBException
	{
		// Appends by passing the current size as the position.
		return addSegment(colName, columns.size());
	}
	
/**
	<p>Adds a segment/column to this index.</p>
	
	@param colName Name of the column being added to this index 
	@param position 0 based position in the list of columns for this index at which the new column is to be added.
**/
	public ITableModel.IndexSegment addSegment(String colName, int position) throws CollisionException, LoginException, NotFoundException, DBException
	{
		// The column is found by its trimmed, lower-cased name and must be a ColumnModel for the
		// cast made below.
		ITable.Column col = table.getColumn(colName.toLowerCase().trim());

		Iterator iter = this.columns.iterator();
		while (iter.hasNext())
		{
			IndexColumnModel temp = (IndexColumnModel)iter.next();
			if (temp.getName().equals(col.getName())) {}
		}

		table.clearRedoStack();
		// Snapshots a copy of the list before the insert; undoing puts the current list into a
		// redo state and restores the copy, and redoing swaps the saved list back and pushes this
		// undo state again.
		table.addUndoOperation(new StoredState(new Vector(columns))
		{
			public void restore()
			{
				IndexRootModel.this.table.addRedoOperation(new StoredState(IndexRootModel.this.columns, this)
				{
					public void restore()
					{
						IndexRootModel.this.columns = (Vector)(this.oldValue);
						IndexRootModel.this.table.addUndoOperation(this.undoState);
					}
				});
				IndexRootModel.this.columns = (Vector)(this.oldValue);
			}
		});
		
		// Out-of-range positions are clamped: a negative position becomes 0, and any position at
		// or past the end appends, e.g. position 5 on a two-segment index places the new segment
		// at index 2.
		if (position < 0) position = 0;

		IndexColumnModel sgd = new IndexColumnModel(this, (ColumnModel)col);
		
		if (position < columns.size())
		{
			columns.add(position, sgd);
		} else {
			columns.add(sgd);
		}
		
		return sgd;
	}
	
	public void updateSegment(String colName, int position) throws LoginException, CollisionException, NotFoundException, DBException
	{
		// Replaces the segment at position: the insert pushes the old segment to position + 1,
		// which is then removed. With three segments, position 1 inserts at 1 and removes at 2,
		// and position 7 is first clamped to 2. The snapshot taken in addSegment already holds the
		// old segment, so one undo restores the earlier list.
		if (position >= columns.size()) position = columns.size() - 1;
		addSegment(colName, position);
		if (position == -1) position = 0;
		columns.removeElementAt(position + 1);
	}
	
	
	/**
		Returns the 0 based position of <code>seg</code> in this index.
		@param seg The index segment that is to be looked for in this index.
	**/
	int getSegmentPosition(IndexColumnModel seg)
	{
		// Matches by id rather than by reference, and returns -1 when no segment has seg's id.
		for (int i = 0; i < columns.size(); i++)
		{
			if (((IndexColumnModel)columns.elementAt(i)).getId().equals(seg.getId()))
			{
				return i;
			}
		}

		return -1;		
	}

	private boolean hasSegment(String colName)
	{
		for (int i = 0; i < columns.size(); i++)
		{
			if (((IndexColumnModel)columns.elementAt(i)).getName().toLowerCase().equals(colName.toLowerCase())) return true;
		}
		return false;
	}

	public void removeSegment(String colName) throws LoginException, NotFoundException, DBException
	{
		String name = colName.trim();
		
		// Throws before any undo state is recorded when the table has no such column or this index
		// has no segment with that name.
		if (table.getColumn(name.toLowerCase()) == null || !hasSegment(name)) throw new NotFoundException("Column " + name + " does not exist in index " + this.name);

		table.clearRedoStack();
		table.addUndoOperation(new StoredState(new Vector(columns))
		{
			public void restore()
			{
				IndexRootModel.this.table.addRedoOperation(new StoredState(IndexRootModel.this.columns, this)
				{
					public void restore()
					{
						IndexRootModel.this.columns = (Vector)(this.oldValue);
						IndexRootModel.this.table.addUndoOperation(this.undoState);
					}
				});
				IndexRootModel.this.columns = (Vector)(this.oldValue);
			}
		});

		Iterator iter = columns.iterator();
		
		while (iter.hasNext())
		{
			IndexColumnModel temp = (IndexColumnModel)iter.next();
			
			// Only the first segment whose name matches without regard to case is removed.
			if (temp.getName().toLowerCase().equals(name.toLowerCase()))
			{
				iter.remove();
				break;
			}
		}

	}	
}
