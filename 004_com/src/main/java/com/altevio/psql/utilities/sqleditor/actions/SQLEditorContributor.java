/*
 * Adds a content-assist entry to the workbench Edit menu and, each time an editor becomes active,
 * retargets it to that editor's own content-assist action. When the active editor is a SQLEditor
 * it also refreshes that editor's status line and global actions, after the base class has done
 * its own retargeting.
 */
package com.altevio.psql.utilities.sqleditor.actions;

import com.altevio.psql.utilities.sqleditor.SQLEditor;
import com.altevio.psql.utilities.sqleditor.SqlEditorPlugin;

import java.util.ResourceBundle;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.texteditor.BasicTextEditorActionContributor;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.RetargetTextEditorAction;

public class SQLEditorContributor extends BasicTextEditorActionContributor
{

   protected RetargetTextEditorAction fContentAssistProposal;

   public SQLEditorContributor() 
   {
      ResourceBundle bundle = SqlEditorPlugin.getDefault().getResourceBundle();
      // The label, tooltip and similar texts come from bundle keys starting with this prefix.
      fContentAssistProposal= new RetargetTextEditorAction(bundle, "ContentAssistProposal."); //$NON-NLS-1$
   }
   public void contributeToMenu(IMenuManager menu) 
   {
      super.contributeToMenu(menu);
      IMenuManager editMenu= menu.findMenuUsingPath(IWorkbenchActionConstants.M_EDIT);
      // Without an Edit menu the entry is not added anywhere.
      if (editMenu != null)
      {
         editMenu.add(new Separator());
         editMenu.add(fContentAssistProposal);
      }
   }

   @Override
   public void setActiveEditor(IEditorPart editor) 
   {
      super.setActiveEditor(editor);
      ITextEditor textEditor= null;
      if (editor instanceof ITextEditor)
         textEditor= (ITextEditor) editor;
      // For an editor that is not a text editor the lookup gets null, leaving the entry without a
      // handler.
      fContentAssistProposal.setAction(getAction(textEditor, "ContentAssistProposal")); //$NON-NLS-1$
      if (editor instanceof SQLEditor)
      {
         ((SQLEditor)editor).updateStatusLine();
         ((SQLEditor)editor).updateGlobalActionsEditor();
      }
   }
   
   public void contributeToToolBar(IToolBarManager toolBarManager) 
   {
      toolBarManager.add(new Separator());
   }
}
