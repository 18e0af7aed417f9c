package com.altevio.psql.utilities.javadti;

/**
 * Structure exchanged with the management library; the library fills it through the setters.
 */
public class PVMKDECLIENTHDLINFO {
   private String fileName;
   private short openMode;
   private short locksFlag;
   private short waitFlag;
   private int transState;

   public PVMKDECLIENTHDLINFO() {
   }

   public void setFileName(String value) {
      fileName = value;
   }

   public String getFileName() {
      return fileName;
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

   public void setTransState(int value) {
      transState = value;
   }

   public int getTransState() {
      return transState;
   }

   /**
    * Releases nothing: the structure holds no native memory.
    */
   public void delete() {
   }
}
