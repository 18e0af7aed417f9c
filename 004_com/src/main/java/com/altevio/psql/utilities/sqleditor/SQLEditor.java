package com.altevio.psql.utilities.sqleditor;

import com.altevio.core.facets.IFacet;
import com.altevio.psql.utilities.core.DBException;
import com.altevio.psql.utilities.core.IDatabase;
import com.altevio.psql.utilities.sqleditor.actions.DisplayContextHelp;
import com.altevio.psql.utilities.sqleditor.actions.ExecAllAction;
import com.altevio.psql.utilities.sqleditor.actions.ExecInGridAction;
import com.altevio.psql.utilities.sqleditor.actions.ExecInTextAction;
import com.altevio.psql.utilities.sqleditor.actions.SelectDBAction;
import com.altevio.psql.utilities.sqleditor.components.SQLCodeScanner;
import com.altevio.psql.utilities.sqleditor.contentoutline.SqlEditorContentOutlinePage;
import com.altevio.psql.utilities.sqleditor.contentoutline.SqlNode;
import com.altevio.psql.utilities.sqleditor.contentoutline.SqlStmtNode;
import com.altevio.psql.utilities.sqleditor.dm.ISQLSource;
import com.altevio.psql.utilities.sqleditor.dm.SQLDMEditorInput;
import com.altevio.psql.utilities.sqleditor.preferences.SqlEditorPreferencePage;
import com.altevio.psql.utilities.sqleditor.utils.SqlEditorHoverTextManager;
import com.altevio.psql.utilities.sqleditor.utils.SqlStringParser;
import com.altevio.psql.utilities.ui.DBNavigatorPlugin;
import com.altevio.psql.utilities.ui.dialogs.SelectDbDialog;
import com.altevio.ui.Plugin;
import com.altevio.ui.dialogs.EncodedFileSaveDlg;
import com.altevio.ui.editors.FileEditorInput;
import com.altevio.ui.util.EncodingUtils;
import com.altevio.ui.util.Imageable;
import com.altevio.ui.util.JobDescUtil;
import com.altevio.ui.util.MessageDialogs;
import com.altevio.ui.util.PCCJobExecutor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import javax.swing.Timer;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentListener;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IKeyBindingService;
import org.eclipse.ui.IPathEditorInput;
import org.eclipse.ui.ISaveablePart2;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.editors.text.ILocationProvider;
import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.ui.internal.editors.text.EditorsPlugin;
import org.eclipse.ui.texteditor.DefaultRangeIndicator;
import org.eclipse.ui.texteditor.StatusLineContributionItem;
import org.eclipse.ui.texteditor.TextOperationAction;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;

/**
 * SQLEditor class is the main extension of TextEditor and provides support for:
 * <ul>
 * <li>Color Syntax Highlighting</li>
 * <li>Outline view (Stmt Node Content Outline)</li>
 * <li>Context Sensitive help</li>
 * <li>SQL execution</li>
 * <li>Database context for multiple database use within the editor</li>
 * <li>File I/O</li>
 * </ul>
 */
public class SQLEditor extends TextEditor
                        implements IPropertyChangeListener, ISelectionChangedListener, IDocumentListener, ISQLSource,
                                    Imageable, BusyIndicatableEditor, ISaveablePart2, IWorkbenchListener {

    // Member variables
	private Logger logger = Logger.getLogger ("com.altevio.psql.utilities.sqleditor");

    // Constants
    public static final String UPDATE_TITLE = "UPDATE_TITLE"; //$NON-NLS-1$
    public static final String EDITOR_ID = "com.altevio.psql.utilities.sqleditor"; //$NON-NLS-1$
    public static final String OUTLINE_VIEW_ID = "org.eclipse.ui.views.ContentOutline";  //$NON-NLS-1$
    private static final String STATUS_AREA_ID = "com.altevio.psql.utilities.sqleditor.statusarea";  //$NON-NLS-1$

    private Preferences.IPropertyChangeListener prefListener = null;

    // static member variables
	private static SQLCodeScanner fSQLCodeScanner;
    private ISqlDocumentProvider docProvider;
    protected SqlEditorContentOutlinePage outlinePage;
    private IDatabase database;
    private StatusLineContributionItem statusLineArea = null;
    private SqlEditorSourceViewerConfiguration sourceViewerConfig;

    private SqlEditorHoverTextManager hoverManager;

    private SqlStmtNode[] sqlStmts;

    /**
     * timer to wait .75 secs for user to stop typing before doing expensive word parsing and
     * outline view update
     */
    private Timer timer = null;

    // to control events from registering the same event which can have wrong cursor
    // position and select the wrong statement in the outline view
    private boolean isDirty = false; // hold state of editor (dirty or not)
    /**
     * Set just before the editor pushes its cursor position to the outline. The outline's echoed
     * selectionChanged then resets it rather than calling selectAndReveal. Without it, the caret
     * could jump to the start of the statement it is already in.
     */
    private boolean editorGeneratedEvent = false; // cursor
    //an executing SQL statement has been completed
    private boolean transactionComplete = true;

    // have at least one valid statement we can work with
    private boolean haveValidStmt = true;
    private boolean isDocEmpty = true; // false if doc has 1 char or more

    // local handler - for Execution all stmts
    // The action is made static as there can be only one global Execute All
    // action. The execute handler has the reference of the
    // active editor to which the command should be directed.
    public static ExecAllAction executeAllAction = new ExecAllAction();
    public static ExecInTextAction executeInTextAction = new ExecInTextAction();
    public static ExecInGridAction executeInGridAction = new ExecInGridAction();
    public static SelectDBAction selectDBAction = new SelectDBAction();

    private boolean shuttingDown;

    private BusyIndicatableHelper busyHelper;
    private String m_strFileEncoding = "";

    /**
     * Default constructor.
     */
    public SQLEditor() {
        super();
        setFontFromPref();
    }

    /*
     * (non-Javadoc)
     * @seeorg.eclipse.ui.part.EditorPart#init(org.eclipse.ui.IEditorSite, org.eclipse.ui.IEditorInput)
     */
    public void init(IEditorSite site, IEditorInput input) throws PartInitException {

        //Add logic for "fileencoding.default" preference
        if (input instanceof FileEditorInput) {
            FileEditorInput fileEditorInput = ((FileEditorInput) input);
            // Must be set before getTextFromFile. That method reads this field as the fallback
            // encoding and may replace it.
            m_strFileEncoding = fileEditorInput.getFileEncoding();
        }
        else {
            m_strFileEncoding = "";
        }


        if (input instanceof IFileEditorInput) {
            //SQL file input
            docProvider = new SqlFileEditorDocumentProvider();
            setDocumentProvider(docProvider);

        } else if (input instanceof IFileSqlEditorInput) {
            //File input with text, used for default.sql and for the query history
            docProvider = ((ISqlEditorInput) input).getDocumentProvider();
            File file = ((IFileSqlEditorInput) input).getFile();
            if (file != null) {
                // get the string buffer from the file and set it into the provider
                String strText = getTextFromFile(file);
                docProvider.setSqlString(strText);
            }
            docProvider.setFile(file);
            ((SqlEditorDocumentProvider)docProvider).setEncoding(m_strFileEncoding); 
            setDocumentProvider(docProvider);
            if (((ISqlEditorInput) input).getDatabase() != null) {
                database = ((ISqlEditorInput) input).getDatabase();
            }

        } else if (input instanceof ISqlEditorInput) {
            // this is a normal sql string with db context
            docProvider = ((ISqlEditorInput) input).getDocumentProvider();
            setDocumentProvider(docProvider);
            database = ((ISqlEditorInput) input).getDatabase();
        } else if (input instanceof IPathEditorInput) {
            File file = ((IPathEditorInput) input).getPath().toFile();
            String strText = getTextFromFile(file);

            docProvider = new SqlEditorDocumentProvider(strText);
            docProvider.setFile(file);
            ((SqlEditorDocumentProvider)docProvider).setEncoding(m_strFileEncoding); 

            // May open the database selection dialog; the result can be null, leaving the editor
            // without a database.
            database = getEditorInputDatabase();
            //A .sql file opened here may not have a database associated.
            //So we re-use the DM editor input, but mark it as having no grid data
            input = new SQLDMEditorInput(file.getName(), database, docProvider);
            ((SQLDMEditorInput)input).setFile(file);
            ((SQLDMEditorInput)input).setHasGridData(false);

            setDocumentProvider(docProvider);
        } else if (input instanceof ILocationProvider) {
            ILocationProvider locProvider = (ILocationProvider) input;
            File file = locProvider.getPath(locProvider).toFile();
            String strText = getTextFromFile(file);

            docProvider = new SqlEditorDocumentProvider(strText);
            docProvider.setFile(file);
            ((SqlEditorDocumentProvider)docProvider).setEncoding(m_strFileEncoding); 

            setDocumentProvider(docProvider);
            database = getEditorInputDatabase();
        } else {
            docProvider = new SqlEditorDocumentProvider();
            setDocumentProvider(docProvider);
        }

        docProvider.addDocumentListener(this);
        // Whitespace-only content counts as empty and disables the execute actions.
        isDocEmpty = docProvider.getSqlString().trim().equals(""); //$NON-NLS-1$

        busyHelper = new BusyIndicatableHelper(this, site.getShell().getDisplay());

        if (input instanceof SqlEditorInput) {
            ((SqlEditorInput) input).addPropertyChangeListener(this);

            // force show the grid now for DM editor
            if (((SqlEditorInput) input).hasGridData()) {
                SqlEditorPlugin.getExecutionController().showTableData(this,
                                                                        input,
                                                                        input.getName(),
                                                                        database);
            } else {
                // register the windows for the dialog display during executution
                SqlEditorPlugin.getExecutionController().registerWindow(site.getWorkbenchWindow());
            }
        }
        // Registered so preShutdown can flag a workbench shutdown before the save prompt.
        PlatformUI.getWorkbench().addWorkbenchListener(this);
        completeInitialization();
        super.init(site, input);

        if (input instanceof SqlEditorInput) {
            // Done after super.init, because updateUsage reads getEditorInput(), which super.init
            // sets. dispose makes the matching decrement.
            updateUsage(true);
        }

    }

    /*
     * (non-Javadoc)
     * @seeorg.eclipse.ui.texteditor.AbstractTextEditor#createPartControl(org.eclipse.swt.widgets.Composite)
     */
    public void createPartControl(Composite parent) {
        super.createPartControl(parent);

        // set the help context for this editor
        PlatformUI.getWorkbench().getHelpSystem().setHelp(getSourceViewer().getTextWidget(),
                                                          "com.altevio.psql.utilities.ui.sqlEditor");

        addMouseKeyListeners();

        IWorkbenchPage page = Plugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage();

        // only add and show the outline view if this editor can exec sql
        if (allowsSQLExecution()) {
            // add and show the outline view
            try {
                page.showView(OUTLINE_VIEW_ID);
            } catch (PartInitException e1) {
                SqlEditorPlugin.getDefault().log(e1);
            }

            // add the statusLineArea to the main contributor
            statusLineArea = (StatusLineContributionItem) getEditorSite().getActionBars().getStatusLineManager()
                                                                         .find(STATUS_AREA_ID);
            // The status line manager may already hold this item from an earlier SQL editor, so it
            // is looked up before one is added.
            if (statusLineArea == null) { // add the area if it's not there yet
                // Visible item with a width of 30 characters.
                statusLineArea = new StatusLineContributionItem(STATUS_AREA_ID, true, 30);
                getEditorSite().getActionBars().getStatusLineManager().appendToGroup("END_GROUP",
                                                                                    statusLineArea);
            }

            updateStatusLine();
            updateStmtModel();

            // determine which ones are valid
            updateGlobalActionState();

            // add listener for the properties that will need to be updated
            initPrefListener();
        }

        // initialize the context help
        hoverManager = new SqlEditorHoverTextManager(this);
        Preferences pluginPrefs = SqlEditorPlugin.getDefault().getPluginPreferences();
        hoverManager.enableHoverHelpGlobally(pluginPrefs.getBoolean("pref.show.context.help"));
    }

    /**
     * The user has requested a close of the editor tab.  If there is a background-running task that
     * is saving this editor's SQL, then first prompt the user if okay to close the editor, and
     * abort the close if the user decides no.
     */
    public int promptToSaveOnClose() {
        int iRetVal = ISaveablePart2.DEFAULT;

        if (shuttingDown) {
            // During workbench shutdown, only let the default save prompt appear
            // when the editor is really dirty.

            shuttingDown = false;

            // Checks real modifications only. isDirty() would also return true just because a
            // background task is running. DEFAULT shows the normal save prompt; NO closes without
            // one.
            iRetVal = (isDirty || super.isDirty()) ?
                ISaveablePart2.DEFAULT : ISaveablePart2.NO;
        } else if (isBackgroundTaskRunning()) {
            if (MessageDialogs.confirmEditorCloseWhenBackgroundTaskRunning(getSite().getShell()))
            {
                iRetVal = (isDirty || super.isDirty()) ?
                    ISaveablePart2.DEFAULT : ISaveablePart2.NO;
            } else {
                // CANCEL aborts the close when the user declines to close during a running task.
                iRetVal = ISaveablePart2.CANCEL;
            }
        }

        return iRetVal;
    }

    public void doSaveAs() {

        if (getEditorInput() instanceof IFileEditorInput) {
            super.doSaveAs();
        } else if (getEditorInput() instanceof IFileSqlEditorInput) {
            // A NullProgressMonitor is never cancelled, so doSave always runs its after-save
            // steps.
            IProgressMonitor progressMonitor = new NullProgressMonitor();
            File file = getFileName();
            // Null when the user cancelled the file dialog or entered no name.
            if ((file != null)) {
                ((ISqlEditorInput) getEditorInput()).getDocumentProvider().setFile(file);
                doSave(progressMonitor);
            }
        } else if (getEditorInput() instanceof ISqlEditorInput) {
            if ( ((ISqlEditorInput) getEditorInput()).doSaveAs() ) {
                setDirty(false);
            }
        } else {
            super.doSaveAs();
        }

        updateOutlinePage();
    }

	/**
	 * Saves the content of the editor. 
	 * 
	 * For SQL editor inputs the save runs as a background job.
	 */
	public void doSave(IProgressMonitor progressMonitor) {
		if ( getEditorInput() instanceof IFileEditorInput
		        || getEditorInput() instanceof IFileSqlEditorInput) {
			super.doSave(progressMonitor);
			
			if (!progressMonitor.isCanceled()) {
			    setDirty(false); //set dirty after the save
				if (getEditorInput() instanceof SqlEditorInput) {
					((SqlEditorInput)getEditorInput()).setIsDirty(false); 
				}
				
				if (getEditorInput() instanceof IFileSqlEditorInput) {
					((IFileSqlEditorInput)getEditorInput()).setFile(((SqlEditorDocumentProvider) docProvider).getFile());
				}
			}
		} else if (getEditorInput() instanceof ISqlEditorInput) {
		    ISqlEditorInput editorInput = (ISqlEditorInput) getEditorInput();
			Display display = getSite().getShell().getDisplay();
			// Set before the job starts, so the editor shows as busy and dirty at once.
			// doSaveInput clears it when the save finishes, whether or not it succeeded.
			setBackgroundTaskRunning(true);
			
			String jobDesc = JobDescUtil.getSaveDesc(editorInput.getInputSaveDesc(), editorInput.getDBElement());
		    
			// The save runs as a job. The display is captured here on the UI thread so the job can
			// post its UI updates back.
			PCCJobExecutor.INSTANCE.executeSQLJob(getDatabase(), new IRunnableWithProgress() {
				public void run(IProgressMonitor pm) {
				    doSaveInput(display, editorInput);
				}
			},
			jobDesc) ;
			// Returns early so the part name and outline are not refreshed before the save has
			// happened. doSaveInput does that once the job completes.
			return;
		} else { //Note: This is a safety net that shouldn't be hit.
			super.doSave(progressMonitor);
		}

		if (!progressMonitor.isCanceled()) {
			setPartName(getEditorInput().getName());
		}
		updateOutlinePage();
	}

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.IWorkbenchPart#dispose()
     */
    public void dispose() {
        // Null when createPartControl skipped initPrefListener.
        if (prefListener != null) {
            SqlEditorPlugin.getDefault().getPluginPreferences().removePropertyChangeListener(prefListener);
        }
        if (timer != null) {
            timer.stop();
        }
        PlatformUI.getWorkbench().removeWorkbenchListener(this);
        outlinePage = null;
        docProvider = null;

        // init counts a use only for a SqlEditorInput; the panes of the table designer's SQL page
        // (TableEditorModel inputs) were never counted.
        if (getEditorInput() instanceof SqlEditorInput) {
            updateUsage(false);
        }

        // Assumes init ran, since busyHelper is created there.
        busyHelper.dispose();
        super.dispose();
    }

    /*
     * (non-Javadoc)
     * @see com.altevio.ui.util.Imageable#setImage(org.eclipse.swt.graphics.Image)
     */
    public void setImage(Image image) {
        setTitleImage(image);
    }

    /*
     * (non-Javadoc)
     * @see com.altevio.ui.util.Imageable#getNormalImage()
     */
    public Image getNormalImage() {
        return getTitleImage();
    }

    public synchronized void setBackgroundTaskRunning(boolean isReallyBackground) {
        busyHelper.setBackgroundTaskRunning(isReallyBackground);
        // The dirty state depends on the background flag, so PROP_DIRTY is fired after every
        // change to it. The firing is posted to the display so it runs on the UI thread.
        busyHelper.getDisplay().asyncExec(new Runnable() {
            public void run() {
                firePropertyChange(IEditorPart.PROP_DIRTY);
            }
        });
    }

    public synchronized boolean isBackgroundTaskRunning() {
        return busyHelper.isBackgroundTaskRunning();
    }

    /**
     * Adds the grid and text execution actions to the context menu.
     */
    protected void editorContextMenuAboutToShow(IMenuManager menu) {
        menu.add(executeInGridAction);
        menu.add(executeInTextAction);
        executeInGridAction.setText(Messages.SQLEDITOR_ACTION_EXECUTEGRID.get());
        executeInGridAction.setToolTipText(Messages.SQLEDITOR_ACTION_EXECUTEGRID_TT.get());

        executeInTextAction.setText(Messages.SQLEDITOR_ACTION_EXECUTETEXT.get());
        executeInTextAction.setToolTipText(Messages.SQLEDITOR_ACTION_EXECUTETEXT_TT.get());

        super.editorContextMenuAboutToShow(menu);
    }

    /**
     * Creates the editor's actions, including content assist.
     */
    protected void createActions() {

        super.createActions();
        ResourceBundle bundle = SqlEditorPlugin.getDefault().getResourceBundle();
        Action action = new TextOperationAction(bundle, Messages.SQLEDITOR_ACTION_CONTENTASSIST.get(),
                                                this, ISourceViewer.CONTENTASSIST_PROPOSALS);
        action.setText(Messages.SQLEDITOR_ACTION_CONTENTASSIST.get());

        setAction("ContentAssistProposal", action); //$NON-NLS-1$

        // Add handlers from the plugin.xml so they can be enabled/disabled
        addGlobalHandlers();

    }

    // Save the implementation specific SQL-DM way for saving
    // this file.  Called from a background job when a display is given.
    private boolean doSaveInput(final Display display, ISqlEditorInput editorInput) {

        boolean bSaved = false;

        if (display != null) {
            // Runs on the job thread. Only the result is passed to the UI runnable; dirty state,
            // title and outline are changed on the UI thread.
            final boolean saved = editorInput.doSave();
            display.asyncExec(new Runnable() {
                public void run() {
                    if (saved) {
                        setDirty(false); //set dirty after the save
                        setPartName(getEditorInput().getName());
                        updateOutlinePage();
                    }
                    // Cleared even when the save failed, so the editor never stays marked busy.
                    setBackgroundTaskRunning(false);
                }
            });
        } else {
            // Without a display the save runs synchronously on the caller's thread and leaves the
            // background flag untouched.
            bSaved = editorInput.doSave();

            if (bSaved) {
                setDirty(false);
                setPartName(getEditorInput().getName());
                updateOutlinePage();
            }
        }

        return bSaved;
    }

    /**
     * Initialize a property change listener on the store
     */
    private void initPrefListener() {
        prefListener = new Preferences.IPropertyChangeListener() {
            /*
             * (non-Javadoc)
             * @see org.eclipse.core.runtime.Preferences.IPropertyChangeListener#propertyChange(org.eclipse.core.runtime.Preferences.PropertyChangeEvent)
             */
            public void propertyChange(Preferences.PropertyChangeEvent event) {
                // change the word count
                if (event.getProperty().equals("pref.outline.word.count")) {
                    // A preference of 3 gives 5, enough for 3 words and the 2 separators between
                    // them. A preference of 1 gives 1.
                    SqlStringParser.setWordCount(SqlEditorPlugin.getDefault().getPluginPreferences()
                                                                .getInt("pref.outline.word.count")
                                                 * 2 - 1);
                    // the real number of words is twice the count selected in
                    // the prefs plus the SP seperator
                    updateOutlinePage();
                }
                // change the node count
                if (event.getProperty().equals("pref.outline.line.count")) {
                    int nCount = SqlEditorPlugin.getDefault().getPluginPreferences()
                                                .getInt("pref.outline.line.count");
                    outlinePage.updateModelLineCount(nCount);
                    updateOutlinePage();
                }
                // change the the sep chars
                if (event.getProperty().equals("pref.sql.stmt.seperator")) {
                    SqlStringParser.setDELIMITERS(SqlEditorPreferencePage.getSepChars(
                                                      SqlEditorPlugin.getDefault().getPluginPreferences().getInt(
                                                          "pref.sql.stmt.seperator")));
                    updateOutlinePage();
                }
                if (event.getProperty().equals("pref.show.context.help")) {
                    boolean bEnabled = SqlEditorPlugin.getDefault().getPluginPreferences()
                                                      .getBoolean("pref.show.context.help");
                    hoverManager.enableHoverHelpGlobally(bEnabled);
                }
                if (event.getProperty().equals("pref.editor.font")) {
                    setFontFromPref();
                }
            }
        };
        SqlEditorPlugin.getDefault().getPluginPreferences().addPropertyChangeListener(prefListener);
    }

    private void addMouseKeyListeners() {
        getSourceViewer().getTextWidget().addMouseListener(new MouseAdapter() {
            public void mouseUp(MouseEvent e) {
                editorGeneratedEvent = true;
                syncWithOutlineView(false);
            }
        });

        getSourceViewer().getTextWidget().addKeyListener(new KeyAdapter() {

            public void keyReleased(KeyEvent e) {
                // only set an internal event flag if an arrow or navigation key is pressed
                // SWT key codes from 16777217 to 16777224
                if (e.keyCode >= SWT.KEYCODE_BIT + 1 && e.keyCode <= SWT.KEYCODE_BIT + 8) {
                    editorGeneratedEvent = true;
                    syncWithOutlineView(false);
                }
            }

        });
    }

    private void completeInitialization() {
        sourceViewerConfig = new SqlEditorSourceViewerConfiguration(this);
        setSourceViewerConfiguration(sourceViewerConfig);

        // Static and replaced by every new editor, so getSQLCodeScanner returns the scanner of the
        // most recently initialized editor.
        fSQLCodeScanner = new SQLCodeScanner();
        setRangeIndicator(new DefaultRangeIndicator());
        setHighlightRange(10, 20, true);

    }

    private void updateGlobalActionState() {
        // as long as a document provider is present and sql execution is
        // allowed, we can execute the statement
        boolean bEnabled = (allowsSQLExecution() && (database != null) && haveValidStmt && !isDocEmpty);

        // The actions are static and shared by all SQL editors; updateGlobalActionsEditor points
        // them at the active one.
        if (executeInTextAction != null && executeInGridAction != null) {
            executeInGridAction.setEnabled(bEnabled);
            executeInTextAction.setEnabled(bEnabled);
        }

        if(executeAllAction != null) {
            executeAllAction.setEnabled(allowsSQLExecution() &&
            						(database != null) &&
            						!isDocEmpty);
        }

        // Makes the changed enablement visible in the menus and toolbars.
        getEditorSite().getActionBars().updateActionBars();
    }

    private IDatabase getEditorInputDatabase() {
        // get the DB connection for the editor
        // 1st get a connection via selection dialog
        Shell parentShell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
        SelectDbDialog dlg = new SelectDbDialog(parentShell, false);

        if (dlg.getDatabase() == null ||
            !DBNavigatorPlugin.getDefault().getPreferenceStore().getBoolean("pref.sql.show_db_dlg")) {
            dlg.open();
        }

        return dlg.getDatabase();
    }

    private String getTextFromFile(File file) {
        StringBuilder sbText = new StringBuilder(250);

        // A null file yields an empty string.
        if (file == null) {
            return sbText.toString();
        }

        FileInputStream fis = null;
        try {
            String strReturnedFileEncoding = EncodingUtils.determineFileEncoding(file);
            if (strReturnedFileEncoding.compareTo("") != 0) {
                // A non-empty result is kept with a " with BOM" suffix. That suffix is removed
                // again below before the name reaches InputStreamReader. For example, "UTF-8"
                // becomes "UTF-8 with BOM" here and "UTF-8" for the reader.
                m_strFileEncoding = strReturnedFileEncoding + " with BOM";
            } else if (m_strFileEncoding.compareTo("") == 0) {
                // With no detected encoding, an encoding already set by the input wins. The
                // "fileencoding.default" preference is used only when neither exists.
                m_strFileEncoding = Plugin.getDefault().getPreferenceStore().getString("fileencoding.default");
            }

            String strTempEncoding = m_strFileEncoding;
            if (strTempEncoding.contains(" with BOM")) {
                strTempEncoding = strTempEncoding.replaceAll(" with BOM", "");
            }

            fis = new FileInputStream(file);
            InputStreamReader isr = new InputStreamReader(fis, strTempEncoding);
            BufferedReader buff = new BufferedReader(isr);
            
            // read the file into the string buffer
            String sLine = null;
            boolean firstLine = true;
            while ((sLine = buff.readLine()) != null) {
                if (firstLine == true) {
                    // strip a leading byte order mark
                    sLine = sLine.replace("\ufeff", "");
                    firstLine = false;
                }
                sbText.append(sLine);

                // Every line, including the last, is followed by EncodingUtils.NL. The text
                // therefore always ends with a newline, and the file's own line endings are
                // replaced.
                sbText.append(EncodingUtils.NL);
            }

            buff.close();
        } catch (IOException ioe) {
            // On a read error the text read so far, possibly empty, is still returned.
            SqlEditorPlugin.getDefault().showDialogAndLog(ioe);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    // nothing more can be done here
                }
            }
        }

        return sbText.toString();
    }

    // Add handlers from the plugin.xml so they can be enabled/disabled
    private void addGlobalHandlers() {

        IActionBars actionBars = getEditorSite().getActionBars();
        actionBars.setGlobalActionHandler("com.altevio.psql.utilities.sqleditor.selectDbAction",
                                          selectDBAction);
        actionBars.setGlobalActionHandler("com.altevio.psql.utilities.sqleditor.dm.execute.all",
                                          executeAllAction);
        actionBars.setGlobalActionHandler("com.altevio.psql.utilities.sqleditor.dm.execute.text",
                                          executeInTextAction);
        actionBars.setGlobalActionHandler("com.altevio.psql.utilities.sqleditor.dm.execute.grid",
                                          executeInGridAction);

        try {
        	IMenuManager menuManager = actionBars.getMenuManager();
        	IMenuManager editMenu = menuManager.findMenuUsingPath("edit");
        	// Guards against adding a second Find item to the edit menu.
        	if (editMenu.find(ActionFactory.FIND.getId()) == null) {
        		editMenu.appendToGroup("find.ext", ActionFactory.FIND.create(getEditorSite().getWorkbenchWindow()));
        	}
        }
        catch (IllegalArgumentException ex) {
        	//NOTE: There are situations in which the find menu item won't exist and the menu won't use "edit" in the group.
        	//In those cases there really is no much we can do except for stop the exception.
        	ex.printStackTrace();
        }
        
        ActionFactory.IWorkbenchAction saveAccel = ActionFactory.SAVE.create(getEditorSite().getWorkbenchWindow());
        ActionFactory.IWorkbenchAction saveAllAccel = ActionFactory.SAVE_ALL.create(getEditorSite().getWorkbenchWindow());
        ActionFactory.IWorkbenchAction closeAccel = ActionFactory.CLOSE.create(getEditorSite().getWorkbenchWindow());
        ActionFactory.IWorkbenchAction closeAllAccel = ActionFactory.CLOSE_ALL.create(getEditorSite().getWorkbenchWindow());

        ActionFactory.IWorkbenchAction nextEditorAccel = ActionFactory.NEXT_EDITOR.create(getEditorSite().getWorkbenchWindow());
        // Binds next-editor to this editor's own command id.
        nextEditorAccel.setActionDefinitionId("com.altevio.psql.utilities.sqleditor.command.nextEditor");
        ActionFactory.IWorkbenchAction previousEditorAccel = ActionFactory.PREVIOUS_EDITOR.create(getEditorSite().getWorkbenchWindow());
        // Links next and previous editor so they cycle as one pair.
        ActionFactory.linkCycleActionPair(nextEditorAccel, previousEditorAccel);

        //Add global actions into the scope
        IKeyBindingService keyBindingService = getEditorSite().getKeyBindingService();
        String[] keyBindingScopes = keyBindingService.getScopes();

        // Add SQL editor prefered scope
        List<String> listBindingScopes = new ArrayList<String>(Arrays.asList(keyBindingScopes));
        listBindingScopes.add("com.altevio.psql.utilities.sqleditorScope");

        // The array is one element too small for the list, so toArray allocates a new one. For
        // example, 2 scopes become a new array of 3.
        keyBindingScopes = listBindingScopes.toArray(keyBindingScopes);

        keyBindingService.setScopes(keyBindingScopes);
        keyBindingService.registerAction(saveAccel);
        keyBindingService.registerAction(saveAllAccel);
        keyBindingService.registerAction(closeAccel);
        keyBindingService.registerAction(closeAllAccel);
        keyBindingService.registerAction(nextEditorAccel);
        keyBindingService.registerAction(previousEditorAccel);

        // add the handler for the context help
        DisplayContextHelp displayHelp = new DisplayContextHelp(this);
        keyBindingService.registerAction(displayHelp);
    }

    private void updateUsage(boolean increment) {
        IEditorInput input = getEditorInput();
        if (input != null) {
            IFacet elem = null;
            if (input instanceof ISqlEditorInput) {
                elem = ((ISqlEditorInput) input).getDBElement();
            }
            if (elem != null) {
                if (increment) {
                    elem.incrementUsageCount();
                } else {
                    elem.decrementUsageCount();
                }
            }
        }
    }

    /**
     * Returns the source code scanner for SQL.
     * 
     * @return the SQL source code scanner
     */
    public static SQLCodeScanner getSQLCodeScanner() {
        return fSQLCodeScanner;
    }

    public boolean isDirty() {
        if (!(getEditorInput() instanceof ISqlEditorInput)) {
            return super.isDirty();
        }

        // For SQL inputs the editor also reports itself dirty while a background task (such as a
        // save job) runs. This makes the workbench treat it as unsaved until the task ends.
        return isDirty ? isDirty : isBackgroundTaskRunning();
    }

    private void setDirty(boolean isDirty) {
        this.isDirty = isDirty;
        firePropertyChange(IEditorPart.PROP_DIRTY);
    }

    public void setSqlString(String sql) {
        if (docProvider != null) {
            docProvider.setSqlString(sql);
        }
    }

    public String getEditorContents() {
        if (docProvider != null) {
            return docProvider.getSqlString();
        }
        return ""; //$NON-NLS-1$
    }

    private void updateOutlinePage() {
        updateStmtModel();
        if (outlinePage != null && outlinePage.isVisible()) {
            outlinePage.updateView(getEditorInput().getName(), sqlStmts);
        }
    }

    public void updateStatusLine() {
        if (statusLineArea == null) {
            return;
        }

        if (database == null) {
            statusLineArea.setText(Messages.SQLEDITOR_NODB_STATUSTEXT.get());
        } else {
            try {
                String strParamList[] = { database.getServer().getName(), database.getDatabaseName() };
                statusLineArea.setText(Messages.SQLEDITOR_STATUSTEXT.get(strParamList));
            } catch (DBException dbe) {
                statusLineArea.setText(Messages.SQLEDITOR_NODB_STATUSTEXT.get());
            }
        }
    }

    private File getFileName() {

        String[] arrStrFilterExtensions = { "*.sql", "*.txt", "*.*" };

        File selectedFile = null;
        String fileName = "";
        //Check the preferences settings to determine the file dialog
        if (Plugin.getDefault().getPreferenceStore().getBoolean("fileencoding.dialog")) {
            FileDialog fileDialog = new FileDialog(SqlEditorPlugin.getDefault().getWorkbench()
                    .getActiveWorkbenchWindow().getShell(), SWT.SAVE);

            //Read the last used folder
            IPreferenceStore preferenceStore = Plugin.getDefault()
                    .getPreferenceStore();
            String strFilePath = preferenceStore.getString("filepath.file.open.save");

            if (strFilePath == "")
                strFilePath = System.getProperty("user.dir");

            fileDialog.setFilterPath(strFilePath);
            fileDialog.setText(Messages.SQLEDITOR_QUERY_ENTERFILE.get());

            fileDialog.setFilterExtensions(arrStrFilterExtensions);

            fileName = fileDialog.open(); // prompt the user
            //Write the selected folder
            
            preferenceStore.setValue("filepath.file.open.save", fileDialog.getFilterPath());
            
        }
        else {
            String strFilePath = "";
            if (docProvider.getFile() != null) {
                strFilePath = docProvider.getFile().getPath();
            }
            EncodedFileSaveDlg fileDialog = new EncodedFileSaveDlg(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
                                                                 m_strFileEncoding, arrStrFilterExtensions,
                                                                 strFilePath);
            fileDialog.open();

            fileName = fileDialog.getFilePath();
            // The encoding chosen in the dialog replaces the editor's encoding.
            m_strFileEncoding = fileDialog.getFileEncoding();


        }

        // A null name (cancelled SWT dialog) or an empty name returns null.
        if ((fileName != null) && (fileName.length() > 0)) {
            if (m_strFileEncoding == "")
                m_strFileEncoding = Plugin.getDefault().getPreferenceStore().getString("fileencoding.default");
            ((SqlEditorDocumentProvider) docProvider).setEncoding(m_strFileEncoding);

    		// Names ending in ".sql" or ".txt" are kept; anything else gets ".sql". "q1" becomes
    		// "q1.sql" and "q1.SQL" becomes "q1.SQL.sql", because the test is case-sensitive.
    		if ( !fileName.endsWith(".sql")  && !fileName.endsWith(".txt") ) {
    			fileName += ".sql";
    		}
    		
            selectedFile = new File(fileName);
        }
        return selectedFile;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.util.IPropertyChangeListener#propertyChange(org.eclipse.jface.util.PropertyChangeEvent)
     */
    public void propertyChange(PropertyChangeEvent event) {
        if (event.getProperty().equals(UPDATE_TITLE)) {
            setPartName(getEditorInput().getName());
        }
    }

    public boolean isSaveAsAllowed() {

        // Checked before ISqlEditorInput, so such inputs still allow Save As.
        if (getEditorInput() instanceof IFileSqlEditorInput) {
            return true;
        } else if (getEditorInput() instanceof ISqlEditorInput) {
            return false;
        } else {
            return true;
        }
    }

    public Object getAdapter(Class adapter) {
        if (adapter.equals(IContentOutlinePage.class)) {
            // The page is created once through the adapter manager and registered as a selection
            // listener. Later calls return the same page.
            if (outlinePage == null) {
                Object obj = Platform.getAdapterManager().getAdapter(this, adapter);
                if (obj != null) {
                    outlinePage = (com.altevio.psql.utilities.sqleditor.contentoutline.SqlEditorContentOutlinePage) obj;
                    outlinePage.addSelectionChangedListener(this);
                    return outlinePage;
                }
            }
            return outlinePage;
        }
        return super.getAdapter(adapter);
    }

    public void selectionChanged(SelectionChangedEvent event) {
        if (event.getSelection() instanceof IStructuredSelection) {
            IStructuredSelection sel = (IStructuredSelection) event.getSelection();
            if (sel.getFirstElement() instanceof SqlNode) {
                // for a selection from the SQLEditor event, the flag will be set,
                // so just reset the flag without doing the select and reveal
                if (!editorGeneratedEvent && transactionComplete) {
                    selectAndReveal(((SqlNode) sel.getFirstElement()).getOffset(), 0);
                } else {
                    editorGeneratedEvent = false;
                }

            }

        }
    }

    public String[] getSelectedSqlStmts() {
        String selText = getCurrentSelection();
        // An empty selection gives an empty array; callers then fall back to the statement at the
        // cursor.
        if (selText.length() > 0) {
            return SqlStringParser.getAllSqlStrings(selText);
        } else {
            return new String[0];
        }
    }

    private String getCurrentSelection() {
        return getTextControl().getSelectionText();
    }

    private boolean isTextSelected() {

        if (getCurrentSelection().length() > 0) {
            return true;
        }

        return false;
    }

    /**
     * Returns the sql string the cursor resides in.
     * 
     * @return
     */
    private String getSqlStringAtCursor() {
        return getCurrentSqlString(getCursorOffset());
    }

    public String[] getCurrentSqlStrings() {

        // Check for selected text
        String[] selTextArray = getSelectedSqlStmts();
        if (selTextArray.length > 0) {
            return selTextArray;
        }

        return new String[] { getSqlStringAtCursor() };

    }

    public String getCurrentSqlString(int cursorPos) {

        // need to find the offset accounting for any leading newlines between stmts
        int offset = SqlStringParser.skipNewLineChars(getEditorContents(), cursorPos);
        return SqlStringParser.getSqlStringAtOffset(getEditorContents(), offset);
    }

    /*
     * Returns offset of cursor in document (0 based);
     * 
     * @return int cursor position
     */
    private int getCursorOffset() {

        if (getTextControl() == null) {
            return 0;
        }

        StringTokenizer st = new StringTokenizer(getCursorPosition(), ":"); //$NON-NLS-1$
        int lineNumber = 0;
        int offset = 0;

        try {
            // actual = x - 1
            // cursor position is one based for both line # and caret pos
            lineNumber = Integer.parseInt(st.nextToken().trim()) - 1;
            int caretOffset = getTextControl().getCaretOffset();
            offset = caretOffset - getTextControl().getOffsetAtLine(getTextControl().getLineAtOffset(caretOffset));
        } catch (NumberFormatException nfe) {
            // don't complain about parse failures
            lineNumber = 0;
        }

        int lineOffset = 0;
        try {
            IDocument doc = docProvider.getDocument(getEditorInput());
            if(doc != null) {
                lineOffset = doc.getLineOffset(lineNumber);
            }
        } catch (BadLocationException e) {
            // A line index outside the document falls back to the document start.
            lineOffset = 0;
        }

        return lineOffset + offset;
    }

    public String[] getAllSqlStrings() {

        // Check for selected text
        String[] selTextArray = getSelectedSqlStmts();
        if (selTextArray.length > 0) {
            return selTextArray;
        }

        // Split up sql on a per statement basis
        return (SqlStringParser.getAllSqlStrings(getEditorContents()));

    }

    // internal methods for the timerListener
    public void documentAboutToBeChanged(DocumentEvent event) {
    }

    public void documentChanged(DocumentEvent event) {
        setDirty(true);

        if (timer == null) {
            // 750 ms buffer
            ActionListener taskPerformer = new ActionListener() {
            	Display display;

            	{
            		// Captured once, when the timer listener is built inside documentChanged, and
            		// reused by every later timer run.
            		display = getSite().getWorkbenchWindow().getShell().getDisplay();
            	}
            	
                // Runs on the Swing timer thread, not the SWT UI thread. Widget and outline work
                // is therefore posted through display.asyncExec.
                public void actionPerformed(ActionEvent evt) {

                    // While the statement model is rebuilt, selectionChanged must not move the
                    // caret to an outline node. It only calls selectAndReveal while this flag is
                    // true.
                    transactionComplete = false;

                    updateStmtModel();
                    updateOutlineModel();

                    display.asyncExec(new Runnable() {
                        public void run() {
                            logger.finer( "Outline view refresh"); //$NON-NLS-1$
                            // Marks the outline selection this refresh causes as editor-made.
                            // selectionChanged then clears the flag instead of moving the caret.
                            editorGeneratedEvent = true;
                            // Whitespace-only text counts as empty. The flag is refreshed only
                            // here, after the idle delay, so execute-action enablement lags typing
                            // by that delay.
                            isDocEmpty = getEditorContents().trim().length() == 0;
                            syncWithOutlineView(true);
                        }
                    });

                    transactionComplete = true;
                }

            };
            // Single-shot 750 ms timer; each edit restarts it, so parsing runs only after typing
            // pauses. Ten keystrokes 200 ms apart give one parse, 750 ms after the last key.
            timer = new Timer(750, taskPerformer);
            timer.setRepeats(false);
        }

        if (timer.isRunning()) {
            timer.restart();
        } else {
            timer.start();
        }
    }

    private void setFontFromPref() {
        FontData fontData = PreferenceConverter.getFontData(SqlEditorPlugin.getDefault().getPreferenceStore(),
                                                           "pref.editor.font");
        // The font is written into the editors plug-in store under the shared text font key, not
        // set on this editor alone. It is also called from the constructor, before any widget
        // exists.
        PreferenceConverter.setValue(EditorsPlugin.getDefault().getPreferenceStore(),
                                      JFaceResources.TEXT_FONT, fontData);
    }

    private void updateStmtModel() {
        sqlStmts = SqlStringParser.getSqlStmtNodes(getEditorContents());
    }

    private void updateOutlineModel() {
        if (outlinePage != null && outlinePage.isVisible()) {
            if (getEditorInput() != null) {
                outlinePage.updateModel(getEditorInput().getName(), sqlStmts);
            }
        }
    }

    private void syncWithOutlineView(boolean doUpdateModel) {

        // offset in the SQLEditor string
        int nStmtSelected = getStatementPosition(getCursorOffset());

        // A text selection also counts as valid, even when the cursor is outside every statement.
        haveValidStmt = (nStmtSelected != -1 || isTextSelected()) ? true : false;
        updateGlobalActionState();

        // do the selectAndReveal on the outline Nodes
        if (outlinePage != null && outlinePage.isVisible()) {

            // if the updateModel flag is set, refresh the tree

            // refresh the tree root from the actual model (change scrolls
            // tree vertically for some reason)
            if (doUpdateModel) {
                outlinePage.refresh();
            }

            outlinePage.updatePosition(nStmtSelected);
        }

    }

    private int getStatementPosition(int cursorOffset) {
        boolean isFound = false;

        // validating sqlStmts is needed in case the update of the view
        // is still not complete when this event is fired
        if (sqlStmts == null) {
            return -1;
        }

        int index = 0;
        for (index = 0; index < sqlStmts.length; index++) {
            if ((cursorOffset >= sqlStmts[index].getOffset()) &&
                (cursorOffset < sqlStmts[index].getOffset() + sqlStmts[index].getLength() + 1)) {
                isFound = true;
                break;
            }
        }

        return isFound ? index : -1;
    }

    public boolean hasGridData() {
        if (getEditorInput() instanceof SqlEditorInput) {
            return ((SqlEditorInput) getEditorInput()).hasGridData();
        }
        // Inputs other than SqlEditorInput are treated as having grid data.
        return true;

    }

    public boolean allowsSQLExecution() {

        // defer to the editor input
        if (getEditorInput() instanceof ISqlEditorInput) {
            return (((ISqlEditorInput) getEditorInput()).allowsSQLExecution());
        }
        return false;
    }

    public IDatabase getDatabase() {
        return database;
    }

    /**
     * Also refreshes the status line, action enablement and title, which all depend on the
     * database.
     */
    public void setDatabase(IDatabase database) {
        this.database = database;
        updateStatusLine();
        updateGlobalActionState();

        IEditorInput editorInput = getEditorInput();
        if (editorInput instanceof SQLDMEditorInput) {
            ((SQLDMEditorInput) editorInput).updateNameDB(database);
        }

        firePropertyChange(PROP_TITLE);

    }


    /**
     * When a new editor gets the focus with a popup window from the toolbar we need to set the
     * activeEditor for the global actions.
     */
    public void updateGlobalActionsEditor() {

        executeAllAction.setEditor(this);
        executeInTextAction.setEditor(this);
        executeInGridAction.setEditor(this);
        selectDBAction.setEditor(this);

        updateGlobalActionState();

        if (outlinePage != null) {
            outlinePage.setActionsEditor(this);
        }
    }

    public void setDocProvider(ISqlDocumentProvider provider) {
        docProvider = provider;
    }

    public StyledText getTextControl() {
        return getSourceViewer().getTextWidget();
    }

    public SqlEditorHoverTextManager getHoverManager() {
        return hoverManager;
    }

    public boolean preShutdown(IWorkbench workbench, boolean forced) {
        shuttingDown = true;

        // Returning true lets the shutdown go on; it only records that it started.
        return true;
    }

    public void postShutdown(IWorkbench workbench) {
    }
}
