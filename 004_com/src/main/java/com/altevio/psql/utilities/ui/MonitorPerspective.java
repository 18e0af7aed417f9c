/*
 * Builds the monitor perspective: one folder fills the whole area at ratio 1.0 against the hidden
 * editor area. Five monitor views are stacked in it as tabs, including the SQL sessions view, and
 * the monitor action set is added.
 */
package com.altevio.psql.utilities.ui;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * The perspective used for the Monitor.
 */
public class MonitorPerspective implements IPerspectiveFactory
{
    /** Perspective Id */
    public static final String ID_PERSPECTIVE = "com.altevio.psql.utilities.ui.MonitorPerspective"; //$NON-NLS-1$

    public static final int PERSPECTIVE_VERSION = 1;
    
    /**
     * No arg constructor. 
     */
    public MonitorPerspective ()
    {
        super ();
    }
    
    public void createInitialLayout (IPageLayout factory)
    {
        // Hiding the editor area lets the single folder take all the space.
        factory.setEditorAreaVisible (false);
        factory.setFixed (false);
        
        String editorArea = factory.getEditorArea();

        IFolderLayout files = factory.createFolder ("files", //$NON-NLS-1$
        								IPageLayout.TOP, 1.0f, editorArea);
        files.addView ("com.altevio.psql.utilities.ui.monitor.views.MkdeFilesView"); //$NON-NLS-1$
        files.addView ("com.altevio.psql.utilities.ui.monitor.views.MkdeSessionsView"); //$NON-NLS-1$
        files.addView ("com.altevio.psql.utilities.ui.monitor.views.MkdeResourceUsageView"); //$NON-NLS-1$
        files.addView ("com.altevio.psql.utilities.ui.monitor.views.CommStatsView"); //$NON-NLS-1$
        // This fifth tab is the SQL sessions view, which the other monitor layout does not add.
        files.addView ("com.altevio.psql.utilities.ui.monitor.views.SQLSessionsView"); //$NON-NLS-1$
        
        // Add Monitor action set
        factory.addActionSet ("com.altevio.psql.utilities.ui.MonitorActionSet"); //$NON-NLS-1$
    }
}
