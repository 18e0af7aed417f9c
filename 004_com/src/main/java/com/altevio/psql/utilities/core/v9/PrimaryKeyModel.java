package com.altevio.psql.utilities.core.v9;

import com.altevio.psql.utilities.core.IPrimaryKey;

import java.util.Vector;

public class PrimaryKeyModel implements IPrimaryKey
{
	private String name;
	private String tableName;
	private Vector columns;

	public PrimaryKeyModel(String tableName, String name)
	{
		this.tableName = tableName;
		this.name = name.trim();
		this.columns = new Vector();
	}

	public String getName()
	{
		return name;
	}

	public String getTableName()
	{
		return tableName;
	}

	/**
	 * Gets the columnNames attribute of the PrimaryKeyModel object
	 * 
	 * @return The columnNames value
	 */
	public String[] getColumnNames()
	{
		String[] rslt = new String[this.columns.size()];
		return (String[])columns.toArray(rslt);
	}

	/**
	 * Adds a segment/column to this primary key.
	 * 
	 * @param colName
	 *        Name of the column being added to this primary key
	 */
	public void addSegment(String colName)
	{
		columns.add(colName);
	}
}
