/*
 * Holds one entry of the SQL editor outline: a display name, the statement text, an integer type
 * and the text's start offset, with the length derived from the text.
 */
package com.altevio.psql.utilities.sqleditor.contentoutline;

/* The class for each node in a SQLEditor's outline (the stmt node).*/
public class SqlStmtNode {
	private String name;
	private String sqlString;
	private int type;
	private int offset;

	public SqlStmtNode() {
		this.name = "";
		this.sqlString = "";
		this.type = -1;
		this.offset = -1;
	}

	public SqlStmtNode(String name, String sqlString, int offset, int type) {
		this.name = name;
		this.sqlString = sqlString;
		this.offset = offset;
		this.type = type;
	}

	/**
	 * The length is computed from the stored text, so a node built with the no-argument
	 * constructor reports 0.
	 */
	public int getLength() {
		return sqlString.length();
	}

	public String getName() {
		return name;
	}

	public int getOffset() {
		return offset;
	}

	public String getSqlString() {
		return sqlString;
	}
}
