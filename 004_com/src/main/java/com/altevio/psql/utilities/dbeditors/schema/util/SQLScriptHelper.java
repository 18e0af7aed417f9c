/*
 * Writes a schema script for chosen entity kinds by driving an SQLScriptWriter built from the held
 * DatabaseHelper, target file and encoding. Each call opens a new writer, writes a header carrying
 * the database name and metadata flag, then writes one section per entity in array order.
 */
package com.altevio.psql.utilities.dbeditors.schema.util;

import com.altevio.psql.utilities.dbeditors.schema.model.DatabaseEntity;

import java.io.File;

public class SQLScriptHelper {
    private DatabaseHelper helper;
    private File outFile;
    private String fileEncoding;

	public SQLScriptHelper(DatabaseHelper helper, File file, String fileEncoding) {
		this.helper = helper;
		this.outFile = file;
		this.fileEncoding = fileEncoding;

	}

	public void outputDumpTables(DatabaseEntity[] entitiesArray) throws Exception {
		SQLScriptWriter writer = new SQLScriptWriter(helper, outFile,fileEncoding);
		try {
    String exportDBName = helper.getDatabase().getDatabaseName();
			writer.writeExportDBInfo(exportDBName,
				helper.isMetaDataV2());

            for (DatabaseEntity de : entitiesArray) {

               switch (de) {
               case TABLES: writer.writeTables();
                            break;
              case PROCEDURES: writer.writeProcdures();
                               break;
              case VIEWS: writer.writeViews();
                          break;
              case TRIGGERS: writer.writeTriggers();
                             break;
              case USERS: writer.writeUsers();
                          break;
              case USER_RIGHTS: writer.writeUserRights();
                                break;
              case TAB_COL_RIGHTS: writer.writeTabColRights();
                                   break;
              // Both rights entities use the same writer method, and any entity without a case
              // here writes nothing.
              case TAB_COL_RIGHTS2: writer.writeTabColRights();
                                    break;      
              };
      }
		} finally {
			// Closing in finally releases the file even when a section write throws.
			writer.close();
		}
  }

}
