package com.altevio.psql.utilities.javadti;

/**
 *
 * The structure containing Table and the corresponding file name information.
 */
public class TableDetails
{
     /**
      * Plain holder pairing a table name with its file name; both fields start as null.
      */
     private String tablename;
     private String filename;
     public String getFilename()
     {
 	return filename;
     }
     public String getTablename()
     {
 	return tablename;
     }
     public void setFilename(String fileName)
     {
 	filename = fileName;
     }
     public void setTablename(String tableName)
     {
 	tablename = tableName;
     }
}
