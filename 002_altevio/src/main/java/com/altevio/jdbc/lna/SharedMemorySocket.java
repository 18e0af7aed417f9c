/*
 * Wraps a native shared-memory connection, identified by an integer id, as a socket with Java
 * input and output streams. The constructor calls native connect, which returns a descriptor
 * through a one-element array, and every later read, write and close passes that descriptor to the
 * static native methods. Both inner streams share the socket's m_isClosed flag, check it before
 * each transfer, and closing either stream closes the whole socket. Native calls report success as
 * 0, and any other result is turned into an IOException.
 */
package com.altevio.jdbc.lna;

import com.altevio.jdbc.common.JDBCURL;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Socket implementation using shared memory via JNI.
 */
public class SharedMemorySocket
{
    private int m_fd;
    private boolean m_isClosed;
    private SharedMemoryInputStream m_in;
    private SharedMemoryOutputStream m_out;
    
    static {
    	// The JNI library is loaded once when the class initialises; a failure is printed and not
    	// rethrown, so class loading still completes.
    	try {
    		JDBCURL.loadJNI();
    	} catch (Exception ex) {
    		ex.printStackTrace();
    	}
    }
    
    /**
     * Connect to the shared memory endpoint with the given id.
     */
    public SharedMemorySocket(int nameID) throws IOException
    {
        // Starts closed so that finalize() on an instance whose connect failed skips the native
        // close.
        m_isClosed = true;
        // connect writes the descriptor into fd[0]; the -1 stays there if it writes nothing.
        int[] fd = { -1 };
        int ret = connect(nameID, fd);
        m_fd = fd[0];
        if (ret == 0) {
            m_isClosed = false;

        } else {
            m_isClosed = true;
            throw new java.io.IOException("could not connect");
        }
    }

    /**
     * Close the socket.
     */
    public void close()
    {
        // The flag is set before the native call, so repeated closes from either stream,
        // finalize() or the caller release the descriptor only once.
        if (!m_isClosed) {
            m_isClosed = true;
            close(m_fd);
        }
    }

    /**
     * Finalizer.
     */
    public void finalize()
    {
        this.close();
    }

    /**
     * Get the input stream for this socket.
     */
    public InputStream getInputStream() throws IOException
    {
        if (m_isClosed) {
            throw new java.io.IOException("socket closed");
        }
        // Created lazily and then reused, so every call on an open socket returns the same stream
        // object.
        if (m_in == null) {
            m_in = new SharedMemoryInputStream();
        }
        return m_in;
    }

    /**
     * Get the output stream for this socket.
     */
    public OutputStream getOutputStream() throws IOException
    {
        if (m_isClosed) {
        	throw new java.io.IOException("socket closed");
        }
        if (m_out == null) {
            m_out = new SharedMemoryOutputStream();
        }
        return m_out;
    }
    
    /**
     * Native C calls.
     */
    private static native int connect(int ipcNameID, int[] fd);
    static native int write(int fd, byte[] b);
    static native int write(int fd, byte[] b, int off, int len);
    static native int read(int fd, byte[] b, int start, int len);
    static native int close(int fd);
    
    /**
     * Input stream.
     */
    private class SharedMemoryInputStream extends java.io.InputStream
    {
        /**
         * Always reports 0, so callers cannot use available() to size their reads.
         */
        public int available() throws java.io.IOException
        {
            return 0;
        }

        public void close() throws java.io.IOException
        {
            // Closing this stream closes the whole socket, which closes the output side as well.
            SharedMemorySocket.this.close();
        }

        public void mark(int readlimit)
        {
        }

        public boolean markSupported()
        {
            return false;
        }

        public int read() throws java.io.IOException
        {
        	if (SharedMemorySocket.this.m_isClosed)
        		throw new java.io.IOException("socket closed");
        	
            int ret = -1;
            byte[] b = new byte[1];
            // read(b) returns b.length or throws, so with a one-byte array the byte is taken from
            // b[0] and masked to the range 0 to 255.
            if (read(b) != 0) {
                ret = b[0] & 0xff;
            }
            return ret;
        }

        public int read(byte[] b, int off, int len) throws java.io.IOException
        {
        	if (SharedMemorySocket.this.m_isClosed)
        		throw new java.io.IOException("socket closed");
        	
            // len is capped at the array length, not at the length minus off; for example, a
            // 10-byte array with len 20 asks the native read for 10 bytes.
            if (len > b.length) {
                len = b.length;
            }
            // A native result of 0 means success, and the method then reports the full len as
            // read.
            if (SharedMemorySocket.read(SharedMemorySocket.this.m_fd, b, off, len) != 0) {
                throw new java.io.IOException("socket read error");
            }
            return len;
        }

        public int read(byte[] b) throws java.io.IOException
        {
        	if (SharedMemorySocket.this.m_isClosed)
        		throw new java.io.IOException("socket closed");
        	
            if (SharedMemorySocket.read(SharedMemorySocket.this.m_fd, b, 0, b.length) != 0) {
                throw new java.io.IOException("socket read error");
            }
            return b.length;
        }
    }

    /**
     * Output stream.
     */
    private class SharedMemoryOutputStream extends OutputStream 
    {
        public void close() throws java.io.IOException
        {
            SharedMemorySocket.this.close();
        }

        public void write(int b) throws java.io.IOException
        {
        	if (SharedMemorySocket.this.m_isClosed)
        		throw new java.io.IOException("socket closed");
        	
            // Only the low 8 bits of b are sent, as the OutputStream contract requires.
            byte[] buf = { (byte)b };
            if (SharedMemorySocket.write(SharedMemorySocket.this.m_fd, buf) != 0) {
                throw new java.io.IOException("socket write error");
            }
        }

        public void write(byte[] b) throws java.io.IOException
        {
        	if (SharedMemorySocket.this.m_isClosed)
        		throw new java.io.IOException("socket closed");
        	
            if (SharedMemorySocket.write(SharedMemorySocket.this.m_fd, b) != 0) {
                throw new java.io.IOException("socket write error");
            }
        }

        public void write(byte[] b, int off, int len) throws java.io.IOException
        {
        	if (SharedMemorySocket.this.m_isClosed)
        		throw new java.io.IOException("socket closed");
        	
            int ret = 0;
            // A call covering the whole array from offset 0 uses the two-argument native write.
            // Otherwise len is capped at b.length; for example, off 2 and len 8 on a 6-byte array
            // pass len 6.
            if (off == 0 && len >= b.length) {
                ret = SharedMemorySocket.write(SharedMemorySocket.this.m_fd, b);
            } else {
                ret = SharedMemorySocket.write(SharedMemorySocket.this.m_fd, b, off, len > b.length ? b.length : len);
            }
            if (ret != 0) {
            	throw new java.io.IOException("socket write error");
            }
        }
    }
}
