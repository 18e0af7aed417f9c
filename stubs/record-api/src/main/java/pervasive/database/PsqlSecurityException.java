/*
 * Stand-in for the server's record-level API (not the product): a failed open of a file; the
 * status says why (file not found, login required or failed, invalid owner, ...).
 */
package pervasive.database;

public class PsqlSecurityException extends PsqlOperationException {
    private static final long serialVersionUID = 1L;

    public PsqlSecurityException(int operation, int status) {
        super(operation, status);
    }
}
