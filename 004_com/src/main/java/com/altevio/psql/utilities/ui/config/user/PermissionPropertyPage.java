/*
 * Builds a property page that shows and edits the access privileges of a database user or group
 * taken from the page's element. A DB tab of nine check boxes writes straight into the element's
 * database-level IPrivileges. A table tab shows a tree of tables and their columns, and when the
 * database reports long metadata there are also stored procedure and view tabs; each of these
 * fills its viewer only on first selection. Each viewer pairs a content provider that loads one
 * model row per named object, a cell modifier that writes checkbox edits into that row's cached
 * IPrivileges, and a label provider that draws checked, unchecked or dashed images. Edits stay
 * pending on the element until OK calls save or Cancel calls undo.
 */
package com.altevio.psql.utilities.ui.config.user;

import com.altevio.psql.utilities.core.DBException;
import com.altevio.psql.utilities.core.IGroup;
import com.altevio.psql.utilities.core.IPrivileged;
import com.altevio.psql.utilities.core.IPrivileges;
import com.altevio.psql.utilities.core.IServerDatabase;
import com.altevio.psql.utilities.core.IStoredProcedure;
import com.altevio.psql.utilities.core.ITable;
import com.altevio.psql.utilities.core.IUser;
import com.altevio.psql.utilities.core.IView;
import com.altevio.psql.utilities.core.LoginException;
import com.altevio.psql.utilities.core.NotFoundException;
import com.altevio.psql.utilities.ui.DBNavigatorPlugin;
import com.altevio.psql.utilities.ui.Messages;
import com.altevio.psql.utilities.ui.config.properties.FieldEditorPropertyPage;
import com.altevio.ui.Plugin;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.LabelProviderChangedEvent;
import org.eclipse.jface.viewers.TableTreeViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableTreeItem;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;

/**
 * The page element must be an IPrivileged; createContents casts it without a check, and every
 * inner class reads the user, database and image fields that createContents sets.
 */
public class PermissionPropertyPage extends FieldEditorPropertyPage {


	//These are the column names.
	public static final String EMPTY_STRING = "";
	/**
	 * Column property keys. The cell modifiers compare the property argument with these using
	 * equals, so each array passed to setColumnProperties must use the same strings in column
	 * order.
	 */
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_SELECT = "select";
	public static final String COLUMN_UPDATE = "update";
	public static final String COLUMN_INSERT = "insert";
	public static final String COLUMN_DELETE = "delete";
	public static final String COLUMN_ALTER = "alter";
	public static final String COLUMN_REFERENCE = "reference";
	public static final String COLUMN_EXECUTE = "execute";

	/**
	 * Compared with IUser.getGroupMembership(). Only a user whose membership equals this exact
	 * string, or any non-user element, gets the permission tabs.
	 */
	private static final String GROUP_PUBLIC = "PUBLIC";

	private TabFolder tabFolder;
	private Composite tableTabParent;
	/**
	 * Set on the first selection of the table tab so the table list loads once; isspViewerFilled
	 * and isviewViewerFilled do the same for the other two viewers.
	 */
	private boolean isViewerFilled;

	private Composite spTabParent;
	private Composite viewTabParent;

	private TableTreeViewer ttViewer;
	private TableViewer spViewer;
	private TableViewer viewViewer;
	private boolean isspViewerFilled;
	private boolean isviewViewerFilled;

	/**
	 * Taken from the plugin image registry in createContents; dashed marks a select, update or
	 * insert cell whose privilege is already granted at the other table/column level.
	 */
	private Image checked;
	private Image unchecked;
	private Image dashed;

	//Stored for table permissions.
	private IServerDatabase database;
	/**
	 * Cast from getElement(). The DB check boxes and all three viewers write into privilege
	 * objects obtained from it, and performOk and performCancel commit or roll those back through
	 * save and undo.
	 */
	private IPrivileged user;
	/**
	 * Kept so each cell modifier can fire a full relabel after an edit; each stays null until its
	 * tab is first selected.
	 */
	private PrivilegeLabelProvider labelProvider;
	private ViewPrivilegeLabelProvider viewLabelProvider;
	private SPPrivilegeLabelProvider spLabelProvider;

	/**
	 * Nine check boxes indexed 0 create table, 1 select, 2 update, 3 insert, 4 delete, 5 alter, 6
	 * references, 7 create view, 8 create stored procedure; the selection listener and
	 * loadDbDefaults both rely on this order.
	 */
	private Button[] dbPermissions;

	/**
	 * Read from the database in createContents; the stored procedure and view tabs are built only
	 * when it is true.
	 */
	private boolean isLongMetadata;


	/*
	 * @see PropertyPage#createContents
	 */
	protected Control createContents(Composite parent) {

		// Removes the Defaults and Apply buttons, so changes are committed only through performOk.
		noDefaultAndApplyButton();

		//Get the images from the Image Registry for the plugin
		checked = Plugin.getDefault().getImageRegistry().get("checked");
		unchecked = Plugin.getDefault().getImageRegistry().get("unchecked");
		dashed = Plugin.getDefault().getImageRegistry().get("dcheck");

		// The database is read right after the cast, and everything below depends on both fields.
		user = (IPrivileged) getElement();
		database = (IServerDatabase) user.getDatabase();
		Composite fieldEditorParent = getComposite(parent);

		try {
			// The help context differs for users and groups; any other IPrivileged gets none.
			if (user != null) {
				if (user instanceof IUser){
					PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.altevio.psql.utilities.ui.userPermPropPage");
				}else if (user instanceof IGroup){
					PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.altevio.psql.utilities.ui.groupPermPropPage");
				}
			}

			//Users whose group membership is not PUBLIC get a notice
			//instead of the permission tabs.
			if(user instanceof IUser &&
					!GROUP_PUBLIC.equals(((IUser) user).getGroupMembership())) {
				// A user outside the PUBLIC group sees only a wrapped notice. No tabs or viewers
				// are created, so tabFolder and the DB buttons stay null; performOk checks the
				// same condition and returns without saving.
				Composite pane = createDefaultComposite(fieldEditorParent);

				Label notice = new Label(pane, SWT.WRAP);
				GridData gd = new GridData(GridData.VERTICAL_ALIGN_BEGINNING | GridData.FILL_HORIZONTAL);
				gd.heightHint = 200;
				gd.widthHint = 300;
				gd.horizontalSpan = 2;
				notice.setLayoutData(gd);
				notice.setText(Messages.DBPERM_USER_NOTIFY.get());
				noDefaultAndApplyButton();

			}else{
				//Create the TabFolder that will hold the tabs.
				tabFolder = new TabFolder(fieldEditorParent, SWT.NULL);
				tabFolder.setLayoutData(new GridData(GridData.FILL_BOTH));


				/* Setup the DB tab.  This is where we configure the database
				 * level permissions.
				 */
				buildDbTab();

				/* Setup the Table tab.  This is where we configure the
				 * table level permissions.
				 */
				buildTableTab();

				// The stored procedure and view tabs are added only for databases that report long
				// metadata; this branch always builds the DB and table tabs.
				isLongMetadata = database.isLongMetadata();
				if(isLongMetadata){

					//Setup the Stored Procedure tab.  This is where we configure the
					//Stored Procedure level permissions.
					buildSPTab();

					//Setup the View tab.  This is where we configure the View
					//level permissions.
					buildViewTab();
				}



			}

		} catch (Exception e) {
			// Any failure while building is shown and logged, and the page still returns, possibly
			// with only some tabs built.
			DBNavigatorPlugin.getDefault().showDialogAndLog(e);
		}
		return parent;
	}

	private void buildDbTab(){

		// The listener below is created before the array exists. It only reads dbPermissions when
		// an event fires, and by then all nine buttons are set.
		TabItem dbTab = new TabItem(tabFolder, SWT.NULL);
		dbTab.setText(Messages.DBPERM_LABEL.get());

		//Create a basic composite and add it to the tabfolder
		Composite dbTabParent = getComposite(tabFolder);
		dbTab.setControl(dbTabParent);

		//Create a common selection listener for the 9 buttons.
		SelectionAdapter selectionListener = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				try {
					// Matches the source button by identity and writes its new state straight into
					// the element's privileges; nothing is persisted until save.
					if(event.getSource() == dbPermissions[0]) {
						user.getPrivileges().setCreateTable(
								dbPermissions[0].getSelection());
					} else if(event.getSource() == dbPermissions[1]) {
						user.getPrivileges().setSelect(
								dbPermissions[1].getSelection());
					} else if(event.getSource() == dbPermissions[2]) {
						user.getPrivileges().setUpdate(
								dbPermissions[2].getSelection());
					} else if(event.getSource() == dbPermissions[3]) {
						user.getPrivileges().setInsert(
								dbPermissions[3].getSelection());
					} else if(event.getSource() == dbPermissions[4]) {
						user.getPrivileges().setDelete(
								dbPermissions[4].getSelection());
					} else if(event.getSource() == dbPermissions[5]) {
						user.getPrivileges().setAlter(
								dbPermissions[5].getSelection());
					} else if(event.getSource() == dbPermissions[6]) {
						user.getPrivileges().setReferences(
								dbPermissions[6].getSelection());
					} else if(event.getSource() == dbPermissions[7]) {
						user.getPrivileges().setCreateView(
								dbPermissions[7].getSelection());
					} else if(event.getSource() == dbPermissions[8]) {
						user.getPrivileges().setCreateSP(
								dbPermissions[8].getSelection());
					}
				}
				catch(Exception ex) {
					// A failed setter shows a dialog but leaves the box in its toggled state.
					DBNavigatorPlugin.getDefault().showDialog(ex);
				}
			}
		};

		//Set the text for the 9 buttons.
		dbPermissions = new Button[9];
		dbPermissions[0] = new Button(dbTabParent, SWT.CHECK);
		dbPermissions[0].setText(Messages.DBPERM_CREATE_TABLE_LABEL.get());
		dbPermissions[0].addSelectionListener(selectionListener);
		dbPermissions[1] = new Button(dbTabParent, SWT.CHECK);
		dbPermissions[1].setText(Messages.DBPERM_SELECT_LABEL.get());
		dbPermissions[1].addSelectionListener(selectionListener);
		dbPermissions[2] = new Button(dbTabParent, SWT.CHECK);
		dbPermissions[2].setText(Messages.DBPERM_UPDATE_LABEL.get());
		dbPermissions[2].addSelectionListener(selectionListener);
		dbPermissions[3] = new Button(dbTabParent, SWT.CHECK);
		dbPermissions[3].setText(Messages.DBPERM_INSERT_LABEL.get());
		dbPermissions[3].addSelectionListener(selectionListener);
		dbPermissions[4] = new Button(dbTabParent, SWT.CHECK);
		dbPermissions[4].setText(Messages.DBPERM_DELETE_LABEL.get());
		dbPermissions[4].addSelectionListener(selectionListener);
		dbPermissions[5] = new Button(dbTabParent, SWT.CHECK);
		dbPermissions[5].setText(Messages.DBPERM_ALTER_LABEL.get());
		dbPermissions[5].addSelectionListener(selectionListener);
		dbPermissions[6] = new Button(dbTabParent, SWT.CHECK);
		dbPermissions[6].setText(Messages.DBPERM_REFERENCE_LABEL.get());
		dbPermissions[6].addSelectionListener(selectionListener);
		dbPermissions[7] = new Button(dbTabParent, SWT.CHECK);
		dbPermissions[7].setText(Messages.DBPERM_CREATE_VIEW_LABEL.get());
		dbPermissions[7].addSelectionListener(selectionListener);
		dbPermissions[8] = new Button(dbTabParent, SWT.CHECK);
		dbPermissions[8].setText(Messages.DBPERM_CREATE_SP_LABEL.get());
		dbPermissions[8].addSelectionListener(selectionListener);

		// Called after all nine buttons exist, so the boxes start from the element's current
		// privileges.
		loadDbDefaults();
	}


	/**
	 * Retrieve the default settings for the DB permissions.
	 */
	private void loadDbDefaults() {
		try {
			// Copies each DB-level flag into the matching box. If reading throws, the remaining
			// boxes keep their unchecked starting state.
			IPrivileges dbPrivs = user.getPrivileges();
			dbPermissions[0].setSelection(dbPrivs.getCreateTable());
			dbPermissions[1].setSelection(dbPrivs.getSelect());
			dbPermissions[2].setSelection(dbPrivs.getUpdate());
			dbPermissions[3].setSelection(dbPrivs.getInsert());
			dbPermissions[4].setSelection(dbPrivs.getDelete());
			dbPermissions[5].setSelection(dbPrivs.getAlter());
			dbPermissions[6].setSelection(dbPrivs.getReferences());
			dbPermissions[7].setSelection(dbPrivs.getCreateView());
			dbPermissions[8].setSelection(dbPrivs.getCreateSP());

		} catch(Exception ex) {
			//ignore
		}

	}

	private void saveDbSettings() {
		try {
			// Commits the element's pending changes. Failures are logged and shown under the DB
			// permission error title, and performOk still returns true.
			user.save();
		} catch(Exception ex) {
			DBNavigatorPlugin.getDefault().showDialogAndLog(
					ex, Messages.DBPERM_ERR_TITLE.get());
		}
	}

	private void undoDbSettings() {
		try {
			// Rolls back pending changes on the element; performCancel calls this whichever tabs
			// were built.
			user.undo();
		} catch(Exception ex) {
			DBNavigatorPlugin.getDefault().showDialogAndLog(
					ex, Messages.DBPERM_ERR_TITLE.get());
		}
	}

	/*
	 * Create the composite that will contain the TableTreeViewer
	 */
	private void buildTableTab() {
		// Builds the table tab's empty tree viewer with seven columns; table names are not loaded
		// until the tab is selected.
		TabItem tableTab = new TabItem(tabFolder, SWT.NULL);
		tableTab.setText(Messages.TABLEPERM_LABEL.get());
		tableTabParent = createDefaultComposite(tabFolder);
		tableTab.setControl(tableTabParent);

		// Create the TableTreeViewer.
		ttViewer = new TableTreeViewer(tableTabParent,
				SWT.BORDER | SWT.SINGLE | SWT.FULL_SELECTION);
		ttViewer.getTableTree().setLayoutData(new GridData(GridData.FILL_BOTH));

		Table table = ttViewer.getTableTree().getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		//Now Build the Columns
		TableColumn column = new TableColumn(table, SWT.CENTER);
		column.setText(Messages.TABLEPERM_LABEL.get());

		column = new TableColumn(table, SWT.CENTER);
		column.setText(Messages.DBPERM_SELECT_LABEL.get());

		column = new TableColumn(table, SWT.CENTER);
		column.setText(Messages.DBPERM_UPDATE_LABEL.get());

		column = new TableColumn(table, SWT.CENTER);
		column.setText(Messages.DBPERM_INSERT_LABEL.get());

		column = new TableColumn(table, SWT.CENTER);
		column.setText(Messages.DBPERM_DELETE_LABEL.get());

		column = new TableColumn(table, SWT.CENTER);
		column.setText(Messages.DBPERM_ALTER_LABEL.get());

		column = new TableColumn(table, SWT.CENTER);
		column.setText(Messages.DBPERM_REFERENCE_LABEL.get());

		// The order must match the columns created above and the indexes PrivilegeLabelProvider
		// switches on: 1 select, 2 update, 3 insert, 4 delete, 5 alter, 6 references.
		String[] columnNames = new String[] {
				COLUMN_NAME,
				COLUMN_SELECT,
				COLUMN_UPDATE,
				COLUMN_INSERT,
				COLUMN_DELETE,
				COLUMN_ALTER,
				COLUMN_REFERENCE};

		//Set the properties of the table
		ttViewer.setColumnProperties(columnNames);

		//Set the cellModifier
		ttViewer.setCellModifier(new PrivilegeCellModifier());

		//Set the celleditors
		ttViewer.setCellEditors(new CellEditor[] {null,
				new CheckboxCellEditor(ttViewer.getTableTree().getTable()),
				new CheckboxCellEditor(ttViewer.getTableTree().getTable()),
				new CheckboxCellEditor(ttViewer.getTableTree().getTable()),
				new CheckboxCellEditor(ttViewer.getTableTree().getTable()),
				new CheckboxCellEditor(ttViewer.getTableTree().getTable()),
				new CheckboxCellEditor(ttViewer.getTableTree().getTable())
		});

		//Resize the columns
		TableColumn[] tableColumns = table.getColumns();
		// Packs to the header text only, because no rows exist yet.
		for(int i=0;i<tableColumns.length;i++) {
			tableColumns[i].pack();
		}

		//Add a selection listener to the folder
		tabFolder.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// Each tab registers its own listener on the shared folder, and each listener
				// reacts only to its own item.
				if (event.item == tableTab) {
					buildTablePermissionViewer();
				}
			}
		});

	}

	private void buildTablePermissionViewer() {

		// Guard so the potentially long load in PrivilegeContentProvider runs once per page.
		if(isViewerFilled)return;
		isViewerFilled = true;

		Table table = ttViewer.getTableTree().getTable();

		//Set the Content Provider
		ttViewer.setContentProvider(new PrivilegeContentProvider());

		//Set the Label Provider
		labelProvider = new PrivilegeLabelProvider();
		ttViewer.setLabelProvider(labelProvider);

		//Set the input.
		ttViewer.setInput(new Object());

		//Resize the columns
		TableColumn[] tableColumns = table.getColumns();
		// Packed again now that rows exist, so the widths fit the table names.
		for(int i=0;i<tableColumns.length;i++) {
			tableColumns[i].pack();
		}

		//Layout the Parent again.
		tableTabParent.layout(true);
		// Lays out again so the filled tree takes its space in the tab.
		tableTabParent.update();

	}

	/**
	 * Create the composite that will contain the View Level Permissions Table
	 */
	private void buildViewTab() {
		// Follows the table tab's pattern, but with a flat TableViewer of six columns (name,
		// select, update, insert, delete, alter), the indexes that ViewPrivilegeLabelProvider
		// switches on.
		TabItem viewTab = new TabItem(tabFolder, SWT.NULL);
		viewTab.setText(Messages.VIEWPERM_LABEL.get());
		viewTabParent = createDefaultComposite(tabFolder);
		viewTab.setControl(viewTabParent);

		// Create the TableViewer.
		viewViewer = new TableViewer(viewTabParent,
				SWT.BORDER | SWT.SINGLE | SWT.FULL_SELECTION);
		viewViewer.getTable().setLayoutData(new GridData(GridData.FILL_BOTH));

		Table table = viewViewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		//Now Build the Columns
		TableColumn column = new TableColumn(table, SWT.CENTER);
		column.setText(Messages.VIEWPERM_LABEL.get());

		column = new TableColumn(table, SWT.CENTER);
		column.setText(Messages.DBPERM_SELECT_LABEL.get());

		column = new TableColumn(table, SWT.CENTER);
		column.setText(Messages.DBPERM_UPDATE_LABEL.get());

		column = new TableColumn(table, SWT.CENTER);
		column.setText(Messages.DBPERM_INSERT_LABEL.get());

		column = new TableColumn(table, SWT.CENTER);
		column.setText(Messages.DBPERM_DELETE_LABEL.get());

		column = new TableColumn(table, SWT.CENTER);
		column.setText(Messages.DBPERM_ALTER_LABEL.get());

		String[] columnNames = new String[] {
				COLUMN_NAME,
				COLUMN_SELECT,
				COLUMN_UPDATE,
				COLUMN_INSERT,
				COLUMN_DELETE,
				COLUMN_ALTER};

		//Set the properties of the table
		viewViewer.setColumnProperties(columnNames);

		//Set the cellModifier
		viewViewer.setCellModifier(new ViewPrivilegeCellModifier());

		//Set the celleditors
		viewViewer.setCellEditors(new CellEditor[] {null,
				new CheckboxCellEditor(viewViewer.getTable()),
				new CheckboxCellEditor(viewViewer.getTable()),
				new CheckboxCellEditor(viewViewer.getTable()),
				new CheckboxCellEditor(viewViewer.getTable()),
				new CheckboxCellEditor(viewViewer.getTable()),
				new CheckboxCellEditor(viewViewer.getTable())
		});

		//Resize the columns
		TableColumn[] tableColumns = table.getColumns();
		for(int i=0;i<tableColumns.length;i++) {
			tableColumns[i].pack();
		}


		tabFolder.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				if (event.item == viewTab) {
					buildViewPermissionViewer();
				}
			}
		});

	}

	private void buildViewPermissionViewer() {

		// Fills the view table once, on the first selection of its tab.
		if(isviewViewerFilled)return;
		isviewViewerFilled = true;
		Table table = viewViewer.getTable();

		//Set the Content Provider
		viewViewer.setContentProvider(new ViewPrivilegeContentProvider());

		//Set the Label Provider
		viewLabelProvider = new ViewPrivilegeLabelProvider();
		viewViewer.setLabelProvider(viewLabelProvider);

		//Set the input.
		viewViewer.setInput(new Object());

		//Resize the columns
		TableColumn[] tableColumns = table.getColumns();
		for(int i=0;i<tableColumns.length;i++) {
			tableColumns[i].pack();
		}
		// Fixed widths replace the packed ones: 70 pixels for the name column and 60 for each
		// privilege column.
		table.getColumn(0).setWidth(70);
		table.getColumn(1).setWidth(60);
		table.getColumn(2).setWidth(60);
		table.getColumn(3).setWidth(60);
		table.getColumn(4).setWidth(60);
		table.getColumn(5).setWidth(60);

		//Layout the Parent again.
		viewTabParent.layout(true);
		viewTabParent.update();

	}

	/**
	 * Create the composite that will contain the Stored Procedure Permissions Table
	 */
	private void buildSPTab() {
		// Three columns: name, execute and alter. SPPrivilegeLabelProvider draws index 1 as
		// execute and index 2 as alter.
		TabItem spTab = new TabItem(tabFolder, SWT.NULL);
		spTab.setText(Messages.SPPERM_LABEL.get());
		spTabParent = createDefaultComposite(tabFolder);
		spTab.setControl(spTabParent);

		// Create the TableViewer.
		spViewer = new TableViewer(spTabParent,
				SWT.BORDER | SWT.SINGLE | SWT.FULL_SELECTION);
		spViewer.getTable().setLayoutData(new GridData(GridData.FILL_BOTH));

		Table table = spViewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		//Now Build the Columns
		TableColumn column = new TableColumn(table, SWT.CENTER);
		column.setText(Messages.SPPERM_LABEL.get());

		column = new TableColumn(table, SWT.CENTER);
		column.setText(Messages.DBPERM_EXECUTE_LABEL.get());

		column = new TableColumn(table, SWT.CENTER);
		column.setText(Messages.DBPERM_ALTER_LABEL.get());

		String[] columnNames = new String[] {
				COLUMN_NAME,
				COLUMN_EXECUTE,
				COLUMN_ALTER
		};

		//Set the properties of the table
		spViewer.setColumnProperties(columnNames);

		//Set the cellModifier
		spViewer.setCellModifier(new SPPrivilegeCellModifier());

		//Set the celleditors
		spViewer.setCellEditors(new CellEditor[] {null,
				new CheckboxCellEditor(spViewer.getTable()),
				new CheckboxCellEditor(spViewer.getTable())
		});

		//Resize the columns
		TableColumn[] tableColumns = table.getColumns();
		for(int i=0;i<tableColumns.length;i++) {
			tableColumns[i].pack();
		}


		tabFolder.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {

				if (event.item == spTab) {
					buildSPPermissionViewer();
				}
			}
		});


	}

	private void buildSPPermissionViewer() {

		// Fills the stored procedure table once, on the first selection of its tab.
		if(isspViewerFilled)return;
		isspViewerFilled = true;
		Table table = spViewer.getTable();

		//Set the Content Provider
		spViewer.setContentProvider(new SPPrivilegeContentProvider());

		//Set the Label Provider
		spLabelProvider = new SPPrivilegeLabelProvider();
		spViewer.setLabelProvider(spLabelProvider);

		//Set the input.
		spViewer.setInput(new Object());

		//Resize the columns
		TableColumn[] tableColumns = table.getColumns();
		for(int i=0;i<tableColumns.length;i++) {
			tableColumns[i].pack();
		}
		// These widths (150 for names, 125 for each check column) override the packed widths.
		table.getColumn(0).setWidth(150);
		table.getColumn(1).setWidth(125);
		table.getColumn(2).setWidth(125);

		//Layout the Parent again.
		spTabParent.layout(true);
		spTabParent.update();

	}


	/*
	 * @see PreferencePage#performDefaults
	 */
	protected void performDefaults() {

	}

	/**
	 * Method declared on IPreferencePage. Save the DB level settings of the user.
	 */
	public boolean performOk() {

		// Skips saving for a user outside PUBLIC, since that page shows only the notice. If
		// reading the membership throws, a dialog appears and the save still runs.
		try{
			if(user instanceof IUser &&
					!GROUP_PUBLIC.equals(((IUser) user).getGroupMembership())) {
				return true;
			}
		}catch(Exception ex) {
			DBNavigatorPlugin.getDefault().showDialog(ex);
		}

		//Save the DB Level Settings
		saveDbSettings();

		return true;
	}

	public boolean performCancel() {
		// Cancel always undoes pending changes on the element, including check box edits made
		// before the cancel.
		undoDbSettings();
		return true;
	}



	/***
	 * A model class that represents a Table/Column Privilege
	 */
	private class Privilege {

		/**
		 * Model row for the table tree. A table row has tableModel set; a column row has it null
		 * and gets its privileges fetched at construction.
		 */
		private String name;
		private ITable tableModel;
		private IPrivileges privs;
		private Privilege[] children;

		/**
		 * Table row; its privileges are fetched lazily by getPrivileges.
		 */
		public Privilege(String name, ITable tab) {
			this.name = name;
			tableModel = tab;
		}

		/**
		 * Column row: loads the column's privileges at once using the parent table's name and the
		 * column name. On failure it shows a dialog and leaves privs null.
		 */
		public Privilege(Privilege table, String colName) {
			this.name = colName;
			try {
				privs = user.getColumnPrivileges(table.getName(), colName);
			} catch(Exception ex) {
				DBNavigatorPlugin.getDefault().showDialog(ex);
			}
		}

		/**
		 * A non-null tableModel is the only mark of a table row; hasChildren, canModify and the
		 * label provider all branch on it.
		 */
		public boolean isTablePrivilege() {
			if (tableModel != null) {
				return true;
			}
			return false;
		}

		public String getName() {
			return name;
		}
		/**
		 * Fetches table privileges by name on the first call and caches them, so edits by the cell
		 * modifier and redraws by the label provider act on the same object.
		 */
		public IPrivileges getPrivileges() {
			//retrieve the IPrivileges if this is first access
			if (privs == null) {
				try {
					privs = user.getTablePrivileges(name);
				} catch (Exception ex) {
					DBNavigatorPlugin.getDefault().showDialog(ex);
				}
			}
			return privs;
		}

		public Privilege[] getChildren() {

			// Rebuilds the column rows from the database on every call, each a fresh Privilege
			// that loads its own column privileges. Column rows and failures yield an empty array.
			try {
				if (this.isTablePrivilege()) {
					String[] colNames =
						database.getDatabase().getAllColumnNames(tableModel.getName());

					children = new Privilege[colNames.length];
					for (int i = 0; i < colNames.length; i++) {
						children[i] = new Privilege(this, colNames[i]);
					}

					return children;
				}

			} catch (Exception ex) {
				DBNavigatorPlugin.getDefault().showDialog(ex);
			}

			return new Privilege[0];
		}
	}


	/*
	 *Cell Modifier
	 */
	private class PrivilegeCellModifier implements ICellModifier {

		/**
		 * Decides which tree cells are editable and applies checkbox edits to the row's cached
		 * IPrivileges.
		 */
		public PrivilegeCellModifier() {
		}

		/*
		 * @see ICellModifier#canModify
		 */
		public boolean canModify(Object element, String property) {
			//never modify read only colums

			Privilege priv = (Privilege) element;
			// The row's own privileges supply the name and the parent used to find the privileges
			// at the other level.
			IPrivileges privs = priv.getPrivileges();

			boolean isTablePrivs = priv.isTablePrivilege();

			IPrivileges parentPrivs = null;

			try {
				if (isTablePrivs) {
					// A table row consults getTableColumnPrivileges and a column row
					// getTablePrivileges, both keyed by the row's privilege name.
					parentPrivs =
						privs.getParent().getTableColumnPrivileges(privs.getName());
				} else {
					parentPrivs =
						privs.getParent().getTablePrivileges(privs.getName());
				}
			} catch (NotFoundException ex) {

			} catch (LoginException ex) {

			} catch (DBException ex) {

			}


			// A lookup failure leaves parentPrivs null, which makes select, update and insert
			// editable. Every other property is editable only on table rows, so a column row
			// exposes just those three.
			boolean rc = isTablePrivs;

			// Select, Update and Insert are editable only while the matching parent-level
			// privilege is not granted, or could not be read. This is the same rule that draws
			// the dashed image.
			if (property.equals(COLUMN_SELECT)) {
				rc = parentPrivs == null || !parentPrivs.getSelect();
			} else if (property.equals(COLUMN_UPDATE)) {
				rc = parentPrivs == null || !parentPrivs.getUpdate();
			} else if (property.equals(COLUMN_INSERT)) {
				rc = parentPrivs == null || !parentPrivs.getInsert();
			}

			// Example: a column row asked about delete returns false. Asked about select while its
			// table's select is not granted, it returns true.
			return rc;
		}
		/*
		 * @see ICellModifier#getValue
		 */
		public Object getValue(Object element, String property) {

			//get the privileges for the table we selected.
			if (property.equals(COLUMN_SELECT)) {
				// Returns the current flag boxed for the CheckboxCellEditor; the name column and
				// unknown properties give null.
				return new Boolean(
						((Privilege) element).getPrivileges().getSelect());
			} else if (property.equals(COLUMN_INSERT)) {
				return new Boolean(
						((Privilege) element).getPrivileges().getInsert());
			} else if (property.equals(COLUMN_UPDATE)) {
				return new Boolean(
						((Privilege) element).getPrivileges().getUpdate());
			} else if (property.equals(COLUMN_DELETE)) {
				return new Boolean(
						((Privilege) element).getPrivileges().getDelete());
			} else if (property.equals(COLUMN_ALTER)) {
				return new Boolean(
						((Privilege) element).getPrivileges().getAlter());
			} else if (property.equals(COLUMN_REFERENCE)) {
				return new Boolean(
						((Privilege) element).getPrivileges().getReferences());
			}

			return null;
		}

		/*
		 * @see ICellModifier#modify
		 */
		public void modify(Object element, String property, Object value) {

			// The viewer passes the TableTreeItem here rather than the model, so the Privilege
			// comes from its data; canModify and getValue receive the model directly.
			try {
				//get all privileges,  modifications are going to be on the
				//privilege when we finish it should update the tree.
				IPrivileges privs =
					((Privilege) ((TableTreeItem) element).getData()).getPrivileges();

				// Only the edited flag is set. The full relabel below is needed because granting a
				// flag on one level can turn cells on other rows dashed.
				if (property.equals(COLUMN_SELECT)) {
					privs.setSelect(((Boolean) value).booleanValue());
				} else if (property.equals(COLUMN_INSERT)) {
					privs.setInsert(((Boolean) value).booleanValue());
				} else if (property.equals(COLUMN_UPDATE)) {
					privs.setUpdate(((Boolean) value).booleanValue());
				} else if (property.equals(COLUMN_DELETE)) {
					privs.setDelete(((Boolean) value).booleanValue());
				} else if (property.equals(COLUMN_ALTER)) {
					privs.setAlter(((Boolean) value).booleanValue());
				} else if (property.equals(COLUMN_REFERENCE)) {
					privs.setReferences(((Boolean) value).booleanValue());
				}

				// Force the viewer to refresh
				labelProvider.fireLabelUpdateEvent();

			} catch (Exception ex) {
				DBNavigatorPlugin.getDefault().showDialog(ex);
			}
		}
	}

	/*
	 * Content Provider
	 */
	private class PrivilegeContentProvider implements ITreeContentProvider {

		/**
		 * Table rows, one per table name, filled once in the constructor under a busy cursor.
		 */
		private Privilege[] tablePrivs;

		PrivilegeContentProvider() {
			//Retrieve the table data
			try {
				// busyCursorWhile runs the load with a monitor sized to the table count, one unit
				// per table. A failure inside shows an error dialog, and the monitor is still
				// marked done.
				PlatformUI.getWorkbench().getProgressService().busyCursorWhile(new IRunnableWithProgress() {
					public void run(IProgressMonitor pm) {
						try {
							String[] tabNames = database.getTables().getNames();
							pm.beginTask(Messages.TABLEPERM_PROGRESS_MSG.get(), tabNames.length);
							tablePrivs = new Privilege[tabNames.length];
							for (int i = 0; i < tabNames.length; i++) {
								// Each table is looked up by name to attach its ITable, which
								// marks the row as a table row.
								ITable tab = database.getTables().getTable(tabNames[i]);
								tablePrivs[i] = new Privilege(tabNames[i], tab);
								pm.worked(1);
							}
						} catch (Exception e) {
							MessageDialog.openError(getShell(),
									Messages.TABLEPERM_ERR_TITLE.get(),
									e.getLocalizedMessage());
						}
						pm.done();
					}
				});

			} catch (Exception ex) {
				DBNavigatorPlugin.getDefault().showDialog(ex);
			}
		}


		/*
		 *  @see ITreeContentProvider#getChildren()
		 */
		public Object[] getChildren(Object element) {
			// Delegates to Privilege.getChildren, which queries column names and privileges anew
			// on each call.
			return ((Privilege) element).getChildren();
		}

		/*
		 * @see ITreeContentProvider#getParent(Object)
		 */
		public Object getParent(Object element) {
			// No parent links are kept; the tree is only walked downward.
			return null;
		}

		/*
		 * @see ITreeContentProvider#hasChildren(Object)
		 */
		public boolean hasChildren(Object element) {
			// Table rows expand and column rows don't; any other element is reported as
			// expandable.
			if (element instanceof Privilege) {
				return ((Privilege) element).isTablePrivilege();
			}
			return true;
		}

		/*
		 * @see IStructuredContentProvider#getElements(Object)
		 */
		public Object[] getElements(Object element) {
			// With a Privilege it returns the row's name followed by its six flags boxed; with a
			// Boolean it returns nothing; with the page's input object it returns the loaded table
			// rows.
			if (element instanceof Privilege) {
				Privilege priv = (Privilege) element;
				return new Object[]
				                  {priv.getName(),
						new Boolean(priv.getPrivileges().getSelect()),
						new Boolean(priv.getPrivileges().getUpdate()),
						new Boolean(priv.getPrivileges().getInsert()),
						new Boolean(priv.getPrivileges().getDelete()),
						new Boolean(priv.getPrivileges().getAlter()),
						new Boolean(priv.getPrivileges().getReferences())
				                  };
			} else if (element instanceof Boolean) {
				return new Object[0];
			}
			return tablePrivs;
		}

		/*
		 * @see IContentProvider#dispose
		 */
		public void dispose() {
		}

		/*
		 * @see IContentProvider#inputChanged(Viewer,Object,Object)
		 */
		public void inputChanged(Viewer viewer, Object oldInput,
				Object newInput) {
		}
	}


	/**
	 * A Label Provider
	 */
	private class PrivilegeLabelProvider
	extends LabelProvider
	implements ITableLabelProvider {

		/*
		 * @see ITableLabelProvider#getColumnImage(Object, int)
		 */
		public Image getColumnImage(Object element, int columnIndex) {

			// A bare Boolean element is drawn as checked or unchecked directly. Privilege rows are
			// drawn per column, and column 0 falls through to null because it shows text only.
			if (element instanceof Boolean) {
				return ((Boolean) element).booleanValue() ? checked : unchecked;
			} else if (element instanceof Privilege && columnIndex > 0) {
				IPrivileges privs = ((Privilege) element).getPrivileges();

				boolean isTablePrivileges =
					((Privilege) element).isTablePrivilege();
				IPrivileges parentPrivs = null;

				// Only select, update and insert (indexes 1 to 3) compare against the other level,
				// so the lookup is skipped for the rest. Lookup failures leave parentPrivs null,
				// and the row's own flag is drawn.
				if (columnIndex < 4) {
					try {
						if (isTablePrivileges) {
							parentPrivs =
								privs.getParent().getTableColumnPrivileges(privs.
										getName());
						} else {
							parentPrivs =
								privs.getParent().getTablePrivileges(privs.
										getName());
						}
					} catch (NotFoundException ex) {

					} catch (LoginException ex) {

					} catch (DBException ex) {

					}
				}

				switch (columnIndex) {
				case 1:

					// Example: a column row whose table has select granted shows dashed here,
					// whatever the column's own flag, and canModify refuses the same cell.
					if (parentPrivs != null && parentPrivs.getSelect()) {
						return dashed;
					} else {
						return privs.getSelect() ? checked : unchecked;
					}
				case 2:
					if (parentPrivs != null && parentPrivs.getUpdate()) {
						return dashed;
					} else {
						return privs.getUpdate() ? checked : unchecked;
					}
				case 3:
					if (parentPrivs != null && parentPrivs.getInsert()) {
						return dashed;
					} else {
						return privs.getInsert() ? checked : unchecked;
					}
				case 4:
					// Delete, alter and references have no image on column rows.
					return isTablePrivileges ?
							(privs.getDelete() ? checked : unchecked) : null;
				case 5:
					return isTablePrivileges ?
							(privs.getAlter() ? checked : unchecked) : null;
				case 6:
					return isTablePrivileges ?
							(privs.getReferences() ? checked : unchecked) : null;
				}
			}
			return null;
		}

		/*
		 * @see ITableLabelProvider#getColumnText(Object, int)
		 */
		public String getColumnText(Object element, int columnIndex) {
			// Plain strings are their own text. A Privilege shows its name only in column 0, and
			// every other cell is empty.
			if (element instanceof String) {
				return (String) element;
			} else if (element instanceof Privilege && columnIndex == 0) {
				return ((Privilege) element).getName();
			}
			return EMPTY_STRING;
		}

		/**
		 * @see IBaseLabelProvider#isLabelProperty(Object, String)
		 */
		public boolean isLabelProperty(Object source, String property) {
			// Every property counts as affecting labels, so the viewer relabels on any update.
			return true;
		}

		/**
		 * Notifies any listeners that this Label Provider changed
		 */
		public void fireLabelUpdateEvent() {
			// The event carries no elements, which makes the viewer refresh all labels rather than
			// only the edited row.
			fireLabelProviderChanged(new LabelProviderChangedEvent(this));
		}
	}



	/**
	 * A model class that represents a View Privilege
	 */
	private class ViewPrivilege {

		/**
		 * Model row for the view table. A non-null viewModel marks a real view, and privileges are
		 * fetched by view name on first use and then cached.
		 */
		private String name;
		private IView viewModel;
		private IPrivileges privs;

		public ViewPrivilege(String name, IView view) {
			this.name = name;
			viewModel = view;
		}

		public boolean isViewPrivilege() {
			if (viewModel != null) {
				return true;
			}
			return false;
		}

		public String getName() {
			return name;
		}
		/**
		 * A failed fetch shows a dialog, returns null, and is tried again on the next call because
		 * privs is still null.
		 */
		public IPrivileges getPrivileges() {
			//retrieve the IPrivileges if this is first access
			if (privs == null) {
				try {
					privs = user.getViewPrivileges(name);
				} catch (Exception ex) {
					DBNavigatorPlugin.getDefault().showDialog(ex);
				}
			}
			return privs;
		}
	}


	/*
	 *Cell Modifier
	 */
	private class ViewPrivilegeCellModifier implements ICellModifier {

		public ViewPrivilegeCellModifier() {
		}

		/*
		 * @see ICellModifier#canModify
		 */
		public boolean canModify(Object element, String property) {
			//never modify read only colums
			ViewPrivilege priv = (ViewPrivilege)element;
			// Every column of a row with a view reports editable; the null editor at index 0 keeps
			// the name from being edited.
			return priv.isViewPrivilege();
		}

		/*
		 * @see ICellModifier#getValue
		 */
		public Object getValue(Object element, String property) {
			//get the privileges for the view we selected.
			if (property.equals(COLUMN_SELECT)) {
				// Same mapping as the table modifier, minus references; unmatched properties give
				// null.
				return new Boolean(
						((ViewPrivilege) element).getPrivileges().getSelect());
			} else if (property.equals(COLUMN_INSERT)) {
				return new Boolean(
						((ViewPrivilege) element).getPrivileges().getInsert());
			} else if (property.equals(COLUMN_UPDATE)) {
				return new Boolean(
						((ViewPrivilege) element).getPrivileges().getUpdate());
			} else if (property.equals(COLUMN_DELETE)) {
				return new Boolean(
						((ViewPrivilege) element).getPrivileges().getDelete());
			} else if (property.equals(COLUMN_ALTER)) {
				return new Boolean(
						((ViewPrivilege) element).getPrivileges().getAlter());
			}
			return null;
		}

		/*
		 * @see ICellModifier#modify
		 */
		public void modify(Object element, String property, Object value) {
			// As in the table modifier, the viewer hands over the TableItem, whose data is the
			// ViewPrivilege; after the edit every row is relabeled.
			try {
				//get all privileges,  modifications are going to be on the
				//privilege when we finish it should update the table.
				IPrivileges privs =
					((ViewPrivilege) ((TableItem) element).getData()).getPrivileges();
				if (property.equals(COLUMN_SELECT)) {
					privs.setSelect(((Boolean) value).booleanValue());
				} else if (property.equals(COLUMN_INSERT)) {
					privs.setInsert(((Boolean) value).booleanValue());
				} else if (property.equals(COLUMN_UPDATE)) {
					privs.setUpdate(((Boolean) value).booleanValue());
				} else if (property.equals(COLUMN_DELETE)) {
					privs.setDelete(((Boolean) value).booleanValue());
				} else if (property.equals(COLUMN_ALTER)) {
					privs.setAlter(((Boolean) value).booleanValue());
				}
				// Force the viewer to refresh
				viewLabelProvider.fireLabelUpdateEvent();
			} catch (Exception ex) {
				ex.printStackTrace();
				DBNavigatorPlugin.getDefault().showDialog(ex);
			}
		}
	}

	/*
	 * Content Provider
	 */
	private class ViewPrivilegeContentProvider implements IStructuredContentProvider {

		/**
		 * View rows, one per view name, filled once by the constructor.
		 */
		private ViewPrivilege[] viewPrivs;

		/*
		 * @see IStructuredContentProvider#getElements(Object)
		 */
		public Object[] getElements(Object element) {

			// Same three-way dispatch as the table provider, with five flags instead of six.
			if (element instanceof ViewPrivilege) {
				ViewPrivilege priv = (ViewPrivilege) element;
				return new Object[]{
						priv.getName(),
						new Boolean(priv.getPrivileges().getSelect()),
						new Boolean(priv.getPrivileges().getUpdate()),
						new Boolean(priv.getPrivileges().getInsert()),
						new Boolean(priv.getPrivileges().getDelete()),
						new Boolean(priv.getPrivileges().getAlter())
				};
			} else if (element instanceof Boolean) {
				return new Object[0];
			}

			return viewPrivs;
		}

		/*
		 * @see IContentProvider#dispose
		 */
		public void dispose() {
		}

		/*
		 * @see IContentProvider#inputChanged(Viewer,Object,Object)
		 */
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}

		/**
		 * Loads one ViewPrivilege per view name under a busy cursor; the progress text and error
		 * title reuse the table permission messages.
		 */
		ViewPrivilegeContentProvider() {
			//Retrieve the data
			try {
				PlatformUI.getWorkbench().getProgressService().busyCursorWhile(new IRunnableWithProgress() {
					public void run(IProgressMonitor pm) {
						try {
							String[] names = database.getViews().getNames();
							pm.beginTask(Messages.TABLEPERM_PROGRESS_MSG.get(), names.length);
							viewPrivs = new ViewPrivilege[names.length];
							for(int i = 0; i < names.length; i++){
								// Each view is looked up by name so that the row carries an IView.
								IView view = database.getViews().getView(names[i]);
								viewPrivs[i] = new ViewPrivilege(names[i], view);
								pm.worked(1);
							}
						} catch (Exception e) {
							MessageDialog.openError(getShell(),
									Messages.TABLEPERM_ERR_TITLE.get(),
									e.getLocalizedMessage());
						}
						pm.done();
					}
				});

			} catch (Exception ex) {
				DBNavigatorPlugin.getDefault().showDialog(ex);
			}
		}
	}

/**
 * A Label Provider
 */
private class ViewPrivilegeLabelProvider
extends LabelProvider
implements ITableLabelProvider {

	/*
	 * @see ITableLabelProvider#getColumnImage(Object, int)
	 */
	public Image getColumnImage(Object element, int columnIndex) {

		// Boolean elements are drawn directly. For view rows, columns 1 to 5 map to select,
		// update, insert, delete and alter, with no dashed state, unlike the table tree.
		if (element instanceof Boolean) {
			return ((Boolean) element).booleanValue() ? checked : unchecked;
		} else if (element instanceof ViewPrivilege && columnIndex > 0) {
			IPrivileges privs = ((ViewPrivilege) element).getPrivileges();

			boolean isViewPrivileges =
				((ViewPrivilege) element).isViewPrivilege();

			switch (columnIndex) {
			case 1:
				return isViewPrivileges ?
						(privs.getSelect() ? checked : unchecked) : null;
			case 2:
				return isViewPrivileges ?
						(privs.getUpdate() ? checked : unchecked) : null;
			case 3:
				return isViewPrivileges ?
						(privs.getInsert() ? checked : unchecked) : null;
			case 4:
				return isViewPrivileges ?
						(privs.getDelete() ? checked : unchecked) : null;
			case 5:
				return isViewPrivileges ?
						(privs.getAlter() ? checked : unchecked) : null;
			}
		}
		return null;
	}

	/*
	 * @see ITableLabelProvider#getColumnText(Object, int)
	 */
	public String getColumnText(Object element, int columnIndex) {
		// Same text rule as the table label provider: name in column 0, empty elsewhere.
		if (element instanceof String) {
			return (String) element;
		} else if (element instanceof ViewPrivilege && columnIndex == 0) {
			return ((ViewPrivilege) element).getName();
		}
		return EMPTY_STRING;
	}

	/**
	 * @see IBaseLabelProvider#isLabelProperty(Object, String)
	 */
	public boolean isLabelProperty(Object source, String property) {
		return true;
	}

	/**
	 * Notifies any listeners that this Label Provider changed
	 */
	public void fireLabelUpdateEvent() {
		// Relabels every row after an edit, as in the table provider.
		fireLabelProviderChanged(new LabelProviderChangedEvent(this));
	}
}



	/**
	 * A model class that represents a SP Privilege
	 */
	private class SPPrivilege {

		/**
		 * Model row for the stored procedure table. A non-null spModel marks a real procedure, and
		 * privileges are fetched by name on first use and then cached.
		 */
		private String name;
		private IStoredProcedure spModel;
		private IPrivileges privs;

		public SPPrivilege(String name, IStoredProcedure sp) {
			this.name = name;
			spModel = sp;
		}

		public boolean isSPPrivilege() {
			if (spModel != null) {
				return true;
			}
			return false;
		}

		public String getName() {
			return name;
		}
		/**
		 * A failed fetch shows a dialog and leaves privs null, so the next call tries again.
		 */
		public IPrivileges getPrivileges() {
			//retrieve the IPrivileges if this is first access
			if (privs == null) {
				try {
					privs = user.getSPPrivileges(name);
				} catch (Exception ex) {
					DBNavigatorPlugin.getDefault().showDialog(ex);
				}
			}
			return privs;
		}
	}


	/*
	 *Cell Modifier
	 */
	private class SPPrivilegeCellModifier implements ICellModifier {

		public SPPrivilegeCellModifier() {
		}

		/*
		 * @see ICellModifier#canModify
		 */
		public boolean canModify(Object element, String property) {
			//never modify read only colums
			SPPrivilege priv = (SPPrivilege)element;
			// Execute and alter are editable on any row that carries a stored procedure; the name
			// column has a null editor.
			return priv.isSPPrivilege();
		}

		/*
		 * @see ICellModifier#getValue
		 */
		public Object getValue(Object element, String property) {
			//get the privileges for the stored procedure we selected.
			if (property.equals(COLUMN_EXECUTE)) {
				// Only execute and alter map to flags; other properties give null.
				return new Boolean(
						((SPPrivilege) element).getPrivileges().getExecute());
			} else if (property.equals(COLUMN_ALTER)) {
				return new Boolean(
						((SPPrivilege) element).getPrivileges().getAlter());
			}
			return null;
		}

		/*
		 * @see ICellModifier#modify
		 */
		public void modify(Object element, String property, Object value) {
			// The viewer passes the TableItem; its data is the SPPrivilege whose cached privileges
			// take the edit before all rows are relabeled.
			try {
				//get all privileges,  modifications are going to be on the
				//privilege when we finish it should update the table.
				IPrivileges privs =
					((SPPrivilege) ((TableItem) element).getData()).getPrivileges();
				if (property.equals(COLUMN_EXECUTE)) {
					privs.setExecute(((Boolean) value).booleanValue());
				} else if (property.equals(COLUMN_ALTER)) {
					privs.setAlter(((Boolean) value).booleanValue());
				}
				// Force the viewer to refresh
				spLabelProvider.fireLabelUpdateEvent();
			} catch (Exception ex) {
				DBNavigatorPlugin.getDefault().showDialog(ex);
			}
		}
	}

	/*
	 * Content Provider
	 */
	private class SPPrivilegeContentProvider implements IStructuredContentProvider {

		/**
		 * Procedure rows, one per stored procedure name, filled once by the constructor.
		 */
		private SPPrivilege[] spPrivs;

		/*
		 * @see IStructuredContentProvider#getElements(Object)
		 */
		public Object[] getElements(Object element) {

			// A SPPrivilege yields its name plus execute and alter boxed; a Boolean yields
			// nothing; the page input yields the loaded rows.
			if (element instanceof SPPrivilege) {
				SPPrivilege priv = (SPPrivilege) element;
				return new Object[]{
						priv.getName(),
						new Boolean(priv.getPrivileges().getExecute()),
						new Boolean(priv.getPrivileges().getAlter())
				};
			} else if (element instanceof Boolean) {
				return new Object[0];
			}

			return spPrivs;
		}

		/*
		 * @see IContentProvider#dispose
		 */
		public void dispose() {
		}

		/*
		 * @see IContentProvider#inputChanged(Viewer,Object,Object)
		 */
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}

		/**
		 * Loads one SPPrivilege per stored procedure name under a busy cursor, advancing the
		 * monitor by one per name; errors show a dialog titled with the table permission message.
		 */
		SPPrivilegeContentProvider() {
			//Retrieve the data
			try {
				PlatformUI.getWorkbench().getProgressService().busyCursorWhile(new IRunnableWithProgress() {
					public void run(IProgressMonitor pm) {
						try {
							String[] names = database.getStoredProcedures().getNames();
							pm.beginTask(Messages.TABLEPERM_PROGRESS_MSG.get(), names.length);
							spPrivs = new SPPrivilege[names.length];
							for(int i = 0; i < names.length; i++){
								IStoredProcedure sp = database.getStoredProcedures().getStoredProcedure(names[i]);
								spPrivs[i] = new SPPrivilege(names[i], sp);
								pm.worked(1);
							}
						} catch (Exception e) {
							MessageDialog.openError(getShell(),
									Messages.TABLEPERM_ERR_TITLE.get(),
									e.getLocalizedMessage());
						}
						pm.done();
					}
				});

			} catch (Exception ex) {
				DBNavigatorPlugin.getDefault().showDialog(ex);
			}
		}
	}

/**
 * A Label Provider
 */
	private class SPPrivilegeLabelProvider
	extends LabelProvider
	implements ITableLabelProvider {

		/*
		 * @see ITableLabelProvider#getColumnImage(Object, int)
		 */
		public Image getColumnImage(Object element, int columnIndex) {

			// For procedure rows, column 1 draws execute and column 2 alter; column 0 shows text
			// only and gets null.
			if (element instanceof Boolean) {
				return ((Boolean) element).booleanValue() ? checked : unchecked;
			} else if (element instanceof SPPrivilege && columnIndex > 0) {
				IPrivileges privs = ((SPPrivilege) element).getPrivileges();

				boolean isSPPrivileges = ((SPPrivilege) element).isSPPrivilege();

				switch (columnIndex) {
				case 1:
					return isSPPrivileges ?
							(privs.getExecute() ? checked : unchecked) : null;
				case 2:
					return isSPPrivileges ?
							(privs.getAlter() ? checked : unchecked) : null;
				}
			}
			return null;
		}

		/*
		 * @see ITableLabelProvider#getColumnText(Object, int)
		 */
		public String getColumnText(Object element, int columnIndex) {
			// Name in column 0, empty text in every other column.
			if (element instanceof String) {
				return (String) element;
			} else if (element instanceof SPPrivilege && columnIndex == 0) {
				return ((SPPrivilege) element).getName();
			}
			return EMPTY_STRING;
		}

		/**
		 * @see IBaseLabelProvider#isLabelProperty(Object, String)
		 */
		public boolean isLabelProperty(Object source, String property) {
			return true;
		}

		/**
		 * Notifies any listeners that this Label Provider changed
		 */
		public void fireLabelUpdateEvent() {
			// Fired by the stored procedure cell modifier after each edit to redraw all rows.
			fireLabelProviderChanged(new LabelProviderChangedEvent(this));
		}
	}


}
