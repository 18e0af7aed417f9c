/*
 * Implements every listener callback as a no-op, so subclasses override only the ones they need.
 * By default a listener does not ask for the data grid tab.
 */
package com.altevio.psql.utilities.sqleditor.dm.events;

public class SQLExecutionAdapter implements SQLExecutionListener {

	public void sqlCommandExecutionStarted(ExecutionCommandEvent event) {
	}

	public void sqlCommandExecutionFinished(ExecutionFinishedEvent event) {
	}

	public void sqlCommandsExecutionCanceled(ExecutionEvent event) {
	}

	public void sqlCommandsExecutionCompleted(ExecutionEvent event) {
	}

	public void sqlCommandsExecutionErrored(ExecutionFinishedEvent event) {
	}

	public boolean requiresDataGrid() {
		return false;
	}
}
