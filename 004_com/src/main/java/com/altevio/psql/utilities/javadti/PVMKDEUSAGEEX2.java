/*
 * Extends PVMKDEUSAGEEX with session-count, licensed-data and up-time fields, so one instance
 * carries both sets. It inherits delete, which frees nothing.
 */
package com.altevio.psql.utilities.javadti;

/**
 * Structure exchanged with the management library; the library fills it through the setters.
 */
public class PVMKDEUSAGEEX2 extends PVMKDEUSAGEEX {
   /**
    * Current and peak values are long, while the matching max fields below are int. Comparing the
    * two widens the int to long.
    */
   private long curSessionCountInUse;
   private long peakSessionCountInUse;
   /**
    * These hold values as given, in the unit their names carry, and the class does no conversion.
    */
   private long curLicDataInUseMB;
   private long peakLicDataInUseMB;
   /**
    * These are int, so a setter needs an explicit cast to take a long.
    */
   private int maxSessionCount;
   private int maxLicDataMB;
   /**
    * Stored as given. A caller splitting it into days and hours would map 90061 to 1 day and 3661
    * seconds.
    */
   private long engineUpTimeSecs;

   public PVMKDEUSAGEEX2() {
   }

   public void setCurSessionCountInUse(long value) {
      curSessionCountInUse = value;
   }

   public long getCurSessionCountInUse() {
      return curSessionCountInUse;
   }

   public void setPeakSessionCountInUse(long value) {
      peakSessionCountInUse = value;
   }

   public long getPeakSessionCountInUse() {
      return peakSessionCountInUse;
   }

   public void setCurLicDataInUseMB(long value) {
      curLicDataInUseMB = value;
   }

   public long getCurLicDataInUseMB() {
      return curLicDataInUseMB;
   }

   public void setPeakLicDataInUseMB(long value) {
      peakLicDataInUseMB = value;
   }

   public long getPeakLicDataInUseMB() {
      return peakLicDataInUseMB;
   }

   public void setMaxSessionCount(int value) {
      maxSessionCount = value;
   }

   public int getMaxSessionCount() {
      return maxSessionCount;
   }

   public void setMaxLicDataMB(int value) {
      maxLicDataMB = value;
   }

   public int getMaxLicDataMB() {
      return maxLicDataMB;
   }

   public void setEngineUpTimeSecs(long value) {
      engineUpTimeSecs = value;
   }

   public long getEngineUpTimeSecs() {
      return engineUpTimeSecs;
   }
}
