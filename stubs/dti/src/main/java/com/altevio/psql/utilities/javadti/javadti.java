/*
 * Stand-in for the management library (not the product): the Java surface of the native library,
 * implemented in Java. Each function sends one request line to the stand-in server's management
 * service (host and port from the system properties altevio.mgmt.host, default localhost, and
 * altevio.mgmt.port, default 1584) and applies the one response line to its out-parameters.
 * The README names this stand-in and describes the protocol ("Management protocol").
 * Structures are passed as Object and filled through their public setters.
 */
package com.altevio.psql.utilities.javadti;

public class javadti
{
   private javadti()
   {
   }

   public static void setJajpEncoding(boolean jajp)
   {
      MgmtClient.setJapanese(jajp);
   }

   // process and connection
   public static int JPvStart() { return MgmtClient.call("JPvStart"); }
   public static int JPvStop() { return MgmtClient.call("JPvStop"); }
   public static int JPvConnectServer(String server, String user, String pwd, int[] hOut) { return MgmtClient.call("JPvConnectServer", server, user, pwd, hOut); }
   public static int JPvDisconnect(int h) { return MgmtClient.call("JPvDisconnect", h); }
   public static int JPvGetServerName(int h, long[] len, byte[] buf) { return MgmtClient.call("JPvGetServerName", h, len, buf); }
   public static int JPvGetEngineInformation(int h, byte[] serverName, long[] resultLen, long[] major, long[] minor, long[] engineType) { return MgmtClient.call("JPvGetEngineInformation", h, serverName, resultLen, major, minor, engineType); }

   // databases and DSNs
   public static int JPvGetDbNamesData(int h, long[] count) { return MgmtClient.call("JPvGetDbNamesData", h, count); }
   public static int JPvGetDbName(int h, int seq, long[] len, byte[] buf) { return MgmtClient.call("JPvGetDbName", h, seq, len, buf); }
   public static int JPvFreeDbNamesData(int h) { return MgmtClient.call("JPvFreeDbNamesData", h); }
   public static int JPvGetDbServerName(int h, String db, long[] len, byte[] buf, short[] protocol) { return MgmtClient.call("JPvGetDbServerName", h, db, len, buf, protocol); }
   public static int JPvGetDbDictionaryPath(int h, String db, long[] len, byte[] buf) { return MgmtClient.call("JPvGetDbDictionaryPath", h, db, len, buf); }
   public static int JPvGetDbDataPath(int h, String db, long[] len, byte[] buf) { return MgmtClient.call("JPvGetDbDataPath", h, db, len, buf); }
   public static int JPvGetDbFlags(int h, String db, long[] flags) { return MgmtClient.call("JPvGetDbFlags", h, db, flags); }
   public static int JPvGetDbCodePage(int h, String db, int[] codePage) { return MgmtClient.call("JPvGetDbCodePage", h, db, codePage); }
   public static int JPvCreateDatabase(int h, String db, String dictPath, String dataPath, int flags) { return MgmtClient.call("JPvCreateDatabase", h, db, dictPath, dataPath, flags); }
   public static int JPvCreateDatabase2(int h, String db, String dictPath, String dataPath, int flags, int codePage) { return MgmtClient.call("JPvCreateDatabase2", h, db, dictPath, dataPath, flags, codePage); }
   public static int JPvModifyDatabase(int h, String oldName, String newName, String dictPath, String dataPath, long flags) { return MgmtClient.call("JPvModifyDatabase", h, oldName, newName, dictPath, dataPath, flags); }
   public static int JPvModifyDatabase2(int h, String oldName, String newName, String dictPath, String dataPath, long flags, int codePage) { return MgmtClient.call("JPvModifyDatabase2", h, oldName, newName, dictPath, dataPath, flags, codePage); }
   public static int JPvDropDatabase(int h, String db, char flag) { return MgmtClient.call("JPvDropDatabase", h, db, flag); }
   public static int JPvIsDatabaseSecured(int h, String db, long[] level) { return MgmtClient.call("JPvIsDatabaseSecured", h, db, level); }
   public static int JPvSecureDatabase(int h, String db, String user, String pwd) { return MgmtClient.call("JPvSecureDatabase", h, db, user, pwd); }
   public static int JPvUnSecureDatabase(int h, String db, String user, String pwd) { return MgmtClient.call("JPvUnSecureDatabase", h, db, user, pwd); }
   public static int JPvCreateDSN(int h, String dsn, String desc, String db, int openMode) { return MgmtClient.call("JPvCreateDSN", h, dsn, desc, db, openMode); }
   public static int JPvCreateDSN2(int h, String dsn, String desc, String db, int openMode, boolean autoTranslate) { return MgmtClient.call("JPvCreateDSN2", h, dsn, desc, db, openMode, autoTranslate); }
   public static int JPvDeleteDSN(int h, String dsn) { return MgmtClient.call("JPvDeleteDSN", h, dsn); }
   public static int JPvListDSNs(int h, long[] len, byte[] buf, char type) { return MgmtClient.call("JPvListDSNs", h, len, buf, type); }
   public static int JPvGetDSN(int h, String dsn, Object dsnInfo) { return MgmtClient.call("JPvGetDSN", h, dsn, dsnInfo); }

   // dictionaries and tables
   public static int JPvOpenDatabase(int h, String db, String user, String pwd, int[] hDbOut) { return MgmtClient.call("JPvOpenDatabase", h, db, user, pwd, hDbOut); }
   public static int JPvOpenDictionary(String path, int[] hOut, String user, String pwd) { return MgmtClient.call("JPvOpenDictionary", path, hOut, user, pwd); }
   public static int JPvCloseDatabase(int hDb) { return MgmtClient.call("JPvCloseDatabase", hDb); }
   public static int JPvCloseDictionary(int hDb) { return MgmtClient.call("JPvCloseDictionary", hDb); }
   public static int JPvGetTableCount(int hDb, int[] n) { return MgmtClient.call("JPvGetTableCount", hDb, n); }
   public static int JPvGetTableName(int hDb, int index, byte[] buf, int[] len) { return MgmtClient.call("JPvGetTableName", hDb, index, buf, len); }
   public static int JPvGetFileName(int hDb, String table, byte[] buf, int[] len) { return MgmtClient.call("JPvGetFileName", hDb, table, buf, len); }
   public static int JPvGetTableStat(int hDb, String table, Object stat) { return MgmtClient.call("JPvGetTableStat", hDb, table, stat); }
   public static int JPvGetFileInfo(int h, String name, Object info) { return MgmtClient.call("JPvGetFileInfo", h, name, info); }
   public static int JPvGetBtrieveFileList(int h, String dir, long[] len, byte[] buf) { return MgmtClient.call("JPvGetBtrieveFileList", h, dir, len, buf); }

   // configuration settings
   public static int JPvGetCategoryListCount(int h, long[] n) { return MgmtClient.call("JPvGetCategoryListCount", h, n); }
   public static int JPvGetCategoryList(int h, long[] n, long[] ids) { return MgmtClient.call("JPvGetCategoryList", h, n, ids); }
   public static int JPvGetCategoryInfo(int h, long catId, Object info) { return MgmtClient.call("JPvGetCategoryInfo", h, catId, info); }
   public static int JPvGetSettingListCount(int h, long catId, long[] n) { return MgmtClient.call("JPvGetSettingListCount", h, catId, n); }
   public static int JPvGetSettingList(int h, long catId, long[] n, long[] ids) { return MgmtClient.call("JPvGetSettingList", h, catId, n, ids); }
   public static int JPvIsSettingAvailable(int h, long id) { return MgmtClient.call("JPvIsSettingAvailable", h, id); }
   public static int JPvGetSettingInfo(int h, long id, Object info) { return MgmtClient.call("JPvGetSettingInfo", h, id, info); }
   public static int JPvGetBooleanValue(int h, long id, short[] v, int side) { return MgmtClient.call("JPvGetBooleanValue", h, id, v, side); }
   public static int JPvSetBooleanValue(int h, long id, int v, int side) { return MgmtClient.call("JPvSetBooleanValue", h, id, v, side); }
   public static int JPvGetBooleanStrings(int h, long id, Object strings) { return MgmtClient.call("JPvGetBooleanStrings", h, id, strings); }
   public static int JPvGetLongValue(int h, long id, int[] v, int side) { return MgmtClient.call("JPvGetLongValue", h, id, v, side); }
   public static int JPvSetLongValue(int h, long id, int v, int side) { return MgmtClient.call("JPvSetLongValue", h, id, v, side); }
   public static int JPvGetValueLimit(int h, long id, int[] max, int[] min) { return MgmtClient.call("JPvGetValueLimit", h, id, max, min); }
   public static int JPvGetStringValueSize(int h, long id, long[] size, int side) { return MgmtClient.call("JPvGetStringValueSize", h, id, size, side); }
   public static int JPvGetStringValue(int h, long id, long[] size, byte[] buf, int side) { return MgmtClient.call("JPvGetStringValue", h, id, size, buf, side); }
   public static int JPvSetStringValue(int h, long id, String v, int side) { return MgmtClient.call("JPvSetStringValue", h, id, v, side); }
   public static int JPvGetStringType(int h, long id, long[] t) { return MgmtClient.call("JPvGetStringType", h, id, t); }
   public static int JPvCountSelectionItems(int h, long id, long[] n) { return MgmtClient.call("JPvCountSelectionItems", h, id, n); }
   public static int JPvGetAllPossibleSelections(int h, long id, long[] n, long[] values) { return MgmtClient.call("JPvGetAllPossibleSelections", h, id, n, values); }
   public static int JPvGetSelectionStringSize(int h, long id, int sel, long[] size) { return MgmtClient.call("JPvGetSelectionStringSize", h, id, sel, size); }
   public static int JPvGetSelectionString(int h, long id, int sel, long[] size, byte[] buf) { return MgmtClient.call("JPvGetSelectionString", h, id, sel, size, buf); }
   public static int JPvGetSelectionValue(int h, long id, long[] n, int[] values, int side) { return MgmtClient.call("JPvGetSelectionValue", h, id, n, values, side); }
   public static int JPvSetSelectionValue(int h, long id, int n, int[] values, int side) { return MgmtClient.call("JPvSetSelectionValue", h, id, n, values, side); }
   public static int JPvGetSettingUnitsSize(int h, long id, long[] buf, long[] fbuf) { return MgmtClient.call("JPvGetSettingUnitsSize", h, id, buf, fbuf); }
   public static int JPvGetSettingUnits(int h, long id, Object unit) { return MgmtClient.call("JPvGetSettingUnits", h, id, unit); }
   public static int JPvGetSettingHelpSize(long id, long[] size) { return MgmtClient.call("JPvGetSettingHelpSize", id, size); }
   public static int JPvGetSettingHelp(long id, long[] size, byte[] buf) { return MgmtClient.call("JPvGetSettingHelp", id, size, buf); }
   public static int JPvGetSettingMap(long id, int[] component, int[] option) { return MgmtClient.call("JPvGetSettingMap", id, component, option); }
   public static int JPvSettingRequiresRestart(long id) { return MgmtClient.call("JPvSettingRequiresRestart", id); }

   // monitor
   public static int JPvGetMkdeClientsData(int h, long[] n) { return MgmtClient.call("JPvGetMkdeClientsData", h, n); }
   public static int JPvFreeMkdeClientsData(int h) { return MgmtClient.call("JPvFreeMkdeClientsData", h); }
   public static int JPvGetMkdeClientId(int h, long idx, Object clientId) { return MgmtClient.call("JPvGetMkdeClientId", h, idx, clientId); }
   public static int JPvGetMkdeClientInfo(int h, Object clientId, Object info) { return MgmtClient.call("JPvGetMkdeClientInfo", h, clientId, info); }
   public static int JPvGetMkdeClientHandlesData(int h, Object clientId, long[] n) { return MgmtClient.call("JPvGetMkdeClientHandlesData", h, clientId, n); }
   public static int JPvGetMkdeClientHandleInfo(int h, Object clientId, long idx, Object info) { return MgmtClient.call("JPvGetMkdeClientHandleInfo", h, clientId, idx, info); }
   public static int JPvDisconnectMkdeClient(int h, Object clientId) { return MgmtClient.call("JPvDisconnectMkdeClient", h, clientId); }
   public static int JPvGetSQLConnectionsData(int h, long[] n) { return MgmtClient.call("JPvGetSQLConnectionsData", h, n); }
   public static int JPvGetSQLConnectionInfo(int h, long idx, Object info) { return MgmtClient.call("JPvGetSQLConnectionInfo", h, idx, info); }
   public static int JPvFreeSQLConnectionsData(int h) { return MgmtClient.call("JPvFreeSQLConnectionsData", h); }
   public static int JPvDisconnectSQLConnection(int h, Object connId) { return MgmtClient.call("JPvDisconnectSQLConnection", h, connId); }
   public static int JPvGetMkdeUsageEx(int h, Object usage) { return MgmtClient.call("JPvGetMkdeUsageEx", h, usage); }
   public static int JPvGetMkdeCommStatEx(int h, Object stat) { return MgmtClient.call("JPvGetMkdeCommStatEx", h, stat); }
   public static int JPvGetMkdeVersion(int h, Object version) { return MgmtClient.call("JPvGetMkdeVersion", h, version); }
   public static int JPvReadFileData(int h, int fileId, long[] len, byte[] buf) { return MgmtClient.call("JPvReadFileData", h, fileId, len, buf); }
   public static int JPvGetOpenFilesData(int h, long[] n) { return MgmtClient.call("JPvGetOpenFilesData", h, n); }
   public static int JPvGetOpenFileName(int h, long idx, long[] len, byte[] buf) { return MgmtClient.call("JPvGetOpenFileName", h, idx, len, buf); }
   public static int JPvGetOpenFileInfo(int h, String name, Object info) { return MgmtClient.call("JPvGetOpenFileInfo", h, name, info); }
   public static int JPvGetFileHandlesData(int h, String name, long[] n) { return MgmtClient.call("JPvGetFileHandlesData", h, name, n); }
   public static int JPvGetFileHandleInfo(int h, String name, long idx, Object info) { return MgmtClient.call("JPvGetFileHandleInfo", h, name, idx, info); }
   public static int JPvFreeOpenFilesData(int h) { return MgmtClient.call("JPvFreeOpenFilesData", h); }
   public static int JPvGetFileUsageCount(int h, long[] n) { return MgmtClient.call("JPvGetFileUsageCount", h, n); }
   public static int JPvGetFileUsage(int h, long idx, Object stats) { return MgmtClient.call("JPvGetFileUsage", h, idx, stats); }
}
