/*
 * Defrag-view action that cancels the defragmentation or analysis running on the selected file
 * models. A confirmation dialog with its own "don't show again" preference guards the inherited
 * run. canDoAction accepts only models that are being defragged or analysed, and doAction cancels
 * whichever of the two is active.
 */
package com.altevio.psql.utilities.ui.defrag.actions;

import com.altevio.psql.utilities.ui.DBNavigatorPlugin;
import com.altevio.psql.utilities.ui.Messages;
import com.altevio.psql.utilities.ui.defrag.model.DefragFileModel;
import com.altevio.psql.utilities.ui.defrag.views.DefragView;
import com.altevio.psql.utilities.ui.monitor.viewers.AbstractMonitorTableViewer;
import com.altevio.ui.util.MessageDialogs;

import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.preference.IPreferenceStore;

import pervasive.database.PsqlException;

public class CancelDefragAction extends DefragFileModelAction {
	
	public CancelDefragAction(DefragView view, AbstractMonitorTableViewer viewer) {
		super(Messages.DEFRAG_CANCEL_DEFRAG_FILE_ACTION_TOOLTIP.get(), Messages.DEFRAG_CANCEL_DEFRAG_FILE_ACTION_MENU_TEXT.get(), "defrag/cancel.png", view, viewer);
	}
	
	@Override
	public void run(){
		IPreferenceStore store = DBNavigatorPlugin.getDefault().getPreferenceStore();
		// This key is separate from the cancel-all key, so the two confirmations are turned off
		// independently.
		final String PREF_CANCEL_DEFRAG_FILE_DONT_SHOW_AGAIN = "defrag.cancel.confirm.dialog.donot.show.again";
		final int YES_BUTTON_ID = 2;
		boolean yesPressed = true;
		if(!store.getBoolean(PREF_CANCEL_DEFRAG_FILE_DONT_SHOW_AGAIN)){
			MessageDialogWithToggle md = MessageDialogs.confirmYesNoQuestionDontShowAgainToggle(
					getParentShell(),
					Messages.DEFRAG_CANCEL_DEFRAG_FILE_CONFIRM_DIALOG_TITLE.get(),
					Messages.DEFRAG_CANCEL_DEFRAG_FILE_CONFIRM_DIALOG_MSG.get());
			
			// The toggle is saved whichever button was pressed.
			if (md.getToggleState()) {
				store.setValue(PREF_CANCEL_DEFRAG_FILE_DONT_SHOW_AGAIN, true);
			}
			// Any result other than YES_BUTTON_ID skips the inherited run, so nothing is
			// cancelled.
			if(md.getReturnCode() != YES_BUTTON_ID){
				yesPressed = false;
			}
		}
		if(yesPressed){
			super.run();			
		}		
	}
		
	@Override
	protected boolean canDoAction(DefragFileModel model){
		// A model that is neither being defragged nor analysed is not eligible for this action.
		if(manager.isFileBeingDefragged(model) || manager.isFileBeingAnalyzed(model)){
			return true;
		}
		return false;
	}
	
	@Override
	protected void doAction(DefragFileModel model) throws PsqlException{
		if(manager.isFileBeingDefragged(model)){
			manager.cancelDefrag(model);
		}
		// The two checks are independent, so a model in both states gets both cancellations.
		if(manager.isFileBeingAnalyzed(model)){
			manager.cancelAnalyze(model);
		}
	}
	
	/**
	 * Overridden to do nothing, so the inherited skipped-file message is not shown for this
	 * action.
	 */
	@Override
	protected void showSkippedMessage() {
		//nothing to do here
	}
}
