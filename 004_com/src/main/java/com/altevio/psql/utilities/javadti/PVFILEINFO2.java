/*
 * Adds details of an open file to the empty PVFILEINFO. FileData.getFileInfo passes an instance
 * with a file name to the library.
 */
package com.altevio.psql.utilities.javadti;

/**
 * Structure exchanged with the management library; the library fills it through the setters.
 */
public class PVFILEINFO2 extends PVFILEINFO {
   private long pageSize;
   private long physFileSizeKB;
   private short readOnly;
   private short locksFlag;
   private short transFlag;
   /**
    * Starts as a zero-valued PVDATETIME, so the getter returns a non-null object even before any
    * fill.
    */
   private PVDATETIME openTimeStamp = new PVDATETIME();

   public PVFILEINFO2() {
   }

   public void setPageSize(long value) {
      pageSize = value;
   }

   public long getPageSize() {
      return pageSize;
   }

   public void setPhysFileSizeKB(long value) {
      physFileSizeKB = value;
   }

   public long getPhysFileSizeKB() {
      return physFileSizeKB;
   }

   public void setReadOnly(short value) {
      readOnly = value;
   }

   public short getReadOnly() {
      return readOnly;
   }

   public void setLocksFlag(short value) {
      locksFlag = value;
   }

   public short getLocksFlag() {
      return locksFlag;
   }

   public void setTransFlag(short value) {
      transFlag = value;
   }

   public short getTransFlag() {
      return transFlag;
   }

   /**
    * Stores the reference, not a copy. Later changes to the passed object show here, and a null
    * argument makes the getter return null.
    */
   public void setOpenTimeStamp(PVDATETIME value) {
      openTimeStamp = value;
   }

   public PVDATETIME getOpenTimeStamp() {
      return openTimeStamp;
   }
}
