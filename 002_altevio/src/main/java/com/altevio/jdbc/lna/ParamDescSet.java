package com.altevio.jdbc.lna;

/**
 * The parameter descriptions of a prepared or executed statement, read from a response in the
 * same framing as ColumnInfoSet: an int count, count ParamDesc blocks and a trailing short.
 */
public class ParamDescSet
{
   private java.util.Vector d_items = new java.util.Vector();

   public ParamDescSet()
   {
   }

   public int getCount()
   {
      return d_items.size();
   }

   public ParamDesc getItem(int ordinal)
   {
      return (ParamDesc)d_items.elementAt(ordinal);
   }

   public void readFrom(LNAResponse response)
       throws java.io.IOException
   {
      int setCount = response.readInt();
      if (setCount < 0)
         setCount = 0;
      d_items = new java.util.Vector(setCount);
      for (int i = 0; i < setCount; i++)
      {
         ParamDesc item = new ParamDesc();
         item.readFrom(response);
         d_items.addElement(item);
      }
      response.readShort();
   }
}
