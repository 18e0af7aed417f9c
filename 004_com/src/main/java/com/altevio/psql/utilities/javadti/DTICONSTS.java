/*
 * Defines the status codes returned by the management calls and their English texts. getErrorDesc
 * turns a code into a message, which DTIException uses when it is given no message.
 */
package com.altevio.psql.utilities.javadti;

/**
 * Status codes of the management calls.
 */
public class DTICONSTS
{
   public static final int P_OK = 0;
   /**
    * DEFAULT and CURRENT are not in the lookup table, so getErrorDesc(1) yields "Error 1".
    */
   public static final int DEFAULT = 1;
   public static final int CURRENT = 2;

   public static final int P_E_FAIL = 7000;
   public static final int P_E_INVALID_HANDLE = 7001;
   public static final int P_E_NULL_PTR = 7002;
   public static final int P_E_BUFFER_TOO_SMALL = 7003;
   public static final int P_E_SERVER_NOT_FOUND = 7004;
   public static final int P_E_ACCESS_RIGHT = 7005;
   public static final int P_E_INVALID_NAME = 7006;
   public static final int P_E_DUPLICATE_NAME = 7007;
   public static final int P_E_NOT_EXIST = 7008;
   public static final int P_E_INVALID_SEQUENCE = 7009;
   public static final int P_E_INVALID_CLIENT = 7010;
   public static final int P_E_FILE_NOT_OPEN = 7011;
   public static final int P_E_INVALID_SETTING_VALUE = 7012;
   public static final int P_E_COMPONENT_NOT_LOADED = 7013;

   /**
    * CODES and TEXTS are parallel: TEXTS[i] describes CODES[i], so a new code needs an entry at
    * the same position in both.
    */
   private static final int[] CODES = { P_OK, P_E_FAIL, P_E_INVALID_HANDLE, P_E_NULL_PTR, P_E_BUFFER_TOO_SMALL,
      P_E_SERVER_NOT_FOUND, P_E_ACCESS_RIGHT, P_E_INVALID_NAME, P_E_DUPLICATE_NAME, P_E_NOT_EXIST,
      P_E_INVALID_SEQUENCE, P_E_INVALID_CLIENT, P_E_FILE_NOT_OPEN, P_E_INVALID_SETTING_VALUE,
      P_E_COMPONENT_NOT_LOADED };
   private static final String[] TEXTS = { "Success", "General failure", "Invalid handle", "Missing argument",
      "Buffer too small", "Server not found or not reachable", "Access rights insufficient", "Invalid name",
      "Name already exists", "Object does not exist", "Invalid sequence number", "Client no longer exists",
      "File is not open", "Invalid setting value", "Component not loaded" };

   /**
    * Returns the text of a status code, with the code itself.
    */
   public static String getErrorDesc(int code)
   {
      // This is a linear search; for example, 7004 sits at index 5, giving "Server not found or
      // not reachable (7004)".
      for (int i = 0; i < CODES.length; i++)
         if (CODES[i] == code)
            return TEXTS[i] + " (" + code + ")";
      // An unlisted code such as 42 yields "Error 42".
      return "Error " + code;
   }
}
