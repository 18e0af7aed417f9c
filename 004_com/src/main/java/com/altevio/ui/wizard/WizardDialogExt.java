package com.altevio.ui.wizard;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * A wizard dialog whose pages can switch the Cancel button on and off, for example while work
 * that cannot be stopped is under way.
 */
public class WizardDialogExt extends WizardDialog {

	private boolean supportCancel;

	/**
	 * @param supportCancel whether the Cancel button starts enabled
	 */
	public WizardDialogExt(Shell parentShell, IWizard newWizard, boolean supportCancel) {
		super(parentShell, newWizard);
		this.supportCancel = supportCancel;
	}

	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		setCancelButtonEnabled(supportCancel);
	}

	public void setCancelButtonEnabled(boolean enabled) {
		Button cancel = getButton(IDialogConstants.CANCEL_ID);
		if (cancel != null && !cancel.isDisposed()) {
			cancel.setEnabled(enabled);
		}
	}
}
