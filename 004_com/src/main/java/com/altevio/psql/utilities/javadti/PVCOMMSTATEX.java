/*
 * Holds engine communication statistics as plain fields, each stored and read through its own
 * accessor pair. It also holds an array of PVCOMMPROTOCOLSTAT, one per protocol. That array starts
 * empty and only setNumProtocols rebuilds it, with a fresh zero-valued entry for each protocol.
 * Callers then reach each entry through getNprotocolStat to fill or read it. So the count must be
 * set before any protocol entry is used.
 */
package com.altevio.psql.utilities.javadti;

/**
 * Structure exchanged with the management library; the library fills it through the setters.
 */
public class PVCOMMSTATEX {
   private long totalEngineRequestsProcessed;
   private long totalTimeouts;
   private long totalRecoveries;
   private long currentActiveThreads;
   private long peakActiveThreads;
   private long maxActiveThreads;
   private long currentRemoteSessions;
   private long peakRemoteSessions;
   private long maxRemoteSessions;
   /**
    * Kept apart from the array length; only setNumProtocols sets the two together.
    */
   private int numProtocols;
   /**
    * An empty array rather than null: before setNumProtocols runs with a positive value,
    * getNprotocolStat(0) throws ArrayIndexOutOfBoundsException.
    */
   private PVCOMMPROTOCOLSTAT[] nprotocolStat = new PVCOMMPROTOCOLSTAT[0];

   public PVCOMMSTATEX() {
   }

   public void setTotalEngineRequestsProcessed(long value) {
      totalEngineRequestsProcessed = value;
   }

   public long getTotalEngineRequestsProcessed() {
      return totalEngineRequestsProcessed;
   }

   public void setTotalTimeouts(long value) {
      totalTimeouts = value;
   }

   public long getTotalTimeouts() {
      return totalTimeouts;
   }

   public void setTotalRecoveries(long value) {
      totalRecoveries = value;
   }

   public long getTotalRecoveries() {
      return totalRecoveries;
   }

   public void setCurrentActiveThreads(long value) {
      currentActiveThreads = value;
   }

   public long getCurrentActiveThreads() {
      return currentActiveThreads;
   }

   public void setPeakActiveThreads(long value) {
      peakActiveThreads = value;
   }

   public long getPeakActiveThreads() {
      return peakActiveThreads;
   }

   public void setMaxActiveThreads(long value) {
      maxActiveThreads = value;
   }

   public long getMaxActiveThreads() {
      return maxActiveThreads;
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

   public void setMaxRemoteSessions(long value) {
      maxRemoteSessions = value;
   }

   public long getMaxRemoteSessions() {
      return maxRemoteSessions;
   }

   /**
    * Also sizes the protocol statistics, one per protocol.
    */
   public void setNumProtocols(int value) {
      numProtocols = value;
      // Each call replaces the whole array, so entries filled earlier are lost. A negative value
      // throws NegativeArraySizeException here, after numProtocols has already taken that value.
      nprotocolStat = new PVCOMMPROTOCOLSTAT[value];
      for (int i = 0; i < value; i++)
         nprotocolStat[i] = new PVCOMMPROTOCOLSTAT();
   }

   /**
    * The index is 0-based and has no check beyond Java's array bounds. After setNumProtocols(2),
    * indexes 0 and 1 are valid and 2 throws.
    */
   public PVCOMMPROTOCOLSTAT getNprotocolStat(int i) {
      return nprotocolStat[i];
   }

   public int getNumProtocols() {
      return numProtocols;
   }

   /**
    * Releases nothing: the structure holds no native memory.
    */
   public void delete() {
   }
}
