/*
 * Defrag-view action that starts an analysis of the selected file models. It plugs the manager's
 * analyze checks and calls into the shared DefragFileModelAction hooks.
 */
package com.altevio.psql.utilities.ui.defrag.actions;

import com.altevio.psql.utilities.ui.Messages;
import com.altevio.psql.utilities.ui.defrag.model.DefragFileModel;
import com.altevio.psql.utilities.ui.defrag.views.DefragView;
import com.altevio.psql.utilities.ui.monitor.viewers.AbstractMonitorTableViewer;

import pervasive.database.PsqlException;

public class AnalyzeAction extends DefragFileModelAction {

	public AnalyzeAction(DefragView view, AbstractMonitorTableViewer viewer) {
		super(Messages.DEFRAG_ANALYZE_FILE_ACTION_TOOLTIP.get(),Messages.DEFRAG_ANALYZE_FILE_ACTION_MENU_TEXT.get(), "defrag/analyze.png", view, viewer);
	}
	
	@Override
	protected boolean canDoAction(DefragFileModel model){
		// Whether analysis may start for this model is decided by the inherited manager alone.
		return manager.canStartAnalyze(model);
	}
	
	@Override
	protected void doAction(DefragFileModel model) throws PsqlException{
		// Manager failures propagate as PsqlException to the inherited caller.
		manager.analyzeFile(model);
	}
}
