package com.altevio.jdbc.lna;

/**
 * Ordered list of ColumnInfo entries. A column's position in the list is its zero-based ordinal,
 * and every write method walks the list in that order.
 */
public final class ColumnInfoSet
{
   // Properties
   private java.util.Vector d_items; // vector of ColumnInfos
   
   //---------------------------------------------------------------------
   public ColumnInfoSet()
   {
   }
   
   /**
    * The no-argument constructor leaves d_items null. getCount then reports 0, but getItem,
    * addColumn and writeBindingTo need this constructor or readFrom to run first.
    */
   public ColumnInfoSet(int capacity)
   {
      d_items = new java.util.Vector(capacity);
   }
   
   public int getCount()
   {
      return (this.d_items != null ? this.d_items.size() : 0);
   }

   public ColumnInfo getItem(int ordinal)
   {
      return (ColumnInfo)d_items.elementAt(ordinal);
   }
   
   /**
    * readFrom reads the result set column information from a response:
    *
    * UInt32    nnbcols;        Number of columns in result set         
    * LNAColInfoBlk1
    * LNAColInfoBlk2
    * repeated for the number of columns in the result set,
    * followed by a trailing short.
    */
   public void readFrom(LNAResponse response)
       throws java.io.IOException
   {
      int setCount = response.readInt();
      // A negative count is treated as an empty set, so no column blocks are read. The trailing
      // short is still consumed.
      if (setCount < 0)
         setCount = 0;
      // Replaces any earlier contents rather than appending to them.
      d_items = new java.util.Vector();
      for (int i = 0; i < setCount; i++)
      {
         ColumnInfo item = new ColumnInfo();
         item.readFrom(response);
         d_items.insertElementAt(item, d_items.size());
      }
      // The trailing short must be consumed so the response is positioned past the column block.
      int dummyData = response.readShort();
   }

   //---------------------------------------------------------------------
   public void writeBindingTo(LNARequest request)
       throws java.io.IOException
   {
      int setCount = getCount();

      //   The length is sent both as a short and as an int.

      // UInt16      d_ebLen;        Length of setBuf field 
      request.writeShort((short)setCount);

      // UInt32      d_setLen;       Length of setBuf field 
      request.writeInt(setCount);

      // LNAColInfoBlkS  setBuf[];     A variable length array of the 
      //                               addLNAColInfoBlk1SStruct 
      //                               structures
      java.util.Enumeration iter = d_items.elements();
      while (iter.hasMoreElements())
      {
         ColumnInfo item = (ColumnInfo)iter.nextElement();
         item.writeBindingTo(request);
      }
   }
   
   /**
    * addColumn adds a column description to the set.
    */
   public void addColumn(
         short columnType,
         int columnLength,
         short columnDecimalDigits,
         short columnNullable,
         int columnDisplaySize,
         int columnOctetLength,
         int columnFlags,
         String columnLabel,
         String columnName,
         String tableSchema,
         String tableName,
         String tableQualifier)
   {
      ColumnInfo item = new ColumnInfo(
            columnType,
            columnLength,
            columnDecimalDigits,
            columnNullable,
            columnDisplaySize,
            columnOctetLength,
            columnFlags,
            columnLabel,
            columnName,
            tableSchema,
            tableName,
            tableQualifier
         );
      d_items.insertElementAt(item, d_items.size());
   }
   
   public void addColumn(ColumnInfo item)
   {
      d_items.insertElementAt(item, d_items.size());
   }
   //-------------------------------------------------------------------
   public void writeFixedColumns(
           LNARequest request,
           Object[] data,
           short version,
           boolean[] bfModified)
      throws java.io.IOException
   {
      int setCount = getCount();

      if (setCount == 0)
      {
         request.writeInt(0);      // ebItemIndex
         request.writeInt(-1);     // ebLen
      }

      // The two length fields are written as placeholders, and their position is saved so they can
      // be patched once the data size is known.
      int pos = request.getPosition();
      // we'll fill in ebLen later
      request.writeInt(0);

      // second length, also filled in later
      request.writeInt(0);

      // - start of fixed data segment
      int start = request.getPosition();

      request.writeShort(version);

      for (int i = 0; i < setCount; i++)
      {
         // When bfModified is given it needs at least setCount entries. An unmodified column is
         // sent as the marker -6 instead of a value, so data only has to hold values for modified
         // columns.
         if (bfModified != null && !bfModified[i])
         {
            // unmodified column
            request.writeInt(-6);
         }
         else
         {
            ColumnInfo item = getItem(i);
            item.writeValueTo(request, data[i]);
         }
      }

      // and now fill in the blanks
      int end = request.getPosition();
      // len counts only what was written after the two length fields: the version short plus all
      // column entries.
      int len = end - start;

      request.seek(pos);
      // UInt32     ebLen;          Length of the ebSeparate field 
      request.writeInt(len);

      // UInt32   LEN;            length
      request.writeInt(len);

      // Restores the write position to the end so later writes append after the column data
      // instead of overwriting it.
      request.seekToEnd();      

   }   
} // ColumnInfoSet
