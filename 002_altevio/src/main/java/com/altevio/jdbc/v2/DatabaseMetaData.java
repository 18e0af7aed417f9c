/*
 * Answers JDBC database-metadata questions for one driver connection, mostly from a ConnectionInfo
 * object taken from the connection's lower layer when the object is built. Boolean answers come
 * from comparing coded integer fields with fixed values, testing single bits in masks, or checking
 * "Y"/"N" strings; size limits and names are returned as stored. Catalog queries either call the
 * lower-layer connection, which fills a ColumnInfoSet and returns an LNAStatement that is wrapped
 * in a ResultSet after some columns are renamed to JDBC names, or build rows locally in an
 * InMemoryResultCache. The catalog and schema lists share one name read from the table entry for
 * X$File. Several methods throw SQLException instead of answering.
 */
package com.altevio.jdbc.v2;

import com.altevio.jdbc.common.LocalStrings;
import com.altevio.jdbc.lna.ColumnInfoSet;
import com.altevio.jdbc.lna.ConnectionInfo;
import com.altevio.jdbc.lna.InMemoryResultCache;
import com.altevio.jdbc.lna.LNAConstants;
import com.altevio.jdbc.lna.LNAStatement;
import com.altevio.jdbc.lna.TableTypeSet;
import com.altevio.jdbc.lna.TypeInfo;
import com.altevio.jdbc.lna.TypeInfoSet;

import java.sql.RowIdLifetime;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Types;
import java.util.Properties;

public class DatabaseMetaData implements java.sql.DatabaseMetaData
{
    /**
     * Owning connection; it supplies the lower-layer connection for every catalog query and is
     * returned by getConnection.
     */
    private Connection d_conn;
    /**
     * Capability record read once from the lower-layer connection in the constructor; every flag,
     * mask and limit method below reads its fields directly, so answers follow whatever that
     * object holds when asked.
     */
    private ConnectionInfo d_connInfo;
    private String d_url;
    /**
     * Connection properties, read only for the "user" key.
     */
    private Properties d_info;

    /**
     * Takes the connection info, URL and properties from the connection here, so inConn must
     * already have its lower-layer connection in place.
     */
    public DatabaseMetaData(Connection inConn)
    {
        d_conn = inConn;

        d_connInfo = d_conn.getLNAConnection().getConnInfo();
        d_url = d_conn.getURL();
        d_info = d_conn.getProperties();
    }

    /**
     * The string must be "Y" in any letter case to count as true; any other value gives false.
     */
    public boolean allProceduresAreCallable()
    throws SQLException
    { return d_connInfo.d_accessProcs.equalsIgnoreCase("Y"); }

    public boolean allTablesAreSelectable()
    throws SQLException
    { return d_connInfo.d_accessTables.equalsIgnoreCase("Y"); }

    public String getURL()
    throws SQLException
    { return d_url; }

    /**
     * Looks up the "user" property and casts it to String, so the result is null when that key was
     * never set.
     */
    public String getUserName()
    throws SQLException
    { return (String) d_info.get("user"); }

    /**
     * Inverted test: only "N" in any case means writable, so any other value, including unexpected
     * ones, reports read-only.
     */
    public boolean isReadOnly()
    throws SQLException
    { return !d_connInfo.d_readOnly.equalsIgnoreCase("N"); }

    public boolean nullPlusNonNullIsNull()
    throws SQLException
    { return true; }

    /**
     * The four null-ordering methods read the same coded field and each claims one value (0, 1, 2
     * or 4), so at most one of them returns true for a given connection.
     */
    public boolean nullsAreSortedHigh()
    throws SQLException
    { return (d_connInfo.d_nullCollation == 0); }

    public boolean nullsAreSortedLow()
    throws SQLException
    { return (d_connInfo.d_nullCollation == 1); }

    public boolean nullsAreSortedAtStart()
    throws SQLException
    { return (d_connInfo.d_nullCollation == 2); }

    public boolean nullsAreSortedAtEnd()
    throws SQLException
    { return (d_connInfo.d_nullCollation == 4); }

    public String getDatabaseProductName()
    throws SQLException
    { return d_connInfo.d_dbmsName; }

    public String getDatabaseProductVersion()
    throws SQLException
    { return d_connInfo.d_dbmsVersion; }

    public String getDriverName()
    throws SQLException
    { return LocalStrings.DRIVER_NAME; }

    /**
     * Builds the text from the two version constants joined by a dot; for example major 3 and
     * minor 10 would give "3.10", not "3.1".
     */
    public String getDriverVersion()
    throws SQLException
    {
        StringBuffer sb = new StringBuffer(32);

        sb.append(Driver.MAJOR_VERSION);
        sb.append('.');
        sb.append(Driver.MINOR_VERSION);

        return sb.toString();
    }

    /**
     * Reads the version through Driver's accessor methods rather than the constants used by
     * getDriverVersion.
     */
    public int getDriverMajorVersion()
    { return Driver.getMajVer(); }

    public int getDriverMinorVersion()
    { return Driver.getMinVer(); }

    public boolean usesLocalFiles()
    throws SQLException
    { return false; }

    public boolean usesLocalFilePerTable()
    throws SQLException
    { return false; }

    /**
     * The identifier-case methods below compare one coded field with 1, 2, 3 or 4, so only one
     * case style can be reported as true; the quoted variants do the same with their own field.
     */
    public boolean supportsMixedCaseIdentifiers()
    throws SQLException
    { return (d_connInfo.d_identifierCase == 3); }

    public boolean supportsMixedCaseQuotedIdentifiers()
    throws SQLException
    { return (d_connInfo.d_quotedIdentifierCase == 3); }

    public boolean storesUpperCaseIdentifiers()
    throws SQLException
    { return (d_connInfo.d_identifierCase == 1); }

    public boolean storesLowerCaseIdentifiers()
    throws SQLException
    { return (d_connInfo.d_identifierCase == 2); }

    public boolean storesMixedCaseIdentifiers()
    throws SQLException
    { return (d_connInfo.d_identifierCase == 4); }

    public boolean storesUpperCaseQuotedIdentifiers()
    throws SQLException
    { return (d_connInfo.d_quotedIdentifierCase == 1); }

    public boolean storesLowerCaseQuotedIdentifiers()
    throws SQLException
    { return (d_connInfo.d_quotedIdentifierCase == 2); }

    public boolean storesMixedCaseQuotedIdentifiers()
    throws SQLException
    { return (d_connInfo.d_quotedIdentifierCase == 4); }

    /**
     * Builds a fresh String from the stored quote characters on every call.
     */
    public String getIdentifierQuoteString()
    throws SQLException
    { return new String(d_connInfo.d_identifierQuoteChars); }

    public String getSQLKeywords()
    throws SQLException
    { return d_connInfo.d_keywords; }

    /**
     * Turns a bit mask into a comma-separated list, where bit i selects inPossibleValues[i]; for
     * example mask 5 (binary 101) with values {A, B, C} builds ",A,C" and returns "A,C".
     */
    private String getSupportedFunctions(
                          int inSupportedMask,
                          String[] inPossibleValues)
    {
        StringBuffer sb = new StringBuffer();

        // A zero mask returns an empty string at once, so the loop never runs and the leading
        // comma is never stripped.
        if (inSupportedMask == 0)
            return "";
        else
        {
            // Only bit positions below the array length are tested; higher mask bits are ignored.
            for (int i = 0; i < inPossibleValues.length; i++)
                if ( (inSupportedMask & (1 << i)) != 0 )
                {
                    sb.append(",");
                    sb.append(inPossibleValues[i]);
                }

            // Every appended name is preceded by a comma, so dropping the first character leaves a
            // list with no leading comma.
            return sb.substring(1);  // get rid of the leading ","
        }
    }

    /**
     * The four function-list methods pair a mask from the connection info with the matching name
     * table in LNAConstants; the table order decides which bit means which function.
     */
    public String getNumericFunctions()
    throws SQLException
    {
        return getSupportedFunctions(
                                     d_connInfo.d_numericFunctions,
                                     LNAConstants.NUMERIC_FUNCTIONS);
    }

    public String getStringFunctions()
    throws SQLException
    {
        return getSupportedFunctions(
                                     d_connInfo.d_stringFunctions,
                                     LNAConstants.STRING_FUNCTIONS);
    }

    public String getSystemFunctions()
    throws SQLException
    {
        return getSupportedFunctions(
                                     d_connInfo.d_systemFunctions,
                                     LNAConstants.SYSTEM_FUNCTIONS);
    }

    public String getTimeDateFunctions()
    throws SQLException
    {
        return getSupportedFunctions(
                                     d_connInfo.d_timeDateFunctions,
                                     LNAConstants.TIMEDATE_FUNCTIONS);
    }

    /**
     * Builds a new String from the stored escape value on each call.
     */
    public String getSearchStringEscape()
    throws SQLException
    {  return new String(d_connInfo.d_escape); }

    public String getExtraNameCharacters()
    throws SQLException
    { return new String(d_connInfo.d_specialChars); }

    /**
     * Add-column and drop-column support are two separate bits (1 and 2) of the same alter-table
     * mask, so either may be set alone.
     */
    public boolean supportsAlterTableWithAddColumn()
    throws SQLException
    { return ((d_connInfo.d_alterTable & 1) != 0); }

    public boolean supportsAlterTableWithDropColumn()
    throws SQLException
    { return ((d_connInfo.d_alterTable & 2) != 0); }

    public boolean supportsColumnAliasing()
    throws SQLException
    { return d_connInfo.d_columnAlias.equalsIgnoreCase("Y"); }

    /**
     * Without arguments, conversion support is just bit 1 of the convert-functions mask.
     */
    public boolean supportsConvert()
    throws SQLException
    {
        return ((d_connInfo.d_convertFunctions & 1)
                    != 0);
    }

    /**
     * Two-step lookup: the source type picks which per-type mask to use, then the target type
     * picks a single bit in that mask; for example VARCHAR to INTEGER tests d_convertVarChar & 8.
     */
    public boolean supportsConvert(int fromType, int toType)
    throws SQLException
    {
        int mask;

        switch (fromType)
        {
        case Types.CHAR : mask = d_connInfo.d_convertChar; break;
        case Types.BIGINT : mask = d_connInfo.d_convertBigInt; break;
        case Types.BINARY : mask = d_connInfo.d_convertBinary; break;
        case Types.VARBINARY :
          mask = d_connInfo.d_convertVarBinary; break;
        case Types.BIT : mask = d_connInfo.d_convertBit; break;
        case Types.TINYINT : mask = d_connInfo.d_convertTinyInt; break;
        case Types.DATE : mask = d_connInfo.d_convertDate; break;
        case Types.DECIMAL : mask = d_connInfo.d_convertDecimal; break;
        case Types.DOUBLE : mask = d_connInfo.d_convertDouble; break;
        case Types.FLOAT : mask = d_connInfo.d_convertFloat; break;
        case Types.INTEGER : mask = d_connInfo.d_convertInteger; break;
        case Types.LONGVARBINARY :
          mask = d_connInfo.d_convertLongVarBinary; break;
        case Types.NUMERIC : mask = d_connInfo.d_convertNumeric; break;
        case Types.REAL : mask = d_connInfo.d_convertReal; break;
        case Types.SMALLINT : mask = d_connInfo.d_convertSmallInt; break;
        case Types.TIME : mask = d_connInfo.d_convertTime; break;
        case Types.TIMESTAMP : mask = d_connInfo.d_convertTimestamp; break;
        case Types.VARCHAR : mask = d_connInfo.d_convertVarChar; break;
        // A source type with no mask of its own answers false without looking at the target type.
        default : return false;
        }

        // The bit table is the same for every source mask, so changing one bit here changes that
        // target type for all source types.
        switch (toType)
        {
        case Types.BIGINT : return ((mask & 0x4000) != 0);
        case Types.BINARY : return ((mask & 0x400) != 0);
        case Types.VARBINARY : return ((mask & 0x800) != 0);
        case Types.BIT : return ((mask & 0x1000) != 0);
        case Types.TINYINT : return ((mask & 0x2000) != 0);
        case Types.CHAR : return ((mask & 1) != 0);
        case Types.DATE : return ((mask & 0x8000) != 0);
        case Types.DECIMAL : return ((mask & 4) != 0);
        case Types.DOUBLE :
          return ((mask & 0x80) != 0);
        case Types.FLOAT : return ((mask & 0x20) != 0);
        case Types.INTEGER : return ((mask & 8) != 0);
        case Types.LONGVARBINARY :
          return ((mask & 0x40000) != 0);
        case Types.NUMERIC : return ((mask & 2) != 0);
        case Types.REAL : return ((mask & 0x40) != 0);
        case Types.SMALLINT : return ((mask & 0x10) != 0);
        case Types.TIME : return ((mask & 0x10000) != 0);
        case Types.TIMESTAMP :
          return ((mask & 0x20000) != 0);
        case Types.VARCHAR : return ((mask & 0x100) != 0);
        default : return false;
        }
    }

    /**
     * Any nonzero value counts as supporting correlation names, while only value 1 also allows
     * names different from the table names.
     */
    public boolean supportsTableCorrelationNames()
    throws SQLException
    { return (d_connInfo.d_corrName != 0); }

    public boolean supportsDifferentTableCorrelationNames()
    throws SQLException
    { return (d_connInfo.d_corrName == 1); }

    public boolean supportsExpressionsInOrderBy()
    throws SQLException
    { return d_connInfo.d_exprInOrderBy.equalsIgnoreCase("Y"); }

    /**
     * Inverted test: the answer is true unless the stored string is "Y".
     */
    public boolean supportsOrderByUnrelated()
    throws SQLException
    { return
          !d_connInfo.d_orderByInSelect.equalsIgnoreCase("Y"); }

    /**
     * Nonzero means GROUP BY is supported at all; values 3 and 2 each select one of the two
     * stricter methods below.
     */
    public boolean supportsGroupBy()
    throws SQLException
    { return (d_connInfo.d_groupBy != 0); }

    public boolean supportsGroupByUnrelated()
    throws SQLException
    { return (d_connInfo.d_groupBy == 3); }

    public boolean supportsGroupByBeyondSelect()
    throws SQLException
    { return (d_connInfo.d_groupBy == 2); }

    public boolean supportsLikeEscapeClause()
    throws SQLException
    { return d_connInfo.d_likeEscapes.equalsIgnoreCase("Y"); }

    public boolean supportsMultipleResultSets()
    throws SQLException
    { return
                            d_connInfo.d_multResultSets.equalsIgnoreCase("Y"); }

    public boolean supportsMultipleTransactions()
    throws SQLException
    { return true; }

    /**
     * Only value 1 counts; any other value, including unexpected ones, reports no support.
     */
    public boolean supportsNonNullableColumns()
    throws SQLException
    { return (d_connInfo.d_nonNullableColumns == 1); }

    public boolean supportsMinimumSQLGrammar()
    throws SQLException
    { return true; }

    /**
     * Core and extended grammar reuse the same conformance bits (1 and 2) as the ANSI-92
     * intermediate and full methods below, so each pair always answers alike.
     */
    public boolean supportsCoreSQLGrammar()
    throws SQLException
    { return ((d_connInfo.d_sqlConformance & 1) != 0); }

    public boolean supportsExtendedSQLGrammar()
    throws SQLException
    { return ((d_connInfo.d_sqlConformance & 2) != 0); }

    /**
     * Entry level and minimum grammar are reported true without consulting the connection info.
     */
    public boolean supportsANSI92EntryLevelSQL()
    throws SQLException
    { return true; }

    public boolean supportsANSI92IntermediateSQL()
    throws SQLException
    { return ((d_connInfo.d_sqlConformance & 1) != 0); }

    public boolean supportsANSI92FullSQL()
    throws SQLException
    { return ((d_connInfo.d_sqlConformance & 2) != 0); }

    public boolean supportsIntegrityEnhancementFacility()
    throws SQLException
    { return d_connInfo.d_IEF.equalsIgnoreCase("Y"); }

    /**
     * Both outer-join methods read the same string, so full outer joins are reported whenever
     * outer joins are.
     */
    public boolean supportsOuterJoins()
    throws SQLException
    { return d_connInfo.d_outerJoins.equalsIgnoreCase("Y"); }

    public boolean supportsFullOuterJoins()
    throws SQLException
    { return d_connInfo.d_outerJoins.equalsIgnoreCase("Y"); }

    /**
     * Always false, independent of the outer-join flag.
     */
    public boolean supportsLimitedOuterJoins()
    throws SQLException
    { return false; }

    /**
     * The three term methods each build a new String from stored characters.
     */
    public String getSchemaTerm()
    throws SQLException
    { return new String(d_connInfo.d_ownerTerm); }

    public String getProcedureTerm()
    throws SQLException
    { return new String(d_connInfo.d_procedureTerm); }

    public String getCatalogTerm()
    throws SQLException
    { return new String(d_connInfo.d_qualifierTerm); }

    /**
     * Fixed answer, not read from the connection info.
     */
    public boolean isCatalogAtStart()
    throws SQLException
    { return true; }

    /**
     * The separator is stored as one value and turned into a one-character string.
     */
    public String getCatalogSeparator()
    throws SQLException
    { return String.valueOf(d_connInfo.d_qualifierNameSep); }

    /**
     * Five schema-usage bits, 1 through 0x10, each answer one context; the catalog methods below
     * use the same bit layout on their own mask.
     */
    public boolean supportsSchemasInDataManipulation()
    throws SQLException
    { return ((d_connInfo.d_ownerUsage & 1) != 0); }

    public boolean supportsSchemasInProcedureCalls()
    throws SQLException
    { return ((d_connInfo.d_ownerUsage & 2) != 0); }

    public boolean supportsSchemasInTableDefinitions()
    throws SQLException
    { return ((d_connInfo.d_ownerUsage & 4) != 0); }

    public boolean supportsSchemasInIndexDefinitions()
    throws SQLException
    { return ((d_connInfo.d_ownerUsage & 8) != 0); }

    public boolean supportsSchemasInPrivilegeDefinitions()
    throws SQLException
    { return ((d_connInfo.d_ownerUsage & 0x10) != 0); }

    public boolean supportsCatalogsInDataManipulation()
    throws SQLException
    { return ((d_connInfo.d_qualifierUsage & 1) != 0); }

    public boolean supportsCatalogsInProcedureCalls()
    throws SQLException
    { return ((d_connInfo.d_qualifierUsage & 2) != 0); }

    public boolean supportsCatalogsInTableDefinitions()
    throws SQLException
    { return ((d_connInfo.d_qualifierUsage & 4) != 0); }

    public boolean supportsCatalogsInIndexDefinitions()
    throws SQLException
    { return ((d_connInfo.d_qualifierUsage & 8) != 0); }

    public boolean supportsCatalogsInPrivilegeDefinitions()
    throws SQLException
    { return ((d_connInfo.d_qualifierUsage & 0x10) != 0); }

    /**
     * Bits 1, 2 and 4 of the positioned-statement mask answer delete, update and SELECT FOR UPDATE
     * separately.
     */
    public boolean supportsPositionedDelete()
    throws SQLException
    { return ((d_connInfo.d_posStatements & 1) != 0); }

    public boolean supportsPositionedUpdate()
    throws SQLException
    { return ((d_connInfo.d_posStatements & 2) != 0); }

    public boolean supportsSelectForUpdate()
    throws SQLException
    { return ((d_connInfo.d_posStatements & 4) != 0); }

    public boolean supportsStoredProcedures()
    throws SQLException
    { return d_connInfo.d_procedures.equalsIgnoreCase("Y"); }

    /**
     * Five subquery bits, 1 through 0x10, each answer one subquery context.
     */
    public boolean supportsSubqueriesInComparisons()
    throws SQLException
    { return ((d_connInfo.d_subqueries & 1) != 0); }

    public boolean supportsSubqueriesInExists()
    throws SQLException
    { return ((d_connInfo.d_subqueries & 2) != 0); }

    public boolean supportsSubqueriesInIns()
    throws SQLException
    { return ((d_connInfo.d_subqueries & 4) != 0); }

    public boolean supportsSubqueriesInQuantifieds()
    throws SQLException
    { return ((d_connInfo.d_subqueries & 8) != 0); }

    public boolean supportsCorrelatedSubqueries()
    throws SQLException
    { return
                           ((d_connInfo.d_subqueries & 0x10) != 0); }

    /**
     * UNION and UNION ALL are separate bits, so UNION ALL can be reported without UNION.
     */
    public boolean supportsUnion()
    throws SQLException
    { return ((d_connInfo.d_union & 1) != 0); }

    public boolean supportsUnionAll()
    throws SQLException
    { return ((d_connInfo.d_union & 2) != 0); }

    /**
     * Commit behaviour value 2 means cursors survive and value 1 means statements survive, so for
     * one stored value at most one of the two commit methods returns true; rollback works the same
     * way with its own field.
     */
    public boolean supportsOpenCursorsAcrossCommit()
    throws SQLException
    { return (d_connInfo.d_cursorCommitBehavior ==
                            2); }

    public boolean supportsOpenCursorsAcrossRollback()
    throws SQLException
    { return (d_connInfo.d_cursorRollbackBehavior ==
                            2); }

    public boolean supportsOpenStatementsAcrossCommit()
    throws SQLException
    { return (d_connInfo.d_cursorCommitBehavior ==
                            1); }

    public boolean supportsOpenStatementsAcrossRollback()
    throws SQLException
    { return (d_connInfo.d_cursorRollbackBehavior ==
                            1); }

    /**
     * The limit methods return the stored integers unchanged, with no check or conversion of zero
     * or negative values.
     */
    public int getMaxBinaryLiteralLength()
    throws SQLException
    { return d_connInfo.d_maxBinaryLiteral; }

    public int getMaxCharLiteralLength()
    throws SQLException
    { return d_connInfo.d_maxCharLiteral; }

    public int getMaxColumnNameLength()
    throws SQLException
    { return d_connInfo.d_maxColumnNameLength; }

    public int getMaxColumnsInGroupBy()
    throws SQLException
    { return d_connInfo.d_maxColumnsInGroupBy; }

    public int getMaxColumnsInIndex()
    throws SQLException
    { return d_connInfo.d_maxColumnsInIndex; }

    public int getMaxColumnsInOrderBy()
    throws SQLException
    { return d_connInfo.d_maxColumnsInOrderBy; }

    public int getMaxColumnsInSelect()
    throws SQLException
    { return d_connInfo.d_maxColumnsInSelect; }

    public int getMaxColumnsInTable()
    throws SQLException
    { return d_connInfo.d_maxColumnsInTable; }

    public int getMaxConnections()
    throws SQLException
    { return d_connInfo.d_numConnections; }

    /**
     * Fixed at 255 instead of coming from the connection info.
     */
    public int getMaxCursorNameLength()
    throws SQLException
    { return 255; }

    public int getMaxIndexLength()
    throws SQLException
    { return d_connInfo.d_maxIndexSize; }

    public int getMaxSchemaNameLength()
    throws SQLException
    { return d_connInfo.d_maxOwnerNameLength; }

    public int getMaxProcedureNameLength()
    throws SQLException
    { return d_connInfo.d_maxProcNameLength; }

    public int getMaxCatalogNameLength()
    throws SQLException
    { return d_connInfo.d_maxQualifierNameLength; }

    public int getMaxRowSize()
    throws SQLException
    { return d_connInfo.d_maxRowSize; }

    /**
     * Only "Y" in any case counts as including long values in the row size.
     */
    public boolean doesMaxRowSizeIncludeBlobs()
    throws SQLException
    { return d_connInfo.d_maxRowSizeLongs.equalsIgnoreCase("Y"); }

    public int getMaxStatementLength()
    throws SQLException
    { return d_connInfo.d_maxStmtLength; }

    public int getMaxStatements()
    throws SQLException
    { return d_connInfo.d_numStatements; }

    public int getMaxTableNameLength()
    throws SQLException
    { return d_connInfo.d_maxTableNameLength; }

    public int getMaxTablesInSelect()
    throws SQLException
    { return d_connInfo.d_maxTablesInSelect;  }

    public int getMaxUserNameLength()
    throws SQLException
    { return d_connInfo.d_maxUserNameLength; }

    /**
     * Passes the stored value straight through, so it must already use the JDBC isolation
     * constants.
     */
    public int getDefaultTransactionIsolation()
    throws SQLException
    { return d_connInfo.d_defaultIsolation; }

    public boolean supportsTransactions()
    throws SQLException
    { return (d_connInfo.d_txnCapable != 0); }

    /**
     * Maps each JDBC isolation level to one bit of the supported-isolation mask; for example
     * REPEATABLE_READ uses mask 4, so a stored option of 6 (binary 110) gives 6 & 4 = 4 and true.
     */
    public boolean supportsTransactionIsolationLevel(int level)
    throws SQLException
    {
        int mask;

        switch (level)
        {
        // No-transaction mode returns true without checking the mask.
        case Connection.TRANSACTION_NONE:
            return true;
        case Connection.TRANSACTION_READ_COMMITTED:
            mask = 2; break;
        case Connection.TRANSACTION_READ_UNCOMMITTED:
            mask = 1; break;
        case Connection.TRANSACTION_REPEATABLE_READ:
            mask = 4; break;
        case Connection.TRANSACTION_SERIALIZABLE:
            mask = 8; break;
        default:
            // A level outside the five known constants is an error with state S1092 rather than a
            // plain false.
            throw new SQLException(
                            LocalStrings.ERR_SQL_UNKNOWN_ISOLATION_LEVEL,
                            "S1092",
                            0);
        }

        return ((d_connInfo.d_txnIsolationOption & mask) != 0);
    }

    /**
     * Values 2, 3 and 4 of the transaction-capability field each select one DDL behaviour; value 4
     * answers true for both the DML-only method and the DDL-ignored method.
     */
    public boolean supportsDataDefinitionAndDataManipulationTransactions()
    throws SQLException
    { return (d_connInfo.d_txnCapable == 2); }

    public boolean supportsDataManipulationTransactionsOnly()
    throws SQLException
    { return (d_connInfo.d_txnCapable == 4); }

    public boolean dataDefinitionCausesTransactionCommit()
    throws SQLException
    { return (d_connInfo.d_txnCapable == 3); }

    public boolean dataDefinitionIgnoredInTransactions()
    throws SQLException
    { return (d_connInfo.d_txnCapable == 4); }

    /**
     * Returns column definitions with no rows; none of the arguments are used.
     */
    public java.sql.ResultSet getColumnPrivileges(
                 String catalog, String schema, String table,
                 String columnNamePattern)
    throws SQLException
    {
        // this metadata is empty (the metadata columns are there, but no
        // data rows)

        int n;
        // Each column takes seven numeric attributes from one row of COLPRIVS_COL_DATA and two
        // names from the matching row of COLPRIVS_COL_STR_DATA, so both tables need rows in the
        // same order and at least as many string rows.
        ColumnInfoSet set;
        InMemoryResultCache cache;

        n = LNAConstants.COLPRIVS_COL_DATA.length;
        set = new ColumnInfoSet(n);
        for (int i = 0; i < n; i++)
            set.addColumn(
                                (short) LNAConstants.COLPRIVS_COL_DATA[i][0],
                                LNAConstants.COLPRIVS_COL_DATA[i][1],
                                (short) LNAConstants.COLPRIVS_COL_DATA[i][2],
                                (short) LNAConstants.COLPRIVS_COL_DATA[i][3],
                                LNAConstants.COLPRIVS_COL_DATA[i][4],
                                LNAConstants.COLPRIVS_COL_DATA[i][5],
                                LNAConstants.COLPRIVS_COL_DATA[i][6],
                                LNAConstants.COLPRIVS_COL_STR_DATA[i][0],
                                LNAConstants.COLPRIVS_COL_STR_DATA[i][1],
                                null, null, null);

        // The cache is made with false and is never opened or given rows, unlike the caches below
        // that are filled; the result therefore has columns only.
        cache = new InMemoryResultCache(set, false);

        // Scroll-insensitive and read-only, as for every locally built result in this class.
        return new ResultSet(
                                d_conn.getLNAConnection(),
                                set,
                                cache,
                                java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE,
                                java.sql.ResultSet.CONCUR_READ_ONLY);
    }

    /**
     * Same column-only pattern as getColumnPrivileges, driven by the table-privilege definition
     * tables; the arguments are ignored.
     */
    public java.sql.ResultSet getTablePrivileges(
                                  String catalog, String schemaPattern,
                                  String tableNamePattern)
    throws SQLException
    {
        // this metadata is empty (the metadata columns are there, but no
        // data rows)

        int n;
        ColumnInfoSet set;
        InMemoryResultCache cache;

        n = LNAConstants.TABPRIVS_COL_DATA.length;
        set = new ColumnInfoSet(n);
        for (int i = 0; i < n; i++)
            set.addColumn(
                                (short) LNAConstants.TABPRIVS_COL_DATA[i][0],
                                LNAConstants.TABPRIVS_COL_DATA[i][1],
                                (short) LNAConstants.TABPRIVS_COL_DATA[i][2],
                                (short) LNAConstants.TABPRIVS_COL_DATA[i][3],
                                LNAConstants.TABPRIVS_COL_DATA[i][4],
                                LNAConstants.TABPRIVS_COL_DATA[i][5],
                                LNAConstants.TABPRIVS_COL_DATA[i][6],
                                LNAConstants.TABPRIVS_COL_STR_DATA[i][0],
                                LNAConstants.TABPRIVS_COL_STR_DATA[i][1],
                                null, null, null);

        cache = new InMemoryResultCache(set, false);

        return new ResultSet(
                                d_conn.getLNAConnection(),
                                set,
                                cache,
                                java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE,
                                java.sql.ResultSet.CONCUR_READ_ONLY);
    }

    /**
     * The lower layer fills the empty ColumnInfoSet and returns an open statement; only after that
     * call may columns be looked up by index.
     */
    public java.sql.ResultSet getProcedures(
                                  String catalog, String schemaPattern,
                                  String procedureNamePattern)
    throws SQLException
    {
        ColumnInfoSet set = new ColumnInfoSet();

        // the schema pattern is not passed on
        LNAStatement ls =
          d_conn.getLNAConnection().getProcedures(
                        set, catalog, null, procedureNamePattern);

        // use the JDBC column names
        set.getItem(0).setColumnTags("PROCEDURE_CAT");
        // Renaming is by position, so it relies on the lower layer returning catalog, schema and
        // name as the first three columns.
        set.getItem(1).setColumnTags("PROCEDURE_SCHEM");
        set.getItem(2).setColumnTags("PROCEDURE_NAME");

        // Wraps the lower-layer statement and the renamed column set into the driver's ResultSet.
        return new ResultSet(set, ls, true);
    }

    /**
     * Same flow as getProcedures; the schema argument is again replaced by null before the
     * lower-layer call.
     */
    public java.sql.ResultSet getProcedureColumns(
                                  String catalog, String schemaPattern,
                                  String procedureNamePattern,
                                  String columnNamePattern)
    throws SQLException
    {
        ColumnInfoSet set = new ColumnInfoSet();

        LNAStatement ls =
          d_conn.getLNAConnection().getProcedureColumns(
                            set, catalog, null, procedureNamePattern,
                            columnNamePattern);

        // use the JDBC column names
        set.getItem(0).setColumnTags("PROCEDURE_CAT");
        set.getItem(1).setColumnTags("PROCEDURE_SCHEM");
        set.getItem(2).setColumnTags("PROCEDURE_NAME");

        return new ResultSet(set, ls, true);
    }

    /**
     * The schema pattern is dropped and null is passed, so results are filtered only by catalog,
     * name pattern and types.
     */
    public java.sql.ResultSet getTables(
                                           String catalog, String schemaPattern,
                                           String tableNamePattern, String[] types)
    throws SQLException
    {
        ColumnInfoSet set = new ColumnInfoSet();

        LNAStatement ls =
          d_conn.getLNAConnection().getTables(
                                set, catalog, null, tableNamePattern, types);

        // use the JDBC column names
        set.getItem(0).setColumnTags("TABLE_CAT");
        set.getItem(1).setColumnTags("TABLE_SCHEM");
        set.getItem(2).setColumnTags("TABLE_NAME");

        return new ResultSet(set, ls, true);
    }

    /**
     * Finds the catalog name by listing tables named X$File and reading column 1 of the first row.
     */
    private String getCatalogName()
    {
        String cat = null;

        try
        {
            java.sql.ResultSet rs =
                    getTables(null, null, "X$File", null);
            try
            {
                // The result of next() is not checked; reading column 1 then relies on a row being
                // there.
                rs.next();
                cat = rs.getString(1);
            }
            finally
            {
                // Closing in finally releases the result even when the read throws; the outer
                // catch then leaves cat null.
                rs.close();
            }
        }
        catch (Exception e) {  }

        // null if the X$File system table could not be read

        return cat;
    }

    /**
     * Builds a one-column result in memory with exactly one row, whose value is the X$File catalog
     * name or null when it could not be read.
     */
    public java.sql.ResultSet getSchemas()
    throws SQLException
    {
        // a single row holding the catalog name, returned as the schema

        ColumnInfoSet set = new ColumnInfoSet(1);
        set.addColumn(
                                (short) 1, 128,
                                (short) 0, (short) 0,
                                128, 128, 0,
                                "TABLE_SCHEM", "TABLE_SCHEM", null, null, null);
        // Unlike the empty results above, this cache is made with true and opened so rows can be
        // inserted.
        InMemoryResultCache cache = new InMemoryResultCache(set, true);

        // Each row goes through the insert row: move there, set column 1, then insert; the cache
        // must be open first.
        cache.open();
        cache.moveToInsertRow();
        cache.updateObject(1, getCatalogName());
        cache.insertRow();
        // After the inserts the cursor is moved with absolute(Integer.MIN_VALUE) so it no longer
        // sits on the insert row, and only then is the cache frozen.
        cache.absolute(Integer.MIN_VALUE);
        cache.makeReadOnly();

        return new ResultSet(
                                d_conn.getLNAConnection(),
                                set,
                                cache,
                                java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE,
                                java.sql.ResultSet.CONCUR_READ_ONLY);
    }

    /**
     * Same single-row build as getSchemas, under the column name TABLE_CAT, so both methods return
     * the same value.
     */
    public java.sql.ResultSet getCatalogs()
    throws SQLException
    {
        ColumnInfoSet set = new ColumnInfoSet(1);
        set.addColumn(
                                (short) 1, 128,
                                (short) 0, (short) 0,
                                128, 128, 0,
                                "TABLE_CAT", "TABLE_CAT", null, null, null);
        InMemoryResultCache cache = new InMemoryResultCache(set, true);

        cache.open();
        cache.moveToInsertRow();
        cache.updateObject(1, getCatalogName());
        cache.insertRow();
        cache.absolute(Integer.MIN_VALUE);
        cache.makeReadOnly();

        return new ResultSet(
                                d_conn.getLNAConnection(),
                                set,
                                cache,
                                java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE,
                                java.sql.ResultSet.CONCUR_READ_ONLY);
    }

    /**
     * Schema is again replaced by null; the fill from the lower layer must happen before any
     * getItem call.
     */
    public java.sql.ResultSet getColumns(
                                  String catalog, String schemaPattern,
                                  String tableNamePattern,
                                  String columnNamePattern)
    throws SQLException
    {
        ColumnInfoSet set = new ColumnInfoSet();

        LNAStatement ls =
          d_conn.getLNAConnection().getColumns(
                                set, catalog, null, tableNamePattern,
                                columnNamePattern);

        // use the JDBC column names
        set.getItem(0).setColumnTags("TABLE_CAT");
        set.getItem(1).setColumnTags("TABLE_SCHEM");
        // Only these positions are renamed; the other columns keep the names the lower layer
        // assigned.
        set.getItem(6).setColumnTags("COLUMN_SIZE");
        set.getItem(7).setColumnTags("BUFFER_LENGTH");
        set.getItem(8).setColumnTags("DECIMAL_DIGITS");
        set.getItem(9).setColumnTags("NUM_PREC_RADIX");

        // Column at index 12 is marked for a UTF-8 check when its values are read, the only such
        // column in this class.
        set.getItem(12).setCheckForUTF8Encoding();

        return new ResultSet(set, ls, true);
    }

    /**
     * Shares getSpecialColumns with getVersionColumns; this method passes the caller's scope and
     * nullable flag and a final selector of 1.
     */
    public java.sql.ResultSet getBestRowIdentifier(
                                  String catalog,
                                  String schema,
                                  String table,
                                  int scope,
                                  boolean nullable)
    throws SQLException
    {
        ColumnInfoSet set = new ColumnInfoSet();

        LNAStatement ls =
          d_conn.getLNAConnection().getSpecialColumns(set, catalog, null,
                                                      table, scope, nullable,
                                                      1);

        // use the JDBC column names
        set.getItem(4).setColumnTags("COLUMN_SIZE");
        set.getItem(5).setColumnTags("BUFFER_LENGTH");
        set.getItem(6).setColumnTags("DECIMAL_DIGITS");

        return new ResultSet(set, ls, true);
    }

    /**
     * Uses a fixed scope 0, nullable true and selector 2 instead of caller values, so only the
     * table and catalog vary.
     */
    public java.sql.ResultSet getVersionColumns(
                                  String catalog,
                                  String schema,
                                  String table)
    throws SQLException
    {
        ColumnInfoSet set = new ColumnInfoSet();

        LNAStatement ls =
          d_conn.getLNAConnection().getSpecialColumns(
                                set, catalog, null, table,
                                0, true,
                                2);

        // use the JDBC column names
        set.getItem(4).setColumnTags("COLUMN_SIZE");
        set.getItem(5).setColumnTags("BUFFER_LENGTH");
        set.getItem(6).setColumnTags("DECIMAL_DIGITS");

        return new ResultSet(set, ls, true);
    }

    /**
     * A null, empty or all-blank table name fails with state S1000 before any lower-layer call.
     */
    public java.sql.ResultSet getPrimaryKeys(
                                  String catalog,
                                  String schema,
                                  String table)
    throws SQLException
    {
        if (table == null || table.trim().length() == 0)
            throw new SQLException(LocalStrings.ERR_SQL_INVALID_TABLE_VALUE,
                                        "S1000",
                                        0);

        ColumnInfoSet set = new ColumnInfoSet();

        LNAStatement ls =
          d_conn.getLNAConnection().getPrimaryKeys(set, catalog, null, table);

        // use the JDBC column names
        set.getItem(0).setColumnTags("TABLE_CAT");
        set.getItem(1).setColumnTags("TABLE_SCHEM");

        return new ResultSet(set, ls, true);
    }

    /**
     * Imported keys place the caller's table on the foreign-key side of getForeignKeys (last three
     * arguments) with the primary-key side left null.
     */
    public java.sql.ResultSet getImportedKeys(
                                  String catalog,
                                  String schema,
                                  String table)
    throws SQLException
    {
        if (table == null || table.trim().length() == 0)
            throw new SQLException(LocalStrings.ERR_SQL_INVALID_TABLE_VALUE,
                                        "S1000",
                                        0);

        ColumnInfoSet set = new ColumnInfoSet();

        LNAStatement ls =
          d_conn.getLNAConnection().getForeignKeys(set, null, null, null,
                                                   catalog, null, table);

        // use the JDBC column names
        set.getItem(0).setColumnTags("PKTABLE_CAT");
        set.getItem(1).setColumnTags("PKTABLE_SCHEM");
        set.getItem(4).setColumnTags("FKTABLE_CAT");
        set.getItem(5).setColumnTags("FKTABLE_SCHEM");

        return new ResultSet(set, ls, true);
    }

    /**
     * Exported keys are the mirror of getImportedKeys: the table goes on the primary-key side and
     * the foreign-key side is null.
     */
    public java.sql.ResultSet getExportedKeys(
                                  String catalog,
                                  String schema,
                                  String table)
    throws SQLException
    {
        if (table == null || table.trim().length() == 0)
            throw new SQLException(LocalStrings.ERR_SQL_INVALID_TABLE_VALUE,
                                        "S1000",
                                        0);

        ColumnInfoSet set = new ColumnInfoSet();

        LNAStatement ls =
          d_conn.getLNAConnection().getForeignKeys(set, catalog, null, table,
                                                   null, null, null);

        // use the JDBC column names
        set.getItem(0).setColumnTags("PKTABLE_CAT");
        set.getItem(1).setColumnTags("PKTABLE_SCHEM");
        set.getItem(4).setColumnTags("FKTABLE_CAT");
        set.getItem(5).setColumnTags("FKTABLE_SCHEM");

        return new ResultSet(set, ls, true);
    }

    /**
     * Both table names are required; blank or null for either fails with state S1000.
     */
    public java.sql.ResultSet getCrossReference(
                                  String parentCatalog,
                                  String parentSchema,
                                  String parentTable,
                                  String foreignCatalog,
                                  String foreignSchema,
                                  String foreignTable)
    throws SQLException
    {
        if ( parentTable == null || parentTable.trim().length() == 0 ||
             foreignTable == null || foreignTable.trim().length() == 0 )
            throw new SQLException(LocalStrings.ERR_SQL_INVALID_TABLE_VALUE,
                                        "S1000",
                                        0);

        // Empty schema strings are turned into null; this is the only catalog query here that
        // passes caller schemas through at all.
        if (parentSchema != null && parentSchema.equals(""))
            parentSchema = null;
        if (foreignSchema != null && foreignSchema.equals(""))
            foreignSchema = null;

        ColumnInfoSet set = new ColumnInfoSet();

        LNAStatement ls =
          d_conn.getLNAConnection().getForeignKeys(set,
                                                   parentCatalog, parentSchema, parentTable,
                                                   foreignCatalog, foreignSchema, foreignTable);

        // use the JDBC column names
        set.getItem(0).setColumnTags("PKTABLE_CAT");
        set.getItem(1).setColumnTags("PKTABLE_SCHEM");
        set.getItem(4).setColumnTags("FKTABLE_CAT");
        set.getItem(5).setColumnTags("FKTABLE_SCHEM");

        return new ResultSet(set, ls, true);
    }

    /**
     * Builds one row per table type known to the lower-layer connection; with no types the result
     * has columns but no rows.
     */
    public java.sql.ResultSet getTableTypes()
    throws SQLException
    {

        ColumnInfoSet set = new ColumnInfoSet(1);
        set.addColumn(
                                (short) 1, 128,
                                (short) 0, (short) 0,
                                128, 128, 0,
                                "TABLE_TYPE", "TABLE_TYPE", null, null, null);
        InMemoryResultCache cache = new InMemoryResultCache(set, true);

        cache.open();

        TableTypeSet tts = d_conn.getLNAConnection().getTableTypeSet();

        // Each pass fills the insert row and inserts it, so rows keep the order of the
        // TableTypeSet.
        for (int i = 0; i < tts.getCount(); i++)
        {
            cache.moveToInsertRow();
            cache.updateObject(1, tts.getItem(i).getTableTypeName());
            cache.insertRow();
        }

        // Same finish as getSchemas: move the cursor off the insert row, then make the cache
        // read-only.
        cache.absolute(Integer.MIN_VALUE);
        cache.makeReadOnly();

        return new ResultSet(
                                d_conn.getLNAConnection(),
                                set,
                                cache,
                                java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE,
                                java.sql.ResultSet.CONCUR_READ_ONLY);
    }

    /**
     * Builds one in-memory row per TypeInfo from the lower-layer connection, using 18 columns
     * defined by TYPEINFO_COL_DATA.
     */
    public java.sql.ResultSet getTypeInfo()
    throws SQLException
    {
        int n;
        ColumnInfoSet set;
        InMemoryResultCache cache;

        // The column count is fixed at 18 rather than taken from the table length, so both
        // TYPEINFO tables need at least 18 rows, and it must match the column positions written
        // below.
        n = 18;
        set = new ColumnInfoSet(n);
        for (int i = 0; i < n; i++)
            set.addColumn(
                                (short) LNAConstants.TYPEINFO_COL_DATA[i][0],
                                LNAConstants.TYPEINFO_COL_DATA[i][1],
                                (short) LNAConstants.TYPEINFO_COL_DATA[i][2],
                                (short) LNAConstants.TYPEINFO_COL_DATA[i][3],
                                LNAConstants.TYPEINFO_COL_DATA[i][4],
                                LNAConstants.TYPEINFO_COL_DATA[i][5],
                                LNAConstants.TYPEINFO_COL_DATA[i][6],
                                LNAConstants.TYPEINFO_COL_STR_DATA[i][0],
                                LNAConstants.TYPEINFO_COL_STR_DATA[i][1],
                                null, null, null);

        cache = new InMemoryResultCache(set, true);
        cache.open();

        TypeInfo ti;
        TypeInfoSet tis = d_conn.getLNAConnection().getTypeInfoSet();
        String literalPrefix, literalSuffix, createParams;
        literalPrefix = literalSuffix = createParams = null;
        // Columns are written by 1-based position and must follow the order of the column
        // definitions.
        for (int i = 0; i < tis.getCount(); i++)
        {
            cache.moveToInsertRow();

            ti = tis.getItem(i);

            cache.updateObject(1, ti.getTypeName());
            cache.updateObject(2, new Integer(ti.getDataType()));
            cache.updateObject(3, new Integer(ti.getPrecision()));

            literalPrefix = ti.getLiteralPrefix();
            literalSuffix = ti.getLiteralSuffix();
            createParams = ti.getCreateParams();

            // Empty literal prefix, suffix and create-parameter strings are stored as null, so
            // callers never see an empty string in these columns.
            cache.updateObject(4,
                        (literalPrefix == null || literalPrefix.equals("")) ? null : literalPrefix);
            cache.updateObject(5,
                        (literalSuffix == null || literalSuffix.equals("")) ? null : literalSuffix);
            cache.updateObject(6,
                        (createParams == null || createParams.equals("")) ? null : createParams);
            cache.updateObject(7, new Short(ti.getNullable()));
            // Case sensitivity, unsigned, money and auto-increment are integer flags where only 1
            // becomes true; every other value becomes false.
            cache.updateObject(8,
                                        new Boolean(ti.getCaseSensitive() == 1));
            cache.updateObject(9, new Short(ti.getSearchable()));
            cache.updateObject(10, new Boolean(ti.getUnsigned() == 1));
            cache.updateObject(11, new Boolean(ti.getMoney() == 1));
            cache.updateObject(12,
                        new Boolean(ti.getAutoIncrement() == 1));
            cache.updateObject(13, ti.getLocalTypeName());
            cache.updateObject(14, new Short(ti.getMinScale()));
            cache.updateObject(15, new Short(ti.getMaxScale()));

            cache.updateObject(16, null);  // unused column--sql_data_type
            cache.updateObject(17, null);  // unused column--sql_datetime_sub

            // Column 18 holds the radix: BIT gets 2, the listed numeric types get 10, and every
            // other type, such as VARCHAR, gets null.
            switch (ti.getDataType())
            {
            case java.sql.Types.BIT:
                cache.updateObject(18, new Integer(2)); break;

            case java.sql.Types.TINYINT:
            case java.sql.Types.BIGINT:
            case java.sql.Types.DECIMAL:
            case java.sql.Types.NUMERIC:
            case java.sql.Types.INTEGER:
            case java.sql.Types.SMALLINT:
            case java.sql.Types.FLOAT:
            case java.sql.Types.DOUBLE:
            case java.sql.Types.REAL:
                cache.updateObject(18, new Integer(10)); break;

            default:
                cache.updateObject(18, null); break;
            }

            // Insert only after all 18 columns are set so each row is complete.
            cache.insertRow();
        }

        cache.absolute(Integer.MIN_VALUE);
        cache.makeReadOnly();

        return new ResultSet(
                                d_conn.getLNAConnection(),
                                set,
                                cache,
                                java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE,
                                java.sql.ResultSet.CONCUR_READ_ONLY);
    }

    /**
     * Blank or null table names fail with state S1000; schema is then replaced by null for the
     * lower-layer call.
     */
    public java.sql.ResultSet getIndexInfo(
                                  String catalog, String schema, String table,
                                  boolean unique, boolean approximate)
    throws SQLException
    {
        if (table == null || table.trim().length() == 0)
            throw new SQLException(LocalStrings.ERR_SQL_INVALID_TABLE_VALUE,
                                        "S1000",
                                        0);

        ColumnInfoSet set = new ColumnInfoSet();

        LNAStatement ls =
          d_conn.getLNAConnection().getStatistics(set, catalog, null,
                                                  table, unique, approximate);

        // use the JDBC column names
        set.getItem(0).setColumnTags("TABLE_CAT");
        set.getItem(1).setColumnTags("TABLE_SCHEM");
        // Positions 7 and 9 are renamed to ORDINAL_POSITION and ASC_OR_DESC; other columns keep
        // the lower layer's names.
        set.getItem(7).setColumnTags("ORDINAL_POSITION");
        set.getItem(9).setColumnTags("ASC_OR_DESC");

        return new ResultSet(set, ls, true);
    }

    /**
     * Returns true for any integer, including values that are not result-set type constants.
     */
    public boolean supportsResultSetType(int type)
    throws SQLException
    { return true; }   // we support all types

    /**
     * The only refused combination is forward-only with updatable; every other pair, including
     * unknown constants, is reported supported.
     */
    public boolean supportsResultSetConcurrency(int type, int concurrency)
    throws SQLException
    {
        // forward-only updatable result sets are not supported

        if (type == java.sql.ResultSet.TYPE_FORWARD_ONLY &&
                concurrency == java.sql.ResultSet.CONCUR_UPDATABLE)
            return false;
        else
            return true;
    }

    /**
     * The six visibility methods answer true only for scroll-sensitive results, for every kind of
     * change, own or others'.
     */
    public boolean ownUpdatesAreVisible(int type)
    throws SQLException
    { return (type == java.sql.ResultSet.TYPE_SCROLL_SENSITIVE); }

    public boolean ownDeletesAreVisible(int type)
    throws SQLException
    { return (type == java.sql.ResultSet.TYPE_SCROLL_SENSITIVE); }

    public boolean ownInsertsAreVisible(int type)
    throws SQLException
    { return (type == java.sql.ResultSet.TYPE_SCROLL_SENSITIVE); }

    public boolean othersUpdatesAreVisible(int type)
    throws SQLException
    { return (type == java.sql.ResultSet.TYPE_SCROLL_SENSITIVE); }

    public boolean othersDeletesAreVisible(int type)
    throws SQLException
    { return (type == java.sql.ResultSet.TYPE_SCROLL_SENSITIVE); }

    public boolean othersInsertsAreVisible(int type)
    throws SQLException
    { return (type == java.sql.ResultSet.TYPE_SCROLL_SENSITIVE); }

    /**
     * Updates and inserts are never reported as detected, while deletesAreDetected follows the
     * scroll-sensitive rule.
     */
    public boolean updatesAreDetected(int type)
    throws SQLException
    { return false; }

    public boolean deletesAreDetected(int type)
    throws SQLException
    { return (type == java.sql.ResultSet.TYPE_SCROLL_SENSITIVE); }

    public boolean insertsAreDetected(int type)
    throws SQLException
    { return false; }

    public boolean supportsBatchUpdates()
    throws SQLException
    { return true; }

    /**
     * Column-only result like getColumnPrivileges, using the UDT definition tables; the arguments
     * and type filter are ignored.
     */
    public java.sql.ResultSet getUDTs(String catalog, String schemaPattern,
                                String typeNamePattern, int[] types)
    throws SQLException
    {
        // this metadata is empty (the metadata columns are there, but no
        // data rows)

        int n;
        ColumnInfoSet set;
        InMemoryResultCache cache;

        n = LNAConstants.UDT_COL_DATA.length;
        set = new ColumnInfoSet(n);
        for (int i = 0; i < n; i++)
            set.addColumn(
                                (short) LNAConstants.UDT_COL_DATA[i][0],
                                LNAConstants.UDT_COL_DATA[i][1],
                                (short) LNAConstants.UDT_COL_DATA[i][2],
                                (short) LNAConstants.UDT_COL_DATA[i][3],
                                LNAConstants.UDT_COL_DATA[i][4],
                                LNAConstants.UDT_COL_DATA[i][5],
                                LNAConstants.UDT_COL_DATA[i][6],
                                LNAConstants.UDT_COL_STR_DATA[i][0],
                                LNAConstants.UDT_COL_STR_DATA[i][1],
                                null, null, null);

        cache = new InMemoryResultCache(set, false);

        return new ResultSet(
                                d_conn.getLNAConnection(),
                                set,
                                cache,
                                java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE,
                                java.sql.ResultSet.CONCUR_READ_ONLY);
    }

    public java.sql.Connection getConnection()
    throws SQLException
    { return d_conn; }

    /**
     * These methods throw an SQLException with the not-implemented message instead of returning an
     * answer, so callers that probe them must catch the exception.
     */
    public boolean supportsSavepoints()
    throws SQLException
    { throw new SQLException(LocalStrings.ERR_NOT_IMPL); }

    public boolean supportsNamedParameters()
    throws SQLException
    { throw new SQLException(LocalStrings.ERR_NOT_IMPL); }

    public boolean supportsMultipleOpenResults()
    throws SQLException
    { throw new SQLException(LocalStrings.ERR_NOT_IMPL); }

    public boolean supportsGetGeneratedKeys()
    throws SQLException
    { throw new SQLException(LocalStrings.ERR_NOT_IMPL); }

    public java.sql.ResultSet getSuperTypes(String catalog,
                                                     String schemaPattern,
                                                     String typeNamePattern)
    throws SQLException
    { throw new SQLException(LocalStrings.ERR_NOT_IMPL); }

    public java.sql.ResultSet getSuperTables(String catalog,
                                                      String schemaPattern,
                                                      String tableNamePattern)
    throws SQLException
    { throw new SQLException(LocalStrings.ERR_NOT_IMPL); }

    public java.sql.ResultSet getAttributes(String catalog,
                                                     String schemaPattern,
                                                     String typeNamePattern,
                                                     String attributeNamePattern)
    throws SQLException
    { throw new SQLException(LocalStrings.ERR_NOT_IMPL); }

    /**
     * Only holding cursors over commit is accepted, matching the value returned by
     * getResultSetHoldability.
     */
    public boolean supportsResultSetHoldability(int holdability)
    throws SQLException
    { return (holdability == java.sql.ResultSet.HOLD_CURSORS_OVER_COMMIT); }

    public int getResultSetHoldability()
    throws SQLException
    { return java.sql.ResultSet.HOLD_CURSORS_OVER_COMMIT; }

    /**
     * Version and state-type queries throw instead of returning, even though product version text
     * is available from getDatabaseProductVersion.
     */
    public int getDatabaseMajorVersion()
    throws SQLException
    { throw new SQLException(LocalStrings.ERR_NOT_IMPL); }

    public int getDatabaseMinorVersion()
    throws SQLException
    { throw new SQLException(LocalStrings.ERR_NOT_IMPL); }

    public int getJDBCMajorVersion()
    throws SQLException
    { throw new SQLException(LocalStrings.ERR_NOT_IMPL); }

    public int getJDBCMinorVersion()
    throws SQLException
    { throw new SQLException(LocalStrings.ERR_NOT_IMPL); }

    public int getSQLStateType()
    throws SQLException
    { throw new SQLException(LocalStrings.ERR_NOT_IMPL); }

    public boolean locatorsUpdateCopy()
    throws SQLException
    { throw new SQLException(LocalStrings.ERR_NOT_IMPL); }

    public boolean supportsStatementPooling()
    throws SQLException
    { throw new SQLException(LocalStrings.ERR_NOT_IMPL); }

    /**
     * From here the unsupported methods throw SQLFeatureNotSupportedException rather than the
     * plain SQLException used above.
     */
    public RowIdLifetime getRowIdLifetime() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * The patterned getSchemas throws, while the no-argument getSchemas returns the single
     * catalog-name row.
     */
    public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean autoCommitFailureClosesAllResultSets() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public ResultSet getClientInfoProperties() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * unwrap always throws, consistent with isWrapperFor reporting false for every interface.
     */
    public <T> T unwrap(Class<T> iface) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return false;
    }



    public java.sql.ResultSet getPseudoColumns(String catalog, String schemaPattern,
            String tableNamePattern, String columnNamePattern) throws SQLException
    {
        throw new java.sql.SQLFeatureNotSupportedException();
    }

    /**
     * Fixed false, not read from the connection info.
     */
    public boolean generatedKeyAlwaysReturned() throws SQLException
    {
        return false;
    }
}
