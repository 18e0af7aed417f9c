package com.altevio.ui;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IWorkbenchPage;

/**
 * Associates labels, images and editors with object classes, as contributed through the
 * <code>com.altevio.ui.objects</code> and <code>com.altevio.ui.objectEditors</code> extension points.
 */
public interface IObjectRegistry {
   ImageDescriptor getImageDescriptor(Class cls);

   String getLabel(Class cls);

   /**
    * Opens the editor registered for the object's class and usage type.
    * @return true if an editor was found and opened.
    */
   boolean open(IWorkbenchPage page, Object o, boolean activate, String usageType);

   boolean hasEditor(Object o, String usageType);
}
