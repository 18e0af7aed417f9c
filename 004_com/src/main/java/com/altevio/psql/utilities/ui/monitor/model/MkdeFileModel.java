/*
 * Holds a snapshot of one open file's details, copied out of a PVFILEINFO2 in the constructor and
 * then exposed through getters with no setters. The open time stamp is converted once, at
 * construction, from a PVDATETIME into a long millisecond value. Identity rests on the file name
 * alone, so equals and hashCode ignore every size, flag and time field.
 */
package com.altevio.psql.utilities.ui.monitor.model;

import com.altevio.psql.utilities.javadti.PVDATETIME;
import com.altevio.psql.utilities.javadti.PVFILEINFO2;

import java.util.Calendar;

public class MkdeFileModel
{
    private String name;

    private long pageSize;

    private short readOnly;

    private short locksFlag;

    private short transFlag;

    private long physFileSizeKB;

    private long openTimeStamp;

    public MkdeFileModel(String fileName, PVFILEINFO2 fileInfo)
    {
        this.name = fileName;
        this.pageSize = fileInfo.getPageSize();
        this.readOnly = fileInfo.getReadOnly();
        this.locksFlag = fileInfo.getLocksFlag();
        this.transFlag = fileInfo.getTransFlag();
        this.physFileSizeKB = fileInfo.getPhysFileSizeKB();
        this.openTimeStamp = getDateTimeMillis(fileInfo.getOpenTimeStamp());
    }

    public String getName()
    {
        return name;
    }

    public long getPageSize()
    {
        return pageSize;
    }

    public short getReadOnly()
    {
        return readOnly;
    }

    public short getLocksFlag()
    {
        return locksFlag;
    }

    public short getTransFlag()
    {
        return transFlag;
    }

    public long getPhysFileSizeKB()
    {
        return physFileSizeKB;
    }

    public long getOpenTimeStamp()
    {
        return openTimeStamp;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Hashes only the name, matching equals; a null name hashes to 0, and two models for the
        // same file name share a hash even when their sizes or flags differ.
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        return result;
    }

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
        MkdeFileModel other = (MkdeFileModel) obj;
        // Two null names count as equal.
        if (name == null)
        {
            if (other.name != null)
            {
                return false;
            }
        }
        else if (!name.equals(other.name))
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        return new StringBuilder("MkdeFileModel [name=").append(name).append(", pageSize=").append(pageSize)
                .append(", readOnly=").append(readOnly).append(", locksFlag=").append(locksFlag).append(", transFlag=")
                .append(transFlag).append(", physFileSizeKB=").append(physFileSizeKB).append(", openTimeStamp=")
                .append(openTimeStamp).append("]").toString();
    }

    /**
     * Builds a Calendar in the default time zone from the PVDATETIME fields, adding 1900 to the
     * year and passing the month as is into Calendar's zero-based month field. The zone offset at
     * that instant is then added, so the result is the local wall-clock time read as if it were
     * UTC; with an offset of +1 hour, 3,600,000 ms is added. The millisecond field keeps its value
     * from the current time, since set does not clear it.
     */
    @SuppressWarnings("deprecation")
    private long getDateTimeMillis(PVDATETIME ts)
    {
        Calendar c = Calendar.getInstance();
        c.set(1900 + ts.getYear(), ts.getMonth(), ts.getDay(), ts.getHour(), ts.getMinute(), ts.getSecond());
        long logTimeMillis = c.getTimeInMillis();
        long offset = c.getTimeZone().getOffset(logTimeMillis);
        return logTimeMillis + offset;
    }
}
