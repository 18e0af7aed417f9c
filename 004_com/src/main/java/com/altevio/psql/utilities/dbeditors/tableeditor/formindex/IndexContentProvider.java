package com.altevio.psql.utilities.dbeditors.tableeditor.formindex;

import com.altevio.psql.utilities.dbeditors.DBEditorsPlugin;
import com.altevio.psql.utilities.dbeditors.tableeditor.TableEditorModel;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

// This class supplies the data for the viewer object from the IndexEditorModel
// of the given TableEditorModel.
public class IndexContentProvider implements IStructuredContentProvider {

    private IndexEditorModel indexModel = null;

    /**
     * Returns the ITable.Index elements supplied by the index model.
     */
    @Override
    public Object[] getElements(Object inputElement) {

        // The list is empty before any TableEditorModel input arrives. If the index list cannot be
        // read, the error is shown and null is returned.
        if (indexModel != null) {
            try {
                return indexModel.getContents();
            } catch (Exception e) {
                DBEditorsPlugin.getDefault().showDialogAndLog(e);
                return null;
            }
        } else
            return new Object[0];
    }

    @Override
    public void dispose() {
    }

    /**
     * Gets called when the viewer input changes. This method does nothing
     * unless the newInput is a TableEditorModel. 
     */
    @Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

        // Any other input, including null, leaves the previous index model in place.
        if (newInput instanceof TableEditorModel) {
            TableEditorModel model = (TableEditorModel)newInput;
            indexModel = model.getIndexModel();
        }
    }
}
