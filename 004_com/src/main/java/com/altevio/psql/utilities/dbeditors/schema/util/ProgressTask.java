/*
 * Adds a total work count and task name to a progress-reporting runnable.
 */
package com.altevio.psql.utilities.dbeditors.schema.util;

import org.eclipse.jface.operation.IRunnableWithProgress;

public interface ProgressTask extends IRunnableWithProgress {
	public int getTotalWork();

	public String getTaskName();
}
