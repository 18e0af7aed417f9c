package com.altevio.psql.utilities.dbeditors.tableeditor.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * Colors of the table editor grids. One Color is made per RGB and shared by every caller until dispose.
 */
public class ColorProvider {

	public static final RGB COLUMN_GRID_BACKGROUND = new RGB(254, 250, 233);
	public static final RGB INDEX_GRID_BACKGROUND = new RGB(254, 250, 233);

	private Map<RGB, Color> colorTable = new HashMap<RGB, Color>(10);

	public Color getColor(RGB rgb) {
		Color color = colorTable.get(rgb);
		if (color == null) {
			color = new Color(Display.getCurrent(), rgb);
			colorTable.put(rgb, color);
		}
		return color;
	}

	public void dispose() {
		Iterator<Color> e = colorTable.values().iterator();
		while (e.hasNext()) {
			e.next().dispose();
		}
		colorTable.clear();
	}
}
