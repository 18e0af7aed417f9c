/*
 * Builds a three-tab property page for a table: general statistics, columns and indexes. The
 * statistics tab is filled synchronously while the page is built. Columns and indexes are fetched
 * by PopulateTablesTask through PCCJobExecutor, and the results are written into the SWT tables by
 * a runnable queued on the UI thread. createContents marks the page invalid, waits on the task's
 * monitor for at most four seconds, and shows a pending warning if the task has not finished. The
 * queued runnable later sets the page valid and clears that message. Both grids must exist before
 * the task is constructed, because its constructor reads columnsTable.
 */
package com.altevio.psql.utilities.dbeditors.properties;

import com.altevio.psql.utilities.core.DBException;
import com.altevio.psql.utilities.core.IServerDatabase;
import com.altevio.psql.utilities.core.ITable;
import com.altevio.psql.utilities.core.NotFoundException;
import com.altevio.psql.utilities.core.util.TimestampUtils;
import com.altevio.psql.utilities.core.v9.TableStatModel;
import com.altevio.psql.utilities.dbeditors.DBEditorsPlugin;
import com.altevio.psql.utilities.dbeditors.Messages;
import com.altevio.psql.utilities.dbeditors.tableeditor.columns.ColumnLayout;
import com.altevio.psql.utilities.dbeditors.tableeditor.editor.common.IEditorPageLayout;
import com.altevio.psql.utilities.dbeditors.tableeditor.indexes.IndexLayout;
import com.altevio.psql.utilities.dbeditors.tableeditor.utils.Conversion;
import com.altevio.psql.utilities.dbeditors.tableeditor.utils.EditorImageRegistry;
import com.altevio.psql.utilities.ui.DBNavigatorPlugin;
import com.altevio.psql.utilities.ui.config.properties.FieldEditorPropertyPage;
import com.altevio.ui.util.JobDescUtil;
import com.altevio.ui.util.PCCJobExecutor;

import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * Table properties page. Displays column
 * and index as well as miscellaneous other info
 *
 */
public class TableViewPropertyPage extends FieldEditorPropertyPage{

	/**
	 * Rows preallocated in the index grid before filling. Each index column uses one row, and the
	 * count is trimmed to the rows actually used.
	 */
	private static final int MAX_ROW_COUNT = 500;
	private ITable model;
	private IServerDatabase database;
	private EditorImageRegistry imageReg = new EditorImageRegistry();
	/**
	 * SWT system color constant used as the background of cells whose attribute does not exist for
	 * a column's type.
	 */
	private int READONLYCOLOR = SWT.COLOR_GRAY;
	private Table columnsTable;
	private Table indexesTable;

	@Override
	protected Control createContents(Composite parent) {
		
		WorkbenchHelp.setHelp(parent, "com.altevio.psql.utilities.ui.tablePropPage"); //$NON-NLS-1$
		// getElement() must be an ITable and its database an IServerDatabase, or these casts throw
		// ClassCastException.
		this.model = (ITable)getElement();
		this.database = (IServerDatabase) model.getDatabase();
		
		Composite comp = getComposite(parent);
		
		TabFolder tabFolder = new TabFolder (comp, SWT.NONE);
		tabFolder.setLayoutData(new GridData(GridData.FILL_BOTH));

		TabItem infoItem = new TabItem(tabFolder,SWT.NONE);
		infoItem.setText(Messages.PROPPAGE_TAB_GENERAL.get());
		infoItem.setControl(buildInfoTab(tabFolder));

		TabItem colItem = new TabItem(tabFolder,SWT.NONE);
		colItem.setText(Messages.PROPPAGE_TAB_COLUMNS.get());
		colItem.setControl(buildColumnTab(tabFolder));

		TabItem indexItem = new TabItem(tabFolder,1);
		indexItem.setText(Messages.PROPPAGE_TAB_INDEXES.get());
		indexItem.setControl(buildIndexTab(tabFolder));

		// The page stays invalid until the task's UI runnable calls setValid(true), so it cannot
		// be accepted while the grids are still empty.
		setValid(false);
		PopulateTablesTask populateTablesTask = new PopulateTablesTask();
		final String desc = JobDescUtil.getTableMetadataForPropertyDialogDesc(this.model.getName());
		PCCJobExecutor.JobContext context = new PCCJobExecutor.JobContext(this.model.getDatabase(),  this, true, false, desc);
		PCCJobExecutor.INSTANCE.executeSQLJob(populateTablesTask, context);
		//wait at most 4 seconds for something good to come back. Otherwise alert the user
		synchronized(populateTablesTask){
			try{
				if(!populateTablesTask.hasCompleted()){
					populateTablesTask.wait(4000);
				}
			}catch(InterruptedException inter){}
		}
		// setMessage(null) in the task's UI runnable later clears this warning.
		if(!populateTablesTask.hasCompleted()){
			this.setMessage(Messages.PROPPAGE_METADATA_FETCH_PENDING.get(), WARNING);
		}

		// The page only displays data, so the Defaults and Apply buttons are removed.
		noDefaultAndApplyButton();
		return parent;

	}
	
	private Control buildInfoTab(TabFolder parent){
		Composite comp = new Composite(parent, SWT.NONE);
		// Unlike columns and indexes, the statistics are queried here on the UI thread while the
		// page is built.
		TableStat tableStat = new TableStat(comp);
		tableStat.init();
		comp.pack();
		return comp;
	}
	
	private Control buildColumnTab(TabFolder parent){
		IEditorPageLayout colLayout = new ColumnLayout();

		Composite comp = new Composite(parent, SWT.NONE);
		columnsTable = createGrid(colLayout, comp);

		return comp;
	}
	
	/**
	 * Fills one grid row per column. Attributes that a column's type lacks throw
	 * NotFoundException: text cells then get the grey read-only background, and checkbox cells get
	 * the "nocheck" image.
	 */
	private void loadColumnData(ITable.Column[] columns){
		Table grid = columnsTable;
		grid.setItemCount(columns.length);

		// Holds the grid column being filled. It is assigned before each getAttribute call, so
		// each catch block greys the correct cell.
		int cType = 0;
		for(int i = 0; i < columns.length; i++){
			TableItem item = grid.getItem(i);
			item.setText(ColumnLayout.NAME.getColumnNum(), columns[i].getName());
			item.setText(ColumnLayout.TYPE.getColumnNum(), columns[i].getType().getName());

			try{
				cType = ColumnLayout.SIZE.getColumnNum();
				item.setText(cType,
						columns[i].getType().getAttribute(ColumnLayout.SIZE.getAttribute()).getValue());
			}catch(NotFoundException nf){
				//this attribute doesn't exist here. It goes into a grey cell
				item.setBackground(cType, getShell().getDisplay().getSystemColor(READONLYCOLOR));
			}
			try{
				cType = ColumnLayout.PRECISION.getColumnNum();
				item.setText(cType,
						columns[i].getType().getAttribute(ColumnLayout.PRECISION.getAttribute()).getValue());
			}catch(NotFoundException nf){
				//this attribute doesn't exist here. It goes into a grey cell
				item.setBackground(cType, getShell().getDisplay().getSystemColor(READONLYCOLOR));
			}
			try{
				cType = ColumnLayout.SCALE.getColumnNum();
				String scale = columns[i].getType()
						.getAttribute(ColumnLayout.SCALE.getAttribute()).getValue();
				

				// For a timestamp without precision the scale cell is left empty, even though the
				// scale attribute exists.
				if(TimestampUtils.isTimestampWithoutPrecision(columns[i])){
					item.setText(cType, "");
				}else{
					item.setText(cType, scale);
				}
			}catch(NotFoundException nf){
				//this attribute doesn't exist here. It goes into a grey cell
				item.setBackground(cType, getShell().getDisplay().getSystemColor(READONLYCOLOR));
			}
			try{
				boolean caseSensitive = Conversion.getBooleanVal(
						columns[i].getType()
						.getAttribute(ColumnLayout.CASE.getAttribute()).getValue());
				item.setImage(ColumnLayout.CASE.getColumnNum(), imageReg.getImage(caseSensitive));
			}catch(NotFoundException nf){
				//this attribute doesn't exist here
				item.setImage(ColumnLayout.CASE.getColumnNum(), imageReg.getImage("nocheck"));//$NON-NLS-1$
			}
			try{
				boolean nullable = Conversion.getBooleanVal(
						columns[i].getType()
						.getAttribute(ColumnLayout.NULLABLE.getAttribute()).getValue());
				item.setImage(ColumnLayout.NULLABLE.getColumnNum(), imageReg.getImage(nullable));
			}catch(NotFoundException nf){
				//this attribute doesn't exist here
				item.setImage(ColumnLayout.NULLABLE.getColumnNum(), imageReg.getImage("nocheck"));//$NON-NLS-1$
			}
			// Null collation and default values are shown as empty strings, because SWT's
			// TableItem.setText rejects a null string.
			String collation = columns[i].getCollation()!= null ? columns[i].getCollation() : "";//$NON-NLS-1$
			item.setText(ColumnLayout.COLLATE.getColumnNum(), collation);

			String defaultValue = columns[i].getDefaultValue() !=null ? columns[i].getDefaultValue() : ""; //$NON-NLS-1$
			item.setText(ColumnLayout.DEFAULT.getColumnNum(), defaultValue);
		}
	}
	
	private Control buildIndexTab(TabFolder parent){
		IEditorPageLayout indexLayout = new IndexLayout();

		Composite comp = new Composite(parent, SWT.NONE);
		indexesTable = createGrid(indexLayout, comp);

		return comp;
	}

	/**
	 * Rows here are index segments, not indexes. The first row of an index carries its name and
	 * flag images; later rows of the same index show "nocheck" flags with only the column and sort
	 * order. For example, index A on (x, y) followed by B on (z) gives row 0 x with A's flags, row
	 * 1 y with nocheck, and row 2 z with B's flags, so rowNum ends at 3.
	 */
	private void loadIndexData(ITable.Index[] indexes){
		Table grid = indexesTable;
		// Preallocating lets grid.getItem(++rowNum) after the last segment stay in range; the
		// extra rows are trimmed at the end.
		grid.setItemCount(MAX_ROW_COUNT);
		
		int rowNum = 0;
		for(int i = 0; i < indexes.length; i++){
			TableItem item = grid.getItem(rowNum);
			item.setText(IndexLayout.NAME.getColumnNum(), indexes[i].getName());
			item.setImage(IndexLayout.MODIFIABLE.getColumnNum(),
					imageReg.getImage(indexes[i].getIsModifyable()));
			// A partial index is always shown as neither unique nor normal, whatever getIsUnique
			// returns.
			if(indexes[i].getIsPartial()){
				//partial indexes are not unique
				item.setImage(IndexLayout.UNIQUE.getColumnNum(), imageReg.getImage(false));
				item.setImage(IndexLayout.PARTIAL.getColumnNum(),
					imageReg.getImage(indexes[i].getIsPartial()));
				//partial indexes are not normal
				item.setImage(IndexLayout.NORMAL.getColumnNum(), imageReg.getImage(false));
			}else{
				item.setImage(IndexLayout.UNIQUE.getColumnNum(),
					imageReg.getImage(indexes[i].getIsUnique()));
				item.setImage(IndexLayout.PARTIAL.getColumnNum(),
					imageReg.getImage(indexes[i].getIsPartial()));
				// Outside the partial case, "normal" is shown as the opposite of unique.
				item.setImage(IndexLayout.NORMAL.getColumnNum(),
					imageReg.getImage(!indexes[i].getIsUnique()));
			}
			ITable.IndexSegment[] segs = indexes[i].getSegments();
			// segs[j] is paired with columns[j], so both arrays must list the same segments in the
			// same order.
			String columns[] = indexes[i].getColumnNames();

			for(int j = 0; j < columns.length; j++){
				// item has already moved to a new row here, so these images mark the continuation
				// rows rather than overwrite the index's first row.
				if(j > 0){
					item.setImage(IndexLayout.MODIFIABLE.getColumnNum(), imageReg.getImage("nocheck"));//$NON-NLS-1$
					item.setImage(IndexLayout.UNIQUE.getColumnNum(), imageReg.getImage("nocheck"));//$NON-NLS-1$
					item.setImage(IndexLayout.PARTIAL.getColumnNum(), imageReg.getImage("nocheck"));//$NON-NLS-1$
					item.setImage(IndexLayout.NORMAL.getColumnNum(), imageReg.getImage("nocheck"));//$NON-NLS-1$
				}
				item.setText(IndexLayout.COLUMN.getColumnNum(), columns[j]);
				if(segs[j].getIsDescending()){
					item.setText(IndexLayout.SORT.getColumnNum(), Messages.CHOICE_DESCENDING.get());
				}else{
					item.setText(IndexLayout.SORT.getColumnNum(), Messages.CHOICE_ASCENDING.get());
				}
				item = grid.getItem(++rowNum);
			}
		}
		// Cuts the grid down from MAX_ROW_COUNT to the rows actually filled.
		grid.setItemCount(rowNum);
	}
	
	/**
	 * Creates one SWT Table whose columns take their labels and widths from the layout. MyLayout
	 * on the parent stretches this single Table over the whole composite.
	 */
	private Table createGrid(IEditorPageLayout layout, Composite parent){
		parent.setLayout(new MyLayout());
		parent.setLayoutData(new GridData(GridData.FILL_BOTH));
		parent.setSize(220,200);
		Table retval = new Table(parent, SWT.BORDER);
		retval.setLinesVisible(true);
		retval.setHeaderVisible(true);

		for(int i = 0; i < layout.getCount(); i++ ){
			TableColumn column = new TableColumn (retval, SWT.LEFT, i);
			column.setText(layout.getLabel(i));
			column.setWidth(layout.getWidth(i));
		}
		// Column 0 is collapsed to zero width, so it is not visible even though the layout defines
		// it.
		retval.getColumn(0).setWidth(0);
		return retval;
	}

	/**
	 * Reports the parent's current size as its preferred size, and stretches a composite's single
	 * child to fill it. With any other number of children it positions nothing.
	 */
	private class MyLayout extends Layout{
		@Override
		protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
			return composite.getParent().getSize();
		}

		@Override
		protected void layout(Composite composite, boolean flushCache) {
			Control[] children = composite.getChildren();
			if(children.length == 1){
				Control child = children[0];
				child.setLocation(0, 0);
				child.setSize(composite.getSize());
			}
		}
	}
	/**
	 * Runs on a job thread so the database calls stay off the UI thread. Its widget updates are
	 * passed back through the display captured at construction.
	 */
	class PopulateTablesTask implements IRunnableWithProgress{
		
		private Display display;
		private Shell shell;
		private AtomicBoolean completed = new AtomicBoolean(false);
		/**
		 * Must be built on the UI thread after columnsTable exists, since the display and shell
		 * are taken from that grid.
		 */
		PopulateTablesTask(){
			this.display = columnsTable.getDisplay();
			this.shell = columnsTable.getShell();
		}
		
		public void run(IProgressMonitor monitor) {
			try{
				final ITable.Column[] columns = model.getAllColumns();
				// syncExec blocks this worker until the warning is dismissed, so the indexes are
				// fetched only after that.
				if(!model.getDatabase().hasValidIndexes(model.getName())){
					display.syncExec(new Runnable(){
						public void run(){
							MessageDialog.openWarning(shell, Messages.TableEditorInputFactory_Title_Definition_Warning.get(), Messages.TableEditorInputFactory_Msg_Definition_Warning.get(model.getName()));
						}
					});
				}
				final ITable.Index[] indexes = model.getAllIndices();
				// Queued rather than run synchronously. Each grid's parent is laid out again after
				// loading so the new rows are shown.
				display.asyncExec(new Runnable(){
					public void run(){
						if(columnsTable.isDisposed()){
							return;//the page may have been closed in the meantime
						}
						loadColumnData(columns);
						columnsTable.getParent().layout(true, true);
						loadIndexData(indexes);
						indexesTable.getParent().layout(true,true);
						// Makes the page acceptable and clears the pending warning set by
						// createContents.
						setValid(true);
						setMessage(null);
					}
				});
			}catch(final Exception ex){
				// Any failure while fetching metadata is reported and logged on the UI thread, and
				// then the page's shell is closed.
				display.asyncExec(new Runnable(){
					public void run() {
						DBNavigatorPlugin.getDefault().showDialogAndLog(ex);
						getShell().close();
					}});				
			}finally{
				// Set in finally, so hasCompleted turns true on both success and failure, possibly
				// before the queued UI runnable has run.
				completed.set(true);				
			}
		}
		
		public boolean hasCompleted(){
			return completed.get();
		}
		
	}

	/**
	 * Fills a two-column parameter/value grid with the table's statistics, one row per statistic
	 * ID.
	 */
	class TableStat {
		private TableStatModel stat;
		private Table table;
		/**
		 * Index of the next row to fill; after loading it equals the number of statistics written.
		 */
		private int row = 0;
		private Composite parent;
		public TableStat(Composite parent){
			this.parent = parent;
		}
		public void init(){
			createStatGrid();
			loadStatInfo();
			table.pack();
		}
		private void createStatGrid(){
			parent.setLayout(new MyLayout());
			parent.setLayoutData(new GridData(GridData.FILL_BOTH));
			parent.setSize(220,250);
			table = new Table(parent, SWT.BORDER);
			table.setLinesVisible(true);
			table.setHeaderVisible(true);
			TableColumn column = new TableColumn(table, SWT.LEFT, 0);
			column.setText(Messages.PROPPAGE_LABEL_PARAMETER.get());
			column.setWidth(220);
			column = new TableColumn(table, SWT.LEFT, 1);
			column.setText(Messages.PROPPAGE_LABEL_VALUE.get());
			column.setWidth(220);
		}
		
		private void loadStatInfo(){
			try {
				// If this throws DBException, setItemCount is never reached and the grid keeps
				// zero rows.
				stat = database.getTableStat(model.getName());
				// Preallocates 100 rows for the 19 setNextStatVal calls below; setItemCount(row)
				// then trims the grid to 19.
				table.setItemCount(100);
				
				setNextStatVal(TableStatModel.ID_NAME);
				setNextStatVal(TableStatModel.ID_LOCATION);
				setNextStatVal(TableStatModel.ID_DICTPATH);
				setNextStatVal(TableStatModel.ID_VERSION);
				setNextStatVal(TableStatModel.ID_RECLENGTH);
				setNextStatVal(TableStatModel.ID_PAGESIZE);
				setNextStatVal(TableStatModel.ID_RECNUM);
				setNextStatVal(TableStatModel.ID_INDEXNUM);
				setNextStatVal(TableStatModel.ID_DUPPTRSNUM);
				setNextStatVal(TableStatModel.ID_UNUSEDPAGESNUM);
				setNextStatVal(TableStatModel.ID_VARRECORDS);
				setNextStatVal(TableStatModel.ID_VARRECTRUNC);
				setNextStatVal(TableStatModel.ID_RECORDCOMPRESSION);
				setNextStatVal(TableStatModel.ID_PAGECOMPRESSION);
				setNextStatVal(TableStatModel.ID_KEYFILE);
				setNextStatVal(TableStatModel.ID_INDEX_BAL);
				setNextStatVal(TableStatModel.ID_FREETHRESH);
				setNextStatVal(TableStatModel.ID_USECOLSEQ);
				setNextStatVal(TableStatModel.ID_SYSDATA);
				
				table.setItemCount(row);
			} catch (DBException e) {
				DBEditorsPlugin.getDefault().showDialogAndLog(e);
			}
			
			
		}
		
		/**
		 * Writes the ID string itself into the parameter column and the model's value for it into
		 * the value column, then advances row.
		 */
		private void setNextStatVal(String id){
			TableItem item = table.getItem(row++);
			item.setText(0, id);
			item.setText(1, stat.getValue(id));
		}
	}

}
