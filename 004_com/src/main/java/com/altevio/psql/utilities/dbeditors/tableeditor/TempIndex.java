/*
 * Placeholder index segment with an empty name, position 0, no parent, and null type, collation
 * and default. addTempIndex gives a new one to every index provider while the table model stays
 * unchanged.
 */
package com.altevio.psql.utilities.dbeditors.tableeditor;

import com.altevio.psql.utilities.core.ITable;

class TempIndex implements ITable.IndexSegment {
	public boolean getIsDescending() { return false; }
	public ITable.IndexRoot getParent() { return null; }
	public int getPosition() { return 0; }
	public String getName() { return ""; }
	public ITable.Column.Type getType() { return null; }
	public boolean getIsUnique() { return false; }	
	public String getCollation() { return null; }
	public void setDefaultValue(String defaultValue) {} 
	public String getDefaultValue() { return null; }

}
