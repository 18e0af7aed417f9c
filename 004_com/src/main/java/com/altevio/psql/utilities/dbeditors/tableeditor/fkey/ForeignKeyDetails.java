/*
 * Edits one foreign key of the table being designed, as the details page of an Eclipse Forms
 * master/details block. selectionChanged takes the key picked in the master part, and update fills
 * the read-only combo of referenced tables from the shared ForeignKeyEditorModel. update also
 * writes the referenced table's primary-key columns into the first column of a ten-row table, the
 * key's own columns into the second, and sets the delete-rule radio buttons. Picking a referenced
 * table empties the key's segments and target columns; picking a row opens an in-cell combo of
 * type-compatible local columns, and each choice is written straight into the key. updateKeyState
 * shows a hint in the message area, records the key's progress in the model and notifies its
 * listeners. initialize must run before createContents, because the toolkit and the dirty
 * notification both come from the managed form.
 */
package com.altevio.psql.utilities.dbeditors.tableeditor.fkey;

import com.altevio.psql.utilities.core.CollisionException;
import com.altevio.psql.utilities.core.ITable;
import com.altevio.psql.utilities.core.ITableModel;
import com.altevio.psql.utilities.core.NotFoundException;
import com.altevio.psql.utilities.dbeditors.DBEditorsPlugin;
import com.altevio.psql.utilities.dbeditors.Messages;
import com.altevio.psql.utilities.dbeditors.tableeditor.columns.ColumnLayout;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.forms.IDetailsPage;
import org.eclipse.ui.forms.IFormPart;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;

public class ForeignKeyDetails implements IDetailsPage
{
    /**
     * Supplied by initialize; createContents takes its toolkit from it and setDirty reports to it,
     * so both fail if it is still null.
     */
    private IManagedForm mform;
    private Table tableCtrl;
    /**
     * A single TableEditor serves every row; the combo it holds is disposed before a new one is
     * placed or when the rows are cleared.
     */
    private TableEditor editor;
    /**
     * The key shown on the page; selectionChanged sets it to null unless exactly one element is
     * selected in the master part.
     */
    private ITableModel.ForeignKey fkeyElement;
    private ForeignKeyEditorModel model = null;
    /**
     * Primary-key columns of the chosen referenced table in row order, so entry i describes table
     * row i; addPKFields fills it and addMatchingFields reads it with the selected row index.
     */
    private ITable.Column pkColList[] = null;

    //Main view controls
    private CCombo tableListCtrl;
    /**
     * The in-cell combo for the currently selected row, created anew on every row selection.
     */
    private CCombo fieldListCtrl;
    private Button deleteRestrictCtrl;
    private Button deleteCascadeCtrl;

    private ForeignKeyBlock block;
    private FormText textMsg;

    private boolean isDirty = false;

    // Constants
    private static final int PKCOL = 0;
    /**
     * Column indices of the two-column table: PKCOL holds referenced primary-key column names,
     * FIELDCOL the local columns paired with them.
     */
    private static final int FIELDCOL = 1;

    /**
     * ForeignKeyDetails constructor
     */
    public ForeignKeyDetails(ForeignKeyEditorModel model, ForeignKeyBlock block)
    {
        super();

        // The model can be swapped later through setModel; block is only used to ask the form to
        // lay itself out again.
        this.model = model;
        this.block = block;
    }

    /**
     * Set the foreign key editor model
     * @param model
     */
    public void setModel(ForeignKeyEditorModel model)
    {
        this.model = model;
    }

    /**
     * Builds the section with the table combo, the column-pairing table, the delete-rule radio
     * group and the message area below it, then asks the block to resize the form.
     */
    public void createContents(Composite parent)
    {
        TableWrapLayout layout = new TableWrapLayout();
        layout.topMargin = 5;
        layout.leftMargin = 5;
        layout.rightMargin = 2;
        layout.bottomMargin = 2;
        parent.setLayout(layout);

        final FormToolkit toolkit = mform.getToolkit();

        Section fkeyGroup = toolkit.createSection(parent, Section.TITLE_BAR);
        fkeyGroup.marginWidth = 5;
        fkeyGroup.setText(Messages.LABEL_FKEYDETAILS.get());
        fkeyGroup.setLayoutData(new TableWrapData(TableWrapData.CENTER, TableWrapData.FILL_GRAB));

        Composite selComposite = toolkit.createComposite(fkeyGroup);
        createSpacer(toolkit, selComposite, 2);
        GridLayout selLayout = new GridLayout();
        selLayout.marginWidth = 2;
        selLayout.marginHeight = 2;
        selLayout.numColumns = 2;
        selComposite.setLayout(selLayout);

        GridData sgrid1 = new GridData();
        sgrid1.horizontalSpan = 1;
        toolkit.createLabel(selComposite, Messages.LABEL_SELECT_PTABLE.get())
            .setLayoutData(sgrid1);

        sgrid1 = new GridData();

        // Read-only, so the referenced table can only be one of the names listed from the model.
        tableListCtrl = new CCombo(selComposite, SWT.READ_ONLY | SWT.FLAT);
        toolkit.adapt(tableListCtrl, true, true);
        GridData tgrid = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        tgrid.horizontalSpan = 1;
        tableListCtrl.setLayoutData(tgrid);
        tableListCtrl.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent event)
            {
                // setPKTableAndFields runs first: it blanks the rows, stores the new target table
                // on the key and lists its primary-key columns, so the later steps work against
                // the new table.
                setPKTableAndFields();
                try
                {
                    // clearDetails shows restrict, so the key is given the same rule.
                    fkeyElement.setDeleteCascade(false);
                    fkeyElement.setDeleteRestrict(true);
                }
                catch (CollisionException e)
                {
                    DBEditorsPlugin.getDefault().showDialogAndLog(e);
                }
                // With a table chosen the key still needs its local fields, so the message area
                // asks for them.
                updateKeyState(ForeignKeyEditorModel.STATE_SETTABLE);
                // The old segments and target columns belonged to the previous table, so they are
                // all removed; the second column was already blanked by clearDetails.
                deletePKeyFields();
                setDirty(true);
            }
        });
        tableListCtrl.addFocusListener(new FocusAdapter()
        {
            // Refills the list each time the combo gains focus so it follows the database's
            // current primary keys; the shown text is saved first because addPrimaryKeyTables
            // empties the combo.
            public void focusGained(FocusEvent e)
            {
                if (tableListCtrl != null)
                {
                    String keepSelection = tableListCtrl.getText();
                    addPrimaryKeyTables();
                    tableListCtrl.setText(keepSelection);
                }
            }
        });

        createSpacer(toolkit, selComposite, 2);
        // SINGLE selection keeps one row under edit at a time, which the field combo's listener
        // relies on when it reads the first selected item.
        tableCtrl = toolkit.createTable(selComposite, SWT.FULL_SELECTION
            | SWT.HIDE_SELECTION | SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL);
        GridData gridData2 = new GridData();
        gridData2.horizontalSpan = 2;
        tableCtrl.setLinesVisible(true);
        tableCtrl.setHeaderVisible(true);
        // Ten rows exist from the start; addPKFields and addTableFields write into them by index
        // with getItem rather than adding items.
        tableCtrl.setItemCount(10);
        tableCtrl.setLayoutData(gridData2);

        TableColumn column1 = new TableColumn(tableCtrl, SWT.LEFT, PKCOL);
        column1.setText(Messages.LABEL_PTABLE_FIELDS.get());
        column1.setWidth(150);

        TableColumn column = new TableColumn(tableCtrl, SWT.LEFT, FIELDCOL);
        column.setText(Messages.LABEL_FORGN_TABLE.get());
        column.setWidth(150);

        editor = new TableEditor(tableCtrl);
        editor.grabHorizontal = true;
        // Makes the in-cell combo fill the whole cell.
        editor.grabVertical = true;

        tableCtrl.addSelectionListener(new SelectionAdapter()
        {
            // Selecting a row opens the field combo over that row's second cell.
            public void widgetSelected(SelectionEvent event)
            {
                TableItem item = (TableItem)event.item;
                InitializeComboCtrl(item, toolkit);
            }
        });

        tableCtrl.pack();

        createSpacer(toolkit, selComposite, 1);

        Group referenceRulesGp = new Group(selComposite, SWT.NONE);
        toolkit.adapt(referenceRulesGp);
        GridLayout groupLayout = new GridLayout();
        groupLayout.marginWidth = 2;
        groupLayout.marginHeight = 2;
        groupLayout.numColumns = 2;

        referenceRulesGp.setLayout(groupLayout);
        referenceRulesGp.setText(Messages.LABEL_REFRULES.get());
        GridData ggrid1 = new GridData();
        ggrid1.horizontalSpan = 2;

        referenceRulesGp.setLayoutData(ggrid1);

        GridData ggrid2;
        int INDENT = 20;
        ggrid2 = new GridData();
        ggrid2.horizontalSpan = 1;
        ggrid2.horizontalIndent = INDENT;
        deleteRestrictCtrl = toolkit.createButton(referenceRulesGp,
            Messages.LABEL_DETELE_RESTRICT.get(), SWT.RADIO);
        deleteRestrictCtrl.setLayoutData(ggrid2);
        // Clears cascade and then sets restrict from the button's own state, since radio buttons
        // also report being deselected; the two rules are kept mutually exclusive on the key.
        deleteRestrictCtrl.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent event)
            {
                try
                {
                    fkeyElement.setDeleteCascade(false);
                    fkeyElement.setDeleteRestrict(deleteRestrictCtrl
                        .getSelection());
                    setDirty(true);
                }
                catch (CollisionException e)
                {
                    DBEditorsPlugin.getDefault().showDialogAndLog(e);
                }
            }
        });

        createSpacer(toolkit, referenceRulesGp, 1);

        ggrid2 = new GridData();
        ggrid2.horizontalSpan = 1;
        ggrid2.horizontalIndent = INDENT;
        deleteCascadeCtrl = toolkit.createButton(referenceRulesGp,
            Messages.LABEL_DETELE_CASCADE.get(), SWT.RADIO);
        deleteCascadeCtrl.setLayoutData(ggrid2);
        // Mirrors the restrict listener: restrict is cleared and cascade follows this button's
        // selection state.
        deleteCascadeCtrl.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent event)
            {
                try
                {
                    fkeyElement.setDeleteRestrict(false);
                    fkeyElement.setDeleteCascade(deleteCascadeCtrl
                        .getSelection());
                    setDirty(true);
                }
                catch (CollisionException e)
                {
                    DBEditorsPlugin.getDefault().showDialogAndLog(e);
                }
            }
        });

        // Create message area below
        createMsgArea(parent, toolkit);

        toolkit.paintBordersFor(selComposite);
        toolkit.paintBordersFor(fkeyGroup);
        // The section shows selComposite only once it is set as the client, after all its children
        // exist.
        fkeyGroup.setClient(selComposite);

        // Lets the surrounding block recompute the form layout now that the page has content.
        block.resizeForm();
    }

    /**
     * Create a Msg bar area to display short info
     *
     * @param parent
     * @param toolkit
     */
    private void createMsgArea(Composite parent, FormToolkit toolkit)
    {
        // A FormText is used so updateKeyState can show an image with the hint; the single blank
        // paragraph gives the area its initial empty content.
        textMsg = toolkit.createFormText(parent, false);
        TableWrapData wd_textMsg = new TableWrapData(TableWrapData.FILL, TableWrapData.TOP);
        wd_textMsg.indent = 80;
        wd_textMsg.grabHorizontal = true;
        wd_textMsg.grabVertical = true;
        wd_textMsg.heightHint = 40;
        textMsg.setLayoutData(wd_textMsg);
        // The second argument makes FormText parse the markup; the third leaves URLs unexpanded.
        textMsg.setText("<form><p> </p></form>", true, false);
    }

    /**
     * Create a ccombo control to use as a cell editor for the selected table
     * item
     *
     * @param item
     * @param toolkit
     */
    private void InitializeComboCtrl(TableItem item, FormToolkit toolkit)
    {
        // Only one field combo may sit in the table, so the one from the previously selected row
        // is disposed first.
        Control old = editor.getEditor();
        if (old != null) old.dispose();

        // If the first column is empty/clear then return
        if (item.getText(PKCOL).equals(""))
        {
            return;
        }

        // The control that will be the editor must be a child of the Table
        fieldListCtrl = new CCombo(tableCtrl, SWT.FLAT);
        toolkit.adapt(fieldListCtrl, true, true);

        // Add the fields of this table that match
        //the type and size of the Primary Key column
        addMatchingFields(fieldListCtrl);

        // Pre-selects the field already paired with this row, if any.
        String selectStr = item.getText(FIELDCOL);
        if (selectStr != null && selectStr.length() > 0)
            fieldListCtrl.setText(selectStr);

        // Place the combo as the editor of the field cell
        //in the selected row
        editor.setEditor(fieldListCtrl, item, FIELDCOL);

        /** ****************************************
         * Update the row and the key when a field is selected
         * ******************************************
         */
        fieldListCtrl.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent event)
            {
                TableItem[] tableItems = tableCtrl.getSelection();

                // The row position doubles as the segment position in the key.
                int index = tableCtrl.getSelectionIndex();

                if (tableItems.length > 0)
                {
                    // Get the selected Item
                    String selectedItem = fieldListCtrl.getItem(fieldListCtrl
                        .getSelectionIndex());
                    tableItems[0].setText(FIELDCOL, selectedItem);
                    try
                    {
                        // getColumnNames gives the key's local columns chosen so far; a row below
                        // that count already has a segment and is replaced, otherwise one is added
                        // at that position. With two columns set, choosing on row 1 updates, on
                        // row 2 adds.
                        if (index < fkeyElement.getColumnNames().length)
                        {
                            // The referenced primary-key column name comes from this row's first
                            // cell, paired with the chosen local field at the same index.
                            fkeyElement.updateTargetColumnName(item
                                .getText(PKCOL), index);
                            fkeyElement.updateSegment(selectedItem, index);
                        }
                        else
                        {
                            fkeyElement.addTargetTableColumnName(item
                                .getText(PKCOL), index);
                            fkeyElement.addSegment(selectedItem, index);
                        }
                    }
                    catch (CollisionException e)
                    {
                        DBEditorsPlugin.getDefault().showDialogAndLog(e);
                    }
                    catch (Exception e)
                    {
                        DBEditorsPlugin.getDefault().showDialogAndLog(e);
                    }
                    // If this is completing the selection of field
                    //Update the state to allow new key to be added
                    boolean keyCompleted = isDataEntryComplete();
                    if (keyCompleted)
                    {
                        updateKeyState(ForeignKeyEditorModel.STATE_OK);
                    }
                    setDirty(true);
                }
            }
        });
    }

    /**
     * Add the fields of this table whose type matches the selected Primary
     * Key column to the combo
     *
     * @param combo
     */
    private void addMatchingFields(CCombo combo)
    {
        // The selected row picks which primary-key column the candidates must match; any exception
        // is shown and logged, and the combo keeps whatever was added before it.
        int index = tableCtrl.getSelectionIndex();
        try
        {
            // Get the fields for the entire table
            ITable.Column[] fields = this.model.getTableModel().getAllColumns();

            // Filter the fields according to matching type and size
            fields = getMatchingColumns(pkColList[index], fields);

            //Now add the filtered fields
            for (int i = 0; i < fields.length; i++)
            {
                combo.add(fields[i].getName());
            }
        }
        catch (Exception e1)
        {
            DBEditorsPlugin.getDefault().showDialogAndLog(e1);
        }
    }

    /**
     * Return the columns from fields that have tyoe/size match with the pkcol
     * Primary Key column
     *
     * @param pkcol
     * @param fields
     * @return
     */
    private ITable.Column[] getMatchingColumns(ITable.Column pkcol,
        ITable.Column[] fields)
    {
        // Keeps a field when an identity type meets its plain integer counterpart in either
        // direction (SMALLIDENTITY with SMALLINT, IDENTITY with INTEGER, BIGIDENTITY with BIGINT).
        // Otherwise the type names must be equal and the SIZE attribute values equal as strings;
        // if either size lookup throws NotFoundException the field is kept anyway. Example: pk
        // IDENTITY, field INTEGER kept; pk CHAR size 10, field CHAR size 20 dropped.
        List keyfields = new ArrayList();
        String size;
        for (int i = 0; i < fields.length; i++)
        {
            String pkType = pkcol.getType().getName();
            String fkType = fields[i].getType().getName();

            if ((pkType.equals("SMALLIDENTITY") && fkType.equals("SMALLINT"))
                || (pkType.equals("IDENTITY") && fkType.equals("INTEGER"))
                || (pkType.equals("BIGIDENTITY") && fkType.equals("BIGINT")))
            {
                keyfields.add(fields[i]);
            }
            else if ((fkType.equals("SMALLIDENTITY") && pkType
                .equals("SMALLINT"))
                || (fkType.equals("IDENTITY") && pkType.equals("INTEGER"))
                || (fkType.equals("BIGIDENTITY") && pkType.equals("BIGINT")))
            {
                keyfields.add(fields[i]);
            }
            else if (pkType.equals(fkType))
            {
                try
                {
                    size = pkcol.getType().getAttribute(
                        ColumnLayout.SIZE.getAttribute()).getValue();
                    if (fields[i].getType().getAttribute(
                        ColumnLayout.SIZE.getAttribute()).getValue().equals(
                        size))
                    {
                        keyfields.add(fields[i]);
                    }
                }
                catch (NotFoundException e)
                {
                    keyfields.add(fields[i]);
                }
            }
        }

        return (ITable.Column[])keyfields.toArray(new ITable.Column[keyfields
            .size()]);
    }

    /**
     * Verify if all the fields have been selected
     *
     * @return
     */
    private boolean isDataEntryComplete()
    {

        // Rows are read top down: the first row with an empty first column ends the key and gives
        // true, and a row with a primary-key name but no chosen field gives false. Rows (ID,
        // CUST_ID), (SEQ, empty), (empty, empty) give false at the second row.
        TableItem tableItems[] = tableCtrl.getItems();
        String pkText;
        String fkText;
        for (int i = 0; i < tableItems.length; i++)
        {
            pkText = tableItems[i].getText(PKCOL);
            if (pkText.length() == 0)
            {
                return true;
            }
            else
            {
                if (pkText.length() > 0)
                {
                    fkText = tableItems[i].getText(FIELDCOL);
                    if (fkText.length() == 0) return false;
                }
            }
        }
        return true;
    }

    /**
     * Create a dummy label to use as a spacer
     *
     * @param toolkit
     * @param detailsComposite
     * @param cols
     */
    private void createSpacer(FormToolkit toolkit, Composite detailsComposite,
        int cols)
    {
        // An empty label spanning cols grid columns, used to pad the layouts.
        Label spacer = toolkit.createLabel(detailsComposite, ""); //$NON-NLS-1$
        GridData gridData = new GridData();
        gridData.horizontalSpan = cols;
        spacer.setLayoutData(gridData);
    }

    /**
     * Must be called before createContents, which reads the toolkit from this form.
     */
    public void initialize(IManagedForm form)
    {
        mform = form;
    }

    public void dispose()
    {
        if (editor != null)
        {
            Control old = editor.getEditor();
            if (old != null) old.dispose();
        }
    }

    public boolean isDirty()
    {
        return isDirty;
    }

    /**
     * Tells the managed form so the editor's dirty marker follows this flag.
     */
    public void setDirty(boolean dirty)
    {
        isDirty = dirty;
        mform.dirtyStateChanged();
    }

    public void commit(boolean onSave)
    {
        // Edits are written into fkeyElement as they happen, so saving only has to clear the flag.
        if (onSave) setDirty(false);
    }

    public boolean setFormInput(Object input)
    {
        // Input comes through selectionChanged, so form input is never taken here.
        return false;
    }

    public void setFocus()
    {
        tableListCtrl.setFocus();
    }

    public boolean isStale()
    {
        return false;
    }

    public void refresh()
    {
        update();
    }

    /**
     * Update the details on the page
     */
    private void update()
    {
        if (tableListCtrl != null)
        {
            addPrimaryKeyTables();

            if (fkeyElement != null)
            {
                String key = fkeyElement.getTargetTableName();
                if (key != null)
                {
                    // setText is what gives the combo the selection index that setPKTableAndFields
                    // reads next; that call also stores the same table name back on the key.
                    tableListCtrl.setText(key);
                    setPKTableAndFields();
                    addTableFields();
                    setReferentialRules();
                }
                else
                {
                    tableListCtrl.clearSelection();
                    clearDetails();
                    updateKeyState(ForeignKeyEditorModel.STATE_NEWKEY);
                }
            }
        }
    }

    /**
     * Add the primary key tbles info to the details panel
     */
    private void addPrimaryKeyTables()
    {
        // removeAll also empties the combo's text, which is why the focus listener restores it.
        tableListCtrl.removeAll();
        String[] list = model.getPKeyTables();
        for (int i = 0; i < list.length; i++)
            tableListCtrl.add(list[i]);

    }

    /**
     * Clear/Remove all the details for the component
     */
    private void clearDetails()
    {
        // Disposes the cell editor, blanks both columns of every row and shows restrict as the
        // default rule; the key's own rules are not touched here.
        Control old = editor.getEditor();
        if (old != null) old.dispose();

        int rows = tableCtrl.getItemCount();
        for (int i = 0; i < rows; i++)
        {
            tableCtrl.getItem(i).setText(PKCOL, "");
            tableCtrl.getItem(i).setText(FIELDCOL, "");
        }

        deleteCascadeCtrl.setSelection(false);
        deleteRestrictCtrl.setSelection(true); //default
    }

    /**
     * Update the page as the selected index changes
     *
     * @param part
     * @param selection
     */
    public void selectionChanged(IFormPart part, ISelection selection)
    {
        // The master part is expected to supply a structured selection; anything other than
        // exactly one element leaves no key to edit.
        IStructuredSelection ssel = (IStructuredSelection)selection;
        if (ssel.size() == 1)
            fkeyElement = (ITableModel.ForeignKey)ssel.getFirstElement();
        else
            fkeyElement = null;

        // Update the page
        update();
    }

    /**
     * Add the contents of the selected index column fields
     */
    public void addTableFields()
    {
        String[] fields;

        // The key's local column names go into the second column by position, pairing each with
        // the primary-key column on the same row.
        fields = fkeyElement.getColumnNames();
        for (int i = 0; i < fields.length; i++)
            tableCtrl.getItem(i).setText(FIELDCOL, fields[i]);
    }

    /**
     * Update the referential rules based on the ones stored in the key object
     */
    public void setReferentialRules()
    {
        // Reads both rules straight from the key, so a key with neither set shows no radio
        // selected.
        deleteRestrictCtrl.setSelection(fkeyElement.getDeleteRestrict());
        deleteCascadeCtrl.setSelection(fkeyElement.getDeleteCascade());
    }

    /**
     * Set the primary key table name and Initialize the fields for this table
     */
    private void setPKTableAndFields()
    {
        // Rows are blanked first so nothing from the previous table remains; if the target name is
        // rejected with NotFoundException, an error is shown and the primary-key column stays
        // empty.
        clearDetails();

        int selectedIndex = tableListCtrl.getSelectionIndex();

        if (selectedIndex > -1)
        {

            String pkeyTable = tableListCtrl.getItem(selectedIndex);
            try
            {
                fkeyElement.setTargetTableName(pkeyTable);
            }
            catch (NotFoundException e)
            {
                DBEditorsPlugin.getDefault().showDialogAndLog(e);
                return;
            }
            addPKFields(pkeyTable);
        }
    }

    /**
     * Add the Primary Key fields of the referenced table to the details table
     * control
     *
     * @param pkeyTable
     */
    private void addPKFields(String pkeyTable)
    {

        try
        {
            //Get the column info for this table
            ITableModel tm = this.model.getTableModel();
            // The referenced table is looked up through the database of this table's model; its
            // primary-key columns are also kept in pkColList for the type matching in
            // addMatchingFields.
            pkColList = tm.getDatabase().getTables().getTable(pkeyTable)
                .getPrimaryKey();
            for (int i = 0; i < pkColList.length; i++)
                tableCtrl.getItem(i).setText(PKCOL, pkColList[i].getName());
        }
        catch (Exception e)
        {
            DBEditorsPlugin.getDefault().showDialogAndLog(e);
        }
    }

    /**
     * Remove the index segment for this key
     */
    private void deletePKeyFields()
    {
        // Remove the source fields for this key
        ITableModel.IndexSegment[] keySegs = (ITableModel.IndexSegment[])fkeyElement.getSegments();
        // Removal goes by name over the array fetched before the loop; a failed removal is
        // reported and the loop moves on to the next segment.
        for (int i = 0; i < keySegs.length; i++)
        {
            try
            {
                fkeyElement.removeSegment(keySegs[i].getName());
            }
            catch (Exception e)
            {
                DBEditorsPlugin.getDefault().showDialogAndLog(e);
            }
        }

        // Remove the targeted table fields for this key
        String[] keyFields = fkeyElement.getTargetColumnNames();
        // The same for the target table's column names; a NotFoundException is reported and the
        // rest are still removed.
        for (int i = 0; i < keyFields.length; i++)
        {
            try
            {
                fkeyElement.removeTargetTableColumnName(keyFields[i]);
            }
            catch (NotFoundException e)
            {
                DBEditorsPlugin.getDefault().showDialogAndLog(e);
            }
        }
    }

    /**
     * Update the message area and the stored key state, then notify the
     * model listeners
     *
     * @param state -
     *            ForeignKeyEditorModel.STATE_OK : All information is inputed,
     *            ForeignKeyEditorModel.STATE_NEWKEY : Select referenced table,
     *            ForeignKeyEditorModel.STATE_SETTABLE : Select key fields
     */
    private void updateKeyState(Integer state)
    {
        String msgStr;
        // NEWKEY asks for a referenced table, SETTABLE asks for the key fields, and any other
        // state, such as OK, blanks the message.
        if (state.equals(ForeignKeyEditorModel.STATE_NEWKEY))
        {
            msgStr = "<form><p>"; //$NON-NLS-1$
            msgStr += "<img href=\"" + "image1" + "\" /> ";
            msgStr += Messages.INFO_SELECT_PTABLE.get();
            msgStr += "</p></form>"; //$NON-NLS-1$
        }
        else if (state.equals(ForeignKeyEditorModel.STATE_SETTABLE))
        {
            msgStr = "<form><p>"; //$NON-NLS-1$
            msgStr += "<img href=\"" + "image1" + "\" /> ";
            msgStr += Messages.INFO_SELECT_FIELDS.get();
            msgStr += "</p></form>"; //$NON-NLS-1$
        }
        else
        {
            msgStr = "<form><p> </p></form>"; //$NON-NLS-1$
        }
        // The image must be registered under "image1" before setText parses the img tags that
        // refer to it.
        textMsg.setImage("image1", DBEditorsPlugin.getDefault().getImage(
            "fkey_err"));
        textMsg.setText(msgStr, true, false);

        textMsg.redraw();

        // The state is stored under the key's name, so fkeyElement must be set; listeners then get
        // this page as the transition source and "__changed" as the space.
        model.setKeyState(fkeyElement.getName(), state);
        model.fireModelChanged(new Object[]
        { this }, "__changed", "");

    }
}
