/*
 * Turns a row held as an Object[] into cell text for a JFace table. Each cell shows its value's
 * toString, a null value shows as an empty string, and no images are supplied.
 */
package com.altevio.psql.utilities.sqleditor.dm.model;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class ResultSetLabelProvider extends LabelProvider implements
		ITableLabelProvider {


	/**
	 * The element is the row Object[]
	 */
	public String getColumnText(Object element, int columnIndex) {
		Object[] row = (Object[])element;
		Object cd = row[columnIndex];
		if (cd == null) {
			return "";
		}
		return cd.toString();
	}

	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

}
