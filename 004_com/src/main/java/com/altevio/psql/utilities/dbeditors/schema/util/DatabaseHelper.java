package com.altevio.psql.utilities.dbeditors.schema.util;

import com.altevio.psql.utilities.core.DBException;
import com.altevio.psql.utilities.core.IDatabase;
import com.altevio.psql.utilities.core.IServerDatabase;
import com.altevio.psql.utilities.core.ITable;
import com.altevio.psql.utilities.core.ITableSet;
import com.altevio.psql.utilities.dbeditors.schema.model.DatabaseEntity;
import com.altevio.psql.utilities.dbeditors.schema.model.DumpTable;
import com.altevio.psql.utilities.dbeditors.schema.model.DumpTableIterator;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.eclipse.core.runtime.CoreException;

/**
 * Helper class to support SQL manipulation requests
 */
public class DatabaseHelper {

  private IServerDatabase database;
  private boolean metadataV2;

  /**
   * @return the current time formatted with the default time format
   */
  public static String getTimestamp() {
    return DateFormat.getTimeInstance().format(new Date());
  }

  /**
   * Creates a new DatabaseHelper
   * 
   * @param db
   *        the IServerDatabase to operate upon
   */
  public DatabaseHelper(IDatabase db) throws DBException {
    // The argument must be an IServerDatabase. Any other IDatabase fails this cast with a
    // ClassCastException.
    this.database = (IServerDatabase) db;
    // The metadata version is read once here, and isMetaDataV2 never queries the database again.
    this.metadataV2 = database.isLongMetadata();
  }

  /**
   * @return The database that the helper operates upon
   */
  public IDatabase getDatabase() {
    return this.database;
  }

  /**
   * @return true if security is enabled for the database
   */
  public boolean isDatabaseSecurityEnabled() throws CoreException {
    // Any nonzero security flag counts as enabled.
    return database.isSecurityEnabled() != 0;
  }

  /**
   * For a given database name, determines whether database
   * security is enabled.
   * 
   * @return boolean
   * @exception CoreException
   *            thrown if unable to lookup the database.
   */
  public boolean isDatabaseSecurityEnabled(String databaseName) 
      throws CoreException {

    IServerDatabase db = getDatabaseForName(databaseName);
    return db.isSecurityEnabled() != 0;
  }

  /**
   * For databases in the same server, dynamically look them up
   */
  public IServerDatabase getDatabaseForName(String databaseName) 
      throws CoreException {
    return database.getServer().getDatabase(databaseName);
  }

  /**
   * Validates if a given database is in the same server.
   * @exception CoreException thrown if unable to lookup the database.
   */
  public boolean isDatabaseOnSameServer(String databaseName) 
      throws CoreException {
   
    // A null lookup result counts as not being on this server.
    return (getDatabaseForName(databaseName) != null);
 
  }

  /**
   * @return the DatabaseEntities valid for the metadata version of the
   *         database.
   */
  public DatabaseEntity[] getAllDatabaseEntities() {
    // Which entity set is offered depends on the metadata version captured at construction.
    return isMetaDataV2() ? DatabaseEntity.ALL_ENTITIES2
        : DatabaseEntity.ALL_ENTITIES;
  }

  public DumpTable[] getDumpTables() {
    return DumpTable.ALL_DUMP_TABLES;
  }

  public boolean isMetaDataV2() {
    return metadataV2;
  }

  /**
   * @return the number of tables excluding any x$Dump tables
   */
  public int getTableCount() throws CoreException {

    
    // Every call refreshes the table set and builds the full list just to count it.
    return getTables().size();
  }

  /**
   * Spawns a thread to refresh the IDatabase in the background
   */
  public void refreshInBackground() {

    // This runs on a plain thread with no completion signal, so callers cannot tell when the
    // refresh has finished. A CoreException is dropped.
    new Thread(new Runnable() {
      public void run() {
        try {
          database.refresh();
        } catch (CoreException e) {
          // ignore - thats why we're running it in the background
        }
      }
    }).start();
  }

  /**
   * Reloads the table names
   */
  public void refreshTables() throws CoreException {
    ITableSet tables = database.getTables();
    if (tables != null) {
      tables.refresh();
    }
  }

  /**
   * @return a list of table names
   */
  public List<String> getTableNames() throws CoreException {
    List tables = getTables();
    List<String> tableNames = new ArrayList<String>(tables.size());
    // The list holds the ITable entries built by getTables, so the unchecked cast holds.
    for (ITable table : (List<ITable>) tables) {
      tableNames.add(table.getName());
    }
    return tableNames;
  }

  /**
   * @return a list of dump table names
   */
  public List<String> getExistingDumpTablesNames() throws CoreException {

    ITableSet tables = database.getTables();
    if (tables == null){
      return Collections.emptyList();
    }
    // The set is refreshed first so that dump tables created or dropped since the last read are
    // seen. The prefix match is case-sensitive.
    tables.refresh();
    String[] allTableNames = tables.getNames();
    
    List<String> dumpTables = new ArrayList<String>();
      for (String tname : allTableNames){
        if (tname.startsWith("x$Dump")){
          dumpTables.add(tname);
        }
      }
    return dumpTables;
    
  }

  /**
   * @return a list of tables excluding the dump tables
   */
  public List<ITable> getTables() throws CoreException {

    ITableSet tables = database.getTables();
    if (tables == null){
      return Collections.emptyList();
    }
    tables.refresh();
    String[] allTableNames = tables.getNames();
    List<ITable> nonDumpTables = new ArrayList<ITable>(allTableNames.length);
    
      for (String tname : allTableNames){
        // Any name not starting with exactly x$Dump, including differently cased ones, is returned
        // as a user table.
        if (!tname.startsWith("x$Dump")){
          ITable table = tables.getTable(tname);
          nonDumpTables.add(table);
        }
      }
    return nonDumpTables;
  }

  /**
   * Calls the database to execute the supplied SQL
   * 
   * @return any warnings from the call
   */
  public SQLWarning executeSQLStatement(String sql) throws DBException {

    // Only a DBException from executeSQLCommand reaches the caller. An SQLException in this block
    // leaves the result null, and null also means there were no warnings.
    Statement stmt = null;
    SQLWarning sqlWarn = null;
    try {
      stmt = database
          .executeSQLCommand(sql, ResultSet.TYPE_FORWARD_ONLY,
            ResultSet.CONCUR_READ_ONLY);
      sqlWarn = stmt.getWarnings();

    } catch (SQLException e) {
    } finally {
      // failures while closing the statement are ignored
      try {
        if (stmt != null) {
          stmt.close();
        }
      } catch (Exception e) {
      }
    }
    return sqlWarn;
  }

  /**
   * Calls the database to execute the supplied SQL
   * return statement opened.
   */
  public Statement executeQuery(String sql) throws DBException {
    // The returned Statement stays open, and the caller owns it and must close it.
    return database.executeSQLCommand(sql,
      ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
        
  }

  /**
   * Creates a DumpTableIterator for the supplied table which allows the caller
   * to step through the dump tables
   * 
   * @param tableName
   *        the table for which to create the iterator
   */
  public DumpTableIterator createDumpTableIterator(String tableName) {

    return new DumpTableIterator(this, tableName);
  }

  /**
   * Perform an SQL query against the supplied table and dump the resulting rows
   * into an array
   * 
   * @param tableName
   *        the table to query against
   * @param removeFirst
   *        the number of leading records to skip
   */
  public String[] readDumpTable(String tableName, 
      int removeFirst) throws DBException {
    
    // removeFirst must not exceed the row count, or the size goes negative and the allocation
    // throws NegativeArraySizeException. Example: 10 rows with removeFirst 3 gives 7 entries.
    int size = getCount(tableName);
    if (removeFirst > 0) {
      // ignore the first 'n' records
      size = size - removeFirst;
    }
    String[] dump = new String[size];
    // An empty table, or skipping every row, returns without running the query.
    if (dump.length == 0) {
      return dump;
    }

    ResultSet rs = null;
    Statement stmt = null;
    try {

      stmt = database
          .createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
            ResultSet.CONCUR_UPDATABLE);
     
      // The table name is inserted as-is, so it must be a valid SQL identifier. Rows come back in
      // the order of the IDENTITY column that createDumpTable defines.
      stmt.execute("SELECT SQLString from " + tableName + " ORDER BY ID");
      rs = stmt.getResultSet();
      int i = 0;
      if (removeFirst > 0) {
        // absolute(removeFirst + 1) lands on the first kept row, which is read here before next()
        // moves on. With removeFirst 3, reading starts at row 4.
        rs.absolute(removeFirst + 1);
        dump[i++] = rs.getString("SQLString");
      }
      while (rs.next()) {
        dump[i++] = rs.getString("SQLString");

      }

    } catch (SQLException se) {
      throw new DBException(se);
    } finally {
      try {
        if (rs != null) {
          rs.close();
        }
        if (stmt != null) {
          stmt.close();
        }

      } catch (SQLException e) {
        // ignore
      }

    }
    // After an SQLException a DBException reaches the caller instead of a partly filled array.
    return dump;
  }

  /**
   * Determine how many rows there are in the supplied table
   * 
   * @param tableName
   *        to determine the count for
   */
  public int getCount(String tableName) throws DBException {

    ResultSet rs = null;
    int count = 0;
    Statement stmt = null;
    try {

      String query = "SELECT COUNT(*) FROM " + tableName;
      stmt = database.executeSQLCommand(query);
      rs = stmt.getResultSet();

      // COUNT(*) always yields exactly one row.
      rs.next();
      count = rs.getInt(1);

    } catch (SQLException se) {
      // As in readDumpTable, an SQL failure here reaches the caller as a DBException.
      throw new DBException(se);

    } finally {
      try {
        if (rs != null) {
          rs.close();
        }
        if (stmt != null) {
          stmt.close();
        }

      } catch (SQLException e) {
        // ignore
      }
    }
    return count;
  }

  /**
   * Get the number of views
   */
  public int getViewCount() throws CoreException {
    return database.getViews().getSize();
  }

  /**
   * Get the number of triggers
   */
  public int getTriggerCount() throws CoreException {
    return database.getTriggers().getSize();
  }

  /**
   * Get the number of stored procedures and user defined functions
   */
  public int getProcedureCount() throws CoreException {
    int procedures = database.getStoredProcedures().getSize();
    int userF = database.getFunctions().getSize();
    // User defined functions are counted together with stored procedures.
    return procedures + userF;
  }

  /**
   * Creates all named dump tables excluding any that already exist
   */
  public void createDumpTables() throws CoreException {
    List<String> existingTables = getExistingDumpTablesNames();
    
    for (DumpTable dt : getDumpTables()) {
      String name = dt.getDumpFileName();
      // Names are compared exactly as the server reports them, so a difference in case leads to a
      // CREATE attempt.
      if (!existingTables.contains(name)) {
        createDumpTable(name);
      }
    }
  }

  /**
   * Creates the dump log table if required 
   */
  public void createDumpLogTable() throws CoreException {
    List<String> existingTables = getExistingDumpTablesNames();
    String dumpLogTableName = DumpTable.DUMP_LOG.getDumpFileName();
    if (!existingTables.contains(dumpLogTableName)) {
          createDumpTable(dumpLogTableName);
    }
  }


  /**
   * Creates all database entity dump tables if required 
   */
  public void createAllDumpTables() throws CoreException {
    List<String> existingTables = getExistingDumpTablesNames();
    
    for (DumpTable dt : getDumpTables()) {
      String name = dt.getDumpFileName();
      if (!existingTables.contains(name)) {
        createDumpTable(name);
        
      }
    }
  }

  /**
   * Removes the dump tables from the database
   */
  public void dropDumpTables() throws CoreException {
    for (String table : getExistingDumpTablesNames()) {
      dropTable(table);
    }
  }

  /**
   * Removes all tables from the database
   */
  public void dropAllTables() throws CoreException {

    // drop any tables that have foreign keys
    dropForeignKeyTables();
    // drop the remaining tables
    for (String table : getTableNames()) {
      // getTableNames reads the table set again, so tables already dropped by dropForeignKeyTables
      // are not listed.
      dropTable(table);
    }

    // drop the x$Dump? tables
    for (String table : getExistingDumpTablesNames()) {
        // Dump tables are dropped last because getTableNames excludes them.
        dropTable(table);
    }
  }

  /**
   * Creates the specified table if it doesn't exist. Else clear the records
   */
  public void createAndClearDumpTable(String name) throws CoreException {

    List<String> existingTables = getExistingDumpTablesNames();

    if (!existingTables.contains(name)) {
      createDumpTable(name);
    }
    // The table is cleared even when it has just been created.
    clearTable(name);
  }

  /**
   * Creates a dump table with the specified name
   */
  public void createDumpTable(String name) throws DBException {

    // Each inserted statement gets the next ID, which readDumpTable relies on for ordering.
    executeSQLStatement("CREATE TABLE " + name
      + "(ID IDENTITY, SQLString LONGVARCHAR)");
    }

  /**
   * Removes the entries from the dump tables
   */
  public void clearDumpTables() throws DBException {
    for (DumpTable dt : getDumpTables()) {
      // Every known dump table is cleared without checking that it exists.
      clearTable(dt.getDumpFileName());
    }
  }

  /**
   * Drops the specified table from the db
   */
  public void dropTable(String name) throws DBException {
    executeSQLStatement("DROP TABLE " + name);
  }

  /**
   * Removes all entries from the table
   */
  public void clearTable(String name) throws DBException {
    executeSQLStatement("DELETE FROM " + name);
  }


  /**
   * Drops the tables with foreign keys, repeating passes while tables are
   * still being dropped
   */
  private void dropForeignKeyTables() throws CoreException {

  List<String> fkTableNames = getTablesWithForeignKeys();

  // This is reset at the start of each pass, so only a failure from the final pass is thrown.
  CoreException savedCoreEx = null;
  int oldCount = 0;

  // Passes repeat while a pass drops at least one table. A pass that drops nothing ends the loop
  // and throws the last retriable failure.
  do {
    oldCount = fkTableNames.size();
    savedCoreEx = null;
    // attempt drop each table, starting from the end of the ordered list
    for (int i = fkTableNames.size() - 1; i >= 0; i--) {
      String tableName = fkTableNames.get(i);
      try {
        dropTable(tableName);
        // Walking downward keeps the lower indices valid after remove(i).
        fkTableNames.remove(i);
      } catch (CoreException e) {
        // rethrow anything that is not an SQL failure, or is error -3043;
        // other SQL failures are retried on the next pass
        Exception exception = (Exception) e.getCause();
        if (exception instanceof SQLException) {
          SQLException se = (SQLException) exception;
          final int FK_UNKNOWN_4_EXCEPTION = -3043;
          if (se.getErrorCode() == FK_UNKNOWN_4_EXCEPTION) {
            throw e;
          }
        } else {
          throw e;
        }
        savedCoreEx = e;
      } // catch()
    } // for
    // An empty list ends the method normally, including when no table has foreign keys.
    if (fkTableNames.size() == 0) {
      return;
    }
  } while (fkTableNames.size() != oldCount || savedCoreEx == null);

  // a pass dropped nothing more, report the last failure
  throw savedCoreEx;
}

  private List<String> getTablesWithForeignKeys() throws CoreException{

  // first obtain all tables excluding dump ones
  final List<ITable> tables = getTables();
  // create a list for those with foreign keys
  final List<ITable> fkTables = new ArrayList<ITable>();
  // create a list for the names of those with foreign keys
  final List<String> fkTableNames = new ArrayList<String>();

  // now check which tables have foreign keys
  for (ITable t : tables) {
      // Only tables with at least one foreign key are ordered and dropped early. Tables they
      // reference without keys of their own are dropped later by dropAllTables.
      if (t.getAllForeignKeys().length > 0){
       fkTableNames.add(t.getName());
       fkTables.add(t);
       }
  }// for

    // create table names to store ordered table list to return
    List<String> tablesOrdered = new ArrayList<String>();
    final List<ITable> droppedRefList = new ArrayList<ITable>();

    if (fkTables.size() == 0) {
      return tablesOrdered;
    }

    // repeatedly move tables that no remaining table references to the front
    // of the ordered list, so referenced tables come before the tables
    // referencing them; stop when a pass changes nothing
    int oldCount;
    do {
      // get current count so we know when we aren't changing anything
      oldCount = fkTables.size();
      // Tables removed first are inserted at index 0 and so end up last, and dropForeignKeyTables
      // drops from the end. Example: if A references B, A is removed in pass one and B in pass
      // two, giving [B, A], so A is dropped before B.
      for (int i = fkTables.size() - 1; i >= 0; i--) {
        ITable t = fkTables.get(i);
        // find table references by others
        boolean found = isTargetTableKeys(t, fkTables);
        if (!found) {
          droppedRefList.add(t);
          tablesOrdered.add(0, t.getName());
          fkTables.remove(i);
          }
      } // for
      if (fkTables.size() == 0) {
        return tablesOrdered;
      }
    } while (fkTables.size() != oldCount);

    // circular references prevent ordering, return the names unordered
    return fkTableNames;

  }

private boolean isTargetTableKeys(ITable targetTable,
    List<ITable> sourceTableList) throws CoreException {

      for (ITable t : sourceTableList){
        ITable.ForeignKey[] fks = t.getAllForeignKeys();
       for (ITable.ForeignKey fk: fks){
         // Target table names are compared case-insensitively.
         if (fk.getTargetTableName().equalsIgnoreCase(targetTable.getName())){
           return true;
         }
       }
      }
    
      return false;
      
  }
}
