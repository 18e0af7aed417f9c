package com.altevio.psql.utilities.dbeditors.schema.actions;

import com.altevio.psql.utilities.core.DBException;
import com.altevio.psql.utilities.core.IDatabase;
import com.altevio.psql.utilities.core.LoginException;
import com.altevio.psql.utilities.dbeditors.DBEditorsPlugin;
import com.altevio.psql.utilities.dbeditors.Messages;
import com.altevio.psql.utilities.dbeditors.schema.ExportSchemaWizard;
import com.altevio.psql.utilities.dbeditors.schema.ExportSchemaWizardDialog;
import com.altevio.psql.utilities.ui.actions.ViewBaseAction;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.PlatformUI;

/**
 * Menu action that opens the export schema wizard on the selected database, logging in first when
 * security requires it.
 */
public class ExportSchemaAction extends ViewBaseAction {
	@Override
	public void run(IAction action) {
		INewWizard wizard = new ExportSchemaWizard(getShell().getDisplay());

		// The first selected element must be an IDatabase, or the cast throws.
		IDatabase database = (IDatabase)selection.getFirstElement();
		try {
			// Short-circuit order: no login is tried when security is off (0) or a connection
			// already exists; otherwise login() must return true.
			if (database.isSecurityEnabled() == 0L || database.isConnected() || database.login()) {
				wizard.init(PlatformUI.getWorkbench(), getStructuredSelection());
			} else {
				return;
			}
		} catch (LoginException ex) {
			// A cancelled or refused login ends the action quietly.
			return;
		} catch (DBException ex) {
			// The database could not be reached: shown and logged, and no wizard dialog is opened.
			DBEditorsPlugin.getDefault().showDialogAndLog(ex,
					Messages.ExportSchemaWizard_LaunchErrorDialog_Title.get(),
					Messages.ExportSchemaWizard_LaunchErrorDialog_Msg.get());
			return;
		} catch (Throwable ex) {
			// wizard.init shows and logs its own error before it throws "Terminate"; anything
			// else is logged.
			if (!"Terminate".equals(ex.getMessage())) //$NON-NLS-1$
				DBEditorsPlugin.getDefault().log(ex);
			return;
		}
		WizardDialog dialog = new ExportSchemaWizardDialog(getShell(), wizard, true);
		dialog.open();
	}
}
