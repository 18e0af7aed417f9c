/*
 * Stand-in for the server's record-level API (not the product): see Session for how it reaches
 * the stand-in server.
 */
package pervasive.database;

public class PsqlIOException extends PsqlException {
    private static final long serialVersionUID = 1L;

    public PsqlIOException(String message) {
        super(message);
    }
}
