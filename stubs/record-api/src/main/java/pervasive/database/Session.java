/*
 * Stand-in for the server's record-level API (not the product): a client session. It talks to
 * the stand-in server's record port (system properties altevio.record.host, default localhost,
 * and altevio.record.port, default 1585) over one TCP connection, opened by the first
 * connectToDatabase. Requests, all big-endian:
 *   'O' open:  i32 cursor, UTF uri, UTF owner, i32 mode        -> i32 status
 *   'B' call:  i32 cursor, i32 op, i32 key, i32 n, key[n], i32 m, data[m]
 *                                     -> i32 status, i32 m, data[m], i32 n, key[n]
 *   'C' close: i32 cursor                                        -> i32 status
 */
package pervasive.database;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

public class Session {

    /** The status for "the local engine is not running". */
    static final int ENGINE_DOWN = 3012;

    private Socket socket;
    private DataInputStream in;
    private DataOutputStream out;
    private boolean closed;
    private int cursors;

    Session() {
    }

    public Database connectToDatabase() throws PsqlException {
        synchronized (this) {
            check();
            if (socket == null) {
                String host = System.getProperty("altevio.record.host", "localhost");
                int port = Integer.getInteger("altevio.record.port", 1585).intValue();
                try {
                    socket = new Socket(host, port);
                    in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
                    out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
                } catch (IOException e) {
                    socket = null;
                    throw new PsqlOperationException(0, ENGINE_DOWN);
                }
            }
        }
        return new Database(this);
    }

    public synchronized void close() {
        closed = true;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                // already gone
            }
            socket = null;
        }
    }

    synchronized boolean isClosed() {
        return closed;
    }

    synchronized int newCursorId() {
        return ++cursors;
    }

    private void check() {
        if (closed) {
            throw new PsqlInvalidObjectException("session closed");
        }
    }

    synchronized int open(int cursor, String uri, String owner, int mode) throws PsqlIOException {
        check();
        try {
            out.writeByte('O');
            out.writeInt(cursor);
            out.writeUTF(uri);
            out.writeUTF(owner == null ? "" : owner);
            out.writeInt(mode);
            out.flush();
            return in.readInt();
        } catch (IOException e) {
            throw new PsqlIOException(e.toString());
        }
    }

    /** One record-engine call; the server's data and key buffers replace the cursor's. */
    synchronized int call(int cursor, int op, int key, byte[] keyBuf, int keySize, byte[] data) throws PsqlIOException {
        check();
        try {
            int n = Math.min(Math.max(keySize, 0), keyBuf.length);
            out.writeByte('B');
            out.writeInt(cursor);
            out.writeInt(op);
            out.writeInt(key);
            out.writeInt(n);
            out.write(keyBuf, 0, n);
            out.writeInt(data.length);
            out.write(data);
            out.flush();
            int status = in.readInt();
            byte[] d = new byte[in.readInt()];
            in.readFully(d);
            System.arraycopy(d, 0, data, 0, Math.min(d.length, data.length));
            byte[] k = new byte[in.readInt()];
            in.readFully(k);
            System.arraycopy(k, 0, keyBuf, 0, Math.min(k.length, keyBuf.length));
            return status;
        } catch (IOException e) {
            throw new PsqlIOException(e.toString());
        }
    }

    synchronized void closeCursor(int cursor) {
        if (closed || socket == null) {
            return;
        }
        try {
            out.writeByte('C');
            out.writeInt(cursor);
            out.flush();
            in.readInt();
        } catch (IOException e) {
            // the session is gone; nothing stays open on the server
        }
    }
}
