/*
 * Snapshot of one client handle, copied from a PVMKDECLIENTHDLINFO at construction: file name,
 * open mode, locks and wait flags, and transaction state. There are getters but no setters, so the
 * values don't change after construction. Equality and hash code depend on the file name alone.
 * Two handles on the same file therefore count as equal whatever their modes, flags or transaction
 * states, which matters when these objects are kept in sets or used as map keys.
 */
package com.altevio.psql.utilities.ui.monitor.model;

import com.altevio.psql.utilities.javadti.PVMKDECLIENTHDLINFO;

public class MkdeClientHandleModel
{
    private String filename;
    private short openMode;
    private short locksFlag;
    private short waitFlag;
    private int transState;

    /**
     * Every field is read from info once; later changes to info are not seen.
     */
    public MkdeClientHandleModel(PVMKDECLIENTHDLINFO info)
    {
        this.filename = info.getFileName();
        this.openMode = info.getOpenMode();
        this.locksFlag = info.getLocksFlag();
        this.waitFlag = info.getWaitFlag();
        this.transState = info.getTransState();
    }

    public String getFilename()
    {
        return filename;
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

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        // Lists every field, although equals uses only the file name.
        StringBuilder builder = new StringBuilder();
        builder.append("MkdeClientHandleModel [filename=");
        builder.append(filename);
        builder.append(", openMode=");
        builder.append(openMode);
        builder.append(", locksFlag=");
        builder.append(locksFlag);
        builder.append(", waitFlag=");
        builder.append(waitFlag);
        builder.append(", transState=");
        builder.append(transState);
        builder.append("]");
        return builder.toString();
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Only the file name feeds the hash, matching equals; a null name gives 31 * 1 + 0 = 31.
        result = prime * result + ((filename == null) ? 0 : filename.hashCode());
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
        MkdeClientHandleModel other = (MkdeClientHandleModel)obj;
        // Two null file names count as equal; a null and a non-null name do not.
        if (filename == null)
        {
            if (other.filename != null)
            {
                return false;
            }
        }
        else if (!filename.equals(other.filename))
        {
            return false;
        }
        return true;
    }
}
