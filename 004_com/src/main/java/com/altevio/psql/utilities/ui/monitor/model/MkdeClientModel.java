/*
 * Snapshot of one client's statistics, built from a PVCLIENTID and a PVMKDECLIENTINFO: user,
 * connection, site, address, locks, transaction state and level, record counts, disk and cache
 * accesses, and cursors. Task number, service agent ID and raw client ID bytes come from the ID
 * object; everything else comes from the info object. Identity is the triple of client ID bytes,
 * service agent ID and task number. equals and hashCode ignore the statistics, so a newer snapshot
 * of the same client equals an older one. The deleted flag is the only field with a setter and is
 * left for callers to set.
 */
package com.altevio.psql.utilities.ui.monitor.model;

import com.altevio.psql.utilities.javadti.PVCLIENTID;
import com.altevio.psql.utilities.javadti.PVMKDECLIENTINFO;

import java.util.Arrays;

public class MkdeClientModel
{
    /**
     * The ID object is kept for getClientID, while its task number, agent ID and bytes are also
     * copied into their own fields for equality.
     */
    private PVCLIENTID clientID;
    private String userName;
    private long connectionNumber;
    private int taskNumber;
    private int clientSite;
    private String netAddress;
    private long currentLocks;
    private int transState;
    private long recordsRead;
    private long recordsInserted;
    private long recordsDeleted;
    private long recordsUpdated;
    private long diskAccesses;
    private long cacheAccesses;
    private long transLevel;
    private int numCursors;

    private int serviceAgentID;
    /**
     * Compared and hashed by content, not by reference, so two separately fetched arrays with the
     * same bytes match.
     */
    private byte[] clientIDArray;
    /**
     * False until a caller sets it. It is not part of equals, hashCode or toString.
     */
    private boolean deleted;

    public MkdeClientModel(PVCLIENTID id, PVMKDECLIENTINFO info)
    {
        this.clientID = id;
        this.userName = info.getUserName();
        this.connectionNumber = info.getConnectionNumber();
        this.taskNumber = id.getTaskNumber();
        this.clientSite = info.getClientSite();
        this.netAddress = info.getNetAddress();
        this.currentLocks = info.getCurrentLocks();
        this.transState = info.getTransState();
        this.recordsRead = info.getRecordsRead();
        this.recordsInserted = info.getRecordsInserted();
        this.recordsDeleted = info.getRecordsDeleted();
        this.recordsUpdated = info.getRecordsUpdated();
        this.diskAccesses = info.getDiskAccesses();
        this.cacheAccesses = info.getCacheAccesses();
        this.transLevel = info.getTransLevel();
        this.numCursors = info.getNumCursors();
        this.serviceAgentID = id.getServiceAgentID();
        this.clientIDArray = id.getClientID();
    }

    public PVCLIENTID getClientID()
    {
        return clientID;
    }

    public String getUserName()
    {
        return userName;
    }

    public long getConnectionNumber()
    {
        return connectionNumber;
    }

    /**
     * @return the taskNumber
     */
    public int getTaskNumber()
    {
        return taskNumber;
    }

    public int getClientSite()
    {
        return clientSite;
    }

    public String getNetAddress()
    {
        return netAddress;
    }

    public long getCurrentLocks()
    {
        return currentLocks;
    }

    public int getTransState()
    {
        return transState;
    }

    public long getRecordsRead()
    {
        return recordsRead;
    }

    public long getRecordsInserted()
    {
        return recordsInserted;
    }

    public long getRecordsDeleted()
    {
        return recordsDeleted;
    }

    public long getRecordsUpdated()
    {
        return recordsUpdated;
    }

    public long getDiskAccesses()
    {
        return diskAccesses;
    }

    public long getCacheAccesses()
    {
        return cacheAccesses;
    }

    public long getTransLevel()
    {
        return transLevel;
    }

    public int getNumCursors()
    {
        return numCursors;
    }

    public int getServiceAgentID()
    {
        return serviceAgentID;
    }

    public byte[] getClientIDArray()
    {
        // Returns the stored array itself; changing its contents would change this object's
        // hashCode and equality.
        return clientIDArray;
    }

    /**
     * @param deleted the deleted to set
     */
    public void setDeleted(boolean deleted)
    {
        this.deleted = deleted;
    }

    /**
     * @return the deleted
     */
    public boolean isDeleted()
    {
        return deleted;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Arrays.hashCode works on content, and a null array contributes 0.
        result = prime * result + Arrays.hashCode(clientIDArray);
        result = prime * result + serviceAgentID;
        result = prime * result + taskNumber;
        // For example, with an array hash h, agent 2 and task 5, the result is ((31 + h) * 31 + 2)
        // * 31 + 5, using int arithmetic that may wrap.
        return result;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        // The bytes are printed with Arrays.toString so their values appear rather than the array
        // identity. The deleted flag is left out.
        return "MkdeClientModel [clientID=" + clientID + ", userName="
                + userName + ", connectionNumber=" + connectionNumber
                + ", taskNumber=" + taskNumber + ", clientSite=" + clientSite
                + ", netAddress=" + netAddress + ", currentLocks="
                + currentLocks + ", transState=" + transState
                + ", recordsRead=" + recordsRead + ", recordsInserted="
                + recordsInserted + ", recordsDeleted=" + recordsDeleted
                + ", recordsUpdated=" + recordsUpdated + ", diskAccesses="
                + diskAccesses + ", cacheAccesses=" + cacheAccesses
                + ", transLevel=" + transLevel + ", numCursors=" + numCursors
                + ", serviceAgentID=" + serviceAgentID + ", clientIDArray="
                + Arrays.toString(clientIDArray) + "]";
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        MkdeClientModel other = (MkdeClientModel)obj;
        // The int fields are compared before the array so a mismatch is found cheaply.
        if (serviceAgentID != other.serviceAgentID)
        {
            return false;
        }
        if (taskNumber != other.taskNumber)
        {
            return false;
        }
        // Arrays.equals needs the same length and bytes; two null arrays are equal.
        if (!Arrays.equals(clientIDArray, other.clientIDArray))
        {
            return false;
        }
        return true;
    }


}
