package com.altevio.psql.utilities.javadti;

/**
 * Structure exchanged with the management library; the library fills it through the setters.
 */
public class PVVERSION {
   private long major;
   private long minor;
   private long build;
   private int type;

   public PVVERSION() {
   }

   public void setMajor(long value) {
      major = value;
   }

   public long getMajor() {
      return major;
   }

   public void setMinor(long value) {
      minor = value;
   }

   public long getMinor() {
      return minor;
   }

   public void setBuild(long value) {
      build = value;
   }

   public long getBuild() {
      return build;
   }

   public void setType(int value) {
      type = value;
   }

   public int getType() {
      return type;
   }

   /**
    * Releases nothing: the structure holds no native memory.
    */
   public void delete() {
   }
}
