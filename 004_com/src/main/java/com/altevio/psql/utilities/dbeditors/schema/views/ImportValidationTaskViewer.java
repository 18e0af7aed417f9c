/*
 * Runs a fixed sequence of schema validators against the wizard model's database and reports their
 * results to both the model and the progress viewer. getProgressTask builds the validator array
 * once, from the model's database and export database name, and wraps it in the inner ImportTask.
 * The users/groups check is added only when the helper reports that security is enabled. The task
 * runs on the background thread started by the base class and sets activeValidator for each
 * validator, so stop() can forward to it. Every status, whether an info message or a validator's
 * non-null result, goes into the model's validation messages and the on-screen log.
 */
package com.altevio.psql.utilities.dbeditors.schema.views;

import com.altevio.psql.utilities.core.DBException;
import com.altevio.psql.utilities.core.IDatabase;
import com.altevio.psql.utilities.dbeditors.DBEditorsPlugin;
import com.altevio.psql.utilities.dbeditors.Messages;
import com.altevio.psql.utilities.dbeditors.schema.ImportSchemaWizard;
import com.altevio.psql.utilities.dbeditors.schema.model.ImportSchemaWizardModel;
import com.altevio.psql.utilities.dbeditors.schema.model.StatusExt;
import com.altevio.psql.utilities.dbeditors.schema.util.ProgressTask;
import com.altevio.psql.utilities.dbeditors.schema.validator.ColumnAttributesValidator;
import com.altevio.psql.utilities.dbeditors.schema.validator.ExtraColumnValidator;
import com.altevio.psql.utilities.dbeditors.schema.validator.ForeignKeysConstraintNamesValidator;
import com.altevio.psql.utilities.dbeditors.schema.validator.ForeignKeysDeleteRulesValidator;
import com.altevio.psql.utilities.dbeditors.schema.validator.ForeignKeysUpdateRulesValidator;
import com.altevio.psql.utilities.dbeditors.schema.validator.ImportEntityValidator;
import com.altevio.psql.utilities.dbeditors.schema.validator.IndexesValidator;
import com.altevio.psql.utilities.dbeditors.schema.validator.MissingColumnValidator;
import com.altevio.psql.utilities.dbeditors.schema.validator.PrimaryKeysValidator;
import com.altevio.psql.utilities.dbeditors.schema.validator.ProceduresValidator;
import com.altevio.psql.utilities.dbeditors.schema.validator.TablesValidator;
import com.altevio.psql.utilities.dbeditors.schema.validator.TriggersValidator;
import com.altevio.psql.utilities.dbeditors.schema.validator.UsersGroupsValidator;
import com.altevio.psql.utilities.dbeditors.schema.validator.ViewsValidater;
import com.altevio.ui.wizard.WizardPageExt;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.widgets.Composite;

public class ImportValidationTaskViewer extends TaskProgressViewer {

	private ImportTask importTask;
	private WizardPageExt wizardPage;
	private ImportSchemaWizardModel model;
	
	private ImportEntityValidator[] entityValidators;
	/**
	 * Written by the task's background thread and read by stop on the UI thread; it stays set to
	 * the last validator after a run ends.
	 */
	private ImportEntityValidator activeValidator;

	public ImportValidationTaskViewer(Composite parentComp, WizardPageExt wizardPage) {
		super(parentComp, Messages.ImportSchemaWizard_Validate_Heading.get(), 
				Messages.ImportSchemaWizard_Validate_Start_Label.get(),
				Messages.ImportSchemaWizard_Validate_Stop_Label.get(),
				null,  //repeat button label
				Messages.ImportSchemaWizard_ValidatePage_Note_Msg.get());
		this.wizardPage = wizardPage;
		// The page's model must be an ImportSchemaWizardModel, or this cast throws
		// ClassCastException at construction.
		this.model = (ImportSchemaWizardModel)wizardPage.getModel();
	}

	protected void stop() {
		// Sets the base-class flag that the run loop checks after each validator, and also asks
		// the running validator to stop so a long check can end early.
		stopped = true;
		
		//tell the active validator to stop
		if (activeValidator != null) {
			activeValidator.stop();
		}
	}
	
	protected void taskCompleted() {
		// Called from updateMonitorDone on the UI thread only when the run ended without a
		// DBException, letting the user move on from the page.
		wizardPage.setPageComplete(true);
	}
	
	protected ProgressTask getProgressTask() {
		// The validators and task are built on the first call only, so later starts reuse them and
		// read the database and export name as they were then.
		if (importTask == null) {
			createValidators(model.getDatabaseHelper().getDatabase(), model.getExportDBName());
			importTask = new ImportTask();
		}
		return importTask;
	}
	
	private void createValidators(IDatabase database, String sourceDb) {
		List<ImportEntityValidator> validatorsList = new ArrayList<ImportEntityValidator>();
		
		validatorsList.add(new TablesValidator(sourceDb, database));
		validatorsList.add(new MissingColumnValidator(sourceDb, database));
		validatorsList.add(new ExtraColumnValidator(sourceDb, database));
		validatorsList.add(new ColumnAttributesValidator(sourceDb, database));
		validatorsList.add(new PrimaryKeysValidator(sourceDb, database));
		validatorsList.add(new ForeignKeysConstraintNamesValidator(sourceDb, database));
		validatorsList.add(new ForeignKeysUpdateRulesValidator(sourceDb, database));
		validatorsList.add(new ForeignKeysDeleteRulesValidator(sourceDb, database));
		validatorsList.add(new IndexesValidator(sourceDb, database));
		validatorsList.add(new ProceduresValidator(sourceDb, database));
		validatorsList.add(new ViewsValidater(sourceDb, database));
		validatorsList.add(new TriggersValidator(sourceDb, database));
		
		// If the security check throws CoreException, the error is shown and logged, and
		// validation goes on without the users/groups validator.
		try {
			if (model.getDatabaseHelper().isDatabaseSecurityEnabled()) {
				validatorsList.add(new UsersGroupsValidator(sourceDb, database));
			}
		}
		catch (CoreException e) {
			DBEditorsPlugin.getDefault().showDialogAndLog(
				e, 
				Messages.ImportSchemaWizard_ValidateErrorDialog_Title.get(),
				Messages.ImportSchemaWizard_ValidateErrorDialog_Msg.get(e.getMessage()));
		}
		
		// getTotalWork returns this array's length, 12 or 13, which matches the one unit of work
		// that run reports per validator.
		entityValidators = validatorsList.toArray(new ImportEntityValidator[validatorsList.size()]);
	}
	
	class ImportTask implements ProgressTask {

		private boolean canceled;

		public ImportTask() {
		}
		
		public String getTaskName() {
			return Messages.ImportSchemaWizard_Validate_ProgressBar_Label.get();
		}

		public int getTotalWork() {
			return entityValidators.length;
		}

		public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
			String processId = "Validation";
			Exception exception = null;
			// Reset here as well as in start(), so a stop left over from a previous run does not
			// end this one.
			stopped = false;
			
			displayStatusAndLog(IStatus.INFO, processId, Messages.ImportSchemaWizard_Validate_Starting_Msg.get());
			
			try {
				for (ImportEntityValidator validator : entityValidators) {
					activeValidator = validator;
					
					displayStatusAndLog(IStatus.INFO, processId, "    " + Messages.ImportSchemaWizard_Validater_Starting_Msg.get(validator.getDescription()));
					
					// Marks the model busy only while validate runs; the DBException catch clears
					// the flag again if validate throws.
					model.setActiveSQLExecution(true);
					StatusExt status = validator.validate();
					model.setActiveSQLExecution(false);
					
					// Wizard cancel is checked after each validator. When it is set, run returns
					// and the finally block also returns, skipping the error dialog,
					// updateMonitorDone, taskCompleted and the completion message.
					canceled = ((ImportSchemaWizard)wizardPage.getWizard()).isCanceled();
					if (canceled) {
						return;  //TODO - print the cancel msg
					}
					if (status != null) {
						reportValidationError(validator, status);
					}
					
					updateMonitorWorked(monitor, 1);
					
					displayStatusAndLog(IStatus.INFO, processId, "    " + Messages.ImportSchemaWizard_Validater_Completed_Msg.get(validator.getDescription()));
					
					// Stop takes effect only after the current validator has finished and been
					// counted; stopping during the third validator leaves 3 units worked before
					// the loop ends.
					if (stopped) {
						break;
					}
				}

			} catch (DBException e) {
				// A DBException from any validator ends the loop, skips the remaining validators
				// and marks the run as failed.
				exception = e;
				model.setActiveSQLExecution(false);
			} finally { 
				if (canceled) {
					return;
				}
				
				if (exception != null) {
					DBEditorsPlugin.getDefault().showDialogAndLog(
						exception, 
						Messages.ImportSchemaWizard_ValidateErrorDialog_Title.get(),
						Messages.ImportSchemaWizard_ValidateErrorDialog_Msg.get(exception.getMessage()));
				}
				
				// Passing true when there was an exception keeps the page incomplete. Either way,
				// the monitor is finished and the stop button is disabled on the UI thread.
				updateMonitorDone(monitor, exception != null);
			}
			
			//print completed msg
			if (stopped) {
				displayStatusAndLog(IStatus.INFO, processId, Messages.ImportSchemaWizard_Validate_Stopped_Msg.get());
			} 
			else {
				// Also reached after a DBException, because the exception is not rethrown and
				// stopped is still false.
				displayStatusAndLog(IStatus.INFO, processId, Messages.ImportSchemaWizard_Validate_Completed_Msg.get());
			}
		}

		/**
		 * Records a validator's non-null result in the model and in the viewer, in the same way as
		 * the info messages.
		 */
		private void reportValidationError(ImportEntityValidator validator, StatusExt status) {
			//add the status to validationStatusMessages
			model.addValidationStatusMessage(status);
			
			//also display in this task viewer
			appendStatusText(status);
		}
		
		/**
		 * Wraps the message in a StatusExt whose code is the process id, so progress messages and
		 * validation results share one list in the model.
		 */
		private void displayStatusAndLog(int severity, Object code, String message) {
			StatusExt status = new StatusExt(severity, code, message);
			
			//add the status to validationStatusMessages
			model.addValidationStatusMessage(status);
			
			//also display in this task viewer
			appendStatusText(status);
		}		
	}
	


}
