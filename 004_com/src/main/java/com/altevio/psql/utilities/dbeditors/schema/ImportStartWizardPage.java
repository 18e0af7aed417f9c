package com.altevio.psql.utilities.dbeditors.schema;

import com.altevio.psql.utilities.dbeditors.Messages;
import com.altevio.psql.utilities.dbeditors.schema.model.ImportSchemaWizardModel;
import com.altevio.psql.utilities.dbeditors.schema.util.DatabaseHelper;
import com.altevio.psql.utilities.dbeditors.schema.util.SQLScriptReader;
import com.altevio.psql.utilities.dbeditors.schema.views.FileInputSelectionGroup;
import com.altevio.psql.utilities.dbeditors.schema.views.ImportTaskViewer;
import com.altevio.ui.util.UIUtils;
import com.altevio.ui.wizard.WizardPageExt;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * This is the starting point of the wizard.
 */
public class ImportStartWizardPage extends WizardPageExt {
    
    private FileInputSelectionGroup fileSelectionGroup;
    private ImportTaskViewer taskViewer;
    /**
     * Set only by pageVisible and reused by checkComplete to repeat the warning; false until
     * pageVisible has run.
     */
    private boolean containsTables;    
    /** The script file whose header was last read into the model. */
    private File headerFile;

    public ImportStartWizardPage (String pageName, String pageTitle, String pageDescription) {
        super(pageName, pageTitle, pageDescription, null);
    }

    /** 
     * @see com.altevio.ui.wizard.WizardPageExt#applyPage()
     */
    @Override
    public void applyPage() {
        ImportSchemaWizardModel model = (ImportSchemaWizardModel)getModel();

        // Start the database access in the background, the page should be complete
        // so the refresh should be in time for the next page
        File inputFile = getInFile();
        if (inputFile.exists()) {
        	UIUtils.PersistFilePathPreference(inputFile.getAbsolutePath(), "filepath.import.export.data");
        	
            model.setInputFile(inputFile);
            
            // Read the script header when no export name is set or another file was chosen, so a
            // name already on the model for this file is kept.
            if (model.getExportDBName() == null || (headerFile != null && !headerFile.equals(inputFile))) {
                SQLScriptReader sqlReader = null;
                try {
                    headerFile = inputFile;
                    sqlReader = new SQLScriptReader(inputFile);
                    model.setExportDBName(sqlReader.getExportDBName());
                    model.setFileEncoding(sqlReader.getOutputFileEncoding());
                }
                catch (IOException e) {
                    // No reason to handle this, it will result in an error condition
                    // on the next wizard page (can check errors there)
                }
                finally {
                    // sqlReader stays null if the constructor throws, so only a reader that was
                    // opened gets closed.
                    if (sqlReader != null) {
                        sqlReader.close();
                    }
                }
            }
        }
        // Runs even when the input file does not exist, so the database refresh always starts on
        // leaving this page.
        DatabaseHelper databaseHelper = model.getDatabaseHelper();
        databaseHelper.refreshInBackground();
    }

    /** 
     * @see com.altevio.ui.wizard.WizardPageExt#pageVisible()
     */
    @Override
    public void pageVisible() {
        DatabaseHelper databaseHelper = ((ImportSchemaWizardModel)getModel()).getDatabaseHelper();
        try {
            // An empty table list leaves completion unchanged; a CoreException keeps the previous
            // containsTables value.
            containsTables = databaseHelper.getTableNames().size() > 0;
            if (containsTables) {
                setPageComplete(true);
                showWarningMessage(Messages.ImportSchemaWizard_StartPage_Warn_Msg.get());
            }
        }
        catch (CoreException e) {
            // do nothing, it will cause an error condition later
        }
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

        fileSelectionGroup = new FileInputSelectionGroup(mainComp, this);
        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        fileSelectionGroup.setLayoutData(gridData);

        taskViewer = new ImportTaskViewer(mainComp, this);
        gridData = new GridData(  GridData.FILL_BOTH
                                 | GridData.GRAB_HORIZONTAL
                                 | GridData.GRAB_VERTICAL
                                 | GridData.HORIZONTAL_ALIGN_FILL
                                 | GridData.VERTICAL_ALIGN_FILL);
        taskViewer.setLayoutData(gridData);
        
        // Start stays disabled until a file is chosen; checkComplete enables it later.
        if (!fileSelectionGroup.isComplete()) {
            taskViewer.setStartEnabled(false);
        }
        // The page starts incomplete; in this class only pageVisible marks it complete, and only
        // when the database already has tables.
        setPageComplete(false);
    }
    
    /** 
     * @see com.altevio.ui.wizard.WizardPageExt#checkComplete()
     */
    @Override
    public void checkComplete() {
        // Before createContent runs, fileSelectionGroup is null, so there are no widgets to update
        // yet.
        if (fileSelectionGroup != null) {
            boolean fileComplete = fileSelectionGroup.isComplete();
            taskViewer.setStartEnabled(fileComplete);
            if (fileComplete && containsTables) {
                showWarningMessage(Messages.ImportSchemaWizard_StartPage_Warn_Msg.get());
            }            
        }
    }

    /**
     * Get the input file.
     */
    public File getInFile () {
        return fileSelectionGroup.getInputFile();
    }
}
