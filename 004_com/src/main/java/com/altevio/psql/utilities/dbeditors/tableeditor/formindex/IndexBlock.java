/*
 * Drives the master side of the index editor: a list of the table's indexes with Add and Delete
 * buttons, whose selection feeds the IndexPageDetails page registered for IndexModel objects. The
 * models come from the page's editor input, a TableEditorModel, and the block listens to its
 * IndexEditorModel so that any model change refreshes the list. Adding prompts for a validated
 * name, creates the index through the table model and marks the block dirty; deleting asks for
 * confirmation and drops the selected index. The dirty flag is reported to the managed form, and
 * the owning page combines it with the form's own state.
 */
package com.altevio.psql.utilities.dbeditors.tableeditor.formindex;

import com.altevio.psql.utilities.core.CollisionException;
import com.altevio.psql.utilities.core.DBException;
import com.altevio.psql.utilities.core.ITable;
import com.altevio.psql.utilities.core.ITableModel;
import com.altevio.psql.utilities.core.NotFoundException;
import com.altevio.psql.utilities.core.util.DBIdentifierLimits;
import com.altevio.psql.utilities.core.v9.IndexModel;
import com.altevio.psql.utilities.dbeditors.DBEditorsPlugin;
import com.altevio.psql.utilities.dbeditors.Messages;
import com.altevio.psql.utilities.dbeditors.tableeditor.TableEditorModel;
import com.altevio.psql.utilities.ui.dialogs.UtilsInputDialog;
import com.altevio.psql.utilities.ui.validators.DBObjectNameValidator;
import com.altevio.ui.validaters.validate.InvalidStringStartTextValidater;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.DetailsPart;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.MasterDetailsBlock;
import org.eclipse.ui.forms.SectionPart;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

// This class controls the layout and behavior of the table index list in the master details block of the 
// FormIndexEditorPage.
public class IndexBlock extends MasterDetailsBlock implements IIndexListener {

    /**
     * Page whose editor input supplies the models and whose site shell parents the delete
     * confirmation.
     */
    private FormPage page;
    /**
     * Set in createMasterPart and null until then, which setDirty checks before notifying.
     */
    private IManagedForm form;
    private IndexEditorModel indexModel;
    private TableEditorModel model;
    private boolean isDirty = false;
    /**
     * Created in registerPages; updateModel hands a reloaded model to it only once it exists.
     */
    private IndexPageDetails indexDetailPage;

    /**
     * Created without SWT.MULTI, so the table allows a single selection and deleteIndex deals with
     * one item.
     */
    Table table;
    TableViewer viewer;
	private Button deleteButton;
    
    /**
     * This method creates the master details block.
     * 
     * @param page
     */
    public IndexBlock(FormPage page) {
        this.page = page;
        // The models are loaded at construction so that createMasterPart can give the label
        // provider the index model.
        updateModel();
    }

    /**
     * Reloads the models from the editor input of the page.
     * 
     * @see IndexEditorModel
     */
    public void updateModel() {
        model = (TableEditorModel) page.getEditorInput();
        indexModel = model.getIndexModel();
        // addModelListener skips a listener that is already registered, so calling updateModel
        // again on the same model adds no duplicate notifications.
        indexModel.addModelListener(this);
        if (indexDetailPage != null)
            indexDetailPage.setModel(indexModel);
    }

    @Override
    protected void createMasterPart(final IManagedForm managedForm, Composite parent) {
        form = managedForm;
        FormToolkit toolkit = managedForm.getToolkit();

        Section section = toolkit.createSection(parent, Section.TITLE_BAR);
        section.setText(Messages.BINDEX_LABEL_MASTER.get());
        section.setDescription(Messages.BINDEX_TITLE_SELECT.get());
        section.marginWidth = 10;
        section.marginHeight = 5;
        Composite client = toolkit.createComposite(section, SWT.WRAP);
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        layout.marginWidth = 2;
        layout.marginHeight = 2;
        client.setLayout(layout);
        final SectionPart spart = new SectionPart(section);
        client.setSize(100, 100);
        // The table fills the first cell of the two-column client, with the button column beside
        // it; the small size hints let FILL_BOTH grow it with the section instead of sizing it to
        // its rows.
        table = toolkit.createTable(client, SWT.NONE);
        GridData gd = new GridData(GridData.FILL_BOTH);
        gd.heightHint = 20;
        gd.widthHint = 100;
        table.setLayoutData(gd);
        toolkit.paintBordersFor(client);

        Composite buttonContainer = toolkit.createComposite(client);
        GridLayout buttonlayout = new GridLayout();
        buttonlayout.numColumns = 1;
        buttonlayout.marginWidth = 2;
        buttonlayout.marginHeight = 2;
        buttonContainer.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
        buttonContainer.setLayout(buttonlayout);
        Button addButton = toolkit.createButton(buttonContainer, Messages.LABEL_KEY_ADD.get(), SWT.PUSH);
        addButton.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
        addButton.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {
                addNewIndex();
                // table.select in addNewIndex does not notify the viewer's listeners, so the
                // resulting selection is pushed to the details part here.
                managedForm.fireSelectionChanged(spart, viewer.getSelection());
            }
        });

        deleteButton = toolkit.createButton(buttonContainer, Messages.LABEL_KEY_DELETE.get(), SWT.PUSH);
        GridData gdDeleteButton = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
        deleteButton.setLayoutData(gdDeleteButton);
        deleteButton.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                deleteIndex();
                setDirty(true);
            }
        });
        section.setClient(client);
        managedForm.addPart(spart);

        // The viewer is built after the buttons because its selection listener enables or disables
        // deleteButton.
        viewer = new TableViewer(table);
        viewer.addSelectionChangedListener(new ISelectionChangedListener() {

            // update the button enablement as per the selection
            @Override
            public void selectionChanged(SelectionChangedEvent event) {
            	// Read-only indexes leave Delete disabled; any other selection, including an empty
            	// one, enables it.
            	if (isReadOnlyIndex())
                	enableControls(false);
             	else
                	enableControls(true);

            	managedForm.fireSelectionChanged(spart, event.getSelection());
            }
        });
        viewer.setContentProvider(new IndexContentProvider());
        viewer.setLabelProvider(new IndexLabelProvider(indexModel));
        // Input is set last; IndexContentProvider takes the index model from it only when it is a
        // TableEditorModel, and otherwise returns no elements.
        viewer.setInput(page.getEditor().getEditorInput());
    }

    /**
     * This method enable/disable the controls of table block.
     * 
     * @param enable
     */
    private void enableControls(boolean enable) {
    	deleteButton.setEnabled(enable);
    }
    
    /**
     * Tells whether the selected index is read-only or not. The primary key 
     * index and unique indexes on a single IDENTITY column are read-only.
     *    
     * @return true if the index is read-only; false otherwise.
     * 
     */
    public boolean isReadOnlyIndex() {
    	// With nothing selected the first element is null and the index counts as editable.
    	ITableModel.Index index = (ITableModel.Index) ((IStructuredSelection) viewer.getSelection()).getFirstElement();
    	if (index == null)
    		return false;
    	// A name starting with UK_ is read-only only with exactly one segment whose type name
    	// contains IDENTITY: UK_A over one IDENTITY column is read-only, UK_B over two columns is
    	// not. UK_ names never reach the primary key comparison.
    	if (index.getName().indexOf("UK_") == 0) {
    		ITable.IndexSegment[] segs = index.getSegments();
    		if (segs.length == 1 && segs[0].getType().getName().contains("IDENTITY"))
    			return true;
    	}
    	else if (index.getName().equals(indexModel.getPKeyName()))
    		return true;
    		
    	return false;
    }    
    
    private void deleteIndex() {
        Shell shell = page.getSite().getShell();
        String title = Messages.BINDEX_LABEL_DELETE.get();
        String message = Messages.BINDEX_QUERY_DELETE.get();
        if (MessageDialog.openQuestion(shell, title, message)) {
            // The item text is the index name, as IndexLabelProvider renders it, so it is passed
            // straight to dropIndex.
            TableItem[] ti = this.table.getSelection();
            if (ti.length > 0) {
                try {
                    model.getTableModel().dropIndex(ti[0].getText());
                } catch (NotFoundException e) {
                    DBEditorsPlugin.getDefault().showDialog(e);
                    return;
                } catch (DBException e) {
                    DBEditorsPlugin.getDefault().showDialogAndLog(e);
                    return;
                }
            }
            // Reached when the drop succeeds or nothing was selected; after an exception the
            // method has already returned.
            viewer.refresh();
        }
    }

    private void addNewIndex() {
        IWorkbench iwb = DBEditorsPlugin.getDefault().getWorkbench();
        IWorkbenchWindow window = iwb.getActiveWorkbenchWindow();
        Shell shell = window.getShell();
        // An index can only be created when the table has at least one column whose type
        // IndexEditorModel accepts as indexable.
        if (indexModel.getIndexableFields().length > 0) {
            String indexName = ""; //$NON-NLS-1$

            UtilsInputDialog inputDialog = new UtilsInputDialog(shell, Messages.BINDEX_TITLE_NEWINDEX.get(),
                    Messages.BINDEX_INFO_NEWINDEX.get(), "", Messages.BINDEX_LABEL_NEWINDEX.get()); //$NON-NLS-1$
            addInputValidator(inputDialog);
            boolean isOK = false;
            // The dialog reopens only after a name collision; other failures are reported and end
            // the loop, and so does Cancel.
            while (!isOK) {
                isOK = true;
                if (inputDialog.open() == Window.OK) {
                    indexName = inputDialog.getValue();
                    try {
                        model.getTableModel().createIndex(indexName);
                        setDirty(true);
                    } catch (CollisionException e) {
                        MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), Messages.BINDEX_TITLE_DUPLICATE.get(), Messages.BINDEX_ERROR_DUPLICATE
                                .get());
                        isOK = false;
                        continue;
                    } catch (NotFoundException e) {
                        DBEditorsPlugin.getDefault().showDialog(e);
                    } catch (DBException e) {
                        DBEditorsPlugin.getDefault().showDialogAndLog(e);
                    }
                }
                indexModel.setIndexState(indexName, IndexEditorModel.STATE_OK);

                viewer.refresh();

                // select the last table item
                int index = table.getItemCount();
                // The new index is taken to be the last row: with three rows item 2 is selected,
                // and with an empty table the index -1 is out of range and SWT ignores it.
                table.select(index - 1);
                table.setFocus();
            }
        } else {
            MessageDialog.openError(shell, Messages.BINDEX_TITLE_ERRINDEX.get(), Messages.BINDEX_ERROR_NEWINDEX.get());
        }
    }

    // This method adds the validator to the given input dialog box.
    private void addInputValidator(UtilsInputDialog newDialog) {
        DBIdentifierLimits limitsObj = model.getLimitsObj();
        // The length and character limits are the ones the limits object gives for index names.
        DBObjectNameValidator identifierValidator = new DBObjectNameValidator(limitsObj.getMaxLenLimit(DBIdentifierLimits.INDEX_NAME_LIMIT),
                limitsObj.getInvalidCharStr(DBIdentifierLimits.INDEX_NAME_LIMIT), true);

        //add an exclude string
        ITableModel.Index[] indexList = null;
        try {
        	// A failure to read the index or foreign key list is reported and only drops those
        	// exclusions; the validator is still attached.
        	indexList = model.getIndexList();
        } catch (Exception e) {
        	DBEditorsPlugin.getDefault().showDialogAndLog(e);
        }
        if (indexList != null) {
            for (int i = 0; i < indexList.length; i++)
            	identifierValidator.addExcludeString(indexList[i].getName());
        }
        
        //add an exclude string
        ITable.ForeignKey[] fkList = null;
        try {
        	fkList = model.getTableModel().getAllForeignKeys();
        } catch (Exception e) {
        	DBEditorsPlugin.getDefault().showDialogAndLog(e);
        }
        if (fkList != null) {
            for (int i = 0; i < fkList.length; i++)
            	identifierValidator.addExcludeString(fkList[i].getName());
        }

        //add invalid start text
        String[] invalidStartTerms = { "UK_" };
        // Rejecting names that start with UK_ keeps user indexes out of the prefix that
        // isReadOnlyIndex treats specially.
        identifierValidator.addValidater(new InvalidStringStartTextValidater(invalidStartTerms, false));
        
        newDialog.setValidator(identifierValidator);
    }
    
    @Override
    protected void registerPages(DetailsPart detailsPart) {
        indexDetailPage = new IndexPageDetails(indexModel, this);
        // Selecting an object of class IndexModel in the master list shows this details page.
        detailsPart.registerPage(IndexModel.class, indexDetailPage);
    }

    /**
     * No toolbar actions are contributed.
     */
    @Override
    protected void createToolBarActions(IManagedForm managedForm) {
    }

    public boolean isDirty() {
        return isDirty;
    }

    public void setDirty(boolean isDirty) {
        // The form is told so the editor recomputes dirtiness, which FormIndexEditorPage reads
        // through isDirty; before createMasterPart there is no form to notify.
        this.isDirty = isDirty;
        if (form != null)
            form.dirtyStateChanged();
    }

    @Override
    public void modelChanged(Object[] changedObjects, String propertyName, String value) {
        // Every model event refreshes the list, whichever objects or property changed.
        refresh();
    }

    public void refresh() {
        viewer.refresh();
    }

    /**
     * Sets the weights of the master and details parts to 35 and 65. 
     */	
    public void resizeForm() {
        int top = 35, bottom = 65;
        int [] weights = new int [] {top, bottom};

        // sashForm is created by MasterDetailsBlock when its content is created, so this must run
        // after createContent.
        sashForm.setWeights(weights); 
    }
}
