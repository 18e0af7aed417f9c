/*
 * Holds the table statistics that the management library reports, adding file layout, counts and
 * settings to the table name kept by TABLESTAT2. Each setter stores its value as given, with no
 * check, and each getter returns it unchanged, so the object is a plain carrier that is filled and
 * then read. Fields that are never set keep Java defaults: null for the strings and zero for the
 * numbers.
 */
package com.altevio.psql.utilities.javadti;

/**
 * Structure exchanged with the management library; the library fills it through the setters.
 */
public class TABLESTAT3 extends TABLESTAT2 {
   /**
    * These two strings stay null unless the library sets them, as does the inherited table name,
    * so readers must allow for null.
    */
   private String tableLocation;
   private String dictionaryPath;
   private short fileVersion;
   private int recordLength;
   private int pageSize;
   private int numberOfIndexes;
   private int numberOfDuplicatePtrs;
   private int freespaceThreshold;
   /**
    * The two counts are long while the other numeric fields are int or short, so only they can
    * hold values past the int range.
    */
   private long numberOfRecords;
   private long numberOfUnusedPages;
   /**
    * The short fields from here on are kept as raw values; this class gives them no meaning and
    * passes any value, zero or not, through as is.
    */
   private short variableRecords;
   private short varRecBlankTruncation;
   private short recordCompression;
   private short pageCompression;
   private short keyOnlyFile;
   private short indexBalancing;
   private short usesAlternateCollatingSeq;
   private short systemData;

   /**
    * Creates an empty structure that owns no native memory; release goes through the inherited
    * delete, which does nothing, so no cleanup step is needed after use.
    */
   public TABLESTAT3() {
   }

   /**
    * No setter here checks its argument or its range, so a wrong value from the library is stored
    * and returned exactly as it came.
    */
   public void setTableLocation(String value) {
      tableLocation = value;
   }

   public String getTableLocation() {
      return tableLocation;
   }

   public void setDictionaryPath(String value) {
      dictionaryPath = value;
   }

   public String getDictionaryPath() {
      return dictionaryPath;
   }

   public void setFileVersion(short value) {
      fileVersion = value;
   }

   public short getFileVersion() {
      return fileVersion;
   }

   public void setRecordLength(int value) {
      recordLength = value;
   }

   public int getRecordLength() {
      return recordLength;
   }

   public void setPageSize(int value) {
      pageSize = value;
   }

   public int getPageSize() {
      return pageSize;
   }

   public void setNumberOfIndexes(int value) {
      numberOfIndexes = value;
   }

   public int getNumberOfIndexes() {
      return numberOfIndexes;
   }

   public void setNumberOfDuplicatePtrs(int value) {
      numberOfDuplicatePtrs = value;
   }

   public int getNumberOfDuplicatePtrs() {
      return numberOfDuplicatePtrs;
   }

   public void setFreespaceThreshold(int value) {
      freespaceThreshold = value;
   }

   public int getFreespaceThreshold() {
      return freespaceThreshold;
   }

   public void setNumberOfRecords(long value) {
      numberOfRecords = value;
   }

   public long getNumberOfRecords() {
      return numberOfRecords;
   }

   public void setNumberOfUnusedPages(long value) {
      numberOfUnusedPages = value;
   }

   public long getNumberOfUnusedPages() {
      return numberOfUnusedPages;
   }

   public void setVariableRecords(short value) {
      variableRecords = value;
   }

   public short getVariableRecords() {
      return variableRecords;
   }

   public void setVarRecBlankTruncation(short value) {
      varRecBlankTruncation = value;
   }

   public short getVarRecBlankTruncation() {
      return varRecBlankTruncation;
   }

   public void setRecordCompression(short value) {
      recordCompression = value;
   }

   public short getRecordCompression() {
      return recordCompression;
   }

   public void setPageCompression(short value) {
      pageCompression = value;
   }

   public short getPageCompression() {
      return pageCompression;
   }

   public void setKeyOnlyFile(short value) {
      keyOnlyFile = value;
   }

   public short getKeyOnlyFile() {
      return keyOnlyFile;
   }

   public void setIndexBalancing(short value) {
      indexBalancing = value;
   }

   public short getIndexBalancing() {
      return indexBalancing;
   }

   public void setUsesAlternateCollatingSeq(short value) {
      usesAlternateCollatingSeq = value;
   }

   public short getUsesAlternateCollatingSeq() {
      return usesAlternateCollatingSeq;
   }

   public void setSystemData(short value) {
      systemData = value;
   }

   public short getSystemData() {
      return systemData;
   }
}
