/*
 * Models a database user's security entry together with the group the user belongs to, where
 * PUBLIC means no explicit group. Getters load the entry first, alterUserGroup sends ALTER GROUP
 * statements to drop and add the user before recording the new group, and delete removes the user
 * in the database before the base deletion runs.
 */
package com.altevio.psql.utilities.core.v9;

import com.altevio.psql.utilities.core.DBException;
import com.altevio.psql.utilities.core.IUser;
import com.altevio.psql.utilities.core.LoginException;
import com.altevio.psql.utilities.core.NotFoundException;

import java.util.HashMap;

import org.eclipse.core.runtime.CoreException;

class UserSecurityModel extends BaseSecurityModel implements IUser {

	/**
	 * Compared with PUBLIC without regard to case.
	 */
	private String groupName;
	private final static String GROUP_PUBLIC = "PUBLIC";
	
	UserSecurityModel(Database database, String userName){
		super(database, userName);
		groupName = GROUP_PUBLIC;
		// Each user starts with an empty privilege map.
		allPrivileges = new HashMap();
	}

	UserSecurityModel(Database database, String userName, String groupName){
		super(database, userName);
		this.groupName = groupName;
		allPrivileges = new HashMap();
	}
	
	/**
	 * Loads first so that the group reflects stored data, and is true for any group other than
	 * PUBLIC.
	 */
	protected boolean belongsToGroup() throws DBException, LoginException, NotFoundException {
		load();
		if (!GROUP_PUBLIC.equalsIgnoreCase(groupName)) {
			return true;
		}
		return false;
	}

	public String getGroupMembership() throws DBException, LoginException, NotFoundException {
		load();
		return groupName;
	}

	void setGroupMembership(String groupName) {
		this.groupName = groupName;
	}

	/**
	 * If deleteUser throws, the base deletion is never reached.
	 */
	public void delete(boolean force) throws CoreException {
		ServerDatabase db = (ServerDatabase)getDatabase();
		db.deleteUser(getName());
		super.delete(force);
	}
	
	public void delete() throws CoreException {
		delete(false);
	}

	public void alterUserGroup(String groupName) throws DBException {
		// A null group or the current group in any case sends no SQL.
		if (groupName == null ||
				this.groupName.equalsIgnoreCase(groupName))
			return;

		// Moving from "Sales" to PUBLIC sends only ALTER GROUP 'Sales' DROP USER "u1".
		if (!this.groupName.equalsIgnoreCase(GROUP_PUBLIC)) {
			StringBuilder sb = new StringBuilder();

			sb.append("ALTER GROUP '");
			sb.append(this.groupName.replace("'", "''"));//$NON-NLS-1$ //$NON-NLS-2$
			sb.append("' DROP USER ");
			sb.append(quoteIdentifier(getName()));

			getDatabase().executeSQLCommand(sb.toString());
		}

		if (!groupName.equalsIgnoreCase(GROUP_PUBLIC)) {
			StringBuilder sb = new StringBuilder();

			sb.append("ALTER GROUP '");
			sb.append(groupName.replace("'", "''"));//$NON-NLS-1$ //$NON-NLS-2$
			sb.append("' ADD USER ");
			sb.append(quoteIdentifier(getName()));

			getDatabase().executeSQLCommand(sb.toString());
		}

		// Reached only if both statements succeed, so a failed ADD after a DROP leaves the old
		// name recorded.
		setGroupMembership(groupName);
	}

	private static String quoteIdentifier(String name) {
		// The name a"b becomes "a""b".
		return "\"" + name.replace("\"", "\"\"") + "\"";//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}
}
