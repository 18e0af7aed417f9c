package com.altevio.psql.utilities.javadti;

/**
 * Shared facts of the management layer.
 */
public class DTIInfo
{
   /**
    * @return the java.util.logging name the management classes log under
    */
   public static String getLoggerName()
   {
      return "com.altevio.psql.utilities.javadti";
   }
}
