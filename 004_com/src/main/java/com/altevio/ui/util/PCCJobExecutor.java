package com.altevio.ui.util;

import com.altevio.psql.utilities.core.IDatabase;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * Runs the application's background work as jobs.
 * <ul>
 *   <li>SQL jobs run side by side, also those of one database: a SQL job may wait for another
 *   one of its database (text output rows are fetched by a job the executing job waits for).
 *   From the moment a SQL job is given until it ends it
 *   counts as a SQL task of its database, and the listeners hear of each change of that count.</li>
 *   <li>Commands are other background work; they run at once and are not counted.</li>
 * </ul>
 * When a job's runnable returns, every thread waiting on the runnable is notified, so a caller
 * can wait on it for a while and then check whether it completed.
 */
public enum PCCJobExecutor {
	INSTANCE;

	private static final String PLUGIN_ID = "com.altevio.ui"; //$NON-NLS-1$

	private final Map<IDatabase, Integer> sqlTaskCounts = new HashMap<IDatabase, Integer>();

	private final List<SQLTaskCountChangedListener> listeners = new ArrayList<SQLTaskCountChangedListener>();

	/**
	 * Told when the number of SQL tasks of a database changes.
	 */
	public interface SQLTaskCountChangedListener {
		/**
		 * @param requestCount the SQL tasks of the database given and not yet ended
		 * @param source the owner of the job whose start or end changed the count
		 */
		void sqlTaskCountChanged(IDatabase db, int requestCount, Object source);
	}

	/**
	 * How a SQL job runs.
	 */
	public static class JobContext {
		private IDatabase database;
		private Object owner;
		private boolean user;
		private boolean system;
		private String name;
		private String desc;
		private boolean longRunning;
		private int totalWork;

		/**
		 * @param owner the part or page the job works for, passed to the listeners; may be null
		 * @param user the job was started by the user, so its progress is shown to the user
		 * @param system the job is hidden from the progress view
		 * @param desc the name of the job in the progress view
		 */
		public JobContext(IDatabase database, Object owner, boolean user, boolean system, String desc) {
			this(database, owner, user, system, desc, desc, false, 0);
		}

		/**
		 * @param longRunning the job may take long, so it is scheduled after shorter ones
		 */
		public JobContext(IDatabase database, Object owner, boolean user, boolean system, String desc, boolean longRunning) {
			this(database, owner, user, system, desc, desc, longRunning, 0);
		}

		/**
		 * @param name the task name the progress monitor starts with
		 * @param totalWork the units of work the runnable reports; 0 when it starts its own task
		 */
		public JobContext(IDatabase database, Object owner, boolean user, boolean system, String name, String desc,
			boolean longRunning, int totalWork) {
			this.database = database;
			this.owner = owner;
			this.user = user;
			this.system = system;
			this.name = name;
			this.longRunning = longRunning;
			this.totalWork = totalWork;
			this.desc = desc;
		}
	}

	/**
	 * Runs the runnable as a SQL job of the context's database.
	 */
	public void executeSQLJob(final IRunnableWithProgress runnable, final JobContext context) {
		final IDatabase db = context.database;
		Job job = new Job(context.desc == null ? "" : context.desc) { //$NON-NLS-1$
			protected IStatus run(IProgressMonitor monitor) {
				try {
					if (context.totalWork > 0) {
						monitor.beginTask(context.name, context.totalWork);
					}
					runnable.run(monitor);
					return monitor.isCanceled() ? Status.CANCEL_STATUS : Status.OK_STATUS;
				}
				catch (InvocationTargetException e) {
					Throwable t = e.getTargetException();
					return new Status(IStatus.ERROR, PLUGIN_ID, 0, String.valueOf(t.getLocalizedMessage()), t);
				}
				catch (InterruptedException e) {
					return Status.CANCEL_STATUS;
				}
				finally {
					monitor.done();
				}
			}

			public boolean belongsTo(Object family) {
				return family == PCCJobExecutor.this;
			}
		};
		job.setUser(context.user);
		job.setSystem(context.system);
		if (context.longRunning) {
			job.setPriority(Job.LONG);
		}
		// done comes once for every job, also for one cancelled before it ran.
		job.addJobChangeListener(new JobChangeAdapter() {
			public void done(IJobChangeEvent event) {
				// Waiters are woken first: a listener may wait for the UI thread, which may be
				// the one waiting here.
				synchronized (runnable) {
					runnable.notifyAll();
				}
				changeCount(db, -1, context.owner);
			}
		});
		changeCount(db, 1, context.owner);
		job.schedule();
	}

	/**
	 * Runs the runnable as a SQL job of the database, owned by no part.
	 */
	public void executeSQLJob(IDatabase db, IRunnableWithProgress runnable, String desc) {
		executeSQLJob(runnable, new JobContext(db, null, false, false, desc));
	}

	/**
	 * Runs other background work at once, outside the SQL job order.
	 */
	public void executeCommand(final Runnable runnable) {
		Job job = new Job(runnable.getClass().getName()) {
			protected IStatus run(IProgressMonitor monitor) {
				try {
					runnable.run();
				}
				finally {
					synchronized (runnable) {
						runnable.notifyAll();
					}
				}
				return Status.OK_STATUS;
			}

			public boolean belongsTo(Object family) {
				return family == PCCJobExecutor.this;
			}
		};
		job.setSystem(true);
		job.schedule();
	}

	public synchronized boolean isSQLTaskRunning() {
		return !sqlTaskCounts.isEmpty();
	}

	public synchronized boolean isSQLTaskRunningInDatabase(IDatabase db) {
		return sqlTaskCounts.containsKey(db);
	}

	/**
	 * Cancels every job not yet ended. Runnables that do not check their monitor run on, and
	 * still count as SQL tasks until they return.
	 */
	public void shutdown() {
		Job.getJobManager().cancel(this);
	}

	public void addSQLTaskCountChangedListener(SQLTaskCountChangedListener listener) {
		synchronized (listeners) {
			listeners.add(listener);
		}
	}

	/**
	 * Changes the count of the database and tells the listeners, outside the lock, so a listener
	 * may wait for the UI thread.
	 */
	private void changeCount(IDatabase db, int delta, Object source) {
		int count;
		synchronized (this) {
			Integer old = sqlTaskCounts.get(db);
			count = (old == null ? 0 : old.intValue()) + delta;
			if (count > 0) {
				sqlTaskCounts.put(db, count);
			}
			else {
				sqlTaskCounts.remove(db);
			}
		}
		SQLTaskCountChangedListener[] copy;
		synchronized (listeners) {
			copy = listeners.toArray(new SQLTaskCountChangedListener[listeners.size()]);
		}
		for (int i = 0; i < copy.length; i++) {
			copy[i].sqlTaskCountChanged(db, count, source);
		}
	}
}
