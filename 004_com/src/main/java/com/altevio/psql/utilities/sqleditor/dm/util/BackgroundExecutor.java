package com.altevio.psql.utilities.sqleditor.dm.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

/**
 * Runs the runnable on a minimum-priority thread. Cursor changes are posted with asyncExec because
 * SWT widgets may only be touched on the display thread.
 */
public class BackgroundExecutor extends Thread implements Runnable
{
    //vars
    private Control control;
    private Runnable runnable;
    private boolean showWaitCursor;
    
	/**
	 * Constructor for BackgroundExecutor
	 */
	public BackgroundExecutor(Control control,
			 				  Runnable     runnable, 
			 				  boolean      showWaitCursor)    {
		super();
		this.control        = control;
		this.runnable       = runnable;
		this.showWaitCursor = showWaitCursor;
		
		setPriority(Thread.MIN_PRIORITY);
	}
	
	/**
	 * @see java.lang.Runnable#run()
	 */
	public void run()	 {
		Display disp = control.getDisplay();

		//execute the runnable
		if (showWaitCursor)
			disp.asyncExec(new CursorChanger(control, SWT.CURSOR_WAIT));
		
		// The arrow cursor is posted even if the runnable throws.
		try {
			runnable.run();
		} finally {
			// asyncExec runs in posting order, so the arrow is always applied after the wait cursor.
			if (showWaitCursor)
				disp.asyncExec(new CursorChanger(control, SWT.CURSOR_ARROW));
		}
	}
	
	/*
	 * changes the cursor
	 * needs to be run on GUI thread so implemented with Runnable
	 */
	class CursorChanger implements Runnable {
		
		//vars
		private Control control;
		private int     cursorID;
		
		CursorChanger(Control control, int cursorID) {
			this.control  = control;
			this.cursorID = cursorID;
		}
		
		public void run(){
			control.setCursor(control.getDisplay().getSystemCursor(cursorID));
		}
	}

}
