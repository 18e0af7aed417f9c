/*
 * Read-only property page that lists a database's constraints in a seven-column table.
 * createContents connects the database if it is not already connected. If that fails, it shows a
 * red not-logged-in message and stops. Otherwise it builds the table, adds one row for each string
 * array from getConstraints, packs the columns and removes Defaults and Apply. A private layout
 * gives the composite its parent's size and stretches the table, its single child, to fill it.
 */
package com.altevio.psql.utilities.ui.config.db;

import com.altevio.psql.utilities.core.DBException;
import com.altevio.psql.utilities.core.IServerDatabase;
import com.altevio.psql.utilities.core.ServerTypeEnum;
import com.altevio.psql.utilities.ui.DBNavigatorPlugin;
import com.altevio.psql.utilities.ui.Messages;
import com.altevio.psql.utilities.ui.config.properties.FieldEditorPropertyPage;
import com.altevio.psql.utilities.ui.widgets.NoteComp;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;

/**
 ****************************************************************************************
 * PropertyPage for viewing constraints.
 ****************************************************************************************
 */
public class ConstraintPropertyPage extends FieldEditorPropertyPage {
	// The model
    private IServerDatabase  database;

    /*
     ****************************************************************************************
     * PUBLIC METHODS
     ****************************************************************************************
     */

    /*
     * (non-Javadoc)
     * 
     * @see com.altevio.psql.utilities.ui.config.properties.FieldEditorPropertyPage#createContents(org.eclipse.swt.widgets.Composite)
     */
    protected Control createContents(Composite parent) {
        // Get the selected ServerDatabase object
        PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.altevio.psql.utilities.ui.dbConstraintsPropPage");
        this.database = (IServerDatabase) getElement();
        // Set only when this page makes the connection. On an already connected database it stays
        // false, and no note is shown.
        boolean isReportingEngine = false;
        
        // Check if the database is currently connected
        if (!this.database.isConnected()) {
			try {
				// A failed connect is swallowed here and detected by the isConnected check that
				// follows.
				this.database.connect();
				isReportingEngine = (this.database.getServer().getEngineType()== ServerTypeEnum.REPORTING_ENGINE);
			} catch (DBException e) {}
			
	        // Check the status of the database if it couldn't be established
	        if (!this.database.isConnected())
	        {
	            Composite comp = createDefaultComposite(parent);
	            comp.setLayoutData(new GridData(GridData.FILL_BOTH));

	            Label lb = new Label(comp, SWT.NONE | SWT.WRAP);
	            lb.setLayoutData(new GridData(GridData.FILL_BOTH));
	            lb.setText(Messages.DBSEC_NOT_LOGGED_IN_LABEL.get());
	            lb.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_RED));

	            // Returns early, so no table or buttons change for an unconnected database.
	            return parent;
	        }
        }
    	
        // perform the layout of the dialog
        Composite comp = new Composite(parent, SWT.NONE);
        // MyLayout sizes the table, so the fixed size set just after only lasts until the first
        // layout.
        comp.setLayout(new MyLayout());
        comp.setLayoutData(new GridData(GridData.FILL_BOTH));
        comp.setSize(200, 200);
            
        Table table = new Table(comp, SWT.BORDER);
        table.setHeaderVisible(true);
        table.setLinesVisible(true);

        TableColumn column1 = new TableColumn(table, SWT.CENTER);
        column1.setText(Messages.CONSTRAINT_PROPS_FKEY_LABEL.get());
        TableColumn column2 = new TableColumn(table, SWT.CENTER);
        column2.setText(Messages.CONSTRAINT_PROPS_PKEY_TABLE_LABEL.get());
        TableColumn column3 = new TableColumn(table, SWT.CENTER);
        column3.setText(Messages.CONSTRAINT_PROPS_FKEY_TABLE_LABEL.get());
        TableColumn column4 = new TableColumn(table, SWT.CENTER);
        column4.setText(Messages.CONSTRAINT_PROPS_UPDATE_RULE_LABEL.get());
        TableColumn column5 = new TableColumn(table, SWT.CENTER);
        column5.setText(Messages.CONSTRAINT_PROPS_DELETE_RULE_LABEL.get());
        TableColumn column6 = new TableColumn(table, SWT.CENTER);
        column6.setText(Messages.CONSTRAINT_PROPS_PKEY_COL_LABEL.get());
        TableColumn column7 = new TableColumn(table, SWT.CENTER);
        column7.setText(Messages.CONSTRAINT_PROPS_FKEY_COL_LABEL.get());

        for (int i = 0; i < table.getColumnCount(); i++) {
            // A starting width of 100 for every column. pack later replaces it with a
            // content-based width.
            table.getColumn(i).setWidth(100);
        }

        // populate the table
        try {
            String[][] constraints = database.getConstraints();
            for (int i = 0; i < constraints.length; i++) {
                TableItem item = new TableItem(table, SWT.NONE);
                // Each array fills the cells left to right in the column order above. For example,
                // a five-element array leaves the last two columns empty.
                item.setText(constraints[i]);
            }
        } catch (Exception e) {
            DBNavigatorPlugin.getDefault().showDialogAndLog(e, Messages.CONSTRAINT_PROPS_ERR_TITLE.get());
        }

        // Set all columns to pack
        TableColumn cols[] = table.getColumns();
        for (int i = 0; i < cols.length; i++)
            cols[i].pack();

        // Pack the table/composite/parent
        table.pack();
        comp.pack();
        parent.pack();

        // Nothing on this page can be edited, so Defaults and Apply are removed in every case.
        noDefaultAndApplyButton();
        if (isReportingEngine)
        {
            setTitle(getTitle()+"*");
            new NoteComp(parent, Messages.DBPROPS_DISABLED_REPPRT_ENG.get());
        }

        return parent;
    }

    /**
     * Makes the composite as large as its parent and its single child as large as the composite.
     */
    private class MyLayout extends Layout {
        protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
            // Ignores the width and height hints and returns the parent's current size.
            return composite.getParent().getSize();
        }

        protected void layout(Composite composite, boolean flushCache) {
            Control control[] = composite.getChildren();
            // Only a composite with exactly one child is laid out. With no children or several,
            // nothing is placed.
            if (control.length == 1) {
                Point size = composite.getSize();
                control[0].setLocation( 0,0 );
                control[0].setSize( size );
            }
        }
    }
}
