package com.altevio.psql.utilities.core.v9;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

/**
 * The Class Difference.
 */
public class  Difference
{
	/** The additions. */
	private Vector additions = new Vector();
	
	/** The removals. */
	private Vector removals = new Vector();
	
	/** The changed fields. */
	private Vector changedFields = new Vector();
	
	/**
	 * Instantiates a new difference.
	 */
	Difference()
	{
	}
	
	/**
	 * Gets the additons.
	 * 
	 * @return the additons
	 */
	ModelComparisonInfo[] getAdditons()
	{
		// A new array is built on each call, so callers can change it without touching the stored
		// list; the elements themselves are shared.
		ModelComparisonInfo[] retval = new ModelComparisonInfo[additions.size()];
		additions.toArray(retval);
		return retval;
	}
	
	/**
	 * Adds the addition.
	 * 
	 * @param vect the vect
	 */
	void addAddition(Vector vect)
	{
		// Elements must be ModelComparisonInfo, because toString and getAlterTableStatement cast
		// every entry to that type.
		additions.addAll(vect);	
	}
	
	/**
	 * Gets the removals.
	 * 
	 * @return the removals
	 */
	ModelComparisonInfo[] getRemovals()
	{
		ModelComparisonInfo[] retval = new ModelComparisonInfo[removals.size()];
		removals.toArray(retval);
		return retval;
	}
	
	/**
	 * Adds the removals.
	 * 
	 * @param vect the vect
	 */
	void addRemovals(Vector vect)
	{
		removals.addAll(vect);	
	}
	
	/**
	 * Gets the changed fields.
	 * 
	 * @return the changed fields
	 */
	ChangedFields[] getChangedFields()
	{
		ChangedFields[] retval = new ChangedFields[changedFields.size()];
		changedFields.toArray(retval);
		return retval;		
	}
	
	/**
	 * Adds the changed fields.
	 * 
	 * @param initial the initial
	 * @param changed the changed
	 * @param fields the fields
	 */
	void addChangedFields(ModelComparisonInfo initial,
						  ModelComparisonInfo changed,
						  Vector fields)
	{
		// Each call adds a separate entry, even when the same pair was added before.
		changedFields.add( new ChangedFields(initial,changed,fields));
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("Additions:\n");
		for ( Iterator i = additions.iterator(); i.hasNext(); )
		{
			ModelComparisonInfo info =  (ModelComparisonInfo) i.next();
			sb.append(info.toString());
			sb.append("\n");
		}
		sb.append("Removals:\n");
		for ( Iterator i = removals.iterator(); i.hasNext(); )
		{
			ModelComparisonInfo info =  (ModelComparisonInfo) i.next();
			sb.append(info.toString());
			sb.append("\n");
		}
		sb.append("Changes:\n");
		for ( Iterator i = changedFields.iterator(); i.hasNext(); )
		{
			ChangedFields changes = (ChangedFields) i.next();
			sb.append(changes.asString());
			sb.append("\n");
		}
		return sb.toString();
	}
	
	/**
	 * Gets the alter table statement.
	 * 
	 * @param tableName the table name
	 * 
	 * @return the alter table statement
	 */
	public String getAlterTableStatement(String tableName)
	{
		// Each flag records whether its buffer got an entry, so a header with nothing after it is
		// never emitted. With no entries at all the method returns an empty string.
		boolean addColumn = false;
		boolean delColumn = false;
		boolean alterColumn1 = false;
		boolean alterColumn2 = false;
		boolean alterkey = false;
		boolean index = false;
		StringBuffer retval = new StringBuffer();
		
		// index statements must be constructed outside the ALTER
		StringBuffer indexStatements = new StringBuffer();
		
		// create combined ALTER statement to delete columns
		String start = new String("ALTER TABLE \"" + tableName + "\"(\n");
		// Every combined statement opens with the same header in start, with the table name in
		// double quotes.
		StringBuffer stmtd = new StringBuffer();
		stmtd.append(start);
		String statement = null;
		for ( Iterator i = removals.iterator(); i.hasNext(); )
		{
			ModelComparisonInfo info = (ModelComparisonInfo) i.next();
			statement = info.getDropStatement();
			
			// IndexModel entries go to indexStatements as standalone lines and do not set
			// delColumn.
			if ( info.getClassName().equals("IndexModel"))
			{
				indexStatements.append(statement + "\n");
				index = true;
				continue;
			}
			
			// Each entry ends in ",\n"; the last comma is stripped when the statement is closed
			// below.
			stmtd.append(" " + statement + ",\n");
			delColumn = true;
		}
		
		// create combined ALTER statement to add columns
		StringBuffer stmt = new StringBuffer();
		stmt.append(start);
		for ( Iterator i = additions.iterator(); i.hasNext(); )
		{
			ModelComparisonInfo info = (ModelComparisonInfo) i.next();
			statement = info.getCreateStatement();
			
			if ( info.getClassName().equals("IndexModel"))
			{
				indexStatements.append(statement + "\n");
				index = true;
				continue;
			}			
			// Same layout as the drop list: one entry per line with a trailing comma.
			stmt.append(" " + statement + ",\n");
			addColumn = true;
		}
		
		// create combined ALTER statement for some columns
		StringBuffer stmt1 = new StringBuffer();
		stmt1.append(start);
		StringBuffer stmt2 = new StringBuffer();
		stmt2.append(start);
		
		StringBuffer stmt3 = new StringBuffer();
		String[] statements;
		for ( Iterator i = changedFields.iterator(); i.hasNext(); )
		{
			ChangedFields changes = (ChangedFields) i.next();		
			statements = changes.getAlterStatement();
			
			//put the index changes in indexStatements
			if ( changes.getInitial().getClassName().equals("IndexModel"))
			{
				indexStatements.append(statements[0] + "\n");
				index = true;
				continue;
			}			
						
			if ( statements.length > 0 )
			{
				//put primary key in a separate ALTER statement
				if ( changes.fields.toString().equals("[primaryKey]"))
				{
					// fields is a set, so its toString is "[primaryKey]" only when primaryKey is
					// the sole changed field. That change becomes its own closed ALTER statement
					// instead of joining stmt1.
					stmt3.append(start +statements[0] + "\n);\n");
					alterkey = true;
					continue;
				}
				
				// The first statement of each change goes to stmt1 and the rest to stmt2, so all
				// second-stage statements run after the first-stage ones. ForeignKeyModel returns
				// exactly one statement, so it only reaches stmt1.
				for ( int j = 0; j < statements.length; j++)
					if ( j == 0 )
					{
						stmt1.append(statements[j] + ",\n");
						alterColumn1 = true;
					}
					else 
					{
						stmt2.append(statements[j] + ",\n");
						alterColumn2 = true;
					}
			}
		}
		
		// Output order is additions, drops, stmt1, stmt2, the primary key statement, then the
		// standalone index statements.
		if ( addColumn == true)
		{			
			int pos = stmt.length();
			// Only the final comma is replaced, and the trailing newline is kept. For example,
			// "...c1,\n" becomes "...c1\n);\n".
			stmt = stmt.replace(pos-2, pos-1, "\n);");
			retval.append(stmt);
		}
		
		if ( delColumn == true)
		{
			int pos = stmtd.length();
			stmtd = stmtd.replace(pos-2, pos-1, "\n);");
			retval.append(stmtd);
		}
		
		if ( alterColumn1 == true)
		{			
			int pos1 = stmt1.length();
			stmt1 = stmt1.replace(pos1-2, pos1-1, "\n);");
			retval.append(stmt1);
		}		
		
		if ( alterColumn2 == true)
		{
			int pos2 = stmt2.length();
			stmt2 = stmt2.replace(pos2-2, pos2-1, "\n);");
			retval.append(stmt2);
		}	
		
		if ( alterkey == true )
		{
			retval.append(stmt3);
		}
		
		if ( index == true )
		{
			retval.append(indexStatements);
		}
		
		return retval.toString();
	}
	
/**
 * The Class ChangedFields.
 */
private class ChangedFields
{
	/** The fields. */
	private HashSet fields;
	
	/** The initial. */
	private ModelComparisonInfo initial;
	
	/** The changed. */
	private ModelComparisonInfo changed;
	
	/**
	 * Instantiates a new changed fields.
	 * 
	 * @param initial the initial
	 * @param changed the changed
	 * @param fields the fields
	 */
	ChangedFields(ModelComparisonInfo initial,
				  ModelComparisonInfo changed,
				  Vector fields)
	{
		this.initial = initial;
		this.changed = changed;
		// Copied into a set, so duplicate names collapse, order is lost, and later edits to the
		// caller's Vector have no effect.
		this.fields = new HashSet(fields);
	}
	
	/**
	 * As string.
	 * 
	 * @return the string
	 */
	String asString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(initial.toString());
		sb.append("\n");
		for ( Iterator i = fields.iterator(); i.hasNext(); )
		{
			// fields must hold only Strings, and they are printed in set order, which is not
			// fixed.
			sb.append( (String) i.next());
			sb.append("\n");
		}
		return sb.toString();
	}
	
	/**
	 * Gets the alter statement.
	 * 
	 * @return the alter statement
	 */
	String[] getAlterStatement()
	{
		// The changed model builds the statements, given the initial model and the names of the
		// changed fields.
		return changed.getAlterStatement( initial, fields );
	}
	
	/**
	 * Gets the initial.
	 * 
	 * @return the initial
	 */
	ModelComparisonInfo getInitial()
		{return initial;}
	
	/**
	 * Gets the changed.
	 * 
	 * @return the changed
	 */
	ModelComparisonInfo getChanged()
		{return changed;}
	
}

}
