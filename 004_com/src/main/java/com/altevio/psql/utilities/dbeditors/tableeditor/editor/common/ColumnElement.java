/*
 * Holds one table column's attribute name, header label and width. Each new instance takes the
 * next value of a static counter as its column number, so creation order sets numbering;
 * resetCount restarts it.
 */
package com.altevio.psql.utilities.dbeditors.tableeditor.editor.common;

public class ColumnElement
{
   private static int nextOrder = 0;
   private int columnNum = 0;
   private String attribute;
   private String label;
   private int columnWidth;
   
   public ColumnElement( String attribute, String label, int width)
   {
      this.attribute = attribute;
      this.label = label;
      columnWidth = width;
      // After resetCount, three constructions get numbers 0, 1 and 2.
      columnNum = nextOrder++;
   }

   public static void resetCount()
   {
      nextOrder = 0;
   }
   
   public int getColumnNum()
   {
      return columnNum;
   }

   public String getAttribute()
   {
      return attribute;
   }
   
   public int getColumnWidth()
   {
      return columnWidth;
   }

   public String getLabel()
   {
      return label;
   }

}
