/*
 * Adds import settings to the base wizard model: the input script file, the name of the database
 * the script was exported from, and the script's encoding. It also keeps a second status list for
 * validation results, separate from the base list. Validation statuses are filtered by severity in
 * the same way as base statuses, and the error and warning lists can be joined with errors first.
 * The encoding falls back lazily to a preference value.
 */
package com.altevio.psql.utilities.dbeditors.schema.model;

import com.altevio.psql.utilities.core.DBException;
import com.altevio.psql.utilities.core.IDatabase;
import com.altevio.psql.utilities.dbeditors.schema.util.SQLScriptWriter;
import com.altevio.ui.Plugin;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.widgets.Display;

public class ImportSchemaWizardModel extends BaseSchemaWizardModel {
	private File inFile;
	private String exportDBName;
	private String fileEncoding;
	private List<StatusExt> validationStatusList;

	public ImportSchemaWizardModel(Display display, IDatabase database) throws DBException {
		super(display, database);
		validationStatusList = new ArrayList<StatusExt>();
	}

	public void setInputFile(File inFile) {
		this.inFile = inFile;
	}

	/**
	 * With no input file set, the name comes from SQLScriptWriter's default script filename. The
	 * name must contain ".sql": "dump.sql" gives "dump_import.log" in the same folder, and a name
	 * without it makes substring throw.
	 */
	public File getLogFile() {
		File file = inFile != null ? inFile : new File(SQLScriptWriter.getDefaultScriptFilename());
		File parent = file.getParentFile();
		String name = file.getName();
		int pos = name.lastIndexOf(".sql");
		return new File(parent, name.substring(0, pos)+"_import.log");
	}

	public String getExportDBName() {
		return exportDBName;
	}

	public void setExportDBName(String exportDBName) {
		this.exportDBName = exportDBName;
	}

	public void setFileEncoding(String encoding) {
		this.fileEncoding = encoding;
	}

	public String getFileEncoding() {
		// The preference is read only when no encoding has been set, and the result is then
		// cached; a later setFileEncoding replaces it.
		if (fileEncoding == null) {
			fileEncoding = Plugin.getDefault().getPreferenceStore().getString("fileencoding.default");
		}
		return fileEncoding;
	}

	public List<StatusExt> getValidationStatusList() {
		return validationStatusList;
	}

	public List<StatusExt> getValidationErrorAndWarningList() {
		// Errors are copied first and warnings appended after them, so errors lead. INFO statuses
		// are left out.
		List<StatusExt> errorAndWarnings = new ArrayList<StatusExt>(getValidationErrorList());
		errorAndWarnings.addAll(getValidationWarningList());
		return errorAndWarnings;
	}

	public List<StatusExt> getValidationWarningList() {
		List<StatusExt> warningList = new ArrayList<StatusExt>();
		for (StatusExt status : validationStatusList) {
			if (status.getSeverity() == IStatus.WARNING) {
				warningList.add(status);
			}
		}
		return warningList;
	}

	public List<StatusExt> getValidationErrorList() {
		List<StatusExt> errorList = new ArrayList<StatusExt>();
		for (StatusExt status : validationStatusList) {
			if (status.getSeverity() == IStatus.ERROR) {
				errorList.add(status);
			}
		}
		return errorList;
	}

	public void clearValidationStatuses() {
		validationStatusList.clear();
	}

	public void addValidationStatusMessage(StatusExt valStatus) {
		validationStatusList.add(valStatus);
	}

	public void addValidationStatusMessages(List<StatusExt> valStatusList) {
		validationStatusList.addAll(valStatusList);
	}
}
