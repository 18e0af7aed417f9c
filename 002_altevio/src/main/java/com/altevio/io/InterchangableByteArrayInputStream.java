package com.altevio.io;

import java.io.ByteArrayInputStream;

/**
 * A ByteArrayInputStream whose array can be replaced, so one stream serves a sequence of
 * buffers.
 */
public class InterchangableByteArrayInputStream extends ByteArrayInputStream {

	public InterchangableByteArrayInputStream(byte[] buf) {
		super(buf);
	}

	/**
	 * Points the stream at buf: it reads from offset, up to offset + length.
	 */
	public void setByteArray(byte[] buf, int offset, int length) {
		this.buf = buf;
		this.pos = offset;
		this.mark = offset;
		this.count = Math.min(offset + length, buf.length);
	}
}
