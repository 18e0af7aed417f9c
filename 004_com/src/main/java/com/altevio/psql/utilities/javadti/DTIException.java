package com.altevio.psql.utilities.javadti;

/**
 * A management call returned a failure status.
 */
public class DTIException extends Exception
{
   private static final long serialVersionUID = 1L;

   private final int errorCode;
   /**
    * Name of the failed call, when the thrower gives one. Callers compare it by reference with the
    * literal they expect.
    */
   private final String operation;

   public DTIException(int errorCode)
   {
      this(errorCode, null, null);
   }

   public DTIException(int errorCode, String message)
   {
      this(errorCode, message, null);
   }

   public DTIException(int errorCode, String message, String operation)
   {
      super(message != null ? message : DTICONSTS.getErrorDesc(errorCode));
      this.errorCode = errorCode;
      this.operation = operation;
   }

   public int getErrorCode()
   {
      return errorCode;
   }

   public String getOperation()
   {
      return operation;
   }
}
