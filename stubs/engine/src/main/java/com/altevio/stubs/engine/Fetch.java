/*
 * Stand-in for the database server (not the product): the fetch styles over one in-memory cursor
 * (fetch 15, array fetch 2, extended fetch 66), set-position 67 with row updates written back to
 * the base table, and get-long-data 21.
 */
package com.altevio.stubs.engine;

import java.io.IOException;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

final class Fetch {

    private Fetch() {
    }

    private static short[] bind(short[][] b, Cursor c, int i) {
        return i < b.length ? b[i] : c.cols.get(i).binding();
    }

    /** 15: one row per call. */
    static short single(Cursor c, Wire.In in, Wire.Out out, Charset cs) throws IOException {
        in.bool();
        short[][] b = in.bindings();
        if (c == null || c.next >= c.rows.size()) {
            out.i32(0).i32(0);
            return -16;
        }
        Object[] row = c.rows.get(c.next++);
        c.current = c.next;
        c.longOffsets.clear();
        Wire.Out body = new Wire.Out();
        for (int i = 0; i < row.length; i++) {
            Cursor.writeValue(body, row[i], bind(b, c, i), cs, false);
        }
        byte[] bytes = body.toBytes();
        out.i32(1).i32(bytes.length).raw(bytes);
        return 0;
    }

    /** 2 and the tail of 49/86: a batch of whole rows, column by column; status -16 on the last one. */
    static short array(Cursor c, short[][] b, Wire.Out out, Charset cs) throws IOException {
        if (c == null) {
            out.i16(-16).i16(0).i32(0).i32(0);
            return 0;
        }
        int cols = Math.max(c.cols.size(), 1);
        int from = Math.min(c.next, c.rows.size());
        int to = Math.min(c.rows.size(), from + Math.max(1, Math.min(100, 32767 / cols)));
        Wire.Out body = new Wire.Out();
        for (int col = 0; col < c.cols.size(); col++) {
            for (int r = from; r < to; r++) {
                Cursor.writeValue(body, c.rows.get(r)[col], bind(b, c, col), cs, true);
            }
        }
        byte[] bytes = body.toBytes();
        out.i16(to >= c.rows.size() ? -16 : 0).i16((to - from) * c.cols.size()).i32(to - from).i32(bytes.length).raw(bytes);
        c.next = to;
        return 0;
    }

    /** 66: a rowset of R rows in any orientation, with row statuses and optional bookmarks. */
    static short extended(Cursor c, int rowset, Wire.In in, Wire.Out out, Charset cs) throws IOException {
        short orient = in.i16();
        int off = in.i32();
        in.bool();
        in.bool();
        short[][] b = in.bindings();
        in.i32();
        boolean bookmarks = in.i16() == -18;
        in.i32();
        in.i16();
        if (c == null) {
            out.i32(0).i32(0).i32(0);
            return -16;
        }
        int n = c.rows.size();
        int r = Math.max(rowset, 1);
        int s = c.start;
        switch (orient) {
            case 2: s = 1; break;
            case 3: s = Math.max(1, n - r + 1); break;
            case 4: s = s > n ? Math.max(1, n - r + 1) : s <= 1 ? 0 : Math.max(1, s - r); break;
            case 5: s = off > 0 ? off : off < 0 ? n + off + 1 : 0; break;
            case 6: s = s + off; break;
            case 8: s = off; break;
            default: s = s <= 0 ? 1 : s > n ? n + 1 : s + c.size; break;
        }
        // an absolute or relative rowset that would begin before row 1 but reaches it is the first rowset (return 1)
        boolean first = off < 0 && s < 1 && s + r > 1 && (orient == 5 || orient == 6 && c.start > 0);
        if (first) {
            s = 1;
        }
        if (s < 1 || s > n) {
            c.start = s < 1 ? 0 : n + 1;
            c.current = 0;
            out.i32(0).i32(r).i32(0);
            return -16;
        }
        c.start = s;
        c.size = r;
        c.current = s;
        c.longOffsets.clear();
        int k = Math.min(r, n - s + 1);
        Wire.Out body = new Wire.Out();
        for (int i = 0; i < r; i++) {
            body.i16(i < k ? c.status.get(s - 1 + i) : 3);
        }
        for (int i = 0; i < k; i++) {
            if (bookmarks) {
                body.i32(4).i32(s + i);
            }
            Object[] row = c.rows.get(s - 1 + i);
            for (int col = 0; col < row.length; col++) {
                Cursor.writeValue(body, row[col], bind(b, c, col), cs, false);
            }
        }
        byte[] bytes = body.toBytes();
        out.i32(k).i32(r).i32(bytes.length).raw(bytes);
        return (short) (first ? 1 : 0);
    }

    /** 67: position on a row of the rowset, refresh it, or update, delete or add a row of the base table. */
    static short setPos(Cursor c, Wire.In in, Wire.Out out, Charset cs, Connection h2) throws IOException, SQLException {
        short row = in.i16();
        short op = in.i16();
        in.i16();
        in.bool();
        int dae = in.i16();
        in.i32();
        in.bytes(Math.max(dae, 0) * 22);
        short[][] b = in.bindings();
        in.i32();
        in.i16();
        in.i32();
        in.i16();
        if (c == null) {
            throw new SQLException("Invalid cursor state", "24000", 0);
        }
        Object[] values = null;
        boolean[] set = null;
        if (op == 2 || op == 4) {
            if (c.cols.isEmpty()) {
                in.i32();
                in.i32();
            }
            in.i32();
            in.i32();
            in.i16();
            values = new Object[c.cols.size()];
            set = new boolean[values.length];
            for (int i = 0; i < values.length; i++) {
                int size = in.i32();
                if (size != -6) {
                    set[i] = true;
                    values[i] = size < 0 ? null : in.raw(bind(b, c, i)[0], size, cs, false);
                }
            }
        } else {
            in.i32();
            in.i32();
            if (op == 0 || op == 1 || op == 3) {
                in.i16();
            }
        }
        int abs = op == 4 ? 0 : c.start + row - 1;
        if (op != 4 && (abs < 1 || abs > c.rows.size())) {
            throw new SQLException("Row value out of range", "S1107", 0);
        }
        short status = 0;
        switch (op) {
            case 0:
            // Refresh (1) takes the same path as position (0) in this stub: it only moves the
            // cursor and clears the long-data offsets. The row keeps the values the cursor already
            // holds. A refresh through ODBC's SQLSetPos would instead re-read the row from the
            // data source.
            case 1:
                c.current = abs;
                c.longOffsets.clear();
                break;
            case 2:
                write(c, h2, c.rows.get(abs - 1), values, set, false);
                status = 2;
                c.status.set(abs - 1, status);
                break;
            case 3:
                write(c, h2, c.rows.get(abs - 1), null, null, false);
                status = 1;
                c.status.set(abs - 1, status);
                break;
            case 4:
                write(c, h2, null, values, set, true);
                status = 4;
                break;
            default:
                throw new SQLException("Option value out of range", "S1092", 0);
        }
        out.i32(2).i32(0).i16(status);
        return 0;
    }

    /** Writes one row change back to the result's base table, keyed on its primary key (or all columns). */
    private static void write(Cursor c, Connection h2, Object[] old, Object[] values, boolean[] set, boolean insert) throws SQLException {
        String table = null;
        String schema = null;
        for (Cursor.Col col : c.cols) {
            if (col.table == null || col.table.isEmpty() || (table != null && !table.equals(col.table))) {
                throw new SQLException("The result set is not updatable", "S1000", 0);
            }
            table = col.table;
            schema = col.schema;
        }
        String target = q(schema) + "." + q(table);
        List<Object> args = new ArrayList<>();
        StringBuilder sql = new StringBuilder();
        if (insert) {
            StringBuilder v = new StringBuilder();
            for (int i = 0; i < values.length; i++) {
                if (set[i]) {
                    sql.append(sql.length() == 0 ? "" : ", ").append(q(c.cols.get(i).name));
                    v.append(v.length() == 0 ? "?" : ", ?");
                    args.add(values[i]);
                }
            }
            sql.insert(0, "INSERT INTO " + target + " (").append(") VALUES (").append(v).append(')');
        } else {
            if (values != null) {
                for (int i = 0; i < values.length; i++) {
                    if (set[i]) {
                        sql.append(sql.length() == 0 ? "UPDATE " + target + " SET " : ", ").append(q(c.cols.get(i).name)).append(" = ?");
                        args.add(values[i]);
                    }
                }
                if (args.isEmpty()) {
                    return;
                }
            } else {
                sql.append("DELETE FROM ").append(target);
            }
            where(c, h2, schema, table, old, sql, args);
        }
        try (PreparedStatement ps = h2.prepareStatement(sql.toString())) {
            for (int i = 0; i < args.size(); i++) {
                ps.setObject(i + 1, args.get(i));
            }
            ps.executeUpdate();
        }
        if (insert) {
            c.add(values.clone());
            c.status.set(c.rows.size() - 1, (short) 4);
        } else if (values != null) {
            for (int i = 0; i < values.length; i++) {
                if (set[i]) {
                    old[i] = values[i];
                }
            }
        }
    }

    /** Appends the WHERE clause that finds a row of the result in its base table, on its primary key (or all columns), limited to one row. */
    static void where(Cursor c, Connection h2, String schema, String table, Object[] old, StringBuilder sql, List<Object> args) throws SQLException {
        List<String> keys = new ArrayList<>();
        try (ResultSet rs = h2.getMetaData().getPrimaryKeys(null, schema, table)) {
            while (rs.next()) {
                keys.add(rs.getString("COLUMN_NAME"));
            }
        }
        if (!c.cols.stream().map(col -> col.name).toList().containsAll(keys)) {
            keys.clear(); // a key the result does not carry cannot find the row: all its columns do
        }
        String sep = " WHERE ";
        for (int i = 0; i < c.cols.size(); i++) {
            String name = c.cols.get(i).name;
            if (keys.isEmpty() || keys.contains(name)) {
                sql.append(sep).append(q(name)).append(old[i] == null ? " IS NULL" : " = ?");
                if (old[i] != null) {
                    args.add(old[i]);
                }
                sep = " AND ";
            }
        }
        sql.append(" FETCH FIRST ROW ONLY"); // where all columns find equal rows, one of them changes, not all
    }

    private static String q(String name) {
        return '"' + name.replace("\"", "\"\"") + '"';
    }

    /** 21: the next chunk of a column of the current row. */
    static short longData(Cursor c, Wire.In in, Wire.Out out, Charset cs) throws IOException, SQLException {
        short col = in.i16();
        short cType = in.i16();
        int bufLen = in.i32();
        if (c == null || c.current < 1 || c.current > c.rows.size() || col < 1 || col > c.cols.size()) {
            throw new SQLException("Invalid cursor state", "24000", 0);
        }
        short type = cType == -2 || cType == -8 ? cType : 1;
        byte[] all = Wire.encode(c.rows.get(c.current - 1)[col - 1], type, cs);
        if (all == null) {
            out.i16(type == -8 ? 1 : type).i32(-1);
            return 0;
        }
        int off = c.longOffsets.getOrDefault((int) col, 0);
        int len = Math.min(type == 1 ? bufLen - 1 : type == -8 ? bufLen - 2 : bufLen, all.length - off);
        if (len <= 0) {
            out.i16(type).i32(0);
            return -16;
        }
        c.longOffsets.put((int) col, off + len);
        out.i16(type).i32(len).i32(len);
        out.d.write(all, off, len);
        return 0;
    }
}
