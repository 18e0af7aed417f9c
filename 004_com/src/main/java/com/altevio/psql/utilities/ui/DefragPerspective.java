/*
 * Builds the defragmentation perspective with the editor area hidden. A left folder takes a
 * quarter of the width and stacks the server tables and filesystem trees as tabs. A folder placed
 * above the server tables view at half its height holds the files-in-use view. The main folder
 * holds the defrag view. All four views can be moved but not closed.
 */
package com.altevio.psql.utilities.ui;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * The perspective used for Defragmenting a database.
 */
public class DefragPerspective implements IPerspectiveFactory
{
    /** Perspective Id */
    public static final String ID_PERSPECTIVE = "com.altevio.psql.utilities.ui.DefragPerspective"; //$NON-NLS-1$

    public static final int PERSPECTIVE_VERSION = 1;

    /**
     * No arg constructor. 
     */
    public DefragPerspective ()
    {
        super ();
    }
    
    public void createInitialLayout (IPageLayout factory)
    {
    	// The hidden editor area still serves as the anchor for placing the left and main folders.
    	factory.setEditorAreaVisible (false);
    	factory.setFixed (false);
        
        // The server tables and filesystem views share the left folder
        String editorArea = factory.getEditorArea();

        //Left sash
        IFolderLayout left = factory.createFolder ("left", IPageLayout.LEFT, 0.25f, editorArea); //$NON-NLS-1$
        
        // Both views are added to the same folder, so they appear as tabs.
        left.addView ("com.altevio.psql.utilities.ui.defrag.views.DefragServerTablesTreeView"); //$NON-NLS-1$
        left.addView ("com.altevio.psql.utilities.ui.defrag.views.DefragFilesystemTreeView"); //$NON-NLS-1$

        //top Left sash
        IFolderLayout topLeft = factory.createFolder ("topLeft", //$NON-NLS-1$
         									IPageLayout.TOP, 0.5f, "com.altevio.psql.utilities.ui.defrag.views.DefragServerTablesTreeView"); //$NON-NLS-1$
        
        // topLeft is placed relative to the server tables view, so this view and that view share
        // the left side top and bottom at a 0.5 ratio.
        topLeft.addView ("com.altevio.psql.utilities.ui.defrag.views.FilesInUseView"); //$NON-NLS-1$
        
        // Each view gets its layout settings after it has been added, once getViewLayout can find
        // it by id.
        factory.getViewLayout("com.altevio.psql.utilities.ui.defrag.views.DefragServerTablesTreeView").setCloseable (false); //$NON-NLS-1$
        factory.getViewLayout("com.altevio.psql.utilities.ui.defrag.views.DefragServerTablesTreeView").setMoveable (true); //$NON-NLS-1$
        
        factory.getViewLayout("com.altevio.psql.utilities.ui.defrag.views.DefragFilesystemTreeView").setCloseable (false); //$NON-NLS-1$
        factory.getViewLayout("com.altevio.psql.utilities.ui.defrag.views.DefragFilesystemTreeView").setMoveable (true); //$NON-NLS-1$
        
        factory.getViewLayout("com.altevio.psql.utilities.ui.defrag.views.FilesInUseView").setCloseable (false); //$NON-NLS-1$
        factory.getViewLayout("com.altevio.psql.utilities.ui.defrag.views.FilesInUseView").setMoveable (true); //$NON-NLS-1$
        
        //Main folder
        IFolderLayout main = factory.createFolder("files", IPageLayout.TOP, 0.75f, editorArea); //$NON-NLS-1$
        // The main folder is placed with ratio 0.75 against the editor area and holds only the
        // defrag view.
        main.addView ("com.altevio.psql.utilities.ui.defrag.views.DefragView"); //$NON-NLS-1$
        factory.getViewLayout("com.altevio.psql.utilities.ui.defrag.views.DefragView").setCloseable (false); //$NON-NLS-1$
        factory.getViewLayout("com.altevio.psql.utilities.ui.defrag.views.DefragView").setMoveable (true); //$NON-NLS-1$
    }
}
