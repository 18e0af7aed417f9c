/*
 * Shows an info message through the handler after a delay on the SWT display, unless cancel is
 * called before the timer fires.
 */
package com.altevio.psql.utilities.ui.utils;

import com.altevio.ui.table.IMessageHandler;

import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/** Utility for a delayed info message.
 */
public class DelayedInfoMessage {

	private IMessageHandler handler;
	private String message;
	private int delayInMillis;
	private CancelableMessage cancelableMessage;
	
	public DelayedInfoMessage(IMessageHandler handler, String message, int delayInMillis) {
		this.handler			= handler;
		this.message			= message;
		this.delayInMillis		= delayInMillis;
		cancelableMessage		= new CancelableMessage();
	}
	
	public void cancel() {
		cancelableMessage.cancel();
	}
	
	public void show() {
		final Display display	= PlatformUI.getWorkbench().getDisplay();
		display.asyncExec(new Runnable() {
			public void run() {
				// timerExec has to run on the UI thread, so it is posted with asyncExec, which
				// lets show be called from any thread.
				display.timerExec(delayInMillis, cancelableMessage);
			}
		});
	}
	
	private class CancelableMessage implements Runnable {
		private AtomicBoolean canceled	= new AtomicBoolean();
		
		void cancel() {
			// Once set, the flag is never cleared, so a canceled instance also suppresses any
			// later show.
			canceled.set(true);
		}
		
		public void run() {
			if (!canceled.get()) {
				handler.showInfoMessage(message);
			}
		}
	}
}
