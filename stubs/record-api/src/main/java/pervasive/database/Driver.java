/*
 * Stand-in for the server's record-level API (not the product): the entry point.
 */
package pervasive.database;

public class Driver {

    private Driver() {
    }

    /** A new client session with the local engine; it connects when a database is asked for. */
    public static Session establishSession() {
        return new Session();
    }
}
