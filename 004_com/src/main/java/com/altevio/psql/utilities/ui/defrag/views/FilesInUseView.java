/*
 * Shows the files the local database server reports as in use, with their operation counts, in a
 * sortable table, and lets the user send selected files to defragmentation. createPartControl
 * builds the table and its columns, hooks up the content provider, filter, comparator and drag
 * support, then sets the input to a FileUsageStats object fetched once from the local server's DTI
 * connection. Every refresh, whether from F5, the toolbar or the menu, asks the content provider
 * again, and it calls getUsageStats on that same object. Selected rows reach defragmentation in
 * two ways, a drag or the add action, and both turn rows into canonical File objects through
 * getSelectedFiles.
 */
package com.altevio.psql.utilities.ui.defrag.views;

import com.altevio.psql.utilities.core.IServer;
import com.altevio.psql.utilities.core.util.SystemFiles;
import com.altevio.psql.utilities.core.v9.ServerManager;
import com.altevio.psql.utilities.javadti.FileUsageStats;
import com.altevio.psql.utilities.javadti.PVFILEUSAGESTATS;
import com.altevio.psql.utilities.ui.DBNavigatorPlugin;
import com.altevio.psql.utilities.ui.Messages;
import com.altevio.psql.utilities.ui.actions.SelectAllAction;
import com.altevio.psql.utilities.ui.defrag.actions.AddBtrieveFileAction;
import com.altevio.psql.utilities.ui.defrag.model.DefragFileModelFactory;
import com.altevio.psql.utilities.ui.monitor.viewers.MonitorColumnLabelProvider;
import com.altevio.psql.utilities.ui.monitor.viewers.MonitorUtil;
import com.altevio.psql.utilities.ui.monitor.viewers.ViewerComparatorExt;
import com.altevio.psql.utilities.ui.utils.UIUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

import pervasive.database.PsqlException;

public class FilesInUseView extends ViewPart implements SelectionListener {

  public final static String ID = "com.altevio.psql.utilities.ui.defrag.views.FilesInUseView";
  //  Regex string for the eight-character suffix of defrag temp file names
  private static final String DEFRAG_SUFFIX_REGEX = "[0-9][0-9][A-Z0-9][A-Z0-9][A-Z0-9][A-Z0-9][A-Z0-9][A-Z0-9]";
  //  Regex string for ORGXXXXXXXX file names
  private static final String ORG_FILE_REGEX = "ORG" + DEFRAG_SUFFIX_REGEX;
  //  Regex string for DFGXXXXXXXX file names
  private static final String RBLD_FILE_REGEX = "DFG" + DEFRAG_SUFFIX_REGEX;
  //  Regex string for mapXXXXXXXX
  private static final String MAP_FILE_REGEX = "MAP" + DEFRAG_SUFFIX_REGEX;
  //  Regex string for AL$$XXXX.MAP
  private static final String ARCHIVAL_LOG_MAP_FILE_REGEX = "AL\\$\\$[0-9][0-9][0-9][0-9]\\.MAP";
  //  Regex string used to filter out defrag temp files
  private static final String FILTER_REGEX = ORG_FILE_REGEX + "|" + RBLD_FILE_REGEX + "|"
      + MAP_FILE_REGEX + "|" + ARCHIVAL_LOG_MAP_FILE_REGEX;

  /**
   * createColumns loops over columnNames and indexes columnWidths and columnAlignments by the same
   * index, so both must have at least as many entries as the names string yields.
   */
  private String[] columnNames = MonitorUtil.strToStrArray(Messages.DEFRAG_FILES_IN_USE_COLUMN_NAMES
      .get());
  private int[] columnWidths = MonitorUtil.strToIntArray(Messages.DEFRAG_FILES_IN_USE_COLUMN_WIDTHS.get());
  /**
   * The order is file name, operations and directory, matching cases 0, 1 and 2 in
   * ColIndexLabelProvider and TableComparator, so the count is right-aligned.
   */
  private int columnAlignments[] = new int[] {SWT.LEFT, SWT.RIGHT, SWT.LEFT};

  private TableViewer viewer;
  private Table table;
  private CellLabelProvider[]    labelProviders;
  private MenuManager            menuMgr;
  private IAction                addAction;
  private IAction                refreshAction;
  private IAction                selectAllAction;
  private ViewerComparatorExt    comparator;
  /**
   * An SWT resource created in createPartControl; this view owns it and releases it in dispose.
   */
  private Color tableBackground;
  
  /**
   * matches() needs the whole base name to fit and is case-sensitive, so "ORG12ABCDEF" is hidden
   * while "org12abcdef" or "ORG12ABCDEF.BAK" stay visible.
   */
  private Pattern filterPattern = Pattern.compile(FILTER_REGEX);
  /**
   * This is a callback that will allow us to create the viewer and initialize it.
   */
  public void createPartControl(Composite parent) {
    Composite c = new Composite(parent, SWT.NONE);
    c.setLayout(UIUtil.createGridLayout(1, false, 3, 3, 0, 0));
    c.setBackground(c.getDisplay().getSystemColor(SWT.COLOR_WHITE));

    // A pale yellow that is set as the table background below.
    tableBackground = new Color(c.getDisplay(), 255, 255, 238);

    viewer = new TableViewer(c,  SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
    table = viewer.getTable();
    table.setLayoutData(new GridData(GridData.FILL_BOTH));
    table.setHeaderVisible(true);
    table.setLinesVisible(true);
    table.setBackground(tableBackground);

    // Tooltips come from the column label providers; NO_RECREATE keeps the tip window open while
    // the mouse stays on the same cell.
    ColumnViewerToolTipSupport.enableFor(viewer, ToolTip.NO_RECREATE);

    // Columns must exist before addColumnSelectionListeners, which walks table.getColumnCount(),
    // and before setInitSortColumnState, which reads column 1.
    createColumns();

    // Set the content provider for the viewer
    viewer.setContentProvider( new ContentProvider() );
    // The filter runs on every element the content provider returns, so hidden files are never
    // sorted, shown or selectable.
    viewer.addFilter(new FileFilter());

    // Set the comparator object to perform sorting.
    comparator = new TableComparator();
    // Set before setInitSortColumnState, because that method configures this comparator and then
    // refreshes the viewer.
    viewer.setComparator(comparator);
      
    // Add selection listeners so we know which column
    // the user clicked.
    addColumnSelectionListeners(comparator);
    
    // Initialize the sort so that the the column selection arrow shows
    // on the column.
    setInitSortColumnState();

    // Make our viewer draggable
    final int ops = DND.DROP_COPY;
    Transfer[] transfers = new Transfer[] { LocalSelectionTransfer.getTransfer() };
    // DragHandler replaces the dragged rows with defrag file models before they go into the local
    // selection transfer.
    viewer.addDragSupport(ops, transfers, new DragHandler(viewer));
    
    try {
      // If this fails, the dialog is shown and no input is set, so the table stays empty and
      // refresh cannot fill it later.
      FileUsageStats usageStats = FileUsageStats.getObj(ServerManager.getManager().getLocalServer(false).getDtiConnection(),"");
      viewer.setInput(usageStats);
    }
    catch (Exception e) {
      DBNavigatorPlugin.getDefault().showDialogAndLog(e);
    }
    
    // The actions must exist before the context menu is first shown, because menuAboutToShow adds
    // them by reference.
    createActions();
    setMenu();
    
    table.addKeyListener(new KeyAdapter() {

      @Override
      public void keyPressed(KeyEvent e) {
        // Same effect as the refresh action: the viewer asks the content provider for fresh
        // elements.
        if (e.keyCode == SWT.F5) {
          viewer.refresh();
        }
      }
    });
    
    PlatformUI.getWorkbench().getHelpSystem().setHelp(c, "com.altevio.psql.utilities.ui.defrag_files_in_use");
  }
  
  @Override
  public void dispose(){
    super.dispose();
    tableBackground.dispose();
  }

  /**
   * Passing the focus request to the viewer's control.
   */
  public void setFocus() {
    table.setFocus();
  }
  
  public void widgetDefaultSelected(SelectionEvent e) {
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    // The cast holds because this listener is only added to TableColumn widgets in
    // addColumnSelectionListeners.
    setSortColumn((TableColumn)e.getSource());
  }
  
  private void setSortColumn(TableColumn tableColumn) {
    // The comparator decides the new direction from the clicked column; the header arrow then
    // copies that direction so the two stay in step.
    comparator.setSortColumn(table, tableColumn);
    table.setSortColumn(tableColumn);
    table.setSortDirection(comparator.getDirection());
    viewer.refresh();
  }
  
  private void setInitSortColumnState() {
    // Default to sorting on the operations column, descending
    comparator.setInitSortColumnState(1, SWT.DOWN);
    table.setSortColumn(table.getColumn(1));
    table.setSortDirection(SWT.DOWN);
    viewer.refresh();
  }

  private void createActions() {
    IServer localServer;
    IToolBarManager toolBarMgr = getViewSite().getActionBars().getToolBarManager();

    refreshAction = new TableRefreshAction();
    toolBarMgr.add(refreshAction);
    
    try {
      // If the lookup throws, addAction stays null and both the toolbar and the context menu leave
      // it out.
      localServer = ServerManager.getManager().getLocalServer(false);
      addAction = new AddAction(localServer);
    }
    catch (CoreException e) {
      DBNavigatorPlugin.getDefault().showDialogAndLog(e);
    }
    
    if (addAction != null) {
      toolBarMgr.add(addAction);
    }
    
    // Used only in the context menu; it is not added to the toolbar.
    selectAllAction = new SelectAllAction(viewer);
  }
  
  private void createColumns() {
    // labelProviders is kept parallel to the columns, so entry i renders column i.
    labelProviders = new CellLabelProvider[columnNames.length];
    TableViewerColumn[] viewerColumns = new TableViewerColumn[columnNames.length];
    for (int i = 0; i < columnNames.length; i++) {
      viewerColumns[i] = createTableViewerColumn(columnNames[i],columnAlignments[i], columnWidths[i]);
      labelProviders[i] = createLabelProvider(i);
      viewerColumns[i].setLabelProvider(labelProviders[i]);
    }
  }
  
  private ColumnLabelProvider createLabelProvider(int colIndex) {
    return new ColIndexLabelProvider(colIndex);
  }

  private TableViewerColumn createTableViewerColumn(String name, int alignment, int width) {
    final TableViewerColumn viewerColumn = new TableViewerColumn(viewer, SWT.NONE);
    final TableColumn column = viewerColumn.getColumn();
    column.setText(name);
    column.setWidth(width);
    column.setResizable(true);
    column.setMoveable(true);
    column.setAlignment(alignment);
    return viewerColumn;
  }
  
  private void setMenu() {
    if (table != null) {
      // The menu manager is built lazily on the first call and then reused.
      Menu menu = getMenuManager().createContextMenu(table);
      table.setMenu(menu);
    }
  }
  
  private Object[] getSelectedFiles(IStructuredSelection selection) {
    // Each selected element is cast to PVFILEUSAGESTATS, so the selection must come from this
    // viewer's table.
    Object[] selectedObjects = selection.toArray();
    File[] selectedFiles = new File[selectedObjects.length];

    for (int i = 0; i < selectedObjects.length; i++) {
      selectedFiles[i] = getCanonicalFile(((PVFILEUSAGESTATS)selectedObjects[i]).getFileName());
    }
    return selectedFiles;
  }
  
  /**
   * When canonicalisation throws IOException, the plain File built from the name is returned, so
   * callers always get a non-null File.
   */
  private File getCanonicalFile(String fileName) {
    File file = new File(fileName);
    try {
      file = file.getCanonicalFile();
    }
    catch (IOException e) {
    }
    return file;
  }

  private void addColumnSelectionListeners(ViewerComparatorExt comparator) {
    // Add a selection listener to all columns that are sortable.
    int numCols = table.getColumnCount();
    for (int i = 0; i < numCols; i++) {
      TableColumn column = table.getColumn(i);
      // Only columns the comparator reports as sortable react to header clicks.
      if (comparator.isColumnSortable(i)) {
        column.addSelectionListener(this);
      }
    }
  }
  
  private MenuManager getMenuManager(){
    if (menuMgr == null) {
      menuMgr = new MenuManager("#DefragBtrieveTreePopupMenu");
      // With remove-all-when-shown, menuAboutToShow rebuilds the items each time the menu opens,
      // so a null addAction simply drops that entry and its separator.
      menuMgr.setRemoveAllWhenShown(true);
      menuMgr.addMenuListener(new IMenuListener() {

        public void menuAboutToShow(IMenuManager manager) {

          if (addAction != null) {
            manager.add(addAction);
            manager.add(new Separator());
          }
          manager.add(refreshAction);
          manager.add(new Separator());
          manager.add(selectAllAction);
        }
      });
    }
    return menuMgr;
  }
  
  /**
   * Keeps the last non-null input and calls getUsageStats on each getElements call; on any error
   * it shows a dialog and returns an empty array.
   */
  class ContentProvider implements IStructuredContentProvider {
    private FileUsageStats usageStats;
    public Object[] getElements(Object parent) {
      Object rv[] = new Object[0];
      try {
        if (usageStats != null) {
          rv = usageStats.getUsageStats().toArray();
        }
      }
      catch (Exception e) {
        DBNavigatorPlugin.getDefault().showDialogAndLog(e);
      }
      return rv;
    }
    public void dispose() {
    }
    public void inputChanged(Viewer viewerFrom, Object oldInput, Object newInput) {
      // A null input, as when the viewer is cleared, leaves the previous stats in place instead of
      // clearing them.
      if (newInput != null) {
        usageStats = (FileUsageStats)newInput;
      }
    }
  }
  
  class TableRefreshAction extends Action {
    TableRefreshAction() {
      super(com.altevio.ui.Messages.LABEL_REFRESH.get(),
          DBNavigatorPlugin.getImageDescriptor("refresh.gif"));
    }
    
    @Override
    public void run() {
      // Re-reads the elements through ContentProvider and applies the filter and sort again.
      viewer.refresh();
    }
  }
  
  class FileFilter extends ViewerFilter {

    public boolean select(Viewer viewer, Object parentElement, Object element) {
      PVFILEUSAGESTATS usageStats = (PVFILEUSAGESTATS)element;
      // Only the base name is tested, so a directory whose name looks like a temp file does not
      // hide the files inside it.
      String fileName = new File(usageStats.getFileName()).getName();
      if (SystemFiles.isSystemTableName(fileName) || SystemFiles.isDumpDBTableName(fileName)
          || filterPattern.matcher(fileName).matches()) {
        return false;
      }
      return true;
    }
    
  }
  
  class ColIndexLabelProvider extends MonitorColumnLabelProvider {
    public ColIndexLabelProvider(int colIndex) {
      super(colIndex);
    }
    public String getText(Object element) {
      String value = "";
      PVFILEUSAGESTATS usageStats = (PVFILEUSAGESTATS)element;

      switch (column) {
        case 0:
          // The name and directory columns both use the canonical path, so a relative or
          // differently spelled path shows its resolved form.
          value = getCanonicalFile(usageStats.getFileName()).getName();
          break;
        case 1:
          value = Long.toString(usageStats.getNumOperations());
          break;
        case 2:
          // getParent returns null for a path with no parent; the label provider then receives
          // null, not an empty string.
          value = getCanonicalFile(usageStats.getFileName()).getParent();
          break;
      }
      return value;
    }
  }
  
  class TableComparator extends ViewerComparatorExt {
    @Override
    public int compare(int col, Object e1, Object e2) throws Exception {
      PVFILEUSAGESTATS usageStats1 = (PVFILEUSAGESTATS)e1;
      PVFILEUSAGESTATS usageStats2 = (PVFILEUSAGESTATS)e2;
      Long col1 = null;
      Long col2 = null;
      int cmpResult = 0;

      switch (col) {
        case 0:  // Compare Filename column
          File file1 = new File(usageStats1.getFileName());
          File file2 = new File(usageStats2.getFileName());      
          // Compares base names first, then breaks ties on the parent directory; for example, two
          // rows both named X.MKD under a and b are ordered by a against b.
          cmpResult = (new File(file1.getName())).compareTo(new File(file2.getName()));
          if (cmpResult == 0){
            cmpResult = (file1.getParentFile()).compareTo(file2.getParentFile());
          }
          break;
        case 1:  // Compare Operations column
          col1 = Long.valueOf(usageStats1.getNumOperations());
          col2 = Long.valueOf(usageStats2.getNumOperations());
          // Longs compare numerically, so a count of 9 sorts before 10, which a text comparison of
          // the labels would reverse.
          cmpResult = col1.compareTo(col2);
          break;
        case 2:  // Compare Directory column
          file1 = new File(usageStats1.getFileName());
          file2 = new File(usageStats2.getFileName());      
          // Rows in the same directory compare as equal here, so their relative order is left to
          // the sort.
          cmpResult = (file1.getParentFile()).compareTo(file2.getParentFile());
          break;
      }
      return cmpResult;
    }
  }
  
  class DragHandler extends AbstractLocalSelectionDragHandler {

    /**
     * Set by createTransferSelection for the current drag and read in dragSetData to decide
     * whether to warn the user.
     */
    private int ineligibleFilesCnt;
    
    DragHandler(Viewer viewer) {
      super(viewer);
    }
    
    @Override
    protected ISelection createTransferSelection(IStructuredSelection selection) {
      List transferSelection = new ArrayList<>();
      Object[] selectedFiles = getSelectedFiles(selection);
      DefragFileModelFactory modelFactory = new DefragFileModelFactory();
      try {
        // If the factory throws PsqlException, transferSelection stays the empty list and the drag
        // carries an empty selection.
        transferSelection = modelFactory.createFileModelsFromBtrieveFiles(selectedFiles);
        ineligibleFilesCnt = modelFactory.getIneligibleFilesCnt();
      }
      catch (PsqlException e) {
        DBNavigatorPlugin.getDefault().showDialogAndLog(e);
      }
      return new StructuredSelection(transferSelection);
    }
    
    @Override
    public void dragSetData(DragSourceEvent event) {
      super.dragSetData(event);
      
      // The warning appears only for the local selection transfer type and only when at least one
      // dragged file was judged ineligible.
      if(LocalSelectionTransfer.getTransfer().isSupportedType(event.dataType)){
        if (ineligibleFilesCnt > 0) {
          MessageDialog.openInformation(viewer.getControl().getShell(),
                                        Messages.DEFRAG_ADD_INELIGIBLE_FILE_DIALOG_TITLE.get(),
                                        Messages.DEFRAG_ADD_INELIGIBLE_FILE_DIALOG_MSG.get());
        }
      }
    }
  }

  class AddAction extends AddBtrieveFileAction {
    
    AddAction(IServer localServer) {
      super(viewer, localServer);
    }
    
    @Override
    protected Object[] getSelectedFiles() {
      // Reuses the view's conversion, so the add action receives canonical File objects just as a
      // drag does.
      return FilesInUseView.this.getSelectedFiles((IStructuredSelection)viewer.getSelection());
    }
    
    @Override
    protected File selectionToFile(Object selectedElement) {
      // Unlike getSelectedFiles, this builds the File from the reported name without
      // canonicalising it.
      PVFILEUSAGESTATS usageStats = (PVFILEUSAGESTATS)selectedElement;
      return new File(usageStats.getFileName());
    }
  }
}
