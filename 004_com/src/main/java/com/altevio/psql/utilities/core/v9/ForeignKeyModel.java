/*
 * Models a foreign-key constraint on a table and turns it into constraint SQL for
 * comparison-driven schema changes. Every edit to the target table, target column list, name or
 * referential flags follows one pattern: clear the table's redo stack, push an undo StoredState
 * holding the old value, then assign the new value. Undoing pushes a redo state that holds the
 * value current at that moment and then puts the old value back; redoing re-pushes the saved undo
 * state. compare records differences into a Difference, which later asks the changed model for
 * drop, create or alter text.
 */
package com.altevio.psql.utilities.core.v9;

import com.altevio.psql.utilities.core.CollisionException;
import com.altevio.psql.utilities.core.ITableModel;
import com.altevio.psql.utilities.core.NotFoundException;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

/**
 * The Class ForeignKeyModel.
 */
public class ForeignKeyModel extends IndexRootModel
					   	  implements 	ITableModel.ForeignKey
{
	
	/** The target table name. */
	private String targetTableName;
	
	/** The target column names. */
	private Vector targetColumnNames;
	
	/** The update restrict. */
	private boolean updateRestrict;
	
	/** The delete restrict. */
	private boolean deleteRestrict;
	
	/** The delete cascade. */
	private boolean deleteCascade;

    /**
     * Instantiates a new foreign key model.
     * 
     * @param targetTableName name of the table this foreign key references
     * @param table the table this foreign key is created on
     * @param name the name of the foreign key
     */
    public ForeignKeyModel( String targetTableName, Table table, String name )
	{
		super(table,name);
		this.targetTableName = targetTableName;
		targetColumnNames = new Vector();
	}
	
	/**
	 * Instantiates a new foreign key model.
	 * 
	 * @param table the Table this foreign key will be created on
	 * @param name the name of the foriegn key
	 */
	public ForeignKeyModel( Table table, String name )
	{
		// Leaves targetTableName unset; initializeTargetTableName or setTargetTableName gives it a
		// value.
		super(table,name);
		targetColumnNames = new Vector();
	}
	
	/**
	 * Instantiates a new foriegn key model based on an existing one.
	 * 
	 * @param source the foreign key this one is based on
	 * @param parent the table this foreign key will be created on
	 */
	ForeignKeyModel( ForeignKeyModel source,
				     Table parent)
	{
		super(source,parent);
		targetTableName = source.targetTableName;
		targetColumnNames = new Vector();
		updateRestrict = source.updateRestrict;
		deleteRestrict = source.deleteRestrict;
		deleteCascade = source.deleteCascade;	
		// Copies each target column name into a new Vector, so later edits to this key's list do
		// not change the source's list.
		for ( int i = 0; i < source.targetColumnNames.size(); i++)
		{
			targetColumnNames.add( new String((String) source.targetColumnNames.elementAt(i)));
		}
							
	}
	
	/* (non-Javadoc)
	 * @see com.altevio.psql.utilities.core.ITableModel.ForeignKey#setTargetTableName(java.lang.String)
	 */
	public void setTargetTableName( String targetTableName )
		throws		com.altevio.psql.utilities.core.NotFoundException
	{
		// The name is trimmed and checked with table.tableExists before any undo state is pushed,
		// so a NotFoundException leaves both the model and the undo history unchanged.
		String trimmed = targetTableName.trim();
		if (table.tableExists(trimmed) == false)
			throw new NotFoundException("Table " + trimmed + " does not exist");
			
		table.clearRedoStack();
		table.addUndoOperation(new StoredState(this.targetTableName)
		{
			public void restore()
			{
				// On undo, the value current at that moment is saved for redo before the old name
				// is restored; the redo keeps a reference to this undo state so that redoing can
				// push it again.
				table.addRedoOperation(new StoredState(
						   ForeignKeyModel.this.targetTableName,
						   this)
				{

					public void restore()
					{
						ForeignKeyModel.this.targetTableName = (String) oldValue;
						ForeignKeyModel.this.table.addUndoOperation(undoState);
					}			
				});
				ForeignKeyModel.this.targetTableName = (String) oldValue;					
			}
		});	
		this.targetTableName = trimmed;
	}
	
	/**
	 * Initialize target table name.
	 * 
	 * @param targetTableName the target table name
	 */
	void initializeTargetTableName( String targetTableName )
	{
		// Sets the target table without the existence check and without recording undo, unlike
		// setTargetTableName.
		this.targetTableName = targetTableName.trim();
	}
	
	/* (non-Javadoc)
	 * @see com.altevio.psql.utilities.core.ITableModel.ForeignKey#getTargetTableName()
	 */
	public String getTargetTableName()
		{return targetTableName;}
	
	/* (non-Javadoc)
	 * @see com.altevio.psql.utilities.core.ITableModel.ForeignKey#getTargetColumnNames()
	 */
	public String[] getTargetColumnNames()
	{
		String[] retval = new String[ targetColumnNames.size()];
		targetColumnNames.toArray(retval);
		return retval;
	}
	
	/* (non-Javadoc)
	 * @see com.altevio.psql.utilities.core.ITableModel.ForeignKey#addTargetTableColumnName(String targetColumnName,int index)
	 */
	public void addTargetTableColumnName(	String targetColumnName,
											int index )
		throws 	com.altevio.psql.utilities.core.CollisionException,
		  		com.altevio.psql.utilities.core.NotFoundException
	{
		// Target column names are stored lowercased and trimmed.
		String columnName = targetColumnName.toLowerCase().trim();
		for ( Iterator i = targetColumnNames.iterator(); i.hasNext(); )
		{
			String otherName = (String) i.next();
			if ( otherName.equals( columnName))
			{
			}
		}
		
        table.clearRedoStack();
		// The undo state holds a copy of the list taken before the insertion, so undoing swaps the
		// whole Vector back rather than removing one entry.
		table.addUndoOperation(new StoredState( new Vector(targetColumnNames))
		{
			public void restore()
			{
				table.addRedoOperation(new StoredState(
                        ForeignKeyModel.this.targetColumnNames,
                        this)
				{
					public void restore()
					{
						ForeignKeyModel.this.targetColumnNames = (Vector) oldValue;
						ForeignKeyModel.this.table.addUndoOperation(undoState);
					}			
				});
				ForeignKeyModel.this.targetColumnNames = (Vector) oldValue;					
			}
		});		
		
		// A negative index inserts at the front and an index at or past the end appends; for
		// example, with two names and index 5 the new name goes to position 2.
		if ( index < 0 )
			index = 0;
		
		if ( index < targetColumnNames.size())
			targetColumnNames.add(index, columnName);
		else
			targetColumnNames.add(columnName);		
	}
	
	/* (non-Javadoc)
	 * @see com.altevio.psql.utilities.core.ITableModel.ForeignKey#addTargetTableColumnName(java.lang.String)
	 */
	public void addTargetTableColumnName(String targetColumnName)
		throws CollisionException, NotFoundException
	{
		// Passing the current size always appends.
		addTargetTableColumnName(	targetColumnName, targetColumnNames.size());
	}
							
	/* (non-Javadoc)
	 * @see com.altevio.psql.utilities.core.ITableModel.ForeignKey#removeTargetTableColumnName(java.lang.String)
	 */
	public void removeTargetTableColumnName(String targetColumnName)
		throws 	com.altevio.psql.utilities.core.NotFoundException
	{
		String columnName = targetColumnName.toLowerCase().trim();
		boolean found = false;
		for ( Iterator i = targetColumnNames.iterator(); i.hasNext(); )
		{
			// Matching ignores case and surrounding spaces on both sides, and a missing name
			// throws before any undo state is pushed.
			String otherName = ( (String) i.next()).toLowerCase().trim();
			if ( otherName.equals(columnName))
			{
				found = true;
				break;
			}
		}	
		if ( found == false )
			throw new NotFoundException("Column " + targetColumnName + " does not exist in foreign key " + name);
		
        table.clearRedoStack();
		table.addUndoOperation(new StoredState( new Vector(targetColumnNames))
		{
			public void restore()
			{
				table.addRedoOperation(new StoredState(
                        ForeignKeyModel.this.targetColumnNames,
                        this)
				{
					public void restore()
					{
						ForeignKeyModel.this.targetColumnNames = (Vector) oldValue;
						ForeignKeyModel.this.table.addUndoOperation(undoState);
					}			
				});
				ForeignKeyModel.this.targetColumnNames = (Vector) oldValue;					
			}
		});			
		
		// Only the first matching entry is removed, even if the name occurs more than once.
		for ( Iterator i = targetColumnNames.iterator(); i.hasNext(); )
			if ( ( (String) i.next()).toLowerCase().trim().equals(columnName))
			{
				i.remove();
				break;
			}
	}
	
	/* (non-Javadoc)
	 * @see com.altevio.psql.utilities.core.ITableModel.ForeignKey#updateTargetColumnName(java.lang.String, int)
	 */
	public void updateTargetColumnName(	String targetColumnName,
											int index )
		throws 	com.altevio.psql.utilities.core.CollisionException,
		  		com.altevio.psql.utilities.core.NotFoundException
	{
		// Replaces the entry at index by inserting the new name in front of it and then removing
		// the shifted old entry. For example, with [a,b,c] and index 1: the insert gives
		// [a,x,b,c], then removing position 2 gives [a,x,c]. Because the undo copy is taken before
		// the insert, a single undo brings back [a,b,c].
		if ( index >= targetColumnNames.size() )
			index = targetColumnNames.size() - 1;
		this.addTargetTableColumnName( targetColumnName, index );
		targetColumnNames.removeElementAt(index + 1);
	}	
	
	/* (non-Javadoc)
	 * @see com.altevio.psql.utilities.core.ITableModel.ForeignKey#setName(java.lang.String)
	 */
	public void setName( String name )
		throws 		com.altevio.psql.utilities.core.CollisionException
	{
		String trimmed = name.trim();
		// Collisions are checked against the table's index names using the lowercased, trimmed
		// name.
		if ( table.indexExists(trimmed.toLowerCase()))
		{
			throw new CollisionException("The name " + trimmed + " is already in use by another foreign key");
		}
		
        table.clearRedoStack();
		table.addUndoOperation(new StoredState( this.name)
		{
			public void restore()
			{
				table.addRedoOperation(new StoredState(
                        ForeignKeyModel.this.name,
                        this)
				{
					public void restore()
					{
						ForeignKeyModel.this.name = (String) oldValue;
						// The table's foreign-key names are refreshed after the set, after an undo
						// and after a redo, so the table always reflects the current name.
						ForeignKeyModel.this.table.updateForeignKeyNames();
						ForeignKeyModel.this.table.addUndoOperation(undoState);
					}			
				});
				ForeignKeyModel.this.name = (String) oldValue;		
				ForeignKeyModel.this.table.updateForeignKeyNames();
			}
		});		
		
		this.name = trimmed;
		table.updateForeignKeyNames();
	}	
	

	
	/* (non-Javadoc)
	 * @see com.altevio.psql.utilities.core.v9.ModelComparisonInfo#getCreateStatement()
	 */
	public String getCreateStatement()
	{
		StringBuffer retVal = new StringBuffer();
		// The ADD prefix makes this text usable as one clause inside an ALTER TABLE.
		retVal.append(" ADD");
		retVal.append(getCreateTableStatement());
		return retVal.toString();
	}
	
	/**
	 * Gets the creates the table statement.
	 * 
	 * @return the creates the table statement
	 */
	String getCreateTableStatement()
	{
		// Builds the constraint clause. For name fk1, columns a and b, target table t and target
		// columns x and y, the result is: CONSTRAINT fk1 FOREIGN KEY ("a", "b") REFERENCES
		// t("x","y"). The constraint and table names are not quoted. The parenthesised target list
		// is left out when no target columns are set.
		StringBuffer retVal;
		retVal = new StringBuffer();
		retVal.append(" CONSTRAINT ");
		retVal.append(name);
		retVal.append(" FOREIGN KEY (\"");
		for ( Iterator i = columns.iterator(); i.hasNext(); )
		{
			IndexColumnModel column = (IndexColumnModel) i.next();
			retVal.append( column.getName());
			retVal.append("\"");
			if ( i.hasNext())
				retVal.append(", \"");
		}
		retVal.append(") REFERENCES ");
		retVal.append( targetTableName );
		if ( targetColumnNames.size() > 0 )
		{
			retVal.append("(\"");
			for ( Iterator j = targetColumnNames.iterator(); j.hasNext(); )
			{
				retVal.append( (String) j.next());
				if ( j.hasNext())
					retVal.append("\",\"");
			}
			retVal.append("\")");
		}
		if ( updateRestrict == true )
		{
			retVal.append(" ON UPDATE RESTRICT ");
		}
		
		// ON DELETE RESTRICT takes precedence over CASCADE; the setters keep the two flags from
		// both being true.
		if ( deleteRestrict == true )
		{
			retVal.append(" ON DELETE RESTRICT ");
		}
		else if ( deleteCascade == true)
		{
			retVal.append(" ON DELETE CASCADE ");
		}
		
		return retVal.toString();
	}
	
	/* (non-Javadoc)
	 * @see com.altevio.psql.utilities.core.v9.ModelComparisonInfo#getAlterStatement(com.altevio.psql.utilities.core.v9.ModelComparisonInfo, java.util.HashSet)
	 */
	public String[] getAlterStatement(ModelComparisonInfo initial,
									  HashSet fields)
	{
		// Any change is expressed as drop then re-add, joined by a comma, in one array element.
		// Difference.getAlterTableStatement puts that single element into its first combined ALTER
		// statement, unless the only changed field is primaryKey.
		String[] retval = new String[1];
		StringBuffer sb = new StringBuffer();
		sb.append(getDropStatement());
		sb.append(",\n");
		sb.append(getCreateStatement());
		retval[0] = sb.toString();
		return retval;
	}
	
	/* (non-Javadoc)
	 * @see com.altevio.psql.utilities.core.v9.ModelComparisonInfo#getDropStatement()
	 */
	public String getDropStatement()
	{
		StringBuffer retVal;
		retVal = new StringBuffer();
		retVal.append(" DROP CONSTRAINT ");
		retVal.append(name);
		return retVal.toString();
	}
	
	/* (non-Javadoc)
	 * @see com.altevio.psql.utilities.core.v9.ModelComparisonInfo#compare(com.altevio.psql.utilities.core.v9.ModelComparisonInfo, com.altevio.psql.utilities.core.v9.Difference)
	 */
	void compare(ModelComparisonInfo model, Difference diff)
	{
		// Collects the names of differing fields, with this model as the initial state and model
		// as the changed one; model must be a ForeignKeyModel, or the cast throws. A change is
		// recorded only if at least one field differs, and the SQL for it later comes from model.
		Vector vect = new Vector();
		ForeignKeyModel other = (ForeignKeyModel) model;
		if ( this.targetTableName.equals(other.targetTableName) == false )
			vect.add("targetTableName");
		if ( this.name.equals(other.name) == false )
			vect.add( "name");
		if ( this.updateRestrict != other.updateRestrict )
			vect.add( "updateRestrict");
		if ( this.deleteRestrict != other.deleteRestrict )
			vect.add( "deleteRestrict");
		if ( this.deleteCascade != other.deleteCascade )
			vect.add( "deleteCascade");
		// Lists of equal length are compared position by position, for example
		// "targetColumnNames[1]"; lists of different length are reported as one whole-list change.
		if ( targetColumnNames.size() == other.targetColumnNames.size())
		{
			for ( int i = 0; i < targetColumnNames.size(); i++)
				if ( targetColumnNames.elementAt(i).equals( other.targetColumnNames.elementAt(i)) == false )
					vect.add( "targetColumnNames[" + i + "]");
		}
		else
			vect.add("targetColumnNames");
		if ( columns.size() == other.columns.size())
		{
			// Segments are compared with IndexColumnModel.equals, which checks the segment id, the
			// column id and the descending flag.
			IndexColumnModel[] segments1 = (IndexColumnModel[]) getSegments();
			IndexColumnModel[] segments2 = (IndexColumnModel[]) other.getSegments();
			for ( int i = 0; i < segments1.length; i++)
				if ( segments1[i].equals( segments2[i]) == false )
					vect.add( "columns[" + i + "]");
		}
		else
			vect.add("columns");
			
		if ( vect.size() != 0 )
			diff.addChangedFields(this,model,vect);
	}
	

	
	/* (non-Javadoc)
	 * @see com.altevio.psql.utilities.core.v9.ModelComparisonInfo#getClassName()
	 */
	String getClassName()
		{return "ForeignKeyModel";}
	
	/* (non-Javadoc)
	 * @see com.altevio.psql.utilities.core.ITableModel.ForeignKey#setUpdateRestrict(boolean)
	 */
	public void setUpdateRestrict( boolean updateRestrict )
	{
		// Setting the current value returns early, so no undo entry is recorded and the redo stack
		// is kept.
		if ( updateRestrict == this.updateRestrict )
			return; 
		
        table.clearRedoStack();
		table.addUndoOperation(new StoredState( new Boolean(this.updateRestrict))
		{
			public void restore()
			{
				table.addRedoOperation(new StoredState(
                        new Boolean(ForeignKeyModel.this.updateRestrict),
                        this)
				{
					public void restore()
					{
						ForeignKeyModel.this.updateRestrict = ( (Boolean) oldValue).booleanValue();
						ForeignKeyModel.this.table.addUndoOperation(undoState);
					}			
				});
				ForeignKeyModel.this.updateRestrict = ( (Boolean) oldValue).booleanValue();					
			}
		});
		
		this.updateRestrict = updateRestrict;
	}
	
	/* (non-Javadoc)
	 * @see com.altevio.psql.utilities.core.ITableModel.ForeignKey#setDeleteRestrict(boolean)
	 */
	public void setDeleteRestrict(boolean deleteRestrict)
		throws com.altevio.psql.utilities.core.CollisionException
	{
		if ( deleteRestrict == this.deleteRestrict )
			return; 
		
		// Turning restrict on or off is refused while cascade is on, which keeps the two delete
		// actions from being true together.
		if ( deleteCascade == true )
			throw new CollisionException("Delete Restrict and Delete Cascade are mutually exclusive");
		
        table.clearRedoStack();
		table.addUndoOperation(new StoredState( new Boolean(this.deleteRestrict))
		{
			public void restore()
			{
				table.addRedoOperation(new StoredState(
                        new Boolean(ForeignKeyModel.this.deleteRestrict),
                        this)
				{
					public void restore()
					{
						ForeignKeyModel.this.deleteRestrict = ( (Boolean) oldValue).booleanValue();
						ForeignKeyModel.this.table.addUndoOperation(undoState);
					}			
				});
				ForeignKeyModel.this.deleteRestrict = ( (Boolean) oldValue).booleanValue();					
			}
		});		
		
		this.deleteRestrict = deleteRestrict;
	}

	/* (non-Javadoc)
	 * @see com.altevio.psql.utilities.core.ITableModel.ForeignKey#setDeleteCascade(boolean)
	 */
	public void setDeleteCascade(boolean deleteCascade)
		throws com.altevio.psql.utilities.core.CollisionException
	{
		if ( deleteCascade == this.deleteCascade )
			return; 
		
		// The same check from the other side: cascade cannot change while restrict is on.
		if ( deleteRestrict == true )
			throw new CollisionException("Delete Restrict and Delete Cascade are mutually exclusive");
		
        table.clearRedoStack();
		table.addUndoOperation(new StoredState( new Boolean(this.deleteCascade))
		{
			public void restore()
			{
				table.addRedoOperation(new StoredState(
                        new Boolean(ForeignKeyModel.this.deleteCascade),
                        this)
				{
					public void restore()
					{
						ForeignKeyModel.this.deleteCascade= ( (Boolean) oldValue).booleanValue();
						ForeignKeyModel.this.table.addUndoOperation(undoState);
					}			
				});
				ForeignKeyModel.this.deleteCascade= ( (Boolean) oldValue).booleanValue();					
			}
		});		
		
		this.deleteCascade= deleteCascade;
	}	
	
	/* (non-Javadoc)
	 * @see com.altevio.psql.utilities.core.ITableModel.ForeignKey#getUpdateRestrict()
	 */
	public boolean getUpdateRestrict()
		{return updateRestrict;}
	
	/* (non-Javadoc)
	 * @see com.altevio.psql.utilities.core.ITableModel.ForeignKey#getDeleteRestrict()
	 */
	public boolean getDeleteRestrict()
		{return deleteRestrict;}
	
	/* (non-Javadoc)
	 * @see com.altevio.psql.utilities.core.ITableModel.ForeignKey#getDeleteCascade()
	 */
	public boolean getDeleteCascade()
		{return deleteCascade;}

}
