/*
 * Fills the common-tasks section of the main welcome page with icon links: new SQL document,
 * client configuration, new server, local engine configuration, new database and the monitor. It
 * calls preCreateMasterPart before using the inherited fkit toolkit and client composite, and
 * calls postCreateMasterPart after the last link. The local-engine link is added only when a local
 * server is found while the page is built. If that lookup throws, the error is shown and logged,
 * and the remaining links are still created.
 */
package com.altevio.psql.utilities.ui.welcome;

import com.altevio.core.products.IProduct;
import com.altevio.core.products.ProductManager;
import com.altevio.open.eclipse.dynamicproperties.DynamicPropertyDialogAction;
import com.altevio.psql.utilities.core.v9.ServerManager;
import com.altevio.psql.utilities.ui.DBNavigatorPlugin;
import com.altevio.psql.utilities.ui.Messages;
import com.altevio.psql.utilities.ui.actions.ToolsLaunchMonitorAction;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.ImageHyperlink;

/**
 * Generates the common tasks in the main PCC welcome page.
 * 
 * @see CommonTasksBlock
 */
public class PCCCommonTasksBlock extends CommonTasksBlock {


	@SuppressWarnings("nls")
	protected void createMasterPart( final IManagedForm form, final Composite parent)  {

		preCreateMasterPart(form, parent);
		
		// Icons come from two bundles. Any of them can be null if loadImage fails, and the link
		// then shows only text.
		Image new_sql_doc   = ProductHelpBlock.loadImage( "com.altevio.psql.utilities.sqleditor", "icons/etool16/newsqldoc.gif");
		Image new_server    = ProductHelpBlock.loadImage( "com.altevio.psql.utilities.ui", "icons/etool16/newserv.gif");
		Image new_db        = ProductHelpBlock.loadImage( "com.altevio.psql.utilities.ui", "icons/etool16/newdb.gif");
		Image client_img    = ProductHelpBlock.loadImage( "com.altevio.psql.utilities.ui",  "icons/obj16/client_element.gif");
		Image monitor_image = ProductHelpBlock.loadImage( "com.altevio.psql.utilities.ui",  "icons/monitor_16x16.png");
		// The five images are disposed with client, so the links must not outlive it.
		ProductHelpBlock.disposeWith(client, new_sql_doc, new_server, new_db, client_img, monitor_image);
		
		// Execute SQL
        ImageHyperlink link = fkit.createImageHyperlink(client, SWT.NONE );
        link.setText(Messages.WELCOME_COMMON_EXEC_SQL.get() );
        link.setImage(new_sql_doc );
        link.addHyperlinkListener(new HyperlinkAdapter(){
			public void linkActivated(HyperlinkEvent e) {
	            // Both identifiers are passed to getActionById, and the action it returns is run
	            // right away on each click.
	            getActionById("com.altevio.psql.utilities.sqleditor.NewDocActionSet", "com.altevio.psql.utilities.sqleditor.actions.NewSqlDocAction").run(null);
			}
		});
        
		// Config Router
        link  = fkit.createImageHyperlink(client, SWT.NONE );
        link.setText(Messages.WELCOME_COMMON_CONFIG_ROUTER.get() );
        link.setImage( client_img );
        link.addHyperlinkListener(new HyperlinkAdapter(){
			public void linkActivated(HyperlinkEvent e)
			{
    			// The product is looked up by a fixed id and version string. Its local client is
    			// shown in the property dialog, and the cast to Object makes the call bind to a
    			// constructor that takes an Object.
    			IProduct product = ProductManager.getProduct("com.altevio.psql", "9.0.0");
    			CustomSelectionProvider provider = new CustomSelectionProvider((Object) product.getLocalClient());
    			DynamicPropertyDialogAction dialog = new DynamicPropertyDialogAction(parent.getShell(), provider);
    			// The action is disposed once run returns, so each click builds a new one.
    			dialog.run();
    			dialog.dispose();
			}
		});
        
		// New Server
        link  = fkit.createImageHyperlink(client, SWT.NONE );
        link.setText(Messages.WELCOME_COMMON_NEW_SERVER.get() );
        link.setImage(new_server );
        link.addHyperlinkListener(new HyperlinkAdapter(){
			public void linkActivated(HyperlinkEvent e){
				getActionById("com.altevio.psql.utilities.ui.NewActionSet", "com.altevio.psql.utilities.ui.addServerAction").run(null); //$NON-NLS-1$ //$NON-NLS-2$
			}
		});
        
        // Config local engine
        try {
			// This lookup runs only once, while the page is built, to decide whether the link
			// exists. The click handler repeats it, so the dialog uses the local server as it is
			// when clicked.
			if (ServerManager.getManager().getLocalServer(true) != null) {
				link = fkit.createImageHyperlink(client, SWT.NONE );
		        link.setText(Messages.WELCOME_COMMON_CONFIG_LOCALENG.get() );
		        link.setImage( client_img );
		        link.addHyperlinkListener(new HyperlinkAdapter(){
					public void linkActivated(HyperlinkEvent e) {
						try {
							CustomSelectionProvider provider = new CustomSelectionProvider(
									ServerManager.getManager().getLocalServer(
											true));
							DynamicPropertyDialogAction dialog = new DynamicPropertyDialogAction(
									parent.getShell(), provider);
							dialog.run();
							dialog.dispose();

						} catch (Exception exc) {
							// Failures when clicked are reported the same way as failures during
							// the build-time check: a dialog plus a log entry.
							DBNavigatorPlugin.getDefault().showDialogAndLog(exc);
						}
					}
				});
			}
		} catch (Exception e) {
			DBNavigatorPlugin.getDefault().showDialogAndLog(e);
		}
        
        // New Database
        link  = fkit.createImageHyperlink(client, SWT.NONE );
        link.setText(Messages.WELCOME_COMMON_NEW_DB.get() );
        link.setImage( new_db );
        link.addHyperlinkListener(new HyperlinkAdapter(){
			public void linkActivated(HyperlinkEvent e){
				getActionById("com.altevio.psql.utilities.ui.NewActionSet", "com.altevio.psql.utilities.ui.addDbAction").run(null); //$NON-NLS-1$ //$NON-NLS-2$
			}
		});
        
        // Launch Monitor
        link  = fkit.createImageHyperlink(client, SWT.NONE );
        link.setText(Messages.WELCOME_COMMON_LAUNCH_MONITOR.get() );
        link.setImage( monitor_image );
        link.addHyperlinkListener(new HyperlinkAdapter(){
			public void linkActivated(HyperlinkEvent e){
				// A new monitor action is created for each click instead of being shared between
				// clicks.
				new ToolsLaunchMonitorAction().run();
			}
		});
        
        // Closes the section once every link, including the optional local-engine link, has been
        // added to client.
        postCreateMasterPart();
        
	}
}
