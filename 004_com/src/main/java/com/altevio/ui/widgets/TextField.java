package com.altevio.ui.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * A single-line bordered text that takes at most the given number of characters.
 */
public class TextField extends org.eclipse.swt.widgets.Text {

	public TextField(Composite parent, int maxChars) {
		super(parent, SWT.SINGLE | SWT.BORDER);
		setTextLimit(maxChars);
	}

	/**
	 * Text is subclassed here only to set its style and limit.
	 */
	protected void checkSubclass() {
	}
}
