/*
 * Models one table column (name, type, collation, uniqueness and default value) and renders it as
 * DDL fragments for create, drop and alter. Each setter first clears the owning table's redo stack
 * and pushes an undo entry holding the old value. When that entry is restored, it pushes a redo
 * entry holding the value current at that moment, and replaying the redo pushes the original undo
 * entry back. compare builds the list of changed field names that getAlterStatement later reads,
 * so names such as "name" must match in both.
 */
package com.altevio.psql.utilities.core.v9;

import com.altevio.psql.utilities.core.CollisionException;
import com.altevio.psql.utilities.core.ITable;
import com.altevio.psql.utilities.core.ITableModel;

import java.util.HashSet;
import java.util.Vector;

class ColumnModel extends ModelComparisonInfo implements ITableModel.Column
{
	/* Column properties */
	private String      name;
	/**
	 * Built by a DataTypeDefinition for this column; setType sets it to null when looking up or
	 * building a new type throws.
	 */
	private TypeModel   type;
	private String      collationName;
	private boolean     isUnique;
	private String      defaultValue;
	/* Pointer to parent table */
	protected final Table table;

	/**
	 * Create a column model object from a {@link DataTypeDefinition}
	 */
	ColumnModel(Table table, String name, DataTypeDefinition type)
	{
		this.table     = table;
		this.name      = name;
    	collationName  = null;
    	// The definition builds a fresh TypeModel for this column, with one attribute model per
    	// defined attribute.
    	this.type      = type.instantiate(this, table);
    	isUnique       = false;
    	defaultValue   = null;
	}

	/**
	 * Copy constructor.
	 */
	ColumnModel(final ColumnModel original, final Table parent)
	{
		super(original);

		table = parent;
		name = original.name;
		collationName = original.collationName;
		// A new TypeModel is built from the original's type instead of reusing the same object.
		type = new TypeModel(original.type);
		isUnique = original.isUnique;

		if (original.defaultValue != null)
		{
			defaultValue = new String(original.defaultValue);
		}
	}

	@Override
	public String getName()
	{
		return name;
	}
	
	String getCreateTableStatement()
	{
		// Yields the quoted name, the type fragment with the default, then optional UNIQUE and
		// COLLATE; e.g. a unique column id collated as x gives "id" + type text + " UNIQUE " + "
		// COLLATE 'x'".
		StringBuffer sb = new StringBuffer();
		sb.append("\"");
		sb.append(name);
		sb.append("\"");
		sb.append(type.getCreateTableStatement(defaultValue));
		if(isUnique)
			sb.append(" UNIQUE ");
		if(collationName != null) {
			sb.append(" COLLATE '");
			sb.append(collationName);
			sb.append("'");
		}
		return sb.toString();
	}

	@Override
	public void setName(String name) throws CollisionException
	{
		// The trimmed name is checked in lowercase, and a collision throws before any undo entry
		// is recorded, leaving the column unchanged.
		name = name.trim();

		// Check if column of the same name is already in table
		if(table.columnExists(name.toLowerCase())) {
			throw new CollisionException("The name " + name + " is already in use by another column");
		}

		table.clearRedoStack();
		// The undo entry is created before the assignment so it captures the old name; column
		// names are refreshed after the change and after each undo and redo.
		table.addUndoOperation(new StoredState(this.name) {
			@Override
			public void restore() {
				table.addRedoOperation(new StoredState(ColumnModel.this.name, this) {
					@Override
					public void restore() {
						ColumnModel.this.name = (String)oldValue;
						table.refreshColumnNames();
						table.addUndoOperation(undoState);
					}
				});
				ColumnModel.this.name = (String)oldValue;
				table.refreshColumnNames();
			}
		});

		this.name = name;
		table.refreshColumnNames();
	}

	@Override
	public String getCollation() {
		return collationName;
	}

	@Override
	public void setCollation(String name)
	{
		name = name.trim();
		
		// A blank collation is stored as null, which the statement builders treat as no COLLATE
		// clause.
		if(name.length() == 0)
			name = null;
		
		table.clearRedoStack();
		table.addUndoOperation(new StoredState(collationName) {
			@Override
			public void restore() {
				table.addRedoOperation(new StoredState(ColumnModel.this.collationName, this) {
					@Override
					public void restore() {
						collationName = (String)oldValue;
						table.addUndoOperation(undoState);
					}
				});
				collationName = (String)oldValue;
			}
		});

		this.collationName = name;
	}

	@Override
	public ITable.Column.Type getType()
	{
		return type;
	}

	@Override
	public ITableModel.Column.Type setType(String strType)
	{
		strType = strType.trim();
		strType = strType.toLowerCase();
		
		// The undo entry is pushed before the lookup, so it is recorded even when the type name
		// turns out to be unknown.
		table.clearRedoStack();
		table.addUndoOperation(new StoredState(type) {
			@Override
			public void restore() {
				table.addRedoOperation(new StoredState(type, this) {
					@Override
					public void restore() {
						type = (TypeModel)oldValue;
						table.addUndoOperation(undoState);
					}
				});
				type = (TypeModel)oldValue;
			}
		});
		
		try {
			DataTypeDefinition dtt = table.getType(strType);
			// An unknown name returns null and keeps the current type; an exception while looking
			// up or instantiating sets the type to null, which getType then reports.
			if (dtt == null) {
				return null;
			}
			type = dtt.instantiate(this, table);
		} catch(Exception ex) {
			type = null;
		}

		return type;
	}

	@Override
	public String getDropStatement() {
		StringBuffer sb = new StringBuffer();
		sb.append("DROP COLUMN \"");
		sb.append(name);
		sb.append("\"");
		return sb.toString();
	}

	@Override
	public String getCreateStatement()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("ADD COLUMN ");
		
		sb.append(this.getCreateTableStatement());
		
		return sb.toString();
	}

	@Override
	public String[] getAlterStatement(ModelComparisonInfo info,
			HashSet fieldsChanged) {
		int statementsCnt = 0;
		StringBuffer stmt1 = null;
		StringBuffer stmt2 = null;
		
		// info is the earlier model, so the rename goes from its name to this one and takes the
		// first array slot.
		if (fieldsChanged.contains("name")) {
			stmt1 = new StringBuffer();
			
			stmt1.append(" RENAME COLUMN \"");
			stmt1.append(((ColumnModel)info).getName());
			stmt1.append("\" TO \"");
			stmt1.append(name);
			stmt1.append("\"");
			
			statementsCnt++;
		}
		
		// A MODIFY is needed for any change other than the name, and an empty set also yields one:
		// {name, type} gives [RENAME, MODIFY], {name} gives [RENAME], {} gives [MODIFY].
		if (fieldsChanged.size() > 1 || !fieldsChanged.contains("name")) {
			stmt2 = new StringBuffer();
			
			stmt2.append(" MODIFY COLUMN \"");
			stmt2.append(name);
			stmt2.append("\"");
			stmt2.append(type.getCreateTableStatement(defaultValue));
			if(isUnique)
				stmt2.append(" UNIQUE ");
			if(collationName != null) {
				stmt2.append(" COLLATE '");
				stmt2.append(collationName);
				stmt2.append("'");
			}
			
			statementsCnt++;
		}
		
		String statements[] = new String[statementsCnt];
		if (stmt1 != null)
			statements[0] = stmt1.toString();
		// Writing at statementsCnt-1 puts the MODIFY after the RENAME when both exist, or at index
		// 0 when it stands alone.
		if (stmt2 != null)
			statements[statementsCnt-1] = stmt2.toString();
		
		return statements;
	}

	@Override
	void compare(ModelComparisonInfo info, Difference diff) {
		Vector changes = new Vector();
		ColumnModel c = (ColumnModel)info;
    	
    	if(!name.equals(c.name))
    		changes.add("name");
    	
   		// When both values are non-null they are compared by content; otherwise the reference test
   		// is true only when exactly one side is null.
   		if(defaultValue != null && c.getDefaultValue() != null) {
   			if(!defaultValue.equals(c.getDefaultValue()))
   				changes.add("defaultValue");
   		} else if(defaultValue != c.getDefaultValue())
   			changes.add("defaultValue");
   		
    	if(collationName != null && c.getCollation() != null) {
    		if(!collationName.equals(c.getCollation()))
    			changes.add("collationName");
    	} else if(collationName != c.getCollation())
    		changes.add("collationName");
    	
    	// The type counts as changed when its name differs or its own compare reports a
    	// difference.
    	if(!type.getName().equals(c.type.getName()) || !type.compare(c.type))
    		changes.add("type");
    	
    	if(isUnique != c.isUnique)
    		changes.add("isUnique");
    	
    	// Only columns with at least one changed field are added to the diff.
    	if (changes.size() != 0)
			diff.addChangedFields(this, info, changes);
	}

	@Override
	String getClassName() {
		return "ColumnModel";
	}
	
	/**
	 * Returns isUnique property of this column.
	 * 
	 * @return True or false depending on if property is set.
	 */
	@Override
	public boolean getIsUnique() {
		return isUnique;
	}
	
	@Override
	public void setIsUnique(boolean isUnique) {
		table.clearRedoStack();
		// There is no equality check here, so setting the same value still pushes an undo entry;
		// the flag is boxed to fit StoredState.
		table.addUndoOperation(new StoredState(new Boolean(this.isUnique)) {
			@Override
			public void restore() {
				table.addRedoOperation(new StoredState(new Boolean(ColumnModel.this.isUnique), this) {
					@Override
					public void restore() {
						ColumnModel.this.isUnique = ((Boolean)oldValue).booleanValue();
						table.refreshColumnNames();
						table.addUndoOperation(undoState);
					}
				});
				ColumnModel.this.isUnique = ((Boolean)oldValue).booleanValue();
			}
		});

		this.isUnique = isUnique;
	}
	
	/**
	 * Sets a default value for this column.
	 * 
	 * If a default value is set for a column, if not value
	 * is inserted into this column, the default value is
	 * inserted.
	 * 
	 * @param val The default value
	 */
	@Override
	public void setDefaultValue(String val) {
		// Only trailing spaces are removed; an empty result means no default, and an unchanged
		// value returns early without touching the undo or redo stacks, e.g. current abc with
		// input "abc  " does nothing.
		val = removeSpacesFromDefaultValue(val);
		if(val.length() == 0) {
			val = null;
			if(defaultValue == null) {
				// If the default value didn't actually change
				return;
			}
		} else if(defaultValue != null && val.equals(defaultValue)) {
			// If the default value didn't actually change
			return;
		}

		table.clearRedoStack();
		table.addUndoOperation(new StoredState(defaultValue) {
			@Override
			public void restore() {
				table.addRedoOperation(new StoredState(ColumnModel.this.defaultValue, this) {
					@Override
					public void restore() {
						defaultValue = (String)oldValue;
						table.addUndoOperation(undoState);
					}
				});
				defaultValue = (String)oldValue;
			}
		});

		defaultValue = val;
	}
	
	/**
	 * Returns the default value for this column
	 * 
	 * @return null if that default value hasn't been set if the
	 * 		   default value if a default has been set.
	 */
	@Override
	public String getDefaultValue() {
		return defaultValue;
	}

	Table getTable() {
		return table;
	}

	/**
	 * Removes trailing ' ' characters only, keeping leading spaces and other whitespace, so " a  "
	 * becomes " a". A string of nothing but spaces is returned as is, so setDefaultValue keeps it
	 * as a non-empty default.
	 */
	private String removeSpacesFromDefaultValue(String val)
	{
		int len = val.length();
		if(len == 0)
			return val;
		
		StringBuilder str = new StringBuilder(val);
		boolean allSpaces = true;
		for(int n=0; n<len; n++)
			if(str.charAt(n) != ' ') {
				allSpaces = false;
				break;
			}
		
		if(allSpaces)
			return val;
		
		
		for(int n=len-1; n>0; n--)
			if(str.charAt(n) == ' ')
				str.deleteCharAt(n);
			else
				break;
		
		return str.toString(); 
	}
}
