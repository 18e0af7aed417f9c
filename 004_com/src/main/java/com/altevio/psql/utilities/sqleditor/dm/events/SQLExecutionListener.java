package com.altevio.psql.utilities.sqleditor.dm.events;

/**
 * Callbacks for running SQL: some fire for each command, others once for the whole set of
 * commands.
 */
public interface SQLExecutionListener {

	/**
	 * This is called just before the execution of the command
	 * 
	 * @param event
	 */
	public void sqlCommandExecutionStarted(ExecutionCommandEvent event);

	/**
	 * This is after the execution of the command
	 * 
	 * @param event
	 */
	public void sqlCommandExecutionFinished(ExecutionFinishedEvent event);

	/**
	 * This is if the user selects the "Stop" button
	 * 
	 * @param event The execution event
	 */
	public void sqlCommandsExecutionCanceled(ExecutionEvent event);
	
	/**
	 * This is after all the SQL commands have been executed
	 * without error or cancellation
	 * @param event
	 */
	public void sqlCommandsExecutionCompleted(ExecutionEvent event);
	/**
	 * Gets an ExecutionFinishedEvent, so the command text, statement and exception are all
	 * available to the handler.
	 */
	public void sqlCommandsExecutionErrored(ExecutionFinishedEvent event);
	/**
	 * This is in case our tab needs to be selected for generic
	 * output commands (n rows affected, etc); like for a multi-line query
	 * when we would jump to the data grid for the last line in the
	 * multi-line query
	 */
	public boolean requiresDataGrid();

}
