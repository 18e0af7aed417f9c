package com.altevio.psql.utilities.core.dbaccess;

import com.altevio.psql.utilities.core.DBException;
import com.altevio.psql.utilities.core.LoginException;
import com.altevio.psql.utilities.core.NotFoundException;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Contract for a data source connection and its catalog queries. Most catalog methods return
 * String[][] with one inner array per row, and the int constants below give the positions in that
 * array. The groups reuse the same small numbers: NAME, TYPE_NAME, INDEX_NAME, PK_NAME, FK_NAME,
 * PRIVILEGES_USER_ID, PRIVILEGES_FILE_NAME and RI_FK_NAME are all 0. So a position only has
 * meaning against the array returned by the method its group names.
 */
public interface IDatabaseAccess
{
    //some definitions for meta data
    //these are used to access certain meta data fields

    //definitions for column array fields used to define table columns. This array returned by several methods
    public static final int NAME = 0;
    /**
     * These are positions 1 to 9 of a getColumns row. NAME above is 0, so a full row has ten
     * entries.
     */
    public static final int DATA_TYPE = 1;
    public static final int SIZE = 2;
    public static final int DECIMAL_DIGITS = 3;
    public static final int NULLABLE = 4;
    public static final int CASE = 5;
    public static final int DEFAULT = 6;
    public static final int ASC = 7;
    public static final int IS_TIMESTAMP_P = 8;
    public static final int IS_EXP_DEF = 9;

    //definitions for getTypeInfo()
    public static final int TYPE_NAME = 0;              //data Source dependent type name
    /**
     * These are positions in each getDataTypes row. The yes/no entries are the strings "1" or "0",
     * not booleans, so test them by string comparison or parse them first.
     */
    public static final int TYPE_PRECISION = 1;         //Maximum precision
    public static final int TYPE_NULLABLE = 2;          //"1" or "0" whether the data type supports the null value
    public static final int TYPE_CASE_SENSITIVE = 3;    //"1" or "0" whether case matters in the column
    public static final int TYPE_AUTO_INCREMENT = 4;    //"1" or "0" whether this field is auto incremented
    public static final int TYPE_MINIMUM_SCALE = 5;     //Minimum scale for any exact numeric type
    public static final int TYPE_MAXIMUM_SCALE = 6;     //Maximum scale for any exact numeric type
    public static final int FIXED_PREC_SCALE = 7;       //"1" or "0" whether this field uses a fixed precision and scale
    public static final int TYPE_CREATE_PARAMS = 8;     //List of extra creation parameters
    public static final int TYPE_UNSIGNED_ATTRIBUTE = 9;//"1" or "0" whether the column value is unsigned

    //definitions for results array returned by getIndicies
    public static final int INDEX_NAME = 0;
    /**
     * These are positions in each getIndicies row. INDEX_NAME above is 0, so a full row has eight
     * entries.
     */
    public static final int COLUMN_NAME = 1;
    public static final int NON_UNIQUE = 2;
    public static final int ISMODIFIABLE = 3;
    public static final int ASC_OR_DESC = 4;
    public static final int PARTIAL = 5;
    public static final int INDEX_TYPE = 6;
    public static final int INDEX_NUMBER = 7;

    //definitions for results array returned by getPrimaryKeys.
    public static final int PK_NAME = 0;
    /**
     * These are positions in each primary key row. PK_NAME above is 0.
     */
    public static final int PK_TABLE_NAME = 1;
    public static final int PK_COLUMN_NAME = 2;

    //definitions for the results array returned by getForeignKeys.
    public static final int FK_NAME = 0;
    /**
     * These are positions in each getForeignKeys row. FK_NAME above is 0, so a full row has five
     * entries.
     */
    public static final int FK_TARGET_TABLE_NAME = 1;
    public static final int FK_COLUMN_NAME = 2;
    public static final int UPDATE_RULE = 3;
    public static final int DELETE_RULE = 4;

    //definitions for the results array returned by getAllUsers.
    public static final int PRIVILEGES_USER_ID = 0;
    /**
     * These are positions in each getAllUsers row. PRIVILEGES_USER_ID above is 0.
     */
    public static final int PRIVILEGES_USER_NAME = 1;
    public static final int PRIVILEGES_IS_GROUP = 2;

    //definitions for the results array returned by getUserPrivileges
    public static final int PRIVILEGES_FILE_NAME = 0;
    /**
     * These are positions in each getUserPrivileges row. The PRIVILEGES entry holds the bit mask
     * defined below as a string, so parse it to an int before testing bits.
     */
    public static final int PRIVILEGES_COLUMN_NAME = 1;
    public static final int PRIVILEGES = 2;

    //definitions for privileges when querying files
    public static final int SELECT_BIT = 0x0001;     //to query the file
    /**
     * Each right is a separate bit, so rights combine with OR and are tested with AND. Example: a
     * mask of 0x0015 (decimal 21) grants SELECT_BIT, UPDATE_BIT and INSERT_BIT (0x0001 + 0x0004 +
     * 0x0010).
     */
    public static final int DELETE_BIT = 0x0002;     //to delete a file
    public static final int UPDATE_BIT = 0x0004;     //to modify existing rows
    public static final int ALTER_BIT = 0x0008;      //to alter/drop the file
    public static final int INSERT_BIT = 0x0010;     //to add new records
    public static final int REFERENCES_BIT = 0x0020; //to create a dependant file
    public static final int EXECUTE_BIT = 0x0040;    //to use an SQL view or
                                                     //stored procedure built on the file

    public static final int CREATE_TABLE_BIT = 0x0080;	//ability to create a table in a DB
    /**
     * The database-level rights continue the same bit sequence after EXECUTE_BIT, from 0x0080 up
     * to 0x0200. They therefore share one int mask with the file rights without overlapping them.
     */
    public static final int CREATE_VIEW_BIT = 0x0100;	//ability to create a SQl view
    public static final int CREATE_SP_BIT = 0x0200;		//ability to create a Stored Procedure


    //Results array for getRI() defines
    public static final int RI_FK_NAME = 0;
    /**
     * These are positions in each getRI row. RI_FK_NAME above is 0, so a full row has seven
     * entries, with the key and referenced column names at the end.
     */
    public static final int RI_PK_FNAME = 1;
    public static final int RI_FK_FNAME = 2;
    public static final int RI_UPDATE_RULE = 3;
    public static final int RI_DELETE_RULE = 4;
    public static final int RI_PK_COLUMN = 5; //PK column name
    public static final int RI_FK_COLUMN = 6; //FK column name

    //custom attributes
    public static final String ATTR_PRECISION = "precision"; //$NON-NLS-1$
    /**
     * These strings are attribute names, not values. Editing one changes the name the attribute is
     * stored and looked up under.
     */
    public static final String ATTR_SCALE = "scale"; //$NON-NLS-1$
    public static final String ATTR_TIMESTAMP_P = "timestamp_p"; //used to store the timestamp state //$NON-NLS-1$
    public static final String ATTR_EXP_DEF = "expression_default"; //used to store any default for string types //$NON-NLS-1$
   
    
  //get the metadata meaning, Zen, or HPA
    public int getMetadata();

    /**
     * connect() takes no arguments, so the server, user name and password set here are the only
     * inputs it can use. Set them before calling it.
     */
    public void setServer(String serverName);

    public String getServer();

    public void setUserName(String userName);

    public String getUserName();

    public void setPassword(String password);

    public String getPassword();

    //optional security information (bewteen the brackets in the connection string)
    //in format [;Key=Flags] for example, ";Y5VT=128;
    //for platinum security: [;Y5VT=128]
    public void setSecurity(String securityInfo,long securityFlags) throws DBException;

    //remove any previous security information
    public void disableSecurity() throws DBException;

    public void connect() throws DBException, LoginException;

    public void disconnect() throws DBException;

    public void reconnect() throws DBException;

    public boolean isConnected();

    public void executeSQLTransaction(String sqlStatements) throws DBException;

    public void executeDDLCommands(String ddlCommands) throws DBException;

    /**
     * resultSetType and resultSetConcurrency take the java.sql.ResultSet constants, for example
     * ResultSet.TYPE_FORWARD_ONLY and ResultSet.CONCUR_READ_ONLY, as in
     * Connection.createStatement.
     */
    public Statement createStatement(int resultSetType, int resultSetConcurrency) throws DBException;
    public PreparedStatement createPreparedStatement(String sql, int resultSetType, int resultSetConcurrency) throws DBException;
    public CallableStatement createCallableStatement(String sql, int resultSetType, int resultSetConcurrency) throws DBException;
    
    
    /**
     * Returns the Statement that ran the command. Any result is reached through it, for example
     * with getResultSet().
     */
    public Statement executeSQLCommand(String selectCmd) throws DBException;

    /**
     * Same as the one-argument form, but with the java.sql.ResultSet type and concurrency
     * constants chosen by the caller.
     */
    public Statement executeSQLCommand(String selectCmd, int resultSetType, int resultSetConcurrency) throws DBException;

    public String[] getAllTableNames(String[] oldTypes) throws DBException;

    ResultSet getTablesResultSet(String[] oldTypes) throws DBException;

    public String getDatabaseName() throws DBException;

    //tableName not = tableName preceed by file owner which is returned as first element in array
    public String[][] getForeignKeys(String tableName) throws DBException;

    /**
     * Returns the index definitions of the given table.
     * Each row array is indexed by the INDEX_NAME .. INDEX_NUMBER definitions.
     */
    public String[][] getIndicies(String tableName) throws DBException;

    public String[][] getAllPrimaryKeys() throws DBException;

    public String[][] getPrimaryKey(String tableName) throws DBException;

    /**
     * Interface method used to fetch a list of data types the data source supports.
     * @return - An array of data source supported data types. The elements are as follows:
     * TYPE_NAME - data Source dependent type name
     * TYPE_PRECISION - Maximum precision
     * TYPE_NULLABLE - "1" or "0" whether the data type supports the null value
     * TYPE_CASE_SENSITIVE - "1" or "0" whether case matters in the column
     * TYPE_AUTO_INCREMENT - "1" or "0" whether this field is auto incremented
     * TYPE_MINIMUM_SCALE - Minimum scale for any exact numeric type
     * TYPE_MAXIMUM_SCALE - Maximum scale for any exact numeric type
     * FIXED_PREC_SCALE - "1" or "0" whether this field uses a fixed precision and scale
     * TYPE_CREATE_PARAMS - List of extra creation parameters
     * TYPE_UNSIGNED_ATTRIBUTE - "1" or "0" whether the column value is unsigned
     * @throws DBException Thrown when there are errors.
     */
    public String[][] getDataTypes() throws DBException;

    /**
     * Interface method used to fetch a table's primary key segments.
     * The array returned is indexed by PK_NAME, PK_TABLE_NAME and PK_COLUMN_NAME.
     * @param tableName The name of the table.
     * @return A two dimensional string array with the name and segment information if the
     * primary key is defined for the given table.
     * @throws DBException
     */
    public String[][] getPrimaryKeys(String tableName) throws DBException;

    /**
     * Fetch column definitions for a given datasource table
     * @param tableName The name of the table to return column definitions for
     * @return an array of string arrays defining the table columns. Each element has the definition:
     * NAME = 0, - Column Name
     * DATA_TYPE = 1, - Column data type (either SQL of JDBC)
     * SIZE = 2, - Column Length
     * DECIMAL_DIGITS = 3, - Scale
     * NULLABLE = 4, - "1" or "0" whether this field is allows null
     * CASE = 5, - "1" or "0" whether this field case sensitive
     * DEFAULT = 6, - default value for this column, null if no default
     * ASC = 7, - if isACS() true, this field has an ACS, Alternate Collating Sequence specified
     * IS_TIMESTAMP_P = 8,
     * IS_EXP_DEF = 9 - correlates to is_timestamp_acs_default and is_expression_acs_default flags of SQLColumn
     * @throws DBException
     */
    public String[][] getColumns(String tableName) throws DBException;

    public String[] getTriggers() throws DBException;

    public String[] getTriggerSqlStatement(String tableName) throws DBException;

    public String[][] getAllUsers() throws DBException;

    public String[] getUsersByGroup(String groupName) throws DBException;

    /**
     * If connected with no security (normal conenction), this is the login
     * name. If security enabled, the name of the group containing
     * the user, if any. A user with a null group returns a null.
     * @return The groupname, null or model user name associated with connected operator.
     */
    public String getGroupContainingUser(String userName) throws LoginException;

    /** returns a string[][] size 3 x number of files
     * First element in each row array is file name
     * Second element in each row array is column name, may be null
     * Third element in each row array is privilege in integer format (bit-maps)
     */
    public String[][] getUserPrivileges(String userName, int userFlag) throws DBException;

    /**
     * Returns a list of models and views taken from the model dictionary table.
     * @return A list of models and views, null if none.
     * @throws DBException Thrown if an error occurs with the data source.
     * @throws LoginException Thrown if the user isn't authorized to read the dictionary.
     */
    public String[] getViews() throws DBException, LoginException;

    /**
     * Returns the Sql definition of the given model or view name take from the model dictionary table.
     * @param name The name of the model or view to get.
     * @return The 'Do' value of a the given model or view.
     * @throws DBException Thrown if an error occurs with the data source.
     * @throws LoginException Thrown if the user isn't authorized to read the dictionary.
     */
    public String getView(String name) throws DBException, LoginException, NotFoundException;

    /**
     * Returns the Sql definition of the given trigger name take from the model dictionary table.
     * @param name The name of the triggerd to created.
     * @return The 'Do' value of a the given trigger.
     * @throws DBException Thrown if an error occurs with the data source.
     * @throws LoginException Thrown if the user isn't authorized to read the dictionary.
     * @throws NotFoundException Thrown if the trigger doesn't exist.
     */
    public String getTrigger(String name) throws DBException, LoginException, NotFoundException;

    /**
     * Returns a list of stored procedures taken from the procedure dictionary table.
     * @return A list of stored procedures, null if none.
     * @throws DBException Thrown if an error occurs with the data source.
     * @throws LoginException Thrown if the user isn't authorized to read the dictionary.
     */
    public String[] getProcedures() throws DBException, LoginException;

    /**
     * Returns the Sql definition of the given procedure name taken from the procedure dictionary table.
     * @param name The name of the procedure to get.
     * @return The 'Do' value of a the given procedure.
     * @throws DBException Thrown if an error occurs with the data source.
     * @throws LoginException Thrown if the user isn't authorized to read the dictionary.
     */
    public String getProcedure(String name) throws DBException, LoginException, NotFoundException;

    /**
     * Returns a list of functions taken from the function dictionary table.
     * @return A list of functions, null if none.
     * @throws DBException Thrown if an error occurs with the data source.
     * @throws LoginException Thrown if the user isn't authorized to read the dictionary.
     */
    public String[] getFunctions() throws DBException, LoginException;

    /**
     * Returns the Sql definition of the given function name taken from the function dictionary table.
     * @param name The name of the function to get.
     * @return The 'Do' value of a the given function.
     * @throws DBException Thrown if an error occurs with the data source.
     * @throws LoginException Thrown if the user isn't authorized to read the dictionary.
     */
    public String getFunction(String name) throws DBException, LoginException, NotFoundException;
    
    /**
     * Returns all the constraints.
     */
    public String[][] getConstraints() throws DBException;

    /**
     * Return the encoding to use for internal translation of strings between
     * JVM unicode and the local ANSI character translation. Can be null
     * indicating default system translation.
     * @return Charter encoding name, can be null if default.
     */
    public String getEncoding();

    /**
     * Set the encoding to use for the internal translation of strings to/from
     * unicode. This encoding name
     * is always used when no explicit encoding is specified in a constructor.
     * If name is null, encoding translation is set to default
     * for the system.<br><br>
     *     Encodings may differ from the JNI driver. Supported encodings for this data
     *     source implementation are:<br>
     *     <table border=1><span style="font-size:medium;">
     *     <tr><th>Encoding</th><th>Description</th></tr>
     *     <tr><td>null</td><td>(Default) Null indicates no translation</td></tr>
     *     <tr><td align=center>ANSI</td><td>Use ISO 8859_1 (Latin1) for translation</td></tr></span>
     *     </table>
     * @param newEncoding the encoding name or null for default
     */
    public void setEncoding(String newEncoding);

    /**
     * Enable or disable automatic string encoding translation. Translation
     * policy is controlled via setEncoding() as well as specified
     * connection attributes. In most cases, string translation
     * is controlled by the choosen encoding name. In some situations, ANSI
     * string translation is used automatically. If automatic translation
     * is disabled, no encoding translation is ever performed.
     * Automatic translation is enabled by default.
     * Note that this does not imply anything about data source code pages, only
     * the JDBC string <-> DB string translation.
     *
     * @param translate true to enable, false to disable auto string translation.
     */
    public void setAutoTranslation(boolean translate);

    /**
     * The specify the port for a TCP/IP connection.
     * Ignored if 0 or not set.
     */
    public void setPort(String port);
    
   /**
    * Finds out if an index is valid.
    * @param indexName
    * @return true if the index is valid
    */
    public boolean hasValidIndex(final String indexName);
    

}

// END OF CLASS -------------------------------------------------------------------------------
