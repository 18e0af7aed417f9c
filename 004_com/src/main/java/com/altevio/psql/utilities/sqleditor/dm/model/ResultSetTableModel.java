package com.altevio.psql.utilities.sqleditor.dm.model;

import com.altevio.psql.utilities.core.util.SQLTypes;
import com.altevio.psql.utilities.core.util.TimestampUtils;
import com.altevio.psql.utilities.sqleditor.Messages;
import com.altevio.psql.utilities.sqleditor.dm.SQLExecutionContext;
import com.altevio.psql.utilities.sqleditor.dm.text.DateFormatter;
import com.altevio.psql.utilities.sqleditor.dm.validate.GUIDInputValidater;
import com.altevio.psql.utilities.sqleditor.dm.validate.GUIDInputVetoer;
import com.altevio.psql.utilities.sqleditor.dm.validate.MessageOnlyValidater;
import com.altevio.psql.utilities.sqleditor.dm.validate.SQLDateTextValidater;
import com.altevio.psql.utilities.sqleditor.dm.validate.SQLDatetimeTextValidater;
import com.altevio.psql.utilities.sqleditor.dm.validate.SQLTimeTextValidater;
import com.altevio.psql.utilities.sqleditor.dm.validate.SQLTimestampTextValidater;
import com.altevio.ui.table.IDynamicTableContentProvider;
import com.altevio.ui.table.editors.ITableCellEditor;
import com.altevio.ui.table.editors.TextCellEditor;
import com.altevio.ui.validaters.BaseTextInputValidater;
import com.altevio.ui.validaters.ITextInputValidater;
import com.altevio.ui.validaters.validate.NoopTextValidater;
import com.altevio.ui.validaters.validate.NotNullTextValidater;
import com.altevio.ui.validaters.veto.DecimalPlaceVetoer;
import com.altevio.ui.validaters.veto.DecimalRangeVetoer;
import com.altevio.ui.validaters.veto.HexOnlyInputVetoer;
import com.altevio.ui.validaters.veto.MaxLengthVetoer;
import com.altevio.ui.views.datagrid.AbstractDataGridModel;

import java.sql.Types;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.widgets.Composite;

/**
 * A dynamic table data model that wraps a ResultSetModel
 */
public class ResultSetTableModel extends AbstractDataGridModel {

	private ResultSetModel model;
	
	private SQLExecutionContext ctx;
	
	private IDynamicTableContentProvider contentProvider;
	
	private ITableLabelProvider labelProvider;
	
	private String title;
	
	private boolean disposeOnDeactivate;

	public ResultSetTableModel(String title, ResultSetModel model, SQLExecutionContext ctx) {
		this.title = title;
		this.model = model;
		this.ctx = ctx;
	}
	
	public void setModel(ResultSetModel model) {
		this.model = model;
		// Tells listeners the columns and rows may all have changed.
		super.fireStructureChangedEvent();
	}
	
	public ResultSetModel getModel() {
		return this.model;
	}

	public void setTitle(String title) {
		this.title = title; 
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setDisposeOnDeactivate(boolean disposeOnDeactivate) {
		this.disposeOnDeactivate = disposeOnDeactivate;
	}
	
	public boolean disposeOnDeactivate() {
	 	return disposeOnDeactivate;
	}
	
	public void dispose() {
		if (model != null) {
			model.dispose();
		}
	}
	
	public IDynamicTableContentProvider getContentProvider() {
		if (contentProvider == null) {
			// Created once, holding the model current at that time; a later setModel does not
			// replace it.
			contentProvider = new ResultSetContentProvider(this, model, ctx);
		}
		return contentProvider;
	}

	public ITableLabelProvider getLabelProvider() {
		if (labelProvider == null) {
			labelProvider = new ResultSetLabelProvider();
		}
		return labelProvider;
	}
	
	/**
	 * Return to the UI the kind of cell editor (Bit checkbox or just edit box?)
	 */
	public ITableCellEditor getCellEditor(Composite parent, Object rowElement,
			int column) {
		
		ITableCellEditor ce = null;
		
		// The column argument is 0-based; the model takes 1-based indexes.
		if (model.isColumnBitType(column+1)) {
			ce = new  SQLBitTypeCellEditor(parent, model.isColumnNullable(column+1));
		} else {
			ce = super.getCellEditor(parent, rowElement, column);
			// For nullable columns, empty input becomes null instead of an empty string.
			if (model.isColumnNullable(column+1)) {
				((TextCellEditor)ce).setNullOnEmptyString(true);
			}
			if (model.isColumnVariableLengthRecordType(column+1)){
				// A truncated value holds only part of the data, so it cannot be edited.
				if (isTruncateVlob(rowElement, column)) {
					((TextCellEditor)ce).setNonEditable();
				}
			}
		}
		
		return ce;
	}
	
	/**
	 * Validate the edited text in a cell
	 * Returns a message-only validater for truncated variable-length values
	 */
	public ITextInputValidater getCellTextValidater(Object element, int column) {

		if (model.isColumnVariableLengthRecordType(column+1)){
			if (isTruncateVlob(element, column)) {
				// Truncated values get only a message about the read limit, not input checks.
				return getMessageValidator(column);
			}
		}
		
		BaseTextInputValidater textInputValidater = new BaseTextInputValidater();
		
		// Add the validate to detect NULLables or Editable fields
		int columnIx = column+1;
		boolean nullable = model.isColumnNullable(columnIx);
		textInputValidater.addValidater(nullable ? new NoopTextValidater() : new NotNullTextValidater() );
		if (!nullable) {
			// Must turn off trimming so if user enters spaces we catch the validate
			textInputValidater.setNoTrimTextOnValidation(true);
		}
		
		// Add the Date vetoers and validaters if its a date type
		if (model.isColumnDateType(columnIx)) {
			addDateVetoersAndValidaters(textInputValidater, columnIx);
		// Else add the vetoers for the other column types
		} else if (model.isColumnNumericType(columnIx)) {
			addNumericVetoers(textInputValidater, columnIx);
		} else if (model.isColumnBinaryType(columnIx)) {
			// Use the a Hex Binary Input Vetoer for all binary types
			textInputValidater.addVetoer(new HexOnlyInputVetoer());
			// If its not an LOB type, limit the length to the display size
			//  plus 2 because the string will be 0x00A1 or something.
			if (!model.isColumnVariableLengthRecordType(columnIx)) {
				textInputValidater.addVetoer(new MaxLengthVetoer(model.getDatabase().getEncoding(), model.getColumnDisplaySize(columnIx)+2));
			}
		} else if (!model.isColumnVariableLengthRecordType(columnIx)) {
			// If not a lob type, add a generic length limiting vetoer based on the column type
			textInputValidater.addVetoer(new MaxLengthVetoer(model.getDatabase().getEncoding(), model.getColumnDisplaySize(columnIx), model.isNCharType(columnIx)));
			// GUID columns get a keystroke vetoer and a whole-value validater.
			if (SQLTypes.isGUIDType(model.getColumnTypeName(columnIx))) {
				textInputValidater.addVetoer(new GUIDInputVetoer());
				textInputValidater.addValidater(new GUIDInputValidater());
			}
		} 
		return textInputValidater;
	}
	
	public boolean isReadOnly() {
		return model.isResultSetReadOnly();
	}
	
	public int getColumnCount() {
		return model.getColumnCount();
	}

	public String getColumnName(int column) {
		return model.getColumnName(column+1);
	}
	
	public boolean isCellEditable(Object rowElement, int row, int column) {
		return model.isColumnWritable(column+1);
	}
	
	public int getColumnDisplaySize(int column) {
		return model.getColumnDisplaySize(column+1);
	}
	public int getColType(int column) {
		return model.getColumnType(column+1);
	}
	
	/**
	 * Return the class based on the column index (0-based)
	 */
	public Class getColumnClass(int column) {
		Class columncClass = model.getColumnClass(column+1);
		// The column editor cannot handle boolean values,
		// so we return a string type for it
		if (Boolean.class.isAssignableFrom(columncClass)) {
			return String.class;
		}
		return columncClass;
	}
	
	public boolean hasColumnTypeDescriptions() {
		return true;
	}
	
	public String getColumnTypeDescription(int column) {
		return model.getColumnTypeName(column+1);
	}

	public String getColumnDescription(int column) {
		return model.getColumnName(column+1);
	}
	
	private boolean isTruncateVlob(Object element, int col) {
		// The element is the row array, indexed by 0-based column.
		Object o = ((Object[])element)[col];
		if (! (o instanceof Vlob) ) {
			return false;
		}
		return ((Vlob)o).wasTruncated();
	}
	
	private void addDateVetoersAndValidaters(BaseTextInputValidater tiv, int col) {
		// The col argument is 1-based. getColumnTypeDescription takes 0-based indexes, hence col-1
		// below.
		switch(model.getColumnType(col)) {
		case Types.DATE:
			// Must be 0000-00-00
			tiv.addVetoer(new MaxLengthVetoer(DateFormatter.getMaxDateDisplaySize()));
			tiv.addValidater(new SQLDateTextValidater());
			break;
		case Types.TIME:
			// Must be between 00:00:00 and 23:59:59
			tiv.addVetoer(new MaxLengthVetoer(DateFormatter.getMaxTimeDisplaySize()));
			tiv.addValidater(new SQLTimeTextValidater());
			break;
		case Types.TIMESTAMP:
			// Datetime columns are also reported as timestamps
			if (SQLTypes.isDatetimeType(getColumnTypeDescription(col-1))) {
				// Must be 0000-00-00 00:00:00 thru 9999-12-31 23:59:59
				tiv.addVetoer(new MaxLengthVetoer(DateFormatter.getMaxTimestampDisplaySize()));
				tiv.addValidater(new SQLDatetimeTextValidater());
			} else {
				int prec = model.getColumnPrecision(col);
				int scale = model.getColumnScale(col);
				if (!TimestampUtils.isTimestampWithPrecision(prec, scale)) {
					tiv.addVetoer(new MaxLengthVetoer(DateFormatter.getMaxTimestampDisplaySize()));
				}else {
					// 29 characters fits "yyyy-mm-dd hh:mm:ss." (20) plus up to 9 fraction digits.
					tiv.addVetoer(new MaxLengthVetoer(29));
				}
				tiv.addValidater(new SQLTimestampTextValidater(prec, scale));
			}
			// Other SQL types reported as dates get no date checks here.
			break;
		}
	}
	
	private void addNumericVetoers(BaseTextInputValidater tiv, int col) {
		// Every numeric column is range-checked; decimal places are limited only when the scale is
		// above 0, e.g. 2 places for scale 2.
		tiv.addVetoer(new DecimalRangeVetoer(model.getColumnMinValue(col), model.getColumnMaxValue(col)));
		if (model.getColumnScale(col) > 0) {
			tiv.addVetoer(new DecimalPlaceVetoer(model.getColumnScale(col)));
		}
	}
	
	private ITextInputValidater getMessageValidator(int col) {
		String message = null;
		// Binary columns report the limit in bytes, others in characters; col is 0-based here.
		Integer maxBytes = new Integer(model.getMaxVarLengthColumnReadSize());
		if (model.isColumnBinaryType(col+1)) {
			message = Messages.SQLDM_READ_ONLY_VAR_LEN_COLUMN_BYTE_MSG.get(maxBytes);
		} else {
			message = Messages.SQLDM_READ_ONLY_VAR_LEN_COLUMN_CHAR_MSG.get(maxBytes);
		}
		
		return new MessageOnlyValidater(message);
	}
}
