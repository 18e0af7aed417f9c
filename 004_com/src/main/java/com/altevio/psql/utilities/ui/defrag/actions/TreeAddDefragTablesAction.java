/*
 * Tree-viewer form of the add-to-watch-list action. It listens to the tree's selection, classifies
 * it as ALL, ONE or NONE, and sets enablement, menu text and tooltip to match. Running it hands
 * the current selection to the inherited performAction.
 */
package com.altevio.psql.utilities.ui.defrag.actions;

import com.altevio.psql.utilities.core.IDatabaseMember;
import com.altevio.psql.utilities.core.IServerDatabase;
import com.altevio.psql.utilities.core.ITable;
import com.altevio.psql.utilities.ui.DBNavigatorPlugin;
import com.altevio.psql.utilities.ui.Messages;
import com.altevio.psql.utilities.ui.actions.AddDefragTablesAction;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;

/**
 * This is the "Add to Defrag Watch-list" menu item for tables in the viewer.
 */
public class TreeAddDefragTablesAction extends AddDefragTablesAction implements ISelectionChangedListener
{
  private TreeViewer viewer;
  
  public TreeAddDefragTablesAction(TreeViewer viewer) 
  {
    // The tree's display is passed to the inherited action.
    super(viewer.getTree().getDisplay());
    this.viewer = viewer;
    setImageDescriptor(DBNavigatorPlugin.getImageDescriptor("defrag/add.png")); //$NON-NLS-1$
    // Starts disabled until the first selection event classifies the selection.
    setEnabled(false);
    viewer.addSelectionChangedListener(this);
  }
  
  @Override
  public void run()
  {
    // Reads the viewer's selection at run time, which is assumed to be a StructuredSelection.
    StructuredSelection sel = (StructuredSelection) viewer.getSelection();
    performAction(sel);
  }
  
  public void selectionChanged(SelectionChangedEvent event) 
  {
    StructuredSelection sel = (StructuredSelection) event.getSelection();
    ADD_TYPE addType = getAddTypeForSelection(sel);
    
    switch (addType)
    {
      case ALL:
        setEnabled(true);
        setText(Messages.DEFRAG_ADD_ALL_TABLES_ACTION_MENU_TEXT.get());
        setToolTipText(Messages.DEFRAG_ADD_ALL_TABLES_ACTION_TOOLTIP.get());
        break;
        
      case ONE:
        setEnabled(true);
        setText(Messages.DEFRAG_ADD_TABLES_ACTION_MENU_TEXT.get());
        setToolTipText(Messages.DEFRAG_ADD_TABLES_ACTION_TOOLTIP.get());
        break;

      // Clears the menu text and disables the action, but still sets the generic add tooltip.
      case NONE:
        setText(""); //$NON-NLS-1$
        setToolTipText(Messages.DEFRAG_ADD_TABLES_ACTION_TOOLTIP.get());
        setEnabled(false);
        break;
    }
  }
  
  public void dispose()
  {
    // There's no manager here that the action needs to remove a listener from.
  }

  protected boolean isEligible(Object obj)
  {
    // Accepts any IDatabaseMember, which is a wider test than the ITable and IServerDatabase
    // checks used for enablement.
    return obj instanceof IDatabaseMember;
  }

  private ADD_TYPE getAddTypeForSelection(StructuredSelection sel) 
  {
    // Determine which add action to use based on what was selected.  The
    // conditions are checked in the order specified below with the various
    // selection items.
    
    int numTables = 0;
    
    // Returns ALL at the first IServerDatabase, whatever else is selected. Otherwise it counts
    // ITable items and ignores the rest. For example, two tables give ALL, one table plus a
    // non-table gives ONE, and no tables give NONE.
    for (Object obj :  sel.toArray()) {
      if (obj instanceof IServerDatabase) {
        return ADD_TYPE.ALL;
      } else if (obj instanceof ITable) {
        numTables++;
      }
    }
    
    if (numTables > 1) {
      return ADD_TYPE.ALL;
    } else if (numTables == 1) {
      return ADD_TYPE.ONE;
    } else {
      return ADD_TYPE.NONE;
    }
  }
  
  private static enum ADD_TYPE
  {
    ALL,
    ONE,
    NONE;
  }
}
