package com.altevio.psql.utilities.dbeditors.tableeditor.formindex;

import com.altevio.psql.utilities.core.ITable;
import com.altevio.psql.utilities.dbeditors.DBEditorsPlugin;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

//This class supplies the labels and images of the ITable.Index elements of the viewer,
//based on the index states kept by the given IndexEditorModel.
public class IndexLabelProvider extends LabelProvider implements ITableLabelProvider {

	private IndexEditorModel model;
	
	public IndexLabelProvider(IndexEditorModel model){
		this.model = model;
	}
	
	/**
	 * Indexes in the new or settable state get "index_err". All others, including names with no
	 * recorded state, get "index". States are compared by reference against the constants.
	 */
	@Override
	
    public Image getColumnImage(Object element, int columnIndex){
		if (model.getIndexState(((ITable.Index)element).getName())!= IndexEditorModel.STATE_NEWKEY
				&& model.getIndexState(((ITable.Index)element).getName())!= IndexEditorModel.STATE_SETTABLE)
		  return DBEditorsPlugin.getDefault().getImage("index"); //$NON-NLS-1$
		else
		 return DBEditorsPlugin.getDefault().getImage("index_err"); //$NON-NLS-1$
	}
	
    /**
     * The viewer has a single column, so columnIndex is ignored.
     */
    public String getColumnText(Object element, int columnIndex) {
		return ((ITable.Index)element).getName();
	}
}
