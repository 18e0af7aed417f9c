/*
 * A factory that builds a new MonitorWindowPartListener on each createListener call.
 */
package com.altevio.psql.utilities.ui.monitor.views;

import com.altevio.ui.WindowAndPartListener;
import com.altevio.ui.WindowAndPartListenerProvider;

public class MonitorPartListenerProvider implements WindowAndPartListenerProvider {

    @Override
    public WindowAndPartListener createListener() {
        return new MonitorWindowPartListener();
    }
    
}
