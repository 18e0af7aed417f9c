package com.altevio.psql.utilities.javadti;

import java.nio.charset.Charset;
import java.util.Locale;

/**
 * Helpers for the buffers filled by the management calls.
 */
public class DTIUtils
{
   /**
    * True when the default locale's language is Japanese.
    */
   public static boolean isLocaleJajp()
   {
      return "ja".equals(Locale.getDefault().getLanguage());
   }

   /**
    * Decodes a buffer up to its first NUL byte: windows-31j under a Japanese locale, else the
    * platform charset.
    */
   public static String getLocaleString(byte[] buffer)
   {
      int len = 0;
      while (len < buffer.length && buffer[len] != 0)
         len++;
      Charset cs = isLocaleJajp() ? Charset.forName("windows-31j") : Charset.defaultCharset();
      return new String(buffer, 0, len, cs);
   }
}
