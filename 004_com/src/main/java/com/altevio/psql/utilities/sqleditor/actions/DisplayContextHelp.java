/*
 * Shows context help through the SQL editor's hover manager whenever the text editor's
 * show-information command is invoked, which reaches this action through its definition id.
 */
package com.altevio.psql.utilities.sqleditor.actions;

import com.altevio.psql.utilities.sqleditor.SQLEditor;

import org.eclipse.ui.texteditor.ITextEditorActionDefinitionIds;

public class DisplayContextHelp extends BaseAction {
      
   public DisplayContextHelp(SQLEditor sqlEditor) {
      super(sqlEditor);
      this.setActionDefinitionId(ITextEditorActionDefinitionIds.SHOW_INFORMATION);
   }
   
   @Override
   public void run() {
     this.getSQLEditor().getHoverManager().displayContextHelp();
   }
}
