/*
 * Stand-in for the server's record-level API (not the product): a cursor with a key buffer and
 * a data buffer; BTRV sends both to the stand-in server and takes back what it wrote. Numbers in
 * the buffers are little-endian.
 */
package pervasive.database;

import java.io.UnsupportedEncodingException;

public class SCursor {

    private static final int KEY_BUFFER_LEN = 255;

    private final Database database;
    private final int id;
    private final byte[] key = new byte[KEY_BUFFER_LEN];
    private final byte[] data;
    private int keySize;
    private boolean closed;

    SCursor(Database database, int dataBufferLen) {
        this.database = database;
        this.id = database.getSession().newCursorId();
        this.data = new byte[dataBufferLen];
    }

    public Database getDatabase() {
        return database;
    }

    int getId() {
        return id;
    }

    private Session session() {
        if (closed || database.getSession().isClosed()) {
            throw new PsqlInvalidObjectException("cursor closed");
        }
        return database.getSession();
    }

    /** @return the record-engine status of the operation */
    public int BTRV(int op, int keyNum) throws PsqlIOException {
        return session().call(id, op, keyNum, key, keySize, data);
    }

    int open(String uri, String owner, int mode) throws PsqlIOException {
        return session().open(id, uri, owner, mode);
    }

    public void close() {
        if (!closed) {
            closed = true;
            database.getSession().closeCursor(id);
        }
    }

    public void setKBytes(int off, int len, byte[] bytes) {
        System.arraycopy(bytes, 0, key, off, len);
    }

    public void setKeySize(int size) {
        keySize = size;
    }

    public long getDUnsigned4(int off) {
        return getDUnsigned2(off) | (long) getDUnsigned2(off + 2) << 16;
    }

    public int getDUnsigned2(int off) {
        return getDUnsigned1(off) | getDUnsigned1(off + 1) << 8;
    }

    public int getDUnsigned1(int off) {
        return data[off] & 0xFF;
    }

    public long getDInt8(int off) {
        return getDUnsigned4(off) | getDUnsigned4(off + 4) << 32;
    }

    /** Writes the string in the database's charset, cut or padded with NULs to len bytes. */
    public void setDString(int off, int len, String s) {
        byte[] b = encode(s);
        for (int i = 0; i < len; i++) {
            data[off + i] = i < b.length ? b[i] : 0;
        }
    }

    /** The string in the len bytes at off, up to the first NUL. */
    public String getDString(int off, int len) {
        int end = off;
        while (end < off + len && data[end] != 0) {
            end++;
        }
        try {
            return new String(data, off, end - off, database.getCharsetName());
        } catch (UnsupportedEncodingException e) {
            return new String(data, off, end - off);
        }
    }

    private byte[] encode(String s) {
        try {
            return s.getBytes(database.getCharsetName());
        } catch (UnsupportedEncodingException e) {
            return s.getBytes();
        }
    }
}
