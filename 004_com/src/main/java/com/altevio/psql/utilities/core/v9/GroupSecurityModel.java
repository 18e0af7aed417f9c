package com.altevio.psql.utilities.core.v9;

import com.altevio.psql.utilities.core.DBException;
import com.altevio.psql.utilities.core.IGroup;
import com.altevio.psql.utilities.core.LoginException;

import java.util.HashMap;

import org.eclipse.core.runtime.CoreException;

/**
 * The Class GroupSecurityModel.
 */
public class GroupSecurityModel extends BaseSecurityModel
								implements IGroup
{		


/**
 * Instantiates a new group security model.
 * 
 * @param database the database
 * @param name the name
 */
GroupSecurityModel(Database database, String name)
{
	super(database, name);
	// Each group starts with an empty privilege map.
	allPrivileges = new HashMap();
}
	
/* (non-Javadoc)
 * @see com.altevio.psql.utilities.core.v9.BaseSecurityModel#belongsToGroup()
 */
protected boolean belongsToGroup()
	{return false;}



/* (non-Javadoc)
 * @see com.altevio.psql.utilities.core.IGroup#isSecurityEnabled()
 */
public long isSecurityEnabled()
{ 
	// Returned as a long, read from the flag held by the connection.
	return connection.isSecurityEnabled; 
	}
	



/* (non-Javadoc)
 * @see com.altevio.psql.utilities.core.IGroup#getAllUsers()
 */
public String[] getAllUsers()
	throws 	com.altevio.psql.utilities.core.DBException,
			com.altevio.psql.utilities.core.LoginException
{
		// Users are looked up by this group's current name.
		return connection.getUsersByGroup(getName());
}


/* (non-Javadoc)
 * @see com.altevio.psql.utilities.core.v9.BaseSecurityModel#delete(boolean)
 */
public void delete(boolean cascade) throws CoreException
{
	((ServerDatabase) getDatabase()).deleteGroup(getName());
	// Runs only if the deleteGroup call above did not throw. getDatabase must return a
	// ServerDatabase for that cast to succeed.
	super.delete(cascade);
}

/**
 * Deletes this group without cascading.
 */
public void delete() throws CoreException
{
	// The same as delete(false).
	delete(false);
}

}
