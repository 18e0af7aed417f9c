package com.altevio.psql.utilities.core.v9;

import com.altevio.psql.utilities.core.IDataType;
import com.altevio.psql.utilities.core.ITableModel;

/**
 * An attribute implementation.
 */
public class AttributeModel implements ITableModel.Column.Type.Attribute {
	/**
	 * The table owns the undo and redo stacks that setValue pushes onto.
	 */
	private final DataTypeDefinition.AttributeDefinition definition;
	private String value;
	private final Table table;
	
	/**
	 * Creates an instance of an attribute based on the arguments.
	 * 
	 * @param definition the attribute definition
	 * @param table the table that uses this attribute
	 * @param value the value of this attribute
	 */
	public AttributeModel(DataTypeDefinition.AttributeDefinition definition, Table table, String value) {
		this.definition = definition;
		this.table = table;
		this.value = value;
	}
	
	/**
	 * Creates a copy of the specified attribute.
	 * 
	 * @param original original attribute
	 */
	AttributeModel(AttributeModel original) {
		this.definition = original.definition;
		this.table = original.table;
		// A null value stays null in the copy.
		if (original.value != null)
			this.value = new String(original.value);
	}
	
	/** {@inheritDoc} */
	public String getName() {
		return definition.getName();
	}
	
	/** {@inheritDoc} */
	public IDataType.Attribute getDefinition() {
		return definition;
	}
	
	/** {@inheritDoc} */
	public String getValue() {
		return value;
	}
	
	/** {@inheritDoc} */
	public String getDefaultValue() {
		return definition.getDefaultValue();
	}
	
	/**
	 * Sets the value of this attribute and records the change on the
	 * table's undo stack.  Informational attributes are left unchanged.
	 *
	 * @param value new value of this attribute
	 */
	public void setValue(final String value) {
		// Returning here skips the undo stack as well, so an ignored edit cannot be undone.
		if (isInformational() == true)
			return;
		
		// A fresh edit drops pending redos, because they would replay values from before this
		// change.
		table.clearRedoStack();
		// Undoing this entry first records the current value as a redo entry, then restores the
		// value captured here.
		table.addUndoOperation(new StoredState(this.value) {
			public void restore() {
				// The redo entry holds this undo entry, so redoing pushes it back on the undo
				// stack. It must be built before the next line overwrites the value.
				table.addRedoOperation(new StoredState(AttributeModel.this.value, this) {
					public void restore() {
						AttributeModel.this.value = (String)oldValue;
						table.addUndoOperation(undoState);
					}
				});
				AttributeModel.this.value = (String)oldValue;
			}
		});
		
		this.value = value;
	}
	
	/** {@inheritDoc} */
	public boolean isInformational() {
		return definition.isInformational();
	}
	
	/** {@inheritDoc} */
	public boolean isRequired() {
		return definition.isRequired();
	}
}
