package com.altevio.psql.utilities.dbeditors.tableeditor;

import com.altevio.psql.utilities.core.IDatabase;
import com.altevio.psql.utilities.core.ITable;
import com.altevio.psql.utilities.dbeditors.DBEditorsPlugin;
import com.altevio.psql.utilities.dbeditors.Messages;
import com.altevio.psql.utilities.dbeditors.sqleditors.SqlEditorPage;
import com.altevio.psql.utilities.dbeditors.tableeditor.columns.ColumnEditorPage;
import com.altevio.psql.utilities.dbeditors.tableeditor.fkey.ForeignKeyPage;
import com.altevio.psql.utilities.dbeditors.tableeditor.formindex.FormIndexEditorPage;
import com.altevio.psql.utilities.dbeditors.tableeditor.indexes.IndexEditorPage;
import com.altevio.psql.utilities.sqleditor.BusyIndicatableEditor;
import com.altevio.psql.utilities.sqleditor.BusyIndicatableHelper;
import com.altevio.psql.utilities.sqleditor.SqlEditorPlugin;
import com.altevio.psql.utilities.sqleditor.dm.ISQLSource;
import com.altevio.ui.util.Imageable;
import com.altevio.ui.util.JobDescUtil;
import com.altevio.ui.util.MessageDialogs;
import com.altevio.ui.util.PCCJobExecutor;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IKeyBindingService;
import org.eclipse.ui.ISaveablePart2;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.forms.editor.FormEditor;

/**
 * <br>Purpose:
 * <br>Editor for a table
 * 
 */
public class TableEditor extends FormEditor implements ISQLSource, Imageable, BusyIndicatableEditor, IWorkbenchListener,
		ISaveablePart2 {
	private IndexEditorPage indexGridEditor;
	private FormIndexEditorPage indexEditor;
	private ColumnEditorPage columnEditor;
	private SqlEditorPage sqlViewPage;
	private ForeignKeyPage fkeyEditor;

	/**
	 * Set when the last save failed. dispose() then clears the model's invalid state.
	 */
	private boolean errorsWhileSaving = false;
	private Image normalImage;
	/**
	 * Lets pageChange refresh the SQL text whenever that tab is shown.
	 */
	private int sqlPageIndex;

	public static String EDITOR_ID = "com.altevio.psql.utilities.dbeditors.tableeditor.TableEditor"; //$NON-NLS-1$

	private Logger logger = Logger.getLogger("com.altevio.psql.utilities.tableeditor"); //$NON-NLS-1$

	private TableEditorModel dataModel;
	/**
	 * Set by preShutdown and reset by the next promptToSaveOnClose, so only that one prompt skips
	 * the background-task question.
	 */
	private boolean shuttingDown;

	private BusyIndicatableHelper busyHelper;

	public IEditorPart getDefaultPage() {
		return columnEditor;
	}

	void createColumnEditorPage() {
		columnEditor = new ColumnEditorPage();

		try {
			int index = addPage(columnEditor, getEditorInput());
			setPageText(index, Messages.LABEL_COLUMNPAGE.get());
		} catch (PartInitException exc) {
			// It seems we were unable to create nested editor
			// implementation.
			// As a result, we need to tell to user about it.
			DBEditorsPlugin.getDefault().showDialogAndLog(exc);
			logger.log(Level.WARNING, "Error creating Column editor page", exc); //$NON-NLS-1$
		}
	}

	void createIndexGridEditorPage() {
		indexGridEditor = new IndexEditorPage();

		try {
			int index = addPage(indexGridEditor, getEditorInput());
			setPageText(index, Messages.LABEL_INDEXPAGE.get());
		} catch (PartInitException exc) {
			// It seems we were unable to create nested editor
			// implementation.
			// As a result, we need to tell to user about it.
			DBEditorsPlugin.getDefault().showDialogAndLog(exc);
			logger.log(Level.WARNING, "Error creating Index editor page", exc); //$NON-NLS-1$
		}
	}

	void createIndexEditorPage() {
		indexEditor = new FormIndexEditorPage(this, EDITOR_ID, Messages.LABEL_FORMINDEX_PAGE.get());
		try {
			int index = addPage(indexEditor);
			setPageText(index, Messages.LABEL_FORMINDEX_PAGE.get());
		} catch (PartInitException exc) {
			// It seems we were unable to create nested editor
			// implementation.
			// As a result, we need to tell to user about it.
			DBEditorsPlugin.getDefault().showDialogAndLog(exc);
			logger.log(Level.WARNING, "Error creating SQL editor page", exc); //$NON-NLS-1$
		}
	}

	void createSqlViewPage() {
			sqlViewPage = new SqlEditorPage();

			try {
				sqlPageIndex = addPage(sqlViewPage, getEditorInput());
				setPageText(sqlPageIndex, Messages.LABEL_SQLEDITOR.get());
			} catch (PartInitException exc) {
				// It seems we were unable to create nested editor
				// implementation.
				// As a result, we need to tell to user about it.
				DBEditorsPlugin.getDefault().showDialogAndLog(exc);
				logger.log(Level.WARNING, "Error creating SQL editor page", exc); //$NON-NLS-1$
			}
	}

	void createFKeyPage() {
		fkeyEditor = new ForeignKeyPage(this, EDITOR_ID, Messages.LABEL_FOREIGNKEY.get());
		try {
			int index = addPage(fkeyEditor);
			setPageText(index, Messages.LABEL_FOREIGNKEY.get());
		} catch (PartInitException exc) {
			// It seems we were unable to create nested editor
			// implementation.
			// As a result, we need to tell to user about it.
			DBEditorsPlugin.getDefault().showDialogAndLog(exc);
			logger.log(Level.WARNING, "Error creating SQL editor page", exc); //$NON-NLS-1$
		}
	}

	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		super.init(site, input);
		setSite(site);
		// Must exist before anything calls isDirty or setBackgroundTaskRunning, since both go
		// through it.
		busyHelper = new BusyIndicatableHelper(this, site.getShell().getDisplay());
		// The input must be a TableEditorModel. Any other input fails with a ClassCastException.
		dataModel = (TableEditorModel) input;
		setInput(dataModel);
		setPartName(input.getName());
		// Pre-cache the grid data for an existing table.
		if (!dataModel.isNewTable()) {
			SqlEditorPlugin.getExecutionController().showTableData(this, input, dataModel.getName(), dataModel.getDatabase());
		}
		// Paired with the decrement in dispose().
		dataModel.getDBElement().incrementUsageCount();
		// Registered so preShutdown can flag a workbench shutdown.
		PlatformUI.getWorkbench().addWorkbenchListener(this);
	}

	/**
	 * The save itself runs as a background job. The busy flag stays set until internalDoSave
	 * finishes, so the editor reads as dirty meanwhile.
	 */
	public void doSave(IProgressMonitor monitor) {
		logger.fine("ENTRY"); //$NON-NLS-1$
		// Dispose the current grid model before saving the table.
		SqlEditorPlugin.getExecutionController().disposeEditorsGridModel(this);

		// Always pass cancel as true
		monitor.setCanceled(true);
		setBackgroundTaskRunning(true);
		IRunnableWithProgress runnable = new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) {
				internalDoSave(monitor);
			}
		};
		PCCJobExecutor.INSTANCE.executeSQLJob(getDatabase(), runnable, JobDescUtil.getTableSavingDesc(dataModel
				.getName(), dataModel.getDatabase()));

	}

	/**
	 * Runs on the job thread. Page saves touch the UI, so they are queued to the display thread
	 * and run only after the table model saved successfully.
	 */
	private void internalDoSave(IProgressMonitor monitor) {
		// We may have a problem, so track whether we've
		// failed on any subobject
		if (dataModel.doSave()) {
			PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
				public void run() {
					columnEditor.doSave(monitor);
					fkeyEditor.doSave(monitor);
					indexEditor.doSave(monitor);
					// Cleared only after the pages saved, while the table was still treated as
					// new.
					dataModel.setIsNewTable(false);

					sqlViewPage.updateSqlStmts();

					if (dataModel.isViewRefreshReq()) {
						updatePages();
					}

				}
			});

			errorsWhileSaving = false;

			if (!dataModel.isNewTable()) {
				// Show the updated table contents
				PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
					public void run() {
						SqlEditorPlugin.getExecutionController().executeSQLInGrid(
								TableEditor.this,
								SqlEditorPlugin.getExecutionController().createDefaultSQLCommand(dataModel.getName()),
								false);
					}
				});
			}
			// Cleared on the job thread. The queued page saves and grid refresh may still be
			// pending at this point.
			setBackgroundTaskRunning(false);
		}

		else {
			// Record the iteration didn't complete
			errorsWhileSaving = true;
			// The busy flag is cleared on failure as well, so the editor does not stay busy.
			setBackgroundTaskRunning(false);

		}
	}

	private void updatePages() {
		indexEditor.refresh();
	}

	/**
	 * Called from the workbench so that a dialog can be shown, informing the user there are background processes running (and
	 * consequently, will get canceled if the editor closes).
	 */
	public int promptToSaveOnClose() {
		// DEFAULT lets the workbench prompt as usual, NO closes without asking, and CANCEL keeps
		// the editor open.
		int rc = ISaveablePart2.DEFAULT;
		// During shutdown there is no background-task confirmation. The prompt depends only on
		// real unsaved changes.
		if (shuttingDown) {
			shuttingDown = false;
			rc = realIsDirty() ? ISaveablePart2.DEFAULT : ISaveablePart2.NO;
		} else if (isBackgroundTaskRunning()) {
			if (MessageDialogs.confirmEditorCloseWhenBackgroundTaskRunning(getSite().getShell())) {
				rc = realIsDirty() ? ISaveablePart2.DEFAULT : ISaveablePart2.NO;
			} else {
				rc = ISaveablePart2.CANCEL;
			}
		}
		return rc;
	}

	public void doSaveAs() {
		logger.fine("ENTRY"); //$NON-NLS-1$
		if (dataModel.doSaveAs()) {
			try {
				// New table has been named
				String newTableName = dataModel.getNewTableName();

				// The table is looked up again under its new name. The editor is then rebound to a
				// fresh model for it.
				ITable newTable = dataModel.getDatabase().getTables().getTable(newTableName);

				// Set the new input.
				TableEditorModel newInput = new TableEditorModel(newTable.getTableModel());
				setPartName(newTableName);

				// The database is carried over before the old model is replaced.
				newInput.setDatabase(dataModel.getDatabase());
				dataModel.getDBElement().decrementUsageCount();
				dataModel = newInput;
				dataModel.getDBElement().incrementUsageCount();

				dataModel.setIsNewTable(false);

				// Pushes the new model into the column, foreign key and index pages before they
				// snapshot.
				setInput(newInput);

				// Snapshot the new database objects
				columnEditor.doSaveAs();
				fkeyEditor.doSaveAs();
				indexEditor.doSaveAs();
				sqlViewPage.updateSqlStmts();
			} catch (CoreException exc) {
				DBEditorsPlugin.getDefault().showDialogAndLog(exc);
			}
		}
	}

	protected void setInput(IEditorInput input) {
		super.setInput(input);

		// During init the pages do not exist yet, so updates are skipped until all three are
		// created.
		if (fkeyEditor != null && columnEditor != null && indexEditor != null) {
			columnEditor.updateModel(input);
			fkeyEditor.updateModel(input);
			indexEditor.updateModel(input);
		}
	}

	/**
	 * Overridden to return 'true' always.
	 */
	public boolean isSaveAsAllowed() {
		return true;
	}

	protected void pageChange(int newPageIndex) {
		super.pageChange(newPageIndex);
		// Undo history is selected by tab label, so each page keeps its own stack.
		dataModel.getTableModel().useUndoStack(getPageText(newPageIndex));
		if (newPageIndex == sqlPageIndex) {
			sqlViewPage.updateSqlStmts();
		}
	}

	private void addGlobalHandlers() {
		ActionFactory.IWorkbenchAction nextEditorAction = ActionFactory.NEXT_EDITOR.create(getEditorSite().getWorkbenchWindow());
		// The next-editor action is rebound to this plugin's command ID. The previous-editor
		// action keeps its default.
		nextEditorAction.setActionDefinitionId("com.altevio.psql.utilities.sqleditor.command.nextEditor"); //$NON-NLS-1$
		ActionFactory.IWorkbenchAction prevEditorAction = ActionFactory.PREVIOUS_EDITOR.create(getEditorSite().getWorkbenchWindow());

		// Make the Next/Previous editor actions cycler partners
		ActionFactory.linkCycleActionPair(nextEditorAction, prevEditorAction);

		IKeyBindingService service = getEditorSite().getKeyBindingService();
		service.registerAction(nextEditorAction);
		service.registerAction(prevEditorAction);
	}

	/**
	 * Creates the pages of the multi-page editor.
	 */
	protected void addPages() {
		// Creation order fixes the tab indices: columns 0, form index 1, foreign keys 2, SQL 3,
		// assuming every page is created.
		createColumnEditorPage();
		createIndexEditorPage();
		createFKeyPage();
		createSqlViewPage();
		setActivePage(0);
		// The column tab's undo stack is selected explicitly for the first page.
		dataModel.getTableModel().useUndoStack(getPageText(0));
		addGlobalHandlers();
	}

	/**
	 * We're dirty if any page is, or while a background task is running
	 */
	public boolean isDirty() {
		// A running background task counts as dirty, so closing the editor prompts first.
		boolean result = realIsDirty();
		if (!result) {
			result = isBackgroundTaskRunning();
		}
		return result;
	}

	private boolean realIsDirty() {
		boolean result = false;
		// False until all three pages exist. The SQL page never counts toward dirtiness.
		if (fkeyEditor != null && columnEditor != null && indexEditor != null) {
			result = fkeyEditor.isDirty() || columnEditor.isDirty() || indexEditor.isDirty();
		}
		return result;
	}

	public boolean hasGridData() {
		return true;
	}

	public boolean allowsSQLExecution() {
		return false;
	}

	public void setDatabase(IDatabase db) {
		dataModel.setDatabase(db);
	}

	public IDatabase getDatabase() {
		return dataModel.getDatabase();
	}

	public IEditorPart getActiveEditorPage() {
		return getActiveEditor();
	}

	public void dispose() {
		PlatformUI.getWorkbench().removeWorkbenchListener(this);
		// Balances the increment made in init() or doSaveAs().
		dataModel.getDBElement().decrementUsageCount();

		if (errorsWhileSaving) {
			// We got an error somewhere in doSave(), so the
			// model is in an inconsistent state; clear it.
			dataModel.clearInvalidStateModel();
		}
		busyHelper.dispose();
		// The image was created by getNormalImage, so this editor owns it and disposes it here.
		if (normalImage != null && !normalImage.isDisposed()) {
			normalImage.dispose();
		}
		super.dispose();
	}

	/**
	 * @see com.altevio.ui.util.Imageable#setImage(Image)
	 */
	public void setImage(Image image) {
		setTitleImage(image);
	}

	/**
	 * @see com.altevio.psql.utilities.sqleditor.BusyIndicatableEditor#getNormalImage()
	 */
	public Image getNormalImage() {
		// Created once and cached. dispose() releases it.
		if (normalImage == null) {
			IEditorDescriptor descriptor = PlatformUI.getWorkbench().getEditorRegistry().findEditor(getSite().getId());
			ImageDescriptor imgDesc = descriptor != null ? descriptor.getImageDescriptor() : null;
			normalImage = imgDesc.createImage();
		}
		return normalImage;
	}

	/**
	 * @see com.altevio.psql.utilities.sqleditor.BusyIndicatableEditor#setBackgroundTaskRunning(boolean)
	 */
	public synchronized void setBackgroundTaskRunning(boolean isRunning) {
		// May be called from the job thread. The dirty notification is posted to the display
		// thread.
		busyHelper.setBackgroundTaskRunning(isRunning);
		busyHelper.getDisplay().asyncExec(new Runnable() {
			public void run() {
				firePropertyChange(IEditorPart.PROP_DIRTY);
			}
		});
	}

	/**
	 * @see com.altevio.psql.utilities.sqleditor.BusyIndicatableEditor#isBackgroundTaskRunning()
	 */
	public synchronized boolean isBackgroundTaskRunning() {
		return busyHelper.isBackgroundTaskRunning();
	}

	// Start IWorkbenchListener API

	public boolean preShutdown(IWorkbench workbench, boolean forced) {
		shuttingDown = true;
		// Never vetoes shutdown. It only marks it for promptToSaveOnClose.
		return true;
	}

	public void postShutdown(IWorkbench workbench) {
		// Nothing to do
	}

	// End IWorkbenchListener API

}
