/*
 * Shows the product's facet tree in a navigator view and wires up its help, initial expansion,
 * delete handling and server icons. getFacetRoot looks up the root from the product manager on
 * first use and caches it. createPartControl builds the viewer, then expands it two levels and
 * opens the "servers" facet inside the "pervasive.psql" set. addFacetChangeListeners attaches a
 * ProductEventHandler tied to this view's shell. A static initializer registers, once per class
 * load, an adapter factory that gives every IServer a shared workbench adapter for its image,
 * label, children and parent.
 */
package com.altevio.psql.utilities.ui;

import com.altevio.core.facets.FacetRoot;
import com.altevio.core.facets.IFacet;
import com.altevio.core.facets.IFacetChangeListener;
import com.altevio.core.facets.IFacetRoot;
import com.altevio.core.facets.IFacetSet;
import com.altevio.core.products.ProductManager;
import com.altevio.psql.utilities.core.IServer;
import com.altevio.psql.utilities.core.ServerTypeEnum;
import com.altevio.ui.PervasiveUI;
import com.altevio.ui.views.navigator.NavigatorTreeView;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.model.IWorkbenchAdapter;

/**
 * Tree view for navigating database servers and their facets.
 */
public class DBNavigatorTreeView extends NavigatorTreeView
{
    /** Cached facet root */
	private IFacetRoot root;

	/** Define ID */
	public static final String ID_VIEW = "com.altevio.psql.utilities.ui.DBNavigatorTreeView"; //$NON-NLS-1$

	/**
     * No argument constructor.
     */
    public DBNavigatorTreeView()
    {
        super(true);
    }
    
    /**
     * Binds the help context to the viewer's control, so it can only run after the viewer has been
     * created.
     */
    public void setHelpContextIDs()
    {
        PlatformUI.getWorkbench().getHelpSystem ().
        setHelp(getViewer().getControl(), 
        	   "com.altevio.psql.utilities.ui.databaseExplorer"); //$NON-NLS-1$
    }

    /**
     * @see NavigatorTreeView#getFacetRoot()
     */
    public IFacetRoot getFacetRoot()
    {
    	// The lookup runs on the first call only; later calls return the same root from the field.
    	if(root == null)
    	{
			root = ProductManager.getProduct("com.altevio.psql", "9.0.0").getFacetRoot();
    		
    	}
    	return root;
    }
    
    /**
     * @see NavigatorTreeView#createPartControl(Composite)
     */
    public void createPartControl (Composite parent)
    {
        // The superclass creates the viewer, and both calls below need getViewer() to return it.
        super.createPartControl (parent);
        setHelpContextIDs();

        
        // Level 2 makes the root's children and grandchildren visible before the servers facet is
        // expanded on its own.
        getViewer ().expandToLevel(2);
        expandToFacet();

    }
    /*
     * Expand the DBNavigatorTree to the Database Servers facet
     */
    protected void expandToFacet()
    {
    	IFacet element = null;
    	IFacetRoot root;
    	
    	// This local variable hides the cached field, so the root is fetched again from the
    	// product manager here.
    	root = ProductManager.getProduct("com.altevio.psql", "9.0.0").getFacetRoot();
    	// The cast fails with ClassCastException if the "pervasive.psql" item is not a facet set.
    	IFacetSet facetSet = (IFacetSet) root.getItem("pervasive.psql");
    	element = facetSet.getItem("servers");

		// Expands the servers facet by one level, so its direct children become visible.
		getViewer().expandToLevel(element, 1);
    }

    
    /**
     * @see NavigatorTreeView#addFacetChangeListeners(IFacetRoot)
     */
    protected void addFacetChangeListeners(IFacetRoot root)
    {
    	Shell shell = getViewSite().getShell();
    	IFacetChangeListener facetChangeListener;
    	
    	// The handler keeps this shell and ignores events while a different window is active.
    	facetChangeListener = new ProductEventHandler(shell);
		root.addFacetChangeListener(null, facetChangeListener);    	
    }
    
    /** 
     * Registers the workbench adapter used for server facets.
     */
    public static void registerServerAdapter()
    {
    
    	// One adapter instance serves every IServer, so it keeps no per-object state.
    	IWorkbenchAdapter genericAdapter = new IWorkbenchAdapter()
    	{
			public ImageDescriptor getImageDescriptor(Object object)
			{
				   	ImageDescriptor image = null;

				   	if(object instanceof IServer)
				   	{
				   		IServer server = (IServer)object;
				  	 	try
						{ 
								// Facet change events are turned off while the engine type is
								// read, and the finally block turns them back on whether the read
								// succeeds or throws.
								FacetRoot.enableFacetChangeEvent(false);
								// WIN32_CLIENT gets the workgroup icon and CLIENT_CACHE gets the
								// cache icon. Any other engine type uses the object registry's
								// icon for the object's class.
								if (server.getEngineType() == ServerTypeEnum.WIN32_CLIENT)
									image = DBNavigatorPlugin.getImageDescriptor("obj16/workgroup_engine.gif"); //$NON-NLS-1$
								else if (server.getEngineType() == ServerTypeEnum.CLIENT_CACHE)
									image = DBNavigatorPlugin.getImageDescriptor("obj16/cache_engine.gif"); //$NON-NLS-1$
								else
									image = PervasiveUI.getObjectRegistry().getImageDescriptor(object.getClass());
						 }
						 catch(Exception e)
						 {
							// If reading the engine type fails, the class-based registry icon is
							// used instead.
							image = PervasiveUI.getObjectRegistry().getImageDescriptor(object.getClass());

						 } finally {
							FacetRoot.enableFacetChangeEvent(true);
						 }
				   	}
					// Objects that are not IServer get a null image.
					return image;
			}
			public String getLabel(Object object)
			{
					// A registry label for the class wins, then the facet name is used, and an
					// empty string is returned if both are null.
					String retval = PervasiveUI.getObjectRegistry().getLabel(object.getClass());
					if (retval == null)
						retval = ((IFacet) object).getName();
					return retval == null ? "" : retval; //$NON-NLS-1$
			}
			public Object[] getChildren(Object object)
			{
    					Object[] retval;

    					// Objects that are not facet sets, or whose toArray throws, yield an empty
    					// array instead of an exception.
    					try {
    						IFacetSet folder = (IFacetSet) object;
    						retval = folder.toArray();
    					}
    					catch (Exception e) {
    						retval = new Object[0];
    					}
    					return retval;			}
			public Object getParent(Object object)
			{
				return ((IFacet)object).getParent();
			}
    	};	   	
    	    	
    	IAdapterFactory adapterFactory = new IAdapterFactory ()
    	{
    		public Class[] getAdapterList ()
    		{
    			Class[] types = { IWorkbenchAdapter.class };
    			return types;
    		}

    		// Gives an adapter only for an IWorkbenchAdapter request on an IServer. Every other
    		// type or object gets null.
    		public Object getAdapter ( Object obj, Class cls)
    		{
    			if (cls == IWorkbenchAdapter.class)
    			{
    				if (obj instanceof IServer)
    					return genericAdapter;
    			}

    			return null;
    		}
    	};
    	// Registered against IServer, so the adapter manager asks this factory for objects of that
    	// type.
    	Platform.getAdapterManager().registerAdapters(adapterFactory, IServer.class);
    }	

	/** 
	 * Register our adapter for server facets
	 */
	static {
	    // Make sure the server adapter is registered with the adapter manager
	    registerServerAdapter();
	}    
}
