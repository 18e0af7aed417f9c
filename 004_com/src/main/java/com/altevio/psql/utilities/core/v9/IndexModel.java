/*
 * Models a table index and renders it as SQL create, drop and alter text built from its flags, key
 * number and ordered column segments. Each flag setter and setName empties the table's redo stack
 * and pushes a StoredState holding the previous value onto its undo stack. Undoing that state
 * pushes a redo state that holds the value being replaced and links back to the undo state;
 * running the redo pushes that same undo state again, so one edit can be undone and redone
 * repeatedly. compare records which fields differ from another IndexModel in a Difference, and
 * getAlterStatement turns such a field set into a rename, if needed, followed by a drop and a
 * recreate.
 */
package com.altevio.psql.utilities.core.v9;

import com.altevio.psql.utilities.core.CollisionException;
import com.altevio.psql.utilities.core.ITableModel;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

/**
	<p>
	An IndexModel object represents an index on a table.  Changes to its properties are recorded on the table's
	undo/redo stacks.
	</p>
	
**/
public class IndexModel extends IndexRootModel implements ITableModel.Index
{
	private boolean isModifyable;
	private boolean isPartial;
	/**
	 * Written as UNIQUE only while isPartial is false, because a partial index prints PARTIAL in
	 * its place.
	 */
	private boolean isUnique;
	private boolean isPrimary;
	/**
	 * Number written after USING in the create statement; -1 means no USING clause, and is also
	 * the result of a key number string that fails to parse.
	 */
	private int keyNumber;
	
	/**
	 * Starts as a modifiable, non-unique, non-partial index with no key number; isPrimary keeps
	 * Java's default of false.
	 */
	IndexModel(Table t, String name)
	{
		super(t, name);
		
		isModifyable = true;
		isUnique = false;
		isPartial = false;
		keyNumber = -1;
	}
	
	/**
	 * Copies every flag and the key number from im; the parent constructor copies the name and
	 * rebuilds each column segment against table t.
	 */
	IndexModel(IndexModel im, Table t)
	{
		super(im, t);
		
		this.isModifyable = im.isModifyable;
		this.isUnique = im.isUnique;
		this.isPartial = im.isPartial;
		this.isPrimary = im.isPrimary;
		this.keyNumber = im.keyNumber;
	}
	
	/**
	 * Trims, then parses, so " 3 " gives 3 and "abc" gives -1; unlike the flag setters, this
	 * change is not pushed onto the table's undo stack.
	 */
	public void setKeyNumber(String newNum)
	{
		try
		{
			this.keyNumber = Integer.parseInt(newNum.trim());
		}
		catch (NumberFormatException e) { this.keyNumber = -1; }
	}
	
	public void setIsUnique(boolean newValue)
	{
		// A new edit makes earlier undone edits unreachable, so the redo stack is emptied before
		// the old value is saved.
		table.clearRedoStack();
		// When undone, this state first saves the current value in a redo state linked back to
		// itself and then restores the old value; that redo state sets the value again, refreshes
		// the table's column names and pushes this undo state back.
		table.addUndoOperation(new StoredState(new Boolean(this.isUnique))
		{
			public void restore()
			{
				IndexModel.this.table.addRedoOperation(new StoredState(new Boolean(IndexModel.this.isUnique), this)
				{
					public void restore()
					{
						IndexModel.this.isUnique = ((Boolean)(this.oldValue)).booleanValue();
						IndexModel.this.table.refreshColumnNames();
						IndexModel.this.table.addUndoOperation(this.undoState);
					}
				});
				IndexModel.this.isUnique = ((Boolean)(this.oldValue)).booleanValue();
			}
		});
		
		// Assigned only after the old value has been captured in the undo state above.
		this.isUnique = newValue;
	}

	public boolean getIsUnique()
	{
		return this.isUnique;
	}

	public void setIsPartial(boolean newValue)
	{
		// Same undo/redo scheme as setIsUnique, applied to isPartial.
		table.clearRedoStack();
		table.addUndoOperation(new StoredState(new Boolean(this.isPartial))
		{
			public void restore()
			{
				IndexModel.this.table.addRedoOperation(new StoredState(new Boolean(IndexModel.this.isPartial), this)
				{
					public void restore()
					{
						IndexModel.this.isPartial = ((Boolean)(this.oldValue)).booleanValue();
						IndexModel.this.table.refreshColumnNames();
						IndexModel.this.table.addUndoOperation(this.undoState);
					}
				});
				IndexModel.this.isPartial = ((Boolean)(this.oldValue)).booleanValue();
			}
		});
		
		this.isPartial = newValue;
	}

	public boolean getIsPartial()
	{
		return this.isPartial;		
	}

	public void setIsModifyable(boolean newValue)
	{
		// Same undo/redo scheme as setIsUnique, applied to isModifyable.
		table.clearRedoStack();
		table.addUndoOperation(new StoredState(new Boolean(this.isModifyable))
		{
			public void restore()
			{
				IndexModel.this.table.addRedoOperation(new StoredState(new Boolean(IndexModel.this.isModifyable), this)
				{
					public void restore()
					{
						IndexModel.this.isModifyable = ((Boolean)(this.oldValue)).booleanValue();
						IndexModel.this.table.refreshColumnNames();
						IndexModel.this.table.addUndoOperation(this.undoState);
					}
				});
				IndexModel.this.isModifyable = ((Boolean)(this.oldValue)).booleanValue();
			}
		});
		
		this.isModifyable = newValue;
	}
	
	public boolean getIsModifyable()
	{
		return this.isModifyable;
	}
	
	public void setIsPrimary(boolean newValue)
	{
		// Same undo/redo scheme as setIsUnique, applied to isPrimary.
		table.clearRedoStack();
		table.addUndoOperation(new StoredState(new Boolean(this.isPrimary))
		{
			public void restore()
			{
				IndexModel.this.table.addRedoOperation(new StoredState(new Boolean(IndexModel.this.isPrimary), this)
				{
					public void restore()
					{
						IndexModel.this.isPrimary = ((Boolean)(this.oldValue)).booleanValue();
						IndexModel.this.table.refreshColumnNames();
						IndexModel.this.table.addUndoOperation(this.undoState);
					}
				});
				IndexModel.this.isPrimary = ((Boolean)(this.oldValue)).booleanValue();
			}
		});
		
		this.isPrimary = newValue;
	}
	
	public boolean getIsPrimary()
	{
		return this.isPrimary;
	}
	
	/**
	 * For example, a unique, modifiable index idx with key number 2 on table t, with column a
	 * ascending and column b descending, gives: CREATE UNIQUE INDEX "idx" USING 2 ON "t"("a", "b"
	 * DESC);
	 */
	public String getCreateStatement()
	{
		StringBuffer sb = new StringBuffer();
		
		sb.append("CREATE");
		
		if (isUnique && !isPartial) sb.append(" UNIQUE");
		if (isPartial) sb.append(" PARTIAL");
		if (!isModifyable) sb.append(" NOT MODIFIABLE");
		
		sb.append(" INDEX \"");
		sb.append(name);
		sb.append("\"");
		
		if (keyNumber != -1)
		{
			sb.append(" USING ");
			sb.append(keyNumber);
		}
		
		sb.append(" ON \"");
		sb.append(table.getName());
		sb.append("\"(\"");
		
		// Each segment name closes its own quote; the separator and the next opening quote are
		// added only when another segment follows, so no trailing comma is written.
		Iterator iter = columns.iterator();
		
		while (iter.hasNext())
		{
			IndexColumnModel segment = (IndexColumnModel)iter.next();

			sb.append(segment.getName());
			sb.append("\"");
			
			if (segment.getIsDescending())
			{
				sb.append(" DESC");
			}
			
			if (iter.hasNext())
			{
				sb.append(", \"");
			}
		}
		
		sb.append(");");
		return sb.toString();
	}

	public String getDropStatement()
	{
		// Qualifies the index with its table, e.g. DROP INDEX "t"."idx";
		StringBuffer sb = new StringBuffer();
		
		sb.append("DROP INDEX \"");
		sb.append(table.getName());
		sb.append("\".\"");
		sb.append(name);
		sb.append("\";");
		
		return sb.toString();
	}

	void compare(ModelComparisonInfo info, Difference diff)
	{
		Vector fields = new Vector();
		
		// info must be an IndexModel; any other type fails this cast with a ClassCastException.
		IndexModel model = (IndexModel)info;
		
		// Each differing property adds its field name; the name check is case-sensitive.
		if (!this.name.equals(model.name)) fields.add("name");
		if (this.isModifyable != model.isModifyable) fields.add("isModifyable");
		if (this.isUnique != model.isUnique) fields.add("isUnique");
		if (this.isPartial != model.isPartial) fields.add("isPartial");
		if (this.isPrimary != model.isPrimary) fields.add("isPrimary");
		if (this.keyNumber != model.keyNumber) fields.add("keyNumber");
		
		// Differing counts are reported once as columns; with equal counts, each position is
		// compared with equals and reported as columns[i], e.g. columns[1] when only the second
		// segment differs.
		if (this.columns.size() != model.columns.size()) fields.add("columns");
		else
		{
			IndexColumnModel[] mine = (IndexColumnModel[])getSegments();
			IndexColumnModel[] theirs = (IndexColumnModel[])model.getSegments();
			for (int i = 0; i < mine.length; i++)
			{
				if (!mine[i].equals(theirs[i])) fields.add("columns[" + i + "]");
			}
		}
		
		// diff is left untouched when every checked property matches.
		if (fields.size() != 0)
		{
			diff.addChangedFields(this, info, fields);
		}
	}

	public String[] getAlterStatement(ModelComparisonInfo info, HashSet changedFields)
	{
		// All statements go into one element, separated by newlines.
		String[] rslt = new String[1];
		
		StringBuffer stmt = new StringBuffer();

		// The other model's name, taken from info, is renamed to this model's name.
		if (changedFields.contains("name"))
		{
			// modifying the name of the index
			
			stmt.append("RENAME INDEX ");
			stmt.append(((IndexModel)info).getName());
			stmt.append(" TO ");
			stmt.append(this.name);
			stmt.append("\n");
		}
		
		// All other properties of this class result in a drop/recreate for the changes
		stmt.append(getDropStatement());
		// Both the drop and the create use this model's current name and table.
		stmt.append("\n");
		stmt.append(getCreateStatement());

		rslt[0] = stmt.toString();
		
		return rslt;
	}
	
	String getClassName() { return "IndexModel"; }

	public void setName(String newName) throws CollisionException
	{
		// The name is trimmed and checked in lower case against the table's indexes; a clash
		// throws before any undo state is recorded, so both stacks stay unchanged.
		String tmp = newName.trim();

		if (table.indexExists(tmp.toLowerCase()))
		{
			throw new CollisionException("The name " + tmp + " is already in use by another index");
		}

		// Same undo/redo scheme as the flag setters, except that undo and redo both call
		// updateIndexNames after restoring the name.
		table.clearRedoStack();
		table.addUndoOperation(new StoredState(this.name)
		{
			public void restore()
			{
				IndexModel.this.table.addRedoOperation(new StoredState(IndexModel.this.name, this)
				{
					public void restore()
					{
						IndexModel.this.name = (String)(this.oldValue);
						IndexModel.this.table.updateIndexNames();
						IndexModel.this.table.addUndoOperation(this.undoState);
					}
				});
				IndexModel.this.name = (String)(this.oldValue);
				IndexModel.this.table.updateIndexNames();
			}
		});
		
		this.name = tmp;
		// Called after the assignment so the table sees the new name.
		table.updateIndexNames();
	}
}
