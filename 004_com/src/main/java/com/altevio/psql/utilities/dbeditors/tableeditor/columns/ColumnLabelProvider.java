package com.altevio.psql.utilities.dbeditors.tableeditor.columns;

import com.altevio.psql.utilities.core.ITable;
import com.altevio.psql.utilities.core.NotFoundException;
import com.altevio.psql.utilities.core.util.SQLTypes;
import com.altevio.psql.utilities.core.util.TimestampUtils;
import com.altevio.psql.utilities.dbeditors.tableeditor.TableEditorModel;
import com.altevio.psql.utilities.dbeditors.tableeditor.editor.common.IEditorPageLayout;
import com.altevio.psql.utilities.dbeditors.tableeditor.editor.common.TableEditorLabelProvider;
import com.altevio.psql.utilities.dbeditors.tableeditor.utils.Conversion;
import com.altevio.psql.utilities.dbeditors.tableeditor.utils.EditorImageRegistry;
import com.altevio.psql.utilities.sqleditor.dm.text.DateFormatter;

import java.text.ParseException;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Label provider for the TableViewer in a ColumnEditorPage.
 * 
 */
public class ColumnLabelProvider extends TableEditorLabelProvider implements
		ITableLabelProvider {

	/** Access to images needed to display the list. */
	private EditorImageRegistry imageReg = new EditorImageRegistry();

	/** Provides labels for column elements. */
	private IEditorPageLayout columnLayout = new ColumnLayout();

	/**
	 * @return empty String for header, case sensitive and nullable columns,
	 *         otherwise the text of the requested information.
	 */
	public String getColumnText(Object element, int columnIndex) {
		String ret = ""; //$NON-NLS-1$
		ITable.Column col = (ITable.Column) element;

		// Return empty String if no type has been selected for the column
		if (col.getType() == null) {
			return ret;
		}

		String colType = col.getType().getName();

		String attribute = columnLayout.getAttribute(columnIndex);

		if (columnIndex == ColumnLayout.HEADER.getColumnNum()) {
			// Header column
			ret = ""; //$NON-NLS-1$
		} else if (columnIndex == ColumnLayout.NAME.getColumnNum()) {
			// Name column
			ret = col.getName();
		} else if (columnIndex == ColumnLayout.TYPE.getColumnNum()) {
			// Get the data type
			if (col.getType() == null) {
				ret = ""; //$NON-NLS-1$
			} else {
				ret = col.getType().getName();
			}
		} else if (columnIndex == ColumnLayout.CASE.getColumnNum()
				|| columnIndex == ColumnLayout.NULLABLE.getColumnNum()) {
			// Case sensitive and nullable columns show an image, not text
			ret = ""; //$NON-NLS-1$
		} else if (columnIndex == ColumnLayout.DEFAULT.getColumnNum()) {
			// Get default value
			if (col.getDefaultValue() != null) {
				ret = col.getDefaultValue();
				try {
					// Leave function default values alone
					if (!ColumnEditorPage.isValidFunctionForType(ret, colType)) {
						// Format date values
						if (colType.equals("DATE")) {
							ret = DateFormatter.convertDateDBToDisplayFormat(ret);
						} else if (colType.equals("TIME")) {
							ret = DateFormatter.convertTimeDBToDisplayFormat(ret);
						} else if (colType.equals("DATETIME")
								|| SQLTypes.isTimestampWithPrecisionType(colType)) {
							// Legacy columns print with the preferences pattern, the others at
							// the column's scale, as convertTimestampDisplayToDBFormat reads them.
							boolean legacy = TimestampUtils.isLegacyTimestamp(col);
							int scale = legacy ? 0 : TimestampUtils.getScaleAttribute(col);
							int precision = legacy ? 23 : TimestampUtils.getTimestampPrecisionForScale(scale);
							ret = DateFormatter.convertTimestampDBToDisplayFormat(
								ret, precision, scale);
						}
					}
				} catch (ParseException ex) {
					// A literal default that fails to parse is shown blank, not as raw text.
					ret = ""; //$NON-NLS-1$
				}
			} else {
				ret = ""; //$NON-NLS-1$
			}
		} else if (columnIndex == ColumnLayout.COLLATE.getColumnNum()) {
			// Column collation
			ret = col.getCollation() == null ? "" : col.getCollation(); //$NON-NLS-1$
		} else {
			// Size, precision and scale cells show the type attribute named by the layout element,
			// for example "length" for SIZE. A type without that attribute shows blank.
			try {
				ret = col.getType() == null ? "" : col.getType().getAttribute( //$NON-NLS-1$
					attribute).getValue();
			} catch (NotFoundException ex) {
				ret = ""; //$NON-NLS-1$
			}
		}

		return ret;
	}

	/**
	 * @return an Image or null for the name, type, and size columns
	 */
	public Image getColumnImage(Object element, int columnIndex) {
		// Name, type, size and other text-only cells get no image.
		Image ret = null;
		boolean checked = false;
		ITable.Column col = (ITable.Column) element;
		String attribute = columnLayout.getAttribute(columnIndex);

		if (columnIndex == ColumnLayout.HEADER.getColumnNum()) {
			// Check if the column is the primary key
			if (tableModel != null
					&& ((TableEditorModel) tableModel).isPrimaryKeyColumn(col)) {
				ret = imageReg.getImage("pkey_element");
			} else {
				ret = imageReg.getImage("col_element");
			}
		} else if (col.getType() != null
				&& (columnIndex == ColumnLayout.CASE.getColumnNum() || columnIndex == ColumnLayout.NULLABLE
						.getColumnNum())) {
			try {
				checked = Conversion.getBooleanVal(col.getType().getAttribute(
					attribute).getValue());
			} catch (NotFoundException ex) {
				// A type without the nullable or case-sensitive attribute shows the "nocheck"
				// image instead of a checked or unchecked box.
				return imageReg.getImage("nocheck");
			}
			ret = imageReg.getImage(checked);
		}

		return ret;
	}
}
