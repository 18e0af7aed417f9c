/*
 * Wraps an input stream and echoes each byte read to Debug as hex, sixteen per output line, each
 * line prefixed with this stream's identity. Every read or skip goes to the wrapped stream first,
 * then logs the bytes and closes the line with <eot>, <eof> or the skipped count.
 */
package com.altevio.jdbc.common;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/*
 * Simple wrapper input stream class that causes all data read from another 
 * input stream to be dumped through Debug as hex bytes.
 */
public class DebugInputStream extends FilterInputStream
{
  //Field
  private int d_lineCount;   //count of bytes printed in the current line
  
  
  
  public DebugInputStream(InputStream in)
  {
    super(in);
  }
  


 
 public int read() 
 throws
  IOException
  {
    int data = in.read();
    
    if (data<0)
    {
    	//end of file reached
      print(" <eof>");
      newLine();
    }
    else
    {
      printByte(data);
      print(" <eot>");
      newLine();
    }
    
    return data;
  }
  
  
  
  
  public int read(byte[] b) 
  throws
  IOException
  {
    // Reads the wrapped stream directly, so one call logs its bytes once; a 20-byte read prints 16
    // bytes, wraps, then prints 4 bytes and <eot> on a new prefixed line.
    int count = in.read(b);
    
    if (count<0)
    {
      print(" <eof>");
      newLine();
    }
    else
    {
      for(int i=0; i<count; i++)
        printByte(b[i]);
      
      print(" <eot>");
      newLine();
    }
    
    return count;
  }
  
  
  
  
  public int read(byte[] b, int off, int len) throws IOException
  {
    int count = in.read(b, off, len);
    
    if (count<0)
    {
      print(" <eof>");
      newLine();
    }
    else
    {
      // Logs only the bytes actually filled, starting at off.
      for(int i=0; i<count; i++)
        printByte(b[i+off]);
      
      print(" <eot>");
      newLine();
    }
    
    return count;
  }
  
  
  public long skip(long n) 
  throws
  IOException
  {
    long numSkipped = in.skip(n);
    
    if (numSkipped<0)
    {
      print(" <eof>");
      newLine();
    }
    else
    {
      print(" <skipped " + numSkipped + ">");
      newLine();
    }
    
    return numSkipped;
  }
  
  

  public String toString()
  {
    return "DebugInputStream@" + Integer.toHexString(hashCode());
  }
  
  
  private void print(String msg)
  {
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
    // Masking undoes sign extension, so byte -1 prints as ff; single hex digits are zero-padded,
    // so 10 becomes 0a.
    String msg = Integer.toHexString(data & 0xFF);
    
    if (msg.length()<2)
      msg = "0" + msg;
    
    print(" " + msg);
    if (++d_lineCount>=16)
      newLine();
  }
  
}
