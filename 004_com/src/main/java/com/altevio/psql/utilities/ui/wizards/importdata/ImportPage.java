package com.altevio.psql.utilities.ui.wizards.importdata;

import com.altevio.psql.utilities.ui.Messages;
import com.altevio.psql.utilities.ui.wizards.ImpExpWizardModel;
import com.altevio.ui.Plugin;
import com.altevio.ui.util.EncodingUtils;
import com.altevio.ui.util.UIUtils;
import com.altevio.ui.validaters.veto.CharListVetoer;
import com.altevio.ui.wizard.WizardPageExt;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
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
 * Wizard Page to display source, delimiter and preview.
 */
public class ImportPage
	extends	WizardPageExt{

	private Text fileCtrl;

	private Combo delimComboCtrl; /* drop-down list ctrl which contains delimiters for combo box. */
	private Button isFirstRowHeaderCtrl;	/* Control which is used for 'the First row contains data' feature*/

	private char delim = ','; /* The selected character to use as delimiter.	Default delimiter: comma.*/

	private	Combo	serverEncodingCB;

	private	boolean	bFirstValidation = true;

	private Label textPreview;
	
	/**
	 * Constructor
	 * @param name
	 * @param title
	 * @param description
	 */
	public ImportPage(String name, String title, String description) {
		super(name, title, description, null);
	}
	
	/* (non-Javadoc)
	 * @see com.altevio.ui.wizard.WizardPageExt#applyPage()
	 */
	@Override
	public void applyPage() {
		ImpExpWizardModel model = (ImpExpWizardModel) getModel();
		model.setFile(fileCtrl.getText());
		
		int cbIndex = delimComboCtrl.getSelectionIndex();
		// These indexes follow the add order in createDelimComp: 0 comma, 1 tab, 2 colon. With no
		// selection (-1), delim keeps its last value, which starts as comma.
		if (cbIndex == 0)
			delim  = ',';
		else if (cbIndex  == 1)
			delim  = '\t';
		else if (cbIndex  == 2)
			delim  = ':';
		model.setDelim(delim);
		model.setIsFirstRowHeader(isFirstRowHeaderCtrl.getSelection());
		// When a BOM was detected, the combo text still carries the " with BOM" suffix, and it is
		// stored unchanged.
		model.setEncoding(serverEncodingCB.getText());
		
		/* Persist file path */
		UIUtils.PersistFilePathPreference(fileCtrl.getText(), "filepath.import.export.data");
		
		IPreferenceStore store = Plugin.getDefault().getPreferenceStore();
		store.setValue("import.export.data.header", isFirstRowHeaderCtrl.getSelection());
		// The visible item text is stored, not the index. createDelimComp restores it with
		// setText, so the label must match an item exactly.
		store.setValue("import.export.data.delimeter", delimComboCtrl.getText());
}

	/* (non-Javadoc)
	 * @see com.altevio.ui.wizard.WizardPageExt#createContent(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	public void createContent(Composite parent) {
		
		String title = getTitle();
		// Needs the model's table, which ImportWizard.init sets from the selection before the
		// pages are built.
		setTitle(title + " - " + ((ImpExpWizardModel)getModel()).getTable().getName());
		setMessage(Messages.IMP_WIZARD_MSG.get(), IMessageProvider.INFORMATION);
		
		Composite contentLayout = new Composite(parent, SWT.NONE);
		contentLayout.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout layout = new GridLayout();
		layout.verticalSpacing = 10;
		layout.horizontalSpacing = 10;
		layout.numColumns = 4;
		contentLayout.setLayout(layout);
		
		/* text */
		createFileBrowseComp(contentLayout);
		/* First row contains data */
		createColumnOption(contentLayout);
		/* Delimiters drop drop down list */
		createDelimComp(contentLayout);
		/* Encoding drop down list */
		addEncodingControl(contentLayout);		
		
		addPreview(contentLayout);
		
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.altevio.ui.importData");
		
	}
	
	/**
	 * method which support for File composite.
	 * @param parent
	 */
	private void createFileBrowseComp(Composite parent) {
		// Source File
		Label target = new Label(parent, SWT.LEFT);
		target.setText(Messages.IMP_WIZARD_FILE_LABEL.get());
		fileCtrl = new Text(parent, SWT.BORDER | SWT.LEFT);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 2;
		fileCtrl.setLayoutData(data);
		String sourceFileName;
		String filepath = Plugin.getDefault().getPreferenceStore().getString("filepath.import.export.data");
		if("".equals(filepath))
			sourceFileName = System.getProperty("user.dir");
		else
			sourceFileName = filepath;
		
		// A folder path gets a trailing separator, so the user only has to type the file name
		// after it.
		if (sourceFileName.charAt(sourceFileName.length() - 1) != File.separatorChar)
			fileCtrl.setText(sourceFileName + File.separatorChar);
		else
			fileCtrl.setText(sourceFileName);
		
		/* Keep the cursor in the last.  User can just type the file name */
		fileCtrl.setSelection(sourceFileName.length() + 1);
		
		// button
		Button fileButton = new Button(parent, SWT.PUSH);
		fileButton.setText(Messages.EI_WIZARD_BROWSE_LABEL.get());

		fileButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				String importFile = getFilePath(Messages.IMP_WIZARD_FILE_SOURCE.get());
				if (importFile == null) {
					return;
				}

				fileCtrl.setText(importFile);
				
				// This checks only the file-name characters. UpdatePreview then re-runs the full
				// isPageComplete, including the folder check.
				if (isValidFileName())
				{
					setPageComplete(true);
					UpdatePreview();
				}
				else
				{
					setPageComplete(false);
				}
			}
		});

		fileCtrl.addKeyListener(new KeyListener() {

			public void keyPressed(KeyEvent e) {

			}
			public void keyReleased(KeyEvent e) {
				if (canFlipToNextPage()) {
					setPageComplete(true);
				} else {
					setPageComplete(false);
				}
			}
		});

		fileCtrl.addFocusListener(new FocusListener() {

			public void focusGained(FocusEvent e) {

			}

			public void focusLost(FocusEvent e) {
				// The preview refreshes when the field loses focus, not on each key, so the file
				// is not reopened on every keystroke.
				UpdatePreview();
			}
		});

	}
	

	/**
	 * method for create Delimiter verb,a dropdown which containing Delimiters composite.
	 */
	private void createDelimComp(Composite parent) {

		Label delim = new Label(parent, SWT.LEFT);
		delim.setText(Messages.EI_WIZARD_DELIMIT_LABEL.get());

		delimComboCtrl = new Combo(parent, SWT.READ_ONLY | SWT.LEFT);
		delimComboCtrl.add(Messages.EI_WIZARD_DELIMIT_1.get());
		delimComboCtrl.add(Messages.EI_WIZARD_DELIMIT_2.get());
		delimComboCtrl.add(Messages.EI_WIZARD_DELIMIT_3.get());
		delimComboCtrl.setText(Messages.EI_WIZARD_DELIMIT_1.get());
		
		/* Display the prevously selected delim. */
		String previousSelectedDelim = Plugin.getDefault().getPreferenceStore().getString("import.export.data.delimeter");
		// On a read-only combo, setText only selects an item whose text matches. An empty or
		// unmatched stored value leaves the comma entry chosen just above.
		delimComboCtrl.setText(previousSelectedDelim);

		Label space = new Label(parent, SWT.LEFT);
		space.setText("");
		GridData gData = new GridData(GridData.FILL_HORIZONTAL);
		gData.horizontalSpan = 2;
		space.setLayoutData(gData);

	}

	private void addEncodingControl(Composite parent)
	{
		Label label = new Label(parent, SWT.NONE);
		label.setText(Messages.EI_WIZARD_ENCODING_LABEL.get());
		serverEncodingCB = EncodingUtils.createEncodingsComboCtrl(parent, true);		
		EncodingUtils.createEncodingsPrefsLink(parent, 1, serverEncodingCB);
		
		serverEncodingCB.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e) {
				UpdatePreview();
			}	
		});
		
	}

	private void addPreview(Composite parent)
	{
		Label label = new Label(parent, SWT.NONE);
		label.setText(Messages.IMP_WIZARD_PREVIEW_LABEL.get());
		GridData data = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
		data.horizontalSpan = 4;
		label.setLayoutData(data);
		textPreview = new Label(parent, SWT.FLAT | SWT.BORDER | SWT.WRAP | SWT.SHADOW_OUT);	
		GridData textData = new GridData(GridData.FILL_BOTH);
		
		Point textSize = textPreview.computeSize(400,SWT.DEFAULT);		
		textData.heightHint = 45;
		textData.widthHint = textSize.x;
		textData.horizontalSpan = 4;
		
		textPreview.setLayoutData(textData);
		textPreview.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
	}
	
	/**
	 * method for Row header composite creation.
	 */
	private void createColumnOption(Composite parent) {

		isFirstRowHeaderCtrl = new Button(parent, SWT.CHECK);
		GridData sdata = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
		sdata.horizontalSpan = 4;

		isFirstRowHeaderCtrl.setLayoutData(sdata);
		isFirstRowHeaderCtrl.setText(Messages.IMP_WIZARD_ROWHEADER_LABEL.get());
		
		/* Remember the state of the check box, so we can 	
		 * display the user's last selection when opened again later. */
		boolean isFirstRowHeaderState = Plugin.getDefault().getPreferenceStore().
									getBoolean("import.export.data.header");
		isFirstRowHeaderCtrl.setSelection(isFirstRowHeaderState);
		
	}
	
	/**
	 * 
	 * @return Returns if the source file is missing, check the name is valid or not.
	 */
	private boolean isValidFileName()
	{
		String fName = fileCtrl.getText();
		
		if(fName == null || fName.equals(""))
		{
			fileCtrl.setFocus();
			setErrorMessage(Messages.IMP_WIZARD_FILE_SOURCE.get());
			return false;
		}
	
		String illegalCharacters = "/:*?\"<>|";
		// As in isPageComplete, only the name after the last separator is checked for these
		// characters.
		File f = new File(fName);
		fName = f.getName();
		CharListVetoer vetoer = new CharListVetoer(illegalCharacters);
		if (vetoer.vetoInsert("", "", fName, 0, 0)){

			fileCtrl.setFocus();
			setErrorMessage(vetoer.getVetoReason());
			return false;
		}

		return true;
		
	}
	
	/**
	 * Opens file dialog to get the import source file name.
	 * @param title -
	 *            The file open dialog's title
	 */
	public String getFilePath(String title) {

		String sourceFileName;
		String filepath = Plugin.getDefault().getPreferenceStore().getString("filepath.import.export.data");
		if("".equals(filepath))
			sourceFileName = System.getProperty("user.dir");
		else
			sourceFileName = filepath;
		
		FileDialog dlg = new FileDialog(getShell());
		dlg.setText(title);
		dlg.setFilterPath(sourceFileName);
		return dlg.open();
	}
		
	/**
	 * This method is Overridden to validate source File name.
	 * @return boolean - Returns a boolean value.
	 * 		True  - if valid a input.
	 * 		False - if invalid input.
	 */
	@Override
	public boolean isPageComplete()
	{
		/* For the first time, we don't want to force the user into having an error.
		 * Return false here to simulate the page just coming up. Also display
		 * empty error message. */
		if (bFirstValidation)
		{
			bFirstValidation = false;
			setErrorMessage(null);	
			textPreview.setText("");
			textPreview.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));

			return false;
		}
		String fName = fileCtrl.getText();
		/*   Check to make sure that text is not null and it is not ""   */
		if(fName == null || fName.equals(""))
		{
			fileCtrl.setFocus();
			setErrorMessage(Messages.IMP_WIZARD_FILE_SOURCE.get());
			textPreview.setText("");
			textPreview.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
			return false;
		}
	
		/*   Check that there are no illeagel characters.   */
		String illegalCharacters = "/:*?\"<>|";
		File f = new File(fName);
		String name = f.getName();
		CharListVetoer vetoer = new CharListVetoer(illegalCharacters);
		if (vetoer.vetoInsert("", "", name, 0, 0)){

			fileCtrl.setFocus();
			setErrorMessage(vetoer.getVetoReason());
			textPreview.setText("");
			textPreview.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
			return false;
		}
		
		boolean locationValid = true;
		String parent = f.getParent();
		File parentFile = null;
		if(parent != null)
			parentFile = new File(parent);
		
		// A bare name with no folder part, or a parent ending in ':', is rejected. A file path
		// must name a folder and a file in it.
		if(parent == null || parent.endsWith(":"))
			locationValid = false;
		else if(fName.endsWith("\\"))
			locationValid = false;
		else if(parentFile == null)
		{
			if(f.isDirectory())
				locationValid = false;
		}
		else if(parentFile.isDirectory() && !f.isDirectory())
			locationValid = true;
		else
			locationValid = false;
		
		if(!locationValid)
		{
			fileCtrl.setFocus();
			setErrorMessage(Messages.IMP_WIZARD_ERROR_MSG.get());
			textPreview.setText("");
			textPreview.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
			return false;
		}

		setErrorMessage(null);
		return true;
	}
	
	private void UpdatePreview() 
	{
	      try {
	    	  
	    	  String fName = fileCtrl.getText();
	    	  // The preview shows at most 3 lines of at most 300 characters each.
	    	  int iNumLines = 3;
	    	  int iMaxLineLength = 300;
	    	  
	    	  /*   If we have a file and it's valid   */
	    	  if(fName != null && isPageComplete())
	    	  {
		    	  String encoding="";
				  File f = new File(fName);
				  
				  /*   Encoding detected from the file's BOM, if any   */
				  String detectedEncoding = EncodingUtils.determineFileEncoding(f);
				  // An empty result is treated as "no BOM found", and the user's combo choice is
				  // used instead.
				  if(detectedEncoding.compareTo("") != 0)
					  encoding = detectedEncoding + " with BOM";
				  serverEncodingCB.setEnabled(true);
				  FileInputStream in = null;
				  String readEncoding;
				  if(encoding.compareTo("") == 0)
				  {
					  readEncoding = serverEncodingCB.getText();
				  }
				  else
				  {
					  readEncoding = encoding;
				  }
				  // " with BOM" is display text, not a charset name. It is stripped whether it
				  // came from detection or from the combo, so the reader gets the plain name.
				  if (readEncoding.contains(" with BOM"))
				  {
					  readEncoding = readEncoding.replaceAll(" with BOM", "");
				  }
				  in = new FileInputStream(f);
					/*   We have an encoding set   */
					InputStreamReader reader = new InputStreamReader(in, readEncoding);
					BufferedReader buffReader = new BufferedReader(reader);
					
					String sLine = "";
					String sPreviewText = "";
					boolean bFirstPass = true;
					int iLineNumber = 0;
					while ((sLine = buffReader.readLine()) != null) 
					{
						if (bFirstPass)
						{
							// Java's decoders keep a leading BOM as U+FEFF, so it is removed, and
							// only from the first line read.
							sLine = sLine.replace("\uFEFF", "");
							bFirstPass = false;
						}
							
						/*   Check to see if we should trim the line   */
						if (sLine.length() > iMaxLineLength)
						{
							sPreviewText += sLine.substring(0, iMaxLineLength);
							sPreviewText += (char)'\n';
							// A line longer than 300 characters is cut and ends the preview at
							// once. A 500-character first row shows its first 300 characters and
							// nothing else.
							iLineNumber = iNumLines;
						}
						else
						{
							sPreviewText += sLine;
							sPreviewText += (char)'\n';
							++iLineNumber;
						}
							
						/*   Do we have all the lines   */
						if (iLineNumber >= iNumLines)
							break;
					}
					buffReader.close();
	
					textPreview.setText(sPreviewText);
					textPreview.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
					// With a BOM the combo shows "<encoding> with BOM" and is locked. It is
					// enabled again at the start of every update, so choosing a file without a BOM
					// unlocks it.
					if(encoding.compareTo("") != 0)
					{
						serverEncodingCB.setText(encoding);
						serverEncodingCB.setEnabled(false);
					}
	    	  }
	    	  else 
	    	  {
					textPreview.setText("");
					textPreview.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
	    	  }
	
	      } catch (FileNotFoundException e) {
	         e.printStackTrace();
	         showError(e);
	         textPreview.setText("");
	         textPreview.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
	      } catch (IOException e) {
	         e.printStackTrace();
	      }
	}
}
