/*
 * Holds the figures for one engine client as plain fields. Each setter stores its argument
 * unchanged, and no field is derived from another or checked against another. Text fields start
 * null and numeric fields start at zero until they are set. The delete method frees nothing, so a
 * filled instance can be dropped like any other Java object.
 */
package com.altevio.psql.utilities.javadti;

/**
 * Structure exchanged with the management library; the library fills it through the setters.
 */
public class PVMKDECLIENTINFO {
   /**
    * Null until set, so a caller that formats or compares these fields before any fill must test
    * for null.
    */
   private String userName;
   private String netAddress;
   private long connectionNumber;
   /**
    * These counters are independent longs. The class does not check that, for example, the read,
    * insert, delete and update counts fit under diskAccesses plus cacheAccesses.
    */
   private long currentLocks;
   private long recordsRead;
   private long recordsInserted;
   private long recordsDeleted;
   private long recordsUpdated;
   private long diskAccesses;
   private long cacheAccesses;
   private long transLevel;
   /**
    * These three are int while the counters above are long. The class does not map their values to
    * names; callers must do that.
    */
   private int clientSite;
   private int transState;
   private int numCursors;

   public PVMKDECLIENTINFO() {
   }

   /**
    * Stores the string exactly as given, with no trimming or length limit.
    */
   public void setUserName(String value) {
      userName = value;
   }

   public String getUserName() {
      return userName;
   }

   public void setNetAddress(String value) {
      netAddress = value;
   }

   public String getNetAddress() {
      return netAddress;
   }

   public void setConnectionNumber(long value) {
      connectionNumber = value;
   }

   public long getConnectionNumber() {
      return connectionNumber;
   }

   public void setCurrentLocks(long value) {
      currentLocks = value;
   }

   public long getCurrentLocks() {
      return currentLocks;
   }

   public void setRecordsRead(long value) {
      recordsRead = value;
   }

   public long getRecordsRead() {
      return recordsRead;
   }

   public void setRecordsInserted(long value) {
      recordsInserted = value;
   }

   public long getRecordsInserted() {
      return recordsInserted;
   }

   public void setRecordsDeleted(long value) {
      recordsDeleted = value;
   }

   public long getRecordsDeleted() {
      return recordsDeleted;
   }

   public void setRecordsUpdated(long value) {
      recordsUpdated = value;
   }

   public long getRecordsUpdated() {
      return recordsUpdated;
   }

   public void setDiskAccesses(long value) {
      diskAccesses = value;
   }

   public long getDiskAccesses() {
      return diskAccesses;
   }

   public void setCacheAccesses(long value) {
      cacheAccesses = value;
   }

   public long getCacheAccesses() {
      return cacheAccesses;
   }

   public void setTransLevel(long value) {
      transLevel = value;
   }

   public long getTransLevel() {
      return transLevel;
   }

   public void setClientSite(int value) {
      clientSite = value;
   }

   public int getClientSite() {
      return clientSite;
   }

   public void setTransState(int value) {
      transState = value;
   }

   public int getTransState() {
      return transState;
   }

   /**
    * Stored as given. A negative count is not rejected here, so callers that size arrays from it
    * must check it.
    */
   public void setNumCursors(int value) {
      numCursors = value;
   }

   public int getNumCursors() {
      return numCursors;
   }

   /**
    * Releases nothing: the structure holds no native memory.
    */
   public void delete() {
   }
}
