/*
 * Implements an Eclipse Forms details page that edits one index: three radio buttons for unique,
 * partial or normal, a modifiable check box, a two-column segment table of field name and sort
 * order, and delete, up and down buttons. Listeners write each edit straight into the selected
 * Index and mark the page dirty, so commit has nothing to copy. The form calls initialize first to
 * supply the toolkit, then createContents to build the widgets, then selectionChanged to bind an
 * index, cache its read-only status and fill the controls through update. One TableEditor hosts at
 * most one combo at a time, and it is disposed before every new cell edit or button action.
 */
package com.altevio.psql.utilities.dbeditors.tableeditor.formindex;

import com.altevio.psql.utilities.core.DBException;
import com.altevio.psql.utilities.core.ITableModel.Index;
import com.altevio.psql.utilities.core.ITableModel.IndexSegment;
import com.altevio.psql.utilities.core.NotFoundException;
import com.altevio.psql.utilities.dbeditors.DBEditorsPlugin;
import com.altevio.psql.utilities.dbeditors.Messages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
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
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;

/**
 * Details page showing the settings and segments of the selected index.
 */

public class IndexPageDetails implements IDetailsPage {

	private IManagedForm mform;
	/**
	 * Index being edited; replaced on every selectionChanged and changed in place by the widget
	 * listeners.
	 */
	private Index indexElement;
	/**
	 * Supplies the indexable field names offered in the field combo.
	 */
	private IndexEditorModel model = null;
	/**
	 * Owning block; gives the read-only status and is asked to resize the form once the widgets
	 * exist.
	 */
	private IndexBlock block;	
	private Table table;
	/**
	 * Single cell editor shared by the field and sort combos; disposeCellEditor removes whichever
	 * combo it currently holds.
	 */
	private TableEditor editor;
	/**
	 * Most recently created combos; setFocus uses sortListCtrl only while it is not disposed.
	 */
	private CCombo sortListCtrl, fieldListCtrl;
	private Button neitherCtrl, uniqueCtrl, partialCtrl, modifiableCtrl, deleteButton, upButton, downButton;
	private FormText textMsg;
	private boolean isDirty = false;
	private static final int FIELDCOL = 0;
	private static final int SORTCOL = 1;
	/**
	 * The sort column stores these localized strings, and the model flag is derived by comparing
	 * cell text with them.
	 */
	private static final String ASCENDING = Messages.DINDEX_CHOICE_ASC.get();
	private static final String DESCENDING = Messages.DINDEX_CHOICE_DES.get();
	// number of rows shown in the segment table
    private final static int ITEMCOUNT = 11;
	/**
	 * Cached from the block on each selectionChanged; blocks the cell combos and keeps the delete
	 * button disabled.
	 */
	private boolean isReadOnlyIndex;

	/**
	 * Only stores its collaborators; the managed form arrives later through initialize.
	 */
	public IndexPageDetails(IndexEditorModel model, IndexBlock block) {
		super();
		this.model = model;
		this.block = block;
	}

	public void setModel(IndexEditorModel model){
		this.model = model;
	}
	
	/**
	 * Needs initialize to have run, since the toolkit comes from mform. The client is a
	 * three-column grid: the radio group and the table each span two columns, and the button panel
	 * fills the third beside the table.
	 */
	public void createContents(Composite parent) {
		
        TableWrapData td;
		TableWrapLayout layout = new TableWrapLayout();
		layout.topMargin = 5;
		layout.leftMargin = 2;
		layout.rightMargin = 2;
		layout.bottomMargin = 2;
		parent.setLayout(layout);

		FormToolkit toolkit = mform.getToolkit();
		Section section = toolkit.createSection(parent, ExpandableComposite.TITLE_BAR);
		section.marginWidth = 0;
		section.setText(Messages.DINDEX_TITLE.get());
		td = new TableWrapData(TableWrapData.CENTER, TableWrapData.FILL_GRAB);
		section.setLayoutData(td);
		Composite sectionClient = toolkit.createComposite(section);
		createSpacer(toolkit, sectionClient, 2);
		
        GridLayout clientLayout = new GridLayout();
        clientLayout.marginWidth = 1;
        clientLayout.marginHeight = 1;
        clientLayout.numColumns = 3;
        sectionClient.setLayout(clientLayout);
        createSpacer(toolkit, sectionClient, 1);
        
        // group holding the index type radio buttons
        Group panelGroup = new Group(sectionClient, SWT.NULL);
        // The Group is created with plain SWT, so it is adapted to take the form toolkit's look.
        toolkit.adapt(panelGroup);
        GridLayout panelLayout = new GridLayout();
        panelLayout.marginWidth = 3;
        panelLayout.marginHeight = 3;
        panelLayout.numColumns = 3;
        panelGroup.setLayout(panelLayout);
        GridData panelGD = new GridData();
        panelGD.horizontalSpan = 2;
        panelGroup.setLayoutData(panelGD);
        
        // Horizontal indent in pixels that separates the second and third radio buttons from the
        // one before them.
        final int HSPACE = 10;
        GridData myGD = new GridData();
        uniqueCtrl = toolkit.createButton(panelGroup, Messages.DINDEX_LABEL_UNIQUE.get(), SWT.RADIO);
        uniqueCtrl.setLayoutData(myGD);
        // SWT fires this for the radio being selected and for the one losing selection, so
        // choosing another radio clears the unique flag here.
        uniqueCtrl.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
            	indexElement.setIsUnique(uniqueCtrl.getSelection());
            	setDirty(true);
            }
        });
        
        myGD = new GridData();
        myGD.horizontalIndent = HSPACE;
        partialCtrl = toolkit.createButton(panelGroup, Messages.DINDEX_LABEL_PARTIAL.get(), SWT.RADIO);
        partialCtrl.setLayoutData(myGD);
        // Like the unique listener, losing selection writes false, which clears the partial flag
        // when another radio is chosen.
        partialCtrl.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
            	indexElement.setIsPartial(partialCtrl.getSelection());
            	setDirty(true);
            }
        });

        myGD = new GridData();
        myGD.horizontalIndent = HSPACE;
        neitherCtrl = toolkit.createButton(panelGroup, Messages.DINDEX_LABEL_NORMAL.get(), SWT.RADIO);
        neitherCtrl.setLayoutData(myGD);
        neitherCtrl.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
            	// Selecting "normal" clears unique. When another radio takes over, this runs with
            	// false and leaves unique to the radio that took over.
            	if (neitherCtrl.getSelection()) {
            		indexElement.setIsUnique(false);
            	}
            	setDirty(true);
            }
        });

        myGD = new GridData();
        myGD.horizontalSpan = 3;
        // Placed outside the radio group and spanning all three grid columns, so it sits on its
        // own row.
        modifiableCtrl = toolkit.createButton(sectionClient, Messages.DINDEX_LABEL_MODIFICATIONS.get(), SWT.CHECK);
        modifiableCtrl.setLayoutData(myGD);
        modifiableCtrl.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
            	indexElement.setIsModifyable(modifiableCtrl.getSelection());
            	setDirty(true);
            }
        });
        
        createSpacer(toolkit, sectionClient, 2);
        
		//	 table
		int style = SWT.MULTI | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL | SWT.HIDE_SELECTION;
		table = toolkit.createTable(sectionClient, style);
		GridData gd = new GridData();
		gd.horizontalSpan = 2;
		// account for the table's fixed header, the +2 should compensate for the border of the table
		gd.heightHint = 2 + table.getHeaderHeight() + (table.getItemHeight() * ITEMCOUNT);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		table.setLayoutData(gd);
		
		// 1st column " Field "
		TableColumn column = new TableColumn(table, SWT.LEFT, FIELDCOL);
		column.setText(Messages.DINDEX_LABEL_COLUMN.get());
		column.setWidth(150);		
		// 2nd column " Sort "
		column = new TableColumn(table, SWT.LEFT, SORTCOL);
		column.setText(Messages.DINDEX_LABEL_SORT.get()); //$NON-NLS-1$
		column.setWidth(100);		

		// The combo placed in a cell is stretched to fill that cell in both directions.
		editor = new TableEditor(table);
		editor.grabHorizontal = true;
		editor.grabVertical = true;
		// Delete is enabled only when the selected count plus one is below the item count: with 3
		// segments plus the blank row (4 items), 1 or 2 selected rows give 2 or 3, below 4, and
		// enable it, while 3 selected give 4 and disable it.
		table.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
                if (!isReadOnlyIndex && (table.getSelectionCount() + 1) < table.getItemCount()) {
                    deleteButton.setEnabled(true);
                }
                else {
                    deleteButton.setEnabled(false);
                }
            }
        });				

		table.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent event) {
				// Resets the row count to the segment count plus one before each click is handled,
				// so exactly one blank entry row follows the segments.
				table.setItemCount(indexElement.getColumnNames().length + 1);// the last row is used to enter a new field
				// Only a plain left click opens a cell editor; Ctrl or Shift clicks are left to
				// multi-selection and close any open combo.
				if (event.button == 1 
						&& (event.stateMask & SWT.CTRL) == 0
						&& (event.stateMask & SWT.SHIFT) == 0) {				
					Point pt = new Point(event.x, event.y);
					// This local shadows the table field but refers to the widget that sent the
					// event.
					Table table = (Table) event.widget;
					TableItem item = table.getItem(pt);
					// A point lies in at most one column, so at most one of these two editors
					// opens; each first disposes any combo already open.
					if (item != null && item.getBounds(FIELDCOL).contains(pt)) {
						addFieldCtrl(item, toolkit);
					}
					if (item != null && item.getBounds(SORTCOL).contains(pt)) {
						addSortCtrl(item, toolkit);
					}				
				} else {
					disposeCellEditor();				
				}									
			}
		});
		// Sizes the table to its columns before the button panel is laid out beside it.
		table.pack();
		            
		// Button Panel (Delete, Up, Down)
		Composite buttonComp = toolkit.createComposite(sectionClient);
		GridData gdIAB = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
		gdIAB.horizontalSpan = 1;
		buttonComp.setLayoutData(gdIAB);
		GridLayout pbLayout = new GridLayout();
		pbLayout.numColumns = 1;
		pbLayout.marginWidth = 5;
		pbLayout.marginHeight = 5;
		buttonComp.setLayout(pbLayout);

		// Starts disabled; only the table selection listener enables it.
		deleteButton = toolkit.createButton(buttonComp, Messages.LABEL_KEY_DELETE.get(), SWT.PUSH);
		GridData gdIAB3 = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_BEGINNING);
		deleteButton.setLayoutData(gdIAB3);		
		deleteButton.setEnabled(false);
		deleteButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {				
				// The open combo is disposed first so it is not left floating over a row that is
				// about to be removed.
				disposeCellEditor();
            	deleteSegment();
            	setDirty(true);
            	// Disabled afterwards because the deleted rows were the selection.
            	deleteButton.setEnabled(false);
            }
        });				

		createSpacer(toolkit, buttonComp, 1);
		
		upButton = toolkit.createButton(buttonComp, Messages.DINDEX_LABEL_UP.get(), SWT.PUSH);
		GridData gdIAB1 = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_BEGINNING);
		upButton.setLayoutData(gdIAB1);
		upButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {				
				// Disposed before the move so a combo does not stay over a row whose contents are
				// swapped.
				disposeCellEditor();
            	moveSegmentUp();
            	setDirty(true);
            }
        });				
		downButton = toolkit.createButton(buttonComp, Messages.DINDEX_LABEL_DOWN.get(), SWT.PUSH);
		GridData gdIAB2 = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_BEGINNING);
		downButton.setLayoutData(gdIAB2);
		downButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {	
				disposeCellEditor();
				moveSegmentDown();
            	setDirty(true);
            }
        });				
		
		createSpacer(toolkit, sectionClient, 3);
				
		// Created in the page's parent rather than in the section, so the message appears below
		// the whole section.
		textMsg = toolkit.createFormText(parent, true);
		td = new TableWrapData(TableWrapData.FILL, TableWrapData.TOP);
		td.indent = 80;
		td.grabHorizontal = true;
		td.grabVertical = true;
		td.heightHint = 40;
		textMsg.setLayoutData(td);
		// Empty paragraph until selectionChanged shows or clears the read-only notice.
		textMsg.setText("<form><p> </p></form>", true, false);
		
		toolkit.paintBordersFor(sectionClient);
		toolkit.paintBordersFor(section);
		section.setClient(sectionClient);
		// Lets the block relayout once every widget has been created.
		block.resizeForm();
	}
	
	/**
	 * Removes the model segments first, matched by the field text of each selected row, and then
	 * removes the rows from the table.
	 */
	private void deleteSegment(){
		TableItem[] items = table.getSelection();
		if (items.length > 0)
		{
			for (int i = 0; i < items.length; i++) { 
				String sn = items[i].getText(FIELDCOL);
				// Each removal has its own try, so a failing segment shows a dialog and the loop
				// goes on with the next one.
				try {
					indexElement.removeSegment(sn);
				} catch (NotFoundException e) {
					DBEditorsPlugin.getDefault().showDialog(e);
				} catch (DBException e) {
					DBEditorsPlugin.getDefault().showDialogAndLog(e);
				}
			}
			int[] indices = table.getSelectionIndices(); 
			for (int i = 0; i < indices.length; i++){
				// Subtracting i compensates for rows already removed, which shift later rows up by
				// one: for ascending selected indices 1 and 3, rows 1 and then 2 are removed.
				table.remove(indices[i] - i);
			}
		}
	}
	
	private void moveSegmentUp(){
		int selection = table.getSelectionIndex();
		// Covers no selection (-1), the first row and the blank entry row at the end.
		if (selection <= 0 || selection >= table.getItemCount()-1){ return; } 
		swapSegments( selection, selection-1 );
		table.setSelection(selection - 1);
		table.setFocus();
	}
	
	/**
	 * The last segment and the blank row cannot move down: with 4 items, itemCount-2 is 2, so only
	 * rows 0 and 1 pass.
	 */
	private void moveSegmentDown(){
		int selection = table.getSelectionIndex();
		if (selection < 0 || selection >= table.getItemCount()-2){ return; } 
		// Selection follows the moved row so repeated clicks keep moving the same segment.
		swapSegments( selection, selection+1 );
		table.setSelection(selection + 1);
		table.setFocus();		
	}

	/**
	 * The local names are crossed: tableA is the row at indexB and tableB the row at indexA.
	 * Moving row 2 up calls (2, 1), so row 1's field goes to model position 2, row 2's field to
	 * position 1, and then the two rows exchange their texts.
	 */
	private void swapSegments(int indexA, int indexB){	
		TableItem tableA = table.getItem(indexB);
		TableItem tableB = table.getItem(indexA);
		String sortA = tableA.getText(SORTCOL);
		String sortB = tableB.getText(SORTCOL);
	    String tempField = tableA.getText(FIELDCOL);
		try {
			indexElement.updateSegment(tableA.getText(FIELDCOL), indexA);
			indexElement.updateSegment(tableB.getText(FIELDCOL), indexB);

			// Sets each moved segment's descending flag from its row's sort text, looked up by
			// field name, so the model matches what the table shows.
			if (sortA.equals(DESCENDING)){
				getSegment(tableA.getText(FIELDCOL)).setIsDescending(true);
			}else{
				getSegment(tableA.getText(FIELDCOL)).setIsDescending(false);
			}
			if (sortB.equals(DESCENDING)){
				getSegment(tableB.getText(FIELDCOL)).setIsDescending(true);
			}else{
				getSegment(tableB.getText(FIELDCOL)).setIsDescending(false);
			}
			// Model swapped, now swap SWT
			tableA.setText(FIELDCOL,tableB.getText(FIELDCOL));
			tableA.setText(SORTCOL,tableB.getText(SORTCOL));
			// tempField and sortA keep tableA's values from before tableA was overwritten two
			// lines above.
			tableB.setText(FIELDCOL,tempField);
			tableB.setText(SORTCOL,sortA);
		} catch(Exception e){			
			DBEditorsPlugin.getDefault().showDialogAndLog(e);
		}
	}
	
    /**
     * Only the control held by the editor is disposed; the combo fields still reference it
     * afterwards.
     */
    private void disposeCellEditor(){
        Control old = editor.getEditor();
        if (old != null){
            old.dispose();
        }
    }
    
	/**
	 * Opens a combo of field names over the clicked field cell. Picking a name on the blank row
	 * adds a segment, while picking one on a filled row replaces that segment at its position.
	 */
	private void addFieldCtrl(final TableItem item, FormToolkit toolkit ){
		disposeCellEditor();

		// we don't want new segments on a readonly index
		if (isReadOnlyIndex)
			return;
		
		// on the 1st row (i.e., no previous ones selected)
		// then display all indexable fields
		// otherwise filter the entries already "used"
		String [] fieldList;
		// After mouseUp resets the count, one item means the table holds only the blank entry row,
		// so no field is in use yet.
		if ((table.getItemCount() == 0) || (table.getItemCount() == 1)){
			fieldList = this.model.getIndexableFields();
		} else{ 
			fieldList = getValidFieldList(item);					
		}
		// No combo appears when every indexable field is already used.
		if (fieldList.length == 0){ return; }
		fieldListCtrl = new CCombo(table, SWT.FLAT);
		toolkit.adapt(fieldListCtrl, true, true);		
		for (int j = 0; j < fieldList.length; j++) {
			fieldListCtrl.add(fieldList[j]);				
		}
		// The combo starts on the row's current field so an existing segment shows its name.
		String originalValue =  item.getText(FIELDCOL);
		if (originalValue != null && originalValue.length() > 0){
			fieldListCtrl.setText(originalValue);
		} 
		editor.setEditor(fieldListCtrl, item, FIELDCOL);		
		fieldListCtrl.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// Acts on the first selected row, which the click that opened the combo has made
				// the clicked row.
				TableItem[] items = table.getSelection();
				if (items.length > 0){
					String segName = items[0].getText(FIELDCOL);
					String value = fieldListCtrl.getItem( fieldListCtrl.getSelectionIndex() );
					items[0].setText(FIELDCOL, value);
					items[0].setText(SORTCOL, ASCENDING);
					try {
						// A blank field cell means the blank entry row, so the segment is appended
						// and one row added to keep a fresh blank row at the end.
						if (segName.equals("")) {
							indexElement.addSegment(value);
							table.setItemCount(table.getItemCount() + 1);														
						}else {
							indexElement.updateSegment(value, table.getSelectionIndex());
						}
						// A new or replaced segment always starts ascending, matching the text set
						// on the row above.
						getSegment(value).setIsDescending(false); 
						setDirty(true);
					} catch(Exception  ex) {
						DBEditorsPlugin.getDefault().showDialogAndLog(ex);
					}
				}
			}
        });		
	}
	
	/**
	 * Returns the indexable fields not used by any segment row, keeping the given row's own field
	 * so it can stay selected.
	 */
	private String[] getValidFieldList(TableItem skipItem){
		String [] indexableFields = this.model.getIndexableFields();
		List addedFields = new ArrayList(table.getItemCount() - 1);
		String [] fieldList;
		// Stops before the last row, which is the blank entry row.
		for (int i = 0; i < table.getItemCount() - 1; i++){
			addedFields.add(table.getItem(i).getText(FIELDCOL));
		}
		int j = 0;
		// Sized on the premise that every named row holds a distinct indexable field: with fields
		// A to E and rows A, B and blank, clicking row A gives 5-2+1=4 slots for A, C, D, E, and
		// clicking the blank row gives 3 slots for C, D, E.
		if (skipItem.getText(FIELDCOL).length() > 0){
			fieldList = new String[this.model.getIndexableFields().length-addedFields.size()+1];
		}else{
			fieldList = new String[this.model.getIndexableFields().length-addedFields.size()];			
		}
		// Keeps the order of the model's indexable field list.
		for (int i=0; i < indexableFields.length;i++){
			if (!addedFields.contains(indexableFields[i])
					|| (indexableFields[i].equals(skipItem.getText(FIELDCOL)))){ 
				fieldList[j++] = indexableFields[i];
		   }
		}
		return fieldList;
	}
			
	/**
	 * Opens an ascending or descending combo over the clicked sort cell and writes the choice to
	 * the segment named in that row.
	 */
	private void addSortCtrl(final TableItem item, FormToolkit toolkit){
		disposeCellEditor();
		
		// we don't want new segments on a readonly index
		if (isReadOnlyIndex)
			return;

		// no sort order entry until the field name of the selected row has been specified
		TableItem[] items = table.getSelection();	    
	    // Checks the selected row, not the clicked item; a row with no field has no segment to
	    // hold a sort order.
	    if (items.length > 0 && items[0].getText(FIELDCOL).equals("") )
		    return;
	    
		sortListCtrl = new CCombo(table, SWT.FLAT);
		toolkit.adapt(sortListCtrl, true, true);
		sortListCtrl.add(ASCENDING);
		sortListCtrl.add(DESCENDING);
		// Starts on the row's current sort text, which is blank only for a row without a field.
		sortListCtrl.setText(item.getText(SORTCOL));
		editor.setEditor(sortListCtrl, item, SORTCOL);		
		sortListCtrl.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				TableItem[] items = table.getSelection();
				if (items.length > 0){
					String value = sortListCtrl.getItem(sortListCtrl.getSelectionIndex());
					items[0].setText(SORTCOL, value);
					String segName = items[0].getText(FIELDCOL);
					// Looked up by name without regard to case, since getSegment compares that
					// way.
					IndexSegment segment = getSegment(segName);
					if (value.equals(ASCENDING)){
						segment.setIsDescending(false);
					} else {
						segment.setIsDescending(true);						
					}
					setDirty(true);
				}
			}
		});		
	}
	
	/**
	 * A tab-only label used to pad the grid across the given number of columns.
	 */
	private void createSpacer(FormToolkit toolkit, Composite parent, int span) {
		Label spacer = toolkit.createLabel(parent, "\t");
		GridData gd = new GridData();
		gd.horizontalSpan = span;
		spacer.setLayoutData(gd);
	}
	
	/**
	 * Must run before createContents and before any setDirty call, since both use mform.
	 */
	public void initialize(IManagedForm form) {
		this.mform = form;
	}

	public void dispose() {
		// Dispose of the cell editor
		if ( this.editor != null )
			disposeCellEditor();
	}

	public boolean isDirty() {
		return isDirty;
	}

	/**
	 * Notifies the form on every call, even when the flag does not change.
	 */
	public void setDirty(boolean dirty) {
		isDirty = dirty;
		mform.dirtyStateChanged();
	}

	/**
	 * Listeners already wrote each change into the index, so commit only clears the flag on save
	 * and keeps it otherwise.
	 */
	public void commit(boolean onSave) {
		if (onSave) {
			setDirty(false);
		}
	}

	// The input of this page cannot be changed
	public boolean setFormInput(Object input) {
		return false;
	}

	/**
	 * Focuses the sort combo only while one exists and is not disposed; otherwise the call does
	 * nothing.
	 */
	public void setFocus() {
		if (sortListCtrl != null && !sortListCtrl.isDisposed()) {
			sortListCtrl.setFocus();
		}
	}

	/**
	 * Reports the page as never stale, so the form has no reason to call refresh for that.
	 */
	public boolean isStale() {
		return false;
	}

	public void refresh() {
		update();
	}
	
	/**
	 * Clears every row and control, then refills them from the index; needs selectionChanged to
	 * have set indexElement.
	 */
	private void update(){
		clearDetails();
		String[] cmds = indexElement.getColumnNames();
		// Only grows the table to the segment count plus one; extra rows left from a larger index
		// stay blank.
		if (table.getItemCount() <= cmds.length){
			table.setItemCount(cmds.length + 1);
		}
		for (int i = 0; i < cmds.length ; i++){
			TableItem tableItem = table.getItem(i);
			tableItem.setText(FIELDCOL, cmds[i]);
			// The sort text comes from the segment found by name; a name with no segment would
			// throw here.
			if (getSegment(cmds[i]).getIsDescending()){
				tableItem.setText(SORTCOL, DESCENDING);
			}else{
				tableItem.setText(SORTCOL, ASCENDING);
			}
		 }
		// setSelection does not fire the SWT listeners, so refreshing the controls leaves the
		// dirty flag unchanged.
		modifiableCtrl.setSelection(indexElement.getIsModifyable());
		// Partial wins over unique: a partial index shows only the partial radio selected,
		// whatever its unique flag.
		if (indexElement.getIsPartial()){
			partialCtrl.setSelection(indexElement.getIsPartial());
			neitherCtrl.setSelection(false);
			uniqueCtrl.setSelection(false);
		} else{
			neitherCtrl.setSelection(!indexElement.getIsUnique());
			uniqueCtrl.setSelection(indexElement.getIsUnique());
			partialCtrl.setSelection(indexElement.getIsPartial());
		}
	}

	/**
	 * Blanks every row and sets default control states that update then overwrites.
	 */
	private void clearDetails(){
		disposeCellEditor();
		int ic = table.getItemCount();
		for (int i=0; i < ic; i++){
			table.getItem(i).setText(FIELDCOL,"");
			table.getItem(i).setText(SORTCOL,"");			
		}
		modifiableCtrl.setSelection(false);
		neitherCtrl.setSelection(false);
		uniqueCtrl.setSelection(true);
		partialCtrl.setSelection(false);
	}

	/**
	 * Binds the first element of the structured selection as the index, then sets the enabled
	 * state and notice before refilling the controls.
	 */
	public void selectionChanged(IFormPart part, ISelection selection) {
		indexElement = (Index) ((IStructuredSelection) selection).getFirstElement();
		isReadOnlyIndex = block.isReadOnlyIndex();

		if (isReadOnlyIndex) {	
			enableAllControls(false);
			setTextMessage(true);
		} else {
			enableAllControls(true);
			setTextMessage(false);
		}
		update();
	}
	
	/**
	 * Leaves out the delete button and the cell combos, which check isReadOnlyIndex themselves.
	 */
	private void enableAllControls(boolean enable) {
		neitherCtrl.setEnabled(enable);
		uniqueCtrl.setEnabled(enable);
		partialCtrl.setEnabled(enable);
		modifiableCtrl.setEnabled(enable);
		upButton.setEnabled(enable);
		downButton.setEnabled(enable);
	}

	/**
	 * Returns the first segment whose name matches without regard to case, or null when none
	 * matches.
	 */
	private IndexSegment getSegment(String name){ 
		IndexSegment [] segs = (IndexSegment[]) indexElement.getSegments();
		for (int i = 0; i < segs.length; i++) {
			if (name.compareToIgnoreCase(segs[i].getName()) == 0) {
				return segs[i];
			}
		}
		return null;
	}
	
	/**
	 * Shows the read-only notice with an info icon, or an empty paragraph when the flag is false.
	 */
	private void setTextMessage(boolean containsMessage){
		String htmlMessage;
		if (containsMessage){
			htmlMessage = "<form><p><img href=\"image1\"/> " + Messages.DINDEX_READ_ONLY.get() + "</p></form>";
		}else{
			htmlMessage = "<form><p> </p></form>";
		}

		// The image is registered under the key the markup's img tag refers to, before the text
		// that uses it is set.
		textMsg.setImage("image1", 
				JFaceResources.getImage("dialog_messasge_info_image"));
		// Tags are parsed so the img element renders; URLs are not turned into links.
		textMsg.setText(htmlMessage, true, false);
		textMsg.redraw();
	}
}
