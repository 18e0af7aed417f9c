package com.altevio.ui;

import com.altevio.core.facets.IFacet;
import com.altevio.core.facets.IFacetSet;
import com.altevio.ui.internal.objects.ObjectContributorManager;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.model.IWorkbenchAdapter;

/**
 * The <code>PervasiveUI</code> class enables the display of objects that
 * implement the <code>IFacet</code> interface.
 *
 * This class is intended to be used statically and provides the workbench
 * and property source adapters for facets and an object registry which
 * associates text and images with object classes.
 */
public class PervasiveUI {
   /**
    * Returns the <code>IObjectRegistry</code> for the Pervasive SW Plug-In UI
    * plugin.
    *
    * @return <code>IObjectRegistry</code>
    */
   public static final IObjectRegistry getObjectRegistry() {
      //  use an ObjectContributor repository to store this info
      return ObjectContributorManager.getManager();
   }

   /* The workbench adapter used to present facet objects. */
   private static IWorkbenchAdapter facetWorkbenchAdapter = new IWorkbenchAdapter() {
      // Facets are always leaves: an empty child array means a viewer never shows an expand arrow
      // for them.
      public Object[] getChildren(Object o) {
         return new Object[0];
      }

      // An image registered for the object's runtime class wins; otherwise the workbench's shared
      // file image is used.
      public ImageDescriptor getImageDescriptor(Object object) {
         // check for registered info
         ImageDescriptor des = PervasiveUI.getObjectRegistry().getImageDescriptor(object.getClass());

         if (des == null) {
            // if empty, use default image
            des = PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_OBJ_FILE);
         }

         return des;
      }

      // A registered label wins over the facet's own name; if both are null the result is the
      // empty string, so callers never get null.
      public String getLabel(Object o) {
         String label = PervasiveUI.getObjectRegistry().getLabel(o.getClass());

         // The cast relies on the factory below, which hands out this adapter only for IFacet
         // instances.
         if (label == null) {
            // if empty, fall back on facet specified name and use an empty
            // string if name is empty
            label = ((IFacet) o).getName();
         }

         return label == null ? "" : label; //$NON-NLS-1$
      }

      public Object getParent(Object o) {
         return ((IFacet) o).getParent();
      }
   };

   /**
    * Adapter for facet sets: unlike single facets, these expose their elements as tree children.
    */
   private static IWorkbenchAdapter facetSetWorkbenchAdapter = new IWorkbenchAdapter() {
      public Object[] getChildren(Object o) {
         // Any exception while reading the set gives no children rather than reaching the viewer.
         try {
            IFacetSet set = (IFacetSet) o;
            return set.toArray();
         }
         catch (Exception ex) {
         }

         return new Object[0];

      }

      public ImageDescriptor getImageDescriptor(Object object) {
         // check for registered info
         ImageDescriptor des = PervasiveUI.getObjectRegistry().getImageDescriptor(object.getClass());

         // Sets fall back to this plugin's folder icon, not the shared file image used for facets.
         if (des == null) {
            // if empty, use default image
            des = Plugin.getImageDescriptor("default_folder.gif"); //$NON-NLS-1$
         }

         return des;
      }

      public String getLabel(Object o) {
         String label = PervasiveUI.getObjectRegistry().getLabel(o.getClass());

         if (label == null) {
            // if empty, fall back on facet specified name and use an empty
            // string if name is empty
            label = ((IFacet) o).getName();
         }

         return label == null ? "" : label; //$NON-NLS-1$
      }

      public Object getParent(Object o) {
         return ((IFacet) o).getParent();
      }
   };
   

   /**
    * This <code>register</code> method is called by the Plugin at
    * construction to register the custom adapters this plugin provides
    */
   public static void registerFacetAdapters() {
      /* this factory will only return adapters when the input object implements */
      /* IFacet or IFacetSet. */
      
      IAdapterFactory fact = new IAdapterFactory() {
         // Adapter types are looked up by name on first use and then cached in the static fields
         // below.
         public Class[] getAdapterList() {
            return new Class[] {
                  workbenchAdapterClass == null ? (workbenchAdapterClass = loadClass("org.eclipse.ui.model.IWorkbenchAdapter"))
                        : workbenchAdapterClass,
                  propertySourceClass == null ? (propertySourceClass = loadClass("org.eclipse.ui.views.properties.IPropertySource"))
                        : propertySourceClass };
         }

         public Object getAdapter(Object adaptableObject, Class adapterType) {
            // Compares Class identity, so only the exact Class object loaded here matches.
            if (adapterType == (workbenchAdapterClass == null ? (workbenchAdapterClass = loadClass("org.eclipse.ui.model.IWorkbenchAdapter"))
                  : workbenchAdapterClass)) {
               // IFacetSet is tested before IFacet, so an object implementing both gets the set
               // adapter and shows its children.
               if (adaptableObject instanceof IFacetSet) {
                  return facetSetWorkbenchAdapter;
               }
               else if (adaptableObject instanceof IFacet) {
                  return facetWorkbenchAdapter;
               }
            }
            else if (adapterType == (propertySourceClass == null ? (propertySourceClass = loadClass("org.eclipse.ui.views.properties.IPropertySource"))
                  : propertySourceClass)) {
               if (adaptableObject instanceof IFacet) {
                  // A new property source is built for each request and wraps only that facet.
                  return new FacetPropertySourceAdapter((IFacet) adaptableObject);
               }
            }

            // Returning null tells the adapter manager this factory offers no adapter for the
            // pair.
            return null;
         }
      };

      // One factory serves both types; its instanceof checks pick the adapter.
      Platform.getAdapterManager().registerAdapters(fact, facetClass == null ? (facetClass = loadClass("com.altevio.core.facets.IFacet")) : facetClass);
      Platform.getAdapterManager().registerAdapters(fact, facetSetClass == null ? (facetSetClass = loadClass("com.altevio.core.facets.IFacetSet")) : facetSetClass);
   }

   /*
    * Lazily loaded class references used by the adapter factory.
    */
   static Class workbenchAdapterClass;
   static Class propertySourceClass;
   static Class facetClass;
   static Class facetSetClass;

   /**
    * Helper method to convert a ClassNotFoundException into a
    * NoClassDefFoundError.
    * 
    * @param className The name of the "not found" class.
    * @return The <code>Class</code>
    */
   static Class loadClass(String className) {
      try {
         // Resolved through this class's own class loader.
         return Class.forName(className);
      }
      catch (ClassNotFoundException cnfe) {
         // Rethrown as an Error so the factory methods need no throws clause; only the message
         // survives, not the cause.
         throw new NoClassDefFoundError(cnfe.getMessage());
      }
   }
}
