/*
 * Reads the table-type list of the connect response into a Vector of TableType objects. readFrom
 * must run before getCount and getItem reflect the stream, and each readFrom call replaces the
 * earlier list.
 */
package com.altevio.jdbc.lna;

/**
 * The table types of the connect response: an int count, then count strings.
 */
public class TableTypeSet
{
   private java.util.Vector d_items = new java.util.Vector();

   public TableTypeSet()
   {
   }

   public int getCount()
   {
      return d_items.size();
   }

   public TableType getItem(int ordinal)
   {
      return (TableType)d_items.elementAt(ordinal);
   }

   public void readFrom(LNAResponse response)
       throws java.io.IOException
   {
      int setCount = response.readInt();
      // A fresh Vector, so a second read does not add to the rows of the first.
      d_items = new java.util.Vector();
      for (int i = 0; i < setCount; i++)
      {
         TableType item = new TableType();
         item.readFrom(response);
         d_items.addElement(item);
      }
   }
}
