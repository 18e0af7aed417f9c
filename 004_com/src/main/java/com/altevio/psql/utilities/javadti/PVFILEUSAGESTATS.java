package com.altevio.psql.utilities.javadti;

/**
 * Structure exchanged with the management library; the library fills it through the setters.
 */
public class PVFILEUSAGESTATS {
   private String fileName;
   private long numOperations;

   public PVFILEUSAGESTATS() {
   }

   public void setFileName(String value) {
      fileName = value;
   }

   public String getFileName() {
      return fileName;
   }

   public void setNumOperations(long value) {
      numOperations = value;
   }

   public long getNumOperations() {
      return numOperations;
   }

   /**
    * Releases nothing: the structure holds no native memory.
    */
   public void delete() {
   }
}
