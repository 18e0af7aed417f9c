package com.altevio.psql.utilities.dbeditors.tableeditor.columns;

import com.altevio.psql.utilities.dbeditors.Messages;
import com.altevio.psql.utilities.dbeditors.tableeditor.editor.common.ColumnElement;
import com.altevio.psql.utilities.dbeditors.tableeditor.editor.common.EditorPageLayout;
import com.altevio.psql.utilities.dbeditors.tableeditor.utils.ColorProvider;

import org.eclipse.swt.graphics.RGB;

/**
 * Handles the layout for the columns in a Table Editor's Columns tab.
 * 
 */
public class ColumnLayout extends EditorPageLayout {

	/** Used to automatically set column numbers. */
	public static final ColumnElement HEADER;

	/** Used to automatically set column numbers. */
	public static final ColumnElement NAME;

	/** Used to automatically set column numbers. */
	public static final ColumnElement TYPE;

	/** Used to automatically set column numbers. */
	public static final ColumnElement SIZE;

	/** Used to automatically set column numbers. */
	public static final ColumnElement PRECISION;

	/** Used to automatically set column numbers. */
	public static final ColumnElement SCALE;

	/** Used to automatically set column numbers. */
	public static final ColumnElement NULLABLE;

	/** Used to automatically set column numbers. */
	public static final ColumnElement CASE;

	/** Used to automatically set column numbers. */
	public static final ColumnElement COLLATE;

	/** Used to automatically set column numbers. */
	public static final ColumnElement DEFAULT;

	/** Used to set up the elements array. */
	private static final int elementCount = 10;

	static {
		// The field comments say ColumnElement numbers are set automatically. The count is reset
		// first so that HEADER is the first column; changing the order of these constructions
		// changes the grid order and the elements indices.
		ColumnElement.resetCount();
		// The label provider looks up the string getAttribute returns on the column's type. So the
		// SIZE, PRECISION, SCALE, NULLABLE and CASE entries must match the type's attribute names,
		// such as "length".
		HEADER = new ColumnElement("HEADER", "", 20);
		NAME = new ColumnElement("NAME", Messages.COLUMN_LABEL_NAME.get(),
			150);
		TYPE = new ColumnElement("TYPE", Messages.COLUMN_LABEL_TYPE.get(),
			120);
		SIZE = new ColumnElement("length", Messages.COLUMN_LABEL_SIZE.get(),
			50);
		PRECISION = new ColumnElement("precision",
			Messages.COLUMN_LABEL_PRECISION.get(), 75);
		SCALE = new ColumnElement("scale", Messages.COLUMN_LABEL_SCALE.get(),
			50);
		NULLABLE = new ColumnElement("NULLABLE",
			Messages.COLUMN_LABEL_NULL.get(), 40);
		CASE = new ColumnElement("CASE_SENSITIVE",
			Messages.COLUMN_LABEL_CASE.get(), 40);
		COLLATE = new ColumnElement("COLLATE",
			Messages.COLUMN_LABEL_COLLATE.get(), 80);
		DEFAULT = new ColumnElement("DEFAULT",
			Messages.COLUMN_LABEL_DEFAULT.get(), 80);
	}

	/** Constructor for local use. Sets up the elements array. */
	public ColumnLayout() {
		super();
		// Each element is stored at its own column number. The elements array must therefore hold
		// at least elementCount slots.
		elements[HEADER.getColumnNum()] = HEADER;
		elements[NAME.getColumnNum()] = NAME;
		elements[TYPE.getColumnNum()] = TYPE;
		elements[SIZE.getColumnNum()] = SIZE;
		elements[PRECISION.getColumnNum()] = PRECISION;
		elements[SCALE.getColumnNum()] = SCALE;
		elements[NULLABLE.getColumnNum()] = NULLABLE;
		elements[CASE.getColumnNum()] = CASE;
		elements[COLLATE.getColumnNum()] = COLLATE;
		elements[DEFAULT.getColumnNum()] = DEFAULT;
	}

	/* (non-Javadoc)
	 * @see com.altevio.psql.utilities.dbeditors.tableeditor.editor.common.EditorPageLayout#getCount()
	 */ 
    public int getCount()
    {
        // This must equal the number of ColumnElements created in the static block, currently 10.
        // A new column needs this count, the static block and the constructor all updated.
        return elementCount;
    }

    @Override
    public RGB getBackGroundColor() {        
        return ColorProvider.COLUMN_GRID_BACKGROUND;
    }
}
