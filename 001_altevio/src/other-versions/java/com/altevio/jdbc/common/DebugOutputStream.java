/*
 * Wraps an output stream and echoes each byte written to Debug as two-digit hex, sixteen per line,
 * each line prefixed with this stream's identity. Writes and flushes reach the wrapped stream
 * before anything is logged, and every call ends its line with <eot> or <flush>.
 */
package com.altevio.jdbc.common;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/*
 * Simple wrapper OutputStream class that causes all data written to another 
 * OutputStream to be dumped through Debug as hex bytes.
 */
public class DebugOutputStream extends FilterOutputStream
{
  //Field
  private int d_lineCount;  //count of bytes printed in the current line
  
  
  
  public DebugOutputStream(OutputStream out)
  {
    super(out);
  }
  

  
  public void write(int b) 
  throws
  IOException
  {
    out.write(b);
    
    printByte(b);
    print(" <eot>");
    newLine();
  }
  
  
  
  
  public void write(byte[] b) 
  throws
  IOException
  {
    // Passes the whole array to the wrapped stream in one call, then logs all b.length bytes.
    out.write(b);
    
    for(int i=0; i<b.length; i++)
      printByte(b[i]);
    
    print(" <eot>");
    newLine();
  }
  
  
  
  
  public void write(byte[] b, int off, int len) 
  throws
  IOException
  {
    out.write(b, off, len);
    
    for(int i=0; i<len; i++)
      printByte(b[i+off]);
    
    print(" <eot>");
    newLine();
  }
  

  
  public void flush() 
  throws
  IOException
  {
    out.flush();
    
    print(" <flush>");
    newLine();
  }
  
  
  
  public String toString()
  {
    return "DebugOutputStream@" + Integer.toHexString(hashCode());
  }
  
  
  private void print(String msg)
  {
    // A prefix is due only at the start of a line, which newLine marks by resetting d_lineCount to
    // zero.
    if (d_lineCount==0)
      Debug.print(toString() + ":");
    
    Debug.print(msg);
  }
  
  
  private void newLine()
  {
    Debug.println();
    d_lineCount = 0;
  }
  
  
  private void printByte(int data)
  {
    String msg = Integer.toHexString(data & 0xFF);
    
    if (msg.length()<2)
      msg = "0" + msg;
    
    print(" " + msg);
    if (++d_lineCount>=16)
      newLine();
  }
  
}
