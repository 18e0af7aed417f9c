package com.altevio.psql.utilities.dbeditors.schema.actions;

import com.altevio.psql.utilities.core.DBException;
import com.altevio.psql.utilities.core.IDatabase;
import com.altevio.psql.utilities.core.LoginException;
import com.altevio.psql.utilities.dbeditors.DBEditorsPlugin;
import com.altevio.psql.utilities.dbeditors.Messages;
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
		} catch (LoginException ex) {
			// A cancelled or refused login ends the action quietly.
			return;
		} catch (DBException ex) {
			// The database could not be reached: shown and logged, and the wizard is not opened.
			DBEditorsPlugin.getDefault().showDialogAndLog(ex,
					Messages.ImportSchemaWizard_LaunchErrorDialog_Title.get(),
					Messages.ImportSchemaWizard_LaunchErrorDialog_Msg.get());
			return;
		} catch (Throwable ex) {
			// wizard.init shows and logs its own error before it throws "Terminate"; anything
			// else is logged.
			if (!"Terminate".equals(ex.getMessage())) //$NON-NLS-1$
				DBEditorsPlugin.getDefault().log(ex);
			return;
		}
		WizardDialog dialog = new ImportSchematWizardDialog(getShell(), wizard, true);
		dialog.open();
	}
}
