/*
 * Drives the schema import wizard. init builds an ImportSchemaWizardModel from the selected
 * database, and addPages registers start, validation and summary pages with a sequential
 * controller. Finish is enabled only on the summary page. Unlike the export wizard, cancel only
 * sets a flag and finish does nothing, so no background cleanup runs. confirmCancel asks the user
 * before cancelling while SQL is running.
 */
package com.altevio.psql.utilities.dbeditors.schema;

import com.altevio.psql.utilities.core.DBException;
import com.altevio.psql.utilities.core.IDatabase;
import com.altevio.psql.utilities.dbeditors.DBEditorsPlugin;
import com.altevio.psql.utilities.dbeditors.Messages;
import com.altevio.psql.utilities.dbeditors.schema.model.ImportSchemaWizardModel;
import com.altevio.ui.wizard.SequentialPageController;
import com.altevio.ui.wizard.WizardExt;
import com.altevio.ui.wizard.WizardPageExt;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class ImportSchemaWizard extends WizardExt implements INewWizard{
	
	private Display display;
	private boolean canceled;
	
	public ImportSchemaWizard(Display display) {
		super(Messages.ImportSchemaWizard_Title.get());
		this.display = display; 
		setDefaultPageImageDescriptor(DBEditorsPlugin.getWizImageDescriptor("importDBschema.png")); //$NON-NLS-1$
		TrayDialog.setDialogHelpAvailable(true);
		setHelpContextId("com.altevio.psql.utilities.ui.exportData"); //$NON-NLS-1$
	}

	public void addPages() {
		List<WizardPageExt> arrPages = new ArrayList<WizardPageExt>();
		// The model is used here without a null check, so init must have set it first.
		ImportSchemaWizardModel model = (ImportSchemaWizardModel) getModel();
		// The database name appears only in the start page's description.
		String  dbName = model.getDatabaseHelper().getDatabase().getName();
		
		arrPages.add(new ImportStartWizardPage("DefPage", Messages.ImportSchemaWizard_StartPage_Title.get(), //$NON-NLS-1$
				Messages.ImportSchemaWizard_StartPage_Desc.get(dbName)));
		
		arrPages.add(new ImportValidationWizardPage("ValidationPage", Messages.ImportSchemaWizard_ValidatePage_Title.get(), //$NON-NLS-1$
				Messages.ImportSchemaWizard_ValidatePage_Desc.get()));
		
		arrPages.add(new ImportSummaryWizardPage("SummaryPage", Messages.ImportSchemaWizard_SummaryPage_Title.get(), //$NON-NLS-1$
				Messages.ImportSchemaWizard_SummaryPage_Desc.get()));

		SequentialPageController pageController = new SequentialPageController();

		// Pages are added in list order, so the controller steps from start to validation to
		// summary.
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
		// Only records the cancel; no tables are dropped and the database is not refreshed.
		this.canceled = true;
	}

	public boolean confirmCancel() {
		ImportSchemaWizardModel model = (ImportSchemaWizardModel) getModel();
		// The dialog's answer is returned, so declining keeps the wizard open; with no SQL
		// running, cancelling needs no confirmation.
		if(model.getActiveSQLExecution() ) {
			return MessageDialog.openQuestion(getShell(), Messages.SchemaWizard_CanceledWithSQLExecutingDialog_Title.get(),
					Messages.SchemaWizard_CanceledWithSQLExecutingDialog_Msg.get());
		}
		return true;
	}

	public void finish() throws Exception {	}
	
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		// Only the first selected element is used, and it is cast to IDatabase.
		Object selectedDB = selection.getFirstElement();
		try {
			setModel(new ImportSchemaWizardModel(display, (IDatabase) selectedDB));
		} catch (DBException e) {
			DBEditorsPlugin.getDefault().showDialogAndLog(e,
					Messages.ImportSchemaWizard_LaunchErrorDialog_Title.get(),
					Messages.ImportSchemaWizard_LaunchErrorDialog_Msg.get());
			// Carries the failure out of init after the error dialog; without it init would return
			// normally with no model, and addPages would then fail on the null model.
			throw new RuntimeException("Terminate"); //$NON-NLS-1$
		}
		
	}
	
	public boolean canFinish() {
		// True only on the summary page, so the start and validation pages never enable Finish.
		return  (WizardPageExt)getCurrentPage() instanceof ImportSummaryWizardPage;
	}
}
