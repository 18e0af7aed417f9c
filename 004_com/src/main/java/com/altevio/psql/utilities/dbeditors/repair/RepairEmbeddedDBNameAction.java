/*
 * Runs the bound database name repair on the server database selected in a workbench view and
 * reports the outcome. When security is on, run first requires a Master login, then passes the
 * view's shell and the database to BoundDBNameRepairer. It shows a success message with the count
 * of tables skipped for an invalid owner and logs their names. selectionChanged and init must
 * supply the selection and view before run; any exception is shown in a dialog and logged.
 */
package com.altevio.psql.utilities.dbeditors.repair;

import com.altevio.psql.utilities.core.DBException;
import com.altevio.psql.utilities.core.IServerDatabase;
import com.altevio.psql.utilities.dbeditors.DBEditorsPlugin;
import com.altevio.psql.utilities.dbeditors.Messages;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;

/**
 * This class handles the repair embedded db name action.
 * {@link BoundDBNameRepairer}. 
 *
 */
public class RepairEmbeddedDBNameAction implements IObjectActionDelegate,IViewActionDelegate { 
	
	/**
	 * Last structured selection; its first element is cast to the server database.
	 */
	private IStructuredSelection facetSelection;
	private IViewPart viewPart;

	public void setActivePart(IAction action, IWorkbenchPart part) {
	}

	public void run(IAction action) {		
		IServerDatabase db = (IServerDatabase)facetSelection.getFirstElement();
		try {
			if (db.isSecurityEnabled() != 0) {
				if (!ensureMasterLogin(db)) return; 
			}

			BoundDBNameRepairer repairer = new BoundDBNameRepairer(viewPart.getViewSite().getShell(), db);
			String[] tableNames = repairer.repairDBRI();
			MessageDialog.openInformation(viewPart.getViewSite().getShell(), Messages.RepairAction_SuccessDlg_Title.get(), getSuccessMessage(tableNames.length));
			if (tableNames.length > 0) {
				 logSkippedTableNames(db.getFullName(), tableNames);
			}
		}catch(Exception e) {
			String detail = Messages.RepairAction_FailedDlg_Msg.get(e.getLocalizedMessage());
			DBEditorsPlugin.getDefault().showDialogAndLog(e, Messages.RepairAction_FailedDlg_Title.get(), detail);				
		}		
	}

	public void selectionChanged(IAction action, ISelection selection) {
		if (selection instanceof IStructuredSelection) {
			facetSelection = (IStructuredSelection)selection;
		}	
	}
	
	public void init(IViewPart targetPart) {
		viewPart = targetPart;
	}
	
	/**
	 * Returns true at once when Master is already the user. Otherwise it shows a notice only if
	 * another user is logged in, then repeats the Master login until the user becomes Master or an
	 * attempt returns false, and returns the last result.
	 */
	private boolean ensureMasterLogin(final IServerDatabase db) throws DBException
	{
		boolean status = false;
		if (isMasterLoggedIn(db)) {
			return true; 
		}else {
			String dbUser = db.getUserName();
			if (dbUser.length() > 0) {
				MessageDialog.openInformation(viewPart.getViewSite().getShell(), 
						Messages.RepairAction_MasterRequiredDlg_Title.get(),
						Messages.RepairAction_MasterRequiredDlg_Msg.get());
			}
		}
		
		while (!isMasterLoggedIn(db)) {
			status = db.login("Master");
			if (!status) {
				break;
			}
		}

		return status;
	}
	
	private boolean isMasterLoggedIn(IServerDatabase db)
	{
		// Ignores case, so master or MASTER also counts.
		return db.getUserName().equalsIgnoreCase("Master");
	}
	
	private String getSuccessMessage(int count) {
		String msg = Messages.RepairAction_SuccessDlg_Msg.get();
		if (count > 0) {
			msg += Messages.RepairAction_SuccessDlg_Skipped_Msg.get(Integer.valueOf(count));
		}
		return msg;
	}
	
	private void logSkippedTableNames(String dbName, String[] tableNames) {
		// One log entry: a header naming the database, then each skipped table on its own line.
		StringBuilder buff = new StringBuilder(Messages.RepairAction_Log_Msg.get(dbName));
		for (String tableName : tableNames) {
			buff.append("\n" + tableName); //$NON-NLS-1$
		}
		DBEditorsPlugin.getDefault().logInfo(buff.toString());
	}
}
