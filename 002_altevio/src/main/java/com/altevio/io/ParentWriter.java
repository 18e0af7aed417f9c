package com.altevio.io;

import java.io.PrintWriter;
import java.io.Writer;

/**
 * A PrintWriter whose target writer can be replaced while it is in use.
 */
public class ParentWriter extends PrintWriter {

	public ParentWriter(Writer writer) {
		super(writer, true);
	}

	/**
	 * Sends all further output to writer.
	 */
	public void setInternalWriter(Writer writer) {
		synchronized (lock) {
			flush();
			out = writer;
		}
	}
}
