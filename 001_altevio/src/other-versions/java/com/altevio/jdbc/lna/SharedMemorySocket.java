/*
 * Wraps a connection handle from the native library pvjdbc2 in InputStream and OutputStream views.
 * The constructor connects through the native connect and keeps the handle in m_fd. Every stream
 * call checks m_isClosed and then calls the static native read or write with that handle, turning
 * any nonzero return code into an IOException. Both streams are created once on first request and
 * share the socket's closed flag, so closing either stream closes the whole connection.
 */
package com.altevio.jdbc.lna;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/*
 * class: SharedMemorySocket
 *
 */
public class SharedMemorySocket
{
   static {
      try {
         // Loads the library before any native method can be called.
         System.loadLibrary("pvjdbc2");
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   private class SharedMemoryInputStream
      extends InputStream
   {
      public int available()
         throws IOException
      {
         // Always reports 0 because no count of pending bytes is available.
         return 0;
      }


      public void close()
         throws IOException
      {
         // Closes the whole socket, not just this direction.
         SharedMemorySocket.this.close();
      }


      public void mark(int readlimit) {}


      public boolean markSupported()
      {
         return false;
      }


      public int read()
         throws IOException
      {
         // Reads through read(byte[]) with a one-byte array and masks the result, so byte -1 comes
         // back as 255.
         if (m_isClosed) {
            throw new IOException("socket closed");
         }
         byte[] b = new byte[1];
         int length = read(b);
         if (length == 0) {
            return -1;
         }
         return ((int)b[0]) & 0xff;
      }


      public int read(byte[] b, int off, int len)
         throws IOException
      {
         if (m_isClosed) {
            throw new IOException("socket closed");
         }
         // Clamps len to the array length without accounting for off; for example, an 8-byte array
         // with len 20 reads 8.
         if (len > b.length) {
            len = b.length;
         }
         int rc = SharedMemorySocket.read(m_fd, b, off, len);
         if (rc != 0) {
            throw new IOException("socket read error");
         }
         // On success this reports the full requested length, never a partial count.
         return len;
      }


      public int read(byte[] b)
         throws IOException
      {
         if (m_isClosed) {
            throw new IOException("socket closed");
         }
         int rc = SharedMemorySocket.read(m_fd, b, 0, b.length);
         if (rc != 0) {
            throw new IOException("socket read error");
         }
         return b.length;
      }
   }

   private class SharedMemoryOutputStream
      extends OutputStream
   {
      public void close()
         throws IOException
      {
         SharedMemorySocket.this.close();
      }


      public void write(int b)
         throws IOException
      {
         if (m_isClosed) {
            throw new IOException("socket closed");
         }
         byte[] temp = new byte[1];
         temp[0] = (byte)b;
         int rc = SharedMemorySocket.write(m_fd, temp);
         if (rc != 0) {
            throw new IOException("socket write error");
         }
      }


      public void write(byte[] b)
         throws IOException
      {
         if (m_isClosed) {
            throw new IOException("socket closed");
         }
         int rc = SharedMemorySocket.write(m_fd, b);
         if (rc != 0) {
            throw new IOException("socket write error");
         }
      }


      public void write(byte[] b, int off, int len)
         throws IOException
      {
         if (m_isClosed) {
            throw new IOException("socket closed");
         }
         int rc = 0;
         // A write covering the whole array goes through the two-argument native call; otherwise
         // len is clamped to the array length.
         if (off == 0 && len >= b.length) {
            rc = SharedMemorySocket.write(m_fd, b);
         } else {
            rc = SharedMemorySocket.write(m_fd, b, off, ((len > b.length) ? b.length : len));
         }
         if (rc != 0) {
            throw new IOException("socket write error");
         }
      }

    }

   // -- Fields --------------------------------------------------------------

   private int m_fd;

   /**
    * Starts true and stays true until connect succeeds; every stream operation checks it first.
    */
   private boolean m_isClosed = true;

   private SharedMemoryInputStream m_in;

   private SharedMemoryOutputStream m_out;

   // -- Construction --------------------------------------------------------

   public SharedMemorySocket(int serverPort)
      throws IOException
   {
      // The handle starts at -1 and is replaced by whatever connect stores, even when the
      // connection fails.
      final int fds[] = { -1 };      // The native code will return a value here
      int rc = connect(serverPort, fds);
      m_fd = fds[0];
      if (rc == 0) {
         m_isClosed = false;
      } else {
         m_isClosed = true;
         throw new IOException("could not connect");
      }
   }


   // -- Logic ---------------------------------------------------------------

   public void close()
   {
      // The flag makes close idempotent, so the native close runs once per connection.
      if (!m_isClosed) {
         m_isClosed = true;
         close(m_fd);
      }
   }


   public void finalize()
   {
      // Releases the native connection if the object is collected without being closed.
      close();
   }


   public InputStream getInputStream()
      throws IOException
   {
      if (m_isClosed) {
         throw new IOException("socket closed");
      }
      // Creates the stream on first request and returns the same one after that.
      if (m_in == null) {
         m_in = new SharedMemoryInputStream();
      }
      return m_in;
   }


   public OutputStream getOutputStream()
      throws IOException
   {
      if (m_isClosed) {
         throw new IOException("socket closed");
      }
      if (m_out == null) {
         m_out = new SharedMemoryOutputStream();
      }
      return m_out;
   }


   // -- Native methods ------------------------------------------------------
   //
   //   Client connection management. connect returns 0 on success and hands back the connection
   //   handle through outFd; that handle must be passed in any exchanges on the connection.
   //   Close will terminate the connection.
   //
   private static native int connect(int serverPort, int[] outFd);
   /**
    * These return 0 on success; the streams turn any other value into an IOException.
    */
   static native int write(final int shmem_fd, final byte[] buf);
   static native int write(final int shmem_fd, final byte[] buf, final int off, final int len);
   static native int read(final int shmem_fd, final byte[] buf, final int off, final int len);
   static native int close(final int shmem_fd);

}
