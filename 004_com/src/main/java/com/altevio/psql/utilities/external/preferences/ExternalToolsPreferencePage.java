/*
 * Shows a preference page listing external tools, with three labels below the list that show the
 * selected tool's label, location and parameters. The inner ListEditor hands conversion between
 * the stored string and the list items to an ExternalToolsModel. Its Add action opens
 * NewExternalToolDialog, adds the new ToolInfo to the model and returns only its label as the list
 * item. Selecting an item looks up the tool by that label to fill the labels, and Remove resets
 * them to bare captions.
 */
package com.altevio.psql.utilities.external.preferences;

import com.altevio.psql.utilities.external.ExternalToolsModel;
import com.altevio.psql.utilities.external.Messages;
import com.altevio.psql.utilities.external.Plugin;
import com.altevio.psql.utilities.external.dialogs.NewExternalToolDialog;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.ListEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.help.WorkbenchHelp;

public class ExternalToolsPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage
{
	/**
	 * Preference-store key under which the list editor loads and saves the tool list.
	 */
	public static final String P_EXTERNAL_TOOLS = "listPreference";
	/**
	 * Captions are built once at class load. They are shown alone when nothing is selected, or
	 * followed by the selected tool's value.
	 */
	private static final String MENU_LABEL = Messages.NEW_TOOL_DLG_LABEL.get() + ": ";
	private static final String LOCATION_LABEL = Messages.NEW_TOOL_DLG_LOCATION.get() + ": ";
	private static final String PARAM_LABEL = Messages.NEW_TOOL_DLG_PARAMETERS.get() + ": ";
	private ToolList toolListEditor;
	private Label menuLabel;
	private Label toolLocation;
	private Label toolParams;
	private Composite parent;
	private ExternalToolsModel model;
	
	
	private class ToolList extends ListEditor
	{
	
		public ToolList(Composite pParent)
		{
			// The superclass constructor builds the list and its button box, so the Remove button
			// already exists here. Its listener clears the labels, which would otherwise still
			// show the removed tool.
			super(P_EXTERNAL_TOOLS, Messages.TOOLS_PREFPAGE_LIST_LABEL.get(), pParent);
			getRemoveButton().addSelectionListener(new SelectionAdapter(){
				public void widgetSelected(SelectionEvent evt)
				{  
					clearToolAttributes();
				}
			});
		}
		
		protected String createList(String[] sets)
		{
			// The stored string format is defined by the model; parseString below delegates to it
			// the same way.
			return model.createList(sets);
		}
		
		protected String getNewInputObject()
		{
			// The current list items are the labels of existing tools; passing them to the dialog
			// blocks duplicate labels.
			String[] existingStrings = toolListEditor.getListControl(parent).getItems();
			Set existingLabels = new HashSet(); 
			for (int i=0;i<existingStrings.length;i++)
				existingLabels.add(existingStrings[i]);
			NewExternalToolDialog dlg = 
				new NewExternalToolDialog(getShell(), existingLabels);
			try
			{
				dlg.open();
				// Returning null on cancel tells ListEditor to add nothing.
				if (dlg.getReturnCode() != ErrorDialog.OK)
					return null;
				// The model keeps the tool's details, and the list holds only the label, which
				// later serves as the lookup key in getToolInfo.
				ExternalToolsModel.ToolInfo toolInfo = model.new ToolInfo(dlg.getToolLabel(), dlg.getToolLocation(), dlg.getToolParameters());
				model.add(toolInfo);
				return toolInfo.getLabel();
			}
			finally
			{
				// Runs in finally, so the dialog is closed even if building or adding the ToolInfo
				// throws.
				dlg.close();
			}
		}

		/**
		 * The Remove button: the second of the button box (Add, Remove, Up, Down).
		 */
		private Button getRemoveButton()
		{
			return (Button)getButtonBoxControl(parent).getChildren()[1];
		}
	
		protected String[] parseString(String str)
		{
			return model.parseString(str);
		}
		
		private void clearToolAttributes()
		{
			menuLabel.setText(MENU_LABEL);
			toolLocation.setText(LOCATION_LABEL);
			toolParams.setText(PARAM_LABEL);
			// Relayout so the labels resize to fit their shortened text.
			parent.getParent().layout(true,true);
		}
	}

	public ExternalToolsPreferencePage() 
	{
		super(GRID);
		model = new ExternalToolsModel(false);
		// Uses the shared Plugin instance's store, so the list is saved there.
		setPreferenceStore(Plugin.getDefault().getPreferenceStore());
		setDescription(Messages.TOOLS_PREFPAGE_DESC.get());
		initializeDefaults();
	}

	private void initializeDefaults() 
    {
	}

	/**
	 * Creates the field editors. 
	 */
	public void createFieldEditors() 
	{
		// Must be set before ToolList is built, because its constructor finds the Remove button
		// through parent.
		parent = getFieldEditorParent();
	 	WorkbenchHelp.setHelp(parent.getParent(),"com.altevio.psql.utilities.ui.externalToolsPrefPage");
		toolListEditor = new ToolList(parent);
		toolListEditor.getListControl(parent).addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent evt)
			{  
				// The first selected item is the lookup key; a label the model does not know falls
				// back to the bare captions.
				final String value = toolListEditor.getListControl(parent).getSelection()[0]; 
				ExternalToolsModel.ToolInfo toolInfo = model.getToolInfo(value);
				if (toolInfo != null)
				{
					menuLabel.setText(MENU_LABEL + toolInfo.getLabel());
					toolLocation.setText(LOCATION_LABEL + toolInfo.getLocation());
					toolParams.setText(PARAM_LABEL + toolInfo.getParams());
				}
				else
				{
					menuLabel.setText(MENU_LABEL);
					toolLocation.setText(LOCATION_LABEL);
					toolParams.setText(PARAM_LABEL);
				}
				// update repaints the labels at once, and the layout call below lets the longer
				// text show in full.
				menuLabel.update();
				toolLocation.update();
				toolParams.update();
				parent.getParent().layout(true,true);
			}
		});
		addField(toolListEditor);
		
		// Labels showing the selected tool's attributes
		Composite lbl = new Composite(parent,SWT.NONE); 
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		// Spans two columns so the label block sits under the list editor's list and button box.
		data.horizontalSpan = 2;
		lbl.setLayoutData(data);
		lbl.setLayout(new GridLayout(1,true));
		menuLabel = new Label(lbl,SWT.NONE);
		menuLabel.setText(MENU_LABEL);
		toolLocation = new Label(lbl,SWT.NONE);
		toolLocation.setText(LOCATION_LABEL);
		toolParams = new Label(lbl,SWT.NONE);
		toolParams.setText(PARAM_LABEL);
	}
	
	public void init(IWorkbench workbench)
	{
	}
	
}
