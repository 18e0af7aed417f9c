/*
 * Runs an array of SQL commands in order against the context's database, as a progress runnable
 * that never reads its monitor. Each command goes through an ExecutionTask, which creates a
 * statement and keeps either that statement or a DBException. The loop fires started, finished or
 * errored events to the listeners. When more than one command was given, a failure makes it ask
 * the user on the UI thread whether to ignore, ignore all or stop. The stmt and ex fields carry
 * the current command's state into the fire methods, which null stmt. After the loop, a completion
 * event fires and the server or database is refreshed on the UI thread if the successful commands
 * contain DDL.
 */
package com.altevio.psql.utilities.sqleditor.dm;

import com.altevio.psql.utilities.core.DBException;
import com.altevio.psql.utilities.core.IDatabase;
import com.altevio.psql.utilities.sqleditor.Messages;
import com.altevio.psql.utilities.sqleditor.SqlEditorPlugin;
import com.altevio.psql.utilities.sqleditor.dm.controller.SQLDMExecutionController;
import com.altevio.psql.utilities.sqleditor.dm.events.ExecutionCommandEvent;
import com.altevio.psql.utilities.sqleditor.dm.events.ExecutionEvent;
import com.altevio.psql.utilities.sqleditor.dm.events.ExecutionFinishedEvent;
import com.altevio.psql.utilities.sqleditor.dm.events.SQLExecutionListener;
import com.altevio.psql.utilities.sqleditor.dm.util.ExceptionUtil;
import com.altevio.psql.utilities.sqleditor.utils.SqlStringParser;
import com.altevio.ui.Plugin;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

public class SQLExecuter implements IRunnableWithProgress {

	private List<SQLExecutionListener> listeners = new ArrayList<SQLExecutionListener>();

	private SQLExecutionContext ctx;

	private IDatabase database;

	private String[] sqlCommands;

	/**
	 * Holds the current command's statement. The finished and errored events hand it to listeners
	 * and null this field, and cleanup closes it only if no event took it.
	 */
	private Statement stmt;

	/**
	 * Set only while a failed command is handled and cleared afterwards, so finished events for
	 * successful commands carry a null error.
	 */
	private DBException ex;

	private ExecutionTask executionTask;
	
	/**
	 * Read once at construction, so changing the preference during a run has no effect on that
	 * run.
	 */
	private boolean prefWriteErrors;

	public SQLExecuter(SQLExecutionContext ctx, String[] sqlCommands) {
		this.ctx = ctx;
		// The database is captured here, so a later setDatabase on the context does not redirect
		// this executer.
		this.database = ctx.getDatabase();
		this.sqlCommands = sqlCommands;
		initPreferences();
	}

	/**
	 * Get the context associated with this executer
	 */
	public SQLExecutionContext getExecutionContext() {
		return this.ctx;
	}

	/**
	 * A listener already present, as judged by equals, is not added a second time.
	 */
	public void addExecutionListener(SQLExecutionListener listener) {
		synchronized (this.listeners) {
			if (!this.listeners.contains(listener))
				this.listeners.add(listener);
		}
	}

	public void removeExecutionListener(SQLExecutionListener listener) {
		synchronized (this.listeners) {
			this.listeners.remove(listener);
		}
	}

	/**
	 * Returns the command set as they would appear in the editor.
	 */
	public String getSQLCommandsAsString() {
		StringBuilder builder = new StringBuilder();
		for (String sql : this.sqlCommands) {
			builder.append(sql);
			builder.append("\n");
		}
		return builder.toString();
	}

	public String[] getSQLCommands() {
		return this.sqlCommands;
	}

	public void close() {
		cleanup();
	}

	private void initPreferences() {
		IPreferenceStore prefs = Plugin.getDefault()
				.getPreferenceStore();
		prefWriteErrors = prefs.getBoolean("textoutput.write_errors");
	}

	public void run(IProgressMonitor monitor) {

		boolean ignoreAll = false;
		List<String> successfulCommands = new ArrayList<String>(
				this.sqlCommands.length);
		for (int i = 0; i < sqlCommands.length; i++) {
			String cmd = sqlCommands[i];
			fireCommandExecutionStartedEvent(cmd);
			this.executionTask = new ExecutionTask(cmd);
			// Runs synchronously on the calling thread, so the statement and the error can be read
			// back right away.
			this.executionTask.run();
			this.stmt = this.executionTask.getStatement();
			DBException error = this.executionTask.getException();
			if (error == null) {
				// The finished event takes the statement and nulls the field, so the listeners
				// receive the statement still open.
				fireCommandExecutionFinishedEvent(cmd);
				successfulCommands.add(cmd);
			} else {
				this.ex = error;
				if (!ignoreAll) {
					// The dialog appears only for multi-command runs. A single failed command
					// instead gets a finished event that carries its error and statement.
					if (this.sqlCommands.length > 1) {
						ErrorNotifier notifier = new ErrorNotifier(this.ex);
						PlatformUI
								.getWorkbench()
								.getDisplay()
								.syncExec(notifier);
						// Any value other than 1 or 2, including Ignore's 0, continues with the
						// next command.
						if (notifier.getRetVal() == 1) {
							//user selected ignore all
							ignoreAll = true;
						}
						// Stop closes the statement and leaves the loop. The completion event and
						// the DDL refresh below still run for the commands that succeeded.
						if (notifier.getRetVal() == 2) {
							//the user selected stop, so we're outta here, clean up
							cleanup();
							break;
						}
					} else {
						fireCommandExecutionFinishedEvent(cmd);
						cleanup();
					}
				}
				// Runs for every failed command that was not stopped, including those after Ignore
				// All. After a single-command finished event it carries a null statement, because
				// that event already took it.
				if (prefWriteErrors) {
					//write error to view if preference is true
					fireCommandExecutionErroredEvent(cmd);
				}
				// Clearing ex keeps this error out of later events, and cleanup closes any
				// statement that no event took.
				ex = null;
				cleanup();
			}
		}
		fireCommandsExecutionCompletedEvent();
		// Only successful commands are checked. Database-level DDL refreshes the whole server;
		// otherwise any DDL refreshes just the database. Failures during a refresh are swallowed.
		final String[] successes = successfulCommands
				.toArray(new String[successfulCommands.size()]);
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				if (SqlStringParser.containsDatabaseDDLCall(successes)) {
					try {
						ctx.getDatabase().getServer().refresh();
					} catch (Exception ignore) {
					}
				} else {
					if (SqlStringParser.containsDDLCall(successes)) {
						try {
							ctx.getDatabase().refresh();
						} catch (Exception ignore) {
						}
					}
				}
			}
		});
	}

	/**
	 * Cleans up, closing statement and setting it's reference to null.
	 * 
	 */
	private void cleanup() {
		try {
			if (this.stmt != null) {
				this.stmt.close();
			}
		} catch (Exception e) {
			/* don't bother logging this error */
		}
		this.stmt = null;
	}

	private void fireCommandExecutionStartedEvent(String command) {
		ExecutionCommandEvent ev = new ExecutionCommandEvent(this,
				this.database, command);
		synchronized (this.listeners) {
			for (int i = 0; i < this.listeners.size(); i++) {
				this.listeners.get(i).sqlCommandExecutionStarted(ev);
			}
		}
	}

	private void fireCommandExecutionFinishedEvent(String command) {
		ExecutionFinishedEvent ev = new ExecutionFinishedEvent(this,
				this.database, this.stmt, command, this.ex);
		this.stmt = null;
		synchronized (this.listeners) {
			for (int i = 0; i < this.listeners.size(); i++) {
				this.listeners.get(i).sqlCommandExecutionFinished(ev);
			}
		}
	}

	private void fireCommandExecutionErroredEvent(String command) {
		ExecutionFinishedEvent ev = new ExecutionFinishedEvent(this,
				this.database, this.stmt, command, this.ex);
		this.stmt = null;
		synchronized (this.listeners) {
			for (int i = 0; i < this.listeners.size(); i++) {
				this.listeners.get(i).sqlCommandsExecutionErrored(ev);
			}
		}
	}

	private void fireCommandsExecutionCompletedEvent() {
		ExecutionEvent ev = new ExecutionEvent(this, this.database);
		synchronized (this.listeners) {
			for (int i = 0; i < this.listeners.size(); i++) {
				this.listeners.get(i).sqlCommandsExecutionCompleted(ev);
			}
		}
	}

	/**
	 * This class allows for the spawning of the notification dialog.
	 */
	public class ErrorNotifier implements Runnable {
		private Exception exception;

		/**
		 * Stays -1 until the dialog has been opened and answered.
		 */
		private int retVal = -1;

		public ErrorNotifier(Exception e) {
			this.exception = e;
		}

		public void run() {
			showError(exception);
		}

		/**
		 * Errors that ExceptionUtil counts as user errors are shown but not logged; the execution
		 * title is used only for DBException and SQLException.
		 */
		public void showError(Exception e) {
			boolean log = true;
			String title = Messages.SQLDM_UNEXPECTED_ERROR_TITLE.get();
			if (e instanceof DBException) {
				DBException dbe = (DBException) e;
				log = !ExceptionUtil.isUserError(dbe);
				title = Messages.SQLDM_EXECUTION_ERROR_TITLE.get();
			} else if (e instanceof SQLException) {
				SQLException sql = (SQLException) e;
				log = !ExceptionUtil.isUserError(sql);
				title = Messages.SQLDM_EXECUTION_ERROR_TITLE.get();
			}
			if (log) {
				logError(e);
			}
			showDialog(e, title, IStatus.WARNING);
		}

		private void logError(Exception e) {
			SqlEditorPlugin.getDefault().log(e);

		}

		private void showDialog(Exception ex, String title, int severity) {
			// A CoreException's own status severity replaces the WARNING passed in.
			if (ex instanceof CoreException) {
				CoreException ce = (CoreException) ex;
				severity = ce.getStatus().getSeverity();
			}
			displayDialog(title, ex.getLocalizedMessage(), severity);
		}

		private void displayDialog(String title, String msg, int severity) {
			// Only WARNING maps to a warning dialog; every other severity shows an error dialog.
			int type = MessageDialog.ERROR;
			if (severity == IStatus.WARNING)
				type = MessageDialog.WARNING;
			String[] buttonLabels = new String[] {
					Messages.SQLDM_EXECUTION_MSG_IGNORE.get(),
					Messages.SQLDM_EXECUTION_MSG_IGNOREALL.get(),
					Messages.SQLDM_EXECUTION_MSG_STOP.get() };
			// Button index 0, Ignore, is the default. open blocks until the user answers, and run
			// waits for that answer through syncExec.
			MessageDialog dialog = new MessageDialog(PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getShell(), title, null, msg,
					type, buttonLabels, 0);
			retVal = dialog.open();
		}

		/**
		 * Get the return user selection 0=Ignore; 1=Ignore All; 2=Stop
		 */
		public int getRetVal() {
			return retVal;
		}
	}

	/**
	 * Executes a single SQL command, keeping its statement or the error.
	 */
	class ExecutionTask implements Runnable {
		private String command;

		private Statement stmt;

		private DBException ex;

		ExecutionTask(String command) {
			this.command = command;
		}

		public void run() {
			try {
				// With the text handler as the context's listener, the statement is forward-only
				// and read-only; with any other listener, it is scroll-insensitive and updatable.
				if (SQLExecuter.this.ctx.getExecutionListener() instanceof SQLDMExecutionController.TextExecutionHandler) {
					this.stmt = SQLExecuter.this.database.createStatement(
							ResultSet.TYPE_FORWARD_ONLY,
							ResultSet.CONCUR_READ_ONLY);
				} else {
					this.stmt = SQLExecuter.this.database.createStatement(
							ResultSet.TYPE_SCROLL_INSENSITIVE,
							ResultSet.CONCUR_UPDATABLE);
				}
				// A null statement leaves both stmt and ex null, which run treats as success.
				if (stmt != null) {
					try {
						stmt.execute(command);
					} catch (Exception e) {
						// Wrapping any execution failure in a DBException lets the outer catch
						// record it, together with failures from createStatement.
						throw new DBException(e);
					}
				}
			} catch (DBException e) {
				this.ex = e;
			}
		}

		DBException getException() {
			return this.ex;
		}

		Statement getStatement() {
			return this.stmt;
		}
	}
}
