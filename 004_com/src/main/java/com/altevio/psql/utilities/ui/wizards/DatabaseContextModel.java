/*
 * Holds the one database chosen on a wizard page; DatabaseContextPage.applyPage stores its
 * selection here.
 */
package com.altevio.psql.utilities.ui.wizards;

import com.altevio.psql.utilities.core.IDatabase;

public class DatabaseContextModel 
{
	private IDatabase database;
	
	public void setDatabase(IDatabase db)
	{
		database = db;
	}
	
	public IDatabase getDatabase()
	{ 
		return database;
	}

}
