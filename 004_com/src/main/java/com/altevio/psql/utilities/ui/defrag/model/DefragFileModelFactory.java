/*
 * Turns selected UI objects, which are either plain files or database and table facets, into
 * DefragFileModel instances. File selections pass a path-length check and an optional Btrieve
 * check, and rejects are counted in ineligibleFilesCnt. Each file-based call resets that count, so
 * getIneligibleFilesCnt reports only the latest file-based call. Facet selections are filtered by
 * DefragMiscUtils.isEligibleForDefragFileModel, and a database expands into one model per table,
 * skipping dump-DB tables.
 */
package com.altevio.psql.utilities.ui.defrag.model;

import com.altevio.psql.utilities.core.IDatabase;
import com.altevio.psql.utilities.core.IServerDatabase;
import com.altevio.psql.utilities.core.ITable;
import com.altevio.psql.utilities.core.ITableSet;
import com.altevio.psql.utilities.core.util.SystemFiles;
import com.altevio.psql.utilities.core.v9.ServerDatabase;
import com.altevio.psql.utilities.ui.utils.BtrieveUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;

import pervasive.database.PsqlException;

public class DefragFileModelFactory {

	/**
	 * Reset at the start of each file-based call; facet-based creation leaves it unchanged.
	 */
	private int ineligibleFilesCnt;
	
	public int getIneligibleFilesCnt() {
		return ineligibleFilesCnt;
	}
	
	/**
	 * Passes false, so only the path-length limit is applied.
	 */
	public List<DefragFileModel> createFileModelsFromBtrieveFiles(Object[] objects) throws PsqlException {
		return createFileModelsFromFiles(objects, false);
	}
	
	/**
	 * Passes true, so each file must also pass isBtrieveFile.
	 */
	public List<DefragFileModel> createFileModelsFromFiles(Object[] objects) throws PsqlException {
		return createFileModelsFromFiles(objects, true);
	}

	public List<DefragFileModel> createFileModelsFromFacets(Object[] objects) throws CoreException {
		List<DefragFileModel> models = new ArrayList<DefragFileModel>();
		for (Object obj : objects) {
			if (DefragMiscUtils.isEligibleForDefragFileModel(obj)) {
				if (obj instanceof ITable) {
					models.add(createModelFromTable((ITable)obj));
				} else if (obj instanceof IDatabase) {
					models.addAll(createModelsFromDatabase((IServerDatabase)obj));
				}
			}
		}
		
		return models;
	}

	private List<DefragFileModel> createFileModelsFromFiles(Object[] objects, boolean useBtrieveCheck) throws PsqlException {
		List<DefragFileModel> models = new ArrayList<DefragFileModel>();
		ineligibleFilesCnt = 0;
		for (Object obj : objects) {
			// Objects that are not Files are skipped and not counted as ineligible.
			if (obj instanceof File) {
				File file = (File) obj;
				// Paths over 240 bytes are rejected; because && short-circuits, the Btrieve probe
				// runs only when requested and only after the length check passes.
				if (getFilepathLengthInBytes(file) <= 240 
						&& (useBtrieveCheck == false || isBtrieveFile(file))) {
					models.add(new DefragFileModel(file));
				} else {
					ineligibleFilesCnt++;
				}
			}
		}
		return models;
	}

	private boolean isBtrieveFile(File file) throws PsqlException {
		// Directories are rejected before BtrieveUtil is asked.
		if (file.isDirectory()) {
			return false;
		}
		return BtrieveUtil.isBtrieveFile(file);
	}
	
	private List<DefragFileModel> createModelsFromDatabase(IDatabase database) throws CoreException {
		List<DefragFileModel> models = new ArrayList<DefragFileModel>();
		ITableSet tableSet = database.getTables();
		if (tableSet != null) {
			for (String tableName : tableSet.getNames()) {
				ITable table = tableSet.getTable(tableName);
				if (!SystemFiles.isDumpDBTable(table)) {
					models.add(createModelFromTable(table));
				}
			}
		} 
		return models;
	}

	private DefragFileModel createModelFromTable(ITable table) {
		ServerDatabase db = (ServerDatabase)table.getDatabase();
		String filename = db.getFileName(table.getName());
		try {
			// Canonicalizing keeps this path comparable with file-based models, whose equals also
			// uses canonical paths; if it fails, the path from the database is kept.
			filename = new File(filename).getCanonicalPath();
		} catch (IOException e) {
			//keep the path as given
		}
		return new DefragFileModel(filename, db.getName(), table.getName());
	}
	
	private int getFilepathLengthInBytes(File file) {
		// getBytes uses the platform default charset, so a non-ASCII character can count as more
		// than one byte.
		return file.getAbsolutePath().getBytes().length;
	}
}
