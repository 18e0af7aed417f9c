/*
 * Gives a user or group's privileges, database-wide or per table, view, stored procedure or
 * column. Edits made through the returned IPrivileges objects are applied by save or reverted by
 * undo.
 */
package com.altevio.psql.utilities.core;

import com.altevio.core.facets.IFacet;

/**
 * A user or group holding privileges.
 */
public interface IPrivileged extends IFacet, IDatabaseMember {
    /**
     * Returns the database-wide privileges.
     */
    IPrivileges getPrivileges() throws DBException, NotFoundException, LoginException;

    IPrivileges getTablePrivileges(String table) throws DBException, NotFoundException, LoginException;

    IPrivileges getViewPrivileges(String view) throws DBException, NotFoundException, LoginException;

    IPrivileges getSPPrivileges(String procedure) throws DBException, NotFoundException, LoginException;

    IPrivileges getTableColumnPrivileges(String table) throws DBException, NotFoundException, LoginException;

    /**
     * Unlike the other getters, this does not declare NotFoundException.
     */
    IPrivileges getColumnPrivileges(String table, String column) throws DBException, LoginException;

    IPrivileges[] getAllPrivileges() throws DBException, NotFoundException, LoginException;

    /**
     * Grants and revokes the privileges that changed.
     */
    void save() throws DBException, LoginException;

    /**
     * Reverts the privileges that changed.
     */
    void undo() throws DBException;

    String getAlterStatements();
}
