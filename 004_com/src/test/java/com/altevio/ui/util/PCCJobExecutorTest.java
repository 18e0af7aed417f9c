/*
 * Drives the shared PCCJobExecutor.INSTANCE with proxy databases and tasks that block on latches,
 * so the test thread can see which jobs start while another is held, what
 * isSQLTaskRunningInDatabase reports, and which per-database counts a listener receives. Name
 * ordering runs the test that calls shutdown after the other one, and the listener added by the
 * first test stays registered on the singleton.
 */
package com.altevio.ui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.altevio.psql.utilities.core.IDatabase;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * SQL jobs of one database run one at a time while another database's jobs run beside them, and
 * the listeners follow the count of SQL tasks per database. The cancel test runs last, as it
 * cancels every job of the executor.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PCCJobExecutorTest {

	/**
	 * Each proxy is equal only to itself and hashes by identity, so two calls give two distinct
	 * database keys; every other method returns null.
	 */
	private static IDatabase database() {
		return (IDatabase) Proxy.newProxyInstance(IDatabase.class.getClassLoader(), new Class[] { IDatabase.class },
			new InvocationHandler() {
				public Object invoke(Object proxy, Method method, Object[] args) {
					if (method.getName().equals("equals")) {
						return proxy == args[0];
					}
					return method.getName().equals("hashCode") ? System.identityHashCode(proxy) : null;
				}
			});
	}

	/**
	 * started is counted down as soon as run begins; run then waits up to 10 s on release and sets
	 * completed even if that wait timed out. A latch with count 0 lets the task finish at once.
	 */
	static class Task implements IRunnableWithProgress {
		final CountDownLatch started = new CountDownLatch(1);
		final CountDownLatch release;
		volatile boolean completed;

		Task(CountDownLatch release) {
			this.release = release;
		}

		public void run(IProgressMonitor monitor) throws InterruptedException {
			started.countDown();
			release.await(10, TimeUnit.SECONDS);
			completed = true;
		}
	}

	@Test
	public void jobsOfOneDatabaseRunSideBySideAndAreCounted() throws Exception {
		final IDatabase a = database();
		IDatabase b = database();
		final List<Integer> countsOfA = Collections.synchronizedList(new ArrayList<Integer>());
		// Only counts for database a are recorded, in the order the executor reports them.
		PCCJobExecutor.INSTANCE.addSQLTaskCountChangedListener(new PCCJobExecutor.SQLTaskCountChangedListener() {
			public void sqlTaskCountChanged(IDatabase db, int requestCount, Object source) {
				if (db == a) {
					countsOfA.add(requestCount);
				}
			}
		});
		CountDownLatch release = new CountDownLatch(1);
		Task first = new Task(release);
		Task second = new Task(new CountDownLatch(0));
		Task other = new Task(new CountDownLatch(0));

		PCCJobExecutor.INSTANCE.executeSQLJob(a, first, "first");
		PCCJobExecutor.INSTANCE.executeSQLJob(a, second, "second");
		// A further job for b goes through the JobContext overload; its task is not kept, since
		// only its effect on b matters.
		PCCJobExecutor.INSTANCE.executeSQLJob(new Task(new CountDownLatch(0)), new PCCJobExecutor.JobContext(b, null, false, true, "other"));
		PCCJobExecutor.INSTANCE.executeSQLJob(b, other, "other");

		// first is still held by release, so these awaits show that other and second both start
		// while first runs.
		assertTrue(first.started.await(10, TimeUnit.SECONDS));
		assertTrue(other.started.await(10, TimeUnit.SECONDS));
		// the second job of the database does not wait for the first
		assertTrue(second.started.await(10, TimeUnit.SECONDS));
		assertTrue(PCCJobExecutor.INSTANCE.isSQLTaskRunningInDatabase(a));

		// Gives second up to 10 s to set completed; the wait ends at the timeout unless woken
		// first.
		synchronized (second) {
			if (!second.completed) {
				second.wait(10000);
			}
		}
		assertTrue(second.completed);
		// Releasing first lets the last job of a end; the loop then polls until no SQL task is
		// running in any database.
		release.countDown();
		while (PCCJobExecutor.INSTANCE.isSQLTaskRunning()) {
			Thread.sleep(10);
		}
		assertFalse(PCCJobExecutor.INSTANCE.isSQLTaskRunningInDatabase(a));
		// Trace for a: 1 when first is queued, 2 when second is, 1 when second ends, 0 when first
		// ends; jobs of b never appear.
		assertEquals(java.util.Arrays.asList(1, 2, 1, 0), countsOfA);
	}

	@Test
	public void queuedJobCancelledBeforeItRunsIsNoLongerCounted() throws Exception {
		IDatabase d = database();
		// With the job manager suspended the scheduled job cannot start, so it is counted without
		// running; resume sits in finally so a failed assertion does not leave every later job
		// stuck.
		Job.getJobManager().suspend();
		try {
			PCCJobExecutor.INSTANCE.executeSQLJob(d, new Task(new CountDownLatch(0)), "queued");
			assertTrue(PCCJobExecutor.INSTANCE.isSQLTaskRunningInDatabase(d));
			// shutdown cancels the executor's jobs, including this queued one, after which the
			// database no longer reports a task.
			PCCJobExecutor.INSTANCE.shutdown();
		}
		finally {
			Job.getJobManager().resume();
		}
		assertFalse(PCCJobExecutor.INSTANCE.isSQLTaskRunningInDatabase(d));
	}
}
