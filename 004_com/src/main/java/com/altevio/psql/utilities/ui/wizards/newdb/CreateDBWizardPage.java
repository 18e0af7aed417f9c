/*
 * Page that collects the name, directory, options, code page and DSN choice for a new database.
 * createContent builds the widgets. pageVisible runs later and builds the name validator from the
 * server's existing databases and DSNs, then adjusts the options to the engine version. Edits to
 * the name or directory call checkComplete, which lets the page finish only when the name
 * validates and a directory is given. applyPage copies the widget states into the shared
 * CreateDBWizardModel. checkValid uses databaseNameValidater, so it depends on pageVisible having
 * run.
 */
package com.altevio.psql.utilities.ui.wizards.newdb;

import com.altevio.core.os.NetworkPath;
import com.altevio.psql.utilities.core.DBException;
import com.altevio.psql.utilities.core.IServer;
import com.altevio.psql.utilities.core.util.DBIdentifierLimits;
import com.altevio.psql.utilities.core.v9.ServerManager;
import com.altevio.psql.utilities.ui.DBNavigatorPlugin;
import com.altevio.psql.utilities.ui.Messages;
import com.altevio.psql.utilities.ui.config.db.CodePageFieldEditor;
import com.altevio.psql.utilities.ui.config.properties.FieldEditorPropertyPage;
import com.altevio.psql.utilities.ui.validators.DBObjectNameValidator;
import com.altevio.psql.utilities.ui.wizards.ServerContextModel;
import com.altevio.psql.utilities.ui.wizards.WizardPageValidateHandler;
import com.altevio.ui.validaters.BaseTextInputValidater;
import com.altevio.ui.validaters.validate.InvalidListTextValidater;
import com.altevio.ui.wizard.WizardExt;
import com.altevio.ui.wizard.WizardPageExt;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class CreateDBWizardPage
    extends WizardPageExt
{

    private Text dbDir;

    private Text dbName;

    boolean local = false;

    private Button riEnforced;

    private Button isBound;

    private Button createDdf;

    private Button createDsn;

    private Button longMetadata;

    private CodePageFieldEditor codepageEditor;

    /**
     * Built in pageVisible. dsnValidater is added to it or removed from it as the createDsn box
     * changes.
     */
    private BaseTextInputValidater databaseNameValidater;

    /**
     * Built from the server's DSN list; it joins the name checks only while createDsn is checked.
     */
    private InvalidListTextValidater dsnValidater;

    private WizardPageValidateHandler pageValidator; 

    public static final String INVALIDCHARS = "`~!@#$%^&*()_-+=}]{[|\\:;\"<,'>.?/"; //$NON-NLS-1$

    public CreateDBWizardPage(String pageName)
    {
        super(pageName, Messages.NEW_DB_WIZARD_CREATE_PG_TITLE.get(), Messages.NEW_DB_WIZARD_CREATE_PG_DESC
            .get(), null);
    }

    public CreateDBWizardPage(
        String pageName,
        String title,
        String description,
        ImageDescriptor titleImage)
    {
        super(pageName, title, description, titleImage);
    }

    public void applyPage()
    {
        // The model is the wizard's own model, the one CreateDBWizard.finish reads.
        CreateDBWizardModel model = (CreateDBWizardModel) ((WizardExt) getWizard()).getModel();
        model.setDatabaseName(dbName.getText().trim());
        model.setDatabasePath(dbDir.getText().trim());

        model.setRIEnforced(riEnforced.getSelection());
        model.setBound(isBound.getSelection());
        model.setCreateDDF(createDdf.getSelection());
        model.setCreateDSN(createDsn.getSelection());
        // Open mode is fixed at 0; the page has no control for it.
        model.setOpenMode(0);
        model.setLongMetaData(longMetadata.getSelection());

        try
        {
            // The code page editor was built over this model in createContent. A DBException here
            // is only logged, so the rest of applyPage still runs.
            codepageEditor.performOk();
        }
        catch (DBException ex)
        {
            DBNavigatorPlugin.getDefault().log(ex);
        }
        
        // If encoding is enabled, the connection encoding is left empty and auto translation is
        // on. Otherwise translation is off and the server manager's default encoding is used.
        if (DBNavigatorPlugin.isEncodingEnabled())
        {
            model.setAutoTranslation(true);
            model.setConnectionEncoding(""); //$NON-NLS-1$
        }
        else
        {
            model.setAutoTranslation(false);

            model.setConnectionEncoding(ServerManager.getDefaultEncoding());
        }
    }

    public void pageVisible()
    {
        dbName.setFocus();
        // The server comes from the model, which the wizard or the server-selection page fills
        // before this page is shown.
        IServer server = ((ServerContextModel) getModel()).getServer();

        try
        {
            DBIdentifierLimits limits = new DBIdentifierLimits(null);
            // The name is checked against the server's current databases, using the length limit
            // and invalid characters from DBIdentifierLimits.
            databaseNameValidater =
                new DBObjectNameValidator(dbName, server.getDatabases(), limits
                    .getMaxLenLimit(7), limits
                    .getInvalidCharStr(7), true);

            // Starts empty, so if the first read fails and login returns false, the DSN validator
            // gets an empty list.
            String[] dsns = new String[0];
            try
            {
                dsns = server.getAllDSNs(0);
            }
            catch (DBException ex)
            {
                // If the DSNs can't be read, log in and try again.
                if (server.login())
                {
                    dsns = server.getAllDSNs(0);
                }
            }
            // The validators are rebuilt each time the page is shown, so the DSN check must be
            // re-attached whenever the box is already checked.
            dsnValidater = new InvalidListTextValidater(dsns, true, true);
            if (createDsn != null && createDsn.getSelection())
            {
                databaseNameValidater.addValidater(dsnValidater);
            }

            // init page validator
            pageValidator = new WizardPageValidateHandler(this, databaseNameValidater);

        }
        catch (CoreException ex)
        {
            // If the server calls fail with a CoreException, the user sees a dialog, and the
            // validators keep their earlier values.
            DBNavigatorPlugin.getDefault().showDialogAndLog(ex);
        }
        // Defaults to "0" so that a missing server or a failed version read parses to 0.0, which
        // disables long metadata.
        String engineVersion = "0"; //$NON-NLS-1$
        try
        {
            if (server != null)
            {
                engineVersion = server.getEngineVersion();
            }
        }
        catch (DBException e)
        {
            DBNavigatorPlugin.getDefault().log(e);
        }

        // The long metadata option is only available from engine version 10.0 on.
        float version = Float.parseFloat(engineVersion);
        // For example, "9.5" parses to 9.5 and disables the box, while "10.0" leaves it enabled.
        // The box is only disabled, never re-enabled here.
        if (version < 10.0)
        {
            longMetadata.setEnabled(false);
        }

        // The code page editor receives the same parsed version.
        codepageEditor.init(version);
    }

    /**
     * Builds the widgets in this order: a name-and-directory grid, a database options group with a
     * code page editor, and a DSN group. It ends with the page incomplete.
     */
    public void createContent(Composite parent)
    {
        Composite pageComposite = new Composite(parent, SWT.NONE);
        pageComposite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL
            | GridData.VERTICAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL));
        pageComposite.setLayout(new GridLayout(1, true));
        setGridDataMargins(pageComposite, 5, 5);

        Composite namePathComposite = new Composite(pageComposite, SWT.NONE);

        namePathComposite.setLayout(new GridLayout(2, false));
        GridData namePathData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        setGridDataMargins(namePathComposite, 0, 0);
        namePathComposite.setLayoutData(namePathData);

        Label lblDatabaseName = new Label(namePathComposite, SWT.NULL);
        lblDatabaseName.setLayoutData(new GridData(SWT.BEGINNING));
        lblDatabaseName.setText(Messages.NEW_DB_WIZARD_CREATE_PG_NAME.get());

        dbName = new Text(namePathComposite, SWT.BORDER);
        dbName.setVisible(true);
        GridData data = new GridData(SWT.BEGINNING, SWT.CENTER, true, true);
        data.widthHint = 150;
        dbName.setLayoutData(data);
        // Each keystroke in the name field rechecks completion.
        dbName.addModifyListener(new ModifyListener()
        {
            public void modifyText(ModifyEvent event)
            {
                checkComplete();
            }
        });

        Label dirLabel = new Label(namePathComposite, SWT.NULL);
        dirLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
        dirLabel.setText(Messages.NEW_DB_WIZARD_CREATE_PG_DIR.get());

        Composite dir = new Composite(namePathComposite, SWT.NONE);
        dir.setLayout(new GridLayout(3, false));
        dir.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
        setGridDataMargins(dir, 0, 0);

        dbDir = new Text(dir, SWT.BORDER);
        dbDir.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
        // The directory field also gates completion, because checkValid requires it to be
        // non-blank.
        dbDir.addModifyListener(new ModifyListener()
        {
            public void modifyText(ModifyEvent event)
            {
                checkComplete();
            }
        });

        Button browse = new Button(dir, SWT.NONE);
        browse.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        browse.setText("..."); //$NON-NLS-1$
        // Opens a directory dialog starting at the process's working directory. A non-local choice
        // is stored as its UNC form, and a cancelled dialog leaves the field unchanged.
        browse.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent event)
            {
                DirectoryDialog fileDialog =
                    new DirectoryDialog(((Button) event.getSource()).getShell(), SWT.OPEN);
                fileDialog.setMessage(Messages.NEW_DB_WIZARD_CREATE_PG_DIR_DLG_MSG.get());
                fileDialog.setFilterPath(System.getProperty("user.dir")); //$NON-NLS-1$
                String filename = fileDialog.open();

                if (filename != null)
                {
                    NetworkPath np = new NetworkPath(filename);
                    String s = np.isLocal() ? filename : np.getUNCPath();
                    dbDir.setText(s);
                }
            }
        });
        // Empty composite that fills the third column of the directory grid.
        Composite pad2 = new Composite(dir, SWT.NONE);
        pad2.setLayout(new GridLayout(1, false));

        // Empty spacer between the name grid and the options group.
        Composite pad = new Composite(pageComposite, SWT.NONE);
        pad.setLayout(new GridLayout(1, false));

        Group dbOptions = new Group(pageComposite, SWT.NONE);
        dbOptions.setLayout(new GridLayout(1, false));
        dbOptions.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        setGridDataMargins(dbOptions, 25, 10);
        dbOptions.setText(Messages.NEW_DB_WIZARD_CREATE_PG_DB_NAME_GROUP_TITLE.get());

        Composite dbAttributes = new Composite(dbOptions, SWT.NONE);
        dbAttributes.setLayout(new GridLayout(1, false));
        dbAttributes.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        setGridDataMargins(dbAttributes, 0, 0);
        isBound = new Button(dbAttributes, SWT.CHECK);
        isBound.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
        isBound.setText(Messages.NEW_DB_WIZARD_CREATE_PG_BOUND_LABEL.get());
        isBound.setSelection(false);

        createDdf = new Button(dbAttributes, SWT.CHECK);
        createDdf.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
        createDdf.setText(Messages.NEW_DB_WIZARD_CREATE_PG_CREATE_DDF_LABEL.get());
        createDdf.setSelection(true);

        riEnforced = new Button(dbAttributes, SWT.CHECK);
        riEnforced.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
        riEnforced.setText(Messages.NEW_DB_WIZARD_CREATE_PG_RI_ENFORCED_LABEL.get());
        riEnforced.setSelection(true);

        longMetadata = new Button(dbAttributes, SWT.CHECK);
        longMetadata.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
        longMetadata.setText(Messages.NEW_DB_WIZARD_CREATE_PG_METADATA_LABEL.get());
        longMetadata.setToolTipText(Messages.NEW_DB_WIZARD_CREATE_PG_METADATA_TOOLTIP.get());
        // The default selection comes from the messages resource.
        String defaultLongMetadata = Messages.NEW_DB_WIZARD_CREATE_PG_DEFAULT_LONG_METADATA.get();
        // Boolean.valueOf is true only for "true", ignoring case; any other message text leaves
        // the box unchecked.
        longMetadata.setSelection(Boolean.valueOf(defaultLongMetadata).booleanValue());

        FieldEditorPropertyPage.addSeparator(dbOptions, 2, 0);
        
        Composite encComp = new Composite(dbOptions, SWT.NONE);
        encComp.setLayout(new GridLayout(4, false));
        setGridDataMargins(encComp, 0, 0);
        
        CreateDBWizardModel model = (CreateDBWizardModel) getModel();
         
        // The editor works on the model through IEncoding. applyPage commits it with performOk,
        // and pageVisible initialises it with the engine version.
        codepageEditor = new CodePageFieldEditor(getShell(),
                model, encComp);

        Group dsnOptions = new Group(pageComposite, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.makeColumnsEqualWidth = false;
        layout.numColumns = 2;
        dsnOptions.setLayout(layout);
        dsnOptions.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        setGridDataMargins(dsnOptions, 25, 10);
        dsnOptions.setText(Messages.NEW_DB_WIZARD_CREATE_PG_DSN_GROUP_TITLE.get());
        
        createDsn = new Button(dsnOptions, SWT.CHECK);
        GridData data2 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        data2.horizontalSpan = 2;
        createDsn.setLayoutData(data2);
        createDsn.setText(Messages.NEW_DB_WIZARD_CREATE_PG_CREATE_DSN_LABEL.get());
        createDsn.setSelection(false);
        // Ticking the box adds the DSN-name check to the name validator, and unticking removes it.
        // The error message is then refreshed at once.
        createDsn.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent event)
            {
                if (createDsn.getSelection())
                {
                    databaseNameValidater.addValidater(dsnValidater);
                }
                else
                {
                    databaseNameValidater.removeValidator(dsnValidater);
                }

                pageValidator.setErrorMessage(checkValid());
            }
        });

        // Starts incomplete; only checkValid can mark the page complete.
        setPageComplete(false);
    }

    /**
     * The composite must already have a GridLayout, or the cast fails. Every caller here sets the
     * layout first.
     */
    public static void setGridDataMargins(Composite c, int width, int height)
    {
        ((GridLayout) c.getLayout()).marginWidth = width;
        ((GridLayout) c.getLayout()).marginHeight = height;
    }

    /**
     * The error message is dropped here; only the createDsn listener passes it to pageValidator.
     */
    public void checkComplete()
    {
        checkValid();
    }

    private String checkValid()
    {
        // A null message means the name is valid. For example, a valid name with a directory of "
        // " trims to empty and leaves the page incomplete.
        String errorMessage = databaseNameValidater.checkTextValid(dbName.getText());
        setPageComplete(errorMessage == null && dbDir.getText().trim().length() > 0);
        return errorMessage;
    }

}
