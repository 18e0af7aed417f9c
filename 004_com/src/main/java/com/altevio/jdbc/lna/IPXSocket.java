package com.altevio.jdbc.lna;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This class is not thread safe. In other words, the instances of this
 * class should not be shared among multiple threads.
 */
public class IPXSocket {

   static {
      try {
      // The native methods declared below are bound from this library when the class is first
      // loaded.
      System.loadLibrary("pvjdbc2");
      }
      catch(Exception e) {
         e.printStackTrace();
      }
   }

   private static native int connect(String addr, int port, int[] fd);
   static native int write(int fd, byte[] buf);
   static native int write(int fd, byte[] buf, int off, int len);
   static native int read(int fd, byte[] buf, int off, int len);
   static native int close(int fd);

   private int m_fd;
   private boolean m_isClosed = true;
   private IPXInputStream m_in;
   private IPXOutputStream m_out;

   public IPXSocket(String addr, int port) throws IOException {
      // The native connect hands the descriptor back in the first element, which starts at -1.
      int[] fdHolder = {-1};
      int rc = connect(addr, port, fdHolder);
      m_fd = fdHolder[0];
      // Only a return code of zero counts as connected; any other code leaves the socket closed
      // and throws.
      if (rc == 0) {
         m_isClosed = false;
      } else {
         m_isClosed = true;
         throw new IOException("could not connect");
      }
   }

   public void close() {
      if (!m_isClosed) {
         // Marking closed before the native close keeps repeated calls, including the one from
         // finalize, from closing the descriptor twice.
         m_isClosed = true;
         close(m_fd);
      }
   }

   public void finalize() {
      close();
   }

   public InputStream getInputStream() throws IOException {
      if (m_isClosed) {
         throw new IOException("socket closed");
      } else {
         // Each stream is created once and then shared by every caller of this getter.
         if (m_in == null) {
            m_in = new IPXInputStream(this);
         }
         return m_in;
      }
   }

   public OutputStream getOutputStream() throws IOException {
      if (m_isClosed) {
         throw new IOException("socket closed");
      } else {
         if (m_out == null) {
            m_out = new IPXOutputStream(this);
         }
         return m_out;
      }
   }


   private static class IPXInputStream extends InputStream {
      private final IPXSocket m_sck;

      private IPXInputStream(IPXSocket sock) {
         m_sck = sock;
      }

      // does not support mark/reset

      public int available() throws IOException {
         // Always reports zero bytes, so callers learn nothing about pending data and must block
         // in read.
         return 0;
      }

      /**
       * Closing either stream closes the whole socket, which makes the other stream unusable too.
       */
      public void close() throws IOException {
         m_sck.close();
      }

      public void mark(int i) {
      }

      public boolean markSupported() {
         return false;
      }

      public int read() throws IOException {
         if (m_sck.m_isClosed) {
            throw new IOException("socket closed");
         } else {
            byte[] b = new byte[1];
            // Masking with 0xff returns a byte of -1 as 255, so it cannot be confused with end of
            // stream.
            return read(b) != 1 ? -1 : (b[0] & 0xff);
         }
      }

      public int read(byte[] buf, int off, int len) throws IOException {
         if (m_sck.m_isClosed) {
            throw new IOException("socket closed");
         } else {
            // The length is capped at the array size, e.g. len 100 with a 64-byte buffer reads 64;
            // the value returned is the native count, or -1 when nothing could be read.
            if (len > buf.length) {
               len = buf.length;
            }
            int n = IPXSocket.read(m_sck.m_fd, buf, off, len);
            return len == 0 ? 0 : (n > 0 ? n : -1);
         }
      }

      public int read(byte[] buf) throws IOException {
         return read(buf, 0, buf.length);
      }


   } // end of IPXInputStream

   private static class IPXOutputStream extends OutputStream {
      private final IPXSocket m_sck;
      

      private IPXOutputStream(IPXSocket sock) {
         m_sck = sock;
      }

      public void close() throws IOException {
         m_sck.close();
      }

      public void write(int b) throws IOException {
         if (m_sck.m_isClosed) {
            throw new IOException("socket closed");
         } else {
            byte[] byt = {(byte)b};
            if (IPXSocket.write(m_sck.m_fd, byt) < 0) {
               throw new IOException("socket write error");
            }
         }
      }

      public void write(byte[] buf) throws IOException {
         if (m_sck.m_isClosed) {
            throw new IOException("socket closed");
         } else if (IPXSocket.write(m_sck.m_fd, buf) < 0) {
            throw new IOException("socket write error");
         }
      }

      public void write(byte[] buf, int off, int len) throws IOException {
         if (m_sck.m_isClosed) {
            throw new IOException("socket closed");
         } else {
            // A request covering the whole array from offset 0 uses the whole-array native write;
            // otherwise the length is capped at the array size, e.g. len 100 on a 64-byte buffer
            // writes 64. A negative native result is a failed write.
            int rc;
            if (off == 0 && len >= buf.length) {
               rc = IPXSocket.write(m_sck.m_fd, buf);
            } else {
               rc = IPXSocket.write(m_sck.m_fd, buf, off, len > buf.length ? buf.length : len);
            }
            if (rc < 0) {
               throw new IOException("socket write error");
            }
         }
      }
   } // end of IPXOutputStream
} // end of IPXSocket
