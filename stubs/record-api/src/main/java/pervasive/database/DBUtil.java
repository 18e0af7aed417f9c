/*
 * Stand-in for the server's record-level API (not the product): opening the file a URI names.
 */
package pervasive.database;

public class DBUtil {

    /** The operation number reported when an open fails. */
    private static final int OPEN_OP = 0;

    private DBUtil() {
    }

    public static void openDBResource(SCursor cursor, DBURI uri, String ownerName) throws PsqlException {
        openDBResource(cursor, uri, ownerName, 0);
    }

    /**
     * Opens the file on the cursor: the table's data file for a database and table, else the
     * file path. A nonzero status (12 not found, 30 not a data file, 170 login required, 171
     * login failed, ...) is thrown as a PsqlSecurityException.
     */
    public static void openDBResource(SCursor cursor, DBURI uri, String ownerName, int openMode) throws PsqlException {
        int status = cursor.open(uri.toEscapedString(), ownerName, openMode);
        if (status != 0) {
            throw new PsqlSecurityException(OPEN_OP, status);
        }
    }
}
