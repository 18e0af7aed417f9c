package com.altevio.ui;

import org.eclipse.ui.IEditorInput;

/**
 * Creates the editor input for an object and names the editor that opens it. Contributed by the
 * <code>inputFactory</code> attribute of the <code>com.altevio.ui.objectEditors</code> extension point.
 */
public interface IObjectEditorInputFactory {
   IEditorInput getEditorInput(Object o);

   String getEditorId();
}
