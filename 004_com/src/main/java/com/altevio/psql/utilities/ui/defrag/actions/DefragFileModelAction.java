/*
 * Base for menu and toolbar actions that work on the defrag file models selected in a monitor
 * table. Subclasses supply canDoAction and doAction. The action is enabled only while at least one
 * selected model passes canDoAction. That state is recomputed on each selection change and on each
 * analyze or defrag start and end reported by the view's ServerDefragManager. Running it applies
 * doAction to every passing model and shows a skippable notice if any were passed over. dispose
 * must be called to remove the listener the constructor registers with the manager.
 */
package com.altevio.psql.utilities.ui.defrag.actions;

import com.altevio.psql.utilities.ui.DBNavigatorPlugin;
import com.altevio.psql.utilities.ui.Messages;
import com.altevio.psql.utilities.ui.defrag.model.DefragChangeAdapter;
import com.altevio.psql.utilities.ui.defrag.model.DefragChangeListener;
import com.altevio.psql.utilities.ui.defrag.model.DefragFileModel;
import com.altevio.psql.utilities.ui.defrag.model.ServerDefragManager;
import com.altevio.psql.utilities.ui.defrag.views.DefragView;
import com.altevio.psql.utilities.ui.monitor.viewers.AbstractMonitorTableViewer;
import com.altevio.ui.util.MessageDialogs;

import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.widgets.Shell;

import pervasive.database.PsqlException;

public abstract class DefragFileModelAction extends Action implements ISelectionChangedListener
{
  protected ServerDefragManager      manager;
  /**
   * Kept so that dispose can remove the same instance the constructor registered.
   */
  private DefragChangeListener  defragListener;

  private AbstractMonitorTableViewer tableViewer;

  protected abstract boolean canDoAction(DefragFileModel model);
  protected abstract void doAction(DefragFileModel model) throws PsqlException;

  public DefragFileModelAction(String actionToolTip, String menuText, String imagePath, DefragView view, AbstractMonitorTableViewer tableViewer) 
  {
    this.tableViewer = tableViewer;

    setToolTipText(actionToolTip);
    setText(menuText);
    setImageDescriptor(DBNavigatorPlugin.getImageDescriptor(imagePath));
    setEnabled(false);
    tableViewer.addSelectionChangedListener(this);
    manager = view.getDefragManager();
    defragListener = new DefragChangeHandler();
    manager.addDefragChangeListener(defragListener);
  }
  
  @Override
  public void run()
  {
    // Disabled before any work starts; it is turned back on only when a later selection change or
    // manager event recomputes the state.
    setEnabled(false);

    try {
      List<DefragFileModel> selectedList = getSelectedModelList();

      // Set when any selected model fails canDoAction. For example, three selected models with one
      // failing give two doAction calls and one notice.
      boolean foundUnqueueableDefragger = false;
      for (DefragFileModel model : selectedList) {
        if (canDoAction(model)) {
          doAction(model);
        } else {
          foundUnqueueableDefragger = true;
        }
      }

      if (foundUnqueueableDefragger) {
        showSkippedMessage();
      }
    } catch (PsqlException e) {
      DBNavigatorPlugin.getDefault().showDialogAndLog(e);
    }
  }

  public void selectionChanged(SelectionChangedEvent event) 
  {
    // Reads the viewer's current selection rather than the one carried by the event.
    ISelection select = tableViewer.getTableViewer().getSelection();

    if (select.isEmpty()) {
      setEnabled(false);
    } else {
      updateEnableState();
    }
  }
  
  public void dispose()
  {
    manager.removeDefragChangeListener(defragListener);
  }

  private void updateEnableState()
  {
    List<DefragFileModel> selectedList = getSelectedModelList();

    // enable if the action can be done on at least one selected model
    for (DefragFileModel model : selectedList) {
      if (canDoAction(model)) {
        setEnabled(true);
        return;
      }
    }
    setEnabled(false);
  }
  
  @SuppressWarnings("unchecked")
  private List<DefragFileModel> getSelectedModelList()
  {
    ISelection select = tableViewer.getTableViewer().getSelection();
    // Assumes the viewer yields a structured selection whose elements are DefragFileModel; the
    // returned list is cast unchecked.
    IStructuredSelection structured = (IStructuredSelection) select;
    return structured.toList();
  }
  
  protected Shell getParentShell()
  {
    return tableViewer.getShell();
  }

  protected void showSkippedMessage()
  {
    DBNavigatorPlugin dbNavPlugin = DBNavigatorPlugin.getDefault();
    IPreferenceStore prefStore = dbNavPlugin.getPreferenceStore();

    // An unset boolean preference reads as false, so the notice keeps appearing until the dialog
    // helper reports the toggle was chosen.
    if (!prefStore.getBoolean("defrag.skipped.actions.dialog.donot.show.again")) { //$NON-NLS-1$
      if (MessageDialogs.showMessageWithDontShowAgainToggle(
          tableViewer.getShell(), 
          Messages.DEFRAG_SKIPPED_ACTIONS_DIALOG_TITLE.get(), 
          Messages.DEFRAG_SKIPPED_ACTIONS_DIALOG_MSG.get())) 
      {
        prefStore.setValue("defrag.skipped.actions.dialog.donot.show.again", true); //$NON-NLS-1$
      }
    }
  }
  
  /**
   * Reacts only to the four start and end events; the other listener callbacks keep the adapter's
   * empty bodies.
   */
  private class DefragChangeHandler extends DefragChangeAdapter
  {
    @Override
    public void analyzeStarted(DefragFileModel model)
    {
      updateEnableState();
    }

    @Override
    public void analyzeEnded(DefragFileModel model)
    {
      updateEnableState();
    }

    @Override
    public void defragStarted(DefragFileModel model)
    {
      updateEnableState();
    }

    @Override
    public void defragEnded(DefragFileModel model)
    {
      updateEnableState();
    }
  }
}
