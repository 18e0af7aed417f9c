/*
 * Wizard dialog for the schema export that sizes itself from the plug-in's "EXPORT_SCHEMA_DIALOG"
 * settings section, and uses 650 by 900 pixels when that section does not exist yet.
 */
package com.altevio.psql.utilities.dbeditors.schema;

import com.altevio.psql.utilities.dbeditors.DBEditorsPlugin;
import com.altevio.ui.wizard.WizardDialogExt;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;

public class ExportSchemaWizardDialog extends WizardDialogExt {
	  
	private static final String DIALOG_SETTINGS = "EXPORT_SCHEMA_DIALOG"; //$NON-NLS-1$


	public ExportSchemaWizardDialog(Shell parent, IWizard newWizard, boolean supportCancel) {
		super(parent, newWizard, supportCancel);
	}

	/**
	 * Returns the dialog bounds to be used to re-open the dialog next time.
	 */
	protected IDialogSettings getDialogBoundsSettings() {
		IDialogSettings settings = DBEditorsPlugin.getDefault().getDialogSettings();
		// Returns null until getInitialSize has created the section.
		return settings.getSection(DIALOG_SETTINGS);	
	}

	@Override
	protected Point getInitialSize() {
		IDialogSettings settings = DBEditorsPlugin.getDefault().getDialogSettings();
		IDialogSettings section = settings.getSection(DIALOG_SETTINGS);
		if( section != null ) {
			// Width and height come from two keys of the stored section.
			int x = section.getInt( "DIALOG_WIDTH" ); //$NON-NLS-1$
			int y = section.getInt( "DIALOG_HEIGHT" ); //$NON-NLS-1$

			return new Point( x, y );
		}
		else {
			// The section is created for later calls, and the default size is returned this time.
			settings.addNewSection(DIALOG_SETTINGS);
		}

		return new Point(650,900);
	}
}
