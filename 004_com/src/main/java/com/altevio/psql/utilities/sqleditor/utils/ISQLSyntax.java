/*
 * Lists the SQL words the editor knows in four groups: reserved words, functions, types and
 * constants. allWords gathers the four lists into one array. The lists overlap, so a word can
 * belong to more than one group.
 */
package com.altevio.psql.utilities.sqleditor.utils;

/**
 * The SQL words the editor colors and proposes: reserved words, functions, types and constants.
 * Every entry is upper case and not empty.
 */
public interface ISQLSyntax {

	/**
	 * DATABASE, LEFT, RIGHT and USER are also in functions, and IDENTITY is also in types, so code
	 * that looks a word up must expect more than one list to match.
	 */
	String[] reservedwords = {
		"ADD", "ALL", "ALTER", "AND", "ANY", "AS", "ASC", "BEGIN", "BETWEEN", "BY",
		"CALL", "CASCADE", "CASE", "CHECK", "CLOSE", "COLUMN", "COMMIT", "CONSTRAINT", "CREATE",
		"CROSS", "CURSOR", "DATABASE", "DECLARE", "DEFAULT", "DELETE", "DESC", "DISTINCT", "DROP",
		"EACH", "ELSE", "END", "ESCAPE", "EXCEPT", "EXISTS", "FETCH", "FOR", "FOREIGN", "FROM",
		"FULL", "FUNCTION", "GRANT", "GROUP", "HAVING", "IDENTITY", "IF", "IN", "INDEX", "INNER",
		"INSERT", "INTERSECT", "INTO", "IS", "JOIN", "KEY", "LEFT", "LIKE", "MODIFY", "NOT",
		"OF", "ON", "OPEN", "OR", "ORDER", "OUTER", "PRIMARY", "PROCEDURE", "PUBLIC",
		"REFERENCES", "RETURN", "RETURNS", "REVOKE", "RIGHT", "ROLLBACK", "ROW", "SAVEPOINT",
		"SELECT", "SET", "START", "TABLE", "THEN", "TO", "TOP", "TRANSACTION", "TRIGGER",
		"UNION", "UNIQUE", "UPDATE", "USER", "USING", "VALUES", "VIEW", "WHEN", "WHERE", "WHILE",
		"WITH", "WORK"
	};

	/**
	 * Names only, without parentheses or arguments.
	 */
	String[] functions = {
		"ABS", "AVG", "CAST", "CEILING", "CHAR_LENGTH", "COALESCE", "CONCAT", "CONVERT", "COUNT",
		"CURDATE", "CURRENT_DATE", "CURRENT_TIME", "CURRENT_TIMESTAMP", "CURTIME", "DATABASE",
		"DATEADD", "DATEDIFF", "DAYOFMONTH", "FLOOR", "IFNULL", "LCASE", "LEFT", "LENGTH",
		"LOCATE", "LOWER", "LTRIM", "MAX", "MIN", "MOD", "MONTH", "NEWID", "NOW", "NULLIF",
		"POWER", "REPLACE", "RIGHT", "ROUND", "RTRIM", "SIGN", "SQRT", "SUBSTRING", "SUM",
		"SYSDATETIME", "UCASE", "UPPER", "USER", "YEAR"
	};

	/**
	 * IDENTITY appears here as a column type as well as among the reserved words.
	 */
	String[] types = {
		"BIGINT", "BINARY", "BIT", "BLOB", "BOOLEAN", "CHAR", "CHARACTER", "CLOB", "CURRENCY",
		"DATE", "DATETIME", "DECIMAL", "DOUBLE", "FLOAT", "IDENTITY", "INT", "INTEGER",
		"LONGVARBINARY", "LONGVARCHAR", "MONEY", "NCHAR", "NLONGVARCHAR", "NUMERIC", "NVARCHAR",
		"REAL", "SMALLIDENTITY", "SMALLINT", "TIME", "TIMESTAMP", "TINYINT", "UBIGINT",
		"UINTEGER", "UNIQUEIDENTIFIER", "USMALLINT", "UTINYINT", "VARBINARY", "VARCHAR"
	};

	/**
	 * Only three literals; NULL is kept here, not among the reserved words.
	 */
	String[] constants = {
		"FALSE", "NULL", "TRUE"
	};

	/** The four lists above, each a String[]. */
	Object[] allWords = { reservedwords, functions, types, constants };
}
