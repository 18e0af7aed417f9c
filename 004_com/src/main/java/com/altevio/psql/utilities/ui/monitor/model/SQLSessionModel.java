/*
 * Holds a snapshot of one SQL connection, copied field by field from a PVSQLCONNINFO2 when
 * constructed. Every field is fixed after that except the deleted flag, which starts false and
 * changes only through setDeleted. Equality and hashing use just the process and thread IDs, so a
 * fresh snapshot of the same connection equals an older one even when its status or times differ.
 */
package com.altevio.psql.utilities.ui.monitor.model;

import com.altevio.psql.utilities.javadti.PVSQLCONNINFO2;

public class SQLSessionModel
{
    private String userName;

    private String hostName;

    private String ip;

    private String appDesc;

    private String dsn;

    private int ui16Status;

    private long ui32CurStatusTime;

    private long ui32ConnectTime;

    private long processID;

    private long threadID;

    /**
     * Not filled from the session info, and left out of toString, equals and hashCode.
     */
    private boolean deleted;

    public SQLSessionModel(PVSQLCONNINFO2 sessionInfo)
    {
        this.userName = sessionInfo.getSzUserName();
        this.hostName = sessionInfo.getSzHostName();
        this.ip = sessionInfo.getSzIP();
        this.appDesc = sessionInfo.getSzAppDesc();
        this.dsn = sessionInfo.getSzDSN();
        this.ui16Status = sessionInfo.getUi16Status();
        this.ui32CurStatusTime = sessionInfo.getUi32CurStatusTime();
        this.ui32ConnectTime = sessionInfo.getUi32ConnectTime();
        this.processID = sessionInfo.getUi32ProcessId();
        this.threadID = sessionInfo.getUi32ThreadId();
    }

    public String getUserName()
    {
        return userName;
    }

    public String getHostName()
    {
        return hostName;
    }

    public String getIP()
    {
        return ip;
    }

    public String getAppDesc()
    {
        return appDesc;
    }

    public String getDSN()
    {
        return dsn;
    }

    public int getUI16Status()
    {
        return ui16Status;
    }

    public long getUI32CurStatusTime()
    {
        return ui32CurStatusTime;
    }

    public long getUI32ConnectTime()
    {
        return ui32ConnectTime;
    }

    public long getProcessID()
    {
        return processID;
    }

    public long getThreadID()
    {
        return threadID;
    }

    public void setDeleted(boolean deleted)
    {
        this.deleted = deleted;
    }

    public boolean isDeleted()
    {
        return deleted;
    }

    /**
     * True only when the status field equals 0x2; any other status value gives false.
     */
    public boolean isDying()
    {
        if (ui16Status == 0x2)
        {
            return true;
        }
        return false;
    }

    @Override
    public String toString()
    {
        return new StringBuilder("SQLSessionModel [userName=").append(userName).append(", hostName=").append(hostName)
                .append(", ip=").append(ip).append(", appDesc=").append(appDesc).append(", dsn=").append(dsn)
                .append(", ui16Status=").append(ui16Status).append(", ui32CurStatusTime=").append(ui32CurStatusTime)
                .append(", ui32ConnectTime=").append(ui32ConnectTime).append(", processID=").append(processID)
                .append(", threadID=").append(threadID).append("]").toString();
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Each long ID is folded to an int by XORing its high 32 bits into its low 32 bits; for
        // example a processID of 0x100000001 gives 1 ^ 1 = 0.
        result = prime * result + (int) (processID ^ (processID >>> 32));
        result = prime * result + (int) (threadID ^ (threadID >>> 32));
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
        SQLSessionModel other = (SQLSessionModel) obj;
        // Only the two IDs are compared, consistent with hashCode, so sessions that differ in
        // user, host or status still match when both IDs agree.
        if (processID != other.processID)
        {
            return false;
        }
        if (threadID != other.threadID)
        {
            return false;
        }
        return true;
    }

}
