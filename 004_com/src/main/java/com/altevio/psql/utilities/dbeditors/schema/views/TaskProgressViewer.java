/*
 * Builds a wizard panel with a read-only log, start and stop buttons, an optional note and a
 * progress bar, and runs a subclass-supplied ProgressTask on a background thread. start gets the
 * task from getProgressTask, begins the monitor with the task's total work and launches the
 * thread. The task reports back through updateMonitorWorked and updateMonitorDone, which post
 * their work to the display thread. The volatile stopped flag is the shared signal between the
 * stop button and the running task, and subclasses override stop to add more. After a run, the
 * start button is re-enabled with the repeat label only when one was given.
 */
package com.altevio.psql.utilities.dbeditors.schema.views;

import com.altevio.psql.utilities.dbeditors.DBEditorsPlugin;
import com.altevio.psql.utilities.dbeditors.schema.model.StatusExt;
import com.altevio.psql.utilities.dbeditors.schema.util.ProgressTask;
import com.altevio.psql.utilities.dbeditors.schema.util.TextOutputHelper;
import com.altevio.psql.utilities.ui.widgets.NoteComp;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.wizard.ProgressMonitorPart;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

public abstract class TaskProgressViewer extends Composite{

	private ProgressTask progressTask;
	
	private StyledText progressTF;
	private TextOutputHelper outputHelper;
	private ProgressMonitorPart progressMonitor;
	private Button startBtn;
	private Button stopBtn;
	private String repeatBtnTxt;
	private Display display;
	
	/**
	 * Volatile because start and stop write it on the UI thread while the task reads it on its
	 * background thread.
	 */
	protected volatile boolean stopped;
	
	public TaskProgressViewer(Composite parent, String taskLabel, String startLabel, String stopLabel, String repeatBtnTxt) {
		this(parent, taskLabel, startLabel, stopLabel, repeatBtnTxt, null);
	}

	public TaskProgressViewer(Composite parent, String taskLabel, String startLabel, String stopLabel, String repeatBtnTxt, String noteLabel) {
		super(parent, SWT.NONE);
		
		this.repeatBtnTxt = repeatBtnTxt;
		
		display = parent.getDisplay();
		
		setLayout(new GridLayout(1, false));
		
		Label topLabel = new Label(this, SWT.NONE);
		topLabel.setText(taskLabel);
		
		// Cleared at each start, so each run's log replaces the previous one.
		progressTF = new StyledText(this, SWT.V_SCROLL | SWT.H_SCROLL | SWT.READ_ONLY | SWT.BORDER);
		progressTF.setText("");
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.widthHint = 650;
		gd.heightHint = 250;
		progressTF.setLayoutData(gd);
		
		progressTF.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		
		outputHelper = new TextOutputHelper(progressTF);
		
		Composite btnBar = new Composite(this, SWT.NONE);
		GridLayout btnLayout = new GridLayout(2, true);
		btnLayout.horizontalSpacing = 15;
		btnBar.setLayout(btnLayout);
		btnBar.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		startBtn = new Button(btnBar, SWT.NONE);
		startBtn.setText(startLabel);
		setButtonMinWidth(startBtn, 80);
		
		stopBtn = new Button(btnBar, SWT.NONE);
		stopBtn.setText(stopLabel);
		// Enabled only while a task can be stopped: start turns it on, and the stop click or
		// updateMonitorDone turns it off.
		stopBtn.setEnabled(false);
		setButtonMinWidth(stopBtn, 80);
		
		if (noteLabel != null) {
		    NoteComp noteComp = new NoteComp(this, noteLabel);
		    noteComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		}
		
		// The monitor part gets no stop button of its own; stopping goes through stopBtn.
		progressMonitor = new ProgressMonitorPart(this, new GridLayout(2, false));
		progressMonitor.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		startBtn.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				stopBtn.setEnabled(true);
				start();
			}
		});

		stopBtn.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				// Disabled at once so a second click cannot call stop again; the start button
				// stays disabled until the task finishes.
				stopBtn.setEnabled(false);
				stop();
			}
		});
	}
	
	public void setTaskEnabled(boolean enabled) {
		startBtn.setEnabled(enabled);
	}
	
	public void setStartEnabled(boolean enabled) {
		startBtn.setEnabled(enabled);
	}

	protected void updateMonitorDone(final IProgressMonitor monitor, final boolean isFatalError) {
		//update the UI thread
		display.asyncExec(new Runnable() {
			public void run() {
				monitor.done();
				if (!isFatalError) {
					taskCompleted();
				}
				stopBtn.setEnabled(false);
				
				// With no repeat label, the start button stays disabled after the run, so the task
				// runs only once unless setStartEnabled is called.
				if (repeatBtnTxt != null) {
					startBtn.setEnabled(true);
					startBtn.setText(repeatBtnTxt);
				}
			}
		});
	}

	protected void updateMonitorDone(final IProgressMonitor monitor) {
		updateMonitorDone(monitor, false);
	}
	
	protected void updateMonitorWorked(final IProgressMonitor monitor, final int totalWork) {
		//update the UI thread
		display.asyncExec(new Runnable() {
			public void run() {
				monitor.worked(totalWork);
			}
		});
	}
	
	protected void appendNL() {
		outputHelper.appendNL();
	}
	
	protected void appendInfoText(String msg) {
		outputHelper.appendInfoLine(msg);
	}

	protected void appendWarningText(String msg) {
		outputHelper.appendWarningLine(msg);
	}

	protected void appendErrorText(String msg) {
		outputHelper.appendErrorLine(msg);
	}
	
	protected void appendStatusText(StatusExt status) {
		outputHelper.appendStatusLine(status);
	}
	
	protected void appendStatusText(List<StatusExt> statuses) {
		outputHelper.appendStatusesLines(statuses);
	}
	
	private void setButtonMinWidth(Button button, int minWidth) {
		// Only buttons narrower than minWidth get a width hint; a 60-pixel button gets widthHint
		// 80, and wider ones keep their own size.
		int width = button.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
		if (width < minWidth) {
			GridData data = new GridData();
			data.widthHint = minWidth;
			button.setLayoutData(data);
		}
	}
	
	private void start() {
		startBtn.setEnabled(false);
		stopBtn.setEnabled(true);
		
		progressTF.setText("");

		stopped = false;
		// getProgressTask runs on the UI thread before the thread starts, so subclasses can read
		// widgets or build the task lazily there.
		progressTask = getProgressTask();
		progressMonitor.beginTask(progressTask.getTaskName(), progressTask.getTotalWork());
		
		//run the task in a background thread
		//it updates its progress on the UI thread
		new Thread(new Runnable() {
			public void run() {
				try {
					progressTask.run(progressMonitor);
				} catch (Exception e) {
					// Any exception that escapes the task is logged and treated as fatal, so
					// taskCompleted is skipped while the buttons are still reset.
					DBEditorsPlugin.getDefault().log(e);
					updateMonitorDone(progressMonitor, true);
				}
			}
		}).start();
	}
	
	protected void stop() {
		stopped = true;
	}

	
	//implement by concrete sub class
	protected abstract ProgressTask getProgressTask();
	/**
	 * Called on the display thread after a run that ended without a fatal error.
	 */
	protected abstract void taskCompleted();

}
