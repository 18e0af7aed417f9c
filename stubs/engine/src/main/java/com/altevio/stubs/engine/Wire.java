/*
 * Stand-in for the database server (not the product): reading and writing the driver's LNA
 * payloads. Big-endian throughout; layouts as the driver's LNARequest, LNAResponse, VarData and
 * ColumnInfo classes read and write them.
 */
package com.altevio.stubs.engine;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.OffsetTime;
import java.util.UUID;

final class Wire {

    /** Marks a parameter whose value follows later through put-long-data (size -2). */
    static final Object DATA_AT_EXEC = new Object();

    private Wire() {
    }

    /** Request payload reader. */
    static final class In {
        final DataInputStream d;

        In(byte[] payload) {
            d = new DataInputStream(new ByteArrayInputStream(payload));
        }

        int i32() throws IOException { return d.readInt(); }
        short i16() throws IOException { return d.readShort(); }
        boolean bool() throws IOException { return d.readBoolean(); }

        byte[] bytes(int n) throws IOException {
            byte[] b = new byte[Math.max(n, 0)];
            d.readFully(b);
            return b;
        }

        /** i32 n + n bytes; -1 is null. */
        String str(Charset cs) throws IOException {
            int n = d.readInt();
            return n < 0 ? null : new String(bytes(n), cs);
        }

        /** Column bindings of fetch and set-position requests: i16 n, i32 n, n x {cType, maxSize, isLong}. */
        short[][] bindings() throws IOException {
            int n = d.readShort();
            d.readInt();
            short[][] b = new short[Math.max(n, 0)][];
            for (int i = 0; i < b.length; i++) {
                short cType = d.readShort();
                int max = d.readInt();
                d.readShort();
                b[i] = new short[] { cType, (short) (max == 0 ? 0 : 1) };
            }
            return b;
        }

        /** A VarData value: i16 cType, i32 size, payload. Returns null for NULL, DATA_AT_EXEC for -2. */
        Object varData(Charset cs) throws IOException {
            short type = d.readShort();
            int size = d.readInt();
            if (size == -2) {
                return DATA_AT_EXEC;
            }
            if (size < 0) {
                d.skipBytes(fixedWidth(type));
                return null;
            }
            return raw(type, size, cs, true);
        }

        /**
         * A raw value of a C type. Text and binary carry a second length when `relen` is set
         * (VarData) and none otherwise.
         */
        Object raw(short type, int size, Charset cs, boolean relen) throws IOException {
            switch (type) {
                case 1:
                case -8:
                case -2: {
                    int n = relen && size > 0 ? d.readInt() : size;
                    byte[] b = bytes(n);
                    if (type == -2) {
                        return b;
                    }
                    String s = new String(b, type == -8 ? StandardCharsets.UTF_16LE : cs);
                    return s.endsWith("\0") ? s.substring(0, s.length() - 1) : s;
                }
                case 4: case -16: return d.readInt();
                case -18: return d.readInt() & 0xFFFFFFFFL;
                case 5: case -15: return d.readShort();
                case -17: return d.readUnsignedShort();
                case -6: case -26: return d.readByte();
                case -28: return d.readUnsignedByte();
                case -25: case -27: return d.readLong();
                case 7: return d.readFloat();
                case 8: return d.readDouble();
                case -7: return d.readBoolean();
                case 9: return java.sql.Date.valueOf(LocalDate.of(d.readShort(), d.readShort(), d.readShort()));
                case 10: return java.sql.Time.valueOf(LocalTime.of(d.readShort(), d.readShort(), d.readShort()));
                case 11: {
                    LocalDateTime t = LocalDateTime.of(d.readShort(), d.readShort(), d.readShort(),
                            d.readShort(), d.readShort(), d.readShort(), d.readInt());
                    return java.sql.Timestamp.valueOf(t);
                }
                case -11: {
                    ByteBuffer bb = ByteBuffer.wrap(bytes(16));
                    return new UUID(bb.getLong(), bb.getLong());
                }
                default:
                    throw new IOException("invalid data type " + type);
            }
        }
    }

    /** Width of the zero filler that follows a NULL VarData of a fixed-width type. */
    static int fixedWidth(short type) {
        switch (type) {
            case 4: case -16: case -18: case 7: return 4;
            case 5: case -15: case -17: return 2;
            case -6: case -26: case -28: case -7: return 1;
            case -25: case -27: case 8: return 8;
            case 9: case 10: return 6;
            case 11: case -11: return 16;
            default: return 0;
        }
    }

    /** Response payload writer. */
    static final class Out {
        final ByteArrayOutputStream buf = new ByteArrayOutputStream();
        final DataOutputStream d = new DataOutputStream(buf);

        Out i32(int v) throws IOException { d.writeInt(v); return this; }
        Out i16(int v) throws IOException { d.writeShort(v); return this; }
        Out raw(byte[] b) throws IOException { d.write(b); return this; }

        /** i32 n + bytes; null is sent as "" (the client refuses -1). */
        Out str(String s, Charset cs) throws IOException {
            byte[] b = (s == null ? "" : s).getBytes(cs);
            d.writeInt(b.length);
            d.write(b);
            return this;
        }

        byte[] toBytes() {
            return buf.toByteArray();
        }
    }

    /**
     * Encodes a non-null value in the layout of a C type, without its length prefix. Returns null
     * when the value is SQL NULL.
     */
    static byte[] encode(Object v, short cType, Charset cs) throws IOException {
        if (v == null) {
            return null;
        }
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(bo);
        switch (cType) {
            case 1: o.write(text(v).getBytes(cs)); break;
            case -8: o.write(text(v).getBytes(StandardCharsets.UTF_16LE)); break;
            case -2: o.write(v instanceof byte[] ? (byte[]) v : text(v).getBytes(cs)); break;
            case 4: case -16: case -18: o.writeInt((int) num(v)); break;
            case 5: case -15: case -17: case -7: o.writeShort((int) num(v)); break;
            case -6: case -26: case -28: o.writeByte((int) num(v)); break;
            case -25: case -27: o.writeLong(num(v)); break;
            case 7: o.writeFloat((float) dbl(v)); break;
            case 8: o.writeDouble(dbl(v)); break;
            case 9: {
                LocalDate d = dateTime(v).toLocalDate();
                o.writeShort(d.getYear()); o.writeShort(d.getMonthValue()); o.writeShort(d.getDayOfMonth());
                break;
            }
            case 10: {
                LocalTime t = v instanceof LocalTime ? (LocalTime) v : dateTime(v).toLocalTime();
                o.writeShort(t.getHour()); o.writeShort(t.getMinute()); o.writeShort(t.getSecond());
                break;
            }
            case 11: {
                LocalDateTime t = dateTime(v);
                o.writeShort(t.getYear()); o.writeShort(t.getMonthValue()); o.writeShort(t.getDayOfMonth());
                o.writeShort(t.getHour()); o.writeShort(t.getMinute()); o.writeShort(t.getSecond());
                o.writeInt(t.getNano());
                break;
            }
            case -11: {
                UUID u = v instanceof UUID ? (UUID) v : UUID.fromString(text(v));
                o.writeLong(u.getMostSignificantBits());
                o.writeLong(u.getLeastSignificantBits());
                break;
            }
            default:
                throw new IOException("invalid data type " + cType);
        }
        return bo.toByteArray();
    }

    static String text(Object v) {
        if (v instanceof BigDecimal) {
            return ((BigDecimal) v).toPlainString();
        }
        if (v instanceof Boolean) {
            return ((Boolean) v) ? "1" : "0";
        }
        if (v instanceof byte[]) {
            StringBuilder sb = new StringBuilder();
            for (byte b : (byte[]) v) {
                sb.append(String.format("%02X", b & 0xFF));
            }
            return sb.toString();
        }
        if (v instanceof LocalDateTime) {
            return java.sql.Timestamp.valueOf((LocalDateTime) v).toString();
        }
        return v.toString();
    }

    private static long num(Object v) {
        if (v instanceof Boolean) {
            return ((Boolean) v) ? 1 : 0;
        }
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        return new BigDecimal(v.toString().trim()).longValue();
    }

    private static double dbl(Object v) {
        if (v instanceof Boolean) {
            return ((Boolean) v) ? 1 : 0;
        }
        if (v instanceof Number) {
            return ((Number) v).doubleValue();
        }
        return Double.parseDouble(v.toString().trim());
    }

    private static LocalDateTime dateTime(Object v) {
        if (v instanceof LocalDateTime) return (LocalDateTime) v;
        if (v instanceof LocalDate) return ((LocalDate) v).atStartOfDay();
        if (v instanceof LocalTime) return ((LocalTime) v).atDate(LocalDate.of(1970, 1, 1));
        if (v instanceof OffsetDateTime) return ((OffsetDateTime) v).toLocalDateTime();
        if (v instanceof OffsetTime) return ((OffsetTime) v).toLocalTime().atDate(LocalDate.of(1970, 1, 1));
        if (v instanceof java.sql.Timestamp) return ((java.sql.Timestamp) v).toLocalDateTime();
        if (v instanceof java.sql.Date) return ((java.sql.Date) v).toLocalDate().atStartOfDay();
        if (v instanceof java.sql.Time) return ((java.sql.Time) v).toLocalTime().atDate(LocalDate.of(1970, 1, 1));
        String s = v.toString().trim().replace('T', ' ');
        if (s.length() <= 10) return LocalDate.parse(s).atStartOfDay();
        return java.sql.Timestamp.valueOf(s).toLocalDateTime();
    }
}
