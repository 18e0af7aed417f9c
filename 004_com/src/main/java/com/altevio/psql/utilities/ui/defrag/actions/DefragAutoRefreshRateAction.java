/*
 * Auto-refresh rate action for the defrag view, stored under its own preference key.
 */
package com.altevio.psql.utilities.ui.defrag.actions;

import com.altevio.psql.utilities.ui.monitor.actions.AutoRefreshRateAction;

public class DefragAutoRefreshRateAction extends AutoRefreshRateAction {

	public DefragAutoRefreshRateAction(){
		super("defrag.automatic.refresh.sec");
	}
}
