package com.altevio.psql.utilities.dbeditors.tableeditor.indexes;

import com.altevio.psql.utilities.dbeditors.Messages;
import com.altevio.psql.utilities.dbeditors.tableeditor.editor.common.ColumnElement;
import com.altevio.psql.utilities.dbeditors.tableeditor.editor.common.EditorPageLayout;
import com.altevio.psql.utilities.dbeditors.tableeditor.utils.ColorProvider;

import org.eclipse.swt.graphics.RGB;

public class IndexLayout extends EditorPageLayout {
	
	/**
	 * Subclasses of EditorPageLayout must begin this section the same way
	 * 
	 * 
	 */	
	public static final ColumnElement HEADER;

	
	public static final ColumnElement NAME; 
	public static final ColumnElement COLUMN; 
	public static final ColumnElement UNIQUE;
	public static final ColumnElement PARTIAL;
	public static final ColumnElement NORMAL; // neither
	public static final ColumnElement MODIFIABLE;
	public static final ColumnElement SORT;
	
	// Reset the column count before creating the elements so the numbering starts over.
	static {
		// Must equal the number of elements created below: HEADER plus seven layout columns make
		// 8.
		elementCount = 8;
		ColumnElement.resetCount();   
		// HEADER is created first, right after the reset, as the superclass note requires of every
		// subclass.
		HEADER 		= new ColumnElement("HEADER", "", 18);
		
		// elements to appear on layout
		NAME 		= new ColumnElement("NAME", Messages.INDEX_LABEL_NAME.get(), 150); 
		COLUMN 		= new ColumnElement("COLUMN", Messages.INDEX_LABEL_COLUMN.get(), 150); 
		UNIQUE 		= new ColumnElement("UNIQUE", Messages.INDEX_LABEL_UNIQUE.get(), 40);
		PARTIAL 	= new ColumnElement("PARTIAL", Messages.INDEX_LABEL_PARTIAL.get(), 40);
		// The key of NORMAL is "NEITHER", not "NORMAL".
		NORMAL 		= new ColumnElement("NEITHER", Messages.INDEX_LABEL_NORMAL.get(), 40);
		MODIFIABLE 	= new ColumnElement("MODIFIABLE", Messages.INDEX_LABEL_MODIFIABLE.get(), 40);
		SORT 		= new ColumnElement("SORT", Messages.INDEX_LABEL_SORT.get(), 100);
	}

	/*==============================Override Required Methods===========================*/
	private static final int elementCount;
	/**
	 * This Constructor adds all of the appropriate elements to the EditorPageLayout
	 * object upon the creation of the EditorPageLayout
	 * 
	 */
	public IndexLayout(){
		// Each element goes into the slot given by its own column number, so slot order follows
		// getColumnNum, not the order of these lines.
		elements[HEADER.getColumnNum()] 	 = HEADER;
 		elements[NAME.getColumnNum()] 	 	 = NAME;
 		elements[COLUMN.getColumnNum()] 	 = COLUMN;

 		elements[UNIQUE.getColumnNum()]      = UNIQUE;
 		elements[PARTIAL.getColumnNum()]     = PARTIAL;
 		elements[NORMAL.getColumnNum()]      = NORMAL;
 		elements[MODIFIABLE.getColumnNum()]  = MODIFIABLE;
 		elements[SORT.getColumnNum()]        = SORT;	
	}

	/**
	 * Always 8, set once in the static block.
	 */
	public int getCount() { return IndexLayout.elementCount; }
	public RGB getBackGroundColor() {
		return ColorProvider.INDEX_GRID_BACKGROUND; 
	}
}
