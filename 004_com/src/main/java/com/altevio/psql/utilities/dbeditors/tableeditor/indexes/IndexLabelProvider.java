package com.altevio.psql.utilities.dbeditors.tableeditor.indexes;

import com.altevio.psql.utilities.core.ITable;
import com.altevio.psql.utilities.dbeditors.Messages;
import com.altevio.psql.utilities.dbeditors.tableeditor.editor.common.TableEditorLabelProvider;
import com.altevio.psql.utilities.dbeditors.tableeditor.utils.EditorImageRegistry;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Labels one index segment per row. Index-level values appear only on the segment at position 0,
 * and a row with a null type is drawn blank.
 */
public class IndexLabelProvider extends TableEditorLabelProvider  implements ITableLabelProvider{
	private EditorImageRegistry    imageReg = new EditorImageRegistry();
		
	/**
	 * Gets the text for the indicated column and object
	 * @param element Object The object to display
	 * @param columnIndex integer The column for display
	 * @return String The text
	 */
	public String getColumnText(Object element, int columnIndex) {
		String result = "";
		ITable.IndexSegment segment = (ITable.IndexSegment) element;
		// A null type marks the empty temporary row, and every column of it is blank.
		if (segment.getType() == null) // empty row
			return "";
		if (columnIndex == IndexLayout.NAME.getColumnNum()) {
			// The index name is shown only on the first segment, so that the following segments
			// read as part of it.
			if (segment.getPosition()==0) 
				result = segment.getParent().getName();
			else result="";
		} else if (columnIndex == IndexLayout.COLUMN.getColumnNum()) {						
			result = segment.getName();
		} else if (columnIndex == IndexLayout.SORT.getColumnNum()) {
			if (segment.getIsDescending()) {
				result = Messages.CHOICE_DESCENDING.get();
			} else {
				result = Messages.CHOICE_ASCENDING.get();
			}
		}			
		return result;
	}
	/**
	 * Gets the image for the indicated column and object
	 * @param element The object to display
	 * @param columnIndex The column for display
	 * @return Image or <code>null</code> if no image should be displayed
	 */
	public Image getColumnImage(Object element, int columnIndex) {
		Image result = null;
		ITable.IndexSegment segment = (ITable.IndexSegment) element;
		ITable.Index index = (ITable.Index) segment.getParent();
		if (segment.getType() == null)  //empty row
		   return null;
		if (columnIndex == IndexLayout.HEADER.getColumnNum()) {
			return imageReg.getImage("header");
		} else if (columnIndex == IndexLayout.MODIFIABLE.getColumnNum()){
			// Later segments show the "nocheck" image, because modifiable belongs to the index and
			// not to the segment.
			if (segment.getPosition()==0)
			   result = imageReg.getImage(index.getIsModifyable());
			else 
			   result = imageReg.getImage("nocheck");		
			return result;
		}
		else 
			return null;
	}

}
