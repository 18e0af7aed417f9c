/*
 * Supplies the window and part listener for the defrag views, creating a new
 * DefragWindowPartListener on each createListener call.
 */
package com.altevio.psql.utilities.ui.defrag.views;

import com.altevio.ui.WindowAndPartListener;
import com.altevio.ui.WindowAndPartListenerProvider;

public class DefragPartListenerProvider implements WindowAndPartListenerProvider {

    public WindowAndPartListener createListener() {
        return new DefragWindowPartListener();
    }
}
