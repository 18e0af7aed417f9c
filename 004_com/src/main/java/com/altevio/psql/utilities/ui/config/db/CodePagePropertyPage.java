/*
 * Property page that shows and applies a database's code page and encoding through two field
 * editors laid out on one four-column composite. createContents reads the engine type and version
 * from the database's server and passes them to each editor's init. On a reporting engine it also
 * drops the Defaults and Apply buttons and adds a note. performOk applies both editors. It
 * reconnects the database when the encoding changed, or when the code page changed while auto
 * translation is on. If the connection is in use, a warning is shown first.
 */
package com.altevio.psql.utilities.ui.config.db;

import com.altevio.psql.utilities.core.DBException;
import com.altevio.psql.utilities.core.IServerDatabase;
import com.altevio.psql.utilities.core.ServerTypeEnum;
import com.altevio.psql.utilities.ui.DBNavigatorPlugin;
import com.altevio.psql.utilities.ui.Messages;
import com.altevio.psql.utilities.ui.config.properties.FieldEditorPropertyPage;
import com.altevio.psql.utilities.ui.widgets.NoteComp;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PlatformUI;

/**
 ****************************************************************************************
 * PropertyPage for database-related settings and buttons
 ****************************************************************************************
 */
public class CodePagePropertyPage extends FieldEditorPropertyPage {
	// The model
    private IServerDatabase    		database;
    private EncodingFieldEditor    	encodingEditor;
    private CodePageFieldEditor    	codepageEditor;
    
    /*
     ****************************************************************************************
     * PUBLIC METHODS
     ****************************************************************************************
     */

    /*
     * (non-Javadoc)
     * 
     * @see com.altevio.psql.utilities.ui.config.properties.FieldEditorPropertyPage#createContents(org.eclipse.swt.widgets.Composite)
     */
    protected Control createContents(Composite parent) {
    	
    	// These values remain if the server query throws. A version of 0 makes the code page
    	// editor treat the engine as older than 10.1.
    	boolean isReportingEngine = false;
    	float engVersion = 0;
        
    	PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.altevio.psql.utilities.ui.dbCodePagePropPage");
        database = (IServerDatabase) getElement();
        
        try {
			isReportingEngine = (database.getServer().getEngineType()== ServerTypeEnum.REPORTING_ENGINE);
		    engVersion	= Float.parseFloat(database.getServer().getEngineVersion());
		} catch (DBException e) {}
		
            
        // perform the layout of the dialog
        Composite comp = getComposite(parent);
        // Four columns hold each editor's label, value, spacer and link on one row.
        comp.setLayout(new GridLayout(4, false));
        comp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        //code page:
        codepageEditor = new CodePageFieldEditor(getShell(), database, comp);
        codepageEditor.init(engVersion, isReportingEngine);

        //encoding:
        encodingEditor = new EncodingFieldEditor(getShell(), database, comp);
        encodingEditor.init(engVersion, isReportingEngine);

        // An empty label that takes up the remaining height.
        Label dialogy = new Label(parent, SWT.NONE);// dialog height adjustor
        dialogy.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        
        if (isReportingEngine)
        {
            noDefaultAndApplyButton();
            // An asterisk is added to the title on a reporting engine, alongside the note below.
            setTitle(getTitle()+"*");

            new NoteComp(parent, Messages.DBPROPS_DISABLED_REPPRT_ENG.get());
        }

        //////   Init the values.
        performDefaults();
        
        return parent;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.preference.PreferencePage#performDefaults()
     */
    protected void performDefaults() {
        // reset the controls to default
        this.codepageEditor.performDefaults();
        this.encodingEditor.performDefaults();        
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.preference.IPreferencePage#performOk()
     */
    public boolean performOk(){
    	
        try {
        	boolean codeChanged = false;
        	boolean encodingChanged = false;

            // The code page editor runs first. If it throws, the encoding editor's performOk is
            // not called.
            codeChanged =  codepageEditor.performOk();
        	encodingChanged =  encodingEditor.performOk();
        	
            // A code page change alone forces a reconnect only when auto translation is on. An
            // encoding change always does.
            if((codeChanged && database.getAutoTranslation()) || encodingChanged)
            {
                // if the database is in use, warn before reconnecting.
                if (database.isConnectionInUse())
                {
                    MessageDialog.openWarning(PlatformUI.getWorkbench().getDisplay().getShells()[0], 
                            Messages.DBPROPS_RECONNECT_TITLE.get(),
                            Messages.DBPROPS_RECONNECT_MESSAGE.get(database.getName()));
                }
               
                // The reconnect happens whether or not the warning was shown. The warning only
                // informs.
                database.reconnect();
            }
            return true;
        } catch (DBException e) {
            DBNavigatorPlugin.getDefault().showDialogAndLog(e);
            // Returning false tells the preference framework that OK did not succeed, so the page
            // stays open.
            return false;
        }
    }
}
