/*
 * Stand-in for the database server (not the product): the catalog functions (44 tables, 7
 * columns, 37 special columns, 30 procedures, 28 procedure columns, 40 statistics, 26 primary
 * keys, 16 foreign keys). Each answers the complete JDBC column set, read from H2's metadata of
 * the PUBLIC schema; names match case-insensitively, and the catalog is the database name.
 */
package com.altevio.stubs.engine;

import java.io.IOException;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

final class Catalog {

    private static final String S = "12";

    private static final String[] TABLES = { "TABLE_CAT", S, "TABLE_SCHEM", S, "TABLE_NAME", S, "TABLE_TYPE", S, "REMARKS", S };
    private static final String[] COLUMNS = { "TABLE_CAT", S, "TABLE_SCHEM", S, "TABLE_NAME", S, "COLUMN_NAME", S, "DATA_TYPE", "5",
        "TYPE_NAME", S, "COLUMN_SIZE", "4", "BUFFER_LENGTH", "4", "DECIMAL_DIGITS", "5", "NUM_PREC_RADIX", "5", "NULLABLE", "5",
        "REMARKS", S, "COLUMN_DEF", S, "SQL_DATA_TYPE", "5", "SQL_DATETIME_SUB", "5", "CHAR_OCTET_LENGTH", "4",
        "ORDINAL_POSITION", "4", "IS_NULLABLE", S };
    private static final String[] SPECIAL = { "SCOPE", "5", "COLUMN_NAME", S, "DATA_TYPE", "5", "TYPE_NAME", S, "COLUMN_SIZE", "4",
        "BUFFER_LENGTH", "4", "DECIMAL_DIGITS", "5", "PSEUDO_COLUMN", "5" };
    private static final String[] PROCS = { "PROCEDURE_CAT", S, "PROCEDURE_SCHEM", S, "PROCEDURE_NAME", S, "NUM_INPUT_PARAMS", "4",
        "NUM_OUTPUT_PARAMS", "4", "NUM_RESULT_SETS", "4", "REMARKS", S, "PROCEDURE_TYPE", "5" };
    private static final String[] PROC_COLS = { "PROCEDURE_CAT", S, "PROCEDURE_SCHEM", S, "PROCEDURE_NAME", S, "COLUMN_NAME", S,
        "COLUMN_TYPE", "5", "DATA_TYPE", "5", "TYPE_NAME", S, "PRECISION", "4", "LENGTH", "4", "SCALE", "5", "RADIX", "5",
        "NULLABLE", "5", "REMARKS", S };
    private static final String[] STATS = { "TABLE_CAT", S, "TABLE_SCHEM", S, "TABLE_NAME", S, "NON_UNIQUE", "5", "INDEX_QUALIFIER", S,
        "INDEX_NAME", S, "TYPE", "5", "ORDINAL_POSITION", "5", "COLUMN_NAME", S, "ASC_OR_DESC", S, "CARDINALITY", "4", "PAGES", "4",
        "FILTER_CONDITION", S };
    private static final String[] PKEYS = { "TABLE_CAT", S, "TABLE_SCHEM", S, "TABLE_NAME", S, "COLUMN_NAME", S, "KEY_SEQ", "5",
        "PK_NAME", S };
    private static final String[] FKEYS = { "PKTABLE_CAT", S, "PKTABLE_SCHEM", S, "PKTABLE_NAME", S, "PKCOLUMN_NAME", S,
        "FKTABLE_CAT", S, "FKTABLE_SCHEM", S, "FKTABLE_NAME", S, "FKCOLUMN_NAME", S, "KEY_SEQ", "5", "UPDATE_RULE", "5",
        "DELETE_RULE", "5", "FK_NAME", S, "PK_NAME", S, "DEFERRABILITY", "5" };

    private Catalog() {
    }

    static Cursor run(int fn, Wire.In in, Charset cs, Connection h2, String db) throws IOException, SQLException {
        DatabaseMetaData md = h2.getMetaData();
        switch (fn) {
            case 44: {
                in.str(cs);
                in.str(cs);
                Pattern name = like(in.str(cs));
                String types = in.str(cs);
                Set<String> wanted = new HashSet<>();
                for (String t : types == null ? new String[0] : types.split(",")) {
                    if (!t.trim().isEmpty()) wanted.add(t.trim().replace("'", "").toUpperCase());
                }
                Cursor c = cursor(TABLES, db);
                try (ResultSet rs = md.getTables(null, "PUBLIC", null, null)) {
                    while (rs.next()) {
                        String t = rs.getString("TABLE_NAME");
                        String type = t.startsWith("X$") ? "SYSTEM TABLE"
                                : rs.getString("TABLE_TYPE").contains("VIEW") ? "VIEW" : "TABLE";
                        if (name.matcher(t).matches() && (wanted.isEmpty() || wanted.contains(type))) {
                            c.add(new Object[] { db, null, t, type, rs.getString("REMARKS") });
                        }
                    }
                }
                c.rows.sort((a, b) -> (a[3] + "." + a[2]).compareTo(b[3] + "." + b[2]));
                return c;
            }
            case 7: {
                in.str(cs);
                in.str(cs);
                Pattern table = like(in.str(cs));
                Pattern col = like(in.str(cs));
                return copy(md.getColumns(null, "PUBLIC", null, null), COLUMNS, db, r -> table.matcher(r[2].toString()).matches()
                        && col.matcher(r[3].toString()).matches());
            }
            case 37: {
                short type = in.i16();
                in.str(cs);
                in.str(cs);
                String table = resolve(md, in.str(cs));
                Cursor c = cursor(SPECIAL, db);
                if (type == 1 && table != null) {
                    List<String> keys = new ArrayList<>();
                    try (ResultSet rs = md.getPrimaryKeys(null, "PUBLIC", table)) {
                        while (rs.next()) keys.add(rs.getString("COLUMN_NAME"));
                    }
                    try (ResultSet rs = md.getColumns(null, "PUBLIC", table, null)) {
                        while (rs.next()) {
                            if (keys.contains(rs.getString("COLUMN_NAME"))) {
                                int size = rs.getInt("COLUMN_SIZE");
                                c.add(new Object[] { (short) 2, rs.getString("COLUMN_NAME"), jdbc(rs.getInt("DATA_TYPE")),
                                    rs.getString("TYPE_NAME"), size, size, (short) rs.getInt("DECIMAL_DIGITS"), (short) 1 });
                            }
                        }
                    }
                }
                return c;
            }
            case 30: {
                in.str(cs);
                in.str(cs);
                Pattern name = like(in.str(cs));
                return copy(md.getProcedures(null, "PUBLIC", null), PROCS, db, r -> name.matcher(r[2].toString()).matches());
            }
            case 28: {
                in.str(cs);
                in.str(cs);
                Pattern name = like(in.str(cs));
                Pattern col = like(in.str(cs));
                return copy(md.getProcedureColumns(null, "PUBLIC", null, null), PROC_COLS, db,
                        r -> name.matcher(r[2].toString()).matches() && col.matcher(String.valueOf(r[3])).matches());
            }
            case 40: {
                in.str(cs);
                in.str(cs);
                String table = resolve(md, in.str(cs));
                boolean unique = in.i16() == 0;
                boolean approximate = in.i16() == 0;
                return table == null ? cursor(STATS, db) : copy(md.getIndexInfo(null, "PUBLIC", table, unique, approximate), STATS, db, r -> true);
            }
            case 26: {
                in.str(cs);
                in.str(cs);
                String table = resolve(md, in.str(cs));
                return table == null ? cursor(PKEYS, db) : copy(md.getPrimaryKeys(null, "PUBLIC", table), PKEYS, db, r -> true);
            }
            case 16: {
                in.str(cs);
                in.str(cs);
                String pk = resolve(md, in.str(cs));
                in.str(cs);
                in.str(cs);
                String fk = resolve(md, in.str(cs));
                ResultSet rs = pk != null && fk != null ? md.getCrossReference(null, "PUBLIC", pk, null, "PUBLIC", fk)
                        : pk != null ? md.getExportedKeys(null, "PUBLIC", pk) : fk != null ? md.getImportedKeys(null, "PUBLIC", fk) : null;
                return rs == null ? cursor(FKEYS, db) : copy(rs, FKEYS, db, r -> true);
            }
            default:
                throw new SQLException("Function " + fn + " is not supported", "IM001", 0);
        }
    }

    private static Cursor cursor(String[] spec, String db) {
        List<Cursor.Col> cols = new ArrayList<>();
        for (int i = 0; i < spec.length; i += 2) {
            short t = Short.parseShort(spec[i + 1]);
            Cursor.Col c = new Cursor.Col(spec[i], t, t == 12 ? 128 : t == 4 ? 10 : 5);
            c.length = t == 12 ? 128 : t == 4 ? 4 : 2;
            c.typeName = t == 12 ? "VARCHAR" : t == 4 ? "INTEGER" : "SMALLINT";
            c.catalog = db;
            cols.add(c);
        }
        return new Cursor(cols);
    }

    interface RowFilter {
        boolean accept(Object[] row);
    }

    /** Copies an H2 metadata result into the given column set; catalogs become the database, schemas NULL. */
    private static Cursor copy(ResultSet rs, String[] spec, String db, RowFilter filter) throws SQLException {
        Cursor c = cursor(spec, db);
        try {
            ResultSetMetaData md = rs.getMetaData();
            Set<String> have = new HashSet<>();
            for (int i = 1; i <= md.getColumnCount(); i++) {
                have.add(md.getColumnLabel(i).toUpperCase());
            }
            while (rs.next()) {
                Object[] row = new Object[spec.length / 2];
                for (int i = 0; i < row.length; i++) {
                    String name = spec[2 * i];
                    Object v = have.contains(name) ? rs.getObject(name) : null;
                    if (name.endsWith("_CAT")) {
                        v = db;
                    } else if (name.endsWith("_SCHEM")) {
                        v = null;
                    } else if (v instanceof Boolean) {
                        v = (short) ((Boolean) v ? 1 : 0);
                    } else if (name.equals("TYPE_NAME") && v != null) {
                        v = Cursor.serverTypeName(v.toString());
                    } else if (name.equals("DATA_TYPE") && v != null) {
                        v = jdbc(((Number) v).intValue());
                    }
                    if (v instanceof Number) {
                        long n = Math.min(((Number) v).longValue(), Cursor.MAX_PREC);
                        v = spec[2 * i + 1].equals("5") ? (Object) (short) n : (Object) (int) n;
                    }
                    row[i] = v;
                }
                if (filter.accept(row)) {
                    c.add(row);
                }
            }
        } finally {
            rs.close();
        }
        return c;
    }

    /** The JDBC type code a caller sees for an H2 column type, in line with the column descriptors. */
    private static short jdbc(int t) {
        switch (t) {
            case Types.BOOLEAN: return Types.BIT;
            case Types.CLOB: case Types.NCLOB: return Types.VARCHAR;
            case Types.BLOB: return Types.VARBINARY;
            case Types.TIME_WITH_TIMEZONE: return Types.TIME;
            case Types.TIMESTAMP_WITH_TIMEZONE: return Types.TIMESTAMP;
            default: return (short) t;
        }
    }

    /** A search pattern (% and _, escape \) as a case-insensitive regular expression; null matches all. */
    static Pattern like(String p) {
        if (p == null) {
            return Pattern.compile(".*", Pattern.DOTALL);
        }
        StringBuilder re = new StringBuilder();
        for (int i = 0; i < p.length(); i++) {
            char ch = p.charAt(i);
            if (ch == '\\' && i + 1 < p.length()) {
                re.append(Pattern.quote(String.valueOf(p.charAt(++i))));
            } else if (ch == '%') {
                re.append(".*");
            } else if (ch == '_') {
                re.append('.');
            } else {
                re.append(Pattern.quote(String.valueOf(ch)));
            }
        }
        return Pattern.compile(re.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    }

    /** The stored name of a table, found case-insensitively; null if there is none. */
    static String resolve(DatabaseMetaData md, String table) throws SQLException {
        if (table == null) {
            return null;
        }
        try (ResultSet rs = md.getTables(null, "PUBLIC", null, null)) {
            while (rs.next()) {
                if (rs.getString("TABLE_NAME").equalsIgnoreCase(table)) {
                    return rs.getString("TABLE_NAME");
                }
            }
        }
        return null;
    }
}
