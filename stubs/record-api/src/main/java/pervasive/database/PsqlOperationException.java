/*
 * Stand-in for the server's record-level API (not the product): an operation that ended with a
 * nonzero record-engine status.
 */
package pervasive.database;

public class PsqlOperationException extends PsqlException {
    private static final long serialVersionUID = 1L;

    private final int operation;
    private final int status;

    public PsqlOperationException(int operation, int status) {
        super("operation " + operation + " failed with status " + status);
        this.operation = operation;
        this.status = status;
    }

    public int getOperation() {
        return operation;
    }

    /** @return the record-engine status */
    public int getErrorCode() {
        return status;
    }
}
