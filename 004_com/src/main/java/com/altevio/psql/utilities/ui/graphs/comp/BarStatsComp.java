/*
 * Builds a grouped panel with two numeric threshold spinners, one for sessions and one for data,
 * each followed by a read-only field showing an exceeded count, and relays threshold edits to
 * registered listeners. Every selection or text change on either spinner goes through
 * enforceMaxValue, which clamps the value to that spinner's capacity. setCapacityBar then picks
 * the session or data listener list by event source and fires a ThresholdChangedEvent carrying the
 * spinner's current value. Callers push values in through the public setters and subscribe
 * separately to session and data changes.
 */
package com.altevio.psql.utilities.ui.graphs.comp;

import com.altevio.psql.utilities.ui.Messages;
import com.altevio.psql.utilities.ui.graphs.event.ThresholdChangedEvent;
import com.altevio.psql.utilities.ui.graphs.event.ThresholdChangedEventListener;
import com.altevio.psql.utilities.ui.utils.UIUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.events.TypedEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

public class BarStatsComp extends Composite implements SelectionListener, TraverseListener, ModifyListener {
	/**
	 * Upper bounds used when clamping each spinner and shown in its tooltip; they are set only in
	 * the constructor.
	 */
	private int maxSessionCapacity;
	private int maxDataCapacity;
	private Spinner sessionThresholdSpinner;
	private Text sessionExceedTxt;
	private Spinner dataThresholdSpinner;
	private Text dataExceedTxt;

	/**
	 * Kept apart so a session change never notifies data listeners, and the reverse; the add
	 * methods skip duplicates.
	 */
	private List<ThresholdChangedEventListener> sessionListeners = new ArrayList<ThresholdChangedEventListener>();
	private List<ThresholdChangedEventListener> dataListeners = new ArrayList<ThresholdChangedEventListener>();

	public BarStatsComp(Composite parent, int maxSessionCapacity, int maxDataCapacity) {
		super(parent, SWT.NONE);
		this.maxSessionCapacity = maxSessionCapacity;
		this.maxDataCapacity = maxDataCapacity;
		setLayout(UIUtil.createNoMarginGridLayout(1, false, 0, 0));

		Group group = new Group(this, SWT.SHADOW_NONE);
		group.setText(Messages.USAGEGRAPH_BAR_STATS_GROUP_LABEL.get());
		group.setLayout(UIUtil.createGridLayout(2, false, 5, 5, 10, 3));
		group.setLayoutData(new GridData(GridData.FILL_BOTH));

		sessionThresholdSpinner = createPropWithSpinner(group,
				Messages.USAGEGRAPH_BAR_STATS_SESSION_SPINNER_LABEL.get(), maxSessionCapacity);
		sessionExceedTxt = createProp(group, Messages.USAGEGRAPH_BAR_STATS_DAYS_EXCEEDED_LABEL.get());
		dataThresholdSpinner = createPropWithSpinner(group, Messages.USAGEGRAPH_BAR_STATS_DATA_SPINNER_LABEL.get(),
				maxDataCapacity);
		dataExceedTxt = createProp(group, Messages.USAGEGRAPH_BAR_STATS_DAYS_EXCEEDED_LABEL.get());

		// Tab traversal covers only the two spinners, so the read-only count fields are skipped.
		group.setTabList(new Control[] { sessionThresholdSpinner, dataThresholdSpinner });
	}

	/**
	 * Synchronized on this component; the contains check keeps a listener from being registered,
	 * and so notified, twice.
	 */
	public synchronized void addSessionThresholdChangedListener(ThresholdChangedEventListener listener) {
		if (!this.sessionListeners.contains(listener)) {
			this.sessionListeners.add(listener);
		}
	}

	public synchronized void removeSessionThresholdChangedListener(ThresholdChangedEventListener listener) {
		this.sessionListeners.remove(listener);
	}

	public synchronized void addDataThresholdChangedListener(ThresholdChangedEventListener listener) {
		if (!this.dataListeners.contains(listener)) {
			this.dataListeners.add(listener);
		}
	}

	public synchronized void removeDataThresholdChangedListener(ThresholdChangedEventListener listener) {
		this.dataListeners.remove(listener);
	}

	public void setSessionUsageThreshold(int threshold) {
		sessionThresholdSpinner.setSelection(threshold);
	}

	public void setDataUsageThreshold(int threshold) {
		dataThresholdSpinner.setSelection(threshold);
	}

	/**
	 * The count is shown as plain decimal text, e.g. 3 becomes "3".
	 */
	public void setSessionExceededCount(int count) {
		sessionExceedTxt.setText(count + "");
	}

	public void setDataExceededCount(int count) {
		dataExceedTxt.setText(count + "");
	}

	@Override
	public void keyTraversed(TraverseEvent e) {
		// Cancelling the Return traversal keeps Enter inside the spinner rather than letting it
		// move focus or act as a dialog default.
		if (e.detail == SWT.TRAVERSE_RETURN) {
			e.doit = false;
		}
	}

	@Override
	public void modifyText(ModifyEvent e) {
		// Typing in the spinner's text raises modify events, and the arrows raise selection
		// events; both take the same clamp-and-notify path.
		enforceMaxValue(e);
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		enforceMaxValue(e);
	}

	/**
	 * Determine if the user's change to the thresholds groups brings the value
	 * above the max value and if so, enforce this max value.
	 */
	private void enforceMaxValue(TypedEvent e) {
		// The cast holds because createPropWithSpinner registers this component only on the two
		// spinners.
		Spinner s = (Spinner) e.widget;
		// Any spinner other than the data spinner uses the session capacity. Example: with
		// maxDataCapacity 100, typing 150 into the data spinner resets it to 100, and data
		// listeners receive 100.
		int maxCapacity = maxSessionCapacity;
		if (s == dataThresholdSpinner) {
			maxCapacity = maxDataCapacity;
		}

		// The clamp happens before notifying, so listeners only ever see a value within capacity;
		// both branches still notify.
		if (s.getSelection() > maxCapacity) {
			s.setSelection(maxCapacity);
			setCapacityBar(e);
		} else {
			setCapacityBar(e);
		}
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
		// Cancels default selection (Enter) so it does nothing beyond the spinner's own handling.
		e.doit = false;
	}

	private Text createProp(Composite parent, String labelStr) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(labelStr);

		Text txt = new Text(parent, SWT.RIGHT | SWT.READ_ONLY | SWT.BORDER);
		// Copying the label's background makes the read-only field blend with the group rather
		// than look editable.
		txt.setBackground(label.getBackground());
		txt.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		txt.setFont(UIUtil.createBoldFont(label));
		return txt;
	}

	/**
	 * Listeners run synchronously in registration order while the list's own lock is held.
	 */
	private void fireThresholdChangedEvent(List<ThresholdChangedEventListener> listeners, Object source, int threshold) {
		ThresholdChangedEvent evt = new ThresholdChangedEvent(source, threshold);
		synchronized (listeners) {
			for (ThresholdChangedEventListener listener : listeners) {
				// notify the listeners
				listener.usageThresholdChanged(evt);
			}
		}
	}

	private Spinner createPropWithSpinner(Composite parent, final String labelStr, final int capacity) {
		// Add the label
		Label label = new Label(parent, SWT.NONE);
		label.setText(labelStr);

		// Add the spinner
		Spinner spinner = new Spinner(parent, SWT.BORDER);
		spinner.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Raising the maximum stops the spinner from capping at its built-in default; the real
		// limit is the capacity, applied in enforceMaxValue.
		spinner.setMaximum(Integer.MAX_VALUE);

		// This component serves as the selection, traverse and modify listener for every spinner
		// it creates.
		spinner.addSelectionListener(this);
		spinner.addTraverseListener(this);
		spinner.addModifyListener(this);

		spinner.setToolTipText(Messages.USAGEGRAPH_BAR_STATS_SPINNER_TOOLTIP.get(capacity));
		spinner.setFont(UIUtil.createBoldFont(spinner.getFont()));
		return spinner;
	}

	private void setCapacityBar(TypedEvent e) {

		// The event source is passed through unchanged, and the value is read from the spinner
		// after any clamping.
		if (e.getSource() == sessionThresholdSpinner) {
			fireThresholdChangedEvent(sessionListeners, e.getSource(), sessionThresholdSpinner.getSelection());
		} else {
			fireThresholdChangedEvent(dataListeners, e.getSource(), dataThresholdSpinner.getSelection());
		}
	}

}
