/*
 * Exposes the native terminal session id through a public wrapper.
 */
package com.altevio.jdbc.common;

public class Utils
{
  public static int 
  getTerminalSessionId1()
  {
    return getTerminalSessionId();
  }
  
  static native int getTerminalSessionId(); // implemented in native code
  
}
