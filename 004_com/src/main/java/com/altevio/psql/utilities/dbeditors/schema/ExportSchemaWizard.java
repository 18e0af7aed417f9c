/*
 * Drives the schema export wizard for one database. init builds the shared ExportSchemaWizardModel
 * from the selected database, and addPages registers a start page and a summary page with a
 * sequential controller. canFinish allows finishing only on the summary page. Both cancel and
 * finish hand off to cleanup, which on a background thread can drop the dump tables and then
 * refreshes the database. confirmCancel asks the user before cancelling while the model reports
 * SQL running.
 */
package com.altevio.psql.utilities.dbeditors.schema;

import com.altevio.psql.utilities.core.DBException;
import com.altevio.psql.utilities.core.IDatabase;
import com.altevio.psql.utilities.dbeditors.DBEditorsPlugin;
import com.altevio.psql.utilities.dbeditors.Messages;
import com.altevio.psql.utilities.dbeditors.schema.model.ExportSchemaWizardModel;
import com.altevio.ui.wizard.SequentialPageController;
import com.altevio.ui.wizard.WizardExt;
import com.altevio.ui.wizard.WizardPageExt;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class ExportSchemaWizard extends WizardExt implements INewWizard{
	
	/**
	 * Names the plug-in dialog-settings section that holds this wizard's stored bounds;
	 * getDialogBoundsSettings creates the section on first use, so it never returns null.
	 */
	private static final String DIALOG_SETTINGS = "EXPORT_SCHEMA_WIZARD"; //$NON-NLS-1$
	
	private Display display;
	private boolean canceled;
	
	public ExportSchemaWizard(Display display) {
		super(Messages.ExportSchemaWizard_Title.get());
		this.display = display; 
		setDefaultPageImageDescriptor( DBEditorsPlugin.getWizImageDescriptor("exportDBschema.png")); //$NON-NLS-1$
		TrayDialog.setDialogHelpAvailable(true);
		setHelpContextId("com.altevio.psql.utilities.ui.exportData"); //$NON-NLS-1$
	}
	
	protected IDialogSettings getDialogBoundsSettings() {
		IDialogSettings settings = DBEditorsPlugin.getDefault().getDialogSettings();
		IDialogSettings section = settings.getSection(DIALOG_SETTINGS);
		if( section == null )
			section = settings.addNewSection(DIALOG_SETTINGS);

		return section;
	}

	public void addPages() {
		List<WizardPageExt> arrPages = new ArrayList<WizardPageExt>();
		// The model is set by init; when init has not set one, the method returns before any page
		// is added.
		ExportSchemaWizardModel model = (ExportSchemaWizardModel) getModel();
		
		if (model == null)
			return;
		// The database name is filled into both page descriptions.
		String  dbName = model.getDatabaseHelper().getDatabase().getName();
		
		arrPages.add(new ExportStartWizardPage("DefPage", Messages.ExportSchemaWizard_StartPage_Title.get(), //$NON-NLS-1$
				Messages.ExportSchemaWizard_StartPage_Desc.get(dbName)));
		arrPages.add(new ExportSummaryWizardPage("SummaryPage", Messages.ExportSchemaWizard_SummaryPage_Title.get(), //$NON-NLS-1$
				Messages.ExportSchemaWizard_SummaryPage_Desc.get(dbName)));

		SequentialPageController pageController = new SequentialPageController();

		// Each page is registered with both the wizard and the controller, in list order, so the
		// controller steps from the start page to the summary page.
		for (int i = 0; i < arrPages.size(); i++) {
			WizardPageExt nextPage = arrPages.get(i);
			addPage(nextPage);
			pageController.addPage(nextPage);
		}
		setController(pageController);
	}
	
	public boolean isCanceled() {
		return this.canceled;
	}

	public void cancel() throws Exception {
		// The flag is set before cleanup starts its thread, so isCanceled already reports true
		// while the background work runs.
		this.canceled = true;
		cleanup();
	}

	public boolean confirmCancel() {
		ExportSchemaWizardModel model = (ExportSchemaWizardModel) getModel();
		// The dialog's answer is returned as is, so declining the question returns false; with no
		// SQL running, cancelling needs no confirmation.
		if(model.getActiveSQLExecution() ) {
			return MessageDialog.openQuestion(getShell(), Messages.SchemaWizard_CanceledWithSQLExecutingDialog_Title.get(),
					Messages.SchemaWizard_CanceledWithSQLExecutingDialog_Msg.get());
		}
		return true;
	}

	public void finish() throws Exception {
		cleanup();
	}
	
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		// Only the first selected element is used, and it is cast to IDatabase.
		Object selectedDB = selection.getFirstElement();
		try {
			setModel(new ExportSchemaWizardModel(display, (IDatabase) selectedDB));
		} catch (DBException e) {
			DBEditorsPlugin.getDefault().showDialogAndLog(e,
					Messages.ExportSchemaWizard_LaunchErrorDialog_Title.get(),
					Messages.ExportSchemaWizard_LaunchErrorDialog_Msg.get());
			// The RuntimeException carries the failure out of init after the user has seen the
			// dialog; without it init would return normally with no model set.
			throw new RuntimeException("Terminate"); //$NON-NLS-1$
		}
		
	}
	
	public boolean canFinish() {
		// True only while the current page is the summary page, so the start page never enables
		// Finish.
		return  (WizardPageExt)getCurrentPage() instanceof ExportSummaryWizardPage;
	}

	/**
	 * Runs on a separate thread so that dropping tables and refreshing the database do not block
	 * the UI thread. A CoreException is written to the plug-in log, and the database refresh that
	 * follows it is skipped.
	 */
	private void cleanup() {
		Thread thread = new Thread(new Runnable(){
			public void run() {
				ExportSchemaWizardModel wizardModel = (ExportSchemaWizardModel) getModel();
				try {
					// Dump tables are dropped only when the start page stored the remove option in
					// the model through applyPage or cancelPage; the helper's tables are refreshed
					// right before the drop.
					if (wizardModel.getRemoveDumpTables() ) {
						wizardModel.getDatabaseHelper().refreshTables();
						wizardModel.getDatabaseHelper().dropDumpTables();
					}
					// The database refresh runs whether or not tables were dropped.
					wizardModel.getDatabaseHelper().getDatabase().refresh();
				} catch (CoreException pe) {
					DBEditorsPlugin.getDefault().getLog().log(pe.getStatus());
				}
			}
		});
		thread.start();
	}
}
