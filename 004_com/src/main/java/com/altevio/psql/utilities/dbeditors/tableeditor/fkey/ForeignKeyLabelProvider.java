package com.altevio.psql.utilities.dbeditors.tableeditor.fkey;

import com.altevio.psql.utilities.core.ITable;
import com.altevio.psql.utilities.dbeditors.DBEditorsPlugin;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

// This class supplies the labels and images of the ITable.ForeignKey elements of the viewer,
// based on the key states kept by the given ForeignKeyEditorModel.
public class ForeignKeyLabelProvider extends LabelProvider implements
        ITableLabelProvider {

    private ForeignKeyEditorModel model;

    public ForeignKeyLabelProvider(ForeignKeyEditorModel model) {
        this.model = model;
    }

    /**
     * Keys in the new or settable state get the "fkey_err" image; a key in any other state gets
     * the plain "fkey" image. Elements must be ITable.ForeignKey, or the cast fails.
     */
    @Override
    public Image getColumnImage(Object element, int columnIndex) {
        if (model.getKeyState(((ITable.ForeignKey) element).getName()) != ForeignKeyEditorModel.STATE_NEWKEY
        		&& model.getKeyState(((ITable.ForeignKey) element).getName()) != ForeignKeyEditorModel.STATE_SETTABLE)
        	return DBEditorsPlugin.getDefault().getImage("fkey"); //$NON-NLS-1$
        else
        	return DBEditorsPlugin.getDefault().getImage("fkey_err"); //$NON-NLS-1$
    }

    /**
     * The viewer has one column, so columnIndex is ignored and the key name is the only text.
     */
    @Override
    public String getColumnText(Object element, int columnIndex) {
        return ((ITable.ForeignKey) element).getName();
    }
}
