package com.altevio.psql.utilities.core.v9;

import com.altevio.core.facets.Facet;
import com.altevio.core.facets.FacetSet;
import com.altevio.core.facets.IFacet;
import com.altevio.core.facets.IFacetChangeEvent;
import com.altevio.core.util.OSUtils;
import com.altevio.psql.utilities.core.CollisionException;
import com.altevio.psql.utilities.core.DBException;
import com.altevio.psql.utilities.core.DBSecurityException;
import com.altevio.psql.utilities.core.IAuthenticator;
import com.altevio.psql.utilities.core.IDataType;
import com.altevio.psql.utilities.core.IDatabase;
import com.altevio.psql.utilities.core.IDatabaseFacet;
import com.altevio.psql.utilities.core.IDatabaseListener;
import com.altevio.psql.utilities.core.IDatabaseMember;
import com.altevio.psql.utilities.core.IGroup;
import com.altevio.psql.utilities.core.IGroupSet;
import com.altevio.psql.utilities.core.ILoginHandler;
import com.altevio.psql.utilities.core.IPrimaryKey;
import com.altevio.psql.utilities.core.IServer;
import com.altevio.psql.utilities.core.IStoredProcedure;
import com.altevio.psql.utilities.core.IStoredProcedureSet;
import com.altevio.psql.utilities.core.ISystemTable;
import com.altevio.psql.utilities.core.ISystemTableSet;
import com.altevio.psql.utilities.core.ITable;
import com.altevio.psql.utilities.core.ITableModel;
import com.altevio.psql.utilities.core.ITableSet;
import com.altevio.psql.utilities.core.ITrigger;
import com.altevio.psql.utilities.core.ITriggerSet;
import com.altevio.psql.utilities.core.IUser;
import com.altevio.psql.utilities.core.IUserDefinedFunction;
import com.altevio.psql.utilities.core.IUserDefinedFunctionSet;
import com.altevio.psql.utilities.core.IUserSet;
import com.altevio.psql.utilities.core.IView;
import com.altevio.psql.utilities.core.IViewSet;
import com.altevio.psql.utilities.core.LoginException;
import com.altevio.psql.utilities.core.Messages;
import com.altevio.psql.utilities.core.NotFoundException;
import com.altevio.psql.utilities.core.dbaccess.IDatabaseAccess;
import com.altevio.psql.utilities.core.dbaccess.jdbc.JDBCAccess;
import com.altevio.psql.utilities.core.util.SQLTypes;
import com.altevio.psql.utilities.core.util.TimestampUtils;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.eclipse.core.runtime.CoreException;

/**
 * Responsible for tracking and manipulating data
 * on a specific database.
 */
class Database extends FacetSet implements IDatabase, IAuthenticator,
		IDatabaseFacet {

	private static final String STRING_COLON = ":";
	private static final String STR_0 = "0";
	private static final String STR_1 = "1";
	private static final String STR_YES = "YES";
	private static final String STR_NO = "NO";
	private static final String FALSE = "false";
	private static final String TRUE = "true";
	private static final String EMPTY_STR = "";
	private static final String NULLSTR = "NULL";
	private static final String TABLE = "TABLE";
	private static final String MASTER = "Master";
	private static final String PRIMARY = "PRIMARY";
	/**
	 * Provides access to the actual interface to the
	 * underlying database
	 */
	protected IDatabaseAccess databaseInterface;

	protected HashMap<String, DataTypeDefinition> typeMap;
	protected HashMap<String, String> defaultTypeInfo; 
	/**
	 * A set of objects which will be notified whenever
	 * the database is about to be disconnected.
	 */
	private HashSet<IDatabaseListener> listeners = new HashSet<IDatabaseListener>();

	/**
	 * Holds the current security level; 0 means off.
	 */
	protected long isSecurityEnabled;

	protected IServer serverModel;	

	boolean showSystemTables;

	boolean isDisconnecting;

	/**
	 * Creates a new instance.
	 * 
	 * @param serverModel the server that contains the database
	 * @param name the database name
	 * @param userName the user name for authentication to the database
	 * @param password the password for authentication to the database
	 * @param encoding the connection encoding
	 */
	Database(IServer serverModel, String name, String userName, 
			String password, String encoding, boolean autoTranslate){
		super(name);
		// Must be set before useSharedMemory(), which reads it through getServer().
		this.serverModel = serverModel;
		databaseInterface = new JDBCAccess(serverModel.getName(), name, encoding, useSharedMemory(), autoTranslate);
		// Runs after databaseInterface exists, because the credentials are stored in it.
		setCredentials(userName, password);
		showSystemTables = false;
	}

	boolean useSharedMemory() {
		// Shared memory is used only for a local server on Windows.
		if(!getServer().isLocal()) return false;
		if (OSUtils.isWindows()) return true;
		return false;
	}

	/**
	 * Does the database use version 2 metadata?
	 * @return true if the metadata version of the database is 2
	 */
	public boolean isMetadataVersionV2(){
		return (databaseInterface.getMetadata()==2);
	}

	@Override
	public String getEncoding() {
		return databaseInterface.getEncoding();
	}

	/**
	 * Returns the set of tables that are stored on this database.
	 * 
	 * @return the set of tables
	 */
	@Override
	public ITableSet getTables() {
		return (ITableSet)getItem("tables");
	}

	@Override
	public ISystemTableSet getSystemTables() {
		return (ISystemTableSet)((DatabaseFacetSet)getItem("system")).getItem("systemtables");
	}

	@Override
	public void refreshTables() throws CoreException {
		reload();
	}

	@Override
	public IGroupSet getGroups() throws DBException {
		// Only Master, compared ignoring case, may reach users and groups.
		if (!getUserName().equalsIgnoreCase(MASTER)) {
			throw new DBException(Messages.ERR_ONLY_MASTER_MANAGES_USERS_AND_GROUPS.get());
		}
		return (IGroupSet)getItem("groups");
	}

	@Override
	public IUserSet getUsers() throws DBException {
		if (!getUserName().equalsIgnoreCase(MASTER)) {
			throw new DBException(Messages.ERR_ONLY_MASTER_MANAGES_USERS_AND_GROUPS.get());
		}
		return (IUserSet)getItem("users");
	}

	@Override
	public IUserDefinedFunctionSet getFunctions() {
		return (IUserDefinedFunctionSet)getItem("functions");
	}

	@Override
	public IStoredProcedureSet getStoredProcedures() {
		return (IStoredProcedureSet)getItem("storedprocedures");
	}

	@Override
	public IViewSet getViews() {
		return (IViewSet)getItem("views");
	}

	@Override
	public ITriggerSet getTriggers() {
		return (ITriggerSet)getItem("triggers");
	}

	/**
	 * Specify the security level. Connects to the database.
	 * Do not specify 0 unless you really want the login
	 * information to be discarded, including defined User(s)
	 * and Group(s).
	 * 
	 * @param password the password for the Master user.
	 * @param securityLevel the desired security level (0-2).
	 */
	@Override
	public void setSecurity(String password, long securityLevel)
	throws DBException, LoginException {
		// connect() runs first and sets isSecurityEnabled to 0 or 1 from how the login succeeded.
		// The switch below then compares that level with the requested one.
		connect();
		if (securityLevel != 0)
			databaseInterface.setSecurity(password, securityLevel);
		else {
			databaseInterface.disableSecurity();
		}
		IFacet f;
		// Keeps the child facets in step with the level: 0 has no users or groups, 1 has both, 2
		// has groups only. So 1 to 2 drops users, and 2 to 1 adds them. A level outside 0 to 2
		// matches no case, and the long is narrowed to int first, but the new value is still
		// stored below.
		switch ((int)isSecurityEnabled) {
		case 0:
			switch ((int)securityLevel) {
			case 0:
				//nothing changes
				break;
			case 1:
				insert(new UserSet());
				insert(new GroupSet());
				break;
			case 2:
				insert(new GroupSet());
				break;
			}
			break;
		case 1:
			switch ((int)securityLevel) {
			case 0:
				try {
					f = getItem("users");
					if (f != null)
						f.delete(false);
					f = getItem("groups");
					if (f != null)
						f.delete(false);
				} catch (CoreException e) {
					throw new DBException(e);
				}
				break;
			case 2:
				try {
					f = getItem("users");
					if (f != null)
						f.delete(false);
				} catch (CoreException e) {
					throw new DBException(e);
				}
				break;
			}
			break;
		case 2:
			switch ((int)securityLevel) {
			case 0:
				try {
					f = getItem("groups");
					if (f != null)
						f.delete(false);
				} catch (CoreException e) {
					throw new DBException(e);
				}
				break;
			case 1:
				insert(new UserSet());
				break;
			}
			break;
		}
		// Stored only after the server call and the facet changes succeed. If
		// databaseInterface.setSecurity throws, the level is unchanged.
		isSecurityEnabled = securityLevel;
	}

	/**
	 * Gets the names of the user tables on a database.
	 * 
	 * @return an array of string objects any one of which is
	 * the name of a table on this database
	 * @throws DBException if an underlying problem 
	 * occurred while trying to execute the command
	 * @throws LoginException if there was an authentication failure
	 */
	String[] getTableNames() throws DBException, LoginException {
		return getTableNames(new String [] {TABLE});
	}

	/**
	 * Gets the names of the system tables on a database.
	 * 
	 * @return an array of string objects any one of which is
	 * the name of a table on this database
	 * @throws DBException if an underlying problem occurred while trying to execute
	 * the command
	 * @throws LoginException if there was an authentication failure
	 */
	String[] getSystemTableNames() throws DBException, LoginException {
		return getTableNames(new String [] {"SYSTEM "+TABLE});
	}

	/**
	 * Returns a list of all of the table names on this
	 * database.
	 * 
	 * @return an array of the names of all of the tables
	 * in this database.
	 * @throws DBException if an underlying problem occurred
	 * while trying to execute the command.
	 * @throws LoginException if there is an authentication failure.
	 */
	String[] getAllTableNames() throws DBException, LoginException {
		return (getTableNames(new String [] {TABLE, "SYSTEM "+TABLE}));
	}

	/**
	 * Gets the names of the specified tables on a database.
	 * 
	 * @param tableTypes the types of tables you want the names of
	 * @return an array of string objects any one of which is
	 * the name of a table on this database.
	 * @throws DBException if an underlying problem occurred while trying to execute
	 * the command.
	 * @throws LoginException if there was an authentication failure.
	 */
	String[] getTableNames(String[] tableTypes) throws DBException, LoginException {
		connect();
		return databaseInterface.getAllTableNames(tableTypes);
	}

	/**
	 * Returns a list of all of the fields on a table in this
	 * database.
	 * 
	 * @param tableName the name of the table on in this database
	 * for which you want to get the names of all the specified columns
	 * @return an array of string objects any one of which is
	 * the name of a column on the specified table.
	 * @throws DBException if an underlying problem occurred while
	 * trying to execute the command.
	 * @throws LoginException if an authentication failure occurred. 
	 */
	@Override
	public String[] getAllColumnNames(String tableName) throws DBException, LoginException {
		connect();
		String[][] columnData = databaseInterface.getColumns(tableName);
		String[] result = new String[columnData.length];
		for(int i = 0; i < result.length; i++)
			result[i] = columnData[i][0];
		return result;
	}

	@Override
	public String[] getAllColumnExpDefaults(String tableName) throws DBException, LoginException {
		connect();
		String[][] columnData = databaseInterface.getColumns(tableName);
		String[] result = new String[columnData.length];
		// Each column row must have at least ten entries; [9] holds the expression default.
		for(int i = 0; i < columnData.length; i++)
			result[i] = columnData[i][9];
		return result;
	}

	/**
	 * Create new table. This call does not create the table; it
	 * just creates the model object.
	 * 
	 * @param tableName the name of the table that is to be created.
	 * @return the new table.
	 * @throws DBException
	 * @throws LoginException
	 */
	@Override
	public ITable createTable(String tableName) throws DBException, LoginException{
		try {
			return ((ITableSet)getItem("tables")).create(tableName);
		} catch (CoreException e) {
			if (e.getCause() == null) throw (e instanceof DBException) ? (DBException)e : new DBException(e);
			throw (DBException)e.getCause();
		}
	}

	/**
	 * Updates the provided Table model from the database.
	 * 
	 * @param table model of table
	 * @throws NotFoundException if there is no table with the specified name
	 * in the database.
	 */
	void loadTable(Table table) throws NotFoundException, DBException, LoginException{
		String tName = table.getName();
		connect();
		String[] tableNames = getAllTableNames();
		ITableModel.Column column;
		String[][] colData;
		String[][] keyData;
		String[][] indexData;
		int i = 0;
		// Compare case-insensitively, so a case-sensitive name will match
		// the database name even if it is in a different case.
		String lctName = tName.toLowerCase();
		// i ends equal to tableNames.length when nothing matches, which the check below relies on.
		// Both sides are lowercased, so "Orders" matches "ORDERS".
		for (i = 0; i < tableNames.length; i++) {
			if (lctName.equals(tableNames[i].toLowerCase())) {
				break;
			}
		}

		if (i < tableNames.length) {

			// Column rows: [0] name, [1] type name, [2] precision or length, [3] scale, [4]
			// nullable "1", [5] case-sensitive "1", [6] default, [7] collation, [8] timestamp
			// scale. [2], [4], [5], [7] and [8] are dereferenced without null checks.
			colData = databaseInterface.getColumns(tName);
			for (i = 0; i < colData.length; i++) {
				column = table.createColumn();
				try {
					column.setName(colData[i][0]);
				}
				catch (CollisionException e) {
					// shouldn't occur
				}

				ITableModel.Column.Type.Attribute atr;
				ITableModel.Column.Type type = column.setType(colData[i][1]);

				if(type == null){
					throw new DBException(Messages.ERR_INVALID_TYPE.get(new String[]{colData[i][0], colData[i][1]}));
				}
				// Precision is tried first; a type without precision takes the value as length,
				// and a type with neither drops it.
				if((!colData[i][2].equals(EMPTY_STR)) ) {

					try {
						atr = (ITableModel.Column.Type.Attribute) type.getAttribute("precision");
						atr.setValue(colData[i][2]);
					}
					catch(NotFoundException e) {

						try {
							atr = (ITableModel.Column.Type.Attribute) type.getAttribute("length");
							atr.setValue(colData[i][2]);
						}
						catch(NotFoundException e1) {
							//not all types need to have
							//all of these attributes
						}
					}
				}

				if(colData[i][3] != null) {
					try{
						atr = (ITableModel.Column.Type.Attribute) type.getAttribute("scale");
						atr.setValue(colData[i][3]);
					}
					catch (NotFoundException e){
						//not all types need to have
						//all of these attributes
					}
				}

				// null, empty, and the literal "NULL" all mean no default. A quoted default loses
				// its first and last characters, so "'abc'" becomes "abc". 01 is the octal literal
				// for 1.
				if((!(colData[i][6] == null||(colData[i][6].equals(EMPTY_STR)||colData[i][6].equals("NULL"))))){
					String value = colData[i][6];
					if(value.startsWith("'")){
						value = value.substring(01, value.length() - 1);
					}
					column.setDefaultValue(value);
				}

				// "1" maps to "true"; any other non-empty value maps to "false".
				if (!(colData[i][4].equals(EMPTY_STR))) {
					try {
						String nullattr = colData[i][4];
						if(NULLSTR.equals(nullattr)){
							atr = (ITableModel.Column.Type.Attribute) type.getAttribute("NULLABLE");
							atr.setValue(nullattr);
						}
						else{
							atr = (ITableModel.Column.Type.Attribute) type.getAttribute("NULLABLE");
							atr.setValue(nullattr.equals(STR_1)?TRUE:FALSE);
						}
					}
					catch (NotFoundException e) {
						//not all types need to have
						//all of these attributes
					}
				}
				if (!(colData[i][5].equals(EMPTY_STR))) {
					try {
						atr = (ITableModel.Column.Type.Attribute) type.getAttribute("CASE_SENSITIVE");
						atr.setValue(colData[i][5].equals(STR_1)? TRUE:FALSE);
					}
					catch (NotFoundException e) {
						//not all types need to have
						//all of these attributes
					}
				}
				if(!(colData[i][7].equals(EMPTY_STR))) {
					column.setCollation(colData[i][7]);
				}
				// Not guarded by a NotFoundException catch, so a type without timestamp_p makes
				// loadTable throw NotFoundException. loadDataTypes gives every type definition
				// this attribute.
				atr = (ITableModel.Column.Type.Attribute) type.getAttribute("timestamp_p");
				String scale = colData[i][8];

				atr.setValue(scale);

				//For a TIMESTAMP(p) column with a scale of 0, clear out the scale attribute.
				if(SQLTypes.isTimestampWithPrecisionType(type.getName()) && scale.equals(STR_0)){
					TimestampUtils.setScaleValue(column, EMPTY_STR);
				}
			}

			// A table without a primary key throws NotFoundException here. It is ignored and the
			// table keeps no key.
			try {
				IPrimaryKey primaryKey = getPrimaryKey(tName);
				table.setPrimaryKey(primaryKey.getColumnNames());
			}catch(NotFoundException e){
			}
			// Foreign key rows: [0] key name, [1] target table, [2] column, [3] update rule, [4]
			// delete rule. One row per column, so only the first row for a key name creates it and
			// sets the rules; later rows only add segments. A delete rule other than "0" or "1"
			// sets neither flag.
			keyData = databaseInterface.getForeignKeys(tName);
			for (i = 0; i < keyData.length; i++) {
				try {
					String id = keyData[i][0];

					// Update rule: 1 = update restrict.
					// Delete rule: 1 = delete restrict, 0 = delete cascade.
					ForeignKeyModel fkc;
					try {
						fkc =(ForeignKeyModel) table.getForeignKey(id);
					}
					catch (NotFoundException e) {
						fkc =(ForeignKeyModel) table.createForeignKey(id);
						fkc.initializeTargetTableName(keyData[i][1]);
						if(keyData[i][3].equals(String.valueOf(1))) {
							fkc.setUpdateRestrict(true);
						}
						if(keyData[i][4].equals(String.valueOf(1)))
							fkc.setDeleteRestrict(true);
						else {
							if(keyData[i][4].equals(String.valueOf(0))){
								fkc.setDeleteCascade(true);
							}
						}

					}
					fkc.addSegment(keyData[i][2]);

				}
				catch (CollisionException ex) {
					// shouldn't occur
				}

			}

			// Index rows: [0] name, [1] column, [2] "1" for non-unique, [3] "0" for not
			// modifiable, [4] "D" for descending, [5] "1" for partial, [6] containing PRIMARY, [7]
			// key number. One row per column. Index-wide flags are re-applied from every row, so
			// the last row decides them.
			indexData = databaseInterface.getIndicies(tName);
			for (i = 0; i < indexData.length; i++) {
				try {
					String id = indexData[i][0];
					IndexModel idx = null;
					IndexColumnModel ipc = null;
					// An index named like a foreign key of this table is skipped: the lookup
					// succeeds and the catch below does not run. Foreign keys must be loaded
					// before this loop.
					try {
						table.getForeignKey(id);
					}
					catch (NotFoundException e1) {
						try {
							idx = (IndexModel)table.getIndex(id);
							ipc = (IndexColumnModel)idx.addSegment(indexData[i][1]);
						}
						catch (NotFoundException e) {
							idx = (IndexModel)table.createIndex();
							idx.setName(id);
							idx.updateSegment(indexData[i][1], 0);
							ipc = (IndexColumnModel)idx.getSegments()[0];
						}
						if(indexData[i][2].equals(STR_1))
							idx.setIsUnique(false);
						else
							idx.setIsUnique(true);
						if(indexData[i][3].equals(STR_0))
							idx.setIsModifyable(false);
						if(indexData[i][4].equals("D")) {
							ipc.setIsDescending(true);
						}
						if(indexData[i][5].equals(STR_1)) {
							idx.setIsPartial(true);
						}
						idx.setIsPrimary(indexData[i][6].contains(PRIMARY));
						idx.setKeyNumber(indexData[i][7]);

					}
				}
				catch (CollisionException ex1) {
					// shouldn't occur
				}
			}

			// Runs only after columns, keys and indexes have all been applied.
			table.setInitialState();
			return;
		}
		// Reached only when no table name matched.
		throw new NotFoundException("Table " + tName + " does not exist");
	}

	/**
	 * Creates the model of a system table.
	 * 
	 * @param tableName name of the system table
	 */
	private Table preLoadSystemTable(String tableName) throws DBException, LoginException{
		String tName = tableName.trim();
		connect();
		return new SystemTable(tName, this);
	}

	@Override
	public String getDatabaseName() throws DBException{
		return databaseInterface.getDatabaseName();
	}

	/**
	 * Returns data type information on the type whose name matches
	 * the parameter passed.
	 */
	@Override
	public IDataType getDataType(String typeName) throws NotFoundException, DBException, LoginException {
		connect();
		DataTypeDefinition dtd = getTypeMap().get(typeName);

		if(dtd == null){
			throw new NotFoundException("Data type " + typeName + " does not exist");
		}

		return dtd;

	}

	/**
	 * Returns data class information on all of the data types associated with this database
	 */
	@Override
	public IDataType[] getAllDataTypes() throws DBException, LoginException{
		connect();
		IDataType[] types = new IDataType[getTypeMap().size()];
		return (getTypeMap().values().toArray(types));
	}

	/**
	 * Returns all the primary keys defined on this database.
	 */
	@Override
	public IPrimaryKey[] getAllPrimaryKeys() throws DBException, LoginException {
		connect();
		String[][] primKeyData = databaseInterface.getAllPrimaryKeys();
		PrimaryKeyModel primKey;
		HashMap<String,PrimaryKeyModel> tempHash = new HashMap<String,PrimaryKeyModel>();
		// Primary keys can be compound so we may add several records for
		// same primary key.  The hash is keyed with the table name plus the
		// record's first column, and the values are primary key model objects.

		for(int i = 0; i < primKeyData.length; i++){
			// Rows sharing [1] and [0] collapse into one model with one segment per row in [2].
			// For example, rows ("K","T","a") and ("K","T","b") give one key "T:K" with segments a
			// and b. The result follows HashMap order, which is unspecified.
			String key = primKeyData[i][1] + STRING_COLON + primKeyData[i][0];
			primKey = tempHash.get(key);
			if(primKey == null){
				primKey = new PrimaryKeyModel(primKeyData[i][1],primKeyData[i][0]);
				tempHash.put(key,primKey);
			}
			primKey.addSegment(primKeyData[i][2]);
		}
		IPrimaryKey[] result = new IPrimaryKey[tempHash.size()];
		tempHash.values().toArray(result);
		return(result);

	}

	/**
	 * Retrieves the primary key for the specified table.
	 * 
	 * @param tableName the name of the table on this database
	 * for which a primary key is wanted.
	 * @return the primary key for the specified table
	 * @throws NotFoundException if the specified table does not exist
	 * on this database.
	 * @throws DBException
	 * @throws LoginException
	 */
	@Override
	public IPrimaryKey getPrimaryKey(String tableName) throws NotFoundException, DBException, LoginException {
		connect();
		String[][] primKeyData = databaseInterface.getPrimaryKey(tableName);
		PrimaryKeyModel primKey = null;
		for (int i = 0; i < primKeyData.length; i++) {
			// The argument is trimmed and both sides lowercased before comparing. A missing table
			// and a table with no primary key both end in the NotFoundException below.
			if(primKeyData[i][1].toLowerCase().equals(tableName.trim().toLowerCase())){
				if(primKey == null){
					primKey = new PrimaryKeyModel(primKeyData[i][1], primKeyData[i][0]);
				}
				primKey.addSegment(primKeyData[i][2]);
			}

		}
		if(primKey == null){
			throw new NotFoundException("Table " + tableName + " does not exist");
		}
		return(primKey);
	}

	/**
	 * Check whether table in database has all valid indexes 
	 * @param tableName
	 * @return
	 */
	@Override
	public boolean hasValidIndexes(String tableName){
		return databaseInterface.hasValidIndex(tableName);
	}

	@Override
	public String[][] getIndicies(String tableName) throws DBException {
		return (databaseInterface.getIndicies(tableName));
	}

	//*****************************************************************************
	//
	//**	Utility commands								***
	//
	//*****************************************************************************
	synchronized HashMap<String, DataTypeDefinition> getTypeMap() throws DBException {
		// Lazy and synchronized. connect() sets typeMap to null to force a reload.
		if(typeMap == null){
			loadDataTypes();
		}
		return typeMap;
	}

	private void loadDataTypes() throws DBException{
		// Assigned before rows are read, so if getDataTypes throws, the empty map stays cached
		// until the next connect().
		typeMap = new HashMap<String, DataTypeDefinition>();
		String[][] data = databaseInterface.getDataTypes();
		for(int i = 0; i < data.length;  i++){
			DataTypeDefinition dtd = new DataTypeDefinition(data[i][0]);
			// 01 through 07 are octal literals equal to 1 through 7. An index written 08 or 09
			// would not compile.
			if(!data[i][01].equals(EMPTY_STR)){
				dtd.addInformationalAttribute("PRECISION", data[i][01]);
			}
			if(data[i][02].equals(STR_1)){
				dtd.addAttribute("NULLABLE", TRUE);
			}
			// A type reported as case sensitive gets a CASE_SENSITIVE attribute with default
			// "false".
			if(data[i][03].toLowerCase().equals(TRUE)){
				dtd.addAttribute("CASE_SENSITIVE", FALSE);
			}
			if(data[i][4].equals(TRUE)){
				dtd.addInformationalAttribute("AUTO_INCREMENT");
			}

			// Scale attributes are added only when [6] is neither "-9999" nor "0". TIMESTAMP and
			// TIMESTAMP2 require both bounds; other types only report them, and skip the minimum
			// when [5] is "-9999".
			if(!(data[i][6].equals("-9999")||data[i][6].equals("0"))){
				if(dtd.getName().equals("TIMESTAMP") || dtd.getName().equals("TIMESTAMP2")){
					dtd.addRequiredAttribute("MINIMUM_SCALE",data[i][05]);
					dtd.addRequiredAttribute("MAXIMUM_SCALE",data[i][06]);
				}
				else{
					dtd.addInformationalAttribute("MAXIMUM_SCALE",data[i][06]);

					if(!data[i][05].equals("-9999")){
						dtd.addInformationalAttribute("MINIMUM_SCALE", data[i][05]);
					}
				}
			}
			if(data[i][07].toLowerCase().equals(TRUE)){
				dtd.addInformationalAttribute("FIXED_PREC_SCALE", data[i][07]);
			}
			if(data[i][8] != null){
				dtd.addInformationalAttribute("CREATE_PARAMS", data[i][8]);
				// Parameter names are used exactly as split, without trimming, and each becomes a
				// required attribute with its default.
				String[] params = data[i][8].split(",");
				for(String param : params){
					dtd.addRequiredAttribute(param, getDefaultForParam(param, dtd.getName()));
				}
			}
			if(data[i][9].equals(TRUE)){
				dtd.addInformationalAttribute("UNSIGNED");
			}
			// Every type definition gets timestamp_p, which loadTable reads for every column
			// without a guard.
			dtd.addRequiredAttribute("timestamp_p", "");
			String typeName = dtd.getName();
			typeName = typeName.toLowerCase();
			// Keys are lowercase, so getDataType only finds names passed in lowercase.
			typeMap.put(typeName, dtd);
		}
	}

	private String getDefaultForParam(String name, String typeName){
		// For a TIMESTAMP(p) type the scale default is the top of its scale range. Other names use
		// the connect() defaults, and a name not in that map gets null.
		if(name.equals("scale") && SQLTypes.isTimestampWithPrecisionType(typeName)){
			return SQLTypes.getTimestampScaleRange(typeName).getMaxValue().toString();
		}
		return defaultTypeInfo.get(name);
	}

	/**
	 * Encloses a name in double quotes, doubling any double quotes it contains.
	 */
	private static String quoteIdentifier(String identifier) {
		// For example my"tab becomes "my""tab". A null becomes "null" through String.valueOf.
		return "\"" + String.valueOf(identifier).replace("\"", "\"\"") + "\"";
	}

	/**
	 * Closes a statement, ignoring any error raised while closing it.
	 */
	static void closeStatement(Statement statement) {
		try {
			if (statement != null) statement.close();
		} catch (SQLException e) {
		}
	}

	/**
	 * Register an event listener for a database
	 * 
	 * @param cbo the listener to register (add) 
	 */
	@Override
	public void registerDatabaseEventListener(IDatabaseListener cbo) {
		listeners.add(cbo);
	}

	/**
	 * Unregister an event listener for a database.
	 * 
	 * @param cbo the listener to unregister (remove) 
	 */
	@Override
	public void unRegisterDatabaseEventListener(IDatabaseListener cbo) {
		listeners.remove(cbo);
	}

	// IAuthenticator methods

	@Override
	public void setCredentials(String username, String password) {
		databaseInterface.setUserName(username);
		databaseInterface.setPassword(password);
	}

	@Override
	public void authenticate(Object[] credentials) throws DBException {
		// credentials must hold the user name at index 0 and the password at index 1, both
		// Strings.
		databaseInterface.setUserName((String)credentials[0]);
		databaseInterface.setPassword((String)credentials[1]);
		databaseInterface.connect();
		fireFacetChangeEvent(this, IFacetChangeEvent.CHANGED);
	}

	@Override
	public String[] getCredentialIds() {
		return null;
	}

	@Override
	public String getObjectName() {
		return getName();
	}

	@Override
	public boolean login() {
		return login("");
	}

	@Override
	public boolean login(String username) {
		try {
			ILoginHandler loginHandler = ServerManager.getManager().getLoginHandler();
			if(loginHandler == null) return true;
			// With no login handler nothing is touched and the result is true. Otherwise the
			// connection is dropped first; a listener veto is ignored here because the return
			// value is not checked.
			disconnect();
			if(loginHandler.login(username, this))
				return true;
			// After a refused login, the credentials are reset to empty strings and a connection
			// is attempted with them. Any exception on this path makes the result false.
			disconnect();
			authenticate(new Object[]{"",""});
			return false;
		} catch (Exception e) {
		}
		return false;
	}

	@Override
	public void connect() throws DBException, LoginException {
		// Returns early while close() is running, so a listener that calls a connecting method
		// during disconnect does not reopen the connection. An open connection is reused as is.
		if((isDisconnecting())||(databaseInterface.isConnected())) return;
		String username = databaseInterface.getUserName();
		String password = databaseInterface.getPassword();
		try {
			// Tries Master with an empty password first. If that works, security is treated as off
			// and the stored user name stays "Master" with an empty password, so the Master-only
			// checks on users and groups pass afterwards.
			databaseInterface.setUserName("Master"); // Always assume that the master has a passwordless username
			databaseInterface.setPassword("");
			databaseInterface.connect();
			isSecurityEnabled = 0L;
		} catch (Exception e1) {
			try {
				databaseInterface.setUserName(username); 
				databaseInterface.setPassword(password);
				databaseInterface.connect();
				isSecurityEnabled = 1L;
			} catch (LoginException e2) {
				ILoginHandler loginHandler = ServerManager.getManager().getLoginHandler();
				if(loginHandler == null) throw e2;
				isSecurityEnabled = 1L;
				if(!loginHandler.login(this)) throw new LoginException();
			}
		}
		// Each new connection drops the cached type map, so getTypeMap reloads it through this
		// connection, and resets the column defaults.
		typeMap = null;

		/**
		 * A set of generic defaults to use when creating new
		 * columns.
		 */
		defaultTypeInfo = new HashMap<String, String>();
		// Defaults for create parameters of new columns. For example, a type whose parameters are
		// "precision,scale" gets precision 8 and scale 2, unless it is a TIMESTAMP(p) type, whose
		// scale default is the top of its scale range. This map exists only after a connect(), so
		// loadDataTypes depends on a prior connect.
		defaultTypeInfo.put("length","50");
		defaultTypeInfo.put("precision","8");
		defaultTypeInfo.put("scale","2");

	}

	/**
	 * Disconnects from a database and fires disconnect events.
	 * 
	 * @return true if the disconnect succeeds, otherwise false.
	 */
	@Override
	public boolean disconnect() {
		// Two passes over the listeners. Every listener must confirm before any of them gets
		// disconnectEvent, so a veto by any one returns false with nobody notified. If the driver
		// disconnect then fails, the listeners have already been notified and false is returned.
		Iterator<IDatabaseListener> lstnrs = listeners.iterator();
		while(lstnrs.hasNext()){
			IDatabaseListener lstnr = lstnrs.next();
			if(!lstnr.confirmDisconnectionEvent(this)) return false;
		}
		lstnrs = listeners.iterator();
		while(lstnrs.hasNext()){
			IDatabaseListener lstnr = lstnrs.next();
			lstnr.disconnectEvent(this);
		}
		try {
			databaseInterface.disconnect();
			return true;
		} catch (DBException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public String getUserName() {
		return databaseInterface.getUserName();
	}

	@Override
	public String getUserPassword() {
		return databaseInterface.getPassword();
	}

	@Override
	public void executeSQLTransaction(String cmd) throws DBException, LoginException {
		connect();
		databaseInterface.executeSQLTransaction(cmd);
	}

	public void executeSQLCommands(String script) throws DBException, LoginException{
		connect();
		databaseInterface.executeDDLCommands(script);
	}

	@Override
	public Statement createStatement(int resultSetType, int resultSetConcurrency)
	throws DBException {
		connect();
		return(databaseInterface.createStatement(resultSetType, resultSetConcurrency));
	}

	@Override
	public PreparedStatement createPreparedStatement(String sqlCommand, int resultSetType, int resultSetConcurrency)
	throws DBException {
		connect();
		return(databaseInterface.createPreparedStatement(sqlCommand, resultSetType, resultSetConcurrency));
	}

	@Override
	public CallableStatement createCallableStatement(String sqlCall, int resultSetType, int resultSetConcurrency)
	throws DBException {
		connect();
		return databaseInterface.createCallableStatement(sqlCall, resultSetType, resultSetConcurrency);
	}

	@Override
	public Statement executeSQLCommand(String sql)
	throws DBException, LoginException {
		connect();
		return databaseInterface.executeSQLCommand(sql);
	}

	@Override
	public Statement executeSQLCommand(String sqlCommand, int resultSetType, int resultSetConcurrency)
	throws DBException, LoginException {
		connect();
		return(databaseInterface.executeSQLCommand(sqlCommand, resultSetType, resultSetConcurrency));
	}

	/**
	 * Returns array of names of all groups on this database
	 */
	String[] getAllGroups() throws DBException, DBSecurityException, LoginException  {
		connect();
		String[][] users = databaseInterface.getAllUsers(); 
		ArrayList<String> names = new ArrayList<String>();
		for (int i=0; i < users.length; ++i){
			// Only rows whose [2] is exactly "true" are groups; getAllUsers takes every other row,
			// including a null flag.
			if (Boolean.toString(true).equals(users[i][2])) {
				names.add(users[i][1]);
			}
		}
		String[] result = new String[names.size()];
		names.toArray(result);
		return result;
	}

	@Override
	public IGroup createGroup(String groupName) throws CollisionException, DBException, DBSecurityException, LoginException {
		if (!getUserName().equalsIgnoreCase(MASTER)) {
			throw new DBException(Messages.ERR_ONLY_MASTER_MANAGES_USERS_AND_GROUPS.get());
		}
		return ((IGroupSet)getItem("groups")).create(groupName);
	}

	/**
	 * Deletes the specified group from the database.
	 *
	 * @param groupName the name of the group to be deleted
	 */
	void deleteGroup(String groupName) 
	throws NotFoundException,DBException,DBSecurityException, LoginException, CollisionException {
		connect();
		String[][] users = databaseInterface.getAllUsers(); 
		// Create a local copy of the name so we can manipulate the name
		String lcName = groupName.trim();
		int i;
		for ( i=0 ; i<users.length ; i++){
			// User rows: [1] name, [2] "true" for a group. The trimmed name is compared ignoring
			// case, and the DROP uses the trimmed argument rather than the stored spelling. i
			// equals users.length when nothing matched.
			String name = users[i][1].toLowerCase();
			if (lcName.toLowerCase().equals(name)) {
				if (!Boolean.toString(true).equals(users[i][2])) {
					throw new CollisionException(
							"A user exists with the name " + lcName);
				}
				databaseInterface.executeDDLCommands("DROP GROUP " + quoteIdentifier(lcName) + ";");
				break;
			}
		}
		if (i >= users.length){
			throw new NotFoundException(lcName + " does not exist");
		}
	}

	String[] getAllUsers() throws DBException, DBSecurityException, LoginException {
		connect();
		String[][] users = databaseInterface.getAllUsers(); 
		ArrayList<String> names = new ArrayList<String>();
		for (int i=0; i < users.length; ++i){
			if (!Boolean.toString(true).equals(users[i][2])) {
				names.add(users[i][1]);
			}
		}
		String[] result = new String[names.size()];
		names.toArray(result);
		return(result);
	}

	void loadSecurityInfo(BaseSecurityModel secModel, int metadataVersion) 
	throws DBException, DBSecurityException, LoginException {
		connect();
		String tempGrp = null;
		if (secModel instanceof UserSecurityModel) {
			// A user that belongs to a group only has the membership recorded; privileges are
			// loaded just for groups and for users outside any group.
			tempGrp = databaseInterface.getGroupContainingUser(secModel.getName());
		}
		
		if(tempGrp == null) {
			String[][] userInfo = databaseInterface.getUserPrivileges(secModel.getName(),metadataVersion); 
			for(int i = 0; i < userInfo.length; i++){
				try {
					secModel.addPrivileges(userInfo[i][0], userInfo[i][1], userInfo[i][2]);
				} catch (CollisionException e) {
					//shouldn't occur
				}
			}
		}
		else {
			((UserSecurityModel)secModel).setGroupMembership(tempGrp);
		}
	}

	@Override
	public IUser createUser(String userName, String password) throws CollisionException, DBException, DBSecurityException, LoginException {
		if (!getUserName().equalsIgnoreCase(MASTER)) {
			throw new DBException(Messages.ERR_ONLY_MASTER_MANAGES_USERS_AND_GROUPS.get());
		}
		try {
			return createUser(userName, password, null);
		} catch (NotFoundException e) {
			// can't happen
			return null;
		}
	}

	/**
	 * Creates a new User on this database
	 *
	 * @param userName the name of the user to be created
	 * @param password 
	 * @param group the group to place the new user in
	 */
	@Override
	public IUser createUser(String userName, String password, String group) 
	throws DBException, DBSecurityException, LoginException, NotFoundException {
		try {
			return ((IUserSet)getItem("users")).create(userName, password, group);
		} catch (CoreException e) {
			throw (DBException)e;
		}
	}

	/**
	 * Deletes the specified user from the database.
	 *
	 * @param userName the name of the user to be deleted
	 */
	void deleteUser(String userName)
	throws NotFoundException,DBException,DBSecurityException, LoginException, CollisionException {
		String[][] users = databaseInterface.getAllUsers();
		String lcName = userName.trim();
		int i;
		for ( i=0 ; i<users.length ; i++){
			String name = users[i][1].toLowerCase();
			if (lcName.toLowerCase().equals(name)) {
				if (Boolean.toString(true).equals(users[i][2])) {
					throw new CollisionException(
							"A group exists with the name " + lcName);
				}
				databaseInterface.executeDDLCommands("REVOKE LOGIN FROM " + quoteIdentifier(lcName) + ";");
				break;
			}
		}
		if (i >= users.length){
			throw new NotFoundException(lcName + " does not exist");
		}
	}

	@Override
	public String[][] getConstraints() throws DBException, LoginException {
		connect();
		return databaseInterface.getConstraints();
	}

	@Override
	public long isSecurityEnabled() throws DBException {
		connect();
		return isSecurityEnabled;
	}

	String[] getAllViews() throws DBException, LoginException {
		connect();
		return databaseInterface.getViews();
	}

	String[] getAllTriggers() throws DBException, LoginException {
		connect();
		return databaseInterface.getTriggers();
	}

	String getTrigger(String triggerName) throws DBException, LoginException, NotFoundException {
		connect();
		return databaseInterface.getTrigger(triggerName);
	}

	String getView(String viewName) throws DBException, LoginException, NotFoundException {
		connect();
		return databaseInterface.getView(viewName);
	}

	String[] getAllProcedures() throws DBException, LoginException {
		connect();
		return databaseInterface.getProcedures();
	}

	String getProcedure(String procedureName) throws DBException, LoginException, NotFoundException  {
		connect();
		return databaseInterface.getProcedure(procedureName);
	}

	String[] getAllFunctions() throws DBException, LoginException {
		connect();
		return databaseInterface.getFunctions();
	}

	public String getFunction(String functionName) throws DBException, LoginException, NotFoundException  {
		connect();
		return databaseInterface.getFunction(functionName);
	}

	void dropTable(String tName) throws DBException, LoginException {
		connect();
		try{
			databaseInterface.executeDDLCommands("DROP TABLE " + quoteIdentifier(tName) + ";");
		}
		catch(DBException e){
			// Assumes the status exception is an SQLException. Any other error code is rethrown as
			// the original DBException.
			SQLException e2 = (SQLException)e.getStatus().getException();
			if(e2.getErrorCode() == -1305){
				// on error -1305, drop the table from the dictionary only
				databaseInterface.executeDDLCommands("DROP TABLE " + quoteIdentifier(tName) + " IN DICTIONARY;");
			}
			else{
				throw e;
			}
		}
	}

	void dropProcedure(String procedureName)
	throws NotFoundException,DBException, LoginException {
		connect();
		databaseInterface.executeDDLCommands("DROP PROCEDURE " + quoteIdentifier(procedureName) + ";");
	}

	void dropFunction(String functionName)
	throws NotFoundException,DBException, LoginException {
		connect();
		databaseInterface.executeDDLCommands("DROP FUNCTION " + quoteIdentifier(functionName) + ";");
	}

	void dropView(String viewName)
	throws NotFoundException,DBException, LoginException {
		connect();
		databaseInterface.executeDDLCommands("DROP VIEW " + quoteIdentifier(viewName) + ";");
	}

	void dropTrigger(String triggerName)
	throws NotFoundException,DBException, LoginException {
		connect();
		databaseInterface.executeDDLCommands("DROP TRIGGER " + quoteIdentifier(triggerName) + ";");
	}

	public String[] getUsersByGroup(String groupName) throws DBException {
		connect();
		return(databaseInterface.getUsersByGroup(groupName));
	}

	@Override
	public boolean isConnected() {
		return databaseInterface.isConnected();
	}


	//
	// Sub Classes
	//

	public boolean isPermanent() {
		// defaultdb and tempdb, matched ignoring case, are permanent.
		if (getName().equalsIgnoreCase("defaultdb")
				|| (getName().equalsIgnoreCase("tempdb"))) {
			return true;
		}
		return false;
	}

	public boolean isEmpty() {
		return false;
	}

	class DatabaseFacet extends Facet {

		DatabaseFacet(String name) {
			super(name);
		}

		public IServer getServer() {
			return serverModel;
		}

		public IDatabase getDatabase() {
			return Database.this;
		}

		public boolean isPermanent() {
			return false;
		}


		public void clearState() {
		}
	}

	abstract class DatabaseFacetSet extends FacetSet {

		protected boolean empty = false;

		DatabaseFacetSet(String name) {
			super(name);
		}

		protected void loadChildren() {
			try {
				// A NullPointerException while building or inserting one entry skips just that
				// entry, as when SystemSet.newNode returns null for an unknown name. Any other
				// failure aborts the load wrapped in a RuntimeException.
				String[] entries = getChildren();
				for (int i = 0; i < entries.length; ++i) {
					try {
						insert(newNode(entries[i]));
					} catch (NullPointerException e) {
					}
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		protected void refreshChildren() throws CoreException {
			try {
				String[] entries = getChildren();
				HashSet<String> validChildren = new HashSet<String>();
				for (int i = 0; i < entries.length; ++i) {
					// Existing facets are kept and have their state cleared; only new names are
					// inserted. Names are collected in lowercase for keepValidFacets.
					IFacet facet = getItem(entries[i]);
					if (facet == null) {
						try {
							insert(newNode(entries[i]));
						} catch (NullPointerException e) {
						}
					} else {
						((IDatabaseMember)facet).clearState();
					}
					validChildren.add(entries[i].toLowerCase());
				}
				keepValidFacets(validChildren);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		@Override
		public void delete(boolean force) throws CoreException {
			super.delete(false,force);
		}

		public void delete() throws CoreException {
			delete(false);
		}

		public boolean isEmpty() {
			return empty;
		}

		public IServer getServer() {
			return serverModel;
		}

		public IDatabase getDatabase() {
			return Database.this;
		}

		protected abstract String[] getChildren() throws DBException;

		protected abstract Facet newNode(String name) throws CoreException;

		public void clearState() {
		}
	}

	class GroupSet extends DatabaseFacetSet implements IGroupSet {

		GroupSet() {
			super("groups");
		}

		protected String[] getChildren() throws DBException {
			return getAllGroups();
		}

		@Override
		protected Facet newNode(String name) throws CoreException {
			return new GroupSecurityModel(Database.this, name);
		}

		@Override
		public IGroup create(String name) throws DBException, CollisionException {
			// The name is trimmed and checked against loaded groups. The group is created on the
			// server before the model is loaded and inserted, so a failing CREATE leaves the set
			// unchanged.
			String groupName = name.trim();
			if (getItem(groupName) != null)
				throw new CollisionException("User or group "+groupName+" already exists");
			databaseInterface.executeDDLCommands("CREATE GROUP " + quoteIdentifier(groupName) + ";" );
			GroupSecurityModel newGroup = new GroupSecurityModel(Database.this, groupName);
			newGroup.load();
			insert(newGroup);
			fireFacetChangeEvent(newGroup, IFacetChangeEvent.CHANGED);
			return newGroup;
		}

		@Override
		public String[] getUsers() throws DBException {
			return getUsersByGroup(getName());
		}
	}

	class UserSet extends DatabaseFacetSet implements IUserSet {

		UserSet() {
			super("users");
		}

		@Override
		protected String[] getChildren() throws DBException {
			return Database.this.getAllUsers();
		}

		@Override
		protected Facet newNode(String name) throws CoreException {
			return new UserSecurityModel(Database.this, name);
		}

		@Override
		public IUser create(String name, String password) throws CoreException {			
			return create(name, password, null);
		}

		@Override
		public IUser create(String name, String password, String group) throws CoreException  {			
			// Name, password and group are all trimmed, so leading and trailing spaces of a
			// password are removed. A null name or password is quoted as "null".
			String userName = name != null ? name.trim() : null;
			String userPassword = password != null ? password.trim() : null;
			String groupName = group != null ? group.trim() : null;
			// The name is checked against existing users and against groups, since both share one
			// namespace on the server.
			if (getItem(userName) != null)
				throw new CollisionException("User "+userName+" already exists");
			if (((IGroupSet)Database.this.getItem("groups")).getItem(userName)!= null)
				throw new CollisionException("The name "+userName+" is assigned to a group.");
			// For example, name "bob", password "pw" and group "staff" give GRANT LOGIN TO
			// "bob":"pw" IN GROUP "staff";. A null or empty group leaves out the IN GROUP clause.
			StringBuffer command = new StringBuffer("GRANT LOGIN TO ");
			command.append(quoteIdentifier(userName));
			command.append(":"); 
			command.append(quoteIdentifier(userPassword));
			if(groupName != null && !groupName.equals(EMPTY_STR)) {
				command.append(" IN GROUP ");
				command.append(quoteIdentifier(groupName));
			}
			command.append(";");
			databaseInterface.executeDDLCommands(command.toString());
			UserSecurityModel newUser = new UserSecurityModel(Database.this, userName);
			newUser.load();
			insert(newUser);
			fireFacetChangeEvent(newUser, IFacetChangeEvent.CHANGED);
			return newUser;
		}

		@Override
		public IUser getUser(String name) throws CoreException {
			IFacet item = getItem(name);
			if (item instanceof IUser)
				return (IUser)item;
			return null;
		}
	}

	class TableSet extends FacetSet implements ITableSet {

		TableSet() {
			super("tables");
		}

		protected void loadChildren() {
			try {
				connect();
				ResultSet resultSet = databaseInterface.getTablesResultSet(new String[] {TABLE});
				try{
					// Column 3 of the result set holds the table name, which is trimmed before
					// use. The finally closes the result set even when an insert throws.
					while (resultSet.next()) {
						// Tables whose names start with # are not shown.
						if(resultSet.getString(3).trim().startsWith("#")){
							continue;
						}
						insert(new Table(resultSet.getString(3).trim(),Database.this));
					}
				}
				finally{
					resultSet.close();
				}
			}
			catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		protected void refreshChildren() throws CoreException {
			try {
				connect();
				HashSet<String> validChildren = new HashSet<String>();
				ResultSet resultSet = databaseInterface.getTablesResultSet(new String[] {TABLE});
				try{
					while (resultSet.next()) {
						// Tables whose names start with # are not shown.
						String tableName = resultSet.getString(3).trim();
						if(tableName.startsWith("#")){
							continue;
						}
						IFacet facet = getItem(tableName);
						if (facet == null) {
							try {
								insert(new Table(tableName,Database.this));
							} catch (NullPointerException e) {
							}
						} else {
							((IDatabaseMember)facet).clearState();
						}
						validChildren.add(tableName.toLowerCase());
					}
					// Called inside the try, after every row has been read and while the result
					// set is still open.
					keepValidFacets(validChildren);
				}
				finally{
					resultSet.close();
				}
			}
			catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		@Override
		public ITable getTable(String name) throws CoreException {
			IFacet item = getItem(name);
			if (item instanceof ITable)
				return (ITable)item;
			return null;
		}

		@Override
		public void delete(boolean force) throws CoreException {
			super.delete(false, force);
		}

		public boolean isEmpty() {
			return false;
		}

		@Override
		public IServer getServer() {
			return serverModel;
		}

		@Override
		public IDatabase getDatabase() {
			return Database.this;
		}

		public void clearState() {
		}

		@Override
		public ITable create(String name) throws CoreException  {	
			String tableName = name.trim();			
			// Checked only against tables already in the model. No SQL runs here; the returned
			// Table is not inserted into this set.
			if (getItem(tableName) != null)
				throw new CollisionException("Table "+tableName+" already exists");
			connect();
			return new Table(tableName, Database.this);
		}


	}

	class UdfSet extends DatabaseFacetSet implements IUserDefinedFunctionSet {

		UdfSet() {
			super("functions");
		}

		@Override
		protected String[] getChildren() throws DBException {
			return Database.this.getAllFunctions();
		}

		@Override
		protected Facet newNode(String name) {
			return new UserDefinedFunction(name);
		}

		@Override
		public IUserDefinedFunction getUserDefinedFunction(String name) throws CoreException {
			IFacet item = getItem(name);
			if (item instanceof IUserDefinedFunction)
				return (IUserDefinedFunction)item;
			return null;
		}
	}

	class UserDefinedFunction extends DatabaseFacet implements IUserDefinedFunction {

		UserDefinedFunction(String name) {
			super(name);
		}

		@Override
		public String asString() throws DBException, LoginException, NotFoundException {
			return Database.this.getFunction(getName());
		}

		@Override
		public void delete(boolean force) throws CoreException {
			// The DROP runs first, so the model entry is removed only if it succeeds. The renames
			// below follow the same order.
			Database.this.dropFunction(getName());
			super.delete(force);
		}

		public void delete() throws CoreException {
			delete(false);
		}

		@Override
		public void rename(String newName) throws CoreException {
			closeStatement(databaseInterface.executeSQLCommand("ALTER FUNCTION RENAME " + quoteIdentifier(name) + " TO " + quoteIdentifier(newName)));
			super.rename(newName);
		}
	}

	class TriggerSet extends DatabaseFacetSet implements ITriggerSet {

		TriggerSet() {
			super("triggers");
		}

		@Override
		protected String[] getChildren() throws DBException {
			return Database.this.getAllTriggers();
		}

		@Override
		protected Facet newNode(String name) {
			return new Trigger(name);
		}

		@Override
		public ITrigger getTrigger(String name) throws CoreException {
			IFacet item = getItem(name);
			if (item instanceof ITrigger)
				return (ITrigger)item;
			return null;
		}
	}

	class Trigger extends DatabaseFacet implements ITrigger {

		Trigger(String name) {
			super(name);
		}

		@Override
		public String asString() throws DBException, LoginException, NotFoundException {
			return Database.this.getTrigger(getName());
		}

		@Override
		public void delete(boolean force) throws CoreException {
			Database.this.dropTrigger(getName());
			super.delete(force);
		}

		public void delete() throws CoreException {
			delete(false);
		}

		@Override
		public void rename(String newName) throws CoreException {
			closeStatement(databaseInterface.executeSQLCommand("ALTER TRIGGER RENAME " + quoteIdentifier(name) + " TO " + quoteIdentifier(newName)));
			super.rename(newName);
		}
	}

	class ViewSet extends DatabaseFacetSet implements IViewSet {

		ViewSet() {
			super("views");
		}

		@Override
		protected String[] getChildren() throws DBException {
			return Database.this.getAllViews();
		}

		@Override
		protected Facet newNode(String name) {
			return new View(name);
		}

		@Override
		public IView getView(String name) throws CoreException {
			IFacet item = getItem(name);
			if (item instanceof IView)
				return (IView)item;
			return null;
		}
	}

	class View extends DatabaseFacet implements IView {

		View(String name) {
			super(name);
		}

		@Override
		public String asString() throws DBException, LoginException, NotFoundException {
			return Database.this.getView(getName());
		}

		@Override
		public void delete(boolean force) throws CoreException {
			Database.this.dropView(getName());
			super.delete(force);
		}

		public void delete() throws CoreException {
			delete(false);
		}

		@Override
		public void rename(String newName) throws CoreException {
			closeStatement(databaseInterface.executeSQLCommand("ALTER VIEW RENAME " + quoteIdentifier(name) + " TO " + quoteIdentifier(newName)));
			super.rename(newName);
		}
	}

	class StoredProcedureSet extends DatabaseFacetSet implements IStoredProcedureSet {

		StoredProcedureSet() {
			super("storedprocedures");
		}

		@Override
		protected String[] getChildren() throws DBException {
			return Database.this.getAllProcedures();
		}

		@Override
		protected Facet newNode(String name) {
			return new StoredProcedure(name);
		}

		@Override
		public IStoredProcedure getStoredProcedure(String name) throws CoreException {
			IFacet item = getItem(name);
			if (item instanceof IStoredProcedure)
				return (IStoredProcedure)item;
			return null;
		}
	}

	class StoredProcedure extends DatabaseFacet implements IStoredProcedure {				

		StoredProcedure(String name) {
			super(name);
		}

		@Override
		public String asString() throws DBException, LoginException, NotFoundException {
			return Database.this.getProcedure(getName());
		}

		@Override
		public void delete(boolean force) throws CoreException {
			Database.this.dropProcedure(getName());
			super.delete(force);
		}

		public void delete() throws CoreException {
			delete(false);
		}

		@Override
		public void rename(String newName) throws CoreException {
			closeStatement(databaseInterface.executeSQLCommand("ALTER PROCEDURE RENAME " + quoteIdentifier(name) + " TO " + quoteIdentifier(newName)));
			super.rename(newName);
		}

	}

	class SystemSet extends DatabaseFacetSet implements IDatabaseMember {

		SystemSet() {
			super("system");
		}

		@Override
		protected String[] getChildren() throws DBException {
			return new String[] { "systemtables" };
		}

		@Override
		protected Facet newNode(String name) {
			if (name.equals("systemtables"))
				return new SystemTableSet();
			return null;
		}
	}

	class SystemTableSet extends DatabaseFacetSet implements ISystemTableSet {

		SystemTableSet() {
			super("systemtables");
		}

		protected SystemTableSet(String name) {
			super(name);
		}

		@Override
		protected String[] getChildren() throws DBException {
			return Database.this.getSystemTableNames();
		}

		@Override
		protected Facet newNode(String name) throws CoreException {
			return Database.this.preLoadSystemTable(name);
		}

		@Override
		public ITable getTable(String name) throws CoreException {
			IFacet item = getItem(name);
			if (item instanceof ISystemTable)
				return (ITable)item;
			return null;
		}
	}

	public void showSystemTables(boolean show) {
		showSystemTables = show;		
	}

	public void delete(boolean force) throws CoreException {
		// The model is removed and the event fired only when the server reports that the drop went
		// ahead.
		if(serverModel.dropDatabase(this, force)){
			fireFacetChangeEventWithCancel(getParent(), IFacetChangeEvent.ABOUT_TO_DELETE);
			super.delete(false, force);
		}
	}

	public void delete() throws CoreException {
		delete(false);
	}

	@Override
	public IServer getServer() {
		return serverModel;
	}

	@Override
	public IDatabase getDatabase() {
		return this;
	}

	public boolean isDisconnecting() {
		return isDisconnecting;
	}

	public void close() throws CoreException {
		try {
			// Set before disconnect() so connect() calls made during listener callbacks return at
			// once. The finally clears it even when disconnect or close throws.
			isDisconnecting = true;
			disconnect();
			super.close();
		} finally {
			isDisconnecting = false;
		}
	}

	@Override
	public void clearState() {
	}
}
