package com.altevio.psql.utilities.sqleditor.contentoutline;

import com.altevio.psql.utilities.sqleditor.SQLEditor;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;

/**
 * Implements the IAdapterFactory interface to provide outline view for editor.
 * The getAdapter method returns an implementation of IContentOutlinePage to
 * provide the outline to an editor.
 * 
 */
public class OutlineAdapterFactory implements IAdapterFactory {

    /**
     * @see org.eclipse.core.runtime.IAdapterFactory#getAdapter(Object,
     *      Class)
     */
    public Object getAdapter(Object adaptableObject, Class adapterType) {
        // Only outline pages for SQL editors are supplied. Any other request returns null, meaning
        // no adapter.
        if (adapterType.equals(IContentOutlinePage.class)
                && (adaptableObject instanceof SQLEditor)) {
            SQLEditor edit = (SQLEditor) adaptableObject;
            // Each call builds a new page from a snapshot of the editor's current text.
            return new SqlEditorContentOutlinePage(edit.getEditorInput().getName(), edit
                    .getEditorContents());
        }
        return null;
    }

    /**
     * @see org.eclipse.core.runtime.IAdapterFactory#getAdapterList()
     */
    public Class[] getAdapterList() {
        return new Class[] { IContentOutlinePage.class };
    }
}
