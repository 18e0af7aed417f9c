/*
 * Describes a data type by name and a set of named attributes, each flagged required,
 * informational or neither and carrying an optional default. The add methods key attributes by
 * trimmed name and give each new name the next index in insertion order, so indexes run from 0 to
 * size-1 without gaps. instantiate turns the definition into a TypeModel for a column, placing
 * each attribute's model at its index, and getAttributeIndex lets callers find that slot by name.
 */
package com.altevio.psql.utilities.core.v9;

import com.altevio.psql.utilities.core.IDataType;
import com.altevio.psql.utilities.core.NotFoundException;

import java.util.HashMap;

public class DataTypeDefinition implements IDataType
{
	private final String name;
	private HashMap<String,AttributeDefinition> attributes;
	
	public DataTypeDefinition(final String name)
	{
		this.name = name.trim();
		attributes = new HashMap<>();
	}
	
	@Override
	public String getName()
	{
		return name;
	}
	
	@Override
	public IDataType.Attribute getAttribute(String name) throws NotFoundException
	{
		// Lookup trims the name; a missing attribute throws NotFoundException quoting the name as
		// given.
		Object attr = attributes.get(name.trim());
		if (attr == null)
			throw new NotFoundException("Attribute " + name + " does not exist");
		
		return (IDataType.Attribute)attr;
	}

	@Override
	public IDataType.Attribute[] getAllAttributes()
	{
		// Order follows the hash map, not the attribute indexes.
		IDataType.Attribute[] ret = new IDataType.Attribute[attributes.size()];
		return attributes.values().toArray(ret);
	}
	
	public void addAttribute(final String name, final String defaultValue)
	{
		String name2 = name.trim();
		// The definition is built before the put, since its constructor reads the map's size to
		// choose the index; re-adding a name replaces its flags and default.
		attributes.put(name2, new AttributeDefinition(name2, defaultValue, false, false));
	}
	
	public void addInformationalAttribute(final String name)
	{
		String name2 = name.trim();		
		// Informational with no default value.
		attributes.put(name2, new AttributeDefinition(name2, null, false, true));
	}
	
	public void addInformationalAttribute(final String name, final String defaultValue)
	{
		String name2 = name.trim();		
		attributes.put(name2, new AttributeDefinition(name2, defaultValue, false, true));
	}
	
	public void addRequiredAttribute(final String name, final String defaultValue)
	{
		String name2 = name.trim();		
		attributes.put(name2, new AttributeDefinition(name2, defaultValue, true, false));
	}
	
	TypeModel instantiate(final ColumnModel column, final Table parent)
	{
		// Because indexes run from 0 to size-1, every array slot is filled; e.g. attributes added
		// as a, b, c land at slots 0, 1, 2.
		AttributeModel[] attr = new AttributeModel[attributes.size()];
		for (DataTypeDefinition.AttributeDefinition ad : attributes.values())
			attr[ad.getIndex()] = ad.instantiate(parent);
		return new TypeModel(column, parent, this, attr);
	}
	
	int getAttributeIndex(final String name) throws NotFoundException
	{
		Object attribute = attributes.get(name.trim());
		if (attribute == null)
			throw new NotFoundException("Attribute " + name + " does not exist");
		
		return ((AttributeDefinition)attribute).getIndex();
	}
	
	class AttributeDefinition implements IDataType.Attribute
	{
		private final int index;
		private final String name;
		private final String defaultValue;
		private boolean isRequired;
		private boolean isInformational;
		
		AttributeDefinition(String n, String defVal, boolean isReq, boolean isInfo)
		{
			name = n;
			defaultValue = defVal;
	    	isInformational = isInfo;
	    	isRequired = isReq;
	    	// A new name takes the map size before the put, so the third attribute added gets index 2;
	    	// a name that is already defined keeps its existing index.
	    	index = attributes.containsKey(n) ? attributes.get(n).getIndex() : attributes.size();
		}

		int getIndex() {
			return index;
		}

		@Override
		public String getName()
		{
			return name;
		}

		AttributeModel instantiate(final Table table)
		{
			// Each model starts from this attribute's default value, which may be null.
			return new AttributeModel(this, table, defaultValue);
		}
		
		@Override
		public boolean isRequired()
		{
			return isRequired;
		}

		@Override
		public boolean isInformational()
		{
			return isInformational;
		}

		@Override
		public String getDefaultValue()
		{
			return defaultValue;
		}

		@Override
		public String toString()
		{
			return "AttributeDefinition [index=" + index + ", name=" + name
					+ ", defaultValue=" + defaultValue + ", isRequired="
					+ isRequired + ", isInformational=" + isInformational + "]";
		}

	}
}
