package com.altevio.psql.utilities.javadti;

/**
 *
 * The exception thrown when we are not able to find a table.
 */
public class TableNotFoundException extends Exception
{

   String errMessage = "";
   public TableNotFoundException(String message)
   {
      errMessage = message;
   }

   /**
    * Returns the constructor's message, not the one held by Exception.
    */
   public String getMessage()
   {
      return errMessage;
   }
}
