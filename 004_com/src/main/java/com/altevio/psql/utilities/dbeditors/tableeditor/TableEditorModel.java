/*
 * Holds the editing state behind one table editor. It sends each column, index and primary-key
 * edit to the wrapped table model, then replays the change to the registered content providers so
 * their views follow. Providers register through addChangeListener and join the column set, the
 * index set or both, depending on the interfaces they implement. doSave and doSaveAs write the
 * table and may drop a partly created table by SQL on failure. Tooltips, equality, save-as name
 * checks and that drop all read the database given through setDatabase.
 */
package com.altevio.psql.utilities.dbeditors.tableeditor;

import com.altevio.core.facets.IFacet;
import com.altevio.psql.utilities.core.CollisionException;
import com.altevio.psql.utilities.core.DBException;
import com.altevio.psql.utilities.core.DependancyException;
import com.altevio.psql.utilities.core.IDatabase;
import com.altevio.psql.utilities.core.IServerDatabase;
import com.altevio.psql.utilities.core.ITable;
import com.altevio.psql.utilities.core.ITableModel;
import com.altevio.psql.utilities.core.LoginException;
import com.altevio.psql.utilities.core.NotFoundException;
import com.altevio.psql.utilities.core.util.DBIdentifierLimits;
import com.altevio.psql.utilities.core.v9.Table;
import com.altevio.psql.utilities.core.v9.TableModel;
import com.altevio.psql.utilities.dbeditors.DBEditorsPlugin;
import com.altevio.psql.utilities.dbeditors.Messages;
import com.altevio.psql.utilities.dbeditors.tableeditor.columns.IColumnContentProvider;
import com.altevio.psql.utilities.dbeditors.tableeditor.fkey.ForeignKeyEditorModel;
import com.altevio.psql.utilities.dbeditors.tableeditor.formindex.IndexEditorModel;
import com.altevio.psql.utilities.dbeditors.tableeditor.indexes.IIndexContentProvider;
import com.altevio.psql.utilities.sqleditor.ISqlDocumentProvider;
import com.altevio.psql.utilities.sqleditor.ISqlEditorInput;
import com.altevio.psql.utilities.ui.dialogs.UtilsInputDialog;
import com.altevio.psql.utilities.ui.validators.DBObjectNameValidator;
import com.altevio.ui.PervasiveUI;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IPersistableElement;

public class TableEditorModel implements ISqlEditorInput {

	/**
	 * The target of every column, index, key, undo and save call; it is assigned only in the
	 * constructor.
	 */
	private ITableModel tableModel;

	//Models for Tabs
	private ForeignKeyEditorModel fkModel = null;
	/**
	 * Tab sub-models are created on first request, so each editor model owns at most one of each.
	 */
	private IndexEditorModel indexModel = null;
	
	/**
	 * Supplies the server and database names for tooltips and equality, the existing names for
	 * save-as checks, and the connection for the failure drop.
	 */
	private IDatabase dbObject;
	private ISqlDocumentProvider docProvider = null;
	//flag to indicate the view needs to be refreshed after saving a new table
	private boolean viewRefreshReq = false;

	Logger logger = Logger.getLogger("com.altevio.psql.utilities.tableeditor");
	
	//will be used by Column and Index tabs to tell the ColumnViews that the column information has updated
	private Set columnChangeListeners = new HashSet();
	/**
	 * Both sets use object identity, so registering the same provider twice keeps one entry and
	 * notifies it once.
	 */
	private Set indexChangeListeners = new HashSet();

	//flags to indicate if this is a brand new table, and if so what is the new table's name
	private boolean isNewTable = false;
	/**
	 * Reset to the empty string at each doSaveAs and set to the dialog value on OK; it is null
	 * until the first doSaveAs.
	 */
	private String newTableName;
	
	public TableEditorModel(ITableModel tableModel) {
		this.tableModel = tableModel;
	}

	public ForeignKeyEditorModel getFKModel(){
		if(fkModel == null)
			fkModel = new ForeignKeyEditorModel(this);
		return fkModel;
	}

	public IndexEditorModel getIndexModel(){
		if(indexModel == null)
			indexModel = new IndexEditorModel(this);
		return indexModel;
	}
	
	public ITableModel getTableModel(){
		return tableModel;
	}
	public String getName() {
		return tableModel.getName();
	}

	public String getInputSaveDesc() {
		return getName();
	}

	public ITableModel.Column[] getColumnList() throws LoginException, DBException, NotFoundException {
		return (ITableModel.Column[]) tableModel.getAllColumns();
	}

	public ITableModel.Index[] getIndexList() throws LoginException, DBException, NotFoundException {
		return (ITableModel.Index[]) tableModel.getAllIndices();
	}
	
	public ITable.Column[] getPrimaryKey() throws LoginException, DBException, NotFoundException {
		return tableModel.getPrimaryKey();
	}

	/**
	 * A failure to read the key is shown to the user and treated as not a key column.
	 */
	public boolean isPrimaryKeyColumn(ITable.Column col){
		ITable.Column[] pkCols = null;
		try{
			pkCols = getPrimaryKey();
		}catch(Exception ex){
			DBEditorsPlugin.getDefault().showDialogAndLog(ex);
			return false;
		}
		
		// Names are matched exactly and case-sensitively: with a key on ID and CODE, a column
		// named CODE gives true and one named code gives false.
		for(int i = 0; i < pkCols.length; i++){
			if(pkCols[i].getName().compareTo(col.getName()) == 0)
				return true;
		}
		return false;
	}
	/**
	 * CollisionException reaches the caller; the other failures are shown here. Providers hear of
	 * the column only after createColumn succeeds.
	 */
	public void addColumn(String colName) throws CollisionException {
		try {
			ITableModel.Column col = tableModel.createColumn(colName);
			for(Iterator it = columnChangeListeners.iterator(); it.hasNext();){
				((IColumnContentProvider)it.next()).addColumn(col);
			}
		} catch (LoginException e) {
			DBEditorsPlugin.getDefault().showDialogAndLog(e);
		} catch (DBException e) {
			DBEditorsPlugin.getDefault().showDialogAndLog(e);
		} catch (NotFoundException e) {
			DBEditorsPlugin.getDefault().showDialogAndLog(e);
		}
	}

	/**
	 * A position of -1 leaves the column where createColumn placed it.
	 */
	public void addColumn(int position) {
		logger.finest("ENTRY");
		ITableModel.Column col = null;
		try {
			col = tableModel.createColumn();
		} catch(Exception btsex) {
			DBEditorsPlugin.getDefault().showDialogAndLog(btsex);
			return;
		}
		if(position != -1) {
			try {
				// If the move fails, the error is shown, but providers still receive the new
				// column at its unmoved place.
				tableModel.moveColumn(col.getName(),position);
			} catch (Exception ex) {
				DBEditorsPlugin.getDefault().showDialogAndLog(ex);
			}
		}
		for(Iterator it = columnChangeListeners.iterator(); it.hasNext();){
			((IColumnContentProvider)it.next()).addColumn(col);
		}
	}

	/**
	 * A dependency on the column gets its own message. Providers are told only when the drop
	 * succeeded.
	 */
	public void removeColumn(ITableModel.Column column) {
		logger.finest("ENTRY");
		try {
			tableModel.dropColumn(column.getName());
			for(Iterator it = columnChangeListeners.iterator(); it.hasNext();){
				((IColumnContentProvider)it.next()).removeColumn(column);
			}
		} catch (DependancyException dex) {
			DBEditorsPlugin.getDefault().showDialog(dex, Messages.ERROR_COLUMN_DEP.get());
		} catch (Exception ex) {
			DBEditorsPlugin.getDefault().showDialogAndLog(ex);
		}
	}

	/**
	 * Only notifies providers; the table model itself is not touched here.
	 */
	public void updateColumn(ITableModel.Column col){
		logger.finer("ENTRY");
		for(Iterator it = columnChangeListeners.iterator(); it.hasNext();){
			((IColumnContentProvider)it.next()).updateColumnInfo(col);
		}
	}

	/**
	 * Providers refresh fully rather than per column, because key membership can change for
	 * several columns at once. Returns false after showing the error.
	 */
	public boolean setPrimaryKey(String[] colNames) {
		try{
			tableModel.setPrimaryKey(colNames);
			for(Iterator it = columnChangeListeners.iterator(); it.hasNext();){
				((IColumnContentProvider)it.next()).refresh();
			}
		}catch (Exception ex){
			DBEditorsPlugin.getDefault().showDialogAndLog(ex);
			return false;
		}
		return true;
	}

	public void dropPrimaryKey(){
		try{
			tableModel.dropPrimaryKey();
		}catch (Exception ex){
			DBEditorsPlugin.getDefault().showDialogAndLog(ex);
		}
		// Runs even when the drop failed, so the views redraw whatever key state the model now
		// holds.
		for(Iterator it = columnChangeListeners.iterator(); it.hasNext();){
			((IColumnContentProvider)it.next()).refresh();
		}
	}

	/**
	 * The undo history belongs to the table model and is shared with index edits. undoColumnEdit
	 * and undoIndexEdit differ only in which providers they notify. The model's result is passed
	 * through unchanged.
	 */
	public boolean undoColumnEdit(){
		boolean returnVal = tableModel.undo();
		for(Iterator it = columnChangeListeners.iterator(); it.hasNext();){
			((IColumnContentProvider)it.next()).undoColumnEdit();
		}
		return returnVal;
	}

	public boolean redoColumnEdit(){
		boolean returnVal = tableModel.redo();
		for(Iterator it = columnChangeListeners.iterator(); it.hasNext();){
			((IColumnContentProvider)it.next()).redoColumnEdit();
		}
		return returnVal;
	}
	
	/**
	 * A provider that implements both interfaces joins both sets. One that implements neither is
	 * ignored.
	 */
	public void addChangeListener(IStructuredContentProvider listener){
		if(listener instanceof IColumnContentProvider)
			columnChangeListeners.add(listener);
		if(listener instanceof IIndexContentProvider)
			indexChangeListeners.add(listener);
	}

	public void removeChangeListener(IStructuredContentProvider listener){
		if(listener instanceof IColumnContentProvider)
			columnChangeListeners.remove(listener);
		if(listener instanceof IIndexContentProvider)
			indexChangeListeners.remove(listener);
	}

	/**
	 * The whole index that owns the segment is dropped, looked up by its parent's name.
	 */
	public void dropIndex(ITableModel.IndexSegment index){
		logger.finest("ENTRY");
		try {
			tableModel.dropIndex(index.getParent().getName());
			for(Iterator it = indexChangeListeners.iterator(); it.hasNext();){
				((IIndexContentProvider)it.next()).dropIndex(index);
			}
		} catch (Exception ex) {
			DBEditorsPlugin.getDefault().showDialogAndLog(ex);
		}
	}

	/**
	 * The model creates its own new index, but providers receive the segment passed in, not the
	 * created one.
	 */
	public void addIndex(ITableModel.IndexSegment segment){
		logger.finest("ENTRY");
		try {
			tableModel.createIndex();
			for(Iterator it = indexChangeListeners.iterator(); it.hasNext();){
				((IIndexContentProvider)it.next()).addIndex(segment);
			}
		} catch (NotFoundException nfe){
			logger.log(Level.WARNING, "Error creating Index",nfe);
			DBEditorsPlugin.getDefault().showDialogAndLog(nfe);
		} catch (Exception ex){
			DBEditorsPlugin.getDefault().showDialogAndLog(ex);			
		}
	}

	public void addSegment(ITableModel.IndexSegment segment){
		ITableModel.IndexSegment seg = null;
		try{
			// The new segment always uses the table's first column and goes just after the given
			// one. For example, a segment at position 2 adds a segment at 3. With no columns, the
			// array access throws and the general catch shows it.
			seg = ((ITableModel.IndexRoot)segment.getParent()).addSegment(getColumnList()[0].getName(), segment.getPosition() + 1);
			for(Iterator it = indexChangeListeners.iterator(); it.hasNext();){
				((IIndexContentProvider)it.next()).addSegment(seg);
			}
		}catch (CollisionException cex){
			DBEditorsPlugin.getDefault().showDialogAndLog(cex);
		}catch (NotFoundException nfe){
			DBEditorsPlugin.getDefault().showDialogAndLog(nfe);
		}catch (Exception ex){
			DBEditorsPlugin.getDefault().showDialogAndLog(ex);
		}
	}

    /**
     * Only adds a placeholder row to the index views; the table model gains no index until
     * addIndex.
     */
    public void addTempIndex() {
        TempIndex temp = null;
        temp = new TempIndex();
        for (Iterator it = indexChangeListeners.iterator(); it.hasNext();) {
            ( (IIndexContentProvider) it.next()).addTempIndex(temp);
        }
    }

	/**
	 * Only adds a placeholder row to the column views; no column is created in the model.
	 */
	public void addTempColumn() {
        TempColumn temp = null;
        temp = new TempColumn();
        for (Iterator it = columnChangeListeners.iterator(); it.hasNext();) {
            ( (IColumnContentProvider) it.next()).addTempColumn(temp);
        }
    }

	public void dropSegment(ITableModel.IndexSegment segment){
		try {
			((ITableModel.IndexRoot)segment.getParent()).removeSegment(segment.getName());
			for(Iterator it = indexChangeListeners.iterator(); it.hasNext();){
				((IIndexContentProvider)it.next()).dropSegment(segment);
			}
		} catch (Exception ex) {
			DBEditorsPlugin.getDefault().showDialogAndLog(ex);
		}
	}

	public boolean undoIndexEdit(){
		boolean returnVal = tableModel.undo();
		for(Iterator it = indexChangeListeners.iterator(); it.hasNext();){
			((IIndexContentProvider)it.next()).undoIndexEdit();
		}
		return returnVal;
	}

	public boolean redoIndexEdit(){
		boolean returnVal = tableModel.redo();
		for(Iterator it = indexChangeListeners.iterator(); it.hasNext();){
			((IIndexContentProvider)it.next()).redoIndexEdit();
		}
		return returnVal;
	}

	/**
	 * False here and a null persistable keep this input from being restored in a later workbench
	 * session.
	 */
	public boolean exists() { return false;}

	public ImageDescriptor getImageDescriptor() {
		return PervasiveUI.getObjectRegistry().getImageDescriptor(tableModel.getClass());
	}

	public IPersistableElement getPersistable() { return null; }

	/**
	 * Fills the tooltip message with the server, database and table names. A DBException is logged
	 * and an empty tooltip is returned.
	 */
	public String getToolTipText() {
		String svr = "";
		try {
			String[] fmt_args= { dbObject.getServer().getName(),
			(dbObject).getDatabaseName(), getName() };
			return Messages.TOOLTIP_EDITOR.get(fmt_args,"");
		} catch (DBException e) {
			DBEditorsPlugin.getDefault().log(e);
		}
		return svr;
	}

	public Object getAdapter(Class adapter) { return null; }

	/**
	 * The dialog starts empty. Cancelling returns false and leaves newTableName empty. OK hands
	 * the validated name to saveAsTable.
	 */
	public boolean doSaveAs() {
		logger.fine("ENTRY");
		newTableName = "";
		Shell shell = DBEditorsPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell();
		UtilsInputDialog dialog = new UtilsInputDialog(shell, Messages.INFO_SAVE_AS.get(), Messages.INFO_TABLENAME.get(), "",Messages.INFO_ENTER_TABLE_NAME.get());
		addInputValidator(dialog);
		if(dialog.open() == Window.OK) {
			newTableName = dialog.getValue();
			return saveAsTable(newTableName);
		}
		return false;
	}

	/**
	 * The validator enforces the table-name length limit and invalid characters. Existing tables
	 * and views are excluded, so a name collision is caught inside the dialog. If listing them
	 * fails, the error is shown and the validator is still installed, only without exclusions.
	 */
	private void addInputValidator(UtilsInputDialog dialog) {
		DBIdentifierLimits limitsObj = getLimitsObj();
		DBObjectNameValidator myValidator = new DBObjectNameValidator(limitsObj.getMaxLenLimit(DBIdentifierLimits.TABLE_NAME_LIMIT),
						limitsObj.getInvalidCharStr(DBIdentifierLimits.TABLE_NAME_LIMIT), true);
		//check to see if there are any existing table names that would create a collision
		//if there are add them to the validators exclude list
		try {
			myValidator.excludeFacetStrings(dbObject.getTables());
			myValidator.excludeFacetStrings(dbObject.getViews());
		} catch (Exception ex) {
			DBEditorsPlugin.getDefault().showDialogAndLog(ex);
		}
		dialog.setValidator(myValidator);
	}
	private boolean saveAsTable(String name) {
		try {
			// On failure other than a name collision, the table under the new name is dropped
			// unless the error says that name already existed.
			tableModel.saveAs(name, false);
			// The usage count is raised only after a successful save.
			incrementUsage();
			return true;
		} catch (CollisionException ex) {
			// A collision only reports that the name is taken; nothing is dropped.
			DBEditorsPlugin.getDefault().showDialog(ex, Messages.ERROR_TABLE_EXISTS.get());
		} catch (Exception ex) {
			DBEditorsPlugin.getDefault().showDialogAndLog(ex ,Messages.ERROR_SAVE_AS.get());
			dropTableOnFailedSave(name, ex.getLocalizedMessage());
		}
		return false;
	}

	public boolean isNewTable() {
		return isNewTable;
	}

	public void setIsNewTable(boolean isNewTable) {
		this.isNewTable = isNewTable;
	}

	/**
	 * Two models are equal when server name + database name + table name, joined with no
	 * separator, match ignoring case. For example, S1, DEMO and Orders give S1DEMOOrders, which
	 * matches s1demoorders. A missing database on either side, or a DBException, gives false.
	 */
	public boolean equals(Object obj){
		if(obj instanceof TableEditorModel){
			IDatabase db = ((TableEditorModel)obj).getDatabase();
			if(db == null)
				return false;
			try{
				StringBuffer s = new StringBuffer(String.valueOf(db.getServer().getName()));
				s.append(db.getDatabaseName());
				s.append(((TableEditorModel)obj).getName());
				if(dbObject == null)
					return false;
				StringBuffer t = new StringBuffer(String.valueOf(dbObject.getServer().getName()));
				t.append(dbObject.getDatabaseName());
				t.append(tableModel.getName());
				if(s.toString().compareToIgnoreCase(t.toString()) == 0){
					return true;
				}
			}catch (DBException btse){
				DBEditorsPlugin.getDefault().log(btse);
			}
		}
		return false;
	}
    /**
     * Folds each character to lower case before hashing, so names differing only in case hash
     * alike, matching the case-insensitive name part of equals. For example, Ab gives 97, then
     * 31*97+98 = 3105.
     */
    public int hashCode() {
		String name = tableModel.getName();
		int h = 0;
		for (int i = 0; i < name.length(); i++)
			h = 31 * h + Character.toLowerCase(Character.toUpperCase(name.charAt(i)));
		return h;
    }

	public IDatabase getDatabase(){
		return dbObject;
	}
	
	public void setDatabase(IDatabase database){
		dbObject = database;
	}
	public void setDocumentProvider(ISqlDocumentProvider docProvider) {
		this.docProvider = docProvider;
	}

	public ISqlDocumentProvider getDocumentProvider() {
		return docProvider;
	}

	public boolean allowsSQLExecution() {
		return false;
	}

	public boolean doSave() {
		try {
			// The save's result is kept for isViewRefreshReq and tells whether the view must be
			// refreshed.
			viewRefreshReq = tableModel.save(false); 
			incrementUsage();
			return true;
		} catch (DBException ex) {
			String dbExMsg =  ex.getLocalizedMessage();
			// Extra save guidance is appended only when the text 88 occurs after the first
			// character of the message.
			if (dbExMsg.indexOf("88") > 0)
			{
				dbExMsg = dbExMsg + "\n\n";
				dbExMsg = dbExMsg + Messages.TABLEEDITOR_ERROR_SAVE.get();
				DBEditorsPlugin.getDefault().showDialogAndLog(ex, Messages.ERROR_SAVE_AS.get(), dbExMsg);
			}
			else
				DBEditorsPlugin.getDefault().showDialogAndLog(ex, Messages.ERROR_SAVE_AS.get());
			// For a new table, the possibly edited message decides in dropTableOnFailedSave
			// whether to drop. A CollisionException, below, never triggers a drop.
			if (isNewTable())//get rid of the new table that couldn't be fully created 
				dropTableOnFailedSave(this.getName(), dbExMsg);
		} catch (CollisionException ce) {
			DBEditorsPlugin.getDefault().showDialog(ce);
		} 
		return false;
	}

	/**
	 * The count is raised only when getDBElement reports that the element is not in use.
	 */
	private void incrementUsage(){
		if(!getDBElement().isInUse())
			getDBElement().incrementUsageCount();
	}

	/*
	 * This method is called after a failed attempt at creating of a brand new table.  The error messages
	 * indicating the reason that the table could not be created, are passed in and analyzed.  The default 
	 * case is to drop the table that was created in the database.  There is one exception to this case
	 * and that is if you try to create a table with the same name as an existing table or view.  In this
	 * case the table shouldn't be dropped because it already existed and therefore is not the new 
	 * table that the user was trying to create.  The message passed in in the 'errorMessage' parameter
	 * contains the messages to determine if the table should be dropped or not.  
	 */
	private void dropTableOnFailedSave(String tableToDrop, String errorMessage){
		// The check ignores case because the message is upper-cased first.
		if (errorMessage.toUpperCase().indexOf("TABLE OR VIEW ALREADY EXISTS") ==-1){//if not found in the error message
			try{
				String sqlCmd = "DROP TABLE " + tableToDrop;
				getDatabase().executeSQLCommand(sqlCmd);
			} catch (LoginException e) {
				// ignored; the failed save has already been reported
			} catch (DBException e) {
				// ignored; the failed save has already been reported
			}
		}
	}
	
	public boolean isViewRefreshReq() {
		return viewRefreshReq;
	}

	public String getNewTableName(){
		return newTableName;
	}

	/**
	 * Returns null unless the bound database is an IServerDatabase.
	 */
	public DBIdentifierLimits getLimitsObj(){
		if (dbObject instanceof IServerDatabase)
			return ((IServerDatabase) dbObject).getLimitsObj();
		return null;
	}

	/**
	 * Casts to the v9 TableModel, so a table model of another class throws ClassCastException
	 * here.
	 */
	public IFacet getDBElement(){
		return ((TableModel)tableModel).getDBElement();
	}
	/*************************************************************************************
	 * TableEditorModel:clearInvalidStateModel - Call this function to clear the Invalid
	 * state both on the model and the DBElement Object itself.
	 ************************************************************************************/
	public void clearInvalidStateModel(){
		// The model's state is cleared first, then the state of the table element behind it.
		tableModel.clearState();
		((Table)((TableModel)tableModel).getDBElement()).clearState();
	}
}
