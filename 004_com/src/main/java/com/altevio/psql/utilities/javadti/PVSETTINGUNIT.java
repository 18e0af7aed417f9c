package com.altevio.psql.utilities.javadti;

/**
 * Structure exchanged with the management library; the library fills it through the setters.
 */
public class PVSETTINGUNIT {
   private long bufSize;
   private long fbufSize;
   private String value;

   public PVSETTINGUNIT() {
   }

   public void setBufSize(long value) {
      bufSize = value;
   }

   public long getBufSize() {
      return bufSize;
   }

   public void setFbufSize(long value) {
      fbufSize = value;
   }

   public long getFbufSize() {
      return fbufSize;
   }

   public void setValue(String value) {
      this.value = value;
   }

   public String getValue() {
      return value;
   }

   /**
    * Releases nothing: the structure holds no native memory.
    */
   public void delete() {
   }
}
