package com.altevio.psql.utilities.core.v9;

import com.altevio.psql.utilities.core.CollisionException;
import com.altevio.psql.utilities.core.ITable;
import com.altevio.psql.utilities.core.ITableModel;

/**
 * The Class IndexColumnModel.
 */
public class IndexColumnModel extends ModelComparisonInfo
                                   implements 	ITableModel.IndexSegment
{

	/** The column. */
	private ColumnModel column;

	/** The is decending. */
	private boolean isDecending;

	/** The parent. */
	private IndexRootModel parent; 

	/**
	 * Instantiates a new index column model.
	 * 
	 * @param parent the parent
	 * @param column the column
	 */
	public IndexColumnModel(IndexRootModel parent, ColumnModel column)
	{
		// isDecending defaults to false, so a new segment is ascending.
		this.parent = parent;
		this.column = column;
	}

	/**
	 * Instantiates a new index column model.
	 * 
	 * @param source the source
	 * @param parentTable the parent table
	 * @param parent the parent
	 */
	public IndexColumnModel(IndexColumnModel source,
			Table            parentTable,
			IndexRootModel   parent)
	{
		super(source);
		// Builds a new ColumnModel from the source's, tied to parentTable, instead of sharing the
		// source's column.
		this.column = new ColumnModel(source.column, parentTable);
		this.isDecending = source.isDecending;
		this.parent = parent;
	}


	/* (non-Javadoc)
	 * @see com.altevio.psql.utilities.core.ITableModel.IndexSegment#setIsDescending(boolean)
	 */
	public void setIsDescending(boolean decending)
	{
		if (isDecending == decending)
			return;

		// Undo and redo entries go to the table that owns the column, using the same restore
		// pattern as ForeignKeyModel.
		column.getTable().clearRedoStack();
		column.getTable().addUndoOperation(new StoredState(new Boolean(isDecending))
		{
			public void restore()
			{
				column.getTable().addRedoOperation(new StoredState(
						new Boolean(isDecending),
						this)
				{
					public void restore()
					{
						isDecending =  ((Boolean) oldValue).booleanValue();
						column.getTable().refreshColumnNames();
						column.getTable().addUndoOperation(undoState);
					}			
				});
				isDecending =  ((Boolean) oldValue).booleanValue();
			}
		});

		isDecending = decending;
	}

	/* (non-Javadoc)
	 * @see com.altevio.psql.utilities.core.ITableModel.IndexSegment#getIsDescending()
	 */
	public boolean getIsDescending() { return isDecending; }

	// ColumnModel delegation
	/* (non-Javadoc)
	 * @see com.altevio.psql.utilities.core.ITableModel.IndexSegment#getName()
	 */
	public String getName() { return column.getName(); }

	/**
	 * Sets the name of the underlying column.
	 * 
	 * @param name the name
	 */
	public void setName(String name)
	throws 	com.altevio.psql.utilities.core.CollisionException
	{
		// Renames the column itself, so every holder of this ColumnModel sees the new name.
		column.setName(name);
	}

	/* (non-Javadoc)
	 * @see com.altevio.psql.utilities.core.ITableModel.IndexSegment#getType()
	 */
	public ITable.Column.Type getType() { return column.getType(); }


	/**
	 * Sets the type of the underlying column.
	 * 
	 * @param allegedTypeName the type name
	 * 
	 * @return the resulting type
	 */
	public ITable.Column.Type setType(String allegedTypeName)
	{
		return column.setType(allegedTypeName);
	}

	/* (non-Javadoc)
	 * @see com.altevio.psql.utilities.core.ITableModel.IndexSegment#getIsUnique()
	 */
	public boolean getIsUnique() { return column.getIsUnique(); }

	/**
	 * Sets whether the underlying column is unique.
	 * 
	 * @param isUnique the unique flag
	 */
	public void setIsUnique(boolean isUnique) { column.setIsUnique(isUnique); }




	/* (non-Javadoc)
	 * @see com.altevio.psql.utilities.core.ITableModel.IndexSegment#getCollation()
	 */
	public String getCollation()               { return column.getCollation(); }

	/**
	 * Sets the collation of the underlying column.
	 * 
	 * @param value the collation
	 */
	public void   setCollation(String value)   { column.setCollation(value); }

	/* (non-Javadoc)
	 * @see com.altevio.psql.utilities.core.ITableModel.IndexSegment#setDefaultValue(java.lang.String)
	 */
	public void setDefaultValue(java.lang.String defaultValue) {column.setDefaultValue(defaultValue);}

	/* (non-Javadoc)
	 * @see com.altevio.psql.utilities.core.ITableModel.IndexSegment#getDefaultValue()
	 */
	public java.lang.String getDefaultValue(){return column.getDefaultValue();}

	/**
	 * Equals.
	 * 
	 * @param otherColumn the other column
	 * 
	 * @return true, if successful
	 */
	boolean equals(IndexColumnModel otherColumn)
	{
		// Two segments are equal only when their ids, column ids and directions all match. This
		// overloads rather than overrides Object.equals, so it is used only where the static type
		// is IndexColumnModel.
		if (!getId().equals(otherColumn.getId())) return false;

		if (column.getId() != otherColumn.column.getId()) return false;
		if (isDecending != otherColumn.isDecending) return false;

		return true;
	}

	/* (non-Javadoc)
	 * @see com.altevio.psql.utilities.core.ITableModel.IndexSegment#getParent()
	 */
	public ITable.IndexRoot getParent() { return parent; }

	/* (non-Javadoc)
	 * @see com.altevio.psql.utilities.core.ITableModel.IndexSegment#getPosition()
	 */
	public int getPosition() {return parent.getSegmentPosition(this);}

	/* (non-Javadoc)
	 * @see com.altevio.psql.utilities.core.v9.ModelComparisonInfo#compare(com.altevio.psql.utilities.core.v9.ModelComparisonInfo, com.altevio.psql.utilities.core.v9.Difference)
	 */
	void compare(ModelComparisonInfo other, Difference diff) {}

	/* (non-Javadoc)
	 * @see com.altevio.psql.utilities.core.v9.ModelComparisonInfo#getClassName()
	 */
	String getClassName()
	{return "IndexColumnModel";}

}
