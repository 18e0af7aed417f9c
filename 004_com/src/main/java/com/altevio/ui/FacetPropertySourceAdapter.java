/*
 * Shows a facet read-only in the Properties view: two fixed rows for its names, plus one row for
 * each facet property name. Facet property ids get a "." prefix, so they never clash with the
 * fixed ids "name" and "fullName".
 */
package com.altevio.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;

import com.altevio.core.facets.IFacet;

/**
 * Read-only property source for a facet: its name, its full name and its own properties.
 */
public class FacetPropertySourceAdapter implements IPropertySource {
   private static final String NAME = "name"; //$NON-NLS-1$
   private static final String FULL_NAME = "fullName"; //$NON-NLS-1$

   private final IFacet facet;

   public FacetPropertySourceAdapter(IFacet facet) {
      this.facet = facet;
   }

   public Object getEditableValue() {
      return facet;
   }

   public IPropertyDescriptor[] getPropertyDescriptors() {
      List<IPropertyDescriptor> list = new ArrayList<IPropertyDescriptor>();
      list.add(new PropertyDescriptor(NAME, NAME));
      list.add(new PropertyDescriptor(FULL_NAME, FULL_NAME));
      String[] names = facet.propertyNames();
      // A null array of names leaves only the two fixed rows.
      if (names != null)
         for (String name : names)
            list.add(new PropertyDescriptor("." + name, name)); //$NON-NLS-1$
      return list.toArray(new IPropertyDescriptor[list.size()]);
   }

   public Object getPropertyValue(Object id) {
      if (NAME.equals(id))
         return facet.getName();
      if (FULL_NAME.equals(id))
         return facet.getFullName();
      // Any other id is taken as a prefixed property name: ".size" loses its first character, and
      // the facet is asked for "size".
      return facet.getProperty(((String) id).substring(1));
   }

   /**
    * Together with the empty reset and set methods, this keeps every row read-only.
    */
   public boolean isPropertySet(Object id) {
      return false;
   }

   public void resetPropertyValue(Object id) {
   }

   public void setPropertyValue(Object id, Object value) {
   }
}
