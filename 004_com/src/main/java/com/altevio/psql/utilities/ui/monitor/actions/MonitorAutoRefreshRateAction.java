/*
 * Monitor refresh-rate action that passes its own settings key to AutoRefreshRateAction.
 */
package com.altevio.psql.utilities.ui.monitor.actions;

public class MonitorAutoRefreshRateAction extends AutoRefreshRateAction {

    public MonitorAutoRefreshRateAction() {
        super("monitor.automatic.refresh.sec");
    }

}
