/*
 * Lets the user name the database to validate against and enables the validation task only when
 * the security checks allow it. pageVisible fills the name field from the export name stored on
 * the model, which the start page reads from the script header. checkComplete runs the security
 * checks against the typed name and, when the task is allowed, writes that name back to the model.
 * applyPage writes one log file that holds the import statuses followed by the validation
 * statuses, using the model's file encoding.
 */
package com.altevio.psql.utilities.dbeditors.schema;

import com.altevio.psql.utilities.dbeditors.DBEditorsPlugin;
import com.altevio.psql.utilities.dbeditors.Messages;
import com.altevio.psql.utilities.dbeditors.schema.model.ImportSchemaWizardModel;
import com.altevio.psql.utilities.dbeditors.schema.model.StatusExt;
import com.altevio.psql.utilities.dbeditors.schema.util.DatabaseHelper;
import com.altevio.psql.utilities.dbeditors.schema.util.LogWriterHelper;
import com.altevio.psql.utilities.dbeditors.schema.views.DatabaseSelectionGroup;
import com.altevio.psql.utilities.dbeditors.schema.views.ImportValidationTaskViewer;
import com.altevio.ui.wizard.WizardPageExt;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * This page gets the host and database for validation.
 */
public class ImportValidationWizardPage extends WizardPageExt {
    
    private DatabaseSelectionGroup dbSelectionGroup;
    private ImportValidationTaskViewer taskViewer;

    public ImportValidationWizardPage (String pageName, String pageTitle, String pageDescription) {
        super(pageName, pageTitle, pageDescription, null);
    }

    /** 
     * @see com.altevio.ui.wizard.WizardPageExt#applyPage()
     */
    @Override
    public void applyPage() {
        ImportSchemaWizardModel model = (ImportSchemaWizardModel)getModel();

        // Write out the log file. Do not save the status messages on the model
        LogWriterHelper logWriterHelper = new LogWriterHelper();
        try {
            // The log is written to the model's log file in the encoding read from the script;
            // getCombindedStatuses builds a new list, so the model's own lists are left unchanged.
            logWriterHelper.writeLogFile(model.getLogFile(),
                                         getCombindedStatuses(),
                                         model.getFileEncoding());
        }
        catch (IOException ex) {
            // A write failure is shown in a dialog and logged, but applyPage still returns
            // normally, so the wizard goes on.
            DBEditorsPlugin.getDefault().showDialogAndLog(ex,
                      Messages.SchemaWizard_LogWriteErrorDialog_Title.get(),
                      Messages.SchemaWizard_LogWriteErrorDialog_Msg.get(model.getLogFile().getName(),
                                                                        ex.getMessage()));
        }
    }

    /** 
     * @see com.altevio.ui.wizard.WizardPageExt#pageVisible()
     */
    @Override
    public void pageVisible() {
        // Prefills the name each time the page is shown, so a name typed earlier is replaced by
        // the model's export name.
        dbSelectionGroup.setDatabaseName(((ImportSchemaWizardModel)getModel()).getExportDBName());
        // Cancel is re-enabled here, since the summary page turns it off.
        setCancelButtonEnabled(true);
    }

    /** 
     * @see com.altevio.ui.wizard.WizardPageExt#createContent(org.eclipse.swt.widgets.Composite)
     */
    @Override
    public void createContent(Composite parent) {
        Composite mainComp = parent;

        // Configure grid layout
        GridLayout pageLayout = new GridLayout(1, false);
        parent.setLayout(pageLayout);

        dbSelectionGroup = new DatabaseSelectionGroup(mainComp, this);
        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        dbSelectionGroup.setLayoutData(gridData);

        taskViewer = new ImportValidationTaskViewer(mainComp, this);
        gridData = new GridData(  GridData.FILL_BOTH
                                 | GridData.GRAB_HORIZONTAL
                                 | GridData.GRAB_VERTICAL
                                 | GridData.HORIZONTAL_ALIGN_FILL
                                 | GridData.VERTICAL_ALIGN_FILL);
        taskViewer.setLayoutData(gridData);
        // The page is marked complete at once; the task viewer's enabled state is what gates
        // running the validation.
        setPageComplete(true);
    }
    
    /** 
     * @see com.altevio.ui.wizard.WizardPageExt#checkComplete()
     */
    @Override
    public void checkComplete() {
        //
        // Make sure we have host and db name specified
        //
        if (!dbSelectionGroup.isComplete()) {
            // Returns without changing any page message when the host or database name is missing.
            taskViewer.setTaskEnabled(false);
            return;
        }

        //
        // If the DB is secure (exists and has security enabled) then we have to check our access rights
        //
        String dbName = dbSelectionGroup.getDatabaseName();

        ImportSchemaWizardModel model = (ImportSchemaWizardModel)getModel();
        DatabaseHelper databaseHelper = model.getDatabaseHelper();

        boolean isDbSecureCheckFailed = false;
        boolean isSecurityEnabledCheckFailed = false;
        boolean isDbSecure = false;
        boolean isSecurityEnabled = false;
        // Both checks share one try block, so if the first call throws, the second is never made
        // and both failure flags are set together.
        try {
            isDbSecure = databaseHelper.isDatabaseSecurityEnabled(dbName);
            isSecurityEnabled = databaseHelper.isDatabaseSecurityEnabled();
        }
        catch (CoreException ex) {
            isSecurityEnabledCheckFailed = true;
            isDbSecureCheckFailed = true;
        }
        // A name is accepted either when the checks fail or when the named database is not secure:
        // the name is stored on the model, the task is enabled and all messages are cleared.
        if ((isDbSecureCheckFailed) || (!isDbSecure)) {
            model.setExportDBName(dbName);
            taskViewer.setTaskEnabled(true);
            setMessage(null);
            setErrorMessage(null);
        }
        else if ((isSecurityEnabledCheckFailed) || (!isSecurityEnabled)) {
            // The named database is secure but the check with no argument reports security off, so
            // the task stays disabled and the model keeps its earlier export name.
            taskViewer.setTaskEnabled(false);
            showInfoMessage(Messages.ImportSchemaWizard_SecureDB_Info_Msg.get());
        }
        else {
            // Both checks report security on, so the name is accepted and the task is enabled, but
            // a warning is shown.
            model.setExportDBName(dbName);
            taskViewer.setTaskEnabled(true);
            showWarningMessage(Messages.ImportSchemaWizard_SecureDB_Warn_Msg.get());
        }
    }

    /**
     * Combind all of the import and validate phase status message into one list (for writing to the log)
     */
    private List<StatusExt> getCombindedStatuses() {
        ImportSchemaWizardModel model = (ImportSchemaWizardModel)getModel();
        // Copies the model's status list before adding the validation statuses, so the import
        // statuses come first and the model's list is not extended.
        List<StatusExt> analysedStatusList = new ArrayList<StatusExt>(model.getStatusList());
        analysedStatusList.addAll(model.getValidationStatusList());
        return analysedStatusList;
    }

}
