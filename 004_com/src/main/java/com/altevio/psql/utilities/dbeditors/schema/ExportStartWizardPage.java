/*
 * First page of the schema export, where the user picks an output file, an encoding and export
 * options; a task viewer is enabled once the file choice is complete. applyPage copies these
 * choices into the shared model, writes the dump-table SQL script and then the log file, and
 * records whether dump tables should be removed, which the wizard's cleanup later reads. A failure
 * while writing the script or the log is shown in a dialog and logged, and the remaining steps
 * still run.
 */
package com.altevio.psql.utilities.dbeditors.schema;

import com.altevio.psql.utilities.dbeditors.DBEditorsPlugin;
import com.altevio.psql.utilities.dbeditors.Messages;
import com.altevio.psql.utilities.dbeditors.schema.model.DatabaseEntity;
import com.altevio.psql.utilities.dbeditors.schema.model.ExportSchemaWizardModel;
import com.altevio.psql.utilities.dbeditors.schema.util.LogWriterHelper;
import com.altevio.psql.utilities.dbeditors.schema.util.SQLScriptHelper;
import com.altevio.psql.utilities.dbeditors.schema.views.ExportOptionsGroup;
import com.altevio.psql.utilities.dbeditors.schema.views.ExportTaskViewer;
import com.altevio.psql.utilities.dbeditors.schema.views.FileOutputSelectionGroup;
import com.altevio.ui.util.UIUtils;
import com.altevio.ui.wizard.WizardPageExt;

import java.io.IOException;
import java.util.Collections;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class ExportStartWizardPage extends WizardPageExt {
	private FileOutputSelectionGroup fileSelectionGroup;
	private ExportOptionsGroup optionsGroup;
	private ExportTaskViewer taskViewer;
	
	public ExportStartWizardPage(String pageName, String title, String description) {
		super(pageName, title, description, null);
	}

	public void applyPage() {
		ExportSchemaWizardModel model = (ExportSchemaWizardModel) getModel();
		model.setOutFile(fileSelectionGroup.getOutputFile());
		model.setFileEncoding(fileSelectionGroup.getEncoding());
		// persist file path for next time
		UIUtils.PersistFilePathPreference(model.getOutFile().getAbsolutePath(), "filepath.import.export.data"); //$NON-NLS-1$

		SQLScriptHelper scriptHelper = new SQLScriptHelper(model.getDatabaseHelper(), 
										    model.getOutFile(),
											model.getFileEncoding());
		try {
			// With security included, every entity the database helper reports goes into the
			// script; otherwise only DatabaseEntity.ALL_NON_SECURITY_ENTITIES does.
			scriptHelper.outputDumpTables(getIncludeSecurity() ? model.getDatabaseHelper().getAllDatabaseEntities() : DatabaseEntity.ALL_NON_SECURITY_ENTITIES);
		} catch (Exception pe) {
			DBEditorsPlugin.getDefault().showDialogAndLog(pe,
					Messages.ExportSchemaWizard_ScriptWriteErrorDialog_Title.get(), 
					Messages.ExportSchemaWizard_ScriptWriteErrorDialog_Msg.get(new String[]{model.getOutFile().getName(), pe.getMessage()}));
		}

		
		// The log is written even if the script step failed, using the model's status list and the
		// same encoding as the script.
		LogWriterHelper logWriter = new LogWriterHelper();
		try {
			logWriter.writeLogFile(model.getLogFile(), model.getStatusList(), model.getFileEncoding());	
		} catch (IOException ioe) {
			DBEditorsPlugin.getDefault().showDialogAndLog(ioe,
					Messages.SchemaWizard_LogWriteErrorDialog_Title.get(), 
					Messages.SchemaWizard_LogWriteErrorDialog_Msg.get(new String[]{model.getLogFile().getName(), ioe.getMessage()}));
		}
		// Recorded last, after both script and log have been written.
		model.setRemoveDumpTables(getRemoveDumpTables());
	}

	@Override
	public void pageVisible() {
		setCancelButtonEnabled(true);
	}

	public boolean cancelPage() {
		((ExportSchemaWizardModel) getModel()).setRemoveDumpTables(optionsGroup.getRemoveDumpTables());
		return true;
	}

	public void createContent(Composite parent) {
		// The file group, the options group and the task viewer stack in a single column; only the
		// task viewer also fills vertically.
		parent.setLayout(new GridLayout(1,false));
		/**
		 * Create the file selection  widgets
		 */
		fileSelectionGroup = new FileOutputSelectionGroup(parent, this);
		GridData fileGD = new GridData(GridData.FILL_HORIZONTAL);
		fileSelectionGroup.setLayoutData(fileGD);
	
		optionsGroup = new ExportOptionsGroup(parent, SWT.NONE);
		GridData optsGD = new GridData(GridData.FILL_HORIZONTAL);
		optionsGroup.setLayoutData(optsGD);
		
		taskViewer = new ExportTaskViewer(parent, this);
		GridData tviewGD = new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL);
		taskViewer.setLayoutData(tviewGD);
		
		ExportSchemaWizardModel model = (ExportSchemaWizardModel) getModel();
	
		try {
			// A nonzero value from isSecurityEnabled enables the security option.
			optionsGroup.securityEnabled(model.getDatabaseHelper().getDatabase().isSecurityEnabled() != 0); 
			model.setDumpTableNames(model.getDatabaseHelper().getTableNames());
		} catch (CoreException pe) {
			// If reading the security state or the table names fails, the model gets an empty
			// table-name list and the security option stays as the group created it.
			model.setDumpTableNames(Collections.<String>emptyList());
		}
			
		// The page starts out incomplete.
		setPageComplete(false);
	}
	
	public boolean getInDict() {
		return optionsGroup.getInDict();
	}
	
	public boolean getIncludeSecurity() {
		return optionsGroup.getIncludeSecurity();
	}
	
	public boolean getRemoveDumpTables() {
		return optionsGroup.getRemoveDumpTables();
	}

	public void checkComplete() {
		// The task viewer's task is enabled only while the file selection group reports complete
		// input.
		taskViewer.setTaskEnabled(fileSelectionGroup.isComplete());
	}
}
