/*
 * Stand-in for the server's record-level API (not the product): a session's connection to the
 * engine, on which cursors are made. Equal only to itself.
 */
package pervasive.database;

public class Database {

    private final Session session;

    Database(Session session) {
        this.session = session;
    }

    Session getSession() {
        return session;
    }

    /** A cursor whose data buffer has the given length. */
    public SCursor createSCursor(int dataBufferLen) {
        if (session.isClosed()) {
            throw new PsqlInvalidObjectException("session closed");
        }
        return new SCursor(this, dataBufferLen);
    }

    /** The charset of strings in key and data buffers. */
    public String getCharsetName() {
        return "UTF-8";
    }
}
