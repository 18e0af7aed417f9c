/*
 * Shows one message as a top-aligned icon beside a wrapping label in a two-column grid. Every
 * setter goes through setMessage(String, int), which picks the dialog image for error, warning or
 * information types, clears both parts for a null message and lays the area out again.
 */
package com.altevio.ui.widgets;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * A message line with an icon for its type. A null message clears it.
 */
public class MessageArea extends Composite {

	private Label image;
	private Label text;

	public MessageArea(Composite parent) {
		this(parent, 0, 0);
	}

	public MessageArea(Composite parent, int marginWidth, int marginHeight) {
		super(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = marginWidth;
		layout.marginHeight = marginHeight;
		setLayout(layout);
		image = new Label(this, SWT.NONE);
		image.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
		text = new Label(this, SWT.WRAP);
		text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	}

	/**
	 * A message without an icon.
	 */
	public void setMessage(String message) {
		setMessage(message, IMessageProvider.NONE);
	}

	/**
	 * @param type one of the IMessageProvider types
	 */
	public void setMessage(String message, int type) {
		// The key stays null for a null message or any type other than these three, so the icon is
		// cleared.
		String key = null;
		if (message != null) {
			switch (type) {
			case IMessageProvider.ERROR:
				key = Dialog.DLG_IMG_MESSAGE_ERROR;
				break;
			case IMessageProvider.WARNING:
				key = Dialog.DLG_IMG_MESSAGE_WARNING;
				break;
			case IMessageProvider.INFORMATION:
				key = Dialog.DLG_IMG_MESSAGE_INFO;
				break;
			}
		}
		// The images come from the JFace image registry by their dialog keys.
		image.setImage(key == null ? null : JFaceResources.getImage(key));
		text.setText(message == null ? "" : message); //$NON-NLS-1$
		// Needed because the icon and the wrapped text change the size the labels need.
		layout();
	}

	public void setErrorMessage(String message) {
		setMessage(message, IMessageProvider.ERROR);
	}

	public void setInfoMessage(String message) {
		setMessage(message, IMessageProvider.INFORMATION);
	}

	public void setWarningMessage(String message) {
		setMessage(message, IMessageProvider.WARNING);
	}
}
