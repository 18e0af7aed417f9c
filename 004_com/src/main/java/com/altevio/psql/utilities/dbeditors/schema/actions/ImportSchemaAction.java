package com.altevio.psql.utilities.dbeditors.schema.actions;

import com.altevio.psql.utilities.core.IDatabase;
import com.altevio.psql.utilities.dbeditors.schema.ImportSchemaWizard;
import com.altevio.psql.utilities.dbeditors.schema.ImportSchematWizardDialog;
import com.altevio.psql.utilities.ui.actions.ViewBaseAction;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.PlatformUI;

/**
 * Menu action that opens the import schema wizard, with the same login gate as the export action.
 */
public class ImportSchemaAction extends ViewBaseAction {

	@Override
	public void run(IAction action) {
		INewWizard wizard = new ImportSchemaWizard(getShell().getDisplay());
		
		IDatabase database = (IDatabase)selection.getFirstElement();
		try {
			// Login is tried only when security is on and there is no connection yet; a false
			// result ends the action.
			if (database.isSecurityEnabled() == 0L || database.isConnected() || database.login()) {
				wizard.init(PlatformUI.getWorkbench(), getStructuredSelection());
			} else {
				return;
			}
		} catch (Throwable ex) {
			// Any Throwable here cancels the wizard without a message.
			return;
		}
		WizardDialog dialog = new ImportSchematWizardDialog(getShell(), wizard, true);
		dialog.open();
	}
}
