package com.altevio.ui;

import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * A part listener that also hears when its window opens and is about to close.
 */
public interface WindowAndPartListener extends IPartListener2 {
   void windowOpened(IWorkbenchWindow window);

   void windowClosing(IWorkbenchWindow window);
}
