package com.altevio.io;

import java.io.Serializable;
import java.io.Writer;

/**
 * A Writer that discards everything written to it.
 */
public class NullWriter extends Writer implements Serializable {

	private static final long serialVersionUID = 1L;

	public void write(char[] cbuf, int off, int len) {
	}

	public void flush() {
	}

	public void close() {
	}
}
