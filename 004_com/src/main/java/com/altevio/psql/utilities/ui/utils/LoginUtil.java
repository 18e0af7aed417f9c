/*
 * Decides whether the current database login is enough for an operation, and collects credentials
 * for Btrieve URIs. Master access means the user name Master, in any case, with a non-empty
 * password. For a URI, a login handler drives a BtrieveAuthenticator that checks each user and
 * password pair by opening the URI with them. The credentials last passed to it are returned
 * unless login reports false.
 */
package com.altevio.psql.utilities.ui.utils;

import com.altevio.psql.utilities.core.DBException;
import com.altevio.psql.utilities.core.IAuthenticator;
import com.altevio.psql.utilities.core.IServerDatabase;
import com.altevio.psql.utilities.ui.LoginHandler;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

import pervasive.database.DBURI;

/**
 * Utility for logins and authentication.
 */
public class LoginUtil {

	private static final String MASTER_USER = "Master";
	
	private LoginUtil() {}
	
	public static boolean ensureMasterLogin(IServerDatabase database, Shell parent) throws DBException {
		if (isMasterLoggedIn(database)) {
			return true;
		}

		// The notice appears only when some user is already logged in; with no user name set, the
		// loop below starts directly.
		if (database.getUserName().length() > 0) {
			MessageDialog.openInformation(parent, "Master Login Required", "You must be logged in as Master to perform this operation.");
		}
		boolean loginSuccess = false;
		// A successful login that still leaves a non-Master user or an empty password loops again,
		// and the first failed login ends with false.
		while (!isMasterLoggedIn(database)) {
			loginSuccess = database.login(MASTER_USER);
			if (!loginSuccess) {
				break;
			}
		}
		return loginSuccess;
	}

	public static boolean ensureLoginReadAccess(final IServerDatabase database, Shell parent) throws DBException {
        if (isMasterLoggedIn(database)) {
            return true;
        }

        // Any non-empty user name with a non-empty password counts as read access, and neither is
        // checked against the server here.
        if (!database.getUserName().isEmpty() && !database.getUserPassword().isEmpty()) {        	
            return true;
        }

        return false;
	}
	
	public static boolean isMasterLoggedIn(IServerDatabase database) {
        if (database.getUserName().equalsIgnoreCase(MASTER_USER) && !database.getUserPassword().isEmpty()) {
            return true;
        }
        return false;
	}
	
	public static Object[] getURICredentials(DBURI uri) {
		return LoginUtil.getURICredentials(uri, null);
	}
	
	public static Object[] getURIMasterCredentials(DBURI uri) {
		return LoginUtil.getURICredentials(uri, MASTER_USER);
	}
	
	public static Object[] getURICredentials(DBURI uri, String requiredUser) {
        LoginHandlerExt lh	= new LoginHandlerExt(new BtrieveAuthenticator(uri, requiredUser));
        boolean loginCancelled	= !lh.login(requiredUser);
		if (!loginCancelled) {
			// The array holds the user at index 0 and the password at index 1, as last passed to
			// the authenticator.
			return lh.getCredentials();
		}
		return null;
	}
	
	private static abstract class AbstractAuthenticator implements IAuthenticator {
		private String name;
		protected Object[] credentials;
		
		AbstractAuthenticator(String name) {
			this.name = name;
		}
		
		protected abstract void authenticate() throws DBException;
		
		public String getObjectName() {
			return name;
		}
		
		public String[] getCredentialIds() {
			return null;
		}
		
		public void authenticate(Object[] credentials) throws DBException {
			// Stored before checking, so getCredentials returns the last pair tried even when
			// authenticate throws.
			this.credentials = credentials;
			authenticate();
		}
		
		public Object[] getCredentials() {
			return credentials;
		}
	}
	
	private static class BtrieveAuthenticator extends AbstractAuthenticator {
		private DBURI uri;
		private String requiredUser;
		
		BtrieveAuthenticator(DBURI uri, String requiredUser) {
			super(uri.getFile());
			this.uri = uri;
			this.requiredUser = requiredUser;
		}
		
		protected void authenticate() throws DBException {
			boolean authenticated = false;
			try {
				String user = (String)credentials[0];
				// With requiredUser null any user is checked; a different name stays
				// unauthenticated without contacting the engine.
				if (requiredUser == null || user.equalsIgnoreCase(requiredUser)) {
					// Only the user and password are replaced; host, database, table, files and
					// prompt come from the original URI.
					authenticated = BtrieveUtil.checkCredentials(new DBURI(user, uri.getHost(), uri.getDBName(), (String)credentials[1], uri.getTable(), uri.getDBFile(), uri.getFile(), uri.getPrompt()));
				}
			} catch (Exception e) {
				// Any failure, including a down local engine or credentials of the wrong type,
				// becomes a DBException.
				throw new DBException(e);
			}
			
			if (!authenticated) {
				String msg = "Invalid credentials! Please try again.";
				if (requiredUser != null) {
					msg = "Invalid " + requiredUser + " password! Please try again.";
				}
				throw new DBException(msg);
			}
		}
	}
	
	private static class LoginHandlerExt extends LoginHandler {
		private AbstractAuthenticator auth;
		
		LoginHandlerExt(AbstractAuthenticator auth) {
			this.auth = auth;
		}
		
		public boolean login(String user) {
			return login(user, auth);
		}
		
		protected synchronized void fireLoginChanged() {}
		
		public Object[] getCredentials()
		{
			return auth.getCredentials();
		}
		
		
	}
}
