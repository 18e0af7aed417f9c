package com.altevio.psql.utilities.ui.monitor.viewers;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Abstract <code>Composite</code> that encapsulates methods to be implemented by all Eclipse Views (tabs) that use several Composite Viewers.
 */
public abstract class MonitorViewer extends Composite {

	/**
	 * Refreshes the model behind this MonitorViewer.
	 *
	 */
	public abstract void refreshModel() throws Exception;

	/**
	 * Calls to refresh this MonitorViewer.
	 */
	public abstract void refresh();

	/**
	 * @see Composite#Composite(Composite, int)
	 */
	public MonitorViewer(Composite parent) {
		// Equivalent to calling MonitorViewer(parent, SWT.NONE), so subclasses get a widget with
		// no style bits.
		super(parent, SWT.NONE);
	}

	/**
	 * @see Composite#Composite(Composite, int)
	 */
	public MonitorViewer(Composite parent, int style) {
		super(parent, style);
	}

}
