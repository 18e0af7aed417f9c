package com.altevio.psql.utilities.core.v9;

import com.altevio.core.facets.FacetRoot;
import com.altevio.core.facets.FacetSet;
import com.altevio.core.facets.IFacet;
import com.altevio.core.facets.IFacetRoot;
import com.altevio.core.facets.IFacetSet;
import com.altevio.core.os.HKeyEnum;
import com.altevio.core.os.RegistryKey;
import com.altevio.core.products.ComponentAdapter;
import com.altevio.core.products.IComponent;
import com.altevio.core.products.IProduct;
import com.altevio.core.products.IProductProvider;
import com.altevio.core.products.IService;
import com.altevio.core.products.ProductManager;
import com.altevio.core.products.Service;
import com.altevio.core.util.OSUtils;
import com.altevio.psql.utilities.core.DbcorePlugin;
import com.altevio.psql.utilities.core.IServiceDecorator;
import com.altevio.psql.utilities.core.IServiceSet;
import com.altevio.psql.utilities.core.Messages;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;

/**
 * Concrete implementation of the {@link IProductProvider} interface for the
 * PSQL product.
 * 
 * This class will provide access to all of the PSQL objects and business logic
 */

public class ProductProvider implements IProductProvider {

	public static final String ID = "com.altevio.psql";
	
	public static final String VERSION_9_0_0 = "9.0.0";
	public static final String COMP_ID_SERVER = "server";
	public static final String COMP_ID_CLIENT = "client";
	public static final String COMP_ID_WORKGROUP = "workgroup";

	// Registry key names, set per platform in the static initializer
	public static String REGKEY_WKGRP = "invalid_key";
	public static String REGKEY_CLIENT = "invalid_key";
	public static String REGKEY_SVR = "invalid_key";
	private static final String PRODUCT_VERSION = "ProductVersion";
	private static final String ZEN_SERVICE_NAME = "zenengine";
	private static final String SECURITY_REG_KEY = "SOFTWARE\\Actian\\Zen\\Security";
	private static final String WIRE_ENCRYPTION_REG_VALUE = "Wire Encryption";
	private static final String WIRE_ENCRYPTION_LEVEL_REG_VALUE = "Wire Encryption Level";
	private static final String WIRE_ENCRPTION_DEFAULT = "IF NEEDED";
	private static final String[] WIRE_LEVELS = {"NONE", "LOW", "MEDIUM", "HIGH"};
	private static String wireEncryption = null;
	private static String wireEncryptionLevel = null;
	private static boolean isBtrieve = false;

	// Initialize the Registry key names.
	static{
		if(OSUtils.isWindows()){
			REGKEY_WKGRP = "SOFTWARE\\Actian\\Zen\\InstallInfo\\Workgroup";
			REGKEY_CLIENT = "SOFTWARE\\Actian\\Zen\\InstallInfo\\Client";
			REGKEY_SVR = "SOFTWARE\\Actian\\Zen\\InstallInfo\\Server";
		} else {
			REGKEY_WKGRP = "Workgroup does not exist on linux";
			REGKEY_CLIENT = "SOFTWARE\\Actian\\Zen\\InstallInfo\\Client";
			REGKEY_SVR = "SOFTWARE\\Actian\\Zen\\InstallInfo\\Server";
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public synchronized IProduct[] getInstalledProducts() {
		// Each call builds a new product, with its own components and facet root.
		return new IProduct[] { new PSQLProduct() };
	}
	
	/**
	 * Checks to see if the engine is running as Btrieve.
	 * @return boolean	true if the engine is Btrieve.
	 */
	public static boolean isBtrieveInstall() {
		String regVal = getRegistryValue(REGKEY_WKGRP, "IsBtrieve");
		if (regVal == null) return false;
		  
		// Only a stored value of exactly 1 counts as true.
		if (Integer.valueOf(regVal).intValue() == 1) return true;
		return false;
	}
	
	/**
	 * Checks to see if the engine is running as ReportEngine
	 * @return boolean	true if the engine is Report Engine
	 */
	public static boolean isReportEngineInstall() {
		String regVal = getRegistryValue(REGKEY_WKGRP, "IsReport");
		if (regVal == null) return false;

		if (Integer.valueOf(regVal).intValue() == 1) return true;
		return false;
	}
	
	/**
	 * Checks to see if the service is vx server
	 */
	private static boolean isVxServerEngineInstall() {
		String regVal = getRegistryValue(REGKEY_SVR, "IsVx");
		if (regVal == null) return false;

		if (Integer.valueOf(regVal).intValue() == 1) return true;
		return false;
	}
	
	/**
	 * @return True if a client is installed and running AS AN APP. If
	 *         installed and running AS A SERVICE, will return false.
	 */
	public static boolean isClientEngineRunningAsApp() {
		// True only when a client is installed and no component service has a startup policy.
		if(!isClientEngineInstall() || isEngineRunningAsService()) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * @return True if the Client Engine is installed and running AS A SERVICE.  If installed and running
	 * AS AN APP, will return false.
	 */
	public static boolean isClientEngineRunningAsService() {
		if(!isClientEngineInstall() || !isEngineRunningAsService()) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 
	 * @return True if the client engine is installed. False if not installed.
	 */
	public static boolean isClientEngineInstall() {
		boolean clientInstalled = false;
		try {
			// A client install is inferred from the absence of a local server. A CoreException is
			// logged and counts as not installed.
			clientInstalled = ServerManager.getManager().getLocalServer(true)==null;
		} catch (CoreException e) {
			DbcorePlugin.getDefault().log(e);
		}
		return clientInstalled;
	}

	/**
	 * Find installed service components, assuming only one product installed.
	 * Will only find services which have a runlevel policy, as these are the
	 * ones that determine whether or not the PSQL Engine is running AS A SERVICE
	 * (AS OPPOSED TO AS AN APPLICATION).
	 */
	public static IService[] getServices() {
		List<IService> list = new ArrayList<IService>();

		// get each component and iterate through each service to find
		// runnable ones
		IProduct product = ProductManager.getProduct(ID, "9.00");
		IComponent[] components = product.getComponents();

		for (IComponent component : components) {
			IService[] services = component.getServices();
			for (IService service : services) {
				// The next line is what determines actian services
				if (service.getStartupPolicy() != null)
					list.add(service);
			}
		}

		return list.toArray(new IService[list.size()]);
	}

	/**
	 * @return True if any installed component has a service with a startup
	 *         policy, i.e. the PSQL Engine is running AS A SERVICE.
	 */
	public static boolean isEngineRunningAsService() {
		IProduct product = ProductManager.getProduct(ID, "9.00");
		IComponent[] components = product.getComponents();
		for (IComponent component : components) {
			IService[] services = component.getServices();
			for (IService service : services) {
				// The next line is what determines actian services
				if (service.getStartupPolicy() != null)
					return true;
			}
		}
		return false;
	}



	/**
	 * Return Version of installed Pervasive PSQL, as read from Windows Registry
	 */
	public static String getPSQLVersion() {
		String rv = null;
		// Keys are tried in the order client, server, workgroup, and the first non-null version
		// wins.
		rv = getDirectory32_64(REGKEY_CLIENT, PRODUCT_VERSION);
		if (rv == null) {
			rv = getDirectory32_64(REGKEY_SVR, PRODUCT_VERSION);
			if (rv == null) {
				rv = getDirectory32_64(REGKEY_WKGRP, PRODUCT_VERSION);
			}
		}
		return rv;
	}
	
	public static void setBtrieve() {
		isBtrieve = true;
	}
	
	/**
	 * 
	 * @return The user set value for wire encryption
	 */
	public static String getWireEncryption() {
		// Both wire values are filled in one read, so a call to either getter also fills the
		// other. Because the defaults are never null, the registry is read at most once per class
		// load.
		if (wireEncryption == null) {
			readWireEncryptionValues();
		}
		return wireEncryption;
	}

	/**
	 * 
	 * @return The user set value for the wire level of encryption
	 */
	public static String getWireEncryptionLevel() {
		if (wireEncryptionLevel == null) {
			readWireEncryptionValues();
		}
		return wireEncryptionLevel;
	}

	/**
	 * This will read both wire encryption values and place them on the class
	 * level.
	 */
	private static void readWireEncryptionValues() {
		// Defaults go in first so that a missing value keeps them: "IF NEEDED" for encryption and
		// WIRE_LEVELS[2], "MEDIUM", for the level.
		wireEncryption = WIRE_ENCRPTION_DEFAULT;
        wireEncryptionLevel = WIRE_LEVELS[2];
        String regVal = getRegistryValue(SECURITY_REG_KEY, WIRE_ENCRYPTION_REG_VALUE);
        if (regVal != null) {
        	wireEncryption = regVal;
        }
        regVal = getRegistryValue(SECURITY_REG_KEY, WIRE_ENCRYPTION_LEVEL_REG_VALUE);
        try {
        	// A missing level value arrives as null, and parseInt(null) throws
        	// NumberFormatException, so the level stays at MEDIUM. Stored values 0 to 3 map to
        	// NONE, LOW, MEDIUM and HIGH.
        	int index = Integer.parseInt(regVal);
        	wireEncryptionLevel = WIRE_LEVELS[index];
        } catch (NumberFormatException nfe) {
        }
	}
	
	/**
	 * For a given registry key, retrieve a value from it.  If the
	 * key does not exist then null is returned.
	 */
	public static String getRegistryValue(String key, String name) {
		String rv = null;
		// The 64-bit view is tried only when the first lookup throws. A null returned from the
		// first view is passed back without trying the 64-bit view.
		try {
			rv = new RegistryKey(HKeyEnum.HKEY_CONFIG, key).getValueString(name);
		} catch (Exception e) {
			try {
				rv = new RegistryKey(HKeyEnum.HKEY_CONFIG_64, key).getValueString(name);
			} catch (Exception e1 ) {
				// ignore lest the rv be not returned.
			}
		}
		return rv;
	}	
	
	/**
     * Return directory, checking both 64 and 32 bit entries
     */
    private static String getDirectory32_64(String key, String name) {
    String rv = null;
        // Same two-view order as getRegistryValue. The method returns null only when both lookups
        // throw or the value is absent from the first view.
        try {
            rv = new RegistryKey(HKeyEnum.HKEY_CONFIG, key).getValueString(name);
        } catch (Exception e) {
            try {
                rv = new RegistryKey(HKeyEnum.HKEY_CONFIG_64, key).getValueString(name);
            } catch (Exception e1 ) {
                // ignore lest the rv be not returned.
            }
        }
        return rv;
    }
    
	/**
	 * Implements the IProduct model object interface.
	 */
	private class PSQLProduct implements IProduct {

		private static final String INSTALL_DIR = "InstallDir";
		private static final String DATA_DIR = "InstallData";
		
		/** The components IProduct can divide into. */
		private IComponent[] components;

		private PSQLRoot psqlRoot;

		/**
		 * Product Constructor.
		 * 
		 * Sets up all components for the PSQL product. Not all component
		 * objects will be in the model for facets if they are not available.
		 */
		private PSQLProduct(){
			psqlRoot = new PSQLRoot();
			
			components = new IComponent[] {
				/* server-side component */
				new IComponent() {
					// The server label is chosen once, when the product is constructed. The
					// workgroup label below is re-evaluated on every getServices call.
					private IService[] services = new IService[] { 
							new Service("relational", 
									ProductProvider.isVxServerEngineInstall()?Messages.LBL_VX_SERVER_SERVICE.get():Messages.LBL_SERVER_SERVICE.get(), 
									ZEN_SERVICE_NAME) 
							};

					public String getName() {
						return "Server Engine";
					}

					public String getId() {
						return COMP_ID_SERVER;
					}
					
					public IService getService(String serviceId) {
						for (int i = 0; i < services.length; i++){
							if (services[i].getId().equals(serviceId))
								return services[i];
						}
						return null;
					}

					public IService[] getServices() {
						return services;
					}

					public String getInstallDirectory() {
						return getDirectory32_64(REGKEY_SVR, INSTALL_DIR);
					}

					public String getDataDirectory() {
						return getDirectory32_64(REGKEY_SVR, DATA_DIR);
					}

					public Object getModel() {
						return null;
					}
				},
				/* client component */
				new ComponentAdapter() {
					public String getName() {
						return "Client";
					}

					public String getId() {
						return COMP_ID_CLIENT;
					}

					public IService[] getServices() {
						// A new single-element array is built on each call. ServiceSet relies on
						// that one element at index 0.
						return new IService[] { new Service("client", Messages.LBL_CLNT_SERVICE.get(),
								ZEN_SERVICE_NAME)
						};
					}

					public String getInstallDirectory() {
						return getDirectory32_64(REGKEY_CLIENT, INSTALL_DIR);
					}

					public String getDataDirectory() {
						return getDirectory32_64(REGKEY_CLIENT, DATA_DIR);
					}

					public Object getModel() {
						return new LocalClient();
					}
				},
				/* workgroup component */
				new ComponentAdapter() {
					public String getName() {
						return "Workgroup Engine";
					}

					public String getId() {
						return COMP_ID_WORKGROUP;
					}

					public IService[] getServices() {
						String wgeName = Messages.LBL_WGE_SERVICE.get();
						if (isReportEngineInstall()) {
							wgeName = Messages.LBL_REPORT_ENG_SERVICE.get();
						}
						return new IService[] { 
								new Service("workgroup", wgeName, ZEN_SERVICE_NAME),
						};
					}

					public String getInstallDirectory() {
						return getDirectory32_64(REGKEY_WKGRP, INSTALL_DIR);
					}

					public String getDataDirectory() {
						return getDirectory32_64(REGKEY_WKGRP, DATA_DIR);
					}

					public Object getModel() {
						return new LocalClient();
					}
				}
			};
		}
		
		/**
		 * Retrieves an installed component.
		 * @param compId - The id of the component to return
		 * @return the component associated with the id, or null if not found
		 */
		public IComponent getComponent(String compId){
			for (int i = 0; i < components.length; i++){
				// A component with no install directory is treated as not installed, so a matching
				// id still returns null.
				if (components[i].getId().equals(compId))
					// Excluding Non-existant components
					if (components[i].getInstallDirectory() != null)
						return components[i];
			}
			
			return null;	
		}
		
		/**
		 * Returns the local client connection.
		 * 
		 * @return the local client object
		 */
		public Object getLocalClient(){
			return new LocalClient();
		}
		
		/**
		 * Returns the list of components known to the product
		 * 
		 * @return the components in the product
		 */
		public IComponent[] getComponents() {
			// Excluding Non-existant components
			Set<IComponent> list = new HashSet<IComponent>();
			for(int i=0; i<components.length; i++){
				if(components[i].getInstallDirectory() != null){
					list.add(components[i]);
				}
			}		    
			return list.toArray(new IComponent[list.size()]);
		}

		public String getName(){
			return "PSQL";
		}

		public String getId(){
			return ID;
		}

		public String getVersion() {
			return VERSION_9_0_0;
		}

		public IFacetRoot getFacetRoot() {
			return psqlRoot;
		}
	};
	
	//==================================================
	// 				Tree Facets           |
	//*=================================================
	
	class ServiceSet extends FacetSet implements IServiceSet {
		private IServiceDecorator decorator;
		
		ServiceSet(){
			super("services");
		}
		
		public void setServiceDecorator(IServiceDecorator serviceDecorator) {
			decorator = serviceDecorator;
		}
		
		protected void refreshChildren() throws CoreException {
			if (decorator != null)
				decorator.refreshServices();
		}
		
		protected void loadChildren() throws CoreException {
			IProduct product = ProductManager.getProduct(ID, "9.00");
			
			IComponent c;
			
			c = product.getComponent(COMP_ID_SERVER);
			// All server services are listed. Workgroup and client services are listed only when
			// their single service has a startup policy.
			if (c != null) {
				IService[] services = c.getServices();
				for (int i = 0; i < services.length; i++) {
					insert(services[i]);
				}
			}
			
			c = product.getComponent(COMP_ID_WORKGROUP);
			if (c != null) {
				IService[] services = c.getServices();
				if (services[0].getStartupPolicy() != null) {
					insert(services[0]);
				}	
			}
			
			c = product.getComponent(COMP_ID_CLIENT);
			if (c != null) {
				IService[] services = c.getServices();
				if (services[0].getStartupPolicy() != null) {
					insert(services[0]);
				}
			}
		}
	}
	
	class ClientSet extends FacetSet {
		
		ClientSet(){
			super("clientset");
		}
		
		protected void loadChildren() {
			Object clientModel = ProductManager.getProduct(ID, "9.00").getLocalClient();
			insert((IFacet) clientModel);
		}
	}
	
	class PSQLRoot extends FacetRoot {
		
		PSQLRoot(){
			super("pervasive.psql.invisible");
		}
		
		protected void loadChildren(){

			// Check to see if the engine is Btrieve.  If so, don't
			// load the engine
			if (!isBtrieve) {
				FacetSet product = new PSQLProductSet();
				insert(product);
			} else {
				FacetSet btProduct = new BtrieveProductSet();
				insert(btProduct);
			}
		}
		
		/**
		 * Always reports non-empty, whatever children are loaded.
		 */
		public boolean isEmpty() {
			return false;
		}
	}
	
	class PSQLProductSet extends FacetSet {
		PSQLProductSet(String propertyID){
	        super(propertyID);
	    }
		
	    PSQLProductSet(){
	        super("pervasive.psql");
	    }
	    
		protected void loadChildren() {
			insert(new ClientSet());
			// The service set is added on Windows, or elsewhere when the host's service manager
			// knows the engine's service, and only when it holds at least one service. A
			// CoreException skips it, and the client set and server manager are still inserted.
			if(OSUtils.isWindows() || isEngineRunningAsService()){
				try {
					IFacetSet serviceSet = new ServiceSet();
					if (serviceSet.getSize() > 0) {
						insert(serviceSet);
					}
				}
				catch (CoreException exception) {
					DbcorePlugin.getDefault().log(exception);
					//TODO:: SEND TO LOG FILE					
				}
			}
			insert(ServerManager.getManager());		
		}
		
		public boolean isEmpty() {
			return false;
		}
		
	}
	
	/**
	 * Loads the same children as PSQLProductSet, under the "pervasive.btrieve" property id.
	 */
	class BtrieveProductSet extends PSQLProductSet {
	    BtrieveProductSet(){
	        super("pervasive.btrieve");
	    }
	}
}
