/*
 * Defrag-view action that starts defragmentation of the selected file models. It routes the shared
 * DefragFileModelAction hooks to the manager's defrag check and call.
 */
package com.altevio.psql.utilities.ui.defrag.actions;

import com.altevio.psql.utilities.ui.Messages;
import com.altevio.psql.utilities.ui.defrag.model.DefragFileModel;
import com.altevio.psql.utilities.ui.defrag.views.DefragView;
import com.altevio.psql.utilities.ui.monitor.viewers.AbstractMonitorTableViewer;

import pervasive.database.PsqlException;

public class DefragAction extends DefragFileModelAction {

	public DefragAction(DefragView view, AbstractMonitorTableViewer viewer) {
		super(Messages.DEFRAG_FILE_ACTION_TOOLTIP.get(),Messages.DEFRAG_FILE_ACTION_MENU_TEXT.get(), "defrag/defrag.png", view, viewer);
	}
	
	@Override
	protected boolean canDoAction(DefragFileModel model){
		// The inherited manager alone decides whether defragmentation may start for this model.
		return manager.canStartDefrag(model);
	}
	
	@Override
	protected void doAction(DefragFileModel model) throws PsqlException{
		// A manager failure propagates as PsqlException to the inherited caller.
		manager.defragFile(model);
	}
}
