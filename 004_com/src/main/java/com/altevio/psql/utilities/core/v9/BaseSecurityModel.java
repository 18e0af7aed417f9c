package com.altevio.psql.utilities.core.v9;

import com.altevio.core.facets.Facet;
import com.altevio.psql.utilities.core.CollisionException;
import com.altevio.psql.utilities.core.DBException;
import com.altevio.psql.utilities.core.IDatabase;
import com.altevio.psql.utilities.core.IPrivileged;
import com.altevio.psql.utilities.core.IPrivileges;
import com.altevio.psql.utilities.core.IServer;
import com.altevio.psql.utilities.core.LoginException;
import com.altevio.psql.utilities.core.NotFoundException;
import com.altevio.psql.utilities.core.dbaccess.IDatabaseAccess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Base class for the privileges model of a user or a group.
 * Privileges are kept per database, table, view, stored procedure
 * and column, and are written back as GRANT and REVOKE statements.
 */
abstract class BaseSecurityModel extends Facet {
	protected Database connection;
	/**
	 * Keys are trimmed and lowercased. ":" is the database, "name:" a table, view or procedure,
	 * "table:column" a column, and "table" + ALLCOLUMNS a table's column summary.
	 */
	protected HashMap allPrivileges;
	private boolean isLoaded;
	/**
	 * Set by load() to 2 for V2 metadata, otherwise 1.
	 */
	private int metadata;
	
	/**
	 * Column keys are lowercased, so a column literally named "_ALLCOLUMNS" gets key
	 * "t:_allcolumns" and never collides with "t:_ALLCOLUMNS".
	 */
	private static final String ALLCOLUMNS = ":_ALLCOLUMNS";

	BaseSecurityModel(Database connection, String name)	{
		super(name);
		this.connection = connection;
		this.isLoaded = false;
	}
	
	/**
	 * Determines if this Privileged is a member of a group.
	 * 
	 * @return true if this Privileged is a member of a group, otherwise false
	 */
	protected abstract boolean belongsToGroup() throws DBException, LoginException, NotFoundException;

	public IPrivileges getPrivileges() throws DBException, NotFoundException, LoginException {
		load();
		// Database-level privileges have a null name and are created on first request.
		Privileges p = (Privileges) allPrivileges.get(":");
		if (p == null) {
			p = new Privileges();
			allPrivileges.put(":", p);
		}
		return p;
	}
	
	public IPrivileges getTablePrivileges(String tableName) throws NotFoundException, DBException, LoginException {
		load();
		// Matches table names case-insensitively and throws NotFoundException for unknown names.
		// The entry keeps the caller's spelling, which the generated SQL uses.
		Privileges p = (Privileges) allPrivileges.get(tableName.trim().toLowerCase() + ":");
		if (p == null)
		{
			String[] tableNameList = this.connection.getTableNames();
			boolean found = false;
			for (int i=0; i<tableNameList.length; i++)
			{
				if (tableName.trim().toLowerCase().equals(tableNameList[i].trim().toLowerCase()))
				{
					found = true;
					break;
				}
			}
			
			if (found)
			{
				p = new Privileges(tableName, null);
				allPrivileges.put(tableName.trim().toLowerCase() + ":", p );
			}
			else
				throw new NotFoundException();
		}
		return p;
	}
	
	public IPrivileges getSPPrivileges(String procName) throws NotFoundException, DBException, LoginException {
		load();
		// Same lookup rule as tables, checked against the procedure list.
		Privileges p = (Privileges) allPrivileges.get(procName.trim().toLowerCase() + ":");
		if (p == null)
		{
			String[] spNameList = this.connection.getAllProcedures();
			boolean found = false;
			for (int i=0; i<spNameList.length; i++)
			{
				if (procName.trim().toLowerCase().equals(spNameList[i].trim().toLowerCase()))
				{
					found = true;
					break;
				}
			}
			if (found)
			{
				p = new Privileges(procName);
				allPrivileges.put(procName.trim().toLowerCase() + ":", p);
			}
			else
				throw new NotFoundException();
		}
		return p;
	}
	
	public IPrivileges getViewPrivileges(String viewName) throws NotFoundException, DBException, LoginException {
		load();
		Privileges p = null;
		// Same lookup rule as tables, checked against the view list.
		p = (Privileges) allPrivileges.get(viewName.trim().toLowerCase() + ":");
		if (p == null)
		{
			String[] spNameList = this.connection.getAllViews();
			boolean found = false;
			for (int i=0; i<spNameList.length; i++)
			{
				if (viewName.trim().toLowerCase().equals(spNameList[i].trim().toLowerCase()))
				{
					found = true;
					break;
				}
			}
			if (found)
			{
				p = new Privileges(viewName);
				allPrivileges.put(viewName.trim().toLowerCase() + ":", p);
			}
			else
				throw new NotFoundException();
		}
		return p;
	}

	public IPrivileges getTableColumnPrivileges(String tableName) throws NotFoundException, DBException, LoginException {
		load();
		Privileges p = (Privileges) allPrivileges.get(tableName.trim().toLowerCase() + ALLCOLUMNS);
		if (p == null)
		{
			String[] tableNameList = this.connection.getTableNames();
			boolean found = false;
			for (int i=0; i<tableNameList.length; i++)
			{
				if (tableName.trim().toLowerCase().equals(tableNameList[i].trim().toLowerCase()))
				{
					found = true;
					break;
				}
			}
			
			if (found)
			{
				// The summary's name equals its key, so a name ending in ALLCOLUMNS marks it as
				// derived.
				p = new Privileges(tableName.trim().toLowerCase() + ALLCOLUMNS, null);
				// Must be stored before the next call, because updateAllColumnPrivileges calls
				// back into this method and would otherwise recurse without end.
				allPrivileges.put(tableName.trim().toLowerCase() + ALLCOLUMNS, p );
				updateAllColumnPrivileges(tableName);
			}
			else
				throw new NotFoundException();
		}
		return p;
	}

	public IPrivileges getColumnPrivileges(String tableName, String columnName) throws DBException, LoginException {
		load();
		// Table and column are not checked here, unlike the object-level getters.
		Privileges p = (Privileges) allPrivileges.get(tableName.trim().toLowerCase() + ":" + columnName.trim().toLowerCase());
		if (p == null)
		{
			p = new Privileges(tableName, columnName);
			allPrivileges.put(tableName.trim().toLowerCase() + ":" + columnName.trim().toLowerCase(), p);
		}
		return p;
	}
	
	/**
	 * Returns all privileges except the per-table all-columns summaries.
	 */
	public IPrivileges[] getAllPrivileges() throws DBException, NotFoundException, LoginException {
		load();
		ArrayList result = new ArrayList();
		Privileges tmpPriv = null;
		
		Iterator i = allPrivileges.values().iterator();
		while (i.hasNext()) {
			tmpPriv = (Privileges) i.next();
			if ((tmpPriv.getName() != null) && tmpPriv.getName().endsWith(ALLCOLUMNS))
				continue;
			result.add(tmpPriv);
		}
		
		Privileges[] resultList = new Privileges[result.size()];
		result.toArray(resultList);
		return resultList;
	}
	
	/**
	 * Replaces any existing entry for the same key. oldPrivileges must parse as an int, and "-1"
	 * means nothing stored.
	 */
	void addPrivileges(String tableName, String columnName, String oldPrivileges) throws CollisionException {
		Privileges p = new Privileges(tableName.trim(), columnName.trim(), oldPrivileges);
        allPrivileges.put(tableName.trim().toLowerCase() + ":" + columnName.trim().toLowerCase(), p);
	}
	
	/**
	 * Saves all the changes to the database.
	 */
	public void save() throws DBException, LoginException {
		StringBuffer sqlBuffer = new StringBuffer();
		
		Privileges tmpPriv = null;
		Iterator i = allPrivileges.values().iterator();
		while (i.hasNext()) {
			tmpPriv = (Privileges) i.next();
			// Summaries are derived from the column entries and produce no statements of their
			// own.
			if ((tmpPriv.getName() != null) && tmpPriv.getName().endsWith(ALLCOLUMNS))
				continue;
			sqlBuffer.append(tmpPriv.getAlterStatement());
		}
		
		// All statements run as one batch.
		this.connection.executeSQLCommands(sqlBuffer.toString());

		// The baseline is moved only after the batch returns. If execution throws, the changes
		// stay pending.
		i = allPrivileges.values().iterator();
		while (i.hasNext()) {
			tmpPriv = (Privileges) i.next();
			tmpPriv.updateInitialPrivileges();
		}
	}
	
	/**
	 * Undoes the changes made since the last <tt>save()</tt>.  Privileges
	 * that were never loaded or saved are dropped.
	 */
	public void undo() throws DBException {
		// Keys are collected first and removed afterwards, because removing during iteration would
		// throw ConcurrentModificationException.
		List tableNames = new LinkedList();
		List keysToRemove = new LinkedList();
		
		Iterator i = allPrivileges.entrySet().iterator();
		Map.Entry mapEntry = null;
		Privileges tmpPriv = null;
		while (i.hasNext()) {
			mapEntry = (Map.Entry) i.next();
			tmpPriv = (Privileges) mapEntry.getValue();
			if ((tmpPriv.getName() != null) && tmpPriv.getName().endsWith(ALLCOLUMNS)) {
				// For example, "orders:_ALLCOLUMNS" yields "orders".
				tableNames.add(tmpPriv.getName().split(":")[0]);
			}
			else {
				// -1 marks entries created locally and never saved, so they are dropped instead of
				// reverted.
				if (tmpPriv.initialPrivileges == -1)
					keysToRemove.add(mapEntry.getKey());
				else
					tmpPriv.revertToInitialPrivileges();
			}
		}
		
		i = keysToRemove.iterator();
		while (i.hasNext())
			allPrivileges.remove(i.next());
		
		// Summaries are rebuilt last, after their column entries have been reverted or removed.
		i = tableNames.iterator();
		while (i.hasNext()) {
			try {
				updateAllColumnPrivileges((String) i.next());
			}
			catch (Exception e) {}
		}
	}

    /**
     * Get all the statements that would be executed by <tt>save()</tt>.
     */
    public String getAlterStatements() {
        StringBuffer resultBuffer = new StringBuffer();
        
        Iterator i = allPrivileges.values().iterator();
        Privileges tmpPriv = null;
        while (i.hasNext()) {
        	tmpPriv = (Privileges) i.next();
        	if ((tmpPriv.getName() != null) && tmpPriv.getName().endsWith(ALLCOLUMNS))
        		continue;
        	resultBuffer.append(tmpPriv.getAlterStatement());
        }
        
        return resultBuffer.toString();
    }
    
	public IDatabase getDatabase() {
		return connection;
	}
	
	public IServer getServer() {
		return (connection != null)? connection.getServer() : null;
	}
	
	public boolean isPermanent() {
		return false;
	}
	
	void updateAllColumnPrivileges(String tableName) throws NotFoundException, DBException, LoginException
	{
		Privileges allColumnPrivileges;
		Privileges tmpPriv;
		
		// This may create the summary, which calls back into this method once.
		allColumnPrivileges = (Privileges) getTableColumnPrivileges(tableName);
		
		Iterator i = allPrivileges.values().iterator();
		int newAllCols = 0;
		while (i.hasNext()) {
			tmpPriv = (Privileges) i.next();
			// ORs the flags of every column entry whose name matches tableName. For example,
			// columns holding 1 and 4 give a summary of 5.
			if ( (tmpPriv.getName() != null) && tmpPriv.getName().trim().toLowerCase().equals(tableName.trim().toLowerCase()) && tmpPriv.getColumnName() != null && tmpPriv.getColumnName().length() > 0 ) {
				newAllCols |= tmpPriv.getPrivileges();
			}
		}
		allColumnPrivileges.setPrivileges(newAllCols);
	}
	
	public void clearState() {}
	
	void load() throws LoginException, DBException {
		// Loading happens once per instance.
		if (isLoaded)
			return;

		ServerDatabase tmpDB = (ServerDatabase) connection;
		
		if (tmpDB.isMetadataVersionV2())
			metadata = 2;
		else
			metadata = 1;
		
		// isLoaded is set only after this returns, so a load that throws is attempted again on the
		// next call.
		connection.loadSecurityInfo(this, metadata);
		
		isLoaded = true;
	}
	
	/**
	 * Bit flags: 1 SELECT, 2 DELETE, 4 UPDATE, 8 ALTER, 0x10 INSERT, 0x20 REFERENCES, 0x40
	 * EXECUTE, 0x80 CREATETAB, 0x100 CREATEVIEW, 0x200 CREATESP. An initialPrivileges of -1 means
	 * nothing was loaded or saved.
	 */
	private class Privileges implements IPrivileges {
		private int privileges, initialPrivileges;
		private String name, columnName;
		
		Privileges() {
			this(null);
		}
		
		Privileges(String name) {
			this(name, null);
		}
		
		Privileges(String name, String columnName) {
			this(name, columnName, "-1");
		}
		
		Privileges(String name, String columnName, String oldPrivileges) {
			this.name = name;
			this.columnName = columnName;
			// Integer.valueOf throws NumberFormatException for non-numeric input.
			initialPrivileges = Integer.valueOf(oldPrivileges).intValue();
			this.privileges = initialPrivileges;
			// The -1 marker stays in initialPrivileges only, while the working set starts empty.
			if (privileges == -1)
				this.privileges = 0;
		}
		
		/**
		 * @param privileges the privileges to set.
		 */
		void setPrivileges(int privileges) {
			this.privileges = privileges;
		}
		
		/**
		 * @return Returns the privileges.
		 */
		int getPrivileges() {
			return privileges;
		}
		
		/**
		 * Updates current values to be the last value saved.
		 */
		void updateInitialPrivileges() {
			initialPrivileges = privileges;
		}
		
		/**
		 * Reverts the current values back to the initial values.
		 */
		void revertToInitialPrivileges() {
			// With no baseline, the current flags are kept.
			if (initialPrivileges != -1)
				privileges = initialPrivileges;
		}

		/**
		 * @param privilege the sql keyword representing the privilege
		 * @param grant true to grant the privilege, false to revoke it
		 * @return the GRANT or REVOKE statement for the owner of these privileges
		 */
		private final String buildCreateSQL(String privilege, boolean grant) {
			// Database-wide privileges have no ON clause, e.g. "GRANT CREATETAB TO" followed by
			// the quoted grantee.
			StringBuffer alterBuffer = new StringBuffer(128);
			
			if (grant) {
				alterBuffer.append("GRANT ");
				alterBuffer.append(privilege);
				alterBuffer.append(" TO ");
				alterBuffer.append("\"");
				alterBuffer.append(BaseSecurityModel.this.getName());
				alterBuffer.append("\";\n");
			}
			else {
				alterBuffer.append("REVOKE ");
				alterBuffer.append(privilege);
				alterBuffer.append(" FROM ");
				alterBuffer.append("\"");
				alterBuffer.append(BaseSecurityModel.this.getName());
				alterBuffer.append("\";\n");
			}
			
			return alterBuffer.toString();
		}
		
		/**
		 * Determines if the specified name is a table, view or stored procedure
		 * @param name the name to test
		 * @return a string (table, view or procedure)
		 */
		private String getType(String name) throws LoginException, DBException {
			connection.getAllTableNames();
			String[] procNameList = connection.getAllProcedures();
			String[] viewNameList = connection.getAllViews();
			
			// Procedure is checked last and wins over view, and view wins over the table default.
			// Names match exactly after trimming, so case matters here.
			String type = "table";
			
			for (int i=0; i<viewNameList.length; i++) {
				if (viewNameList[i].trim().equals(name.trim())) {
					type = "view";
					break;
				}
			}
			
			for (int i=0; i<procNameList.length; i++) {
				if (procNameList[i].trim().equals(name.trim())) {
					type = "procedure";
					break;
				}
			}
						
			return type;
		}
		
		/**
		 * @param privilege the sql keyword representing the privilege
		 * @param grant true to grant the privilege, false to revoke it
		 * @return the GRANT or REVOKE statement based on the properties of this object
		 */
		private final String buildPermissionSQL(String privilege, boolean grant) {
			StringBuffer alterBuffer = new StringBuffer(128);
			
			if (grant)
				alterBuffer.append("GRANT ");
			else
				alterBuffer.append("REVOKE ");
			
			alterBuffer.append(privilege);
			alterBuffer.append(" ");
			
			// A column list is added only for column-level entries.
			if (columnName != null && columnName.length() > 0) {
				alterBuffer.append(" (");
				alterBuffer.append(columnName);
				alterBuffer.append(")");
			}
				
			alterBuffer.append(" ON ");
			
			if (name != null && name.length() > 0) {
				try {
					alterBuffer.append(getType(name));
				} catch (LoginException e) {
				} catch (DBException e) {
				}
			}
			
			// A null or empty name means the whole database, written as "*".
			if (name != null && name.length() > 0) {
				alterBuffer.append("\"");
				alterBuffer.append(name);
				alterBuffer.append("\"");
			}
			else
				alterBuffer.append("*");
			
			if (grant)
				alterBuffer.append(" TO ");
			else
				alterBuffer.append(" FROM ");
			
			alterBuffer.append("\"");
			alterBuffer.append(BaseSecurityModel.this.getName());
			alterBuffer.append("\";\n");
			
			return alterBuffer.toString();
		}
		
		/**
		 * Returns a String containing the statement(s) needed to apply the
		 * modifications to this object's privileges.
		 * 
		 * @return String containing one GRANT or REVOKE statement for each modification
		 * @see IPrivileged
		 */
		String getAlterStatement(){
			// The statement lists only the bits that differ. For example, a baseline of 0x11 and
			// current flags of 0x05 give GRANT UPDATE, then REVOKE INSERT.
			int oldPrivs = (initialPrivileges == -1)?0:initialPrivileges;//no initial privileges are treated as none granted
			StringBuffer result = new StringBuffer();
			
			if ((privileges & IDatabaseAccess.SELECT_BIT) != (oldPrivs & IDatabaseAccess.SELECT_BIT))
				result.append(buildPermissionSQL("SELECT", ((privileges & IDatabaseAccess.SELECT_BIT) != 0)));
			if ((privileges & IDatabaseAccess.DELETE_BIT) != (oldPrivs & IDatabaseAccess.DELETE_BIT))
				result.append(buildPermissionSQL("DELETE", ((privileges & IDatabaseAccess.DELETE_BIT) != 0)));
			if ((privileges & IDatabaseAccess.UPDATE_BIT) != (oldPrivs & IDatabaseAccess.UPDATE_BIT))
				result.append(buildPermissionSQL("UPDATE", ((privileges & IDatabaseAccess.UPDATE_BIT) != 0)));
			if ((privileges & IDatabaseAccess.ALTER_BIT) != (oldPrivs & IDatabaseAccess.ALTER_BIT))
				result.append(buildPermissionSQL("ALTER", ((privileges & IDatabaseAccess.ALTER_BIT) != 0)));
			if ((privileges & IDatabaseAccess.INSERT_BIT) != (oldPrivs & IDatabaseAccess.INSERT_BIT))
				result.append(buildPermissionSQL("INSERT", ((privileges & IDatabaseAccess.INSERT_BIT) != 0)));
			if ((privileges & IDatabaseAccess.REFERENCES_BIT) != (oldPrivs & IDatabaseAccess.REFERENCES_BIT))
				result.append(buildPermissionSQL("REFERENCES", ((privileges & IDatabaseAccess.REFERENCES_BIT) != 0)));
			if ((privileges & IDatabaseAccess.EXECUTE_BIT) != (oldPrivs & IDatabaseAccess.EXECUTE_BIT))
				result.append(buildPermissionSQL("EXECUTE", ((privileges & IDatabaseAccess.EXECUTE_BIT) != 0)));
			
			if ((privileges & IDatabaseAccess.CREATE_TABLE_BIT) != (oldPrivs & IDatabaseAccess.CREATE_TABLE_BIT))
				result.append(buildCreateSQL("CREATETAB", ((privileges & IDatabaseAccess.CREATE_TABLE_BIT) != 0)));
			if ((privileges & IDatabaseAccess.CREATE_VIEW_BIT) != (oldPrivs & IDatabaseAccess.CREATE_VIEW_BIT))
				result.append(buildCreateSQL("CREATEVIEW", ((privileges & IDatabaseAccess.CREATE_VIEW_BIT) != 0)));
			if ((privileges & IDatabaseAccess.CREATE_SP_BIT) != (oldPrivs & IDatabaseAccess.CREATE_SP_BIT))
				result.append(buildCreateSQL("CREATESP", ((privileges & IDatabaseAccess.CREATE_SP_BIT) != 0)));
				
			return result.toString();
		}
		
		public String getName() {
			return name;
		}
		
		public String getColumnName() {
			return columnName;
		}
		
		/**
		 * Accessor for the CREATE_TABLE privilege (this is a database object privilege only)
		 * 
		 * @return True of this object has the CREATE_TABLE privilege
		 */
		public boolean getCreateTable() {
			return ((privileges & IDatabaseAccess.CREATE_TABLE_BIT) == 0) ?
			          false :
			          true;
		}
		
		public void setCreateTable(boolean grant)
					throws CollisionException, NotFoundException
		{
			// CREATETAB is only accepted on the database-level entry, whose name is null or empty.
			if (name != null && !name.equals(""))
				throw new NotFoundException("CREATETAB attribute can not be assigned to a table");
			setPrivilege(IDatabaseAccess.CREATE_TABLE_BIT, grant);
		}
		
		/**
		 * Accessor for the CREATE_VIEW privilege (this is a database object privilege only)
		 * 
		 * @return True of this object has the CREATE_VIEW privilege
		 */
		public boolean getCreateView() {
			return ((privileges & IDatabaseAccess.CREATE_VIEW_BIT) == 0) ?
			          false :
			          true;
		}
		
		public void setCreateView(boolean grant)
					throws CollisionException
		{
			setPrivilege(IDatabaseAccess.CREATE_VIEW_BIT, grant);
		}
		
		/**
		 * Accessor for the CREATE_SP privilege (this is a database object privilege only)
		 * 
		 * @return True of this object has the CREATE_SP privilege
		 */
		public boolean getCreateSP() {
			return ((privileges & IDatabaseAccess.CREATE_SP_BIT) == 0) ?
			          false :
			          true;
		}
		
		public void setCreateSP(boolean grant)
					throws CollisionException
		{
			setPrivilege(IDatabaseAccess.CREATE_SP_BIT, grant);
		}
		
		/**
		 * Accessor for the SELECT privilege (this is a table/view object privilege)
		 * 
		 * @return True of this object has the SELECT privilege
		 */
		public boolean getSelect() {
			return ((privileges & IDatabaseAccess.SELECT_BIT) == 0) ?
			          false :
			          true;
		}
		
		public void setSelect(boolean grant)
					throws CollisionException
		{
			setPrivilege(IDatabaseAccess.SELECT_BIT, grant);
		}
		
		/**
		 * Accessor for the DELETE privilege (this is a table/view object privilege)
		 * 
		 * @return True of this object has the DELETE privilege
		 */
		public boolean getDelete() {
			return ((privileges & IDatabaseAccess.DELETE_BIT) == 0) ?
			          false :
			          true;
		}
		
		public void setDelete(boolean grant)
					throws CollisionException, NotFoundException
		{
			// DELETE is rejected on column-level entries.
			if (columnName != null && columnName.length() != 0)
				throw new NotFoundException("DELETE attribute can not be assigned to a column");
			setPrivilege(IDatabaseAccess.DELETE_BIT, grant);
		}
		
		/**
		 * Accessor for the UPDATE privilege (this is a table/view object privilege)
		 * 
		 * @return True of this object has the UPDATE privilege
		 */
		public boolean getUpdate() {
			return ((privileges & IDatabaseAccess.UPDATE_BIT) == 0) ?
			          false :
			          true;
		}
		
		public void setUpdate(boolean grant)
					throws CollisionException
		{
			setPrivilege(IDatabaseAccess.UPDATE_BIT, grant);
		}
		
		/**
		 * Accessor for the ALTER privilege (this is a table/view object privilege)
		 * 
		 * @return True of this object has the ALTER privilege
		 */
		public boolean getAlter() {
			return ((privileges & IDatabaseAccess.ALTER_BIT) == 0) ?
			          false :
			          true;
		}
		
		public void setAlter(boolean grant)
					throws CollisionException, NotFoundException
		{
			// ALTER is rejected on column-level entries.
			if (columnName != null && columnName.length() != 0)
				throw new NotFoundException("ALTER attribute can not be assigned to a column");
			setPrivilege(IDatabaseAccess.ALTER_BIT, grant);
		}
		
		/**
		 * Accessor for the EXECUTE privilege (this is a stored procedure object privilege)
		 * 
		 * @return True of this object has the EXECUTE privilege
		 */
		public boolean getExecute() {
			return ((privileges & IDatabaseAccess.EXECUTE_BIT) == 0) ?
			          false :
			          true;
		}
		
		public void setExecute(boolean grant)
					throws CollisionException
		{
			setPrivilege(IDatabaseAccess.EXECUTE_BIT, grant);
		}
		
		/**
		 * Accessor for the INSERT privilege (this is a table/view object privilege)
		 * 
		 * @return True of this object has the INSERT privilege
		 */
		public boolean getInsert() {
			return ((privileges & IDatabaseAccess.INSERT_BIT) == 0) ?
			          false :
			          true;
		}
		
		public void setInsert(boolean grant)
					throws CollisionException
		{
			setPrivilege(IDatabaseAccess.INSERT_BIT, grant);
		}
		
		/**
		 * Accessor for the REFERENCES privilege (this is a table/view object privilege)
		 * 
		 * @return True of this object has the REFERENCES privilege
		 */
		public boolean getReferences() {
			return ((privileges & IDatabaseAccess.REFERENCES_BIT) == 0) ?
			          false :
			          true;
		}
		
		public void setReferences(boolean grant)
					throws CollisionException, NotFoundException
		{
			// REFERENCES is rejected on column-level entries.
			if (columnName != null && columnName.length() != 0)
				throw new NotFoundException("REFERENCES attribute can not be assigned to a column");
			setPrivilege(IDatabaseAccess.REFERENCES_BIT, grant);
		}
		
		/**
		 * Grants or revokes the given privilege flag and keeps the table's
		 * all-columns summary in step for column privileges.
		 */
		protected void setPrivilege(int flag, boolean grant)
					throws CollisionException
		{
			try {
				// Members of a group cannot hold their own privileges.
				if( belongsToGroup() ) {
					throw new CollisionException(
									"IPrivileges can not be assigned to a user " +
									"that is a group member" );
				}
			} catch (DBException e) {
			} catch (NotFoundException e) {
			}
			
			if (grant) {
				// Nothing changes when the flag is already set, so the summary is left alone too.
				if ((privileges & flag) == flag)
					return;//nothing to set
				
				privileges = privileges | flag;
				if( name != null &&
					columnName != null && columnName.length() > 0 )
				{
					try {
						Privileges tableAllColumns = (Privileges) getTableColumnPrivileges(name);
						// ORs this column's whole flag set into the table summary.
						tableAllColumns.setPrivileges(tableAllColumns.getPrivileges() | privileges);
					} catch (LoginException e) {
					} catch (DBException e) {
					} catch (NotFoundException e) {}
				} 
			}
			else {
				// Nothing changes when the flag is already clear.
				if ((privileges & flag) != flag)
					return;//nothing to unset
				
				privileges = privileges & (~flag);
				if( name != null &&
					columnName != null && columnName.length() > 0 )
				{
					try {
						// Revoking recomputes the summary from all columns, since another column
						// may still hold the flag.
						updateAllColumnPrivileges(name);
					} catch (DBException e) {
					} catch (NotFoundException e) {}
				}
			}
		}
		
		/**
		 * Provides the Privileged who has these privileges.
		 * 
		 * @return the parent of these privileges
		 * @see IPrivileged
		 */
		public IPrivileged getParent() {
			// Relies on the concrete subclass implementing IPrivileged; otherwise the cast throws
			// ClassCastException.
			return (IPrivileged) BaseSecurityModel.this;
		}
	}
}
