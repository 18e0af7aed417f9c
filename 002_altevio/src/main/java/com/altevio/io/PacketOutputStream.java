package com.altevio.io;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A growable byte buffer with a movable write position. Writes overwrite the bytes at the
 * position and extend the size (the high-water mark) when they go past it.
 */
public class PacketOutputStream extends OutputStream {

	private byte[] d_buf;

	private int d_pos;

	private int d_size;

	/**
	 * @param initialCapacity
	 *            The starting size of the internal buffer.
	 */
	public PacketOutputStream(int initialCapacity) {
		d_buf = new byte[Math.max(initialCapacity, 32)];
	}

	public void write(int b) {
		ensure(d_pos + 1);
		d_buf[d_pos++] = (byte) b;
		if (d_pos > d_size) {
			d_size = d_pos;
		}
	}

	public void write(byte[] b, int off, int len) {
		ensure(d_pos + len);
		System.arraycopy(b, off, d_buf, d_pos, len);
		d_pos += len;
		if (d_pos > d_size) {
			d_size = d_pos;
		}
	}

	/**
	 * @return The current write position.
	 */
	public int position() {
		return d_pos;
	}

	/**
	 * Moves the write position. Seeking past the end reserves the bytes up to it (zeros).
	 */
	public void seek(int pos) {
		ensure(pos);
		d_pos = pos;
		if (d_pos > d_size) {
			d_size = d_pos;
		}
	}

	/**
	 * Moves the write position to the end of the data.
	 */
	public void seekToEnd() {
		d_pos = d_size;
	}

	/**
	 * @return The number of bytes held (the highest position written or reserved).
	 */
	public int size() {
		return d_size;
	}

	/**
	 * Empties the buffer.
	 */
	public void reset() {
		d_pos = 0;
		d_size = 0;
	}

	/**
	 * Writes all held bytes to out.
	 */
	public void writeTo(OutputStream out) throws IOException {
		out.write(d_buf, 0, d_size);
	}

	private void ensure(int capacity) {
		if (capacity > d_buf.length) {
			byte[] buf = new byte[Math.max(capacity, d_buf.length * 2)];
			System.arraycopy(d_buf, 0, buf, 0, d_size);
			d_buf = buf;
		} else if (capacity > d_size) {
			// a reset buffer reuses its array: bytes reserved by a seek read as zeros
			java.util.Arrays.fill(d_buf, d_size, capacity, (byte) 0);
		}
	}
}
