/*
 * Collects a new external tool's menu label, executable location and parameters in a resizable
 * title-area dialog. A shared modify listener on the label and location fields rechecks the input
 * on every change. The OK button starts disabled and is enabled only when the label is non-empty
 * and not in the supplied set of existing labels, and the location is non-empty. A duplicate label
 * also shows an error in the title area. On OK the field text is copied into strings, so the
 * getters keep working after the widgets are disposed; they return null until then.
 */
package com.altevio.psql.utilities.external.dialogs;

import com.altevio.psql.utilities.external.Messages;
import com.altevio.ui.widgets.InputGrid;

import java.util.Set;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.help.WorkbenchHelp;

public class NewExternalToolDialog extends TitleAreaDialog 
{

	private Text toolMenuLabel;
	private Text toolLocation;
	private Text toolParams;
	private String toolMenuLabelString;
	private String toolLocationString;
	private String toolParamsString;
	/**
	 * Labels already in use, matched with Set.contains, so the check is exact and case-sensitive.
	 */
	private Set existing;
	private FieldModifyListener modifyListener = new FieldModifyListener();
	
	public NewExternalToolDialog(Shell pShell, Set pExisting) 
	{
		super(pShell);
		// Adds SWT.RESIZE to the inherited shell style so the user can resize the dialog.
		setShellStyle(getShellStyle() | SWT.RESIZE);
		existing = pExisting;
	}

	/**
	 * 
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createDialogArea(Composite pParent) 
	{
	    Composite mainContainer = (Composite)super.createDialogArea(pParent);
	    WorkbenchHelp.setHelp(pParent,"com.altevio.psql.utilities.ui.externalToolsNewDialog");
	    
	    InputGrid paramsContainer = new InputGrid(mainContainer,SWT.NONE);
	    GridData data = new GridData(GridData.FILL_BOTH);
	    paramsContainer.setLayoutData(data);
	    
	    // Label
	    toolMenuLabel = paramsContainer.createText(Messages.NEW_TOOL_DLG_LABEL.get(),35);
	    toolMenuLabel.addModifyListener(modifyListener);

	    // Location
	    toolLocation = paramsContainer.createTextWithButton(Messages.NEW_TOOL_DLG_LOCATION.get(),35,new SelectionAdapter()
	    {
		    public void widgetSelected(SelectionEvent pEvent) 
		    {
		    	 FileDialog fileDialog =
		    	 	new FileDialog(((Button)pEvent.widget).getShell(),SWT.OPEN);
		    	 // FileDialog.open returns null when the user cancels, so only a real path
		    	 // replaces the location. Setting the text fires the modify listener, which
		    	 // rechecks the input.
		    	 String fileSelected = fileDialog.open();
		    	 if (fileSelected!= null && fileSelected.length() > 0)
		    	 	toolLocation.setText(fileSelected);
		    }
	    });
	    toolLocation.addModifyListener(modifyListener);

	    // Parameters
	    toolParams = paramsContainer.createText(Messages.NEW_TOOL_DLG_PARAMETERS.get(),35);
	    
		setTitle(Messages.NEW_TOOL_DLG_BANNER_TITLE.get());
		setMessage(Messages.NEW_TOOL_DLG_BANNER_MSG.get());
		return mainContainer;
	}

	/**
	 * 
	 * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
	 */
	protected void createButtonsForButtonBar(Composite parent) 
	{
		createButton(parent,IDialogConstants.OK_ID,IDialogConstants.OK_LABEL,true);
		createButton(parent,IDialogConstants.CANCEL_ID,IDialogConstants.CANCEL_LABEL,false);
		// OK starts disabled and only FieldModifyListener enables it, so an untouched dialog
		// cannot be confirmed.
		getButton(IDialogConstants.OK_ID).setEnabled(false);
	}

	
	protected void configureShell(Shell shell) 
	{
		super.configureShell(shell);
	    shell.setText(Messages.NEW_TOOL_DLG_TITLE.get());
	}
	
	protected void okPressed() 
	{
		try 
		{
			// Text is copied before super.okPressed closes the dialog and disposes the widgets. If
			// reading fails, an error box is shown and the method returns before super.okPressed,
			// so the dialog stays open.
			toolMenuLabelString = toolMenuLabel.getText();
			toolLocationString = toolLocation.getText();
			toolParamsString = toolParams.getText();
		} 
		catch(Exception e) 
		{
			MessageDialog.openError(getShell(), Messages.NEW_TOOL_ERR_TITLE.get(), e.getLocalizedMessage());
			return ;
		}
		super.okPressed();
	}
	
	/**
	 * Null unless the dialog was closed with OK.
	 */
	public String getToolLabel() 
	{
		return toolMenuLabelString;
	}

	public String getToolLocation() 
	{
		return toolLocationString;
	}

	public String getToolParameters() 
	{
		return toolParamsString;
	}
	
	private class FieldModifyListener implements ModifyListener
	{
		public void modifyText(ModifyEvent pModifyEvent)
		{
    		boolean isValid = true;

    		// The duplicate check runs first and either sets or clears the title-area error. For
    		// example, with existing {"Editor"}, typing "Editor" shows the warning and disables
    		// OK, while "editor" passes.
    		if (existing.contains(toolMenuLabel.getText()))
    		{
				setErrorMessage(Messages.NEW_TOOL_DLG_WARN_LABEL_DUPLICATE.get());
    			isValid = false;
    		}
    		else
    			setErrorMessage(null);
    		// An empty label or location disables OK without any error text, because the message
    		// was already cleared above.
    		if ((isValid) && ((toolMenuLabel.getText().equalsIgnoreCase("")) || (toolLocation.getText().equalsIgnoreCase("")))) 
    			isValid = false;
    		if (isValid)
    			getButton(IDialogConstants.OK_ID).setEnabled(true);
    		else
    			getButton(IDialogConstants.OK_ID).setEnabled(false);
    	}
    }
}
