/*
 * Placeholder column with an empty name, null type, collation and default, not unique, and an
 * ignored setDefaultValue; used only by addTempColumn.
 */
package com.altevio.psql.utilities.dbeditors.tableeditor;

import com.altevio.psql.utilities.core.ITable;

class TempColumn implements ITable.Column {
	public String getName() { return ""; }
	public ITable.Column.Type getType() { return null; }
	public boolean getIsUnique() { return false; }	
	public String getCollation() { return null; }
	public void setDefaultValue(String defaultValue) {} 
	public String getDefaultValue() { return null; }
}
