package com.altevio.ui.util;

import com.altevio.ui.Messages;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * A small window with a heading and a message that closes by itself after a delay, or, with a
 * delay of -1, when close() is called. It sits at the bottom right of its parent window, or of
 * the screen when useDefaultLocation() says so. All methods may be called from any thread.
 */
public class ToastNotification {

	private static final int SHOW_TOAST_DELAY = 3000;

	private Shell parent;
	private String[] messages;
	private String heading;
	private int delay;
	private int index;
	private Shell shell;
	private Label messageLabel;
	private Display display;

	/**
	 * @param heading null for the default heading
	 * @param delay milliseconds until the toast closes; -1 keeps it open until close()
	 */
	public ToastNotification(Shell parent, String message, String heading, int delay) {
		this(parent, new String[] { message }, heading, delay);
	}

	/**
	 * A toast with several messages; setToast chooses the one shown, the first at the start.
	 */
	public ToastNotification(Shell parent, String[] messages, String heading, int delay) {
		this.parent = parent;
		this.messages = messages;
		this.heading = heading != null ? heading : Messages.TOAST_NOTIFICATION_HEADING.get();
		this.delay = delay;
		this.display = parent != null ? parent.getDisplay() : PlatformUI.getWorkbench().getDisplay();
	}

	/**
	 * Opens a toast with the message over the active window.
	 */
	public static void showToast(final String message) {
		final Display display = PlatformUI.getWorkbench().getDisplay();
		display.asyncExec(new Runnable() {
			public void run() {
				new ToastNotification(display.getActiveShell(), message, null, SHOW_TOAST_DELAY).open();
			}
		});
	}

	public void open() {
		display.syncExec(new Runnable() {
			public void run() {
				create();
				if (delay > 0) {
					display.timerExec(delay, new Runnable() {
						public void run() {
							close();
						}
					});
				}
			}
		});
	}

	public void close() {
		display.syncExec(new Runnable() {
			public void run() {
				if (shell != null && !shell.isDisposed()) {
					shell.dispose();
				}
			}
		});
	}

	/**
	 * Shows the message at the index.
	 */
	public void setToast(final int index) {
		this.index = index;
		display.syncExec(new Runnable() {
			public void run() {
				if (shell != null && !shell.isDisposed()) {
					messageLabel.setText(messages[index]);
					place();
				}
			}
		});
	}

	/**
	 * True puts the toast at the bottom right of the screen instead of the parent window.
	 */
	protected boolean useDefaultLocation() {
		return false;
	}

	private void create() {
		shell = parent != null && !parent.isDisposed() ? new Shell(parent, SWT.ON_TOP | SWT.TOOL | SWT.BORDER)
			: new Shell(display, SWT.ON_TOP | SWT.TOOL | SWT.BORDER);
		shell.setLayout(new GridLayout());
		shell.setBackground(display.getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		Label title = new Label(shell, SWT.NONE);
		title.setText(heading);
		title.setFont(JFaceResources.getBannerFont());
		title.setBackground(shell.getBackground());
		messageLabel = new Label(shell, SWT.WRAP);
		messageLabel.setText(messages[index]);
		messageLabel.setBackground(shell.getBackground());
		messageLabel.setLayoutData(new GridData(GridData.FILL_BOTH));
		place();
		shell.setVisible(true);
	}

	private void place() {
		Point size = shell.computeSize(300, SWT.DEFAULT);
		Rectangle area = useDefaultLocation() || parent == null || parent.isDisposed()
			? display.getPrimaryMonitor().getClientArea() : parent.getBounds();
		shell.setBounds(area.x + area.width - size.x - 10, area.y + area.height - size.y - 10, size.x, size.y);
	}
}
