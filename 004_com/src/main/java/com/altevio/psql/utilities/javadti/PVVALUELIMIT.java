package com.altevio.psql.utilities.javadti;

/**
 * Structure exchanged with the management library; the library fills it through the setters.
 */
public class PVVALUELIMIT {
   private long maxValue;
   private long minValue;

   public PVVALUELIMIT() {
   }

   public void setMaxValue(long value) {
      maxValue = value;
   }

   public long getMaxValue() {
      return maxValue;
   }

   public void setMinValue(long value) {
      minValue = value;
   }

   public long getMinValue() {
      return minValue;
   }

   /**
    * Releases nothing: the structure holds no native memory.
    */
   public void delete() {
   }
}
