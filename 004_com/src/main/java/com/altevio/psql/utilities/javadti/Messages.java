package com.altevio.psql.utilities.javadti;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts of the management layer.
 */
public class Messages
{
   private static final String BUNDLE_NAME = "com.altevio.psql.utilities.javadti.messages";

   private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

   /**
    * Returns the text of a key, or the key itself if the bundle has no such key.
    */
   public static String get(String key)
   {
      try
      {
         return RESOURCE_BUNDLE.getString(key);
      }
      catch (MissingResourceException e)
      {
         return key;
      }
   }

   /**
    * Returns the text of a key with {0}, {1}... replaced by the arguments.
    */
   public static String get(String key, String[] args)
   {
      return MessageFormat.format(get(key), (Object[]) args);
   }
}
