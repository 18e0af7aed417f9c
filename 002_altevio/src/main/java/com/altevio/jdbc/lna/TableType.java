package com.altevio.jdbc.lna;

/**
 * One table type the engine reports (TABLE, VIEW, SYSTEM TABLE, ...).
 */
public class TableType
{
   private String d_tableTypeName;

   public String getTableTypeName()
   {
      return d_tableTypeName;
   }

   public void readFrom(LNAResponse response)
       throws java.io.IOException
   {
      d_tableTypeName = response.readString();
   }
}
