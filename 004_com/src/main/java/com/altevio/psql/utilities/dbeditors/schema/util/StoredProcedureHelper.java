package com.altevio.psql.utilities.dbeditors.schema.util;

import com.altevio.psql.utilities.core.DBException;
import com.altevio.psql.utilities.core.IDatabase;
import com.altevio.ui.util.EncodingUtils;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Calls the server's psp_ procedures. The dump procedures fill dump tables that are read
 * afterwards, the dumpTable procedures return one statement through an out parameter, and the
 * verify procedures return a still-open Statement for the caller to read.
 */
public class StoredProcedureHelper {
    
    private static final String DUMP_TABLES = "call psp_dumpTables(?,?)"; //$NON-NLS-1$
    private static final String DUMP_VIEWS = "call psp_dumpViews(?)"; //$NON-NLS-1$
    private static final String DUMP_PROCEDURES = "call psp_dumpProcedures(?)"; //$NON-NLS-1$
    private static final String DUMP_TRIGGERS = "call psp_dumpTriggers(?)"; //$NON-NLS-1$
    private static final String DUMP_USERS = "call psp_dumpUsers(?)"; //$NON-NLS-1$
    private static final String DUMP_USERS_RIGHTS = "call psp_dumpUserRights(?)"; //$NON-NLS-1$
    private static final String DUMP_TAB_COL_RIGHTS = "call psp_dumpTabColRights(?)"; //$NON-NLS-1$
    private static final String DUMP_TAB_COL_RIGHTS2 = "call psp_dumpTabColRights2(?)"; //$NON-NLS-1$
    
    private static final String DUMP_TABLE = "call psp_dumpTable(?,?,?)"; //$NON-NLS-1$
    private static final String DUMP_INDEX_ON_TABLE = "call psp_dumpIndexOnTable(?,?,?)"; //$NON-NLS-1$
    private static final String DUMP_PK_ON_TABLE = "call psp_dumpPKOnTable(?,?,?)"; //$NON-NLS-1$
    private static final String DUMP_PK2_ON_TABLE = "call psp_dumpPK2OnTable(?,?,?)"; //$NON-NLS-1$
    private static final String DUMP_FK_ON_TABLE = "call psp_dumpFKOnTable(?,?,?)"; //$NON-NLS-1$
    
    private static final String VERIFY_TABLES = "call psp_verifyDumpTables(?)"; //$NON-NLS-1$
    private static final String VERIFY_COLUMNS = "call psp_verifyDumpColumnsEtc(?,?)"; //$NON-NLS-1$
    private static final String VERIFY_INDEXES = "call psp_verifyDumpIndexes(?)"; //$NON-NLS-1$
    private static final String VERIFY_PRIMARY_KEYS = "call psp_verifyDumpPKeys(?)"; //$NON-NLS-1$
    private static final String VERIFY_FOREIGN_KEYS = "call psp_verifyDumpFKeys(?)"; //$NON-NLS-1$
    private static final String VERIFY_PROC_ETC = "call psp_verifyDumpProcEtc(?,?)"; //$NON-NLS-1$
    private static final String VERIFY_FK_RULES = "call psp_verifyDumpFKRules(?,?)"; //$NON-NLS-1$
    private static final String VERIFY_COLUMN_ATTR = "call psp_verifyDumpColumnAttribs(?)"; //$NON-NLS-1$
    
    private IDatabase database;
    
    public StoredProcedureHelper(IDatabase database) {
     this.database = database;   
    }
    
    public void dumpTables(boolean dumpDefaultTables) throws DBException {
        // The boolean is bound as 1/0 and the constant 1 as the second parameter.
        executeSP(DUMP_TABLES, dumpDefaultTables, 1);
    }
    
    public void dumpViews() throws DBException {
        // Every single-parameter dump call passes the constant 1.
        executeSP(DUMP_VIEWS, 1);
    }
    
    public void dumpProcedures() throws DBException {
        executeSP(DUMP_PROCEDURES, 1);
    }
    
    public void dumpTriggers() throws DBException {
        executeSP(DUMP_TRIGGERS, 1);
    }
    
    public void dumpUsers() throws DBException {
        executeSP(DUMP_USERS, 1);
    }
    
    public void dumpUsersRights() throws DBException {
        executeSP(DUMP_USERS_RIGHTS, 1);
    }
    
    public void dumpTabColRights() throws DBException {
        executeSP(DUMP_TAB_COL_RIGHTS, 1);
    }
    
    public void dumpTabColRights2() throws DBException {
        executeSP(DUMP_TAB_COL_RIGHTS2, 1);
    }
    
    /**
     * Returns a List of statements that would re-create the table.
     * Includes table Statement, index, primary keys, and foreign keys.
     * @param tableName Name of table
     * @param defaultTable Whether table is a default table
     * @return List<String> of statements that would re-create the table
     * @throws DBException
     */
    public List<String> dumpTableInfo(String tableName, boolean defaultTable) throws DBException {
        List<String> tableStmts = new ArrayList<String>();
        
        // Create Table Statement
        String tableStmt = executeDumpTableSP(DUMP_TABLE, tableName, defaultTable);
        // If there is no CREATE TABLE text, an empty list is returned and indexes and keys are
        // never queried.
        if(tableStmt == null) {
            return tableStmts;
        }
        // Order matters: the CREATE TABLE comes first, then indexes, then primary keys, then
        // foreign keys, so constraints follow the table they refer to.
        String preparedTableStmt = formatCreateTableStmt(tableStmt);
        tableStmts.add(preparedTableStmt);
        
        // Indexes
        String indexStmt = executeDumpTableSP(DUMP_INDEX_ON_TABLE, tableName, defaultTable);
        if (indexStmt != null) {
            // Put each index in its own entry (which in turns turns into its own script statement)
            splitStmts(indexStmt, tableStmts);
        }
        
        // Primary Keys
        String pkStmt = executeDumpTableSP(DUMP_PK_ON_TABLE, tableName, defaultTable);
        // The PK2 procedure is tried only when the first primary key procedure returns null.
        if(pkStmt == null) {
            // Try the other primary key call
            pkStmt = executeDumpTableSP(DUMP_PK2_ON_TABLE, tableName, defaultTable);
        }
        if(pkStmt != null) {
            // Put each constraint in its own entry (which in turns turns into its own script statement)
            splitStmts(pkStmt, tableStmts);
        }
        
        // Foreign Keys
        String foreignKeys = executeDumpTableSP(DUMP_FK_ON_TABLE, tableName, defaultTable);
        if(foreignKeys != null) {
            // Put each constraint in its own entry (which in turns turns into its own script statement)
            splitStmts(foreignKeys, tableStmts);
        }
        
        return tableStmts;
    }
    
    /**
     * The returned Statement is still open. The caller must read its results and close it.
     */
    public Statement verifyTables(String tableName) throws DBException {
        return executeVerifySP(VERIFY_TABLES, tableName);
    }
    
    public Statement verifyExtraColumns(String tableName) throws DBException {
        // Same procedure as verifyMissingColumns; only the second parameter differs (1 here, 2
        // there).
        return executeVerifySP(VERIFY_COLUMNS, tableName,1);
    }
    
    public Statement verifyMissingColumns(String tableName) throws DBException {
        return executeVerifySP(VERIFY_COLUMNS, tableName,2);
    }
    
    public Statement verifyIndexes(String tableName) throws DBException {
        return executeVerifySP(VERIFY_INDEXES, tableName);
    }
    public Statement verifyPrimaryKeys(String tableName) throws DBException {
        return executeVerifySP(VERIFY_PRIMARY_KEYS, tableName);
    }
    public Statement verifyForeignKeys(String tableName) throws DBException {
        return executeVerifySP(VERIFY_FOREIGN_KEYS, tableName);
    }
    
    public Statement verifyProcedures(String tableName) throws DBException {
        // A Character falls through to setString, so 'P' is bound as the string "P".
        return executeVerifySP(VERIFY_PROC_ETC, tableName, 'P');
    }
    
    public Statement verifyViews(String tableName) throws DBException {
        return executeVerifySP(VERIFY_PROC_ETC, tableName, 'V');
    }
    
    public Statement verifyTriggers(String tableName) throws DBException {
        return executeVerifySP(VERIFY_PROC_ETC, tableName, 'T');
    }
    
    public Statement verifyUsersGroups(String tableName) throws DBException {
        return executeVerifySP(VERIFY_PROC_ETC, tableName, 'U');
    }
    
    public Statement verifyFKUpdateRules(String tableName) throws DBException {
        return executeVerifySP(VERIFY_FK_RULES, tableName, 'U');
    }
    
    public Statement verifyFKDeleteRules(String tableName) throws DBException {
        return executeVerifySP(VERIFY_FK_RULES, tableName, 'D');
    }
    
    public Statement verifyColumnAttrs(String tableName) throws DBException {
        return executeVerifySP(VERIFY_COLUMN_ATTR, tableName);
    }
    
    /**
     * Executes verify store procedure call
     * @param sql Statement to run
     * @param paItems Parameters to set into statement
     * @return java.sql.Statement containing results
     * @throws DBException
     */
    private Statement executeVerifySP(String sql, Object ... paItems) throws DBException {
		// Parameter i is bound at position i+1. Integer uses setInt, Boolean becomes 1 or 0 via
		// setInt, and anything else uses toString(), so a null element throws
		// NullPointerException. The statement is closed only on SQLException; on success ownership
		// passes to the caller.
		PreparedStatement ps = null;
		try {			
			ps = database.createPreparedStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			
			// Set parameters values
			for (int i = 0; i < paItems.length; i++) {
				if (paItems[i] instanceof Integer) {
					// Call IntegerParameter
					ps.setInt(i+1, ((Integer)paItems[i]).intValue());
				} else if (paItems[i] instanceof Boolean) {
                    ps.setInt(i+1, ((Boolean)paItems[i]).equals(Boolean.TRUE) ? 1 : 0); //$NON-NLS-1$
                } else {					
					// Any other type is set as a String parameter
					ps.setString(i+1, paItems[i].toString());
				}
			}

            ps.execute();
            
            return ps;
		} catch (SQLException e) {
		    // Close Statement and throw Exception only on error
		    if(ps != null) {
		        try {
		            ps.close();
		        } catch (SQLException ignore) {}
		    }
            throw new DBException(e);
        }
    }
    
    /**
     * Executes a DumpTable procedure and returns string value of third parameter.
     * @param sql Statement to run
     * @param tableName Name of table
     * @param defaultTable Whether table is a default table
     * @return String value of third parameter
     * @throws DBException
     */
    private String executeDumpTableSP(String sql, String tableName, boolean defaultTable) throws DBException {
            CallableStatement cs = null;
            String result = null; 
            try {			
                cs = database.createCallableStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
                cs.setString(1, tableName);
                cs.setInt(2, (defaultTable ? 1: 0));
                // The result comes back only through out parameter 3, declared as LONGNVARCHAR.
                cs.registerOutParameter(3, Types.LONGNVARCHAR);
                
                cs.execute();
                // Read before the finally block closes the statement. It may be null, which
                // callers treat as nothing to add.
                result = cs.getString(3); // corresponds to third parameter
    		} catch (SQLException e) {
                throw new DBException(e);
            } finally {
                try {
                    if(cs != null) {
                        cs.close();
                    }
                } catch (SQLException ignore) {}
            }
            
            return result;
    }
    
    /**
     * Executes a stored procedure call
     * @param sql Statement to run
     * @param paItems Parameters to set into statement
     * @throws DBException
     */
    private void executeSP(String sql, Object ... paItems) throws DBException {
		// Binds parameters like executeVerifySP but discards any results and always closes the
		// statement.
		PreparedStatement ps = null;
		try {			
			ps = database.createPreparedStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			
			// Set parameters values
			for (int i = 0; i < paItems.length; i++) {
				if (paItems[i] instanceof Integer) {
					// Call IntegerParameter
					ps.setInt(i+1, ((Integer)paItems[i]).intValue());
				} else if (paItems[i] instanceof Boolean) {
                    ps.setInt(i+1, ((Boolean)paItems[i]).equals(Boolean.TRUE) ? 1 : 0); //$NON-NLS-1$
                } else {					
					// Any other type is set as a String parameter
					ps.setString(i+1, paItems[i].toString());
				}
			}

            ps.execute();
    		} catch (SQLException e) {
                throw new DBException(e);
            } finally {
                try {
                    if(ps != null) {
                        ps.close();
                    }
                } catch (SQLException ignore) {}
            }
    }
    
    /**
     * Splits on every ';' and appends one entry per piece, trimmed and with ';' added back.
     * "CREATE INDEX a ...; CREATE INDEX b ...;" gives two entries, because split drops trailing
     * empty pieces. A trailing whitespace-only piece, as in "A; ", becomes a lone ";" entry.
     */
    private void splitStmts(String sepStmts, List<String> existingList) {
        // Split each statement up into its own List entry which will in turn have its own entry in SQL Script
        String[] split = sepStmts.split(";");
        for (String stmt : split) {
            stmt = stmt.trim() + ";";
            existingList.add(stmt);
        }
    }
    
    /**
     * Formats create table statements so each column with datatype is on new line.
     * The original string is in the format of <table name> (<col1> <col2> ...);
     * @param createStmt CREATE TABLE statement to format
     * @return formatted CREATE TABLE statement
     */
    private String formatCreateTableStmt(String createStmt) {
        // The input must contain "( " (parenthesis then space), or split[1] throws
        // ArrayIndexOutOfBoundsException. Example: "CREATE TABLE t( a INT, b CHAR(10));" becomes
        // "CREATE TABLE t (", " a INT," and " b CHAR(10));" on separate lines. A ", " inside a
        // type such as DECIMAL(10, 2) also starts a new line.
        StringBuilder prepStmt = new StringBuilder();
        
        String[] split = createStmt.split("\\( ", 2);
        String parenText = split[0];
        prepStmt.append(parenText.trim() + " (" + EncodingUtils.NL); //$NON-NLS-1$
        String colText = split[1];
        String[] colsSplit = colText.split(", ");
        for (int i = 0; i < colsSplit.length; i++) {
            prepStmt.append(" " + colsSplit[i]); //$NON-NLS-1$
            if(i<colsSplit.length-1) {
                prepStmt.append(","); //$NON-NLS-1$
                prepStmt.append(EncodingUtils.NL);
            }
        }
        
        return prepStmt.toString();
    }
    
}
