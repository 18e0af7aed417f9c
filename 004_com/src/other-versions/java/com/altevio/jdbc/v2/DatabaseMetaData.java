/*
 * Answers JDBC metadata questions for one connection, drawing on three sources. Scalar capability
 * answers come from the ConnectionInfo snapshot that the constructor takes from the LNA
 * connection. Each is decoded in one of three ways: a case-insensitive "Y" flag, an exact match on
 * a small code, or a bit test on a mask. Catalog queries such as tables, columns, keys and
 * procedures go to the LNA connection, which fills a ColumnInfoSet and returns an LNAStatement;
 * selected columns are then retagged, and both are wrapped in a ResultSet. The other result sets
 * are built locally in an InMemoryResultCache, using a fixed sequence: open, insert rows, rewind,
 * make read-only. The four fields are assigned only in the constructor, so every method reads the
 * same state.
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

import java.sql.SQLException;
import java.sql.Types;
import java.util.Properties;

/**
 * This class is used to return meta data about resources provided by the JDBC
 * driver. It abstracts the mechanics of extracting data from the database's 
 * system tables, and presents the data as various forms of ResultSet objects.
 */
public class DatabaseMetaData implements java.sql.DatabaseMetaData {
	/**
	 * The owning Connection.
	 */
	private Connection d_conn;

	/**
	 * Information about the Connection. This is extracted when this
	 * object is constructed.
	 */
	private ConnectionInfo d_connInfo;

	/**
	 * The actual JDBC URL used by the connection.
	 */
	private String d_url;

	/**
	 * The connection properties.
	 */
	private Properties d_info;

	/**
	 * Constructs a DatabaseMetaData object.
	 * @param conn The owning Connection.
	 */
	public DatabaseMetaData(Connection conn) {
		// All four fields are set here and never reassigned. Every capability answer therefore
		// reflects the ConnectionInfo obtained at this moment from the LNA connection. conn must
		// be non-null, and its LNA connection must already be available, because
		// getLNAConnection().getConnInfo() is called immediately.
		d_conn = conn;
		d_connInfo = conn.getLNAConnection().getConnInfo();
		d_url = conn.getURL();
		d_info = conn.getProperties();
	}

	/**
	 * @see java.sql.DatabaseMetaData#allProceduresAreCallable
	 */
	public boolean allProceduresAreCallable() throws SQLException {
		// Only "Y" in either case counts as true; "N", an empty string or any other text gives
		// false. A null field would make equalsIgnoreCase throw NullPointerException, so
		// ConnectionInfo must carry a string here.
		return d_connInfo.d_accessProcs.equalsIgnoreCase("Y");
	}

	/**
	 * @see java.sql.DatabaseMetaData#allTablesAreSelectable
	 */
	public boolean allTablesAreSelectable() throws SQLException {
		// Follows the same "Y"-only rule as allProceduresAreCallable, applied to the table access
		// flag.
		return d_connInfo.d_accessTables.equalsIgnoreCase("Y");
	}

	/**
	 * @see java.sql.DatabaseMetaData#getURL
	 */
	public String getURL() throws SQLException {
		// Returns the URL captured from the connection at construction.
		return d_url;
	}

	/**
	 * @see java.sql.DatabaseMetaData#getUserName
	 */
	public String getUserName() throws SQLException {
		// Reads the "user" key of the connection properties. If the key is absent the result is
		// null, and a non-String value stored under that key would fail the cast with
		// ClassCastException.
		return (String)d_info.get("user");
	}

	/**
	 * @see java.sql.DatabaseMetaData#isReadOnly
	 */
	public boolean isReadOnly() throws SQLException {
		// The test runs the other way from the "Y" flags: only "N" in either case reports the
		// connection as writable. "Y", an empty string or any other value reports read-only.
		return !d_connInfo.d_readOnly.equalsIgnoreCase("N");
	}

	/**
	 * @see java.sql.DatabaseMetaData#nullPlusNonNullIsNull
	 */
	public boolean nullPlusNonNullIsNull() throws SQLException {
		// Fixed answer; the connection information is not consulted.
		return true;
	}

	/**
	 * @see java.sql.DatabaseMetaData#nullsAreSortedHigh
	 */
	public boolean nullsAreSortedHigh() throws SQLException {
		// d_nullCollation is a single code matched exactly by four methods: 0 means sorted high, 1
		// low, 2 at start and 4 at end. At most one of the four is true for a given code, and a
		// code such as 3 makes all four false.
		return d_connInfo.d_nullCollation == 0;
	}

	/**
	 * @see java.sql.DatabaseMetaData#nullsAreSortedLow
	 */
	public boolean nullsAreSortedLow() throws SQLException {
		return d_connInfo.d_nullCollation == 1;
	}

	/**
	 * @see java.sql.DatabaseMetaData#nullsAreSortedAtStart
	 */
	public boolean nullsAreSortedAtStart() throws SQLException {
		return d_connInfo.d_nullCollation == 2;
	}

	/**
	 * @see java.sql.DatabaseMetaData#nullsAreSortedAtEnd
	 */
	public boolean nullsAreSortedAtEnd() throws SQLException {
		return d_connInfo.d_nullCollation == 4;
	}

	/**
	 * @see java.sql.DatabaseMetaData#getDatabaseProductName
	 */
	public String getDatabaseProductName() throws SQLException {
		// The product name and version strings are passed through unchanged from ConnectionInfo,
		// with no parsing into numbers.
		return d_connInfo.d_dbmsName;
	}

	/**
	 * @see java.sql.DatabaseMetaData#getDatabaseProductVersion
	 */
	public String getDatabaseProductVersion() throws SQLException {
		return d_connInfo.d_dbmsVersion;
	}

	/**
	 * @see java.sql.DatabaseMetaData#getDriverName
	 */
	public String getDriverName() throws SQLException {
		// The driver name comes from the LocalStrings constants, not from the server.
		return LocalStrings.DRIVER_NAME;
	}

	/**
	 * @see java.sql.DatabaseMetaData#getDriverVersion
	 */
	public String getDriverVersion() throws SQLException {
		// Joins the two Driver version constants with a dot, so major 2 and minor 1 give "2.1".
		// The initial capacity of 32 only sizes the buffer.
		StringBuffer ver = new StringBuffer(32);

		ver.append(Driver.MAJOR_VERSION);
		ver.append('.');
		ver.append(Driver.MINOR_VERSION);
		return ver.toString();
	}

	/**
	 * @see java.sql.DatabaseMetaData#getDriverMajorVersion
	 */
	public int getDriverMajorVersion() {
		// Answers through Driver.getMajVer(), an accessor separate from the MAJOR_VERSION constant
		// that getDriverVersion reads.
		return Driver.getMajVer();
	}

	/**
	 * @see java.sql.DatabaseMetaData#getDriverMinorVersion
	 */
	public int getDriverMinorVersion() {
		// Answers through Driver.getMinVer(), the minor-version counterpart of getMajVer().
		return Driver.getMinVer();
	}

	/**
	 * @see java.sql.DatabaseMetaData#usesLocalFiles
	 */
	public boolean usesLocalFiles() throws SQLException {
		// Fixed answers; the connection information is not consulted about local file use.
		return false;
	}

	/**
	 * @see java.sql.DatabaseMetaData#usesLocalFilePerTable
	 */
	public boolean usesLocalFilePerTable() throws SQLException {
		return false;
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsMixedCaseIdentifiers
	 */
	public boolean supportsMixedCaseIdentifiers() throws SQLException {
		// d_identifierCase holds one code tested by exact match. 1 stores upper case, 2 stores
		// lower case, 3 supports mixed case and 4 stores mixed case. Each method compares against
		// a single value, so at most one of these four answers is true, and any other code makes
		// all of them false.
		return d_connInfo.d_identifierCase == 3;
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsMixedCaseQuotedIdentifiers
	 */
	public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException {
		// d_quotedIdentifierCase uses the same four codes as d_identifierCase but applies to
		// quoted names. The two groups of answers can therefore differ on one connection.
		return d_connInfo.d_quotedIdentifierCase
				== 3;
	}

	/**
	 * @see java.sql.DatabaseMetaData#storesUpperCaseIdentifiers
	 */
	public boolean storesUpperCaseIdentifiers() throws SQLException {
		return d_connInfo.d_identifierCase == 1;
	}

	/**
	 * @see java.sql.DatabaseMetaData#storesLowerCaseIdentifiers
	 */
	public boolean storesLowerCaseIdentifiers() throws SQLException {
		return d_connInfo.d_identifierCase == 2;
	}

	/**
	 * @see java.sql.DatabaseMetaData#storesMixedCaseIdentifiers
	 */
	public boolean storesMixedCaseIdentifiers() throws SQLException {
		return d_connInfo.d_identifierCase == 4;
	}

	/**
	 * @see java.sql.DatabaseMetaData#storesUpperCaseQuotedIdentifiers
	 */
	public boolean storesUpperCaseQuotedIdentifiers() throws SQLException {
		return d_connInfo.d_quotedIdentifierCase
				== 1;
	}

	/**
	 * @see java.sql.DatabaseMetaData#storesLowerCaseQuotedIdentifiers
	 */
	public boolean storesLowerCaseQuotedIdentifiers() throws SQLException {
		return d_connInfo.d_quotedIdentifierCase
				== 2;
	}

	/**
	 * @see java.sql.DatabaseMetaData#storesMixedCaseQuotedIdentifiers
	 */
	public boolean storesMixedCaseQuotedIdentifiers() throws SQLException {
		return d_connInfo.d_quotedIdentifierCase
				== 4;
	}

	/**
	 * @see java.sql.DatabaseMetaData#getIdentifierQuoteString
	 */
	public String getIdentifierQuoteString() throws SQLException {
		// Builds a new String from the stored quote characters on every call.
		return new String(d_connInfo.d_identifierQuoteChars);
	}

	/**
	 * @see java.sql.DatabaseMetaData#getSQLKeywords
	 */
	public String getSQLKeywords() throws SQLException {
		// The keyword list is returned exactly as stored in ConnectionInfo.
		return d_connInfo.d_keywords;
	}

	/**
	 * Builds a string with all supported functions based on a bitmask value.
	 *
	 * @param funcs The function bitmask.
	 * @param singleFuncs The array of all supported functions by class.
	 *
	 * @return The string with comma-delimited list of functions.
	 */
	private String getSupportedFunctions( int funcs, String[] singleFuncs ) {
		// Bit i of funcs selects singleFuncs[i], and names are appended in array order. Example:
		// funcs 5 (binary 101) with the array {"A","B","C"} appends ",A" and then ",C", and
		// substring(1) strips the leading comma to give "A,C". Bits at positions at or beyond the
		// array length are never examined.
		StringBuffer supportedFuncs = new StringBuffer();

		// A zero mask returns the empty string before the loop. For any other mask, substring(1)
		// below drops the first character of the buffer, so it relies on at least one bit having
		// matched and appended a name.
		if ( funcs == 0 ) return "";

		for ( int i = 0; i < singleFuncs.length; i ++ )
			if ( ( funcs & ( 1 << i ) ) != 0 )
			{
				supportedFuncs.append( "," );
				supportedFuncs.append( singleFuncs[i] );
			}

		return supportedFuncs.substring( 1 );
	}

	/**
	 * @see java.sql.DatabaseMetaData#getNumericFunctions
	 */
	public String getNumericFunctions() throws SQLException {
		// The numeric, string, system and time-date lists all go through getSupportedFunctions.
		// Each pairs one ConnectionInfo mask with the LNAConstants name array of the same
		// category, so the order of each array must match the bit order of its mask.
		return getSupportedFunctions( d_connInfo.d_numericFunctions,
									  LNAConstants.NUMERIC_FUNCTIONS );
	}

	/**
	 * @see java.sql.DatabaseMetaData#getStringFunctions
	 */
	public String getStringFunctions() throws SQLException {
		return getSupportedFunctions( d_connInfo.d_stringFunctions,
									  LNAConstants.STRING_FUNCTIONS );
	}

	/**
	 * @see java.sql.DatabaseMetaData#getSystemFunctions
	 */
	public String getSystemFunctions() throws SQLException {
		return getSupportedFunctions( d_connInfo.d_systemFunctions,
									  LNAConstants.SYSTEM_FUNCTIONS );
	}

	/**
	 * @see java.sql.DatabaseMetaData#getTimeDateFunctions
	 */
	public String getTimeDateFunctions() throws SQLException {
		return getSupportedFunctions( d_connInfo.d_timeDateFunctions,
									  LNAConstants.TIMEDATE_FUNCTIONS );
	}

	/**
	 * @see java.sql.DatabaseMetaData#getSearchStringEscape
	 */
	public String getSearchStringEscape() throws SQLException {
		// Built as a new String from the stored escape value, in the same way as the identifier
		// quote string.
		return new String(d_connInfo.d_escape);
	}

	/**
	 * @see java.sql.DatabaseMetaData#getExtraNameCharacters
	 */
	public String getExtraNameCharacters() throws SQLException {

		// The extra name characters are turned into a new String from the stored value on each
		// call.
		return new String(d_connInfo.d_specialChars);
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsAlterTableWithAddColumn
	 */
	public boolean supportsAlterTableWithAddColumn() throws SQLException {
		// d_alterTable is a bitmask: bit 1 answers add column and bit 2 answers drop column. The
		// bits are tested independently, so a value of 3 makes both true and a value of 2 gives
		// drop column only.
		return ( d_connInfo.d_alterTable & 1 ) != 0;
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsAlterTableWithDropColumn
	 */
	public boolean supportsAlterTableWithDropColumn() throws SQLException {
		return ( d_connInfo.d_alterTable & 2 ) != 0;
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsColumnAliasing
	 */
	public boolean supportsColumnAliasing() throws SQLException {
		// Column aliasing follows the "Y"-only flag rule.
		return d_connInfo.d_columnAlias.equalsIgnoreCase("Y");
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsConvert
	 */
	public boolean supportsConvert() throws SQLException {
		// Bit 1 of d_convertFunctions answers only this no-argument form. The two-argument form
		// below consults the per-type masks instead and never reads this bit.
		return ( d_connInfo.d_convertFunctions & 1 ) != 0;
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsConvert
	 */
	public boolean supportsConvert(int fromType, int toType)
			throws SQLException {
		// Works in two lookups: the source type picks one per-type mask from ConnectionInfo, then
		// the target type picks one bit in that mask. Example: INTEGER to VARCHAR reads
		// d_convertInteger and tests 0x0100, so a mask of 0x0109 allows VARCHAR, INTEGER (0x0008)
		// and CHAR (0x0001) but not DOUBLE (0x0080). A type missing from either switch, such as
		// Types.CLOB, returns false rather than throwing.
		int mask;

		switch ( fromType ) {
		case Types.BIGINT:		mask = d_connInfo.d_convertBigInt; break;
		case Types.BINARY: 		mask = d_connInfo.d_convertBinary; break;
		case Types.BIT: 		mask = d_connInfo.d_convertBit; break;
		case Types.CHAR: 		mask = d_connInfo.d_convertChar; break;
		case Types.DATE: 		mask = d_connInfo.d_convertDate; break;
		case Types.DECIMAL:		mask = d_connInfo.d_convertDecimal; break;
		case Types.DOUBLE:		mask = d_connInfo.d_convertDouble; break;
		case Types.FLOAT:		mask = d_connInfo.d_convertFloat; break;
		case Types.INTEGER:		mask = d_connInfo.d_convertInteger; break;
		case Types.LONGVARBINARY:mask = d_connInfo.d_convertLongVarBinary; break;
		case Types.NUMERIC: 	mask = d_connInfo.d_convertNumeric; break;
		case Types.REAL: 		mask = d_connInfo.d_convertReal; break;
		case Types.SMALLINT:	mask = d_connInfo.d_convertSmallInt; break;
		case Types.TIME: 		mask = d_connInfo.d_convertTime; break;
		case Types.TIMESTAMP:	mask = d_connInfo.d_convertTimestamp; break;
		case Types.TINYINT:		mask = d_connInfo.d_convertTinyInt; break;
		case Types.VARBINARY:	mask = d_connInfo.d_convertVarBinary; break;
		case Types.VARCHAR:		mask = d_connInfo.d_convertVarChar; break;
		default:
			return false;
		}

		// The same bit assignments apply to all eighteen source masks, so changing a constant here
		// changes the answer for every source type. Each case returns directly, so no break is
		// needed.
		switch ( toType ) {
		case Types.BIGINT:		return ( mask & 0x4000 ) != 0;
		case Types.BINARY: 		return ( mask & 0x0400 ) != 0;
		case Types.BIT: 		return ( mask & 0x1000 ) != 0;
		case Types.CHAR: 		return ( mask & 0x0001 ) != 0;
		case Types.DATE: 		return ( mask & 0x8000 ) != 0;
		case Types.DECIMAL:		return ( mask & 0x0004 ) != 0;
		case Types.DOUBLE:		return ( mask & 0x0080 ) != 0;
		case Types.FLOAT:		return ( mask & 0x0020 ) != 0;
		case Types.INTEGER:		return ( mask & 0x0008 ) != 0;
		case Types.LONGVARBINARY:return ( mask & 0x40000) != 0;
		case Types.NUMERIC: 	return ( mask & 0x0002 ) != 0;
		case Types.REAL: 		return ( mask & 0x0040 ) != 0;
		case Types.SMALLINT:	return ( mask & 0x0010 ) != 0;
		case Types.TIME: 		return ( mask & 0x10000) != 0;
		case Types.TIMESTAMP: 	return ( mask & 0x20000) != 0;
		case Types.TINYINT:		return ( mask & 0x2000 ) != 0;
		case Types.VARBINARY:	return ( mask & 0x0800 ) != 0;
		case Types.VARCHAR:		return ( mask & 0x0100 ) != 0;
		default:				return false;
		}
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsTableCorrelationNames
	 */
	public boolean supportsTableCorrelationNames() throws SQLException {
		// A zero d_corrName means no correlation names. Any nonzero value answers yes here, but
		// only exactly 1 answers yes to supportsDifferentTableCorrelationNames, so a value of 2
		// gives true here and false there.
		return d_connInfo.d_corrName != 0;
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsDifferentTableCorrelationNames
	 */
	public boolean supportsDifferentTableCorrelationNames()
			throws SQLException {
		return d_connInfo.d_corrName == 1;
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsExpressionsInOrderBy
	 */
	public boolean supportsExpressionsInOrderBy() throws SQLException {
		// Expressions in ORDER BY follow the "Y"-only flag rule.
		return d_connInfo.d_exprInOrderBy.equalsIgnoreCase("Y");
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsOrderByUnrelated
	 */
	public boolean supportsOrderByUnrelated() throws SQLException {
		// Inverted: a "Y" in d_orderByInSelect yields false, and any other value, including an
		// empty string, yields true.
		return !d_connInfo.d_orderByInSelect.equalsIgnoreCase("Y");
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsGroupBy
	 */
	public boolean supportsGroupBy() throws SQLException {
		// d_groupBy is one code. 0 means no GROUP BY, 2 means beyond-select only and 3 means
		// unrelated only. Any other nonzero value, such as 1, makes supportsGroupBy true while
		// both specific answers stay false.
		return d_connInfo.d_groupBy != 0;
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsGroupByUnrelated
	 */
	public boolean supportsGroupByUnrelated() throws SQLException {
		return d_connInfo.d_groupBy == 3;
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsGroupByBeyondSelect
	 */
	public boolean supportsGroupByBeyondSelect() throws SQLException {
		return d_connInfo.d_groupBy == 2;
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsLikeEscapeClause
	 */
	public boolean supportsLikeEscapeClause() throws SQLException {
		// LIKE escape support follows the "Y"-only flag rule.
		return d_connInfo.d_likeEscapes.equalsIgnoreCase("Y");
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsMultipleResultSets
	 */
	public boolean supportsMultipleResultSets() throws SQLException {
		// Multiple result sets follow the "Y"-only flag rule.
		return d_connInfo.d_multResultSets.equalsIgnoreCase("Y");
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsMultipleTransactions
	 */
	public boolean supportsMultipleTransactions() throws SQLException {
		// Fixed answer; not read from ConnectionInfo.
		return true;
	}

	/**
	 * Requires an exact match on 1; 0 or any other value reports no support for non-nullable
	 * columns.
	 */
	public boolean supportsNonNullableColumns() throws SQLException {
		return d_connInfo.d_nonNullableColumns
				== 1;
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsMinimumSQLGrammar
	 */
	public boolean supportsMinimumSQLGrammar() throws SQLException {
		// Minimum grammar and ANSI92 entry level are both fixed true, whatever d_sqlConformance
		// holds.
		return true;
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsCoreSQLGrammar
	 */
	public boolean supportsCoreSQLGrammar() throws SQLException {
		// Bit 1 of d_sqlConformance answers both core grammar and ANSI92 intermediate, and bit 2
		// answers both extended grammar and ANSI92 full. So a value of 1 makes core and
		// intermediate true but extended and full false.
		return ( d_connInfo.d_sqlConformance & 1 ) != 0;
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsExtendedSQLGrammar
	 */
	public boolean supportsExtendedSQLGrammar() throws SQLException {
		return ( d_connInfo.d_sqlConformance & 2 ) != 0;
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsANSI92EntryLevelSQL
	 */
	public boolean supportsANSI92EntryLevelSQL() throws SQLException {
		return true;
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsANSI92IntermediateSQL
	 */
	public boolean supportsANSI92IntermediateSQL() throws SQLException {
		return ( d_connInfo.d_sqlConformance & 1 ) != 0;
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsANSI92FullSQL
	 */
	public boolean supportsANSI92FullSQL() throws SQLException {
		return ( d_connInfo.d_sqlConformance & 2 ) != 0;
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsIntegrityEnhancementFacility
	 */
	public boolean supportsIntegrityEnhancementFacility()
			throws SQLException {
		// The integrity enhancement facility follows the "Y"-only flag rule.
		return d_connInfo.d_IEF.equalsIgnoreCase("Y");
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsOuterJoins
	 */
	public boolean supportsOuterJoins() throws SQLException {
		// One "Y" flag in d_outerJoins answers both supportsOuterJoins and supportsFullOuterJoins.
		// supportsLimitedOuterJoins is a fixed false that does not read the flag.
		return d_connInfo.d_outerJoins.equalsIgnoreCase("Y");
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsFullOuterJoins
	 */
	public boolean supportsFullOuterJoins() throws SQLException {
		return d_connInfo.d_outerJoins.equalsIgnoreCase("Y");
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsLimitedOuterJoins
	 */
	public boolean supportsLimitedOuterJoins() throws SQLException {
		return false;
	}

	/**
	 * @see java.sql.DatabaseMetaData#getSchemaTerm
	 */
	public String getSchemaTerm() throws SQLException {
		// The owner term serves as the schema term, and the qualifier term serves as the catalog
		// term. Each is built as a new String from the stored value.
		return new String(d_connInfo.d_ownerTerm);
	}

	/**
	 * @see java.sql.DatabaseMetaData#getProcedureTerm
	 */
	public String getProcedureTerm() throws SQLException {
		return new String(d_connInfo.d_procedureTerm);
	}

	/**
	 * @see java.sql.DatabaseMetaData#getCatalogTerm
	 */
	public String getCatalogTerm() throws SQLException {
		return new String(d_connInfo.d_qualifierTerm);
	}

	/**
	 * @see java.sql.DatabaseMetaData#isCatalogAtStart
	 */
	public boolean isCatalogAtStart() throws SQLException {
		// Fixed answer; the catalog position is not read from ConnectionInfo.
		return true;
	}

	/**
	 * Uses String.valueOf on the stored separator rather than new String as the term methods do.
	 */
	public String getCatalogSeparator() throws SQLException {
		return String.valueOf( d_connInfo.d_qualifierNameSep );
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsSchemasInDataManipulation
	 */
	public boolean supportsSchemasInDataManipulation()
			throws SQLException {
		// d_ownerUsage bits are: 1 data manipulation, 2 procedure calls, 4 table definitions, 8
		// index definitions and 0x10 privilege definitions. Each is tested alone, so 0x05 answers
		// yes for data manipulation and table definitions only.
		return ( d_connInfo.d_ownerUsage	&
			   1 ) != 0;
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsSchemasInProcedureCalls
	 */
	public boolean supportsSchemasInProcedureCalls() throws SQLException {
		return ( d_connInfo.d_ownerUsage &
			   2 ) != 0;
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsSchemasInTableDefinitions
	 */
	public boolean supportsSchemasInTableDefinitions()
			throws SQLException {
		return ( d_connInfo.d_ownerUsage	&
			   4 ) != 0;
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsSchemasInIndexDefinitions
	 */
	public boolean supportsSchemasInIndexDefinitions()
			throws SQLException {
		return ( d_connInfo.d_ownerUsage	&
			   8 ) != 0;
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsSchemasInPrivilegeDefinitions
	 */
	public boolean supportsSchemasInPrivilegeDefinitions()
			throws SQLException {
		return ( d_connInfo.d_ownerUsage &
			 0x10 ) != 0;
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsCatalogsInDataManipulation
	 */
	public boolean supportsCatalogsInDataManipulation()
			throws SQLException {
		// d_qualifierUsage uses the same five-bit layout for catalogs that d_ownerUsage uses for
		// schemas, so the two can be changed side by side.
		return ( d_connInfo.d_qualifierUsage	&
			   1) != 0;
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsCatalogsInProcedureCalls
	 */
	public boolean supportsCatalogsInProcedureCalls()
			throws SQLException {
		return ( d_connInfo.d_qualifierUsage &
			   2 ) != 0;
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsCatalogsInTableDefinitions
	 */
	public boolean supportsCatalogsInTableDefinitions()
			throws SQLException {
		return ( d_connInfo.d_qualifierUsage	&
			   4 ) != 0;
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsCatalogsInIndexDefinitions
	 */
	public boolean supportsCatalogsInIndexDefinitions()
			throws SQLException {
		return ( d_connInfo.d_qualifierUsage	&
			   8 ) != 0;
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsCatalogsInPrivilegeDefinitions
	 */
	public boolean supportsCatalogsInPrivilegeDefinitions()
			throws SQLException {
		return ( d_connInfo.d_qualifierUsage &
			 0x10 ) != 0;
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsPositionedDelete
	 */
	public boolean supportsPositionedDelete() throws SQLException {
		// d_posStatements bits are: 1 positioned delete, 2 positioned update and 4 SELECT FOR
		// UPDATE. For example, 6 supports update and select-for-update but not delete.
		return ( d_connInfo.d_posStatements &
			   1 ) != 0;
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsPositionedUpdate
	 */
	public boolean supportsPositionedUpdate() throws SQLException {
		return ( d_connInfo.d_posStatements &
			   2 ) != 0;
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsSelectForUpdate
	 */
	public boolean supportsSelectForUpdate() throws SQLException {
		return ( d_connInfo.d_posStatements &
			   4 ) != 0;
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsStoredProcedures
	 */
	public boolean supportsStoredProcedures() throws SQLException {
		// Stored procedure support follows the "Y"-only flag rule.
		return d_connInfo.d_procedures.equalsIgnoreCase("Y");
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsSubqueriesInComparisons
	 */
	public boolean supportsSubqueriesInComparisons() throws SQLException {
		// d_subqueries bits are: 1 comparisons, 2 EXISTS, 4 IN, 8 quantified and 0x10 correlated.
		// A value of 0x1F answers yes to all five, and 0x03 only to comparisons and EXISTS.
		return ( d_connInfo.d_subqueries &
			   1 ) != 0;
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsSubqueriesInExists
	 */
	public boolean supportsSubqueriesInExists() throws SQLException {
		return ( d_connInfo.d_subqueries &
			   2 ) != 0;
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsSubqueriesInIns
	 */
	public boolean supportsSubqueriesInIns() throws SQLException {
		return ( d_connInfo.d_subqueries &
			   4 ) != 0;
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsSubqueriesInQuantifieds
	 */
	public boolean supportsSubqueriesInQuantifieds() throws SQLException {
		return ( d_connInfo.d_subqueries &
			   8 ) != 0;
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsCorrelatedSubqueries
	 */
	public boolean supportsCorrelatedSubqueries() throws SQLException {
		return ( d_connInfo.d_subqueries &
		       0x10 )  != 0;
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsUnion
	 */
	public boolean supportsUnion() throws SQLException {
		// d_union bit 1 answers UNION and bit 2 answers UNION ALL, independently, so a value of 2
		// reports UNION ALL without UNION.
		return ( d_connInfo.d_union & 1 ) != 0;
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsUnionAll
	 */
	public boolean supportsUnionAll() throws SQLException {
		return ( d_connInfo.d_union & 2 ) != 0;
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsOpenCursorsAcrossCommit
	 */
	public boolean supportsOpenCursorsAcrossCommit() throws SQLException {
		// The commit and rollback behaviour codes are matched exactly. 2 answers yes for open
		// cursors and 1 for open statements; any other code, such as 0, makes both false. A code
		// of 2 therefore reports open cursors but not open statements.
		return d_connInfo.d_cursorCommitBehavior
				== 2;
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsOpenCursorsAcrossRollback
	 */
	public boolean supportsOpenCursorsAcrossRollback() throws SQLException {
		return d_connInfo.d_cursorRollbackBehavior
				== 2;
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsOpenStatementsAcrossCommit
	 */
	public boolean supportsOpenStatementsAcrossCommit()
			throws SQLException {
		return d_connInfo.d_cursorCommitBehavior
				== 1;
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsOpenStatementsAcrossRollback
	 */
	public boolean supportsOpenStatementsAcrossRollback()
			throws SQLException {
		return d_connInfo.d_cursorRollbackBehavior
				== 1;
	}

	/**
	 * @see java.sql.DatabaseMetaData#getMaxBinaryLiteralLength
	 */
	public int getMaxBinaryLiteralLength() throws SQLException {
		// Each limit below is returned exactly as stored in ConnectionInfo, with no conversion or
		// defaulting applied here.
		return d_connInfo.d_maxBinaryLiteral;
	}

	/**
	 * @see java.sql.DatabaseMetaData#getMaxCharLiteralLength
	 */
	public int getMaxCharLiteralLength() throws SQLException {
		return d_connInfo.d_maxCharLiteral;
	}

	/**
	 * @see java.sql.DatabaseMetaData#getMaxColumnNameLength
	 */
	public int getMaxColumnNameLength() throws SQLException {
		return d_connInfo.d_maxColumnNameLength;
	}

	/**
	 * @see java.sql.DatabaseMetaData#getMaxColumnsInGroupBy
	 */
	public int getMaxColumnsInGroupBy() throws SQLException {
		return d_connInfo.d_maxColumnsInGroupBy;
	}

	/**
	 * @see java.sql.DatabaseMetaData#getMaxColumnsInIndex
	 */
	public int getMaxColumnsInIndex() throws SQLException {
		return d_connInfo.d_maxColumnsInIndex;
	}

	/**
	 * @see java.sql.DatabaseMetaData#getMaxColumnsInOrderBy
	 */
	public int getMaxColumnsInOrderBy() throws SQLException {
		return d_connInfo.d_maxColumnsInOrderBy;
	}

	/**
	 * @see java.sql.DatabaseMetaData#getMaxColumnsInSelect
	 */
	public int getMaxColumnsInSelect() throws SQLException {
		return d_connInfo.d_maxColumnsInSelect;
	}

	/**
	 * @see java.sql.DatabaseMetaData#getMaxColumnsInTable
	 */
	public int getMaxColumnsInTable() throws SQLException {
		return d_connInfo.d_maxColumnsInTable;
	}

	/**
	 * @see java.sql.DatabaseMetaData#getMaxConnections
	 */
	public int getMaxConnections() throws SQLException {
		// The connection limit reads d_numConnections as stored.
		return d_connInfo.d_numConnections;
	}

	/**
	 * @see java.sql.DatabaseMetaData#getMaxCursorNameLength
	 */
	public int getMaxCursorNameLength() throws SQLException {
		// Fixed at 255, unlike the other limits, which all come from ConnectionInfo.
		return 255;
	}

	/**
	 * @see java.sql.DatabaseMetaData#getMaxIndexLength
	 */
	public int getMaxIndexLength() throws SQLException {
		return d_connInfo.d_maxIndexSize;
	}

	/**
	 * @see java.sql.DatabaseMetaData#getMaxSchemaNameLength
	 */
	public int getMaxSchemaNameLength() throws SQLException {
		return d_connInfo.d_maxOwnerNameLength;
	}

	/**
	 * @see java.sql.DatabaseMetaData#getMaxProcedureNameLength
	 */
	public int getMaxProcedureNameLength() throws SQLException {
		return d_connInfo.d_maxProcNameLength;
	}

	/**
	 * @see java.sql.DatabaseMetaData#getMaxCatalogNameLength
	 */
	public int getMaxCatalogNameLength() throws SQLException {
		return d_connInfo.d_maxQualifierNameLength;
	}

	/**
	 * @see java.sql.DatabaseMetaData#getMaxRowSize
	 */
	public int getMaxRowSize() throws SQLException {
		return d_connInfo.d_maxRowSize;
	}

	/**
	 * @see java.sql.DatabaseMetaData#doesMaxRowSizeIncludeBlobs
	 */
	public boolean doesMaxRowSizeIncludeBlobs() throws SQLException {
		// Whether the row size includes large values follows the "Y"-only flag rule.
		return d_connInfo.d_maxRowSizeLongs.equalsIgnoreCase("Y");
	}

	/**
	 * @see java.sql.DatabaseMetaData#getMaxStatementLength
	 */
	public int getMaxStatementLength() throws SQLException {
		return d_connInfo.d_maxStmtLength;
	}

	/**
	 * @see java.sql.DatabaseMetaData#getMaxStatements
	 */
	public int getMaxStatements() throws SQLException {
		return d_connInfo.d_numStatements;
	}

	/**
	 * @see java.sql.DatabaseMetaData#getMaxTableNameLength
	 */
	public int getMaxTableNameLength() throws SQLException {
		return d_connInfo.d_maxTableNameLength;
	}

	/**
	 * @see java.sql.DatabaseMetaData#getMaxTablesInSelect
	 */
	public int getMaxTablesInSelect() throws SQLException {
		return d_connInfo.d_maxTablesInSelect;
	}

	/**
	 * @see java.sql.DatabaseMetaData#getMaxUserNameLength
	 */
	public int getMaxUserNameLength() throws SQLException {
		return d_connInfo.d_maxUserNameLength;
	}

	/**
	 * @see java.sql.DatabaseMetaData#getDefaultTransactionIsolation
	 */
	public int getDefaultTransactionIsolation() throws SQLException {
		// The default isolation is returned unchanged; no mapping to the Connection constants is
		// done here.
		return d_connInfo.d_defaultIsolation;
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsTransactions
	 */
	public boolean supportsTransactions() throws SQLException {
		// d_txnCapable is one code. 0 means no transactions, 2 means DDL and DML, 3 means DDL
		// causes a commit, and 4 answers both DML-only and DDL-ignored. A value such as 1 makes
		// supportsTransactions true while all four specific answers stay false.
		return d_connInfo.d_txnCapable != 0;
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsTransactionIsolationLevel
	 */
	public boolean supportsTransactionIsolationLevel(int level)
			throws SQLException {
		// TRANSACTION_NONE returns true without reading any mask. The four other levels map to
		// bits 1, 2, 4 and 8 of d_txnIsolationOption. Example: a mask of 0x0A makes read committed
		// and serializable true, and read uncommitted and repeatable read false.
		int mask;

		switch (level) {
			case Connection.TRANSACTION_NONE:
				return true;
			case Connection.TRANSACTION_READ_UNCOMMITTED:
				mask = 1;
				break;
			case Connection.TRANSACTION_READ_COMMITTED:
				mask = 2;
				break;
			case Connection.TRANSACTION_REPEATABLE_READ:
				mask = 4;
				break;
			case Connection.TRANSACTION_SERIALIZABLE:
				mask = 8;
				break;
			default:
				// Any level other than the five Connection constants fails with state S1092 and
				// vendor code 0, instead of returning false.
				throw new SQLException(LocalStrings.ERR_SQL_UNKNOWN_ISOLATION_LEVEL,
										"S1092",
										0);
		}

		return ( d_connInfo.d_txnIsolationOption & mask ) != 0;
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsDataDefinitionAndDataManipulationTransactions
	 */
	public boolean supportsDataDefinitionAndDataManipulationTransactions()
			throws SQLException {
		// Exact match on 2; see supportsTransactions for the full code table.
		return d_connInfo.d_txnCapable == 2;
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsDataManipulationTransactionsOnly
	 */
	public boolean supportsDataManipulationTransactionsOnly()
			throws SQLException {
		// Value 4 answers yes both here and in dataDefinitionIgnoredInTransactions.
		return d_connInfo.d_txnCapable == 4;
	}

	/**
	 * @see java.sql.DatabaseMetaData#dataDefinitionCausesTransactionCommit
	 */
	public boolean dataDefinitionCausesTransactionCommit()
			throws SQLException {
		return d_connInfo.d_txnCapable == 3;
	}

	/**
	 * @see java.sql.DatabaseMetaData#dataDefinitionIgnoredInTransactions
	 */
	public boolean dataDefinitionIgnoredInTransactions() throws SQLException {
		return d_connInfo.d_txnCapable == 4;
	}

	/**
	 * @see java.sql.DatabaseMetaData#getColumnPrivileges
	 */
	public java.sql.ResultSet getColumnPrivileges(String	catalog,
											String	schema,
											String	table,
											String	columnNamePattern)
			throws SQLException {
		// The structure of the result set is fixed, based on the JDBC API.
		final int rsSize = LNAConstants.COLPRIVS_COL_DATA.length;
		// The column layout comes entirely from the constant tables. Row i of COLPRIVS_COL_DATA
		// supplies the seven numeric attributes, with fields 0, 2 and 3 narrowed to short. Row i
		// of COLPRIVS_COL_STR_DATA supplies the two name strings. rsSize is the length of the
		// numeric table, so the string table must have at least as many rows.
		final ColumnInfoSet colInfo = new ColumnInfoSet( rsSize );

		for ( int i = 0; i < rsSize; i ++ )
			colInfo.addColumn( (short)LNAConstants.COLPRIVS_COL_DATA[i][0],
							   LNAConstants.COLPRIVS_COL_DATA[i][1],
							   (short)LNAConstants.COLPRIVS_COL_DATA[i][2],
							   (short)LNAConstants.COLPRIVS_COL_DATA[i][3],
							   LNAConstants.COLPRIVS_COL_DATA[i][4],
							   LNAConstants.COLPRIVS_COL_DATA[i][5],
							   LNAConstants.COLPRIVS_COL_DATA[i][6],
							   LNAConstants.COLPRIVS_COL_STR_DATA[i][0],
							   LNAConstants.COLPRIVS_COL_STR_DATA[i][1],
							   null, null, null );

		// No rows are inserted here, and the cache is not opened as it is in getSchemas. The
		// result carries the fixed column layout and is returned scroll-insensitive and read-only.
		InMemoryResultCache table_data =
							new InMemoryResultCache( colInfo, false );

		return new ResultSet(
			d_conn.getLNAConnection(), 
			colInfo, 
			table_data, 
			java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE, 
			java.sql.ResultSet.CONCUR_READ_ONLY);	
	}

	/**
	 * @see java.sql.DatabaseMetaData#getTablePrivileges
	 */
	public java.sql.ResultSet getTablePrivileges(String	catalog,
											String	schemaPattern,
											String	tableNamePattern)
			throws SQLException {
		// The structure of the result set is fixed, based on the JDBC API.
		final int rsSize = LNAConstants.TABPRIVS_COL_DATA.length;
		// Built the same way as getColumnPrivileges, but from the TABPRIVS tables.
		final ColumnInfoSet colInfo = new ColumnInfoSet( rsSize );

		for ( int i = 0; i < rsSize; i ++ )
			colInfo.addColumn( (short)LNAConstants.TABPRIVS_COL_DATA[i][0],
							   LNAConstants.TABPRIVS_COL_DATA[i][1],
							   (short)LNAConstants.TABPRIVS_COL_DATA[i][2],
							   (short)LNAConstants.TABPRIVS_COL_DATA[i][3],
							   LNAConstants.TABPRIVS_COL_DATA[i][4],
							   LNAConstants.TABPRIVS_COL_DATA[i][5],
							   LNAConstants.TABPRIVS_COL_DATA[i][6],
							   LNAConstants.TABPRIVS_COL_STR_DATA[i][0],
							   LNAConstants.TABPRIVS_COL_STR_DATA[i][1],
							   null, null, null );

		// As in getColumnPrivileges, no rows are inserted into this cache before it is wrapped.
		InMemoryResultCache table_data =
							new InMemoryResultCache( colInfo, false );

		return new ResultSet(
			d_conn.getLNAConnection(), 
			colInfo, 
			table_data, 
			java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE, 
			java.sql.ResultSet.CONCUR_READ_ONLY);	
	}

	/**
	 * @see java.sql.DatabaseMetaData#getProcedures
	 */
	public java.sql.ResultSet getProcedures(String procedureCatalog,
											String procedureSchemaPattern,
											String procedureNamePattern)
			throws SQLException {
		// The structure of the result set is fixed, based on the JDBC API.
		ColumnInfoSet colInfo = new ColumnInfoSet();
		// colInfo starts with no preset size and is handed to the LNA call. The call returns the
		// statement whose rows back the result, and the retagging below works on that same set.
		LNAStatement	  lnaStmt;

		// The schema pattern is not passed on.
		lnaStmt = d_conn.getLNAConnection().
					getProcedures( colInfo,
								   procedureCatalog,
								   null,
								   procedureNamePattern );

		// getItem indexes are zero-based, so items 0 to 2 are result columns 1 to 3; their tags
		// are replaced with the JDBC column names.
		colInfo.getItem( 0 ).setColumnTags( "PROCEDURE_CAT" );
		colInfo.getItem( 1 ).setColumnTags( "PROCEDURE_SCHEM" );
		colInfo.getItem( 2 ).setColumnTags( "PROCEDURE_NAME" );

		// The ResultSet reads its rows from lnaStmt and uses colInfo, as retagged, for its column
		// descriptions.
		return new ResultSet( colInfo, lnaStmt, true );
	}

	/**
	 * @see java.sql.DatabaseMetaData#getProcedureColumns
	 */
	public java.sql.ResultSet getProcedureColumns(
										String procedureCatalog,
										String procedureSchemaPattern,
										String procedureNamePattern,
										String columnNamePattern)
			throws SQLException {
		// The structure of the result set is fixed, based on the JDBC API.
		ColumnInfoSet colInfo = new ColumnInfoSet();
		// The catalog, the procedure name pattern and the column name pattern all reach the LNA
		// call, in that order.
		LNAStatement	  lnaStmt;

		// The schema pattern is not passed on.
		lnaStmt = d_conn.getLNAConnection().
						getProcedureColumns( colInfo,
											 procedureCatalog,
											 null,
											 procedureNamePattern,
											 columnNamePattern );

		// Retags the same first three items as getProcedures.
		colInfo.getItem( 0 ).setColumnTags( "PROCEDURE_CAT" );
		colInfo.getItem( 1 ).setColumnTags( "PROCEDURE_SCHEM" );
		colInfo.getItem( 2 ).setColumnTags( "PROCEDURE_NAME" );

		return new ResultSet( colInfo, lnaStmt, true );
	}

	/**
	 * @see java.sql.DatabaseMetaData#getTables
	 */
	public java.sql.ResultSet getTables(String		 catalog,
									String		 schemaPattern,
									String		 tableNamePattern,
									String[]	 types)
			throws SQLException {
		// The structure of the result set is fixed, based on the JDBC API.
		ColumnInfoSet colInfo = new ColumnInfoSet();
		// The types array is forwarded unchanged, so a null array reaches the LNA call as null.
		LNAStatement lnaStmt;

		// The schema pattern is not passed on.
		lnaStmt = d_conn.getLNAConnection().
					getTables( colInfo,
							   catalog,
							   null,
							   tableNamePattern,
							   types );

		// Items 0 to 2 become TABLE_CAT, TABLE_SCHEM and TABLE_NAME. getCatalogName depends on the
		// first of these being the catalog.
		colInfo.getItem( 0 ).setColumnTags( "TABLE_CAT" );
		colInfo.getItem( 1 ).setColumnTags( "TABLE_SCHEM" );
		colInfo.getItem( 2 ).setColumnTags( "TABLE_NAME" );

		return new ResultSet( colInfo, lnaStmt, true );
	}

	/**
	 * Returns the name of the current catalog.
	 *
	 * @return The name of the current catalog or null if not available.
	 */
	private String getCatalogName()
	{
		// Looks up the X$File system table and returns the catalog
		// name from the first row.

		try
		{
			// Calls this class's own getTables with the table name pattern "X$File" and no catalog
			// or type filter, then reads column 1, the item tagged TABLE_CAT.
			java.sql.ResultSet results = getTables( null, null, "X$File", null );

			try
			{
				results.next();

				return results.getString( 1 );
			}
			finally
			{
				// The finally block closes the result set before the value is returned. If close
				// throws, the outer catch turns that into null even though a name was already
				// read.
				results.close();
			}
		}
		catch ( Exception e )
		{
			// Every failure, whether in the lookup, the read or the close, is reported as null
			// rather than thrown. getSchemas and getCatalogs therefore still build their single
			// row.
			return null;
		}
	}

	/**
	 * @see java.sql.DatabaseMetaData#getSchemas
	 */
	public java.sql.ResultSet getSchemas() throws SQLException {
		// Creates ResultSet descriptor for the single column.
		ColumnInfoSet colInfo = new ColumnInfoSet( 1 );

		// Defines one column whose name and label are both TABLE_SCHEM. The numeric arguments
		// follow the same order as the rows of the LNAConstants column tables used elsewhere.
		colInfo.addColumn( (short)1,
						   128,
						   (short)0,
						   (short)0,
						   128,
						   128,
						   0,
						   "TABLE_SCHEM",
						   "TABLE_SCHEM",
						   null,
						   null,
						   null );

		// Creates in-memory cache 
		InMemoryResultCache table_data =
							new InMemoryResultCache( colInfo, true );

		// Fills in the table with its single value, which is the current catalog name.

		table_data.open();
		// Order matters here. The cache is opened first, then one row holding the current catalog
		// name (null if the lookup failed) is inserted. The cursor is then rewound with the most
		// negative absolute position, and only after that is the cache made read-only.
		table_data.moveToInsertRow();
		table_data.updateObject( 1, getCatalogName() );
		table_data.insertRow();
		table_data.absolute( Integer.MIN_VALUE );
		table_data.makeReadOnly();

		return new ResultSet(
			d_conn.getLNAConnection(), 
			colInfo, 
			table_data, 
			java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE, 
			java.sql.ResultSet.CONCUR_READ_ONLY);
	}

	/**
	 * @see java.sql.DatabaseMetaData#getCatalogs
	 */
	public java.sql.ResultSet getCatalogs() throws SQLException {
		// Creates ResultSet descriptor for the single column.
		ColumnInfoSet colInfo = new ColumnInfoSet( 1 );

		// Same single-column layout as getSchemas, labelled TABLE_CAT instead of TABLE_SCHEM.
		colInfo.addColumn( (short)1,
						   128,
						   (short)0,
						   (short)0,
						   128,
						   128,
						   0,
						   "TABLE_CAT",
						   "TABLE_CAT",
						   null,
						   null,
						   null );

		// Creates in-memory cache 
		InMemoryResultCache table_data =
							new InMemoryResultCache( colInfo, true );

		// Fills in the table with its single value, which is the current catalog name.

		table_data.open();
		// Fills the same single row as getSchemas, so both methods report the same catalog name
		// under different column labels.
		table_data.moveToInsertRow();
		table_data.updateObject( 1, getCatalogName() );
		table_data.insertRow();
		table_data.absolute( Integer.MIN_VALUE );
		table_data.makeReadOnly();

		return new ResultSet(
			d_conn.getLNAConnection(), 
			colInfo, 
			table_data, 
			java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE, 
			java.sql.ResultSet.CONCUR_READ_ONLY);
	}

	/**
	 * @see java.sql.DatabaseMetaData#getColumns
	 */
	public java.sql.ResultSet getColumns(String		catalog,
									String		schemaPattern,
									String		tableNamePattern,
									String		columnNamePattern)
			throws SQLException {
		// The structure of the result set is fixed, based on the JDBC API.
		ColumnInfoSet colInfo = new ColumnInfoSet();
		// As in getTables, the schema pattern is dropped; only the catalog, table pattern and
		// column pattern reach the LNA call.
		LNAStatement lnaStmt;

		// The schema pattern is not passed on.
		lnaStmt = d_conn.getLNAConnection().
					getColumns( colInfo,
								catalog,
								null,
								tableNamePattern,
								columnNamePattern );

		// Retags items 0, 1 and 6 to 9, which are result columns 1, 2 and 7 to 10; the other
		// columns keep the tags the LNA call set.
		colInfo.getItem( 0 ).setColumnTags( "TABLE_CAT" );
		colInfo.getItem( 1 ).setColumnTags( "TABLE_SCHEM" );
		colInfo.getItem( 6 ).setColumnTags( "COLUMN_SIZE" );
		colInfo.getItem( 7 ).setColumnTags( "BUFFER_LENGTH" );
		colInfo.getItem( 8 ).setColumnTags( "DECIMAL_DIGITS" );
		colInfo.getItem( 9 ).setColumnTags( "NUM_PREC_RADIX" );

		return new ResultSet( colInfo, lnaStmt, true );
	}

	/**
	 * @see java.sql.DatabaseMetaData#getBestRowIdentifier
	 */
	public java.sql.ResultSet getBestRowIdentifier(String catalog,
											  String schema,
											  String table,
											  int	 scope,
											  boolean  nullable)
			throws SQLException {
		// getBestRowIdentifier and getVersionColumns share getSpecialColumns and differ in the
		// final selector argument, 1 here and 2 there. Here, scope and nullable come from the
		// caller.
		ColumnInfoSet colInfo = new ColumnInfoSet();
		LNAStatement	  lnaStmt;

		// The schema is not passed on.
		lnaStmt = d_conn.getLNAConnection().
					getSpecialColumns( colInfo, catalog, null, table,
									   scope, nullable,
									   1 );

		// Items 4 to 6 are result columns 5 to 7, retagged with the JDBC names.
		colInfo.getItem( 4 ).setColumnTags( "COLUMN_SIZE" );
		colInfo.getItem( 5 ).setColumnTags( "BUFFER_LENGTH" );
		colInfo.getItem( 6 ).setColumnTags( "DECIMAL_DIGITS" );

		return new ResultSet( colInfo, lnaStmt, true );
	}

	/**
	 * @see java.sql.DatabaseMetaData#getVersionColumns
	 */
	public java.sql.ResultSet getVersionColumns(String catalog,
											String schema,
											String table)
			throws SQLException {
		// Unlike getBestRowIdentifier, scope is fixed at 0 and nullable at true, so the caller
		// cannot vary them.
		ColumnInfoSet colInfo = new ColumnInfoSet();
		LNAStatement	  lnaStmt;

		// The schema is not passed on.
		lnaStmt = d_conn.getLNAConnection().
					getSpecialColumns( colInfo, catalog, null, table,
									   0,
									   true,
									   2 );

		// Retags the same items 4 to 6 as getBestRowIdentifier.
		colInfo.getItem( 4 ).setColumnTags( "COLUMN_SIZE" );
		colInfo.getItem( 5 ).setColumnTags( "BUFFER_LENGTH" );
		colInfo.getItem( 6 ).setColumnTags( "DECIMAL_DIGITS" );

		return new ResultSet( colInfo, lnaStmt, true );
	}

	/**
	 * @see java.sql.DatabaseMetaData#getPrimaryKeys
	 */
	public java.sql.ResultSet getPrimaryKeys(String catalog,
									   String schema,
									   String table)
			throws SQLException {
		// A null table, or one that is blank after trim such as "  ", is rejected with state S1000
		// before anything is sent to the LNA connection.
		if ( table == null || table.trim().length() == 0 )
			throw new SQLException( LocalStrings.ERR_SQL_INVALID_TABLE_VALUE,
									"S1000",
									0 );

		ColumnInfoSet colInfo = new ColumnInfoSet();
		LNAStatement	  lnaStmt;

		// The schema is not passed on.
		lnaStmt = d_conn.getLNAConnection().
					getPrimaryKeys( colInfo, catalog, null, table );

		// Only items 0 and 1 are retagged; the other primary key columns keep the tags the LNA
		// call set.
		colInfo.getItem( 0 ).setColumnTags( "TABLE_CAT" );
		colInfo.getItem( 1 ).setColumnTags( "TABLE_SCHEM" );

		return new ResultSet( colInfo, lnaStmt, true );
	}

	/**
	 * @see java.sql.DatabaseMetaData#getImportedKeys
	 */
	public java.sql.ResultSet getImportedKeys(String catalog,
										 String schema,
										 String table)
			throws SQLException {
		// Applies the same blank-table check as getPrimaryKeys.
		if ( table == null || table.trim().length() == 0 )
			throw new SQLException( LocalStrings.ERR_SQL_INVALID_TABLE_VALUE,
									"S1000",
									0 );

		// Catalog and table go into the last three arguments of getForeignKeys, the same positions
		// getCrossReference uses for the foreign side, and the primary side is left null.
		// getExportedKeys fills the first three instead.
		ColumnInfoSet colInfo = new ColumnInfoSet();
		LNAStatement	  lnaStmt;

		// The schema is not passed on.
		lnaStmt = d_conn.getLNAConnection().
					getForeignKeys( colInfo,
									null, null, null,
					    			catalog, null, table );

		// Items 0, 1, 4 and 5 are result columns 1, 2, 5 and 6, the catalog and schema of each
		// side.
		colInfo.getItem( 0 ).setColumnTags( "PKTABLE_CAT" );
		colInfo.getItem( 1 ).setColumnTags( "PKTABLE_SCHEM" );
		colInfo.getItem( 4 ).setColumnTags( "FKTABLE_CAT" );
		colInfo.getItem( 5 ).setColumnTags( "FKTABLE_SCHEM" );

		return new ResultSet( colInfo, lnaStmt, true );
	}

	/**
	 * @see java.sql.DatabaseMetaData#getExportedKeys
	 */
	public java.sql.ResultSet getExportedKeys(String catalog,
										 String schema,
										 String table)
			throws SQLException {
		if ( table == null || table.trim().length() == 0 )
			throw new SQLException( LocalStrings.ERR_SQL_INVALID_TABLE_VALUE,
									"S1000",
									0 );

		// Catalog and table go into the first three arguments, the primary side, and the foreign
		// side is left null; this is the reverse of getImportedKeys.
		ColumnInfoSet colInfo = new ColumnInfoSet();
		LNAStatement	  lnaStmt;

		// The schema is not passed on.
		lnaStmt = d_conn.getLNAConnection().
					getForeignKeys( colInfo,
									catalog, null, table,
									null, null, null );

		colInfo.getItem( 0 ).setColumnTags( "PKTABLE_CAT" );
		colInfo.getItem( 1 ).setColumnTags( "PKTABLE_SCHEM" );
		colInfo.getItem( 4 ).setColumnTags( "FKTABLE_CAT" );
		colInfo.getItem( 5 ).setColumnTags( "FKTABLE_SCHEM" );

		return new ResultSet( colInfo, lnaStmt, true );
	}

	/**
	 * @see java.sql.DatabaseMetaData#getCrossReference
	 */
	public java.sql.ResultSet getCrossReference(String primaryCatalog,
										   String primarySchema,
										   String primaryTable,
										   String foreignCatalog,
										   String foreignSchema,
										   String foreignTable)
			throws SQLException {
		// Both tables are required; if either is null or blank after trim, the call fails with
		// state S1000.
		if ( primaryTable == null || primaryTable.trim().length() == 0 ||
			 foreignTable == null || foreignTable.trim().length() == 0 )
			throw new SQLException( LocalStrings.ERR_SQL_INVALID_TABLE_VALUE,
									"S1000",
									0 );

		// Empty schema names are passed on as null.

		if (null != primarySchema && primarySchema.equals(""))
			primarySchema = null;
 		// Only an exactly empty schema becomes null, so a blank one such as " " passes through
 		// unchanged. Unlike the other key methods, both schemas are forwarded to the LNA call
 		// here.
 		if (null != foreignSchema && foreignSchema.equals(""))
			foreignSchema = null;

		ColumnInfoSet colInfo = new ColumnInfoSet();
		LNAStatement	  lnaStmt;

		lnaStmt = d_conn.getLNAConnection().
					getForeignKeys( colInfo,
								primaryCatalog, 
								primarySchema, 
								primaryTable,
				    			foreignCatalog, 
								foreignSchema, 
								foreignTable );

		colInfo.getItem( 0 ).setColumnTags( "PKTABLE_CAT" );
		colInfo.getItem( 1 ).setColumnTags( "PKTABLE_SCHEM" );
		colInfo.getItem( 4 ).setColumnTags( "FKTABLE_CAT" );
		colInfo.getItem( 5 ).setColumnTags( "FKTABLE_SCHEM" );

		return new ResultSet( colInfo, lnaStmt, true );
	}

	/**
	 * @see java.sql.DatabaseMetaData#getTableTypes
	 */
	public java.sql.ResultSet getTableTypes() throws SQLException {

		// Creates ResultSet descriptor for the single column.
		ColumnInfoSet colInfo = new ColumnInfoSet( 1 );

		// Single TABLE_TYPE column, declared with the same numeric attributes as the catalog and
		// schema columns.
		colInfo.addColumn( (short)1,
						   128,
						   (short)0,
						   (short)0,
						   128,
						   128,
						   0,
						   "TABLE_TYPE",
						   "TABLE_TYPE",
						   null,
						   null,
						   null );

		InMemoryResultCache table_data =
			new InMemoryResultCache( colInfo, true );

		table_data.open();

		// One row is inserted for each entry, in TableTypeSet order. An empty set still yields an
		// opened, rewound, read-only cache with no rows.
		TableTypeSet tableTypeSet = d_conn.getLNAConnection().getTableTypeSet();

		for ( int i = 0; i < tableTypeSet.getCount(); i ++ )
		{
			table_data.moveToInsertRow();
			table_data.updateObject( 1, tableTypeSet.getItem( i ).getTableTypeName() );
			table_data.insertRow();
		}

		// The cache is rewound and locked only after every row is inserted, the same finishing
		// order as getSchemas.
		table_data.absolute( Integer.MIN_VALUE );
		table_data.makeReadOnly();

		return new ResultSet(
			d_conn.getLNAConnection(),
			colInfo,
			table_data,
			java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE,
			java.sql.ResultSet.CONCUR_READ_ONLY);
	}

	/**
	 * @see java.sql.DatabaseMetaData#getTypeInfo
	 */
	public java.sql.ResultSet getTypeInfo() throws SQLException {
		// The structure of the result set is fixed, based on the JDBC API.
		final int rsSize = 18;
		// The fixed rsSize of 18 must match the 18 columns written per row below.
		// TYPEINFO_COL_DATA and TYPEINFO_COL_STR_DATA must each have at least 18 rows.
		ColumnInfoSet colInfo = new ColumnInfoSet( rsSize );
		InMemoryResultCache table_data;

		for ( int i = 0; i < rsSize; i ++ )
			colInfo.addColumn( (short)LNAConstants.TYPEINFO_COL_DATA[i][0],
							   LNAConstants.TYPEINFO_COL_DATA[i][1],
							   (short)LNAConstants.TYPEINFO_COL_DATA[i][2],
							   (short)LNAConstants.TYPEINFO_COL_DATA[i][3],
							   LNAConstants.TYPEINFO_COL_DATA[i][4],
							   LNAConstants.TYPEINFO_COL_DATA[i][5],
							   LNAConstants.TYPEINFO_COL_DATA[i][6],
							   LNAConstants.TYPEINFO_COL_STR_DATA[i][0],
							   LNAConstants.TYPEINFO_COL_STR_DATA[i][1],
							   null, null, null );

		// Instantiates in-memory cache for the result set.
		table_data = new InMemoryResultCache( colInfo, true );

		// Populate cache with data
		table_data.open();

		// One row is inserted for each TypeInfo entry, in set order. updateObject column numbers
		// are one-based, unlike getItem.
		TypeInfoSet     typeInfo = d_conn.getLNAConnection().getTypeInfoSet();

		int currType;

		for ( int i = 0; i < typeInfo.getCount(); i ++ )
		{
			table_data.moveToInsertRow();
			// Prefix, suffix and create parameters store both null and "" as null, while a
			// non-empty value such as "'" is kept. The boolean columns 8 and 10 to 12 are true
			// only when the source value is exactly 1, so 0 or 2 give false.
			TypeInfo currentType = typeInfo.getItem( i );

			// 1. TYPE_NAME
			table_data.updateObject( 1, currentType.getTypeName() );

			// 2. DATA_TYPE
			table_data.updateObject( 2, new Integer( currentType.getDataType() ) );

			// 3. PRECISION
			table_data.updateObject( 3, new Integer( currentType.getPrecision() ) );

			// 4. Turns empty strings into null
			String prefix = currentType.getLiteralPrefix();
			String suffix = currentType.getLiteralSuffix();
			String format = currentType.getCreateParams();

			// 4. LITERAL_PREFIX
			table_data.updateObject( 4, (prefix == null || prefix.equals("") ? 
														null : prefix ));

			// 5. LITERAL_SUFFIX
			table_data.updateObject( 5, (suffix == null || suffix.equals("") ? 
														null : suffix ));

			// 6. CREATE_PARAMS
			table_data.updateObject( 6, (format == null || format.equals("") ? 
														null : format ));

			// 7. NULLABLE
			table_data.updateObject( 7, new Short( currentType.getNullable() ) );

			// 8. CASE_SENSITIVE
			table_data.updateObject( 8, new Boolean( currentType.getCaseSensitive() == 1 ) );

			// 9. SEARCHABLE
			table_data.updateObject( 9, new Short ( currentType.getSearchable() ) );

			// 10. UNSIGNED_ATTRIBUTE
			table_data.updateObject( 10, new Boolean( currentType.getUnsigned() == 1 ) );

			// 11. FIXED_PREC_SCALE
			table_data.updateObject( 11, new Boolean( currentType.getMoney() == 1 ) );

			// 12. AUTO_INCREMENT
			table_data.updateObject( 12, new Boolean( currentType.getAutoIncrement() == 1 ) );

			// 13. LOCAL_TYPE_NAME
			table_data.updateObject( 13, currentType.getLocalTypeName() );

			// 14. MINIMUM_SCALE
			table_data.updateObject( 14, new Short( currentType.getMinScale() ) );

			// 15. MAXIMUM_SCALE
			table_data.updateObject( 15, new Short( currentType.getMaxScale() ) );

			// 16. SQL_DATA_TYPE
			table_data.updateObject( 16, null );

			// 17. SQL_DATETIME_SUB
			table_data.updateObject( 17, null );

			// 18. NUM_PREC_RADIX
			currType = currentType.getDataType();

			// Radix 2 is stored for BIT and radix 10 for the nine numeric types listed; every
			// other type, such as VARCHAR or DATE, gets null.
			if ( currType == Types.BIT )
				table_data.updateObject( 18, new Integer( 2 ) );
			else if ( currType == Types.BIGINT ||
					  currType == Types.DECIMAL ||
					  currType == Types.DOUBLE ||
					  currType == Types.FLOAT ||
					  currType == Types.INTEGER ||
					  currType == Types.NUMERIC ||
					  currType == Types.REAL ||
					  currType == Types.SMALLINT ||
					  currType == Types.TINYINT 
					  )
				table_data.updateObject( 18, new Integer( 10 ) );
			else
				table_data.updateObject( 18, null );

			// insertRow stores the filled insert row; the next iteration calls moveToInsertRow
			// again before writing.
			table_data.insertRow();
		}

		// As with the other locally built results, the cache is rewound before it is made
		// read-only and wrapped.
		table_data.absolute( Integer.MIN_VALUE );
		table_data.makeReadOnly();

		return new ResultSet(
			d_conn.getLNAConnection(), 
			colInfo, 
			table_data, 
			java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE, 
			java.sql.ResultSet.CONCUR_READ_ONLY);
	}

	/**
	 * @see java.sql.DatabaseMetaData#getIndexInfo
	 */
	public java.sql.ResultSet getIndexInfo(String	  catalog,
										String	  schema,
										String	  table,
										boolean   unique,
										boolean   approximate)
			throws SQLException {
		// The table must be present and non-blank, as for the key methods, or state S1000 is
		// thrown.
		if ( table == null || table.trim().length() == 0 )
			throw new SQLException( LocalStrings.ERR_SQL_INVALID_TABLE_VALUE,
									"S1000",
									0 );

		ColumnInfoSet colInfo = new ColumnInfoSet();
		LNAStatement	  lnaStmt;

		// The schema is not passed on.
		lnaStmt = d_conn.getLNAConnection().
					getStatistics( colInfo, catalog, null, table,
								   unique,approximate );

		// Items 0, 1, 7 and 9 are result columns 1, 2, 8 and 10. The unique and approximate flags
		// reach getStatistics unchanged.
		colInfo.getItem( 0 ).setColumnTags( "TABLE_CAT" );
		colInfo.getItem( 1 ).setColumnTags( "TABLE_SCHEM" );
		colInfo.getItem( 7 ).setColumnTags( "ORDINAL_POSITION" );
		colInfo.getItem( 9 ).setColumnTags( "ASC_OR_DESC" );

		return new ResultSet( colInfo, lnaStmt, true );
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsResultSetType
	 */
	public boolean supportsResultSetType(int JdbcType)
			throws SQLException {
		// All scrollability options are supported.
			return true;
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsResultSetConcurrency
	 */
	public boolean supportsResultSetConcurrency(int	type,
											  int	concurrency)
			throws SQLException {
		// The updatable forward-only cursor is not supported.

		return !(type == java.sql.ResultSet.TYPE_FORWARD_ONLY &&
				 concurrency == java.sql.ResultSet.CONCUR_UPDATABLE );
	}

	/**
	 * @see java.sql.DatabaseMetaData#ownUpdatesAreVisible
	 */
	public boolean ownUpdatesAreVisible(int type) throws SQLException {
		// Only the scroll-sensitive cursor sees such updates.
		return type == java.sql.ResultSet.TYPE_SCROLL_SENSITIVE;
	}

	/**
	 * @see java.sql.DatabaseMetaData#ownDeletesAreVisible
	 */
	public boolean ownDeletesAreVisible(int type) throws SQLException {
		// Only the scroll-sensitive cursor sees such deletes.
		return type == java.sql.ResultSet.TYPE_SCROLL_SENSITIVE;
	}

	/**
	 * @see java.sql.DatabaseMetaData#ownInsertsAreVisible
	 */
	public boolean ownInsertsAreVisible(int type) throws SQLException {
		// Only the scroll-sensitive cursor sees such inserts.
		return type == java.sql.ResultSet.TYPE_SCROLL_SENSITIVE;
	}

	/**
	 * @see java.sql.DatabaseMetaData#othersUpdatesAreVisible
	 */
	public boolean othersUpdatesAreVisible(int type) throws SQLException {
		// Only the scroll-sensitive cursor picks up such updates.
		return type == java.sql.ResultSet.TYPE_SCROLL_SENSITIVE;
	}

	/**
	 * @see java.sql.DatabaseMetaData#othersDeletesAreVisible
	 */
	public boolean othersDeletesAreVisible(int type) throws SQLException {
		// Only the scroll-sensitive cursor sees such deletes.
		return type == java.sql.ResultSet.TYPE_SCROLL_SENSITIVE;
	}

	/**
	 * @see java.sql.DatabaseMetaData#othersInsertsAreVisible
	 */
	public boolean othersInsertsAreVisible(int type) throws SQLException {
		// Only the scroll-sensitive cursor picks up new rows.
		return type == java.sql.ResultSet.TYPE_SCROLL_SENSITIVE;
	}

	/**
	 * @see java.sql.DatabaseMetaData#updatesAreDetected
	 */
	public boolean updatesAreDetected(int type) throws SQLException {
		// Updates are never detected.
		return false;
	}

	/**
	 * @see java.sql.DatabaseMetaData#deletesAreDetected
	 */
	public boolean deletesAreDetected(int type) throws SQLException {
		// Only the scroll-sensitive cursor detects deletes.
		return type == java.sql.ResultSet.TYPE_SCROLL_SENSITIVE;
	}

	/**
	 * @see java.sql.DatabaseMetaData#insertsAreDetected
	 */
	public boolean insertsAreDetected(int type) throws SQLException {
		// Inserts are never detected.
		return false;
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsBatchUpdates
	 */
	public boolean supportsBatchUpdates() throws SQLException {
		return true;
	}

	/**
	 * @see java.sql.DatabaseMetaData#getUDTs
	 */
	public java.sql.ResultSet getUDTs(String catalog,
									String schemaPattern,
									String typeNamePattern,
									int[]  types)
			throws SQLException {
		// Structure of the result set is fixed, based on the JDBC API.
		final int rsSize = LNAConstants.UDT_COL_DATA.length;
		// Built the same way as getColumnPrivileges, from the UDT constant tables.
		final ColumnInfoSet colInfo = new ColumnInfoSet( rsSize );

		for ( int i = 0; i < rsSize; i ++ )
			colInfo.addColumn( (short)LNAConstants.UDT_COL_DATA[i][0],
							   LNAConstants.UDT_COL_DATA[i][1],
							   (short)LNAConstants.UDT_COL_DATA[i][2],
							   (short)LNAConstants.UDT_COL_DATA[i][3],
							   LNAConstants.UDT_COL_DATA[i][4],
							   LNAConstants.UDT_COL_DATA[i][5],
							   LNAConstants.UDT_COL_DATA[i][6],
							   LNAConstants.UDT_COL_STR_DATA[i][0],
							   LNAConstants.UDT_COL_STR_DATA[i][1],
							   null, null, null );

		// No rows are inserted before wrapping, so the caller receives only the fixed UDT column
		// layout.
		InMemoryResultCache table_data =
			new InMemoryResultCache( colInfo, false );

		return new ResultSet(
			d_conn.getLNAConnection(), 
			colInfo, 
			table_data, 
			java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE, 
			java.sql.ResultSet.CONCUR_READ_ONLY);
	}

	/**
	 * @see java.sql.DatabaseMetaData#getConnection
	 */
	public java.sql.Connection getConnection() throws SQLException {
		// Returns the same Connection object passed to the constructor, not a new one.
		return d_conn;
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsSavepoints
	 */
	public boolean supportsSavepoints() throws SQLException {
		throw new SQLException(LocalStrings.ERR_NOT_IMPL);
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsNamedParameters
	 */
	public boolean supportsNamedParameters() throws SQLException {
		throw new SQLException(LocalStrings.ERR_NOT_IMPL);
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsMultipleOpenResults
	 */
	public boolean supportsMultipleOpenResults() throws SQLException {
		throw new SQLException(LocalStrings.ERR_NOT_IMPL);
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsGetGeneratedKeys
	 */
	public boolean supportsGetGeneratedKeys() throws SQLException {
		throw new SQLException(LocalStrings.ERR_NOT_IMPL);
	}

	/**
	 * @see java.sql.DatabaseMetaData#getSuperTypes
	 */
	public java.sql.ResultSet getSuperTypes(String catalog,
									  String schemaPattern,
									  String typeNamePattern)
			throws SQLException {
		throw new SQLException(LocalStrings.ERR_NOT_IMPL);
	}

	/**
	 * @see java.sql.DatabaseMetaData#getSuperTables
	 */
	public java.sql.ResultSet getSuperTables(String catalog,
									   String schemaPattern,
									   String tableNamePattern)
			throws SQLException {
		throw new SQLException(LocalStrings.ERR_NOT_IMPL);
	}

	/**
	 * @see java.sql.DatabaseMetaData#getAttributes
	 */
	public java.sql.ResultSet getAttributes(String catalog,
									  String schemaPattern,
									  String typeNamePattern,
									  String attributeNamePattern)
			throws SQLException {
		throw new SQLException(LocalStrings.ERR_NOT_IMPL);
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsResultSetHoldability
	 */
	public boolean supportsResultSetHoldability(int holdability)
			throws SQLException {
		throw new SQLException(LocalStrings.ERR_NOT_IMPL);
	}

	/**
	 * @see java.sql.DatabaseMetaData#getResultSetHoldability
	 */
	public int getResultSetHoldability() throws SQLException {
		throw new SQLException(LocalStrings.ERR_NOT_IMPL);
	}

	/**
	 * @see java.sql.DatabaseMetaData#getDatabaseMajorVersion
	 */
	public int getDatabaseMajorVersion() throws SQLException {
		throw new SQLException(LocalStrings.ERR_NOT_IMPL);
	}

	/**
	 * @see java.sql.DatabaseMetaData#getDatabaseMinorVersion
	 */
	public int getDatabaseMinorVersion() throws SQLException {
		throw new SQLException(LocalStrings.ERR_NOT_IMPL);
	}

	/**
	 * @see java.sql.DatabaseMetaData#getJDBCMajorVersion
	 */
	public int getJDBCMajorVersion() throws SQLException {
		throw new SQLException(LocalStrings.ERR_NOT_IMPL);
	}

	/**
	 * @see java.sql.DatabaseMetaData#getJDBCMinorVersion
	 */
	public int getJDBCMinorVersion() throws SQLException {
		throw new SQLException(LocalStrings.ERR_NOT_IMPL);
	}

	/**
	 * @see java.sql.DatabaseMetaData#getSQLStateType
	 */
	public int getSQLStateType() throws SQLException {
		throw new SQLException(LocalStrings.ERR_NOT_IMPL);
	}

	/**
	 * @see java.sql.DatabaseMetaData#locatorsUpdateCopy
	 */
	public boolean locatorsUpdateCopy() throws SQLException {
		throw new SQLException(LocalStrings.ERR_NOT_IMPL);
	}

	/**
	 * @see java.sql.DatabaseMetaData#supportsStatementPooling
	 */
	public boolean supportsStatementPooling() throws SQLException {
		throw new SQLException(LocalStrings.ERR_NOT_IMPL);
	}


}
