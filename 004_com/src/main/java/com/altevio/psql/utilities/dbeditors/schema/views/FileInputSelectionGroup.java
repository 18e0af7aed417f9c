/*
 * Lets the user pick the SQL script to import and keeps the wizard page told whether that choice
 * can be used. The constructor builds a bordered text field and a browse button inside a titled
 * group. It then attaches a BaseTextInputValidater to the field with a not-null check, a character
 * vetoer and the inner ScriptValidator, and registers this object for the validater's events. Veto
 * and validation events are passed on to the wizard page, and isComplete asks the validater for
 * the current state. The path is pre-filled with the default script file when that file exists.
 */
package com.altevio.psql.utilities.dbeditors.schema.views;

import com.altevio.psql.utilities.dbeditors.Messages;
import com.altevio.psql.utilities.dbeditors.schema.model.BaseSchemaWizardModel;
import com.altevio.psql.utilities.dbeditors.schema.util.SQLScriptReader;
import com.altevio.psql.utilities.dbeditors.schema.util.SQLScriptWriter;
import com.altevio.ui.validaters.BaseTextInputValidater;
import com.altevio.ui.validaters.TextChangeListener;
import com.altevio.ui.validaters.ValidationEvent;
import com.altevio.ui.validaters.VetoEvent;
import com.altevio.ui.validaters.validate.AbstractTextValidater;
import com.altevio.ui.validaters.validate.NotNullTextValidater;
import com.altevio.ui.validaters.veto.CharListVetoer;
import com.altevio.ui.wizard.WizardPageExt;

import java.io.File;
import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;

/**
 * 
 * This is the widget used to select an input file that contains the SQL 
 * statements for the schema to import.
 */
public class FileInputSelectionGroup extends Composite implements SelectionListener, TextChangeListener {

    /**
     * Receives the relayed veto and validation results, and supplies the model that
     * ScriptValidator reads the target database helper from.
     */
    private WizardPageExt wizardPage;
    private Text pathTF;
    
    private BaseTextInputValidater validater; 
  
    public FileInputSelectionGroup(Composite parent, WizardPageExt wizardPage) {
        super(parent, SWT.NONE);
        
        this.wizardPage = wizardPage;
        
        GridLayout mainGrid = new GridLayout(1, false);
        
        this.setLayout(mainGrid);

        Group group = new Group(this, SWT.NONE);

        GridLayout grid = new GridLayout(2, false);
        grid.marginLeft = 10;
        grid.marginTop = 10;
        grid.marginBottom = 10;
        grid.verticalSpacing = 10;
        
        group.setLayout(grid);

        GridData gd = new GridData(GridData.FILL_BOTH);
        group.setLayoutData(gd);

        group.setText(Messages.ImportSchemaWizard_FileSelect_Label.get());

        pathTF = new Text(group, SWT.BORDER);
        pathTF.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        
        Button browseBtn = new Button(group, SWT.NONE);
        browseBtn.setText(com.altevio.ui.Messages.ENC_FILE_DLG_BROWSE_LABEL.get());
        browseBtn.addSelectionListener(this);

        // create input file validater
        validater = new BaseTextInputValidater(pathTF);
        validater.addValidater(new NotNullTextValidater());
        validater.addVetoer(new CharListVetoer("*?\"<>|")); //$NON-NLS-1$
        // ScriptValidator opens and reads the named file each time the validater runs it, not just
        // when the path is first entered.
        validater.addValidater(new ScriptValidator());
        validater.addTextChangedListener(this);

        // set initial text with default file reference (if it exists)
        setControlDefaultScriptFile(); 
    }
    
    public boolean isComplete() {
        return validater.isValid();
    }
    
    /**
     * Builds the File from the raw field text without checking it; isComplete tells whether that
     * text passed validation.
     */
    public File getInputFile() {
        return new File(pathTF.getText());
    }

    public void vetoEventOccurred(VetoEvent event) {
        // The first argument is true exactly when the event carries a veto reason.
        wizardPage.showVetoResult(event.getVetoReason() != null, event.getVetoReason());
    }
    
    public void validationEventOccurred(ValidationEvent event) {
        wizardPage.showValidationResult(event.getValidState(), event.getInvalidReason());
    }

    /**
     * Opens an open-file dialog in the default script directory, suggesting schema.sql and showing
     * only *.sql files. A cancelled dialog returns null and an empty path is ignored, so in both
     * cases the field keeps its previous text.
     */
    public void widgetSelected(SelectionEvent e) {
         FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
        dialog.setFilterPath(SQLScriptWriter.getDefaultPath());
        dialog.setFileName("schema.sql"); //$NON-NLS-1$
        dialog.setText(Messages.ImportSchemaWizard_FileSelectDialog_Title.get());
        dialog.setFilterExtensions(new String[]{ "*.sql" }); //$NON-NLS-1$
        String path = dialog.open();
        
        if(path != null && path.length() > 0) {
            pathTF.setText(path);
        }
    }

    /**
     * Fills the field with the absolute path of the default script only when that file already
     * exists; otherwise the field starts empty and the user must browse or type a path.
     */
    private void setControlDefaultScriptFile() {
        File file = new File(SQLScriptWriter.getDefaultScriptFilename()); 

        if (file.exists()) {
            pathTF.setText(file.getAbsolutePath());
        } else {
            pathTF.setText(""); //$NON-NLS-1$
        }
    }

    public void widgetDefaultSelected(SelectionEvent e) {
    }

    /**
     * Checks that the path names an existing regular file, that SQLScriptReader accepts its
     * content, and that the target database can take its metadata version. Each check sets the
     * invalid reason, clearing it to null on success, so the reason left behind belongs to the
     * last check that ran.
     */
    class ScriptValidator extends AbstractTextValidater {

        public boolean isValid(String filename) {
            if (!checkExists(new File(filename))) {
            	return false;
            }
            SQLScriptReader reader = null;
            try {
            	// checkMDVersion runs only when checkValidScript passes, because of the
            	// short-circuit &&. An IOException while opening or checking reports the
            	// invalid-script message.
            	reader = new SQLScriptReader(new File(filename));
            	return checkValidScript(reader) && checkMDVersion(reader);
            } catch (IOException e) {
            	setInvalidReason(Messages.ImportSchemaWizard_InvalidScriptError_Msg.get());
            	return false;
            } finally {
                // The reader stays null when the constructor throws, so it is closed only if it
                // was created.
                if (reader != null) {
                	reader.close();
                }
            }
        }
        
        private boolean checkExists(File file) {
            // Check if it is a valid existing file
            boolean valid = file.exists() && !file.isDirectory();
            setInvalidReason(valid ? null : Messages.ImportSchemaWizard_FileNotExistError_Msg.get());
            return valid;
        }
        
        private boolean checkValidScript(SQLScriptReader reader) {
            // Check if the file has a valid Schema Editor format
        	boolean valid = reader.isValidScript();
        	setInvalidReason(valid ? null : Messages.ImportSchemaWizard_InvalidScriptError_Msg.get());
        	return valid;
        }
        
        private boolean checkMDVersion(SQLScriptReader reader) {
            // Check if the file has notation for MetaDataVersion and if they match
        	
            BaseSchemaWizardModel model = (BaseSchemaWizardModel) wizardPage.getModel();
        	boolean exportDatabaseIsMDv2 = reader.isExportDBMetadataV2();
        	boolean importDatabaseIsMDv2 = model.getDatabaseHelper().isMetaDataV2();
        	// Only an export from a metadata-V2 database onto a non-V2 target fails. With
        	// export/import values true/false the script is rejected, while false/false,
        	// false/true and true/true all pass.
        	boolean valid = !exportDatabaseIsMDv2 || importDatabaseIsMDv2;
        	setInvalidReason(valid ? null : Messages.ImportSchemaWizard_MistmatchMDError_Msg.get());
        	return valid;
        }
    }
}
