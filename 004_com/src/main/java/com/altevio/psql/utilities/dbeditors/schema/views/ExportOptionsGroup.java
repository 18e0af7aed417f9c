/*
 * Presents three export option checkboxes in a titled group and exposes their current checked
 * states through getters. The constructor fixes the starting values, and securityEnabled can
 * override the security box afterwards.
 */
package com.altevio.psql.utilities.dbeditors.schema.views;

import com.altevio.psql.utilities.dbeditors.Messages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

public class ExportOptionsGroup extends Composite
{
	private Button indictCB;

	private Button securityCB;

	private Button removeDumpFilesCB;

	public ExportOptionsGroup( Composite parent, int style )
	{
		super(parent, style);

		setLayout(new GridLayout(1, false));

		Group tablesGroup = new Group(this, SWT.NONE);
		GridLayout toGLayout = new GridLayout(1, false);
		toGLayout.marginLeft = 10;
		toGLayout.marginTop = 10;
		toGLayout.marginBottom = 10;
		toGLayout.verticalSpacing = 10;
		tablesGroup.setLayout(toGLayout);
		tablesGroup.setLayoutData(new GridData(GridData.FILL_BOTH));
		tablesGroup.setText(Messages.ExportSchemaWizard_Option_Label.get());

		// No selection is set, so the in-dictionary box starts unchecked, the SWT default for a
		// new check button.
		indictCB = new Button(tablesGroup, SWT.CHECK);
		indictCB.setText(Messages.ExportSchemaWizard_Option_IncludeInDictionary_Label.get());

		securityCB = new Button(tablesGroup, SWT.CHECK);
		securityCB.setText(Messages.ExportSchemaWizard_Option_IncludeSecurity_Label.get());
		// Security is off by default, while the remove-dump-tables box below starts checked.
		securityCB.setSelection(false);

		removeDumpFilesCB = new Button(tablesGroup, SWT.CHECK);
		removeDumpFilesCB.setText(Messages.ExportSchemaWizard_Option_RemoveDumpTables_Label.get());
		removeDumpFilesCB.setSelection(true);
	}

	/**
	 * Changes only the checked state; the checkbox stays enabled and the user can still toggle it.
	 */
	public void securityEnabled( boolean enabled )
	{
		securityCB.setSelection(enabled);
	}

	/**
	 * The getters read the live widgets, so they must run on the UI thread before the group is
	 * disposed.
	 */
	public boolean getInDict()
	{
		return indictCB.getSelection();
	}

	public boolean getIncludeSecurity()
	{
		return securityCB.getSelection();
	}

	public boolean getRemoveDumpTables()
	{
		return removeDumpFilesCB.getSelection();
	}
}
