/*
 * Asks for a target file and an encoding, then exports the schema of the selected database objects
 * as SQL. The modify listener keeps filepath in step with the text field and enables OK only when
 * isValidFile and validateChars accept the path. okPressed adds a default extension, confirms any
 * overwrite, hands a SchemaWriterThread to the job executor and waits briefly on it; if the job is
 * still running, the user is told it continues in the background. The writer and the dialog share
 * an AtomicBoolean, so the success toast appears only when the job outlasted that wait.
 */
package com.altevio.psql.utilities.dbeditors.dialogs;

import com.altevio.psql.utilities.core.IDatabaseMember;
import com.altevio.psql.utilities.dbeditors.DBEditorsPlugin;
import com.altevio.psql.utilities.dbeditors.Messages;
import com.altevio.psql.utilities.dbeditors.tableeditor.utils.SQLSchemaWriter;
import com.altevio.ui.Plugin;
import com.altevio.ui.util.EncodingUtils;
import com.altevio.ui.util.JobDescUtil;
import com.altevio.ui.util.MessageDialogs;
import com.altevio.ui.util.PCCJobExecutor;
import com.altevio.ui.util.ToastNotification;
import com.altevio.ui.util.UIUtils;
import com.altevio.ui.validaters.veto.CharListVetoer;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class ExportSQLSchemaDlg extends TitleAreaDialog {

	private String filepath;
	private Text fileTextCtrl;
	private Button okButton;
	/**
	 * Its first element must be an IDatabaseMember, whose database runs the job; the writer and
	 * the messages use the whole selection.
	 */
	private IStructuredSelection facetSelection;
	private Button addInDictBtn;
	
	private Combo encodingCB;
	
	public ExportSQLSchemaDlg(Shell parentShell, IStructuredSelection facetSelection) {
		super(parentShell);
		this.facetSelection = facetSelection;
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(4, false);
		layout.marginHeight = 10;
		layout.marginWidth = 10;
		layout.verticalSpacing = 10;
	   	layout.horizontalSpacing = 10;
		container.setLayout(layout);
		container.setLayoutData(new GridData(GridData.FILL_BOTH));
		container.setFont(parent.getFont());
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.altevio.ui.exportSchema"); //$NON-NLS-1$
		setHelpAvailable(true);
		getShell().setText(Messages.ExportSQLSchemaDlg_Title.get());
		
		setTitle(Messages.ExportSQLSchemaDlg_Title.get());
		setMessage(Messages.ExportSQLSchemaDlg_Msg.get(), IMessageProvider.INFORMATION);

		// Create File Control.
		Label fileLabel = new Label(container, SWT.NONE);
		fileLabel.setText(Messages.ExportSQLSchemaDlg_FileName_Label.get());

		fileTextCtrl = new Text(container, SWT.BORDER);
		GridData gData = new GridData(GridData.FILL_HORIZONTAL);
		gData.horizontalSpan = 2;
		fileTextCtrl.setLayoutData(gData);
		String filterPath = Plugin.getDefault().getPreferenceStore().getString("filepath.import.export.data"); //$NON-NLS-1$;
		if ("".equals(filterPath)) //$NON-NLS-1$
			filterPath = System.getProperty("user.dir"); //$NON-NLS-1$
		// Makes the prefilled path end in a separator, e.g. C:\data becomes C:\data\, so the user
		// only has to type a file name.
		if (filterPath.charAt(filterPath.length()-1) != java.io.File.separatorChar )
			fileTextCtrl.setText(filterPath + java.io.File.separatorChar);
		else
			fileTextCtrl.setText(filterPath);
		// Puts the caret after the directory prefix.
		fileTextCtrl.setSelection(filterPath.length() + 1);
		// Added after the prefill, so filepath stays null and OK stays disabled until the user
		// edits the field or picks a file.
		fileTextCtrl.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				filepath = fileTextCtrl.getText();
				okButton.setEnabled(isValidFile());
			}
		});

		Button fileBtn = new Button(container, SWT.NONE);
		fileBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				openFileBrowser(getShell());
			}
		});
		fileBtn.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
		fileBtn.setText(Messages.ExportSQLSchemaDlg_Browse_Label.get());
		
		addInDictBtn = new Button(container, SWT.CHECK);
		addInDictBtn.setText(Messages.ExportSQLSchemaDlg_InDict_Text.get());
		GridData data2 = new GridData();
		data2.horizontalSpan = 4;
		addInDictBtn.setLayoutData(data2);
		
		addEncodingControl(container);
		
		return container;
	}
	
	private void openFileBrowser(Shell shell){
		FileDialog fDlg = new FileDialog(shell, SWT.SAVE);
		String filterPath = Plugin.getDefault().getPreferenceStore().getString("filepath.import.export.data"); //$NON-NLS-1$
		if ("".equals(filterPath)) //$NON-NLS-1$
			filterPath = System.getProperty("user.dir"); //$NON-NLS-1$
		fDlg.setFilterPath(filterPath);
		fDlg.setText(Messages.ExportSQLSchemaDlg_FileDlg_Title.get());
		String[] filterExt = {"*.sql","*.txt"}; //$NON-NLS-1$ //$NON-NLS-2$
		fDlg.setFilterExtensions(filterExt);
		String selected = fDlg.open();
		if ((selected != null) && (selected.length() > 0)) {
			// setText fires the modify listener, which updates filepath and revalidates it.
			fileTextCtrl.setText(selected);
		}

	}

    private void addEncodingControl(Composite container) {
        Label lbl = new Label(container, SWT.NONE);
        lbl.setText(Messages.ExportSQLSchemaDlg_Encoding_Label.get());
        // The combo's text is passed to the writer as the output encoding.
        encodingCB = EncodingUtils.createEncodingsComboCtrl(container, true);
        EncodingUtils.createEncodingsPrefsLink(container, 2, encodingCB);
    }


	@Override
	protected void okPressed() {
		String SQL_EXT = ".sql"; //$NON-NLS-1$
		String TXT_EXT = ".txt"; //$NON-NLS-1$
		
		// Only the local copy gets the extension, e.g. "out" becomes "out.sql" while "a.txt" is
		// kept; this.filepath keeps the typed text, which is what gets persisted below.
		String filepath = this.filepath;
		if (filepath.endsWith(SQL_EXT) == false &&
			filepath.endsWith(TXT_EXT) == false) {
			filepath += SQL_EXT;
		}
				
		File file = new File(filepath);
		if (file.exists()) {
			if (MessageDialog.openQuestion(getShell(), Messages.ExportSQLSchemaDlg_Error_FileExits.get(), 
				Messages.ExportSQLSchemaDlg_Error_FileExits_Msg.get(file.getName())) == false) {
				// Declining the overwrite leaves the dialog open for another name.
				return;
			}
		}

		setReturnCode(OK);
		SchemaWriterThread thread = new SchemaWriterThread(file, addInDictBtn.getSelection(), encodingCB.getText());
		String jobName = JobDescUtil.getExportingSchemaDesc();

		IDatabaseMember obj = (IDatabaseMember) facetSelection.getFirstElement();
		// The job runs against the database of the first selected element.
		PCCJobExecutor.JobContext context = new PCCJobExecutor.JobContext(obj.getDatabase(), this, true, false, jobName, true);
		PCCJobExecutor.INSTANCE.executeSQLJob(thread, context);
		
		// wait needs the thread's monitor, hence the lock; it waits at most 4000 ms behind a wait
		// cursor, and an interrupt just ends the wait early.
		synchronized(thread) {
			Cursor waitCursor = new Cursor(null, SWT.CURSOR_WAIT);
			getShell().setCursor(waitCursor);
			try {
				if(thread.hasCompleted() == false) {
					thread.wait(4000);
				}
			}
			catch(InterruptedException ex) {
				// Do nothing
			}
			finally {
				waitCursor.dispose();
				getShell().setCursor(null);
			}
		}

		// If the job is still running, the user is told it continues, and the toast is handed over
		// to showToastOnCompletion.
		if(thread.hasCompleted() == false) {
			MessageDialogs.showWizardAsyncFinishMessage(getShell());
			thread.showToastOnCompletion();
		}
		
		UIUtils.PersistFilePathPreference(this.filepath, "filepath.import.export.data"); //$NON-NLS-1$
		close();
	}

    /* (non-Javadoc)
     * Method declared on Dialog.
     */
    @Override
	protected void createButtonsForButtonBar(Composite parent) {
        super.createButtonsForButtonBar(parent);
        okButton = getButton(IDialogConstants.OK_ID);
        // OK starts disabled; only the modify listener enables it.
        okButton.setEnabled(false);
    }
    
    private boolean isValidFile() {
        boolean retVal = true;
        File file = new File(filepath);
        
        String parentPath = file.getParent();
        // A bare name such as "out.sql" has no parent and is rejected, as are paths ending in ':'
        // or '\\' and existing directories.
        if (parentPath == null) {
        	retVal = false;
        } else {
	        // Check for invalid file names
	        if ((filepath.endsWith(":") == true) || (filepath.endsWith("\\") == true)) { //$NON-NLS-1$ //$NON-NLS-2$
	        	retVal = false;
	        } else {
	        	retVal = !file.isDirectory();
	        }
        }

        // A rejected path shows the error, refocuses the field and disables OK.
        if (retVal == false) {
			setErrorMessage(Messages.ExportSQLSchemaDlg_Error_InvalidFileName.get());
			fileTextCtrl.setFocus();
			okButton.setEnabled(false);
        }
        else {
			// Only a path that passed the structural checks reaches the character check, which
			// also sets or clears the error message.
			retVal = validateChars(new File(filepath).getName());
        }
        
        return retVal;
    }

     /*
     * validate the characters from the given text string. If the character are invalid, display the error message
     * in the dialog title area.
     */
    private boolean validateChars(String fileName) {
        CharListVetoer vetoer = new CharListVetoer("/:*?\"<>|");//$NON-NLS-1$
		// A true veto means the file name contains one of the listed characters; the vetoer's
		// reason becomes the error message.
		if (vetoer.vetoInsert("", "", fileName, 0, 0)) {//$NON-NLS-1$ //$NON-NLS-2$
			fileTextCtrl.setFocus();
			setErrorMessage(vetoer.getVetoReason());
            return false;
		}
		else {
			// Clears any error left by an earlier check.
			setErrorMessage(null);
			return true;
		}
    }

    class SchemaWriterThread implements IRunnableWithProgress {
    	private File stmtFile;
    	private final boolean useInDict;
    	private final String useEncoding;
    	/**
    	 * Set in run's finally block, so hasCompleted turns true after success, warning or error
    	 * alike.
    	 */
    	private AtomicBoolean completed = new AtomicBoolean();
    	private AtomicBoolean showToast = new AtomicBoolean();
    	
    	public SchemaWriterThread(File stmtFile, boolean useInDict, String useEncoding) {
    		this.stmtFile = stmtFile;
    		this.useInDict = useInDict;
    		this.useEncoding = useEncoding;
    	}

		public void run(IProgressMonitor monitor) {
			try {
				boolean someObjectsExport = 
					new SQLSchemaWriter(stmtFile, useEncoding, useInDict).
					writeStmtsToFile(ExportSQLSchemaDlg.this.facetSelection, monitor);

				// A true result from writeStmtsToFile brings up a warning instead of the toast,
				// posted with asyncExec so the dialog opens on the display thread.
				if (someObjectsExport) {
					PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
						public void run() {
							MessageDialog.openWarning(ExportSQLSchemaDlg.this.getShell(),
								Messages.ExportSQLSchemaDlg_Warning_Title.get(),
								Messages.ExportSQLSchemaDlg_Warning_Msg.get(facetSelection.size()));
						}
					});
				}
				else {
					// Skipped when cancelled; otherwise getAndSet shows the toast only if
					// showToastOnCompletion had already set the flag.
					if (!monitor.isCanceled() && showToast.getAndSet(true)) {
						ToastNotification.showToast(Messages.ExportSQLSchemaDlg_Success_Toast_Msg.get());
					}
				}
			}
			catch (final Throwable t) {
				// Any Throwable is reported through the plugin on the display thread, with the
				// selection size and the exception message.
				PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
					public void run() {
						DBEditorsPlugin.getDefault().showDialogAndLog(t, Messages.ExportSQLSchemaDlg_Error_Title.get(),  Messages.ExportSQLSchemaDlg_Error_Msg.get(facetSelection.size(), t.getMessage()));
					}
				});
			}
			finally {
				completed.set(true);
			}
		}
		
		boolean hasCompleted() {
			return completed.get();
		}
		
		void showToastOnCompletion() {
			// Whichever of run and this call comes second shows the toast.
			if (showToast.getAndSet(true))
				ToastNotification.showToast(Messages.ExportSQLSchemaDlg_Success_Toast_Msg.get());
		}
	}
}
