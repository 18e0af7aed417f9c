/*
 * Supplies the workbench Tools pulldown, rebuilding its items every time the menu is shown. The
 * first showing after getMenu collects built-in product tools and tools contributed through the
 * "tools" extension point. Every showing then disposes the old items and adds those actions,
 * followed by a separator and the user tools read from ExternalToolsModel preferences. Each item
 * stores its IAction as data, and MenuSelectionListener runs that action on selection. An image
 * created for an item is disposed together with the item.
 */
package com.altevio.psql.utilities.external;

import com.altevio.core.os.HKeyEnum;
import com.altevio.core.os.RegistryKey;
import com.altevio.core.products.ProductManager;
import com.altevio.core.util.OSUtils;
import com.altevio.psql.utilities.core.v9.ProductProvider;
import com.altevio.psql.utilities.ui.actions.ToolsLaunchDefragmenterAction;
import com.altevio.psql.utilities.ui.actions.ToolsLaunchMonitorAction;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowPulldownDelegate2;

public class ExternalToolsPulldownDelegate implements IWorkbenchWindowPulldownDelegate2 {
	protected IWorkbenchWindow window;
	private Menu toolsMenu;
	private boolean initialized;
	private List<IAction> defaultActions;

	public Menu getMenu(Menu parent) {
		// Resetting these forces the default and contributed actions to be collected again for the
		// new menu.
		initialized = false;
		defaultActions = null;
		this.toolsMenu = new Menu(parent);
		toolsMenu.addMenuListener(new MenuAdapter() {
			public void menuShown(MenuEvent e) {
				// Rebuilding on each showing picks up user tools saved in the preferences since
				// the menu was last opened.
				buildMenu((Menu)e.widget);
			}
		});
		return toolsMenu;
	}

	public Menu getMenu(Control parent) {
		return null;
	}
	
	private void buildMenu(Menu menu) {
		if(!initialized) {
			initialized = true;
			buildDefaultActions();
			// Contributed tools are appended after buildDefaultActions has sorted, so they follow
			// the sorted defaults in registry order.
			processExtensions();
		}

		MenuItem[] items = menu.getItems();
		for(int x = 0; x < items.length; x++) {
			// Disposing the old items also fires their dispose listeners, which release the item
			// images.
			items[x].dispose();
		}
		
		for(IAction a : defaultActions) {
			if(a == ExternalExecutableActionDelegate.SEPARATOR) {
				new MenuItem(menu, SWT.SEPARATOR);
			}
			else {
				MenuItem mi = new MenuItem(menu, SWT.NONE);
				mi.setData(a);
				mi.addSelectionListener(new MenuSelectionListener());
				mi.setText(a.getText());
				mi.setEnabled(a.isEnabled());
				ImageDescriptor desc = a.getImageDescriptor();
				if(desc != null) {
					// The image belongs to this item alone, and SWT images must be disposed
					// explicitly, hence the listener.
					final Image img = desc.createImage();
					mi.setImage(img);
					mi.addDisposeListener(new DisposeListener() {
						public void widgetDisposed(DisposeEvent e) {
							img.dispose();
						}
					});
				}
			}
		}
		
		ExternalToolsModel model = new ExternalToolsModel(true);
		Iterator<String> itr = model.iterator();
		// The separator is added only when at least one user tool exists.
		if(itr.hasNext())
			new MenuItem(menu, SWT.SEPARATOR);
		for(;itr.hasNext();) {
			String key = itr.next();
			ExternalToolsModel.ToolInfo info = model.getToolInfo(key);
			// A two-element array, so on Windows the location and the parameters reach exec as
			// separate arguments, while elsewhere only the location runs.
			String[] params = new String[] {
				info.getLocation(),
				info.getParams()
			};

			MenuItem mi = new MenuItem(menu, SWT.NONE);
			mi.setData(new ExternalExecutableActionDelegate(params));
			mi.addSelectionListener(new MenuSelectionListener());
			mi.setText(key);
		}
	}
	
	public void dispose() {
		if(toolsMenu != null)
			toolsMenu.dispose();
	}

	public void init(IWorkbenchWindow window) {
		this.window = window;
	}
	
	public void run(IAction action) {
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}
	
	private void buildDefaultActions() {

		if(defaultActions == null) {
			defaultActions = new LinkedList<IAction>();
			// Without this product no built-in tools are listed, though contributed tools still
			// are.
			if (com.altevio.core.products.ProductManager.getProduct("com.altevio.psql", "9.0.0") != null) {
	
				boolean isBtrieveInstall = com.altevio.ui.Advisor.isBtrieveInstall();
				boolean isReportEngineInstall = ProductProvider.isReportEngineInstall();
	
				addDefaultProductAction(Messages.TOOLS_PULLDOWN_FUNC_EXEC_LABEL.get(), "WBEXEC32.exe", Plugin.getImageDescriptor("etool16/func_exec.gif"));
				addDefaultProductAction(Messages.TOOLS_PULLDOWN_MAINTENANCE_LABEL.get(), "w32maint.exe", Plugin.getImageDescriptor("etool16/maint.gif"));
				addDefaultProductAction(Messages.TOOLS_PULLDOWN_DDFBUILDER_LABEL.get(), "builder.exe", Plugin.getImageDescriptor("etool16/ddfb_app_icon.gif"));
				// On Windows addLinuxAction returns at once; elsewhere it adds the builder from
				// the install's bin directory.
				addLinuxAction(Messages.TOOLS_PULLDOWN_DDFBUILDER_LABEL.get(), "builder", Plugin.getImageDescriptor("etool16/ddfb_app_icon.gif"));
	
				addDefaultProductAction(Messages.TOOLS_PULLDOWN_LIC_ADMIN_LABEL.get(), "guilcadm.exe", Plugin.getImageDescriptor("etool16/license_admin.gif"));
				addDefaultProductAction(Messages.TOOLS_PULLDOWN_REBUILD_LABEL.get(), "rbldgui.exe", Plugin.getImageDescriptor("etool16/rebuild.gif"));
				addDefaultProductAction(Messages.TOOLS_PULLDOWN_EXPORT_LABEL.get(), "expwizrd.exe", Plugin.getImageDescriptor("etool16/export.gif"));
	
				if (!isBtrieveInstall) {
					addODBCAdminAction();
				}
				addDefaultProductAction(Messages.TOOLS_PULLDOWN_PSA_LABEL.get(), "psawizrd.exe", Plugin.getImageDescriptor("etool16/psa.gif"));
				addDefaultProductAction(Messages.TOOLS_PULLDOWN_GWAY_LOCATOR_LABEL.get(), "pvlocate.exe", Plugin.getImageDescriptor("etool16/gway_locator.gif"));
				addDefaultProductAction(Messages.TOOLS_PULLDOWN_QP_VIEWER_LABEL.get(), "w3sqlqpv.exe", Plugin.getImageDescriptor("etool16/qp_viewer.gif"));
	
				// The defragmenter is offered only when neither a Btrieve nor a report engine
				// install is detected.
				if (!isBtrieveInstall && !isReportEngineInstall) {
					IAction action = new ToolsLaunchDefragmenterAction();
					// disable action if client install
					if (isClientInstall())
						action.setEnabled(false);
					defaultActions.add(action);
				}
				defaultActions.add(new ToolsLaunchMonitorAction());
	
			}
		}
		
		// Orders by menu text with String.compareTo, which is case-sensitive, so "Zeta" sorts
		// before "alpha".
		Collections.sort(defaultActions, new Comparator<IAction>() {
			public int compare(IAction o1, IAction o2) {
				return o1.getText().compareTo(o2.getText());
			}

		});
	}

	/**
	 * The two-argument constructor is used when there is no image.
	 */
	private ExternalExecutableActionDelegate createDelegate(String label, String path, ImageDescriptor image) {
		if ( image==null )
			return new ExternalExecutableActionDelegate(label, path);
		else
			return new ExternalExecutableActionDelegate(label, path, image);
	}	

	private ExternalExecutableActionDelegate createDelegate(String label, String path, String params, ImageDescriptor image) {
		return new ExternalExecutableActionDelegate(label, path, params, image);
	}	

	private void addDefaultProductAction(String label, String exeName, ImageDescriptor image) {
		// A tool the product manager cannot locate is left out rather than shown disabled.
		File exe = ProductManager.findFile(exeName);	
		if(exe != null) {
			defaultActions.add(createDelegate(label, exe.getAbsolutePath(), image));
		}
	}

	/**
	 * Adds one ODBC administrator entry, or two when a SysWOW64 copy exists: a 32-bit entry run
	 * through SysWOW64\cmd.exe and a 64-bit one through system32\cmd.exe. Each uses the
	 * four-argument delegate, so run sees odbcad32.exe as the third argument and switches
	 * redirection off around the launch.
	 */
	private void addODBCAdminAction() {
		
		if (OSUtils.isLinux())
			return;
		
		String label = Messages.TOOLS_PULLDOWN_ODBC_ADMIN_LABEL.get();
		String exeName = "odbcad32.exe";
		String cmdName = "cmd.exe";		
		ImageDescriptor image = Plugin.getImageDescriptor("etool16/odbcad32.gif");
		File exe = null;
		File cmd = null;
		String label32bit=label;
		String label64bit=label+" "+Messages.TOOLS_PULLDOWN_64BIT_LABEL;
		boolean is64bit = false;
		String windir = System.getenv("windir");

		if ( windir != null ) {
			// a SysWOW64 copy means 64-bit Windows, where it holds the 32-bit tools
			exe = new File( windir +File.separatorChar+"SysWOW64"+File.separatorChar+exeName );			
					
			if ( exe.exists()) {				
				label32bit = label+" "+Messages.TOOLS_PULLDOWN_32BIT_LABEL;
				cmd = new File( windir +File.separatorChar+"SysWOW64"+File.separatorChar+cmdName );
				is64bit = true;				
			} else {
				exe = new File( windir +File.separatorChar+"system32"+File.separatorChar+exeName );	
				cmd = new File( windir +File.separatorChar+"system32"+File.separatorChar+cmdName );
			}			 			
		} 		

		if ( exe != null && exe.exists() ) {
			defaultActions.add(createDelegate(label32bit, cmd.getAbsolutePath(), exe.getAbsolutePath(), image));
		} else {
			// When the executable is not found, the bare file name is handed to cmd.exe instead of
			// a full path.
			defaultActions.add(createDelegate(label32bit, cmd.getAbsolutePath(), exeName, image));
		}
		
		if ( is64bit ) {
			exe = new File( windir +File.separatorChar+"system32"+File.separatorChar+exeName );	
			cmd = new File( windir +File.separatorChar+"system32"+File.separatorChar+cmdName );
			if ( exe != null && exe.exists() ) {
				defaultActions.add(createDelegate(label64bit, cmd.getAbsolutePath(), exe.getAbsolutePath(), image));
			} else {
				defaultActions.add(createDelegate(label64bit, cmd.getAbsolutePath(), exeName, image));							
			}
		}		 	
	}
		
	private void addLinuxAction(String label, String exeName, ImageDescriptor image) {
		if (OSUtils.isWindows())
			return;
		
		// The path is plain string concatenation, so the install directory string has to end with
		// a separator for this to resolve.
		File exe = new File(ProductManager.getInstallDir()+"bin/"+exeName);
		if (exe != null && exe.exists()) {
			defaultActions.add(createDelegate(label, exe.getAbsolutePath(), image));
		}
	}		
	
	private void processExtensions() {
		// Only "tool" elements, matched case-insensitively, whose "class" attribute creates an
		// IToolContributor are used.
		IConfigurationElement elements[] = Platform.getExtensionRegistry().getConfigurationElementsFor("com.altevio.psql.utilities.external", "tools");
		for (int x = 0; x < elements.length; x++) {
			IConfigurationElement el = elements[x];
			if(el.getName().equalsIgnoreCase("tool")) {
				try {
					IToolContributor c = (IToolContributor)el.createExecutableExtension("class");
					if(c != null) {
						// The raw list is added unchecked; its elements are later treated as
						// IAction when the menu is built.
						List list = c.getContributedTools();
						if(list != null && !list.isEmpty())
							defaultActions.addAll(list);
					}
				}
				catch(Exception e) {}
			}
		}
	}
	
	/**
	 * Detects a client install by reading InstallDir under ProductProvider.REGKEY_CLIENT, first
	 * from HKEY_CONFIG_64 and, only if that read throws, from HKEY_CONFIG.
	 */
	private boolean isClientInstall() {
	    String clientInstallDirVn = ProductProvider.REGKEY_CLIENT;
	    String clientInstallDirValueName = "InstallDir";
	    String clientInstallDir = null;
	    try {
	        clientInstallDir = new RegistryKey(HKeyEnum.HKEY_CONFIG_64, clientInstallDirVn).getValueString(clientInstallDirValueName);
	    } catch (Exception e) {
	        // fall back to the 32-bit registry view
	        try {
	            clientInstallDir = new RegistryKey(HKeyEnum.HKEY_CONFIG, clientInstallDirVn).getValueString(clientInstallDirValueName);
	        } catch (Exception e1) {
	        }    
	    }  	
		
		// If both reads throw, the value stays null and false is returned.
		return clientInstallDir != null;
	}
	
	private class MenuSelectionListener extends SelectionAdapter {
		public void widgetSelected(SelectionEvent evt) {
			// Relies on buildMenu having set an IAction as data on every non-separator item that
			// has this listener.
			IAction action = (IAction)((MenuItem)evt.widget).getData();
			action.run();
		}
	}
}
