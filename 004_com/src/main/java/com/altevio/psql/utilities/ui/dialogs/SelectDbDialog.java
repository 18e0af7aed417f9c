/*
 * Lets the user choose a target database through a DbSelector and connects to it before closing.
 * The dialog listens to the selector's property events to enable the OK button. okPressed reads
 * the selector's choice and calls connect, and getDatabase then gives the chosen database or null.
 * setDatabase may be called before or after the dialog area exists; the initDB flag makes
 * createDialogArea apply a database set earlier.
 */
package com.altevio.psql.utilities.ui.dialogs;

import com.altevio.psql.utilities.core.DBException;
import com.altevio.psql.utilities.core.IDatabase;
import com.altevio.psql.utilities.core.IServer;
import com.altevio.psql.utilities.core.LoginException;
import com.altevio.psql.utilities.ui.DBNavigatorPlugin;
import com.altevio.psql.utilities.ui.Messages;
import com.altevio.psql.utilities.ui.widgets.DbSelector;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/*-
 * Dialog to allow the selection of a target database 
 */

public class SelectDbDialog extends Dialog
	implements IPropertyChangeListener{

	DbSelector dbSelector;
	/**
	 * Starts from the selector's initial database, so getDatabase has a value even if OK is never
	 * pressed; close or cancel clears it unless it is connected.
	 */
	private IDatabase database = DbSelector.getInitDatabase();
	/**
	 * The constructors taking allowNone set allowCancel to its inverse, so a dialog that allows
	 * choosing none has no Cancel button but shows the don't-show checkbox.
	 */
	private boolean allowNone = true;
	private boolean allowCancel = true;
	private String title = null;
	private Button buttonOK;
	private Button noShow;
	private boolean initDB = false;
	private IServer restrictToServer = null;


	/**
	 * Constructor
	 * 
	 * @param parentShell
	 */
	public SelectDbDialog(Shell parentShell) {
		super(parentShell);
	}

	public SelectDbDialog(Shell parentShell, boolean allowCancel ) {
        super(parentShell);
        this.allowCancel = allowCancel;
    }

	public SelectDbDialog(Shell parentShell, boolean allowNone, String title ) {
        super(parentShell);
        this.allowNone = allowNone;
        this.allowCancel = !allowNone;
        this.title = title;
    }

	public SelectDbDialog(Shell parentShell, boolean allowNone, String title, IServer restrictToServer ) {
        super(parentShell);
        this.allowNone = allowNone;
        this.allowCancel = !allowNone;
        this.title = title;
        this.restrictToServer = restrictToServer;
    }

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#getShellStyle()
	 */
	@Override
	protected int getShellStyle() {
		// Gives only a title bar and a resizable border; the style bits from the parent class are
		// not used.
		return SWT.TITLE | SWT.RESIZE;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		
		Composite composite = (Composite) super.createDialogArea(parent);
		
		GridLayout layout = new GridLayout();
		layout.marginWidth = 10;
		layout.marginHeight = 5;
		layout.numColumns = 3;
		composite.setLayout(layout);

		// Without a title the selector is built with its default settings; otherwise allowNone,
		// title and restrictToServer are passed through.
		if (title == null) {
			dbSelector = new DbSelector(composite, SWT.NONE);
			
		} else {
			dbSelector = new DbSelector(composite, SWT.NONE, allowNone, title, restrictToServer);
		}
		dbSelector.setLayoutData(new GridData(GridData.FILL_BOTH));
		dbSelector.addPropertyChangeListener(this);
		
		if (initDB) {
			dbSelector.setDatabase(database);
		}

		return parent;
	}
	
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		buttonOK = getButton(OK);
		buttonOK.setEnabled(true);
		// Cancel exists only when allowCancel is true; OK starts enabled either way.
		if (allowCancel) {
	        Button cancelButton = createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	        cancelButton.setEnabled(allowCancel);			
		}
		// The checkbox goes into a new composite under the button bar's parent and starts from the
		// stored "pref.sql.show_db_dlg" value.
		if (allowNone) {
			((GridLayout)parent.getLayout()).marginHeight = 2;
			Composite checkComp = new Composite(parent.getParent(), SWT.NONE);
			checkComp.setLayout(new GridLayout(2, false));
			checkComp.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL | GridData.HORIZONTAL_ALIGN_FILL) );
			noShow = new Button(checkComp, SWT.CHECK);
			noShow.setText(Messages.SELECT_DB_NOSHOW.get());
			noShow.setSelection(DBNavigatorPlugin.getDefault().getPreferenceStore().getBoolean("pref.sql.show_db_dlg"));
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Messages.SELECT_DB_TITLE.get());
	}

	protected Point getInitialSize() {
		// Height is fixed at 300, and width follows the content but is at least 290; a computed
		// width of 250 becomes 290.
		Point size = getShell().computeSize(SWT.DEFAULT, 300, true);
		size.x = (size.x < 290) ? 290 : size.x;
		return size;
	}

	/**
	 * Handle escape or close
	 */
	@Override
	protected void handleShellCloseEvent() {
		// An unconnected database is dropped, so after escape or a window close getDatabase
		// returns null unless the database is already connected.
		if (database != null && !database.isConnected()) {
			database = null;
		}
		super.handleShellCloseEvent();
	}

	@Override
	protected void cancelPressed() {
		if (database != null && !database.isConnected()) {
			database = null;
		}
		super.cancelPressed();
	}

	/**
	 * This method is an override of the default okPressed method in the parent
	 * class Dialog.
	 * 
	 */
	@Override
	protected void okPressed() {
		database = dbSelector.getDatabase();
		// noShow exists only when allowNone was true, so the preference is written only in that
		// case.
		if (noShow != null) {
			DBNavigatorPlugin.getDefault().getPreferenceStore().setValue("pref.sql.show_db_dlg", noShow.getSelection());
		}
		try {
			if (database != null) {
				database.connect();
			}
			// The dialog closes when no database was chosen or the connection succeeded. A
			// LoginException leaves it open with no message, and a DBException is shown and logged
			// while it stays open.
			if (database==null || database.isConnected()) {
				super.okPressed();
			}
		} catch (LoginException loginFailure) {
			// do nothing
		} catch (DBException e) {
			DBNavigatorPlugin.getDefault().showDialogAndLog(e);
		}
	}

	public IDatabase getDatabase() {
		return database;
	}

	public void setDatabase(IDatabase database) {
		this.database = database;
		initDB = true;
		// Before the area is created or after it is disposed, only the field and the flag change.
		if (dbSelector != null && !dbSelector.isDisposed()) {
			dbSelector.setDatabase(database);
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.util.IPropertyChangeListener#propertyChange(org.eclipse.jface.util.PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent event) {
		// NONE_SELECTED sets OK to the event's value, while DB_SELECTED can only enable OK, never
		// disable it.
		if (event.getProperty().equals("NONE_SELECTED")) {
			buttonOK.setEnabled((Boolean) event.getNewValue());
		} else if (event.getProperty().equals("DB_SELECTED")) {
			if ((Boolean)event.getNewValue()) {
				buttonOK.setEnabled((Boolean) event.getNewValue());
			}
		}
	}

}
