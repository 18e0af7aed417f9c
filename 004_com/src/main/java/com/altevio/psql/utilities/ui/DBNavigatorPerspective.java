/*
 * Builds the database navigator perspective around the editor area. It puts the navigator tree in
 * a left folder, and reserves empty placeholder folders below and to the right for the output,
 * progress and outline views. It then pins the tree, adds Show View shortcuts and turns on the
 * action sets.
 */
package com.altevio.psql.utilities.ui;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.IPlaceholderFolderLayout;
import org.eclipse.ui.progress.IProgressConstants;

/**
 * Defines layout of Eclipse IDE
 * 
 * 
 */
public class DBNavigatorPerspective implements IPerspectiveFactory {

	/**
	 * The ID of the perspective
	 */
	public static final String ID_PERSPECTIVE = 
		"com.altevio.psql.utilities.ui.DBNavigatorPerspective"; //$NON-NLS-1$

	public static final String ID_OUTPUTVIEWFOLDER = "com.altevio.ui.views.OutputFolder"; //$NON-NLS-1$

	public void createInitialLayout(IPageLayout layout) {
		String editorArea = layout.getEditorArea();

		// The ratio gives the left folder a quarter of the editor area's width.
		IFolderLayout folder = layout.createFolder(
				"left", IPageLayout.LEFT, (float) 0.25, editorArea); //$NON-NLS-1$
		folder.addView("com.altevio.psql.utilities.ui.DBNavigatorTreeView"); //$NON-NLS-1$

		// The editor keeps 66% of the height and this folder gets the remaining 34%; it stays
		// hidden until one of its views opens.
		IPlaceholderFolderLayout outputFolder = layout.createPlaceholderFolder(
				ID_OUTPUTVIEWFOLDER, IPageLayout.BOTTOM, (float) 0.66,
				editorArea);
		outputFolder.addPlaceholder("com.altevio.ui.views.datagrid.DataGrid"); //$NON-NLS-1$
		outputFolder.addPlaceholder("com.altevio.ui.views.textoutput.TextOutput"); //$NON-NLS-1$
		outputFolder.addPlaceholder(IProgressConstants.PROGRESS_VIEW_ID);

        // This splits what is left of the editor area after the bottom split, so the outline sits
        // beside the editor and above the output folder.
        IPlaceholderFolderLayout folder2 = layout.createPlaceholderFolder(
        	      "com.altevio.ui.views.MyFolder", IPageLayout.RIGHT, (float).75, IPageLayout.ID_EDITOR_AREA);
        	    folder2.addPlaceholder(IPageLayout.ID_OUTLINE);
		
		// The tree cannot be closed but can still be dragged; this relies on the view having been
		// added to the left folder above.
		layout.getViewLayout("com.altevio.psql.utilities.ui.DBNavigatorTreeView").setCloseable(false); //$NON-NLS-1$
		layout.getViewLayout("com.altevio.psql.utilities.ui.DBNavigatorTreeView").setMoveable(true); //$NON-NLS-1$

		layout.addShowViewShortcut("com.altevio.ui.views.datagrid.DataGrid"); //$NON-NLS-1$
		layout.addShowViewShortcut("com.altevio.ui.views.textoutput.TextOutput"); //$NON-NLS-1$
		layout.addShowViewShortcut(IPageLayout.ID_OUTLINE);

		layout.addActionSet("com.altevio.psql.utilities.ui.NewActionSet"); //$NON-NLS-1$

		// this is where we get the actionsets for the sql dbeditor
		layout
				.addActionSet("com.altevio.psql.utilities.dbeditors.NewActionSet"); //$NON-NLS-1$
		// this is where we get the actionsets for external launches
		layout
				.addActionSet("com.altevio.psql.utilities.external.workbenchActionSet"); //$NON-NLS-1$
		// Each action set adds its menus and toolbar items while this perspective is active.
		layout
				.addActionSet("com.altevio.psql.utilities.sqleditor.NewDocActionSet"); //$NON-NLS-1$
	}
}
