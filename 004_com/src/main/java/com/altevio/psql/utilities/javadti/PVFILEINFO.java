package com.altevio.psql.utilities.javadti;

/**
 * Structure exchanged with the management library; the library fills it through the setters.
 */
public class PVFILEINFO {
   public PVFILEINFO() {
   }

   /**
    * Releases nothing: the structure holds no native memory.
    */
   public void delete() {
   }
}
