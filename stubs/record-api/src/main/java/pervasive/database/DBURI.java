/*
 * Stand-in for the server's record-level API (not the product): a file locator, either a
 * database and table or a file path, with the credentials to open it. Escaped form:
 *   rec://[user[:password]@][host]/[database][?table=..&dbfile=..&file=..&prompt=..]
 * with every part percent-encoded (UTF-8). Empty parts count as absent.
 */
package pervasive.database;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Arrays;

public class DBURI {

    private static final String SCHEME = "rec://";
    private static final String[] PARAMS = { "table", "dbfile", "file", "prompt" };

    private final String user, host, dbName, password, table, dbFile, file, prompt;

    public DBURI(String user, String host, String dbName, String password, String table, String dbFile, String file,
            String prompt) {
        this.user = part(user);
        this.host = part(host);
        this.dbName = part(dbName);
        this.password = part(password);
        this.table = part(table);
        this.dbFile = part(dbFile);
        this.file = part(file);
        this.prompt = part(prompt);
    }

    public DBURI(String uri) throws PsqlMalformedURIException {
        this(parse(uri));
    }

    private DBURI(String[] p) {
        this(p[0], p[1], p[2], p[3], p[4], p[5], p[6], p[7]);
    }

    /** The eight parts of an escaped URI, in the order of the first constructor. */
    private static String[] parse(String uri) throws PsqlMalformedURIException {
        try {
            return split(uri);
        } catch (IllegalArgumentException e) {
            throw new PsqlMalformedURIException("not a data file URI: " + uri);
        }
    }

    private static String[] split(String uri) throws PsqlMalformedURIException {
        if (uri == null || !uri.startsWith(SCHEME) || uri.indexOf('/', SCHEME.length()) < 0) {
            throw new PsqlMalformedURIException("not a data file URI: " + uri);
        }
        int slash = uri.indexOf('/', SCHEME.length());
        String authority = uri.substring(SCHEME.length(), slash);
        String rest = uri.substring(slash + 1);
        int at = authority.lastIndexOf('@');
        String credentials = at < 0 ? null : authority.substring(0, at);
        int colon = credentials == null ? -1 : credentials.indexOf(':');
        int q = rest.indexOf('?');
        String[] values = new String[PARAMS.length];
        if (q >= 0) {
            for (String pair : rest.substring(q + 1).split("&")) {
                int eq = pair.indexOf('=');
                int i = eq < 0 ? -1 : Arrays.asList(PARAMS).indexOf(pair.substring(0, eq));
                if (i < 0) {
                    throw new PsqlMalformedURIException("unknown part in " + uri);
                }
                values[i] = decode(pair.substring(eq + 1));
            }
        }
        return new String[] { decode(colon < 0 ? credentials : credentials.substring(0, colon)), decode(authority.substring(at + 1)),
            decode(q < 0 ? rest : rest.substring(0, q)), colon < 0 ? null : decode(credentials.substring(colon + 1)),
            values[0], values[1], values[2], values[3] };
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }

    public String getHost() {
        return host;
    }

    public String getDBName() {
        return dbName;
    }

    public String getTable() {
        return table;
    }

    public String getDBFile() {
        return dbFile;
    }

    public String getFile() {
        return file;
    }

    public String getPrompt() {
        return prompt;
    }

    public String toEscapedString() {
        StringBuilder sb = new StringBuilder(SCHEME);
        if (user != null || password != null) {
            sb.append(encode(user));
            if (password != null) {
                sb.append(':').append(encode(password));
            }
            sb.append('@');
        }
        sb.append(encode(host)).append('/').append(encode(dbName));
        String[] values = { table, dbFile, file, prompt };
        char sep = '?';
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                sb.append(sep).append(PARAMS[i]).append('=').append(encode(values[i]));
                sep = '&';
            }
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return toEscapedString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DBURI && toEscapedString().equals(((DBURI) o).toEscapedString());
    }

    @Override
    public int hashCode() {
        return toEscapedString().hashCode();
    }

    private static String part(String s) {
        return s == null || s.isEmpty() ? null : s;
    }

    private static String encode(String s) {
        try {
            return s == null ? "" : URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decode(String s) {
        try {
            return s == null ? null : URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
