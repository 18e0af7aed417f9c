package com.altevio.psql.utilities.javadti;

/**
 * Structure exchanged with the management library; the library fills it through the setters.
 */
public class TABLESTAT2 {
   private String tableName;

   public TABLESTAT2() {
   }

   public void setTableName(String value) {
      tableName = value;
   }

   public String getTableName() {
      return tableName;
   }

   /**
    * Releases nothing: the structure holds no native memory.
    */
   public void delete() {
   }
}
