package com.altevio.psql.utilities.ui.config.db;

import com.altevio.psql.utilities.ui.DBNavigatorPlugin;
import com.altevio.psql.utilities.ui.Messages;
import com.altevio.ui.widgets.InputGrid;

import java.util.Set;

import org.eclipse.jface.dialogs.IDialogConstants;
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
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * NewDataPathDialog - Used to specify a new data file directory.
 * SUMMARY :
 * GUI dialog to choose a data file directory for the database.
 * 
 *
 */
public class NewDataPathDialog extends TitleAreaDialog 
{
	//the selected new data path
	private Text dataPath;
	private String dataPathString;
	private FieldModifyListener modifyListener = new FieldModifyListener();
	
	//the current list of valid locations
	private Set<String> existing;

	/** Constructor */
	public NewDataPathDialog(Shell shell,Set<String> existing)
	{
		super(shell);	
		// Entries are expected upper-cased, because the modify listener compares the upper-cased
		// typed text.
		this.existing = existing;
	}

	/**
	 * CreateDialogArea - Build the contents of the dialog box.
	 */
	protected Control createDialogArea( Composite parent ) 
	{
		Composite composite = (Composite)super.createDialogArea( parent );
		
		InputGrid grid = new InputGrid( composite, SWT.NONE );
		grid.setLayoutData( new GridData( GridData.FILL_BOTH ) );

		this.dataPath = grid.createTextWithButton(Messages.NEW_DBPATH_DLG_PATH_LABEL.get(), 35, new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent ev)
				{	
					DirectoryDialog dlg = new DirectoryDialog(((Button) ev.widget).getShell(), SWT.NONE);

					String newDir = dlg.open();
					// A cancelled directory chooser returns null and leaves the field unchanged.
					if (null!=newDir && newDir.length()>0)
					{
						NewDataPathDialog.this.dataPath.setText(newDir);
					}
				}
		});
		
		// Setting the text from the browse button also fires this listener, so chosen paths are
		// validated too.
		this.dataPath.addModifyListener(this.modifyListener);

		this.setTitle(Messages.NEW_DBPATH_DLG_BANNER_TITLE.get());
		this.setMessage(Messages.NEW_DBPATH_DLG_BANNER_MSG.get());
		
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.altevio.psql.utilities.ui.ddfbuilder_add_data_path");
		this.setHelpAvailable(true);
		
		return composite;
	}

	/**
	 * CreateButtonsForButtonBar - Definition of the buttons that are displayed in the pad.
	 */
	protected void createButtonsForButtonBar(Composite parent)
	{
		createButton(parent, IDialogConstants.OK_ID,	 IDialogConstants.OK_LABEL,     true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);

		//after buttons created make sure you can't click on ok till a path is entered
		Button ok = this.getButton( IDialogConstants.OK_ID );
		// OK stays disabled until the first text change. No text is set while the dialog area is
		// built, so the listener never runs before this button exists.
		ok.setEnabled( false );
	}
	
	/**
	 * ConfigureShell - Set the name of the Title pane. 
	 */
	protected void configureShell( Shell shell ) 
	{
	   super.configureShell( shell );
	   shell.setText( Messages.NEW_DBPATH_DLG_TITLE.get() );
	}

	/** Callback for OK pressed. */
	protected void okPressed()
	{

		try
		{
			// The text is copied while the widget still exists, because the widgets are disposed
			// once the dialog closes.
			this.dataPathString = this.dataPath.getText();
		}
		catch (Exception e)
		{
			DBNavigatorPlugin.getDefault().showDialogAndLog(e, Messages.NEW_DBPATH_ERR_TITLE.get());
			return;
		}

		super.okPressed();
	}
	
	public String getDataPath()
	{
		// This is null when the dialog was cancelled or closed without OK.
		return this.dataPathString;
	}

	/** Launches appropriate messages and coerces enabling/disabling of the OK button.*/
	private class FieldModifyListener implements ModifyListener
	{
		@Override
		public void modifyText( ModifyEvent event )
		{
			boolean ok = true;
			// The check ignores case; for example, "c:\data" matches an existing "C:\DATA".
			if(NewDataPathDialog.this.existing.contains(NewDataPathDialog.this.dataPath.getText().toUpperCase()))
			{
				ok = false;
				NewDataPathDialog.this.setErrorMessage(Messages.NEW_DBPATH_DLG_WARN_DUPLICATE.get());
			}
			else
			{
				NewDataPathDialog.this.setErrorMessage( null );
			}

			// Empty text disables OK without showing an error message.
			if( ok && NewDataPathDialog.this.dataPath.getText().equalsIgnoreCase("") )
			{
				ok = false;
			}

			if( ok ) 
			{
				NewDataPathDialog.this.getButton( IDialogConstants.OK_ID ).setEnabled( true );
			}
			else
			{
				NewDataPathDialog.this.getButton( IDialogConstants.OK_ID ).setEnabled( false );
			}
		}
	}
}
