/*
 * Lets the user choose the file and character encoding for an exported schema script, and reports
 * whether the chosen path is acceptable. The constructor lays out a titled group holding a path
 * field pre-filled with the default script filename and a browse button. Below them is a row with
 * an encoding label, an encodings combo and a link to the encoding preferences. A
 * BaseTextInputValidater on the path field requires text, a .sql suffix and no vetoed characters.
 * It sends its events to this object, which relays them to the IMessageHandler given at
 * construction.
 */
package com.altevio.psql.utilities.dbeditors.schema.views;

import com.altevio.psql.utilities.dbeditors.Messages;
import com.altevio.psql.utilities.dbeditors.schema.util.SQLScriptWriter;
import com.altevio.ui.table.IMessageHandler;
import com.altevio.ui.util.EncodingUtils;
import com.altevio.ui.validaters.BaseTextInputValidater;
import com.altevio.ui.validaters.TextChangeListener;
import com.altevio.ui.validaters.ValidationEvent;
import com.altevio.ui.validaters.VetoEvent;
import com.altevio.ui.validaters.validate.AbstractTextValidater;
import com.altevio.ui.validaters.validate.NotNullTextValidater;
import com.altevio.ui.validaters.veto.CharListVetoer;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * 
 * This is the widget used to select an output file and its encoding
 * for the exported schema SQL statements.
 */
public class FileOutputSelectionGroup extends Composite implements SelectionListener, TextChangeListener {

    /**
     * Receives the veto and validation results that this group relays from its validater.
     */
    private IMessageHandler messageHandler;
    
    private Text pathTF;
    private Combo encodingCombo;
    
    private BaseTextInputValidater validater; 
  
    public FileOutputSelectionGroup(Composite parent, IMessageHandler handler) {
        super(parent, SWT.NONE);

        this.messageHandler = handler;
        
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

        group.setText(Messages.ExportSchemaWizard_FileSelect_Label.get());

        pathTF = new Text(group, SWT.BORDER);
        pathTF.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // The default name is set whether or not such a file exists yet, so export always starts
        // with a suggested target.
        pathTF.setText(SQLScriptWriter.getDefaultScriptFilename());
        
        Button browseBtn = new Button(group, SWT.NONE);
        browseBtn.setText(com.altevio.ui.Messages.ENC_FILE_DLG_BROWSE_LABEL.get());
        browseBtn.addSelectionListener(this);

        // The encoding row is a nested composite with its own three-column grid, so its label,
        // combo and link stay together in one cell of the two-column group.
        Composite encodingGroup = addEncodingControl(group); 
        encodingGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        
        // create output file validator
        validater = new BaseTextInputValidater(pathTF);
        validater.addValidater(new NotNullTextValidater());
        validater.addValidater(new FileExtensionValidator());
        validater.addVetoer(new CharListVetoer("*?\"<>|")); //$NON-NLS-1$
        validater.addTextChangedListener(this);
    }

    public boolean isComplete() {
        return validater.isValid();
    }
    
    /**
     * Builds the File from the field text as typed; isComplete tells whether that text passed
     * validation.
     */
    public File getOutputFile() {
        return new File(pathTF.getText());
    }

    /**
     * Reads whatever text the combo shows at call time; the chosen encoding is not stored anywhere
     * else.
     */
    public String getEncoding() {
        return encodingCombo.getText();
    }

    public void vetoEventOccurred(VetoEvent event) {
        messageHandler.showVetoResult(event.getVetoReason() != null, event.getVetoReason());
    }
    
    public void validationEventOccurred(ValidationEvent event) {
        messageHandler.showValidationResult(event.getValidState(), event.getInvalidReason());
    }

    private Composite addEncodingControl(Composite container) {
        Composite comp = new Composite(container, SWT.NONE);
        GridLayout layout = new GridLayout(3, false);
        comp.setLayout(layout);
        // The margins are zeroed so the nested row lines up with the other controls in the group.
        // The layout object is already attached, so these changes apply when the composite is laid
        // out.
        layout.marginHeight = 0;
        layout.marginWidth = 0;

        Label label = new Label(comp, SWT.NONE);
        label.setText(Messages.ExportSQLSchemaDlg_Encoding_Label.get());

        encodingCombo = EncodingUtils.createEncodingsComboCtrl(comp, true);

        EncodingUtils.createEncodingsPrefsLink(comp, 1, encodingCombo);

        return comp;
    }

    /**
     * Opens a save dialog in the default script directory, suggesting schema.sql under a *.sql
     * filter. A null from a cancelled dialog, or an empty path, leaves the field unchanged.
     */
    public void widgetSelected(SelectionEvent e) {
         FileDialog dialog = new FileDialog(getShell(), SWT.SAVE);
        dialog.setFilterPath(SQLScriptWriter.getDefaultPath());
        dialog.setFileName("schema.sql"); //$NON-NLS-1$
        dialog.setText(Messages.ExportSchemaWizard_FileSelectDialog_Title.get());
        dialog.setFilterExtensions(new String[]{ "*.sql" }); //$NON-NLS-1$
        String path = dialog.open();
        
        if(path != null && path.length() > 0) {
            pathTF.setText(path);
        }
    }

    public void widgetDefaultSelected(SelectionEvent e) {
    }

    /**
     * Accepts a path only when the text from its last dot onward equals .sql, ignoring case. For
     * example, schema.SQL passes and schema fails because it has no dot. out.v1/schema also fails,
     * because its last dot yields the suffix .v1/schema.
     */
    class FileExtensionValidator extends AbstractTextValidater {

        public boolean isValid(String filename) {
            boolean valid = true;
            
            int sfxIdx = filename.lastIndexOf('.');
            if (sfxIdx == -1) {
                valid = false;
            } else {
                String suffix = filename.substring(sfxIdx);
                if (!suffix.equalsIgnoreCase(".sql")) { //$NON-NLS-1$
                    valid = false; 
                }
            }

            // A null reason marks success; otherwise the extension message becomes the reason
            // shown to the user.
            setInvalidReason(valid ? null : Messages.ExportSchemaWizard_FileExtension_Msg.get());
            return valid;
        }
    }
}
