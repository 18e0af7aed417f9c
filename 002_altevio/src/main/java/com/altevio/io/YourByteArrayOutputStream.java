package com.altevio.io;

import java.io.ByteArrayOutputStream;

/**
 * A ByteArrayOutputStream that copies its contents into the caller's array instead of
 * allocating a new one.
 */
public class YourByteArrayOutputStream extends ByteArrayOutputStream {

	public YourByteArrayOutputStream(int size) {
		super(size);
	}

	/**
	 * Copies the current contents into dst.
	 * 
	 * @return The number of bytes copied.
	 */
	public synchronized int getBytes(byte[] dst) {
		int n = Math.min(count, dst.length);
		System.arraycopy(buf, 0, dst, 0, n);
		return n;
	}
}
