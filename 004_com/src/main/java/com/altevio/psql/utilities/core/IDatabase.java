package com.altevio.psql.utilities.core;

import com.altevio.core.facets.IFacetSet;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.Statement;

import org.eclipse.core.runtime.CoreException;

/**
 * Database. Functionality available on serverless and server-bound databases
 * 
 * 
 */
public interface IDatabase extends IFacetSet, IDatabaseMember {
    
    /**
     * These are names for the child collections of a database. Interface fields are implicitly
     * public, static and final.
     */
    static final String GROUPS = "groups";//$NON-NLS-1$
    static final String USERS = "users";//$NON-NLS-1$
    static final String VIEWS = "views";//$NON-NLS-1$
    static final String TABLES = "tables";//$NON-NLS-1$
    static final String SYSTEM_TABLES = "systemtables";//$NON-NLS-1$
    static final String TRIGGERS = "triggers";//$NON-NLS-1$
    static final String SYSTEM = "system";//$NON-NLS-1$
    static final String STORED_PROCEDURES = "storedprocedures";  //$NON-NLS-1$              
    static final String USER_DEFINED_FUNCTIONS = "functions";  //$NON-NLS-1$  

    /**
     * Logs in to the database.
     * 
     * @return boolean If the login was successful.
     */
    boolean login();
    /**
     * This variant of login() takes the password to use as its argument.
     */
    boolean login(String password);

    /**
     * The password here is a long, not a String like the one setCredentials takes.
     */
    void setSecurity(String name, long password) throws DBException, LoginException;
    
    /**
     * Create a new Table in the a database.
     * 
     * @param TableName The name of the table to be created.
     * @exception DBException
	 * @exception LoginException - if database is secured and provided credentials do not match
     */
    ITable createTable(String TableName) throws DBException, LoginException;
    String getEncoding();
    
    /**
     * Named lookups here and in getPrimaryKey declare NotFoundException for a name that is not
     * found.
     */
    IDataType getDataType(String named) throws NotFoundException, DBException, LoginException;

	IDataType[] getAllDataTypes() throws DBException, LoginException;

	IPrimaryKey[] getAllPrimaryKeys() throws DBException, LoginException;

    IPrimaryKey getPrimaryKey(String named) throws NotFoundException, DBException, LoginException;

    /**
     * Unlike most methods here, this one declares only DBException, so it cannot report a failed
     * login as LoginException.
     */
    String[][] getIndicies(String tableName) throws DBException;
    
    /**
     * This method declares no exceptions, so a failure can only show up in the boolean result.
     */
    boolean hasValidIndexes(String tableName);
    
    void registerDatabaseEventListener(IDatabaseListener observer);
    void unRegisterDatabaseEventListener(IDatabaseListener observer);
    
    String getDatabaseName() throws DBException;
    
    void executeSQLTransaction(String sSQL) throws DBException, LoginException;
  
    Statement createStatement(int type, int concurrency) throws DBException;
    PreparedStatement createPreparedStatement(String sSQL, int type, int concurrency) throws DBException;
    CallableStatement createCallableStatement(String sSQL, int type, int concurrency) throws DBException;
    Statement executeSQLCommand(String sSQL) throws DBException, LoginException;
    Statement executeSQLCommand(String sSQL, int type, int concurrency)
            throws DBException, LoginException;
    
    void connect() throws DBException, LoginException;
    
    /**
     * Determines wether this database has a security login specified.
     * @return 1 if security is enabled, -1 if security is not enabled, 0 if the database could not be reached.
     * @throws DBException
     */
    long isSecurityEnabled() throws DBException;
    /**
     * Connection state, credentials and disconnect declare no exceptions; disconnect reports its
     * outcome as a boolean.
     */
    boolean isConnected();
    void setCredentials(String userName, String userPassword);
    boolean disconnect();
    String getUserName();
    String getUserPassword();
    IGroup createGroup(String groupName) throws CollisionException,
            DBException;
    
    IUser createUser(String userName, String password) throws CollisionException, DBException, DBSecurityException, LoginException;
    /**
     * Only the overload that takes a group name also declares NotFoundException.
     */
    IUser createUser(String userName, String userPassword, String groupName) throws CollisionException, DBException, DBSecurityException, LoginException, NotFoundException;
    void showSystemTables(boolean show);
    
    /**
     * The table, procedure, view, trigger and function sets are returned without declaring
     * exceptions, unlike getGroups and getUsers.
     */
    ITableSet getTables();
    ISystemTableSet getSystemTables();
    String[] getAllColumnNames(String tableName) throws NotFoundException, DBException, LoginException;
    String[] getAllColumnExpDefaults(String tableName) throws NotFoundException, DBException, LoginException;
    IGroupSet getGroups() throws DBException;
    IUserSet getUsers() throws DBException;
    IUserDefinedFunctionSet getFunctions();
    IStoredProcedureSet getStoredProcedures();
    IViewSet getViews();
    ITriggerSet getTriggers();
    String[][] getConstraints() throws DBException, LoginException;
    void refreshTables() throws CoreException;
}
