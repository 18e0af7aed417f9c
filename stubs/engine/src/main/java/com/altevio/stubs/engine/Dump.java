/*
 * Stand-in for the database server (not the product): the server's table dump procedures
 * psp_dumpTable, psp_dumpIndexOnTable, psp_dumpPKOnTable, psp_dumpPK2OnTable and
 * psp_dumpFKOnTable, called as "call psp_x(table, inDictionary, ?)" with the text in the OUT
 * parameter: the SQL that re-creates the table, its indexes and its keys, read from H2's
 * metadata of the PUBLIC schema. The text is null when the table has none of them. Also
 * psp_verifyDumpTables(source database): the tables that only the source database of an imported
 * schema has (OLD_TABLE_NAME) and those that only this database has (NEW_TABLE_NAME).
 */
package com.altevio.stubs.engine;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class Dump {

    private Dump() {
    }

    static boolean is(String proc) {
        return proc.toLowerCase().startsWith("psp_dump") && proc.toLowerCase().endsWith("table");
    }

    static String text(Connection h2, String proc, String table, boolean inDictionary) throws SQLException {
        DatabaseMetaData md = h2.getMetaData();
        String t = Catalog.resolve(md, table);
        if (t == null) {
            return null;
        }
        StringBuilder sql = new StringBuilder();
        switch (proc.toLowerCase()) {
            case "psp_dumptable":
                sql.append("CREATE TABLE ").append(q(t)).append(inDictionary ? " IN DICTIONARY" : "").append("( ");
                try (ResultSet rs = md.getColumns(null, "PUBLIC", t, null)) {
                    for (int i = 0; rs.next(); i++) {
                        String type = Cursor.serverTypeName(rs.getString("TYPE_NAME"));
                        sql.append(i == 0 ? "" : ", ").append(q(rs.getString("COLUMN_NAME"))).append(' ').append(type);
                        if (type.endsWith("CHAR") || type.endsWith("BINARY")) {
                            sql.append('(').append(rs.getInt("COLUMN_SIZE")).append(')');
                        } else if (type.equals("NUMERIC") || type.equals("DECIMAL")) {
                            sql.append('(').append(rs.getInt("COLUMN_SIZE")).append(',').append(rs.getInt("DECIMAL_DIGITS")).append(')');
                        }
                        if (rs.getString("COLUMN_DEF") != null) {
                            sql.append(" DEFAULT ").append(rs.getString("COLUMN_DEF"));
                        }
                        if (rs.getInt("NULLABLE") == DatabaseMetaData.columnNoNulls) {
                            sql.append(" NOT NULL");
                        }
                    }
                }
                return sql.append(");").toString();
            case "psp_dumpindexontable": {
                Map<String, List<String>> indexes = new LinkedHashMap<>();
                Map<String, Boolean> unique = new LinkedHashMap<>();
                try (ResultSet rs = md.getIndexInfo(null, "PUBLIC", t, false, false)) {
                    while (rs.next()) {
                        String name = rs.getString("INDEX_NAME");
                        if (name.startsWith("PRIMARY_KEY") || name.startsWith("CONSTRAINT_")) {
                            continue;
                        }
                        indexes.computeIfAbsent(name, k -> new ArrayList<>()).add(q(rs.getString("COLUMN_NAME"))
                                + ("D".equals(rs.getString("ASC_OR_DESC")) ? " DESC" : ""));
                        unique.put(name, !rs.getBoolean("NON_UNIQUE"));
                    }
                }
                for (Map.Entry<String, List<String>> e : indexes.entrySet()) {
                    sql.append("CREATE ").append(unique.get(e.getKey()) ? "UNIQUE " : "").append("INDEX ").append(q(e.getKey()))
                            .append(" ON ").append(q(t)).append('(').append(String.join(", ", e.getValue())).append(");");
                }
                break;
            }
            case "psp_dumppkontable": {
                Map<Short, String> cols = new TreeMap<>();
                try (ResultSet rs = md.getPrimaryKeys(null, "PUBLIC", t)) {
                    while (rs.next()) {
                        cols.put(rs.getShort("KEY_SEQ"), q(rs.getString("COLUMN_NAME")));
                    }
                }
                if (!cols.isEmpty()) {
                    sql.append("ALTER TABLE ").append(q(t)).append(" ADD PRIMARY KEY (").append(String.join(", ", cols.values())).append(");");
                }
                break;
            }
            case "psp_dumpfkontable": {
                Map<String, String[]> keys = new LinkedHashMap<>();
                try (ResultSet rs = md.getImportedKeys(null, "PUBLIC", t)) {
                    while (rs.next()) {
                        String pkTable = rs.getString("PKTABLE_NAME");
                        String rule = rs.getInt("DELETE_RULE") == DatabaseMetaData.importedKeyCascade ? "CASCADE" : "RESTRICT";
                        String[] k = keys.computeIfAbsent(rs.getString("FK_NAME"), n -> new String[] { "", "", pkTable, rule });
                        k[0] += (k[0].isEmpty() ? "" : ", ") + q(rs.getString("FKCOLUMN_NAME"));
                        k[1] += (k[1].isEmpty() ? "" : ", ") + q(rs.getString("PKCOLUMN_NAME"));
                    }
                }
                for (Map.Entry<String, String[]> e : keys.entrySet()) {
                    String[] k = e.getValue();
                    sql.append("ALTER TABLE ").append(q(t)).append(" ADD CONSTRAINT ").append(q(e.getKey())).append(" FOREIGN KEY (")
                            .append(k[0]).append(") REFERENCES ").append(q(k[2])).append(" (").append(k[1]).append(") ON DELETE ")
                            .append(k[3]).append(";");
                }
                break;
            }
            default:
                break;
        }
        return sql.length() == 0 ? null : sql.toString();
    }

    /** The result columns of psp_verifyDumpTables. */
    static List<Cursor.Col> verifyColumns() {
        return java.util.Arrays.asList(new Cursor.Col("OLD_TABLE_NAME", (short) 12, 255), new Cursor.Col("NEW_TABLE_NAME", (short) 12, 255));
    }

    static Cursor verifyTables(EngineState state, Connection h2, String source) throws SQLException {
        Cursor c = new Cursor(verifyColumns());
        EngineState.Database db = state.getDatabase(source);
        if (db == null) {
            throw new SQLException("Database " + source + " does not exist", "S1000");
        }
        List<String> old;
        try (Connection other = state.open(db)) {
            old = userTables(other);
        }
        List<String> now = userTables(h2);
        for (String t : old) {
            if (!now.contains(t)) {
                c.add(new Object[] { t, null });
            }
        }
        for (String t : now) {
            if (!old.contains(t)) {
                c.add(new Object[] { null, t });
            }
        }
        return c;
    }

    /** The tables of the database, upper case, without the dictionary and the dump tables. */
    private static List<String> userTables(Connection h2) throws SQLException {
        List<String> names = new ArrayList<>();
        try (ResultSet rs = h2.getMetaData().getTables(null, "PUBLIC", null, new String[] { "TABLE", "BASE TABLE" })) {
            while (rs.next()) {
                if (!rs.getString("TABLE_NAME").toUpperCase().startsWith("X$")) {
                    names.add(rs.getString("TABLE_NAME").toUpperCase());
                }
            }
        }
        return names;
    }

    private static String q(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }
}
