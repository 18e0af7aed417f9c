/*
 * Stand-in for the database server (not the product): the server's table dump procedures
 * psp_dumpTable, psp_dumpIndexOnTable, psp_dumpPKOnTable, psp_dumpPK2OnTable and
 * psp_dumpFKOnTable, called as "call psp_x(table, inDictionary, ?)" with the text in the OUT
 * parameter: the SQL that re-creates the table, its indexes and its keys, read from H2's
 * metadata of the PUBLIC schema. The text is null when the table has none of them. Also
 * psp_verifyDumpTables(source database): the tables that only the source database of an imported
 * schema has (OLD_TABLE_NAME) and those that only this database has (NEW_TABLE_NAME).
 * The entity dump procedures psp_dumpTables(inDictionary, 1), psp_dumpViews(1),
 * psp_dumpProcedures(1), psp_dumpTriggers(1), psp_dumpUsers(1), psp_dumpUserRights(1),
 * psp_dumpTabColRights(1) and psp_dumpTabColRights2(1) append the statements that re-create the
 * entities to the app's dump tables x$Dump...(ID, SQLString). The other verify procedures
 * psp_verifyDump...(source database[, kind]) compare this database with the source one: each row
 * is an entry only one of them has, or (columns, keys, rules, attributes) has with other values,
 * as NEW_... and OLD_... columns.
 */
package com.altevio.stubs.engine;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Arrays;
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
                    // PARTIAL / NOT MODIFIABLE as Dictionary keeps them, in the index's comment
                    String flags = String.join("", strings(h2, "SELECT REMARKS FROM INFORMATION_SCHEMA.INDEXES"
                            + " WHERE TABLE_SCHEMA = 'PUBLIC' AND INDEX_NAME = ? AND REMARKS <> ''", e.getKey())).trim();
                    sql.append("CREATE ").append(unique.get(e.getKey()) ? "UNIQUE " : "").append(flags.isEmpty() ? "" : flags + " ")
                            .append("INDEX ").append(q(e.getKey())).append(" ON ").append(q(t)).append('(').append(String.join(", ", e.getValue())).append(");");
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

    /** Whether the procedure is one of the entity dump procedures. */
    static boolean fills(String proc) {
        return proc.toLowerCase().matches("psp_dump(tables|views|procedures|triggers|users|userrights|tabcolrights2?)");
    }

    static void fill(Connection h2, String proc, boolean inDictionary) throws SQLException {
        String p = proc.toLowerCase().substring(8);
        List<String> stmts = new ArrayList<>();
        if (p.equals("tables")) {
            List<String> keys = new ArrayList<>();
            for (String t : userTables(h2)) {
                for (String k : new String[] { "psp_dumpTable", "psp_dumpIndexOnTable", "psp_dumpPKOnTable", "psp_dumpFKOnTable" }) {
                    String text = text(h2, k, t, inDictionary);
                    if (text != null) {
                        (k.endsWith("FKOnTable") ? keys : stmts).addAll(k.endsWith("psp_dumpTable") ? Arrays.asList(text) : Arrays.asList(text.split(";")));
                    }
                }
            }
            stmts.addAll(keys);
        } else if (p.startsWith("users")) {
            // PUBLIC is not dumped: a secured database has it from the start
            stmts = strings(h2, "SELECT CASE WHEN IS_GROUP THEN 'CREATE GROUP \"' || NAME || '\"' ELSE 'GRANT LOGIN TO \"' || NAME || '\"'"
                    + " || COALESCE(' IN GROUP \"' || GRP || '\"', '') END FROM DICT.USERS WHERE NAME <> ? ORDER BY IS_GROUP DESC, ID", "PUBLIC");
        } else if (p.equals("userrights")) {
            for (int i = 0; i < 3; i++) {
                stmts.addAll(strings(h2, "SELECT 'GRANT " + new String[] { "CREATETAB", "CREATEVIEW", "CREATESP" }[i] + " TO \"' || NAME || '\"'"
                        + " FROM DICT.USERS WHERE BITAND(FLAGS, " + (128 << i) + ") <> 0 ORDER BY ID"));
            }
        } else if (p.startsWith("tabcolrights")) {
            String[] privileges = { "SELECT", "DELETE", "UPDATE", "ALTER", "INSERT", "REFERENCES", "EXECUTE" };
            try (PreparedStatement ps = h2.prepareStatement("SELECT GRANTEE, OTYPE, ONAME, CNAME, PRIVS FROM DICT.RIGHTS WHERE PRIVS <> 0");
                    ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    List<String> privs = new ArrayList<>();
                    for (int i = 0; i < privileges.length; i++) {
                        if ((rs.getInt(5) & 1 << i) != 0) {
                            privs.add(privileges[i] + (rs.getString(4).isEmpty() ? "" : "(" + q(rs.getString(4)) + ")"));
                        }
                    }
                    int type = rs.getInt(2);
                    stmts.add("GRANT " + String.join(", ", privs) + " ON " + (type == 0 ? "*" : (type == 4 ? "VIEW " : type == 3 ? "PROCEDURE " : "")
                            + q(rs.getString(3))) + " TO " + q(rs.getString(1)));
                }
            }
        } else {
            String kinds = p.equals("views") ? "'VIEW'" : p.equals("triggers") ? "'TRIGGER'" : "'PROCEDURE', 'FUNCTION'";
            stmts = strings(h2, "SELECT TEXT FROM DICT.OBJECTS WHERE KIND IN (" + kinds + ") ORDER BY ID");
        }
        String table = "x$Dump" + (p.equals("tabcolrights2") ? "tabcolrights" : p);
        try (PreparedStatement ps = h2.prepareStatement("INSERT INTO " + table + "(SQLString) VALUES (?)")) {
            for (String stmt : stmts) {
                if (!stmt.trim().isEmpty()) {
                    ps.setString(1, stmt.trim().endsWith(";") ? stmt.trim() : stmt.trim() + ";");
                    ps.executeUpdate();
                }
            }
        }
    }

    /**
     * The compared entries of each verify procedure and kind: result columns of one side (with
     * the old side's names after '/' where they differ), the number of key columns, and which
     * rows are reported: 'O' only the source's entries, 'N' this database's new or changed ones,
     * 'B' all differences.
     */
    private static String[] spec(String proc, String kind) {
        switch (proc.toLowerCase() + (kind == null ? "" : ":" + kind)) {
            case "psp_verifydumpcolumnsetc:1": return new String[] { "TABLE_NAME,COLUMN_NAME,#DATATYPE,#OFFSET", "2", "N" };
            case "psp_verifydumpcolumnsetc:2": return new String[] { "TABLE_NAME,COLUMN_NAME,#DATATYPE,#OFFSET", "2", "O" };
            case "psp_verifydumpindexes": return new String[] { "TABLE_NAME,INDEX_NAME", "2", "O" };
            case "psp_verifydumppkeys": return new String[] { "TABLE_NAME,PK_NAME", "2", "B" };
            case "psp_verifydumpfkeys": return new String[] { "PK_TABLE_NAME,FK_TABLE_NAME,FK_NAME/PK_NAME", "3", "B" };
            case "psp_verifydumpfkrules:U": case "psp_verifydumpfkrules:D":
                return new String[] { "PK_TABLE_NAME,FK_TABLE_NAME,FK_NAME/PK_NAME,FK_RULE", "3", "B" };
            case "psp_verifydumpcolumnattribs": return new String[] { "TABLE_NAME,COLUMN_NAME,TYPE,ATTRIB", "3", "B" };
            default:
                return proc.equalsIgnoreCase("psp_verifyDumpProcEtc") ? new String[] { "NAME", "1", "O" } : kind != null ? spec(proc, null) : null;
        }
    }

    /** The result columns of the verify procedure. */
    static List<Cursor.Col> verifyColumns(String proc) {
        String[] spec = spec(proc, proc.equalsIgnoreCase("psp_verifyDumpFKRules") ? "U" : "1");
        List<Cursor.Col> cols = new ArrayList<>();
        for (String side : new String[] { "NEW_", "OLD_" }) {
            for (String f : spec[0].split(",")) {
                String name = side + f.replace("#", "").replaceAll(side.equals("NEW_") ? "/.*" : ".*/", "");
                cols.add(f.startsWith("#") ? new Cursor.Col(name, (short) 4, 10) : new Cursor.Col(name, (short) 12, 255));
            }
        }
        return cols;
    }

    static boolean verifies(String proc) {
        return spec(proc, proc.equalsIgnoreCase("psp_verifyDumpFKRules") ? "U" : "1") != null;
    }

    static Cursor verify(EngineState state, Connection h2, String proc, String source, String kind) throws SQLException {
        String[] spec = spec(proc, kind);
        if (spec == null) {
            throw new SQLException("Invalid argument " + kind, "S1000");
        }
        EngineState.Database db = state.getDatabase(source);
        if (db == null) {
            throw new SQLException("Database " + source + " does not exist", "S1000");
        }
        Map<List<Object>, List<Object>> old;
        try (Connection other = state.open(db)) {
            old = entries(other, proc, kind);
        }
        Map<List<Object>, List<Object>> now = entries(h2, proc, kind);
        int keys = Integer.parseInt(spec[1]);
        int n = spec[0].split(",").length;
        Cursor c = new Cursor(verifyColumns(proc));
        Map<List<Object>, Boolean> all = new LinkedHashMap<>();
        now.keySet().forEach(k -> all.put(k, true));
        old.keySet().forEach(k -> all.put(k, true));
        for (List<Object> k : all.keySet()) {
            List<Object> o = old.get(k);
            List<Object> v = now.get(k);
            if (o != null && o.equals(v) || spec[2].equals("O") && o == null || spec[2].equals("N") && v == null) {
                continue;
            }
            Object[] row = new Object[2 * n];
            for (int i = 0; i < n; i++) {
                row[i] = v == null ? null : i < keys ? k.get(i) : v.get(i - keys);
                row[n + i] = o == null ? null : i < keys ? k.get(i) : o.get(i - keys);
            }
            c.add(row);
        }
        return c;
    }

    /** The entries of the database the verify procedure compares: key columns to the other columns. */
    private static Map<List<Object>, List<Object>> entries(Connection h2, String proc, String kind) throws SQLException {
        Map<List<Object>, List<Object>> map = new TreeMap<>((a, b) -> a.toString().compareTo(b.toString()));
        DatabaseMetaData md = h2.getMetaData();
        String p = proc.toLowerCase().substring(14);
        if (p.equals("procetc")) {
            String sql = kind.equals("U") ? "SELECT NAME FROM DICT.USERS" : "SELECT NAME FROM DICT.OBJECTS WHERE KIND IN ("
                    + (kind.equals("V") ? "'VIEW'" : kind.equals("T") ? "'TRIGGER'" : "'PROCEDURE', 'FUNCTION'") + ")";
            for (String name : strings(h2, sql)) {
                map.put(Arrays.asList(name), Arrays.asList());
            }
            return map;
        }
        for (String t : userTables(h2)) {
            String table = Catalog.resolve(md, t);
            if (p.startsWith("columns") || p.equals("columnattribs")) {
                try (ResultSet rs = md.getColumns(null, "PUBLIC", table, null)) {
                    while (rs.next()) {
                        List<Object> k = Arrays.asList(t, rs.getString("COLUMN_NAME").toUpperCase());
                        if (p.startsWith("columns")) {
                            map.put(k, Arrays.asList(rs.getInt("DATA_TYPE"), rs.getInt("ORDINAL_POSITION")));
                        } else if (rs.getString("COLUMN_DEF") != null) {
                            map.put(Arrays.asList(t, k.get(1), "D"), Arrays.asList(rs.getString("COLUMN_DEF")));
                        }
                    }
                }
            } else if (p.equals("indexes")) {
                try (ResultSet rs = md.getIndexInfo(null, "PUBLIC", table, false, false)) {
                    while (rs.next()) {
                        String name = rs.getString("INDEX_NAME");
                        if (!name.startsWith("PRIMARY_KEY") && !name.startsWith("CONSTRAINT_")) {
                            map.put(Arrays.asList(t, name.toUpperCase()), Arrays.asList());
                        }
                    }
                }
            } else if (p.equals("pkeys")) {
                Map<Short, String> cols = new TreeMap<>();
                try (ResultSet rs = md.getPrimaryKeys(null, "PUBLIC", table)) {
                    while (rs.next()) {
                        cols.put(rs.getShort("KEY_SEQ"), rs.getString("COLUMN_NAME").toUpperCase());
                    }
                }
                // the key's generated name differs between databases: its columns name it
                if (!cols.isEmpty()) {
                    map.put(Arrays.asList(t, String.join(", ", cols.values())), Arrays.asList());
                }
            } else {
                try (ResultSet rs = md.getImportedKeys(null, "PUBLIC", table)) {
                    while (rs.next()) {
                        List<Object> k = Arrays.asList(rs.getString("PKTABLE_NAME").toUpperCase(), t, rs.getString("FK_NAME").toUpperCase());
                        int rule = rs.getInt(kind != null && kind.equals("U") ? "UPDATE_RULE" : "DELETE_RULE");
                        map.put(k, p.equals("fkeys") ? Arrays.asList() : Arrays.asList(rule == DatabaseMetaData.importedKeyCascade ? "CASCADE" : "RESTRICT"));
                    }
                }
            }
        }
        return map;
    }

    private static List<String> strings(Connection h2, String sql, Object... args) throws SQLException {
        List<String> list = new ArrayList<>();
        try (PreparedStatement ps = h2.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) {
                ps.setObject(i + 1, args[i]);
            }
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    list.add(rs.getString(1));
                }
            }
        }
        return list;
    }

    private static String q(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }
}
