package com.altevio.psql.utilities.dbeditors.tableeditor.utils;

import org.eclipse.swt.graphics.RGB;

/**
 * Colors of the table editor grids, made and shared as the SQL editor's colors are.
 */
public class ColorProvider extends com.altevio.psql.utilities.sqleditor.utils.ColorProvider {

	public static final RGB COLUMN_GRID_BACKGROUND = new RGB(254, 250, 233);
	public static final RGB INDEX_GRID_BACKGROUND = new RGB(254, 250, 233);
}
