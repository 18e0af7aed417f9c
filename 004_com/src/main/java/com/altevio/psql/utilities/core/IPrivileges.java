/*
 * Holds one set of privilege flags, each with a getter and a setter, for a named object and
 * possibly one of its columns, owned by the IPrivileged that getParent returns.
 */
package com.altevio.psql.utilities.core;

/**
 * The privileges of a user or group on the database or on one object of it.
 */
public interface IPrivileges {
    String getName();

    String getColumnName();

    /**
     * Changes made through the setters are granted or revoked when this parent's save runs, and
     * reverted by its undo.
     */
    IPrivileged getParent();

    boolean getCreateTable();

    /**
     * Every setter declares CollisionException and NotFoundException, so callers must handle both
     * for any flag change.
     */
    void setCreateTable(boolean value) throws CollisionException, NotFoundException;

    boolean getCreateView();

    void setCreateView(boolean value) throws CollisionException, NotFoundException;

    boolean getCreateSP();

    void setCreateSP(boolean value) throws CollisionException, NotFoundException;

    boolean getSelect();

    void setSelect(boolean value) throws CollisionException, NotFoundException;

    boolean getDelete();

    void setDelete(boolean value) throws CollisionException, NotFoundException;

    boolean getUpdate();

    void setUpdate(boolean value) throws CollisionException, NotFoundException;

    boolean getAlter();

    void setAlter(boolean value) throws CollisionException, NotFoundException;

    boolean getExecute();

    void setExecute(boolean value) throws CollisionException, NotFoundException;

    boolean getInsert();

    void setInsert(boolean value) throws CollisionException, NotFoundException;

    boolean getReferences();

    void setReferences(boolean value) throws CollisionException, NotFoundException;
}
