/*
 * Builds a one-page form for exporting a table's rows to a delimited text file: a target path, a
 * SELECT statement preset to the whole table, a header-row option, a delimiter, an encoding and a
 * sample preview, laid out in a four-column grid. The path, header and delimiter start from values
 * saved in the plugin preference store. applyPage copies every choice into the ImpExpWizardModel
 * and saves them back. isPageComplete drives validation through isValidFileName and
 * isValidSqlStmt, which set or clear the page's error message as a side effect. The SQL text, path
 * field and browse button call these checks, and delimiter, header and path changes refresh the
 * preview.
 */
package com.altevio.psql.utilities.ui.wizards.exportdata;

import com.altevio.psql.utilities.ui.Messages;
import com.altevio.psql.utilities.ui.wizards.ImpExpWizardModel;
import com.altevio.ui.Plugin;
import com.altevio.ui.util.EncodingUtils;
import com.altevio.ui.util.UIUtils;
import com.altevio.ui.validaters.veto.CharListVetoer;
import com.altevio.ui.wizard.WizardPageExt;

import java.io.File;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * Wizard page to export table data to a delimited text file.
 */
public class ExportPage extends WizardPageExt 
{
	private StyledText sqlTextCtrl;
	private Text fileCtrl;
	private Combo delimComboCtrl;
	private Button columnNameCtrl;
	/**
	 * Character written between fields, kept in step with delimComboCtrl's selected index: 0 is a
	 * comma, 1 a tab and 2 a colon.
	 */
	private char delim = ',';
	private Combo serverEncodingCB;
	/**
	 * True until the first isPageComplete call, which returns false without validating, so the
	 * page opens incomplete and shows no error.
	 */
	private boolean bFirstValidation = true;
	private Label textPreview;
	/**
	 * Red label that warns when the chosen path names an existing file; isValidFileName sets and
	 * clears it.
	 */
	private Label textFileExistsWarning;

	public 
	ExportPage(String name, String title, String desc) {
		super(name, title, desc, null);
	}

	/**
	 * Transfer the data from the wizard input to the wizard output.
	 */
	public void applyPage() 
	{
		// Must run after createContent, because it reads the controls and the delim field that the
		// listeners keep current.
		final ImpExpWizardModel mdl = (ImpExpWizardModel)getModel();
		mdl.setSqlExportStr(sqlTextCtrl.getText());
		mdl.setFile(fileCtrl.getText());
		mdl.setDelim(delim);
		mdl.setIsFirstRowHeader(columnNameCtrl.getSelection());
		mdl.setEncoding(serverEncodingCB.getText());
		
		// Save selections
        UIUtils.PersistFilePathPreference(fileCtrl.getText(), "filepath.import.export.data"); //$NON-NLS-1$

		IPreferenceStore store = Plugin.getDefault().getPreferenceStore();
		store.setValue("import.export.data.header", columnNameCtrl.getSelection()); //$NON-NLS-1$
		// The delimiter is saved as the combo's display text, which createDelimComp later passes
		// back to setText to restore the selection.
		store.setValue("import.export.data.delimeter", delimComboCtrl.getText()); //$NON-NLS-1$
	}

	public void createContent(Composite parent) 
	{
		String sTitle = getTitle();
		// The table name is appended to the page title, so a title of Export and a table named
		// Orders shows as Export - Orders.
		setTitle(sTitle + " - " + ((ImpExpWizardModel)getModel()).getTable().getName()); //$NON-NLS-1$

        setMessage(Messages.EXP_WIZARD_MSG.get(), INFORMATION);

		Composite entries = new Composite(parent, SWT.NONE);
		entries.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout gridLayout = new GridLayout();
		gridLayout.verticalSpacing = 15;
		gridLayout.horizontalSpacing = 10;
		gridLayout.numColumns = 4;
		// Every row of the form fills these four columns, so the create methods below must add
		// controls in this order, with spans that add up to four per row.
		entries.setLayout(gridLayout);

		// Export file target
		createFileBrowseComp(entries);

		// Export SQL entry control.
		createSelectSQLComp(entries);

		// Column Name control.
		createColumnOption(entries);
		
		// Field delimiter control
		createDelimComp(entries);
		
		// Server encoding control
		addEncodingControl(entries);
		
		// Add a preview that shows what the data will look like.
		addPreview(entries);
		// Called only after both the header checkbox and the preview label exist, because
		// UpdatePreview reads both.
		UpdatePreview();

		// Wizard help context.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.altevio.ui.exportData"); //$NON-NLS-1$
	}

	/**
	 * Export SQL entry control.
	 */
	private void
	createSelectSQLComp(Composite parent) 
	{
		Label selectLabel = new Label(parent, SWT.NONE);
		selectLabel.setText(Messages.EXP_WIZARD_SQL_LABEL.get());
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 4;
		selectLabel.setLayoutData(data);
		sqlTextCtrl = new StyledText(parent, SWT.BORDER|SWT.V_SCROLL|SWT.H_SCROLL);
		data = new GridData(GridData.FILL_BOTH);
		data.heightHint = 100;
		data.horizontalSpan = 4;
		String tableName =((ImpExpWizardModel)getModel()).getTable().getName();
		// Preset to export every row, with the table name in double quotes, so a table named
		// Orders gives SELECT * FROM "Orders".
		sqlTextCtrl.setText("SELECT * FROM \"" + tableName + "\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		sqlTextCtrl.setLayoutData(data);
		sqlTextCtrl.setFont(JFaceResources.getFont(JFaceResources.TEXT_FONT));
		sqlTextCtrl.addModifyListener( new ModifyListener(){
			public void modifyText(ModifyEvent event) {
				// Re-runs the full validation on each edit, which may set an error message on the
				// page.
				setPageComplete(isPageComplete());
			}
		});
	}

	/**
	 * Export file target control.
	 */
	private void
	createFileBrowseComp(Composite parent) 
	{
		final Label fileLabel = new Label(parent, SWT.LEFT);
		fileLabel.setText(Messages.EXP_WIZARD_FILE_LABEL.get());
		fileCtrl = new Text(parent, SWT.LEFT|SWT.BORDER);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		// The label, this two-column path field and the browse button together fill one
		// four-column row.
		data.horizontalSpan = 2;
		fileCtrl.setLayoutData(data);
		IPreferenceStore store = Plugin.getDefault().getPreferenceStore();
		String lastDir = store.getString("filepath.import.export.data"); //$NON-NLS-1$
		if (lastDir.equals("")) //$NON-NLS-1$
		{
			lastDir = System.getProperty("user.dir"); //$NON-NLS-1$
		}

		// Appends a separator so the user only has to type a file name; where the separator is a
		// slash, /tmp becomes /tmp/.
		if (lastDir.charAt(lastDir.length() - 1) != File.separatorChar)
		{
			fileCtrl.setText(lastDir + File.separatorChar);
		}
		else
		{
			fileCtrl.setText(lastDir);
		}
		// Moves the caret past the path: for /tmp the text /tmp/ has length 5 and the caret goes
		// to position 5, the end of the text.
		fileCtrl.setSelection(lastDir.length()+1);
		final Button fileBrowse = new Button(parent, SWT.PUSH);
		fileBrowse.setText(Messages.EI_WIZARD_BROWSE_LABEL.get());
		fileBrowse.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) 
			{				
				String exportFile = getFilePath(Messages.EXP_WIZARD_FILE_TARGET.get());
				// A null path means the dialog was cancelled, so the field keeps its text.
				if (exportFile == null) {
					return;
				}
				fileCtrl.setText(exportFile);

				// The preview is refreshed only when both checks pass. Otherwise the page is
				// marked incomplete and the error set by the failing check stays shown.
				if (isValidFileName() && isValidSqlStmt()) { 
					setPageComplete(true);
					UpdatePreview();
				} else {
					setPageComplete(false);
				}
			}
		});

		fileCtrl.addKeyListener(new KeyListener(){
			public void keyPressed(KeyEvent e){}
			public void keyReleased(KeyEvent e) {
				// Validates on key release, so the check sees the text including the key just
				// typed.
				setPageComplete(isPageComplete());
			}
		});
		
		fileCtrl.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {}
			public void focusLost(FocusEvent e) {
				UpdatePreview();
			}
		});

        // Empty placeholder label for the grid layout
        Label lblNoDisplay = new Label(parent, SWT.NONE);
        lblNoDisplay.setText(""); //$NON-NLS-1$
        GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        gridData.horizontalSpan = 1;
        lblNoDisplay.setLayoutData(gridData);

        // Label to show if data will be overwritten
        textFileExistsWarning = new Label(parent, SWT.FLAT | SWT.SHADOW_OUT);
        textFileExistsWarning.setText(""); //$NON-NLS-1$
		textFileExistsWarning.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_RED));
        gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
        gridData.horizontalSpan = 3;
        // Together with the one-column blank label before it, this three-column warning fills the
        // row under the path field.
        textFileExistsWarning.setLayoutData(gridData);

	}

	/**
	 * Field delimiter control.
	 */
	private void
	createDelimComp(Composite parent) 
	{
		final Label delimLabel = new Label(parent, SWT.LEFT);
		delimLabel.setText(Messages.EI_WIZARD_DELIMIT_LABEL.get());
		delimComboCtrl = new Combo(parent, SWT.LEFT | SWT.READ_ONLY);
		delimComboCtrl.add(Messages.EI_WIZARD_DELIMIT_1.get());
		delimComboCtrl.add(Messages.EI_WIZARD_DELIMIT_2.get());
		delimComboCtrl.add(Messages.EI_WIZARD_DELIMIT_3.get());
		delimComboCtrl.setText(Messages.EI_WIZARD_DELIMIT_1.get());
		
		// Initialize the delimiter from preferences if set or default
		IPreferenceStore store = Plugin.getDefault().getPreferenceStore();
		String lastTxt = store.getString("import.export.data.delimeter"); //$NON-NLS-1$
		delimComboCtrl.setText(lastTxt);
		// An index outside 0 to 2, such as -1 when nothing is selected, matches no branch, so
		// delim keeps its comma default.
		int index = delimComboCtrl.getSelectionIndex();
		if (index == 0) {
			delim = ',';
		} else if (index == 1) {
			delim = '\t';
		} else if (index == 2) {
			delim = ':';
		}
		
		// Blank two-column filler that completes the four-column row after the delimiter label and
		// combo.
		final Label dummy = new Label(parent, SWT.LEFT);
		dummy.setText(""); //$NON-NLS-1$
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 2;
		dummy.setLayoutData(data);
		
		delimComboCtrl.addSelectionListener(new SelectionAdapter(){
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// Maps the new index to delim with the same table as the initialisation above. The
				// preview is redrawn even when the event came from another source.
				if (e.getSource() == delimComboCtrl)
				{
					int index = delimComboCtrl.getSelectionIndex();
					if (index == 0) {
						delim = ',';
					} else if (index == 1) {
						delim = '\t';
					} else if (index == 2) {
						delim = ':';
					}
				}
				UpdatePreview();
			}
		});	
	}
	
    private void addEncodingControl(Composite parent) {
    	Label serverEncodingLbl = new Label(parent, SWT.NONE);
    	serverEncodingLbl.setText(Messages.EI_WIZARD_ENCODING_LABEL.get());
    	// applyPage stores this combo's text as the export encoding.
    	serverEncodingCB = EncodingUtils.createEncodingsComboCtrl(parent, true);
    	
    	EncodingUtils.createEncodingsPrefsLink(parent, 1, serverEncodingCB);
    }

	/**
	 * Add a preview box to show what the data will look like. 
	 */
	private void
	addPreview(Composite entries) 
	{
		final Label previewLabel = new Label(entries, SWT.NONE);
		previewLabel.setText(Messages.EXP_WIZARD_PREVIEW_LABEL.get());
		GridData data = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
		data.horizontalSpan = 4;
		previewLabel.setLayoutData(data);
		textPreview = new Label(entries, SWT.FLAT | SWT.BORDER | SWT.WRAP | SWT.SHADOW_OUT);
		data = new GridData(GridData.FILL_BOTH);
		// Measures the label at a width of 400 pixels and uses the resulting width as its width
		// hint, with a fixed 45-pixel height for the few preview lines.
		Point pt = textPreview.computeSize(400, SWT.DEFAULT);

		data.heightHint = 45;

		data.widthHint = pt.x;
		data.horizontalSpan = 4;
		textPreview.setLayoutData(data);
		textPreview.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
	}

	/**
	 * Column name option control.
	 */
	private void
	createColumnOption(Composite parent) 
	{
		columnNameCtrl = new Button(parent, SWT.CHECK);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 4;
		columnNameCtrl.setLayoutData(data);
		columnNameCtrl.setText(Messages.EXP_WIZARD_ROWHEADER_LABEL.get());
		IPreferenceStore store = Plugin.getDefault().getPreferenceStore();
		boolean lastHeader = store.getBoolean("import.export.data.header"); //$NON-NLS-1$
		// Restores the last saved header choice; an unset boolean preference reads as false.
		columnNameCtrl.setSelection(lastHeader);
		columnNameCtrl.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) 
			{
				UpdatePreview();
			}
		});
	}

	/**
	 * Check if the SQL statement is a query.
	 * @return true if the SQL statement is a query.
	 */
	public 
	boolean isValidSqlStmt()
	{
		String searchSqlStart = "select "; //$NON-NLS-1$
		// Is the SQL statement a query?
		if (!sqlTextCtrl.getText().toLowerCase().trim().replaceAll("\\s", " ").startsWith(searchSqlStart)) { //$NON-NLS-1$ //$NON-NLS-2$
			setErrorMessage(Messages.EXP_WIZARD_QUERY_ERROR.get());
			return false;
		}
		return true;
	}
	private boolean
	isValidFileName()
	{
		String sFileName = fileCtrl.getText();
		// An empty path shows the file-target message and stops before any file-system check.
		if (sFileName == null || sFileName.equals(""))
		{
			setErrorMessage(Messages.EXP_WIZARD_FILE_TARGET.get());
			return false;
		}

		// Validate file name
		String invalidChars = "/:*?\"<>|"; //$NON-NLS-1$
		File fileObj = new File(sFileName);
		String fileName = fileObj.getName();
		// Only the last name component is checked for the characters in invalidChars, because
		// getName has already split off the directory part.
		CharListVetoer vetoer = new CharListVetoer(invalidChars);
		if (vetoer.vetoInsert("", "", fileName, 0, 0)) //$NON-NLS-1$ //$NON-NLS-2$
		{
			setErrorMessage(vetoer.getVetoReason());
			return false;
		}
		else if (!fileObj.isDirectory() && fileObj.exists()) {
			// The file exists and likely will be overwritten
			textFileExistsWarning.setText(Messages.EXP_WIZARD_WARN_FILE_EXISTS.get());
		} else {
			textFileExistsWarning.setText(""); //$NON-NLS-1$
		}

		// An existing file only raises the warning above and does not fail the check. From here
		// the path is valid only if it has a parent that exists as a directory and the target
		// itself is not a directory.
		boolean bValidFileSpecified = true;
		String parentPathStr = fileObj.getParent();
		File parentFile = null;
		if (null != parentPathStr) {
			parentFile = new File(parentPathStr);
		}

		// Now we check to make sure we actually have a path
		if (parentPathStr == null || parentPathStr.endsWith(":")) //$NON-NLS-1$
		{
			// A bare name such as out.csv has no parent, and a parent ending in a colon is only a
			// drive prefix, so both are rejected.
			bValidFileSpecified = false;
		}
		// Ensure that the file name is not a dir
		else if (sFileName.endsWith("\\")) //$NON-NLS-1$
		{
			// A path ending in a backslash names a directory, not a file.
			bValidFileSpecified = false;
		}
		else // We have a path
		{	
			// No parent means they're giving a file with no dir
			if (null == parentFile) {
				bValidFileSpecified = fileObj.isDirectory() ? false : true;
			}
			else {
				bValidFileSpecified = (parentFile.isDirectory() && !fileObj.isDirectory()) ? true : false;
			}
		}

		if (!bValidFileSpecified)
		{
			setErrorMessage(Messages.EXP_WIZARD_FILE_TARGET.get());
			return false;
		}
		// Clears any earlier error once the path passes.
		setErrorMessage(null);
		return true;
	}

	/**
	 * Get the export file path from the user.
	 * @param title	title of select file dialog
	 * @return the export file path
	 */
	public String
	getFilePath(String title) 
	{
		IPreferenceStore store = Plugin.getDefault().getPreferenceStore();
		String lastDir = store.getString("filepath.import.export.data"); //$NON-NLS-1$
		if (lastDir.equals("")) //$NON-NLS-1$
		{
			lastDir = System.getProperty("user.dir"); //$NON-NLS-1$
		}

		// The save dialog opens in the last saved directory, or in the working directory when none
		// was saved; open returns null if the user cancels.
		final FileDialog fileBrowse = new FileDialog(getShell(), SWT.SAVE);
		fileBrowse.setText(title);
		fileBrowse.setFilterPath(lastDir);
		return fileBrowse.open();
	}

	public boolean isPageComplete()
	{
		// The first call, whoever makes it, clears the error and reports the page as incomplete
		// without validating, so the page does not open showing an error before any input.
		if (this.bFirstValidation)
		{
			this.bFirstValidation = false;
			setErrorMessage(null);
			return false;
		}

		// Check to make sure that the file name is valid and a valid query
		boolean bPageComplete = isValidFileName() && isValidSqlStmt();
		if (bPageComplete)
		{
			setErrorMessage(null);
			return bPageComplete;
		}
		return bPageComplete;
	}
	
	/**
	 * Update the preview field with the important parts of the data.
	 */
	private void
	UpdatePreview()
	{
		// Only the header option and the delimiter change the preview. With the header checked and
		// a tab delimiter, the first line reads "Column1Name", a tab, "Column2Name", a tab, then
		// an ellipsis.
		String s = ""; //$NON-NLS-1$
		if (columnNameCtrl.getSelection()) {
			s += "\"Column1Name\"" + delim + "\"Column2Name\"" + delim + " ...\n"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		s += "\"Column1Row1Data\"" + delim + "\"Column2Row1Data\"" + delim + " ...\n" + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		     "\"Column1Row2Data\"" + delim + "\"Column2Row2Data\"" + delim + " ...\n" + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		     "\"Column1Row3Data\"" + delim + "\"Column2Row3Data\"" + delim + " ..."; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		textPreview.setText(s);
	}
}
