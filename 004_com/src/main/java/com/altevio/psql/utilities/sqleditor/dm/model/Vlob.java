package com.altevio.psql.utilities.sqleditor.dm.model;

/**
 * Value of a variable length (CLOB or BLOB) column as far as it was read, with a flag telling
 * whether the column held more than that.
 */
public class Vlob {

	private String value;
	private boolean truncated;

	public Vlob(String value, boolean truncated) {
		this.value = value;
		this.truncated = truncated;
	}

	public boolean wasTruncated() {
		return truncated;
	}

	public String toString() {
		return value;
	}
}
