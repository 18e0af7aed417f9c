package com.altevio.psql.utilities.javadti;

/**
 * Structure exchanged with the management library; the library fills it through the setters.
 */
public class PVCOMMPROTOCOLSTAT {
   private long protocolId;
   private long totalRequestsProcessed;
   private long currentRemoteSessions;
   private long peakRemoteSessions;

   public PVCOMMPROTOCOLSTAT() {
   }

   public void setProtocolId(long value) {
      protocolId = value;
   }

   public long getProtocolId() {
      return protocolId;
   }

   public void setTotalRequestsProcessed(long value) {
      totalRequestsProcessed = value;
   }

   public long getTotalRequestsProcessed() {
      return totalRequestsProcessed;
   }

   public void setCurrentRemoteSessions(long value) {
      currentRemoteSessions = value;
   }

   public long getCurrentRemoteSessions() {
      return currentRemoteSessions;
   }

   public void setPeakRemoteSessions(long value) {
      peakRemoteSessions = value;
   }

   public long getPeakRemoteSessions() {
      return peakRemoteSessions;
   }

   /**
    * Releases nothing: the structure holds no native memory.
    */
   public void delete() {
   }
}
