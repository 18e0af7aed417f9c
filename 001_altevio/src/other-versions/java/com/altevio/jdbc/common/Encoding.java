/*
 * Holds a character encoding name and falls back to the platform encoding when the name is null or
 * absent. The String constructor validates the name through checkEncoding, while setEncoding
 * stores any name unchecked. getSystemEncoding works out the platform default once and caches it
 * in a static field that all instances share.
 */
package com.altevio.jdbc.common;

import java.io.InputStreamReader;
import java.io.PipedInputStream;
import java.io.UnsupportedEncodingException;

public class Encoding
{
  private static String m_defaultEncoding = null;
  protected String m_encoding;
  
  public Encoding()
  {
    m_encoding = getSystemEncoding();
  }
  
  public Encoding(String e) throws UnsupportedEncodingException
  {
    setNewEncoding(e);
  }
  
  public String toString()
  {
    return m_encoding;
  }
  
  public String getEncoding()
  {
    return toString();
  }
  
  private void setNewEncoding(String e) throws UnsupportedEncodingException
  {
    if (e == null)
    {
      m_encoding = getSystemEncoding();
    }
    else
    {
      checkEncoding(e);
      m_encoding = e;
    }
  }
  
  public void setEncoding(String e)
  {
    if (e == null)
      m_encoding = getSystemEncoding();
    else
      m_encoding = e;
  }
  
  public static void checkEncoding(String e) throws UnsupportedEncodingException
  {
    // A null name passes without any check.
    if (e != null)
    {
      /* check encoding by trying to decode a sample byte buffer into a string */
      byte[] buffer = new byte[3];
	      
      buffer[0] = 65;
      buffer[1] = 66;
      buffer[2] = 67;
      // Decoding a three-byte sample throws UnsupportedEncodingException when the platform does
      // not know the name; the resulting string is discarded.
      new String(buffer, e);
    }
  }
  
  public static String getSystemEncoding()
  {
    if (m_defaultEncoding != null)
      return m_defaultEncoding;
    
    try
    {
      /* this is the QUICK VERSION of getting the default encoding */
      m_defaultEncoding = new InputStreamReader(new PipedInputStream()).getEncoding().toString();
      return m_defaultEncoding;
    }
    catch(Throwable e)
    {
      /* quick version failed, fall back to the system property */
    }
    
    try
    {
      // Reached only if the reader approach threw; if reading the property also throws, US-ASCII
      // is cached instead.
      m_defaultEncoding = java.lang.System.getProperty("file.encoding");
      return m_defaultEncoding;
    }
    catch(java.lang.Throwable ignore)
    {
      m_defaultEncoding = "US-ASCII";
      return m_defaultEncoding;
    }
  }
  
}
