/*
 * Shows a text field and a browse button for choosing the target database of a schema import, and
 * reports whether the typed name is acceptable to the wizard page. The constructor builds the
 * widgets and a validater on the text field with two checks: the name is not empty, and the
 * database is on the same server as the model's current database. This group registers as the
 * validater's text-change listener and forwards veto and validation results to the page. The
 * button opens a database dialog on that server, pre-selected from the text when it validates, and
 * writes the chosen name back.
 */
package com.altevio.psql.utilities.dbeditors.schema.views;

import com.altevio.psql.utilities.core.IServer;
import com.altevio.psql.utilities.core.IServerDatabase;
import com.altevio.psql.utilities.dbeditors.Messages;
import com.altevio.psql.utilities.dbeditors.schema.model.ImportSchemaWizardModel;
import com.altevio.psql.utilities.dbeditors.schema.util.DatabaseHelper;
import com.altevio.psql.utilities.ui.dialogs.SelectDbDialog;
import com.altevio.ui.validaters.BaseTextInputValidater;
import com.altevio.ui.validaters.TextChangeListener;
import com.altevio.ui.validaters.ValidationEvent;
import com.altevio.ui.validaters.VetoEvent;
import com.altevio.ui.validaters.validate.AbstractTextValidater;
import com.altevio.ui.validaters.validate.NotNullTextValidater;
import com.altevio.ui.wizard.WizardPageExt;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;

public class DatabaseSelectionGroup extends Composite implements SelectionListener, TextChangeListener
{
	private WizardPageExt wizardPage;

	private Text databaseTF;

	private BaseTextInputValidater validater;

	public DatabaseSelectionGroup( Composite parent, WizardPageExt wizardPage )
	{
		super(parent, SWT.NONE);
		this.wizardPage = wizardPage;

		setLayout(new GridLayout(1, false));

		Group dbGroup = new Group(this, SWT.NONE);
		GridLayout dbGLayout = new GridLayout(2, false);
		dbGLayout.marginLeft = 7;
		dbGLayout.marginTop = 10;
		dbGLayout.marginBottom = 10;
		dbGLayout.verticalSpacing = 10;
		dbGroup.setLayout(dbGLayout);
		dbGroup.setLayoutData(new GridData(GridData.FILL_BOTH));
		dbGroup.setText(Messages.ImportSchemaWizard_DatabaseSelect_Label.get());

		databaseTF = new Text(dbGroup, SWT.BORDER);
		GridData tfGData = new GridData(GridData.FILL_HORIZONTAL);
		tfGData.widthHint = 100;
		tfGData.horizontalIndent = 10;
		databaseTF.setLayoutData(tfGData);
		databaseTF.setText("");

		Button dbBtn = new Button(dbGroup, SWT.NONE);
		dbBtn.setText(Messages.ImportSchemaWizard_DatabaseDialogBtn_Label.get());
		dbBtn.addSelectionListener(this);

		// The group registers itself as the validater's listener, so the two callbacks below pass
		// each outcome on to the wizard page.
		validater = new BaseTextInputValidater(databaseTF);
		validater.addValidater(new NotNullTextValidater());
		validater.addValidater(new DatabaseExistValidator());
		validater.addTextChangedListener(this);
	}

	public void setDatabaseName( String value )
	{
		// A null value clears the field instead of being handed to the widget.
		databaseTF.setText(value != null ? value : "");
	}

	public boolean isComplete()
	{
		return validater.isValid();
	}

	public String getDatabaseName()
	{
		return databaseTF.getText();
	}

	public void vetoEventOccurred( VetoEvent event )
	{
		// The first argument is true exactly when a veto reason is present.
		wizardPage.showVetoResult(event.getVetoReason() != null, event.getVetoReason());
	}

	public void validationEventOccurred( ValidationEvent event )
	{
		wizardPage.showValidationResult(event.getValidState(), event.getInvalidReason());
	}

	public void widgetSelected( SelectionEvent e )
	{
		// The dialog lists databases from the server of the model's current database, the same
		// server DatabaseExistValidator checks against.
		IServer server = getDatabaseHelper().getDatabase().getServer();
		SelectDbDialog selectDbDialog = new SelectDbDialog(this.getShell(), false,
				Messages.ImportSchemaWizard_DatabaseDialog_Title.get(), server)
		{
			protected int getShellStyle()
			{
				// Resizable, titled and application modal shell.
				return SWT.TITLE | SWT.RESIZE | SWT.APPLICATION_MODAL;
			}
		};
		// Pre-selection is tried only for text that already passes validation; otherwise the
		// dialog opens with no database set.
		if (validater.isValid())
			setDialogDatabaseFromTF(selectDbDialog);
		// Cancelling leaves the field unchanged, and so does a confirmed dialog with no database
		// chosen.
		if (selectDbDialog.open() == Window.CANCEL)
			return;
		IServerDatabase selectedDb_ = (IServerDatabase) selectDbDialog.getDatabase();
		if (selectedDb_ != null)
			databaseTF.setText(selectedDb_.getName());
	}

	public void widgetDefaultSelected( SelectionEvent e )
	{
	}

	private void setDialogDatabaseFromTF( SelectDbDialog selectDbDialog )
	{
		try
		{
			// Trimming matches how DatabaseExistValidator checks the name. Any lookup failure is
			// swallowed, so the dialog still opens, just without a pre-selected database.
			IServerDatabase currentDb = getDatabaseHelper().getDatabaseForName(databaseTF.getText().trim());
			if (currentDb != null)
				selectDbDialog.setDatabase(currentDb);
		}
		catch (Exception exception_)
		{
		}
	}

	private DatabaseHelper getDatabaseHelper()
	{
		// Requires the page model to be an ImportSchemaWizardModel; the cast fails otherwise.
		return ((ImportSchemaWizardModel) wizardPage.getModel()).getDatabaseHelper();
	}

	/**
	 * This is a non-static inner class so that it can call the enclosing group's
	 * getDatabaseHelper.
	 */
	class DatabaseExistValidator extends AbstractTextValidater
	{
		public boolean isValid( String text )
		{
			boolean rc = false;
			try
			{
				// Any exception from the lookup leaves rc false, so a lookup failure shows the
				// not-found message rather than an error.
				rc = getDatabaseHelper().isDatabaseOnSameServer(text.trim());
			}
			catch (Exception exception_)
			{
			}
			// On success the reason is cleared to null. On failure it becomes the not-found
			// message, built from the untrimmed text.
			setInvalidReason(rc ? null : Messages.ImportSchemaWizard_DatabaseNotFound_Msg.get(text));
			return rc;
		}
	}
}
