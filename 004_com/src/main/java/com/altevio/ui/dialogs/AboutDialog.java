/*
 * Shows a title and a block of text in a dialog with only an OK button. Both strings come from the
 * constructor and are applied when the shell and the dialog area are built.
 */
package com.altevio.ui.dialogs;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Shows the application's about text with an OK button.
 */
public class AboutDialog extends Dialog {

	private String title;
	private String text;

	public AboutDialog(Shell parentShell, String title, String text) {
		super(parentShell);
		this.title = title;
		this.text = text;
	}

	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(title);
	}

	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		Label label = new Label(area, SWT.WRAP);
		label.setText(text);
		GridData data = new GridData(GridData.FILL_BOTH);
		// The width hint bounds the label, so SWT.WRAP breaks long text into lines instead of
		// widening the dialog to fit it.
		data.widthHint = convertHorizontalDLUsToPixels(IDialogConstants.MINIMUM_MESSAGE_AREA_WIDTH);
		label.setLayoutData(data);
		return area;
	}

	protected void createButtonsForButtonBar(Composite parent) {
		// The only button; it is the default, so Enter closes the dialog.
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
	}
}
