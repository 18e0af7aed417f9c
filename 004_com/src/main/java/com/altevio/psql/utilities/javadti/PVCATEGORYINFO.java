package com.altevio.psql.utilities.javadti;

/**
 * Structure exchanged with the management library; the library fills it through the setters.
 */
public class PVCATEGORYINFO {
   private String cName;
   private long numOfSettings;

   public PVCATEGORYINFO() {
   }

   public void setCName(String value) {
      cName = value;
   }

   public String getCName() {
      return cName;
   }

   public void setNumOfSettings(long value) {
      numOfSettings = value;
   }

   public long getNumOfSettings() {
      return numOfSettings;
   }

   /**
    * Releases nothing: the structure holds no native memory.
    */
   public void delete() {
   }
}
