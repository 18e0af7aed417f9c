/*
 * Caches SWT colors for the SQL editor by RGB, so each value is created once. dispose frees them
 * all and empties the cache, after which getColor builds new ones.
 */
package com.altevio.psql.utilities.sqleditor.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * Colors of the SQL editor. One Color is made per RGB and shared by every caller until dispose.
 */
public class ColorProvider {

	public static final RGB KEYWORD = new RGB(127, 0, 85);
	public static final RGB FUNCTION = new RGB(0, 0, 192);
	public static final RGB TYPE = new RGB(0, 128, 128);
	public static final RGB STRING = new RGB(42, 0, 255);
	public static final RGB SINGLE_LINE_COMMENT = new RGB(63, 127, 95);
	/**
	 * Same RGB as SINGLE_LINE_COMMENT; RGB compares by value, so both map to one cached Color.
	 */
	public static final RGB MULTI_LINE_COMMENT = new RGB(63, 127, 95);
	public static final RGB DEFAULT = new RGB(0, 0, 0);

	private Map<RGB, Color> colorTable = new HashMap<RGB, Color>(10);

	public Color getColor(RGB rgb) {
		Color color = colorTable.get(rgb);
		if (color == null) {
			// Made on the calling thread's display, so call this from the UI thread.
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
