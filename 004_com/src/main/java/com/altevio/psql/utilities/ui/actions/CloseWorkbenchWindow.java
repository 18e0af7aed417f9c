/*
 * Window action delegate that closes the active workbench window once the application advisor
 * agrees. Its init, selection and dispose hooks do nothing.
 */
package com.altevio.psql.utilities.ui.actions;

import com.altevio.ui.Advisor;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

/**
 * Closes the application.
 */
public class CloseWorkbenchWindow implements IWorkbenchWindowActionDelegate
{

   /**
    * Acts on whichever window is active at the time run is called, not on the one given to init.
    */
   public void run(IAction action)
   {

      // Close the active window
      IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

      // The advisor can veto: the window closes only when windowClosing returns true.
      if (Advisor.getDefault().windowClosing(window, true))
      {
         window.close();
      }
   }


   /** (non-Javadoc)
     * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
     */
    public void init(IWorkbenchWindow window) {
        // do nothing.

    }


    /** (non-Javadoc)
     * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
     */
    public void selectionChanged(IAction action, ISelection selection) {
        // do nothing.

    }


    public void setToolTipText(IAction action) {
        // do nothing.

    }


   public void dispose()
   {
   }
}
