/*
 * Builds the foreign-key page of the table editor as a master-details block: a titled section
 * holding the key list and Add/Delete buttons, and a details page for the selected key. The block
 * takes the table editor model from the page's editor input, then gets its foreign-key model and
 * registers itself as a listener, so every model change refreshes the list. Add asks for a name,
 * checks it against existing foreign keys and indexes, creates the key in the table model, marks
 * it new and selects the last row. Delete drops the selected key after confirmation. Adds and
 * deletes that change the row count set a dirty flag, which is reported to the managed form.
 */
package com.altevio.psql.utilities.dbeditors.tableeditor.fkey;

import com.altevio.psql.utilities.core.CollisionException;
import com.altevio.psql.utilities.core.ITable;
import com.altevio.psql.utilities.core.ITableModel;
import com.altevio.psql.utilities.core.util.DBIdentifierLimits;
import com.altevio.psql.utilities.core.v9.ForeignKeyModel;
import com.altevio.psql.utilities.dbeditors.DBEditorsPlugin;
import com.altevio.psql.utilities.dbeditors.Messages;
import com.altevio.psql.utilities.dbeditors.tableeditor.TableEditorModel;
import com.altevio.psql.utilities.ui.dialogs.UtilsInputDialog;
import com.altevio.psql.utilities.ui.validators.DBObjectNameValidator;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.DetailsPart;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.MasterDetailsBlock;
import org.eclipse.ui.forms.SectionPart;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class ForeignKeyBlock extends MasterDetailsBlock implements IForeignkeyListener
{

	private FormPage page;
	private IManagedForm form;
	private ForeignKeyEditorModel fkModel;
	private TableEditorModel model;
	private boolean isDirty = false;
	private ForeignKeyDetails fkDetailPage;
	Table table;
	TableViewer viewer;

	public ForeignKeyBlock(FormPage page)
	{
		super();
		this.page = page;
		// Runs before createMasterPart and registerPages, so fkModel is already set when the label
		// provider and details page are built from it.
		updateModel();
	}
	
	/**
	 * Re-reads the editor input and listens on the foreign-key model it returns; the details page
	 * exists only after registerPages, hence the null check.
	 */
	public void updateModel()
	{
		this.model = ((TableEditorModel) page.getEditorInput());
        this.fkModel = this.model.getFKModel();
        fkModel.addModelListener(this);
        if (this.fkDetailPage != null) this.fkDetailPage.setModel(this.fkModel);
	}
		
	public void resizeForm() {
		// Splits the sash 35/65 between the key list and the details; sashForm is created by
		// MasterDetailsBlock with the content, so this needs the block's content to exist first.
		sashForm.setWeights(new int[] {35,65});
	}
	
	protected void createMasterPart(final IManagedForm managedForm, Composite parent) {
		this.form = managedForm;
		FormToolkit toolkit = managedForm.getToolkit();

		Section section = toolkit.createSection(parent, Section.TITLE_BAR);
		section.setText(Messages.LABEL_FKEY.get());
		section.setDescription(Messages.INFO_FKEY.get());
		section.marginWidth = 10;
		section.marginHeight = 5;

		Composite client = toolkit.createComposite(section, SWT.WRAP);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginWidth = 2;
		layout.marginHeight = 2;
		client.setLayout(layout);

		final SectionPart spart = new SectionPart(section);

		table = toolkit.createTable(client, 0);
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.heightHint = 20;
		gd.widthHint = 100;
		table.setLayoutData(gd);

		toolkit.paintBordersFor(client);
		Composite buttonComp = toolkit.createComposite(client);
		GridLayout buttonLayout = new GridLayout();
		buttonLayout.numColumns = 1;
		buttonLayout.marginWidth = 2;
		buttonLayout.marginHeight = 2;
		buttonComp.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));

		buttonComp.setLayout(buttonLayout);

		Button b = toolkit.createButton(buttonComp, Messages.LABEL_KEY_ADD.get(), SWT.PUSH);
		b.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
		b.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// A cancelled dialog adds no row, so comparing row counts skips the selection
				// event and the dirty flag in that case.
				int before = table.getItemCount();
				addNewKey();
				if (table.getItemCount() <= before)
					return;
				// Fires the viewer's current selection, which addNewKey has moved to the last row,
				// so the details part shows the new key.
				managedForm.fireSelectionChanged(spart, viewer.getSelection());
				ForeignKeyBlock.this.setDirty(true);
			}
		});
		
		b = toolkit.createButton(buttonComp, Messages.LABEL_KEY_DELETE.get(), SWT.PUSH);
		b.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
		b.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The row count drops only if the user confirmed and the drop succeeded; only then
				// is the block marked dirty.
				int before = table.getItemCount();
				deleteKey();
				if (table.getItemCount() < before)
					ForeignKeyBlock.this.setDirty(true);
			}
		});

		section.setClient(client);
		managedForm.addPart(spart);

		// Each selection change is forwarded to the managed form, so the DetailsPart shows the
		// page registered for ForeignKeyModel elements.
		viewer = new TableViewer(table);
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				managedForm.fireSelectionChanged(spart, event.getSelection());
			}
		});

		viewer.setContentProvider(new ForeignKeyContentProvider());
		viewer.setLabelProvider(new ForeignKeyLabelProvider(fkModel));

		// The editor input is a TableEditorModel; the content provider takes its foreign-key model
		// from it.
		viewer.setInput(page.getEditor().getEditorInput());
	}
		
	private void deleteKey()
	{
		boolean doDelete = MessageDialog.openQuestion(page.getSite().getShell(),
				Messages.INFO_FKEY_DELETE.get(), Messages.QUERY_FKEY_DELETE.get());
		if (doDelete)
		{
			// Only the first selected row is dropped, using its displayed text as the key name;
			// with no selection the list is just refreshed.
			TableItem selected[] = table.getSelection();
			if (selected.length > 0) 
				try
				{
					model.getTableModel().dropForeignKey(selected[0].getText());
				}
				catch (Exception e)
				{
					DBEditorsPlugin.getDefault().showDialogAndLog(e);
					// Returning here skips the refresh, so the list stays as it was after a failed
					// drop.
					return;
				}
			viewer.refresh();
		}
	}

	private void addNewKey()
	{
		String keyname = "";
		Shell shell = DBEditorsPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell();
		
		UtilsInputDialog dialog = new UtilsInputDialog(shell,
				Messages.LABEL_FKEY_NEWKEY.get(), Messages.INFO_FKEY_NEWKEY.get(),
				"", Messages.LABEL_ENTER_NEWKEY.get());
		addInputValidator(dialog);
				
		// Ask again while the entered name collides with an existing key
		boolean finished = false;
		// A name collision shows an error and reopens the same dialog. Any other exception is
		// shown and logged, and the code below still runs for that name.
		while (!finished)
		{
			finished = true;
			int rtn = dialog.open();
			if (rtn != org.eclipse.jface.dialogs.Dialog.OK)
				return;

			if (rtn == org.eclipse.jface.dialogs.Dialog.OK)
			{
				keyname = dialog.getValue();
				try
				{
					model.getTableModel().createForeignKey(keyname);
				}
				catch (CollisionException ex)
				{
					MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
							Messages.ERROR_FKEY_DUPLICATE.get(), Messages.ERROR_MSG_FKEY_DUPLICATE.get());
					finished = false;
					continue;
				}
				catch (Exception ex)
				{
					DBEditorsPlugin.getDefault().showDialogAndLog(ex);
				}
			}
			// Marks the key as new in the editor model, then refreshes the list and selects its
			// last row, where the new key is expected to appear.
			fkModel.setKeyState(keyname, ForeignKeyEditorModel.STATE_NEWKEY);		
			viewer.refresh();
			int cnt = table.getItemCount();
			table.select(cnt-1);
			table.setFocus();
		}
	}
	
	private void createSpacer(FormToolkit toolkit, Composite parent,
			int span) {
		Label spacer = toolkit.createLabel(parent, "");
		GridData gd = new GridData();
		gd.horizontalSpan = span;
		spacer.setLayoutData(gd);
	}

	protected void registerPages(DetailsPart detailsPart) {
		fkDetailPage = new ForeignKeyDetails(fkModel, this);
		detailsPart.registerPage(ForeignKeyModel.class, fkDetailPage);
	}

	protected void createToolBarActions(IManagedForm managedForm) {
	}
	
	public boolean isDirty()
	{
		return isDirty;
	}
	
	public void setDirty(boolean isDirty)
	{
		this.isDirty = isDirty;
		// form is set only in createMasterPart, so dirty changes made before the master part
		// exists are stored but not reported.
		if (form != null)
			form.dirtyStateChanged();
	}

	@Override
	public void modelChanged(Object[] sources, String key, String state)
	{
		// Every model event, whatever its sources, key or state, triggers a full refresh of the
		// list.
		viewer.refresh();
	}
	
	private void addInputValidator(UtilsInputDialog dialog)
	{
		
		// The length limit and the invalid characters for foreign-key names come from the
		// index-name limits.
		DBIdentifierLimits limitsObj = model.getLimitsObj();
		
		DBObjectNameValidator vr =  new DBObjectNameValidator(
				limitsObj.getMaxLenLimit(DBIdentifierLimits.INDEX_NAME_LIMIT),
				limitsObj.getInvalidCharStr(DBIdentifierLimits.INDEX_NAME_LIMIT),
				true);
		
		/*
		 * Disallow key names already used by a foreign key or an index.
		 */
		
		ITable.ForeignKey keys[] = null;
		
		try
		{
			// If the foreign keys cannot be read, the error is shown and only index names are
			// excluded.
			keys = model.getTableModel().getAllForeignKeys();
		}
		catch (Exception ex)
		{
			DBEditorsPlugin.getDefault().showDialogAndLog(ex);
		}
		
		if (keys != null)
			for (int i=0;  i < keys.length;  i++)
				vr.addExcludeString(keys[i].getName());
		
		ITableModel.Index indexes[] = null;

		try
		{
			// If the indexes cannot be read, the error is shown and only foreign-key names are
			// excluded.
			indexes = model.getIndexList();
		}
		catch (Exception ex)
		{
			DBEditorsPlugin.getDefault().showDialogAndLog(ex);
		}
		
		if (indexes != null)
			for (int i=0;  i < indexes.length;  i++)
				vr.addExcludeString(indexes[i].getName());
		
		dialog.setValidator(vr);
	}	
}
