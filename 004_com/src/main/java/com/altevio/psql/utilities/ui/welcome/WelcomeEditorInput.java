package com.altevio.psql.utilities.ui.welcome;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * Input for welcome page editor.
 */
public class WelcomeEditorInput implements IEditorInput {

  /**
   * Returning false keeps this input out of the recently opened list; with no persistable element
   * it is also not restored on restart.
   */
  public boolean exists() {
    return false;
  }

  public ImageDescriptor getImageDescriptor() {
    return null;
  }

  public String getName() {
    return "welcome";  
  }

  public IPersistableElement getPersistable() {
    return null;
  }

  public String getToolTipText() {
    return getName();
  }

  /**
   * Not used.
   */
  public Object getAdapter(Class adapter) {
    return null;
  }

  /**
   * The input has no data, so all instances are the same.
   */
  public boolean equals(Object obj) {
    // Any two welcome inputs match, so asking to open the page again reuses the open editor
    // instead of opening a second one.
    if (obj instanceof WelcomeEditorInput) {
      return true;
    }
    return false;
  }

  /**
   * All instances are equal, so all share the same hash code.
   */
  public int hashCode() {
    return WelcomeEditorInput.class.hashCode();
  }
}
