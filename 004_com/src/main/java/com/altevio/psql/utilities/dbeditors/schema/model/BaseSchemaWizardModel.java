/*
 * Holds state shared by the schema wizards: the display, a database helper built from the given
 * database, a list of status messages, and a flag that marks SQL execution in progress. Statuses
 * are appended one at a time or in batches and cleared together. On each request they are filtered
 * by severity into new lists. Only the execution flag is guarded by the object's lock.
 */
package com.altevio.psql.utilities.dbeditors.schema.model;

import com.altevio.psql.utilities.core.DBException;
import com.altevio.psql.utilities.core.IDatabase;
import com.altevio.psql.utilities.dbeditors.schema.util.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.widgets.Display;

public class BaseSchemaWizardModel {
	private Display display;
	private DatabaseHelper databaseHelper;
	private List<StatusExt> statusList;
	private boolean activeSQLExecution;

	public BaseSchemaWizardModel(Display display, IDatabase database) throws DBException {
		statusList = new ArrayList<StatusExt>();
		
		this.display = display;
		this.databaseHelper = new DatabaseHelper(database);
	}

	public Display getDisplay() {
		return display;
	}

	public DatabaseHelper getDatabaseHelper() {
		return databaseHelper;
	}

	/**
	 * Returns the live list, not a copy, so changes made by callers affect the model directly.
	 */
	public List<StatusExt> getStatusList() {
		return statusList;
	}

	/**
	 * Each call builds a new list. Statuses of other severities, such as INFO, appear neither here
	 * nor in the error list.
	 */
	public List<StatusExt> getWarningList() {
		List<StatusExt> warningList = new ArrayList<StatusExt>();
		for (StatusExt status : statusList) {
			if (status.getSeverity() == IStatus.WARNING) {
				warningList.add(status);
			}
		}
		return warningList;
	}

	public List<StatusExt> getErrorList() {
		List<StatusExt> errorList = new ArrayList<StatusExt>();
		for (StatusExt status : statusList) {
			if (status.getSeverity() == IStatus.ERROR) {
				errorList.add(status);
			}
		}
		return errorList;
	}

	public void clearStatuses() {
		statusList.clear();
	}
	
	public void addStatusMessage(StatusExt status) {
		statusList.add(status);
	}

	public void addStatusMessages(List<StatusExt> statusList) {
		this.statusList.addAll(statusList);
	}

	/**
	 * Both accessors use the object's lock, so a value set on one thread is seen by a later read
	 * on another.
	 */
	public synchronized void setActiveSQLExecution(boolean activeSQLExecution) {
		this.activeSQLExecution = activeSQLExecution;
	}

	public synchronized boolean getActiveSQLExecution() {
		return activeSQLExecution;
	}
}
