package com.altevio.psql.utilities.javadti;

/**
 * Structure exchanged with the management library; the library fills it through the setters.
 */
public class PVSQLCONNID {
   private long ui32ProcessId;
   private long ui32ThreadId;

   public PVSQLCONNID() {
   }

   public void setUi32ProcessId(long value) {
      ui32ProcessId = value;
   }

   public long getUi32ProcessId() {
      return ui32ProcessId;
   }

   public void setUi32ThreadId(long value) {
      ui32ThreadId = value;
   }

   public long getUi32ThreadId() {
      return ui32ThreadId;
   }

   /**
    * Releases nothing: the structure holds no native memory.
    */
   public void delete() {
   }
}
