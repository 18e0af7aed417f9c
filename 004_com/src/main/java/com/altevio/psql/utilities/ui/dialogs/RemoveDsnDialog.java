/*
 * Lets the user pick which of a given set of ODBC DSN names to remove, and whether to remember
 * that choice. createDialogArea lists every name in a check table with all rows checked, plus a
 * checkbox bound to the "dsn.removal" preference. okPressed then replaces the stored name array
 * with the checked names and saves the preference. getDSNEntriesToRemove returns the checked names
 * after OK, or the array passed to the constructor if OK was never pressed.
 */
package com.altevio.psql.utilities.ui.dialogs;

import com.altevio.psql.utilities.ui.DBNavigatorPlugin;
import com.altevio.psql.utilities.ui.Messages;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * Dialog for selecting the ODBC DSNs to remove.
 */
public class RemoveDsnDialog extends Dialog {
	private Table dsnTable;
	private Button remember;
	/**
	 * Holds the constructor's names until OK, then only the checked subset; for example, three
	 * names with one unchecked leave two.
	 */
	private String[] dsnsToRemove;

	public RemoveDsnDialog(Shell parent, String[] dsnsToRemove) {
		super(parent);
		this.dsnsToRemove = dsnsToRemove;
	}

	@Override
	protected int getShellStyle() {
		return super.getShellStyle() | SWT.RESIZE;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite dialogComp = (Composite) super.createDialogArea(parent);
		
		Composite composite = new Composite(dialogComp, SWT.NONE);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		WorkbenchHelp.setHelp(composite, "com.altevio.psql.utilities.ui.removeDSNDialog");
		GridLayout layout = new GridLayout();
		layout.marginWidth = 10;
		layout.marginHeight = 5;
		layout.numColumns = 1;
		composite.setLayout(layout);

		Label lb = new Label(composite, SWT.WRAP);
		lb.setText(Messages.REMOVE_DSN_DLG_MSG.get());
		// The width hint of 275 makes the wrapping label break its text instead of widening the
		// dialog.
		GridData data = new GridData(GridData.VERTICAL_ALIGN_BEGINNING | GridData.FILL_BOTH);
		data.widthHint = 275;
		lb.setLayoutData(data);

		data = new GridData(GridData.FILL_BOTH);
		data.heightHint = 100;
		dsnTable = new Table(composite, SWT.CHECK | SWT.BORDER);
		dsnTable.setLayoutData(data);
		// Each row starts checked, so pressing OK at once keeps every given name for removal.
		for (int i = 0; i < dsnsToRemove.length; i++) {
			TableItem item = new TableItem(dsnTable, SWT.NONE);
			item.setText(dsnsToRemove[i]);
			item.setChecked(true);
		}

		remember = new Button(composite, SWT.CHECK);
		remember.setText(Messages.REMOVE_DSN_DLG_REMEMBER_DECISION.get());
		// The checkbox starts from the stored preference, so a previous decision is shown again.
		remember.setSelection(DBNavigatorPlugin.getDefault().getPreferenceStore().getBoolean("dsn.removal"));
		data = new GridData(GridData.VERTICAL_ALIGN_BEGINNING | GridData.FILL_BOTH);
		remember.setLayoutData(data);

		parent.pack();
		return parent;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
		getButton(OK).setEnabled(true);
		parent.pack();
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(Messages.REMOVE_DSN_DLG_TITLE.get());
	}

	@Override
	protected void okPressed() {
		setReturnCode(CANCEL);
		int items = dsnTable.getItemCount();
		List<String> checkedItems = new LinkedList<String>();
		// Rows are read in table order, which matches the order of the constructor's array.
		for (int i = 0; i < items; i++) {
			TableItem item = dsnTable.getItem(i);
			if (item.getChecked()) {
				checkedItems.add(item.getText());
			}
		}
		dsnsToRemove = checkedItems.toArray(new String[checkedItems.size()]);
		// The remember setting is written and flushed to the plugin preferences before the dialog
		// closes.
		DBNavigatorPlugin.getDefault().getPreferenceStore().setValue("dsn.removal", remember.getSelection());
		DBNavigatorPlugin.getDefault().savePluginPreferences();
		super.okPressed();
	}

	public String[] getDSNEntriesToRemove() {
		return dsnsToRemove;
	}
}
