package com.altevio.psql.utilities.javadti;

/**
 * Structure exchanged with the management library; the library fills it through the setters.
 */
public class PVSETTINGINFO {
   private String sName;
   private int sType;
   private int sClientServer;

   public PVSETTINGINFO() {
   }

   public void setSName(String value) {
      sName = value;
   }

   public String getSName() {
      return sName;
   }

   public void setSType(int value) {
      sType = value;
   }

   public int getSType() {
      return sType;
   }

   public void setSClientServer(int value) {
      sClientServer = value;
   }

   public int getSClientServer() {
      return sClientServer;
   }

   /**
    * Releases nothing: the structure holds no native memory.
    */
   public void delete() {
   }
}
