/*
 * Builds the initial layout of a perspective around the editor area. A data grid placeholder sits
 * below the editor and the outline placeholder sits to its right, with shortcuts to show the grid,
 * a text output view and the outline, and to switch to two perspectives.
 */
package com.altevio.psql.utilities.sqleditor.dm;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class SQLDMPerspectiveFactory implements IPerspectiveFactory {
    public static final String ID = "com.altevio.psql.utlitites.sqleditor.dm.SQLEditorPerspective";  //$NON-NLS-1$

    /**
     * @see org.eclipse.ui.IPerspectiveFactory#createInitialLayout(IPageLayout)
     */
    @Override
    public void createInitialLayout(IPageLayout layout) {
        String editorArea = layout.getEditorArea();
        // A placeholder only reserves a position, and the view appears there when it is opened.
        // The 0.33 ratio leaves the editor the upper third of its space and gives the rest to the
        // grid.
        layout.addPlaceholder("com.altevio.ui.views.datagrid.DataGrid", //$NON-NLS-1$
                IPageLayout.BOTTOM, 0.33f, editorArea);
        // Splits what remains of the editor area, leaving the editor three quarters on the left
        // and the outline one quarter on the right.
        layout.addPlaceholder(IPageLayout.ID_OUTLINE, IPageLayout.RIGHT,
                .75f, editorArea);

        layout.addShowViewShortcut("com.altevio.ui.views.datagrid.DataGrid"); //$NON-NLS-1$
        layout.addShowViewShortcut("com.altevio.ui.views.textoutput.TextOutput"); //$NON-NLS-1$
        layout.addShowViewShortcut(IPageLayout.ID_OUTLINE);
        layout.addPerspectiveShortcut(SQLDMPerspectiveFactory.ID);
        layout.addPerspectiveShortcut("com.altevio.psql.utilities.ui.DBNavigatorPerspective"); //$NON-NLS-1$
    }

}
