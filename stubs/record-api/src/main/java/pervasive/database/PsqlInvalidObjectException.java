/*
 * Stand-in for the server's record-level API (not the product): a cursor, database or session
 * used after it was closed.
 */
package pervasive.database;

public class PsqlInvalidObjectException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public PsqlInvalidObjectException(String message) {
        super(message);
    }
}
