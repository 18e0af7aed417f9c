package com.altevio.jdbc.lna;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Provides access to a Pervasive SQL Server via Novell IPX.
 */

public class IPXSocket {

  /**
   * Starts closed; only a successful connect clears it.
   */
  private boolean m_isClosed = true;
  private int m_fd;
  private IPXInputStream m_in;
  private IPXOutputStream m_out;

  static {
    // The native methods below are bound from this library. An Exception while loading is printed
    // and the class still loads.
    try {
      System.loadLibrary("pvjdbc2");
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * connect returns 0 on success and writes the descriptor into fd[0], which is preset to -1. Any
   * other return code throws.
   */
  public IPXSocket(String host, int port) throws IOException {
    int[] fd = new int[1];
    fd[0] = -1;

    int rc = connect(host, port, fd);
    m_fd = fd[0];

    if (rc == 0) {
      m_isClosed = false;
    } else {
      m_isClosed = true;
      throw new IOException("could not connect");
    }
  }

  /**
   * Only the first call releases the descriptor.
   */
  public void close() {
    if (!m_isClosed) {
      m_isClosed = true;
      close(m_fd);
    }
  }

  public void finalize() {
    close();
  }

  /**
   * Every call returns the same instance. Closing it closes the whole socket, including the output
   * stream.
   */
  public InputStream getInputStream() throws IOException {
    InputStream rVal;
    if (m_isClosed) throw new IOException("socket closed");
    if (m_in == null) m_in = new IPXInputStream();
    rVal = m_in;
    return rVal;
  }

  public OutputStream getOutputStream() throws IOException {
    OutputStream rVal;
    if (m_isClosed) throw new IOException("socket closed");
    if (m_out == null) m_out = new IPXOutputStream();
    rVal = m_out;
    return rVal;
  }

  private static native int connect(String server, int port, int[] fd);

  static native int write(int fd, byte[] buf);

  static native int write(int fd, byte[] buf, int offset, int length);

  static native int read(int fd, byte[] buf, int offset, int length);

  static native int close(int fd);

  /**
   * available always reports 0, so callers must block in read rather than poll.
   */
  private class IPXInputStream extends InputStream {

    /** Always returns 0. */
    public int available() throws IOException {
      return 0;
    }

    public void close() throws IOException {
      IPXSocket.this.close();
    }

    /** not supported - do nothing */
    public void mark(int markpos) {
    }

    /** always returns false */
    public boolean markSupported() {
      return false;
    }

    /** Low level read method. */
    public int read() throws IOException {
      int rc;

      // Reading after close fails.
      if (IPXSocket.this.m_isClosed) throw new IOException("socket closed");

      byte[] iTmp = new byte[1];

      rc = read(iTmp, 0, 1);
      if (rc <= 0)
        // EOF.
        rc = -1;
      else
        rc = (iTmp[0] & 0xFF);

      return rc;
    }

    /** Low level read method. */
    public int read(byte[] buf, int offset, int length) throws IOException {
      int rc;

      // Reading after close fails.
      if (IPXSocket.this.m_isClosed) throw new IOException("socket closed");

      // Example: a length of 20 on an 8-byte buffer reads 8 bytes.
      int iLength2Read = length;
      if (iLength2Read > buf.length) iLength2Read = buf.length;

      rc = IPXSocket.read(IPXSocket.this.m_fd, buf, offset, iLength2Read);
      if (rc < 0) throw new IOException("read failed");
      if (rc == 0 && iLength2Read > 0)
        // EOF.
        rc = -1;

      return rc;
    }

    /**
     * Reads up to <code>buf.length</code> bytes; -1 at end of stream.
     */
    public int read(byte buf[]) throws IOException {
      return read(buf, 0, buf.length);
    }
  };

  private class IPXOutputStream extends OutputStream {

    public void close() throws IOException {
      IPXSocket.this.close();
    }

    /**
     * Low level writes.
     */
    public void write(int b) throws IOException {
      // Writing after close fails.
      if (IPXSocket.this.m_isClosed) throw new IOException("socket closed");

      byte[] iTmp = new byte[1];
      iTmp[0] = (byte) b;

      if (IPXSocket.write(IPXSocket.this.m_fd, iTmp) < 0) throw new IOException("socket write error");
    }

    /**
     * Write the complete buffer to the stream.
     */
    public void write(byte[] buf) throws IOException {
      // Writing after close fails.
      if (IPXSocket.this.m_isClosed) throw new IOException("socket closed");

      if (IPXSocket.write(IPXSocket.this.m_fd, buf) < 0) throw new IOException("socket write error");
    }

    /**
     * Write <code>length</code> bytes of the buffer <code>buff</code> to the stream.<br>
     * Not synchronized!, use with caution.
     */
    public void write(byte[] buf, int offset, int length) throws IOException {
      // Writing after close fails.
      if (IPXSocket.this.m_isClosed) throw new IOException("socket closed");

      // When offset is 0 and length covers the buffer, the whole buffer is sent. Otherwise length
      // is cut to buf.length. Example: an 8-byte buffer with offset 0 and length 20 sends all 8
      // bytes. A negative native result, as for read, is a failed write.
      int rc;
      if ((offset == 0) && (length >= buf.length))
        rc = IPXSocket.write(IPXSocket.this.m_fd, buf);
      else
        rc = IPXSocket.write(IPXSocket.this.m_fd, buf, offset, length > buf.length ? buf.length : length);
      if (rc < 0) throw new IOException("socket write error");
    }
  };

}
