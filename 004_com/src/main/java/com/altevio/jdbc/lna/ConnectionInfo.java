/*
 * Holds the server's reply to a connection request as plain public fields, all filled in one pass
 * by readFrom from an LNAResponse. The class keeps no other state and checks nothing; callers read
 * the fields directly once readFrom has returned. The reply carries no tags or field markers, so
 * the order and width of the read calls in readFrom is the whole layout. Inserting, dropping,
 * reordering or changing the width of one read shifts every value read after it. The read order is
 * a short, a byte array, one int, 27 strings, 25 ints, 27 shorts and a final 24 ints.
 */
package com.altevio.jdbc.lna;

public final class ConnectionInfo
{

   /**
    * First value in the reply, read as a short; it is the only short taken before the string
    * block.
    */
   public short d_serverProcessID;
   /**
    * Kept as the raw array that readBytes returns; nothing here decodes it, so any consumer has to
    * interpret the bytes itself.
    */
   public byte[] d_outputConnectString;
   /**
    * The one int read between the byte array and the first string.
    */
   public int d_capabilities;
   /**
    * The strings from here through d_tableTerm are filled by consecutive readString calls, in the
    * same order as these declarations.
    */
   public String d_accessProcs;
   public String d_accessTables;
   public String d_columnAlias;
   public String d_dbmsName;
   public String d_dbmsVersion;
   public String d_readOnly;
   public String d_escape;
   public String d_exprInOrderBy;
   public String d_IEF;
   public String d_identifierQuoteChars;
   public String d_keywords;
   public String d_likeEscapes;
   public String d_maxRowSizeLongs;
   public String d_multActiveTxns;
   public String d_multResultSets;
   public String d_needLongDataLen;
   public String d_orderByInSelect;
   public String d_outerJoins;
   public String d_ownerTerm;
   public String d_procedures;
   public String d_procedureTerm;
   public String d_qualifierNameSep;
   public String d_qualifierTerm;
   public String d_rowUpdates;
   public String d_serverName;
   public String d_specialChars;
   public String d_tableTerm;
   /**
    * The ints from here through d_union are 25 consecutive readInt calls that follow the last
    * string, d_tableTerm.
    */
   public int d_alterTable;
   public int d_bookmarkPersist;
   public int d_defaultIsolation;
   public int d_fetchDirection;
   public int d_getDataExtensions;
   public int d_lockTypes;
   public int d_maxBinaryLiteral;
   public int d_maxCharLiteral;
   public int d_maxIndexSize;
   public int d_maxRowSize;
   public int d_maxStmtLength;
   public int d_maxTablesInSelect;
   public int d_outerJoinCapabilities;
   public int d_ownerUsage;
   public int d_posOperations;
   public int d_posStatements;
   public int d_qualifierUsage;
   public int d_scrollConcurrency;
   public int d_scrollOptions;
   public int d_staticSensitivity;
   public int d_subqueries;
   public int d_timeDateAdd;
   public int d_timeDateDiff;
   public int d_txnIsolationOption;
   public int d_union;
   /**
    * The shorts from here through d_txnCapable are 27 consecutive readShort calls; reading any of
    * them with another width would misalign every field after it.
    */
   public short d_apiConformance;
   public short d_concatNullBehavior;
   public short d_corrName;
   public short d_cursorCommitBehavior;
   public short d_cursorRollbackBehavior;
   public short d_groupBy;
   public short d_identifierCase;
   public short d_maxColumnNameLength;
   public short d_maxColumnsInGroupBy;
   public short d_maxColumnsInIndex;
   public short d_maxColumnsInOrderBy;
   public short d_maxColumnsInSelect;
   public short d_maxColumnsInTable;
   public short d_maxOwnerNameLength;
   public short d_maxProcNameLength;
   public short d_maxQualifierNameLength;
   public short d_maxTableNameLength;
   public short d_maxUserNameLength;
   public short d_nonNullableColumns;
   public short d_nullCollation;
   public short d_numConnections;
   public short d_numStatements;
   public short d_qualifierLocation;
   public short d_quotedIdentifierCase;
   public short d_sagConformance;
   public short d_sqlConformance;
   public short d_txnCapable;
   /**
    * The last block is 24 ints: the five function fields, then the 19 d_convert fields.
    */
   public int d_convertFunctions;
   public int d_numericFunctions;
   public int d_stringFunctions;
   public int d_systemFunctions;
   public int d_timeDateFunctions;
   public int d_convertBigInt;
   public int d_convertBinary;
   public int d_convertBit;
   public int d_convertChar;
   public int d_convertDate;
   public int d_convertDecimal;
   public int d_convertDouble;
   public int d_convertFloat;
   public int d_convertInteger;
   public int d_convertLongVarChar;
   public int d_convertNumeric;
   public int d_convertReal;
   public int d_convertSmallInt;
   public int d_convertTime;
   public int d_convertTimestamp;
   public int d_convertTinyInt;
   public int d_convertVarBinary;
   public int d_convertVarChar;
   public int d_convertLongVarBinary;



   /////////////////////////////////////////////////////////////////////////

   public ConnectionInfo()
   {
   }

   /////////////////////////////////////////////////////////////////////////

   public void readFrom(LNAResponse response)
       throws java.io.IOException
   {
      // Every read advances the response, so this sequence is the reply layout; one call too many
      // or too few shifts all later fields.
      d_serverProcessID = response.readShort();
      // The scrambled output connect string (length-prefixed bytes) and 27 strings follow,
      // interrupted only by d_capabilities, ending at d_tableTerm.
      d_outputConnectString = response.readBytes();
      d_capabilities = response.readInt(); 
      d_accessProcs = response.readString();
      d_accessTables = response.readString();
      d_columnAlias = response.readString();
      d_dbmsName = response.readString();
      d_dbmsVersion = response.readString();
      d_readOnly = response.readString();
      d_escape = response.readString();
      d_exprInOrderBy = response.readString();
      d_IEF = response.readString();
      d_identifierQuoteChars = response.readString();
      d_keywords = response.readString();
      d_likeEscapes = response.readString();
      d_maxRowSizeLongs = response.readString();
      d_multActiveTxns = response.readString();
      d_multResultSets = response.readString();
      d_needLongDataLen = response.readString();
      d_orderByInSelect = response.readString();
      d_outerJoins = response.readString();
      d_ownerTerm = response.readString();
      d_procedures = response.readString();
      d_procedureTerm = response.readString();
      d_qualifierNameSep = response.readString();
      d_qualifierTerm = response.readString();
      d_rowUpdates = response.readString();
      d_serverName = response.readString();
      d_specialChars = response.readString();
      d_tableTerm = response.readString();
      // Here the reads switch from strings to ints. Nothing in the stream marks this boundary, so
      // the switch must sit exactly after d_tableTerm.
      d_alterTable = response.readInt();
      d_bookmarkPersist = response.readInt();
      d_defaultIsolation = response.readInt();
      d_fetchDirection = response.readInt();
      d_getDataExtensions = response.readInt();
      d_lockTypes = response.readInt();
      d_maxBinaryLiteral = response.readInt();
      d_maxCharLiteral = response.readInt();
      d_maxIndexSize = response.readInt();
      d_maxRowSize = response.readInt();
      d_maxStmtLength = response.readInt();
      d_maxTablesInSelect = response.readInt();
      d_outerJoinCapabilities = response.readInt();
      d_ownerUsage = response.readInt();
      d_posOperations = response.readInt();
      d_posStatements = response.readInt();
      d_qualifierUsage = response.readInt();
      d_scrollConcurrency = response.readInt();
      d_scrollOptions = response.readInt();
      d_staticSensitivity = response.readInt();
      d_subqueries = response.readInt();
      d_timeDateAdd = response.readInt();
      d_timeDateDiff = response.readInt();
      d_txnIsolationOption = response.readInt();
      d_union = response.readInt();
      // Here the reads switch from ints to shorts, after the 25th int, d_union.
      d_apiConformance = response.readShort();
      d_concatNullBehavior = response.readShort();
      d_corrName = response.readShort();
      d_cursorCommitBehavior = response.readShort();
      d_cursorRollbackBehavior = response.readShort();
      d_groupBy = response.readShort();
      d_identifierCase = response.readShort();
      d_maxColumnNameLength = response.readShort();
      d_maxColumnsInGroupBy = response.readShort();
      d_maxColumnsInIndex = response.readShort();
      d_maxColumnsInOrderBy = response.readShort();
      d_maxColumnsInSelect = response.readShort();
      d_maxColumnsInTable = response.readShort();
      d_maxOwnerNameLength = response.readShort();
      d_maxProcNameLength = response.readShort();
      d_maxQualifierNameLength = response.readShort();
      d_maxTableNameLength = response.readShort();
      d_maxUserNameLength = response.readShort();
      d_nonNullableColumns = response.readShort();
      d_nullCollation = response.readShort();
      d_numConnections = response.readShort();
      d_numStatements = response.readShort();
      d_qualifierLocation = response.readShort();
      d_quotedIdentifierCase = response.readShort();
      d_sagConformance = response.readShort();
      d_sqlConformance = response.readShort();
      d_txnCapable = response.readShort();
      // Back to ints for the final 24 values, after the 27th short, d_txnCapable.
      d_convertFunctions = response.readInt();
      d_numericFunctions = response.readInt();
      d_stringFunctions = response.readInt();
      d_systemFunctions = response.readInt();
      d_timeDateFunctions = response.readInt();
      d_convertBigInt = response.readInt();
      d_convertBinary = response.readInt();
      d_convertBit = response.readInt();
      d_convertChar = response.readInt();
      d_convertDate = response.readInt();
      d_convertDecimal = response.readInt();
      d_convertDouble = response.readInt();
      d_convertFloat = response.readInt();
      d_convertInteger = response.readInt();
      d_convertLongVarChar = response.readInt();
      d_convertNumeric = response.readInt();
      d_convertReal = response.readInt();
      d_convertSmallInt = response.readInt();
      d_convertTime = response.readInt();
      d_convertTimestamp = response.readInt();
      d_convertTinyInt = response.readInt();
      d_convertVarBinary = response.readInt();
      d_convertVarChar = response.readInt();
      // Last read. Anything after this value is left in the response for the caller.
      d_convertLongVarBinary = response.readInt();
      
   }
}
