/*
 * Holds engine resource usage as plain long fields. Files, handles, clients, threads and licenses
 * each have a current, a peak and a max field, while transactions and locks have only current and
 * peak. Each setter stores its value with no check between fields, so nothing here keeps current
 * at or below peak, or peak at or below max. A caller working out ratios must handle a max of zero
 * itself: curFilesInUse 30 over maxFiles 120 gives 25 percent, but a maxFiles of 0 makes long
 * division throw ArithmeticException. PVMKDEUSAGEEX2 extends this class and inherits all of these
 * fields.
 */
package com.altevio.psql.utilities.javadti;

/**
 * Structure exchanged with the management library; the library fills it through the setters.
 */
public class PVMKDEUSAGEEX {
   /**
    * Current and peak pairs sit next to each other. A maintainer adding a resource should add
    * both, plus a max field where one exists.
    */
   private long curFilesInUse;
   private long peakFilesInUse;
   private long curHandlesInUse;
   private long peakHandlesInUse;
   private long curClients;
   private long peakClients;
   private long curThreads;
   private long peakThreads;
   /**
    * The max values are grouped here, apart from their current and peak fields, and they cover
    * only the first four resources.
    */
   private long maxFiles;
   private long maxHandles;
   private long maxClients;
   private long maxThreads;
   /**
    * Transactions and locks have no max field in this class, so no usage ratio can be formed for
    * them from this object alone.
    */
   private long curTransInUse;
   private long peakTransInUse;
   private long curLocksInUse;
   private long peakLocksInUse;
   /**
    * These names use "current" where the other fields use "cur", and the accessors follow them,
    * for example getCurrentLicensesInUse.
    */
   private long currentLicensesInUse;
   private long peakLicensesInUse;
   private long maxLicenses;

   /**
    * Leaves every field at zero. The PVMKDEUSAGEEX2 constructor runs this one implicitly.
    */
   public PVMKDEUSAGEEX() {
   }

   public void setCurFilesInUse(long value) {
      curFilesInUse = value;
   }

   public long getCurFilesInUse() {
      return curFilesInUse;
   }

   public void setPeakFilesInUse(long value) {
      peakFilesInUse = value;
   }

   public long getPeakFilesInUse() {
      return peakFilesInUse;
   }

   public void setCurHandlesInUse(long value) {
      curHandlesInUse = value;
   }

   public long getCurHandlesInUse() {
      return curHandlesInUse;
   }

   public void setPeakHandlesInUse(long value) {
      peakHandlesInUse = value;
   }

   public long getPeakHandlesInUse() {
      return peakHandlesInUse;
   }

   public void setCurClients(long value) {
      curClients = value;
   }

   public long getCurClients() {
      return curClients;
   }

   public void setPeakClients(long value) {
      peakClients = value;
   }

   public long getPeakClients() {
      return peakClients;
   }

   public void setCurThreads(long value) {
      curThreads = value;
   }

   public long getCurThreads() {
      return curThreads;
   }

   public void setPeakThreads(long value) {
      peakThreads = value;
   }

   public long getPeakThreads() {
      return peakThreads;
   }

   public void setMaxFiles(long value) {
      maxFiles = value;
   }

   public long getMaxFiles() {
      return maxFiles;
   }

   public void setMaxHandles(long value) {
      maxHandles = value;
   }

   public long getMaxHandles() {
      return maxHandles;
   }

   public void setMaxClients(long value) {
      maxClients = value;
   }

   public long getMaxClients() {
      return maxClients;
   }

   public void setMaxThreads(long value) {
      maxThreads = value;
   }

   public long getMaxThreads() {
      return maxThreads;
   }

   public void setCurTransInUse(long value) {
      curTransInUse = value;
   }

   public long getCurTransInUse() {
      return curTransInUse;
   }

   public void setPeakTransInUse(long value) {
      peakTransInUse = value;
   }

   public long getPeakTransInUse() {
      return peakTransInUse;
   }

   public void setCurLocksInUse(long value) {
      curLocksInUse = value;
   }

   public long getCurLocksInUse() {
      return curLocksInUse;
   }

   public void setPeakLocksInUse(long value) {
      peakLocksInUse = value;
   }

   public long getPeakLocksInUse() {
      return peakLocksInUse;
   }

   public void setCurrentLicensesInUse(long value) {
      currentLicensesInUse = value;
   }

   public long getCurrentLicensesInUse() {
      return currentLicensesInUse;
   }

   public void setPeakLicensesInUse(long value) {
      peakLicensesInUse = value;
   }

   public long getPeakLicensesInUse() {
      return peakLicensesInUse;
   }

   /**
    * Ends the shared set of fields; the session and data-size figures live only in PVMKDEUSAGEEX2.
    */
   public void setMaxLicenses(long value) {
      maxLicenses = value;
   }

   public long getMaxLicenses() {
      return maxLicenses;
   }

   /**
    * Releases nothing: the structure holds no native memory.
    */
   public void delete() {
   }
}
