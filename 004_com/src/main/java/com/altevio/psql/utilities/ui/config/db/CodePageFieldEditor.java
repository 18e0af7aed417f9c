/*
 * Shows a database's code page as a label plus a hyperlink that opens a dialog for picking another
 * one, and writes the choice back to the encoding model. The constructor builds the widgets and
 * loads the map from encoding name to code page id. init must follow it: init reads the model's
 * current encoding, finds that encoding's position in the sorted name list and fills the label.
 * The label text is the state the parts share. The dialog's OK copies the chosen name into it, and
 * performOk looks that name up in the map to decide whether to call setDatabaseEncoding. The
 * codepageDefault fields hold the value last read or applied.
 */
package com.altevio.psql.utilities.ui.config.db;

import com.altevio.psql.utilities.core.DBException;
import com.altevio.psql.utilities.core.IEncoding;
import com.altevio.psql.utilities.core.v9.ServerDatabase;
import com.altevio.psql.utilities.ui.DBNavigatorPlugin;
import com.altevio.psql.utilities.ui.Messages;
import com.altevio.psql.utilities.ui.config.properties.FieldEditorPropertyPage;

import java.util.Arrays;
import java.util.Map;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.Hyperlink;

/**
 ****************************************************************************************
  Custom field editors to present code page attributes of a database
 ****************************************************************************************
 */
public class CodePageFieldEditor
{
    private Shell           parent;

    /**
     * Read once in init for the current encoding and written only by performOk.
     */
    private IEncoding       model;
    /**
     * Its text is what performOk applies, so it serves as both display and pending value.
     */
    private Label           codepageValue;
    private Hyperlink       codepageLink;
    /**
     * Maps names to code page ids. performDefaults may add a placeholder entry for an id that is
     * not listed.
     */
    private Map<String,Integer> dbEncodingMap;
    private String          codepageDefaultName;
    /**
     * Position in the dialog combo: 0 is the server default entry and the sorted names start at 1.
     * A value of -1 means the current id was not found.
     */
    private int             codepageDefaultIndex = 0;
    /**
     * Last read or applied id. 0 is also what performOk stores when the label's name is not in the
     * map, such as the server default entry.
     */
    private int             codepageDefault = 0;


/*
 * CONSTRUCTOR
 */
    public CodePageFieldEditor(Shell parentShell, IEncoding model, Composite parent)
    {
        this.parent = parentShell;
        this.model  = model;
        createContents(parent);
    }
    
/*
 * PUBLIC METHODS
 */

    public void init(float version){
        init(version, false);
    }
    
    public void init(float version, boolean isReportingEngine){

        // Engines from 10.1 up show the server default name. Older ones show "none" and lose the
        // change link.
        if (version>=10.1) {
            codepageDefaultName = Messages.NEW_DB_DLG_CODEPAGE_SERVER_DEFAULT.get();
        } else {
            codepageDefaultName = Messages.NEW_DB_DLG_CODEPAGE_NONE.get();
            // Code page not supported. Hide the option.
            codepageLink.setVisible(false);
        }
        // A reporting engine hides the link whatever its version. Nothing in this class makes the
        // link visible again.
        if (isReportingEngine)
        {
            codepageLink.setVisible(false);
        }

        this.codepageDefault = 0;
        // If reading the encoding throws, codepageDefault stays 0 and the index keeps its previous
        // value.
        try {
            codepageDefault = model.getDatabaseEncoding();
        } catch (DBException e) {}

        // Only a non-zero id is looked up. A result of -1 is dealt with by performDefaults, which
        // runs next.
        if (this.codepageDefault !=0)
            this.codepageDefaultIndex = this.findIndexByCodePage(codepageDefault);
        performDefaults();
    }

    //Finds index in original list of codepages by code page ID
    private int findIndexByCodePage(int codePage){
      // The count starts at 1 to match the combo, where index 0 holds the server default entry.
      // With sorted names A, B, C and C matching, the result is 3.
      int retVal = -1, i = 1;
      if (dbEncodingMap.containsValue(codePage))
      {
            String[] namesa = dbEncodingMap.keySet().toArray(new String[0]);

            Arrays.sort(namesa);

            for(String curName : namesa)
            {
                // The Integer from the map is unboxed, so this compares numeric values. Matching
                // also sets codepageDefaultName as a side effect.
                if (dbEncodingMap.get(curName)==codePage)
                {
                    retVal = i;
                    codepageDefaultName = curName;
                    break;
                }
                i++;
            }
      }
      return retVal;
    }
    
/*
 * PROTECTED METHODS
 */
    protected void createContents(Composite parent)
    {
        Label label = new Label(parent, SWT.RIGHT);
        label.setText(Messages.DBPROPS_CODEPAGE_LABEL.get());
        label.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, true));
        
        codepageValue = new Label(parent,SWT.NONE);
        codepageValue.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, true));

        // Add a little space...
        FieldEditorPropertyPage.addSeparator(parent, 1, 0);
        
        codepageLink = new Hyperlink(parent, SWT.NONE);
        codepageLink.setText(Messages.DBPROPS_CHANGE_CODEPAGE_LINK.get());
        codepageLink.setUnderlined(true);
        codepageLink.setForeground(PlatformUI.getWorkbench().getDisplay().getSystemColor(SWT.COLOR_BLUE));
        codepageLink.addHyperlinkListener(new HyperlinkAdapter() {
            public void linkActivated(HyperlinkEvent e) {
                // The dialog is modal on the stored shell and only changes the label. The model is
                // untouched until performOk.
                new CodePageDialog(CodePageFieldEditor.this.parent).open();
            }
        });
        
        // The link is hidden when the plugin reports encoding as disabled. init can hide it
        // further but never shows it.
        if (!DBNavigatorPlugin.isEncodingEnabled())
            codepageLink.setVisible(false);
        
        // Loaded here so the map is in place before init or the dialog reads it.
        this.dbEncodingMap = ServerDatabase.getAvailableDatabaseEncodings();
                
    }

    //performDefaults
    public void performDefaults()
    {
        // For an unlisted id, a placeholder name built from that id is added to the map. The label
        // can then show it, the dialog lists it, and performOk maps it back to the same id and
        // reports no change. The index resets to 0, so the warning appears only once per failed
        // lookup.
        if(codepageDefaultIndex < 0){
            String unknown = Messages.NEW_DB_DLG_CODEPAGE_UNKNOWN.get(codepageDefault);
            this.dbEncodingMap.put(unknown , codepageDefault);
            codepageDefaultName = unknown;
            codepageDefaultIndex = 0;
            MessageDialog.openWarning(PlatformUI.getWorkbench().getDisplay().getShells()[0], Messages.DBPROPS_UNKNOWN_CODEPAGE_TITLE.get(), Messages.DBPROPS_UNKNOWN_CODEPAGE_MESSAGE.get(new Object[] { model.getName(), codepageDefault }));
        }
        codepageValue.setText(codepageDefaultName);
    }

    //performOk
    public boolean performOk() throws DBException
    {
        // Any name missing from the map, such as the server default entry, becomes 0. For example,
        // last id 0 and a chosen name mapped to 5 gives update true.
        String sName = codepageValue.getText();
        Integer val = this.dbEncodingMap.get(sName);
        if(val==null)
            val = 0;
        int i = val;
        
        boolean update = codepageDefault!=i;

        // On a change, the fields are updated so a second performOk with the same label reports no
        // change.
        if(update){
            model.setDatabaseEncoding(i);
            codepageDefault = i;
            codepageDefaultName = sName;
        }
        return update;  // RESTART if the code page has changed...
    }
    
    /**************************************************************************
     * 
     * INNER CLASS TO DISPLAY DIALOG FOR CONFIGURING CODEPAGE
     * 
     **************************************************************************/
    public class CodePageDialog extends TitleAreaDialog
    {
        /**
         * Shell whose title text is reused for this dialog's window.
         */
        Shell  parentShell;
        private Combo    codepageCB;

        /**
         * Default constructor
         * @param parentShell Shell
         */
        public CodePageDialog(Shell parentShell)
        {
            super(parentShell);
            this.parentShell = parentShell;
        }
        
        protected Control createDialogArea(Composite parent)
        {
            getShell().setText(parentShell.getText());
            
            Composite area = (Composite) super.createDialogArea(parent);

            // Set the icon
            final Image img = DBNavigatorPlugin.getImageDescriptor("wizban/new_db.gif").createImage(); //$NON-NLS-1$
            // The image is created here, so a dispose listener on the dialog area frees it when
            // the dialog closes.
            setTitleImage(img);
            area.addDisposeListener(new DisposeListener() {
                public void widgetDisposed(DisposeEvent e) {
                    img.dispose();
                }
            });

            setTitle(Messages.DBPROPS_CHANGE_CODEPAGE_TITLE.get());
            setMessage(Messages.DBPROPS_CHANGE_CODEPAGE_SUBTITLE.get());
            
            // Widens the dialog through the grid data of the parent's parent. The cast requires
            // that layout data to be a GridData.
            GridData gd = (GridData) parent.getParent().getLayoutData();
            gd.widthHint = 500; 
 
            Composite generalComp = new Composite(area, SWT.NONE);
            GridLayout layout = new GridLayout(1, true);
            generalComp.setLayout(layout);
            generalComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
            ((GridLayout)generalComp.getLayout()).marginLeft = 20;
            ((GridLayout)generalComp.getLayout()).marginRight = 20;
            ((GridLayout)generalComp.getLayout()).marginTop = 10;
            ((GridLayout)generalComp.getLayout()).marginBottom = 10;
            
            StyledText infoText = new StyledText(generalComp, SWT.WRAP | SWT.READ_ONLY);
            infoText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
            infoText.setText(Messages.DBPROPS_CHANGE_CODEPAGE_MESSAGE.get());
            infoText.setBackground(PlatformUI.getWorkbench().getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));

            
            createCombobox(generalComp);
            codepageCB.setFocus();
           
            return generalComp;
        }

        private void createCombobox(Composite parent)
        {
            Composite comp = new Composite(parent, SWT.NONE);
            comp.setLayout(new GridLayout(2, false));
            comp.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false, false));
            ((GridLayout)comp.getLayout()).marginWidth = 0;
            ((GridLayout)comp.getLayout()).marginHeight = 0;

            Label label = new Label(comp, SWT.NONE);
            label.setText(Messages.DBPROPS_CODEPAGE_LABEL.get());
            
            // Read-only, so only listed entries can be picked. Ten rows are visible at once.
            this.codepageCB = new Combo(comp, SWT.READ_ONLY);
            this.codepageCB.setVisibleItemCount(10);
            initCombobox();
        }
        
        private void initCombobox()
        {
            String[] namesa = dbEncodingMap.keySet().toArray(new String[0]);
            
            Arrays.sort(namesa);
            // The server default entry goes first, then the names sorted the same way
            // findIndexByCodePage counts them, so codepageDefaultIndex lines up with the items.
            this.codepageCB.add(Messages.NEW_DB_DLG_CODEPAGE_SERVER_DEFAULT.get());
            
            for (String name : namesa) {
                this.codepageCB.add(name);
            }      
            
            this.codepageCB.setEnabled(true);
            
            // Calls the dialog's own performDefaults, which selects the entry at
            // codepageDefaultIndex.
            performDefaults();
        }
        
        private void performDefaults()
        {
            codepageCB.select(codepageDefaultIndex);
        }        
        
        // Copies the selected code page name into the value label.
        protected void okPressed()
        {
            // Only the outer label changes here. The database itself is updated when the outer
            // performOk runs.
            codepageValue.setText(this.codepageCB.getText());
            super.okPressed();
        }
    }
}
