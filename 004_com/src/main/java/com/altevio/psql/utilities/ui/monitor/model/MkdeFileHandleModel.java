/*
 * Snapshot of one handle opened on a file, copied from a PVFILEHDLINFOEX at construction: the
 * owning user, connection, task, client site, network address, open mode, lock and wait flags,
 * transaction state and client index. The values are fixed once built, since only getters are
 * provided. Unlike MkdeClientHandleModel, equality and hash code cover every field. Two snapshots
 * are equal only when all values match, so any change in mode, flags or transaction state between
 * refreshes makes them unequal.
 */
package com.altevio.psql.utilities.ui.monitor.model;

import com.altevio.psql.utilities.javadti.PVFILEHDLINFOEX;

public class MkdeFileHandleModel
{

    private String userName;
    private long connectionNumber;
    private int taskNumber;
    private int clientSite;
    private String netAddress;
    private short openMode;
    private short locksFlag;
    private short waitFlag;
    private int transState;
    private long clientIndex;

    /**
     * Every value is read from info once; the model keeps no reference to info.
     */
    public MkdeFileHandleModel(PVFILEHDLINFOEX info)
    {
        this.userName = info.getUserName();
        this.connectionNumber = info.getConnectionNumber();
        this.taskNumber = info.getTaskNumber();
        this.clientSite = info.getClientSite();
        this.netAddress = info.getNetAddress();
        this.openMode = info.getOpenMode();
        this.locksFlag = info.getLocksFlag();
        this.waitFlag = info.getWaitFlag();
        this.transState = info.getTransState();
        this.clientIndex = info.getClientIndex();
    }

    public String getUserName()
    {
        return userName;
    }

    public long getConnectionNumber()
    {
        return connectionNumber;
    }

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

    public short getOpenMode()
    {
        return openMode;
    }

    public short getLocksFlag()
    {
        return locksFlag;
    }

    public short getWaitFlag()
    {
        return waitFlag;
    }

    public int getTransState()
    {
        return transState;
    }

    public long getClientIndex()
    {
        return clientIndex;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // The long is folded into an int by XOR-ing its high and low 32 bits. For example,
        // clientIndex (1L << 32) | 1 gives 1 << 32 after the XOR, which casts to 0.
        result = prime * result + (int)(clientIndex ^ (clientIndex >>> 32));
        result = prime * result + clientSite;
        // connectionNumber is folded the same way as clientIndex.
        result = prime * result + (int)(connectionNumber ^ (connectionNumber >>> 32));
        // The short flags widen to int with their sign kept, so negative values add negative
        // amounts.
        result = prime * result + locksFlag;
        // A null string adds 0, matching equals, which treats two nulls as equal.
        result = prime * result + ((netAddress == null) ? 0 : netAddress.hashCode());
        result = prime * result + openMode;
        result = prime * result + taskNumber;
        result = prime * result + transState;
        result = prime * result + ((userName == null) ? 0 : userName.hashCode());
        result = prime * result + waitFlag;
        return result;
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
        MkdeFileHandleModel other = (MkdeFileHandleModel)obj;
        // Checks the same ten fields that hashCode uses, so equal objects always hash alike.
        if (clientIndex != other.clientIndex)
        {
            return false;
        }
        if (clientSite != other.clientSite)
        {
            return false;
        }
        if (connectionNumber != other.connectionNumber)
        {
            return false;
        }
        if (locksFlag != other.locksFlag)
        {
            return false;
        }
        // Null-safe: two null addresses are equal; a null and a non-null address are not.
        if (netAddress == null)
        {
            if (other.netAddress != null)
            {
                return false;
            }
        }
        else if (!netAddress.equals(other.netAddress))
        {
            return false;
        }
        if (openMode != other.openMode)
        {
            return false;
        }
        if (taskNumber != other.taskNumber)
        {
            return false;
        }
        if (transState != other.transState)
        {
            return false;
        }
        // User names follow the same null rule as the address.
        if (userName == null)
        {
            if (other.userName != null)
            {
                return false;
            }
        }
        else if (!userName.equals(other.userName))
        {
            return false;
        }
        if (waitFlag != other.waitFlag)
        {
            return false;
        }
        return true;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        // Prints every field in declaration order, the same set used for equality.
        StringBuilder builder = new StringBuilder();
        builder.append("MkdeFileHandleModel [userName=");
        builder.append(userName);
        builder.append(", connectionNumber=");
        builder.append(connectionNumber);
        builder.append(", taskNumber=");
        builder.append(taskNumber);
        builder.append(", clientSite=");
        builder.append(clientSite);
        builder.append(", netAddress=");
        builder.append(netAddress);
        builder.append(", openMode=");
        builder.append(openMode);
        builder.append(", locksFlag=");
        builder.append(locksFlag);
        builder.append(", waitFlag=");
        builder.append(waitFlag);
        builder.append(", transState=");
        builder.append(transState);
        builder.append(", clientIndex=");
        builder.append(clientIndex);
        builder.append("]");
        return builder.toString();
    }
}
