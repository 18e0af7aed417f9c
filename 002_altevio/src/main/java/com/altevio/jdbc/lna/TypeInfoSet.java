package com.altevio.jdbc.lna;

/**
 * The data types of the connect response: an int count, then count TypeInfo blocks.
 */
public class TypeInfoSet
{
   private java.util.Vector d_items = new java.util.Vector();

   public TypeInfoSet()
   {
   }

   public int getCount()
   {
      return d_items.size();
   }

   public TypeInfo getItem(int ordinal)
   {
      return (TypeInfo)d_items.elementAt(ordinal);
   }

   public void readFrom(LNAResponse response)
       throws java.io.IOException
   {
      int setCount = response.readInt();
      d_items = new java.util.Vector();
      for (int i = 0; i < setCount; i++)
      {
         TypeInfo item = new TypeInfo();
         item.readFrom(response);
         d_items.addElement(item);
      }
   }
}
