/*
 * Stand-in for the database server (not the product): a result kept in memory, with the column
 * descriptors the driver reads (ColumnInfoSet) and one cursor that every fetch style moves.
 */
package com.altevio.stubs.engine;

import java.io.IOException;
import java.nio.charset.Charset;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

final class Cursor {

    /** Longest character or binary precision reported; prec+1 must not overflow on the client. */
    static final int MAX_PREC = 1_000_000_000;

    /** One column descriptor, as ColumnInfo.readFrom reads it. */
    static final class Col {
        String label, name, table = "", typeName = "", catalog = "", schema;
        short sqlType;
        int prec, display, length, attrs;
        short scale, nullable = 1;
        /** Parameter mode of a parameter descriptor: 0 unknown, 1 in, 2 in/out, 4 out, 5 return. */
        short mode = 1;

        Col(String name, short sqlType, int prec) {
            this.label = name;
            this.name = name;
            this.sqlType = sqlType;
            this.prec = prec;
            this.display = prec;
            this.length = prec;
            this.typeName = name;
            this.attrs = 0x08 | 0x200;
            if (signed(sqlType)) {
                attrs |= 0x40;
            }
        }

        void writeTo(Wire.Out o, Charset cs) throws IOException {
            o.i32(display).i32(length).i32(attrs).i16(sqlType).i32(prec).i16(scale).i16(nullable);
            o.str(label, cs).str(name, cs).str(table, cs).str(typeName, cs).str(catalog, cs);
        }

        /** The C type and buffer size the client binds for this column (signed numerics). */
        short[] binding() {
            switch (sqlType) {
                case -11: return new short[] { -11, 1 };
                case -10: return new short[] { -8, 0 };
                case -9: case -8: return new short[] { -8, 1 };
                case -7: case -6: case 5: return new short[] { 5, 1 };
                case -5: return new short[] { -25, 1 };
                case -4: return new short[] { -2, 0 };
                case -3: case -2: return new short[] { -2, 1 };
                case -1: return new short[] { 1, 0 };
                case 2: case 3:
                    if (scale == 0 && prec <= 4) return new short[] { 5, 1 };
                    if (scale == 0 && prec <= 9) return new short[] { 4, 1 };
                    return new short[] { 1, 1 };
                case 4: return new short[] { 4, 1 };
                case 6: case 8: return new short[] { 8, 1 };
                case 7: return new short[] { 7, 1 };
                case 9: case 10: case 11: return new short[] { sqlType, 1 };
                default: return new short[] { 1, 1 };
            }
        }
    }

    static boolean signed(int sqlType) {
        switch (sqlType) {
            case -6: case 5: case 4: case -5: case 2: case 3: case 6: case 7: case 8: return true;
            default: return false;
        }
    }

    /** Describes an H2 result column in the server's type codes. */
    static Col describe(ResultSetMetaData md, int i, String catalog) throws SQLException {
        int jdbc = md.getColumnType(i);
        String typeName = md.getColumnTypeName(i);
        long p = md.getPrecision(i);
        int prec = (int) Math.min(p <= 0 ? 255 : p, MAX_PREC);
        short t = sqlType(jdbc, typeName);
        if (t == -5 && md.getColumnName(i).startsWith("COUNT(")) {
            // the server's COUNT counts in INTEGER (H2's in BIGINT; COUNT_BIG stays BIGINT, see LnaSession)
            t = 4;
            typeName = "INTEGER";
        }
        Col c = new Col(md.getColumnName(i), t, prec);
        c.label = md.getColumnLabel(i);
        c.table = md.getTableName(i);
        c.schema = md.getSchemaName(i);
        c.typeName = serverTypeName(typeName);
        c.catalog = catalog;
        c.scale = (short) Math.max(md.getScale(i), 0);
        c.nullable = (short) (md.isNullable(i) == ResultSetMetaData.columnNoNulls ? 0 : md.isNullable(i) == 1 ? 1 : 2);
        c.display = (int) Math.min(Math.max(md.getColumnDisplaySize(i), 1), MAX_PREC);
        switch (t) {
            case 4: case 7: case 9: case 10: c.prec = t == 4 ? 10 : t == 7 ? 7 : prec; c.length = t == 4 || t == 7 ? 4 : 6; break;
            case 5: case -6: case -7: c.length = 2; break;
            case -5: case 8: case 6: c.length = 8; break;
            case 11: case -11: c.length = 16; break;
            default: c.length = prec;
        }
        if (md.isAutoIncrement(i)) {
            c.attrs = (c.attrs & ~0x200) | 0x100;
        }
        if (t == 1 || t == 12 || t == -1) {
            c.attrs |= 0x04;
        }
        if (md.isWritable(i)) {
            c.attrs |= 0x400 | 0x1000;
        }
        return c;
    }

    /** The server's name of an H2 type (as the driver's type list has it); other names stay. */
    static String serverTypeName(String h2) {
        String[] names = { "CHARACTER", "CHAR", "CHARACTER VARYING", "VARCHAR", "CHARACTER LARGE OBJECT", "LONGVARCHAR",
            "BINARY VARYING", "VARBINARY", "BINARY LARGE OBJECT", "LONGVARBINARY", "DOUBLE PRECISION", "DOUBLE", "BOOLEAN", "BIT" };
        for (int i = 0; i < names.length; i += 2) {
            if (names[i].equalsIgnoreCase(h2)) {
                return names[i + 1];
            }
        }
        return h2;
    }

    /** Maps a JDBC type to the ODBC-2 code the driver accepts in descriptors. */
    static short sqlType(int jdbc, String typeName) {
        switch (jdbc) {
            case Types.BIT: case Types.BOOLEAN: return -7;
            case Types.TINYINT: return -6;
            case Types.SMALLINT: return 5;
            case Types.INTEGER: return 4;
            case Types.BIGINT: return -5;
            case Types.REAL: return 7;
            case Types.FLOAT: case Types.DOUBLE: return 8;
            case Types.NUMERIC: return 2;
            case Types.DECIMAL: return 3;
            case Types.CHAR: case Types.NCHAR: return 1;
            case Types.BINARY: return -2;
            case Types.VARBINARY: return -3;
            case Types.LONGVARBINARY: case Types.BLOB: return -4;
            case Types.LONGVARCHAR: case Types.CLOB: case Types.NCLOB: return -1;
            case Types.DATE: return 9;
            case Types.TIME: case Types.TIME_WITH_TIMEZONE: return 10;
            case Types.TIMESTAMP: case Types.TIMESTAMP_WITH_TIMEZONE: return 11;
            default: return "UUID".equalsIgnoreCase(typeName) ? (short) -11 : (short) 12;
        }
    }

    final List<Col> cols;
    final List<Object[]> rows = new ArrayList<>();
    /** Per row: 0 as fetched, 1 deleted, 2 updated, 4 added (the extended-fetch row status). */
    final List<Short> status = new ArrayList<>();
    /** First row (1-based) of the current rowset; 0 before the first row, size()+1 after the last. */
    int start;
    /** Rowset size of the current rowset; NEXT moves by it even when the rowset size has changed since. */
    int size;
    /** Current row (1-based) for get-long-data and set-position. */
    int current;
    /** Rows handed out by fetch and array fetch. */
    int next;
    /** Long-data read offsets per column of the current row. */
    final java.util.Map<Integer, Integer> longOffsets = new java.util.HashMap<>();

    Cursor(List<Col> cols) {
        this.cols = cols;
    }

    /** Reads a whole H2 result into memory and closes it. */
    static Cursor of(ResultSet rs, String catalog) throws SQLException {
        ResultSetMetaData md = rs.getMetaData();
        List<Col> cols = new ArrayList<>();
        for (int i = 1; i <= md.getColumnCount(); i++) {
            cols.add(describe(md, i, catalog));
        }
        Cursor c = new Cursor(cols);
        try {
            while (rs.next()) {
                Object[] row = new Object[cols.size()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = value(rs.getObject(i + 1));
                }
                c.add(row);
            }
        } finally {
            rs.close();
        }
        return c;
    }

    static Object value(Object v) throws SQLException {
        if (v instanceof Clob) {
            Clob c = (Clob) v;
            return c.getSubString(1, (int) c.length());
        }
        if (v instanceof Blob) {
            Blob b = (Blob) v;
            return b.getBytes(1, (int) b.length());
        }
        if (v instanceof java.sql.Array || v instanceof java.sql.SQLXML) {
            return v.toString();
        }
        return v;
    }

    void add(Object[] row) {
        rows.add(row);
        status.add((short) 0);
    }

    void writeColumns(Wire.Out o, Charset cs) throws IOException {
        o.i32(cols.size());
        for (Col c : cols) {
            c.writeTo(o, cs);
        }
        o.i16(0);
    }

    static void writeNoColumns(Wire.Out o) throws IOException {
        o.i32(0).i16(0);
    }

    /** Writes one row value: i32 size (-1 NULL) + the raw value; long columns carry nothing unless inline. */
    static void writeValue(Wire.Out o, Object v, short[] bind, Charset cs, boolean inline) throws IOException {
        if (bind[1] == 0 && !inline) {
            return;
        }
        byte[] b = Wire.encode(v, bind[0], cs);
        if (b == null) {
            o.i32(-1);
        } else {
            o.i32(b.length).raw(b);
        }
    }

    short[][] defaultBindings() {
        short[][] b = new short[cols.size()][];
        for (int i = 0; i < b.length; i++) {
            b[i] = cols.get(i).binding();
        }
        return b;
    }
}
