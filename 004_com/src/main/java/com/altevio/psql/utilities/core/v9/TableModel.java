package com.altevio.psql.utilities.core.v9;

import com.altevio.core.facets.IFacet;
import com.altevio.core.facets.IFacetSet;
import com.altevio.psql.utilities.core.CollisionException;
import com.altevio.psql.utilities.core.DBException;
import com.altevio.psql.utilities.core.DbcorePlugin;
import com.altevio.psql.utilities.core.ITableModel;

import org.eclipse.core.runtime.CoreException;

/**
 * Editable copy of a Table. save() writes the result back to the table it was made from, or to a
 * new one when the table is first created.
 */
public class TableModel extends Table implements ITableModel {
	
	private Table table;
	
	TableModel(Table table){
		super(table);
		this.table = table;
	}
	
	@Override
	public boolean save(boolean force) throws CollisionException, DBException {
		
		String createSQLStr;
		// A null initial state means the table was never saved, so it is created. The new Table is
		// registered in the database's table set, which tells its listeners.
		if (initial == null){//new table
			createSQLStr = getCreateTableStatement();
			((ServerDatabase)databaseInterface).executeSQLCommands(createSQLStr);
			setInitialState();
			table = new Table(this);
			table.clearState(); // mark table not loaded, so that getting columns will load it
			databaseInterface.getTables().insert(table);
			try{
				databaseInterface.getTables().update(table);
			}catch (CoreException ce){
				DbcorePlugin.getDefault().log(ce);
			}
		}else{ //alter an existing table
			// The finally block copies the model into the table even when the ALTER fails. A
			// CoreException from that copy is logged.
			try{
				createSQLStr = getAlterTableStatement();
				((ServerDatabase)databaseInterface).executeSQLCommands(createSQLStr);
				setInitialState();
			}
			finally{
				//update the table with the current values
				try{
					table.update(this);
				}catch (CoreException ce){
					DbcorePlugin.getDefault().log(ce);
				}		
			}
		}
		// True only when the model was reloaded for identity or primary key changes.
		return updateModelIfNecessary(createSQLStr);
	}
	
	private boolean updateModelIfNecessary(String createSQLStr){

		boolean result = false;
		// 
		// reload the model when identity columns or primary keys are involved
		// 
		if( createSQLStr.indexOf("IDENTITY") >0 || //$NON-NLS-1$
				createSQLStr.indexOf("PRIMARY KEY") >0){ //$NON-NLS-1$
			try{
				// 
				// need to clear the table state, so that base table is reloaded when 
				// accessing the model below
				// 
				clearState();
				load();
				result = true;
			}catch (Exception e1){
				DbcorePlugin.getDefault().log(e1);
				result = true;//assume model has been successfully updated
			}
		}
		return result;
	}
	
	public void saveAs(String tableName, boolean overwriteExisting)
			throws CollisionException, DBException, CoreException {
		// The name is trimmed. Unless overwriteExisting is set, a match against existing table
		// names, ignoring case, throws CollisionException.
		tableName = tableName.trim();
		
		if(!overwriteExisting){
			IFacetSet facetSet = (IFacetSet)databaseInterface.getItem("tables"); //$NON-NLS-1$
			String[] tableNames = facetSet.getNames();
			for(int ix = 0; ix < tableNames.length; ix++){
				if(tableName.toLowerCase().equals(tableNames[ix].toLowerCase()))
					throw new CollisionException("Table " + tableName + " already exists");
			}
		}

		// The name is swapped only while building the statement and the new Table, then restored,
		// so this model keeps its original name.
		String oldName = new String(active.name);
		active.name = tableName;
		String createSQLStr = getCreateTableStatement();
		//remove the foreign key constraints from the create statement
		String target = "(,?\n *CONSTRAINT[^\n]*FOREIGN KEY[^\n]*REFERENCES[^\n]*)+";
		createSQLStr = createSQLStr.replaceFirst(target, "");
		Table newTable = new Table(this);
		newTable.setInitialState();
		active.name = oldName;

		((ServerDatabase)databaseInterface).executeSQLCommands(createSQLStr);
		setInitialState();
		// Reached only if the SQL succeeds; otherwise nothing is registered.
		databaseInterface.getTables().insert(newTable);
		databaseInterface.getTables().update(newTable);
	}
	
	@Override
	protected void fireFacetChangeEvent(Object facet, int kind) {
		// no change events are fired from the model
	}

	public IFacet getDBElement() {
		return table;
	}
}
