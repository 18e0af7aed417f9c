package com.altevio.psql.utilities.javadti;

/**
 * Structure exchanged with the management library; the library fills it through the setters. The
 * text fields read as empty until filled, as those of a zero-filled structure do.
 */
public class PVDSNINFO {
   private String dsnName = "";
   private String dsnDesc = "";
   private String dsnDBQ = "";
   private int openMode;

   public PVDSNINFO() {
   }

   public void setDsnName(String value) {
      dsnName = value;
   }

   public String getDsnName() {
      return dsnName;
   }

   public void setDsnDesc(String value) {
      dsnDesc = value;
   }

   public String getDsnDesc() {
      return dsnDesc;
   }

   public void setDsnDBQ(String value) {
      dsnDBQ = value;
   }

   public String getDsnDBQ() {
      return dsnDBQ;
   }

   public void setOpenMode(int value) {
      openMode = value;
   }

   public int getOpenMode() {
      return openMode;
   }

   /**
    * Releases nothing: the structure holds no native memory.
    */
   public void delete() {
   }
}
