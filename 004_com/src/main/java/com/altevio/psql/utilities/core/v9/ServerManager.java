package com.altevio.psql.utilities.core.v9;

import com.altevio.core.facets.FacetSet;
import com.altevio.core.facets.IFacetChangeEvent;
import com.altevio.core.products.IComponent;
import com.altevio.core.products.IProduct;
import com.altevio.core.products.ProductManager;
import com.altevio.psql.utilities.core.DBException;
import com.altevio.psql.utilities.core.DbcorePlugin;
import com.altevio.psql.utilities.core.ILoginHandler;
import com.altevio.psql.utilities.core.IServer;
import com.altevio.psql.utilities.core.IServerManager;
import com.altevio.psql.utilities.core.Messages;
import com.altevio.psql.utilities.javadti.javadti;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.StringTokenizer;

import org.eclipse.core.runtime.CoreException;

/**
 * Holds the known servers as a facet set under the product's facet root. The "engines" plugin
 * preference stores them as a comma-separated list of names.
 */
public class ServerManager extends FacetSet implements IServerManager {

	private static ServerManager manager;
	private IServer localServer;
	private ILoginHandler loginHandler;

	/**
	 * Creates the instance on the first call and returns that same instance afterwards.
	 */
	public static IServerManager getManager() {
		if (manager == null) {
			manager = new ServerManager();
		}
		return manager;
	}

	ServerManager() {
		super("servers");// $NON-NLS-1$
		IProduct p = ProductManager.getProduct("com.altevio.psql", "9.0.0");// $NON-NLS-1$ // $NON-NLS-2$
		setFacetRoot(p.getFacetRoot());
	}

 	/**
 	 * Without alwaysUpdate this returns whatever the last load found. That can be null if no local
 	 * server was found or no load has run.
 	 */
 	public IServer getLocalServer(boolean alwaysUpdate) throws CoreException{
		if (alwaysUpdate) 
			refresh();
		return localServer;
	}
 	
	/**
	 * Any failure while copying yields an empty array instead of an exception.
	 */
	public IServer[] getAllServers() throws CoreException {
		try {
			return (IServer[]) toArray(new IServer[getSize()]);
		} catch (Exception e) {
			return new IServer[0];
		}
	}
	
	public IServer getServer(String name) {
		return (IServer)getItem(name);
	}
	
	/**
	 * Appends the name to the "engines" preference, for example "a" becomes "a,b". An empty list
	 * gets the bare name with no leading comma. The listener event fires only after the preference
	 * is saved.
	 */
	public boolean addServer(String name) throws DBException{
		Server newServer = new Server(name, "", "");
		insert(newServer);
		//adjust all the preferences accordingly.
		String engines = DbcorePlugin.getDefault().getPluginPreferences().getString("engines");
		if (engines.equalsIgnoreCase("")) {
			engines = name;
		} else {
			engines = engines + "," + name;
		}
		DbcorePlugin.getDefault().getPluginPreferences().setValue("engines", engines);
		DbcorePlugin.getDefault().savePluginPreferences();
		fireFacetChangeEvent(newServer, IFacetChangeEvent.CHANGED);
		return true;
	}
	
	/**
	 * Returns true only if the name appeared in the "engines" preference. Matching ignores case
	 * and drops every copy of the name. A server known to the set but absent from the list gives
	 * false.
	 */
	public boolean removeServer(String name) {
		boolean found = false;
		if (getServer(name) != null) {
			String engines = DbcorePlugin.getDefault().getPluginPreferences().getString("engines");
			StringTokenizer st = new StringTokenizer(engines, ",");
			String result = "";
			String eng_str;
			
			while (st.hasMoreTokens()) {
				eng_str = st.nextToken();
				if (!eng_str.equalsIgnoreCase(name)) {
					result += (result.length() == 0)?eng_str:(","+eng_str);
				} else {
					found = true;
				}
			}
			DbcorePlugin.getDefault().getPluginPreferences().setValue("engines", result);
			DbcorePlugin.getDefault().savePluginPreferences();
		}
		return found;
	}
	
	//refresh.
	protected void loadChildren()
		throws CoreException {
		// 
		// Check if there is a local server (server or workgroup component)
		// 

		IProduct product = ProductManager.getProduct("com.altevio.psql", "9.0.0");// $NON-NLS-1$ // $NON-NLS-2$
		IComponent server = product.getComponent("server");// $NON-NLS-1$
		if (server == null) {
			server = product.getComponent("workgroup"); // $NON-NLS-1$
		}

		// This assumes, if server component exists then local exists
		if (server != null) {
			try {
				// 
				// Set the default local server name
				// 
				int lookUpName = 1;	
				// Resolution order: host name, then COMPUTERNAME, then HOSTNAME, then the
				// localhost label. lookUpName is cleared only for the label, so the label is never looked
				// up.
				String serveName = InetAddress.getLocalHost().getHostName();
				
				// 
				// host name not representable in the default encoding: fall back to the environment
				// 
				String remedy = new String(serveName.getBytes());
				// Characters the default charset cannot encode come back as '?'. A name that
				// really contains '?' also takes this path.
				if (remedy.indexOf('?') > -1) {
					
					serveName = System.getenv("COMPUTERNAME");

					if (serveName == null) {
						serveName = System.getenv("HOSTNAME");
						if (serveName == null) {
							serveName = Messages.LBL_LOCALHOST.get(); // $NON-NLS-1$
							lookUpName = 0;
						}
					}					
				}

				if (lookUpName != 0) {
					// An unresolvable name throws UnknownHostException, which falls back to the
					// localhost label below.
					InetAddress.getByName(serveName);
				}
								
				localServer = new Server(true, serveName, "", ""); //$NON-NLS-1$ //$NON-NLS-2$
				insert(localServer);
			} catch (DBException e) {
				// 
				// Assume there isn't a local server
				// 
				localServer = null;

			} catch (UnknownHostException unkt) {
				// 
				// Host name cannot be resolved: use the localhost label
				// 
				localServer = new Server(true, Messages.LBL_LOCALHOST.get(), "", "");
				insert(localServer);
			}
		}

		// 
		// Get all the servers from the preferences:
		//
		String engines = DbcorePlugin.getDefault().getPluginPreferences().getString("engines");
		IServer srv;
		// StringTokenizer already skips empty fields such as those in "a,,b". Every listed name
		// becomes a non-local server.
		StringTokenizer st = new StringTokenizer(engines, ",");
		while (st.hasMoreTokens()) {
			engines = st.nextToken();
			if (!engines.equalsIgnoreCase("")) {
				srv = new Server(engines, "", "");
				insert(srv);
			}
		}
	}
	
	/**
	 * Always false, whatever the set holds.
	 */
	public boolean isEmpty() {
		return false;
	}

	public ILoginHandler getLoginHandler() {
		return loginHandler;
	}

	public void setLoginHandler(ILoginHandler loginHandler) {
		this.loginHandler = loginHandler;
	}

	/**
	 * Any Throwable from the native stop is swallowed, so close completes after the facet set is
	 * closed.
	 */
	public void close() throws CoreException {
		super.close();
		try {
			javadti.JPvStop();
		} catch (Throwable t) {
		}
	}

	/*
	 * Default encoding from the file.encoding property; windows-31j for Japanese locales.
	 */
	public static String getDefaultEncoding() {
		// A missing or unknown file.encoding falls back to US-ASCII. A Japanese default locale
		// always gives windows-31j, whatever file.encoding says.
		String enc = null;
		
		try {
			enc = Charset.forName(System.getProperty("file.encoding")).displayName(); // $NON-NLS-1$
		} catch (Exception ex) {
			enc = "US-ASCII"; // $NON-NLS-1$
		}
		if (Locale.getDefault().getLanguage().equals(
				Locale.JAPAN.getLanguage())) {
			enc = "windows-31j"; // $NON-NLS-1$
		}
		return enc;
	}
}
