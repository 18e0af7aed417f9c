/*
 * Holds the details of one handle on an open file. FileData.getHandleInfo passes an instance, a
 * file name and a 0-based handle index to the library, and callers read the result through the
 * getters. Each setter only stores its argument, with no range check. Text fields start null and
 * numbers start at zero. If an instance is reused, a field that is not set again keeps its earlier
 * value.
 */
package com.altevio.psql.utilities.javadti;

/**
 * Structure exchanged with the management library; the library fills it through the setters.
 */
public class PVFILEHDLINFOEX {
   /**
    * Starts null, unlike the empty-string fields of PVDSNINFO, so a caller must check for null
    * before any fill.
    */
   private String userName;
   private String netAddress;
   private long connectionNumber;
   private long clientIndex;
   private int taskNumber;
   private int clientSite;
   private int transState;
   /**
    * These three fields are short, so a setter taking an int value needs an explicit cast.
    */
   private short openMode;
   private short locksFlag;
   private short waitFlag;

   public PVFILEHDLINFOEX() {
   }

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

   public void setClientIndex(long value) {
      clientIndex = value;
   }

   public long getClientIndex() {
      return clientIndex;
   }

   public void setTaskNumber(int value) {
      taskNumber = value;
   }

   public int getTaskNumber() {
      return taskNumber;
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

   public void setOpenMode(short value) {
      openMode = value;
   }

   public short getOpenMode() {
      return openMode;
   }

   public void setLocksFlag(short value) {
      locksFlag = value;
   }

   public short getLocksFlag() {
      return locksFlag;
   }

   public void setWaitFlag(short value) {
      waitFlag = value;
   }

   public short getWaitFlag() {
      return waitFlag;
   }

   /**
    * Releases nothing: the structure holds no native memory.
    */
   public void delete() {
   }
}
