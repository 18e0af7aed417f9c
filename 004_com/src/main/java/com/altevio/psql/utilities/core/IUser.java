package com.altevio.psql.utilities.core;

/**
 * A user with at most one group, read by getGroupMembership. Passing null to alterUserGroup drops
 * the group instead of joining one.
 */
public interface IUser extends IPrivileged
{
    /**
     * Get the name of the group to which this user belongs, if any, or null if this user does not belong to a group.
     * 
     * @exception DBException  Upon a serverwide problem.
     * @exception NotFoundException This user does not reside in the metadata.
     * @exception LoginException
     */
    public abstract String getGroupMembership()
        throws DBException,
               NotFoundException,
               LoginException;
    
      
    /**
     * Alter the groups associated with this user by adding this user to the given group.
     * If the <code>groupName</code> is <code>null</code>, perform a CASCADE GROUP DROP.
     * 
     * @param  groupName   The name of the group to join or drop.
     * @exception DBException  Upon a problem concerning the user, group or metadata.
     */
    public abstract void alterUserGroup(
        String groupName
    )
        throws DBException;
}
