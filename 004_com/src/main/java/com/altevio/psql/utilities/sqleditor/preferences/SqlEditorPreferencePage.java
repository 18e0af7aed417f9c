package com.altevio.psql.utilities.sqleditor.preferences;

import com.altevio.psql.utilities.sqleditor.Messages;
import com.altevio.psql.utilities.sqleditor.SqlEditorPlugin;
import com.altevio.psql.utilities.sqleditor.dm.text.DateFormatter;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.ComboFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.FontFieldEditor;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

/**
 * Preference page for the SQL editor. The statement separator choice is drawn with two plain check
 * boxes instead of a field editor, so this page loads, resets, stores and validates it itself.
 */
public class SqlEditorPreferencePage extends FieldEditorPreferencePage implements
		IWorkbenchPreferencePage {

	/**
	 * Stored as an int holding SEP_BOTH, SEP_SEMI or SEP_POUND.
	 */
	public final static String SQL_STMT_SEP = "pref.sql.stmt.seperator";

	public final static String OUTLINE_WORD_COUNT = "pref.outline.word.count";
	public final static String OUTLINE_LINE_COUNT = "pref.outline.line.count";
	public final static String MAX_VAR_LENGTH_COLUMN_RETRIEVE_SIZE_KEY = "max.varlength.column.retrieve.size";
	public final static String DATETIME_FORMAT = "pref.datetime.format";
	public final static String SHOW_CONTEXT_HELP = "pref.show.context.help";
	public final static String EDITOR_FONT = "pref.editor.font";
	
	/**
	 * These values are written to the preference store and read back by getSepChars, so
	 * renumbering them changes the meaning of saved settings.
	 */
	public final static int SEP_BOTH=0;
	public final static int SEP_SEMI=1;
	public final static int SEP_POUND=2;
	
	private Button sepSemi;
	private Button sepPound;
	
	public SqlEditorPreferencePage() {
		super(FieldEditorPreferencePage.GRID);
		setPreferenceStore(SqlEditorPlugin.getDefault().getPreferenceStore());
	}
	
	/**
	 * @see org.eclipse.jface.preference.FieldEditorPreferencePage#createFieldEditors()
	 */
	public void createFieldEditors() 
	{
		// Set the help for the sql editor preference page
		PlatformUI.getWorkbench().getHelpSystem().setHelp(
				getFieldEditorParent().getParent(), "com.altevio.psql.utilities.ui.sqlEditorPrefPage");		
		FontFieldEditor fontFieldEditor = new FontFieldEditor(EDITOR_FONT, Messages.PREF_FONT.get(), getFieldEditorParent());
		addField(fontFieldEditor);
		
		IntegerFieldEditor fe = new IntegerFieldEditor(OUTLINE_WORD_COUNT, Messages.PREF_OUTLINE_WORD_COUNT.get(), getFieldEditorParent());
		addField(fe);
		
		fe = new IntegerFieldEditor(OUTLINE_LINE_COUNT, Messages.PREF_OUTLINE_LINE_COUNT.get(), getFieldEditorParent());
		addField(fe);
		
		addSepCharCtrls();
		
		BooleanFieldEditor be = new BooleanFieldEditor(SHOW_CONTEXT_HELP, Messages.PREF_SHOW_CONTEXT_HELP.get(), getFieldEditorParent());
		addField(be);
		
		addDateFormatOption();
	}
	
	private void addDateFormatOption()
	{
		// Each row is {label shown, value stored}. getExampleTimestamps() holds an extra example
		// in slot 0, then one example per entry of ACCEPTED_TIMESTAMP_FORMATS, in the same order.
		String[][] dateFormatLabelsAndValues=new
		String[DateFormatter.ACCEPTED_TIMESTAMP_FORMATS.length][2];
		String[] dateFormatLabels=DateFormatter.getExampleTimestamps();
		for(int i=0; i<dateFormatLabelsAndValues.length; i++)
		{
			dateFormatLabelsAndValues[i][0]=dateFormatLabels[i+1];
			dateFormatLabelsAndValues[i][1]=DateFormatter.ACCEPTED_TIMESTAMP_FORMATS[i];
		}	
		
		ComboFieldEditor cfe=new ComboFieldEditor(DATETIME_FORMAT, Messages.PREF_DATETIME_FORMAT_LABEL.get(),
				dateFormatLabelsAndValues, getFieldEditorParent());
		addField(cfe);
	}

	/**
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(IWorkbench)
	 */
	public void init(IWorkbench workbench) 
	{
	}
	
	private void addSepCharCtrls()
	{
		// Spanning two columns of the page grid puts the separator group on a row of its own.
		Composite composite = new Composite(getFieldEditorParent(), SWT.NONE);
		GridLayout layout = new GridLayout(2, true);
		composite.setLayout(layout);
		GridData data = new GridData();
		data.grabExcessHorizontalSpace = true;
		data.horizontalAlignment = GridData.FILL;
		data.horizontalSpan = 2;
		composite.setLayoutData(data);
		Group sepGroup = new Group(composite, SWT.NONE);
		sepGroup.setText(Messages.PREF_SQL_STMT_SEP.get());
		GridLayout layout2 = new GridLayout(3, false);
		sepGroup.setLayout(layout2);
		GridData data2 = new GridData();
		data2.grabExcessHorizontalSpace = true;
		data2.horizontalAlignment = GridData.FILL;
		data2.horizontalSpan = 1;
		sepGroup.setLayoutData(data2);
		
	    // An empty label fills the first of the three group columns, which indents the check box.
	    new Label( sepGroup, SWT.NONE );
		sepSemi=new Button(sepGroup, SWT.CHECK);
		Label sepSemiLbl=new Label(sepGroup, SWT.NONE);
		sepSemiLbl.setText(Messages.PREF_SEP_SEMI.get());
		GridData data3 = new GridData(GridData.BEGINNING);
		data3.horizontalSpan = 1;
		sepSemiLbl.setLayoutData(data3);
		
	    new Label( sepGroup, SWT.NONE );
		sepPound=new Button(sepGroup, SWT.CHECK);
		Label sepPoundLbl=new Label(sepGroup, SWT.NONE);
		sepPoundLbl.setText(Messages.PREF_SEP_POUND.get());
		GridData data4 = new GridData(GridData.BEGINNING);
		data4.horizontalSpan = 1;
		sepPoundLbl.setLayoutData(data4);		
		
		sepSemi.addSelectionListener(new SelectionAdapter() 
		{
			public void widgetSelected(SelectionEvent evt) {
				setSepCtrl(evt);
				// Keeps the page validity in step with the boxes and the field editors, so OK is
				// disabled while neither box is checked or a field is invalid: setValid(false)
				// updates the buttons, checkState then sets the field editors' state again.
				setValid(false);
				checkState();
			}
		});
		
		sepPound.addSelectionListener(new SelectionAdapter() 
		{
			public void widgetSelected(SelectionEvent evt) {
				setSepCtrl(evt);
				setValid(false);
				checkState();
			}
		});
		
		// Any value other than the three constants leaves both boxes unchecked.
		int separator=getPreferenceStore().getInt(SQL_STMT_SEP);
		setSepCtrls(separator);
	}
	
	private void setSepCtrl(SelectionEvent evt)
	{
		// Warns only when '#' is turned on, not when it is turned off.
		if((evt.getSource()==sepPound)&&(sepPound.getSelection()))
			MessageDialog.openWarning(getShell(), 
				 Messages.SQLEDITOR_SEP_WARNING_TITLE_MSG.get(), 
				 Messages.SQLEDITOR_SEP_WARNING_MSG.get());
	}

	
	private void setSepCtrls(int separator)
	{
		if(separator==SEP_BOTH)
		{
			sepSemi.setSelection(true);
			sepPound.setSelection(true);
		}
		else if(separator==SEP_POUND)
		{
			sepSemi.setSelection(false);
			sepPound.setSelection(true);
		}
		else if(separator==SEP_SEMI)
		{
			sepSemi.setSelection(true);
			sepPound.setSelection(false);
		}
	}
	
	/**
	 * Performs special processing when the Defaults button
	 * has been pressed.
	 * <p>
	 * Resets the statement separator controls to the default value
	 * from the preference store and then lets the
	 * <code>FieldEditorPreferencePage</code> reset all field editors.
	 * </p>
	 */
	protected void performDefaults()
	{
		// The separator boxes are not field editors, so super.performDefaults() would not reset
		// them.
		int val=getPreferenceStore().getDefaultInt(SQL_STMT_SEP);
		setSepCtrls(val);
		
		super.performDefaults();
	}
	
	/**
	 * @see org.eclipse.jface.preference.PreferencePage#performOk()
	 */
	public boolean performOk() 
	{
		// Must run here because super.performOk() stores only the field editors.
		doSepCharStore();	
		return super.performOk();
	}	
	
	private void doSepCharStore()
	{
		// If neither box is checked, the result stays SEP_BOTH.
		int result=SEP_BOTH;
		if((sepSemi.getSelection())&&(sepPound.getSelection()))
			result = SEP_BOTH;		
		else if(sepSemi.getSelection())
			result = SEP_SEMI;				
		else if(sepPound.getSelection())
			result = SEP_POUND;

		getPreferenceStore().setValue(SQL_STMT_SEP, result);	
	}	
	
	/**
	 * Returns whether at least one statement separator is selected and the field editors are valid.
	 * Sets an error message on the page if no separator is selected.
	 * 
	 * @return <code>true</code> if a separator is selected and the field editors are valid,
	 *  and <code>false</code> otherwise
	 */
	public boolean isValid() 
	{
		// Also sets or clears the separator error message as a side effect; an invalid field
		// editor keeps its own message.
		boolean result=false;
		if(sepSemi.getSelection())
			result=true;

		if(sepPound.getSelection())
			result=true;

		if(!result)
			setErrorMessage(Messages.PREF_SEP_ERROR.get());
		else if(super.isValid())
		{
			setErrorMessage(null);
			result=true;
		}
		
		return result && super.isValid();
	}	
	
	/**
	 * Maps a stored preference to the separator characters. For example, SEP_POUND gives "#",
	 * SEP_SEMI gives ";", and any other value gives ";#".
	 */
	public static String getSepChars(int pref)
	{
		String result = ";#";
		if(pref==SEP_POUND)
			result="#";
		else if(pref==SEP_SEMI)
			result = ";";				
		return result;
	}

}
