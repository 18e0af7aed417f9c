package com.altevio.psql.utilities.ui;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * The perspective used for the Monitor.
 */
public class MonitorNoSQLPerspective implements IPerspectiveFactory
{
    /** Perspective Id */
    public static final String ID_PERSPECTIVE = "com.altevio.psql.utilities.ui.MonitorNoSQLPerspective"; //$NON-NLS-1$

    public static final int PERSPECTIVE_VERSION = 1;
    
    /**
     * No arg constructor. 
     */
    public MonitorNoSQLPerspective ()
    {
        super ();
    }
    
    public void createInitialLayout (IPageLayout factory)
    {
        factory.setEditorAreaVisible (false);
        factory.setFixed (false);
        
        String editorArea = factory.getEditorArea();

        // A single folder with ratio 1.0f fills all the space of the hidden editor area, and the
        // views below become its tabs.
        IFolderLayout files = factory.createFolder ("files", //$NON-NLS-1$
        								IPageLayout.TOP, 1.0f, editorArea);
        // These are the same views as in MonitorPerspective, without the SQL sessions view.
        files.addView ("com.altevio.psql.utilities.ui.monitor.views.MkdeFilesView"); //$NON-NLS-1$
        files.addView ("com.altevio.psql.utilities.ui.monitor.views.MkdeSessionsView"); //$NON-NLS-1$
        files.addView ("com.altevio.psql.utilities.ui.monitor.views.MkdeResourceUsageView"); //$NON-NLS-1$
        files.addView ("com.altevio.psql.utilities.ui.monitor.views.CommStatsView"); //$NON-NLS-1$
        
        // Add Monitor action set
        addActionSet (factory);
    }

    /**
     * Add the Monitor action set to the perspective.
     * @param factory The perspective factory to add the actionset to.
     */
    protected void addActionSet (IPageLayout factory)
    {
        // Kept apart from createInitialLayout so a subclass can change which action set is added.
        factory.addActionSet ("com.altevio.psql.utilities.ui.MonitorNoSQLActionSet"); //$NON-NLS-1$
    }
}
