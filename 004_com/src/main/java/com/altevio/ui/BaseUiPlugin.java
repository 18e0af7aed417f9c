/*
 * Gives UI plug-ins shared logging and error reporting. Every log call turns its input into an
 * IStatus through toStatus and writes it to the plug-in log. Every showDialog overload ends in the
 * four-argument form. That form builds the status on the calling thread, then runs the dialog on
 * the UI thread through syncExec, so the caller waits until the dialog closes. showStatusAndLog
 * posts to the UI thread with asyncExec instead and returns at once.
 */
package com.altevio.ui;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPluginDescriptor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Base class of the UI plug-ins: logging, and error dialogs that can be called from any thread.
 */
public abstract class BaseUiPlugin extends AbstractUIPlugin {
   /** The bundle that holds the help topics. */
   private static final String DOC_BUNDLE = "com.altevio.psql.doc"; //$NON-NLS-1$

   public BaseUiPlugin() {
      super();
   }

   /**
    * For plug-ins that are still started through the compatibility layer.
    */
   public BaseUiPlugin(IPluginDescriptor descriptor) {
      super(descriptor);
   }

   /**
    * @return true if the help topics are installed.
    */
   public static boolean areDocsAvailable() {
      return Platform.getBundle(DOC_BUNDLE) != null;
   }

   public void log(IStatus status) {
      getLog().log(status);
   }

   public void log(Throwable t) {
      // Always logged at ERROR severity, whatever the throwable.
      log(toStatus(t, IStatus.ERROR, null));
   }

   public void logInfo(String msg) {
      log(new Status(IStatus.INFO, getBundle().getSymbolicName(), 0, msg, null));
   }

   public void showDialog(Throwable t) {
      showDialog(t, null);
   }

   public void showDialog(Throwable t, String title) {
      showDialog(t, title, IStatus.ERROR);
   }

   public void showDialog(Throwable t, String title, int severity) {
      showDialog(t, title, null, severity);
   }

   /**
    * Shows the error or message in a dialog on the UI thread; a null title takes the window's.
    */
   public void showDialog(final Throwable t, final String title, final String msg, final int severity) {
      // Built before the thread switch; a CoreException keeps its own status, so severity is
      // ignored for it.
      final IStatus status = toStatus(t, severity, msg);
      // With no running workbench the default display is used, so a dialog can still appear before
      // the workbench starts.
      Display display = PlatformUI.isWorkbenchRunning() ? PlatformUI.getWorkbench().getDisplay() : Display.getDefault();
      display.syncExec(new Runnable() {
         public void run() {
            Shell shell = getShell();
            // A null title falls back to the shell's text, or to an empty string when no shell is
            // found.
            String dlgTitle = title != null ? title : (shell != null ? shell.getText() : ""); //$NON-NLS-1$
            // A CoreException or a null message gets an ErrorDialog showing the status; a plain
            // message gets a MessageDialog with only an OK button and an icon that follows the
            // severity.
            if (t instanceof CoreException || msg == null)
               ErrorDialog.openError(shell, dlgTitle, msg, status);
            else
               new org.eclipse.jface.dialogs.MessageDialog(shell, dlgTitle, null, msg, dialogType(severity),
                     new String[] { IDialogConstants.OK_LABEL }, 0).open();
         }
      });
   }

   public void showDialogAndLog(Throwable t) {
      showDialogAndLog(t, null);
   }

   public void showDialogAndLog(Throwable t, String title) {
      showDialogAndLog(t, title, null);
   }

   public void showDialogAndLog(Throwable t, String title, String msg) {
      log(t);
      showDialog(t, title, msg, IStatus.ERROR);
   }

   /**
    * Logs the error and shows it on the status line of the active window.
    */
   public void showStatusAndLog(final Throwable t) {
      log(t);
      // The message appears later, and only if the active window is an ApplicationWindow;
      // otherwise only the log entry remains.
      Display.getDefault().asyncExec(new Runnable() {
         public void run() {
            IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
            if (window instanceof org.eclipse.jface.window.ApplicationWindow)
               ((org.eclipse.jface.window.ApplicationWindow) window).setStatus(t.getLocalizedMessage());
         }
      });
   }

   private IStatus toStatus(Throwable t, int severity, String msg) {
      if (t instanceof CoreException)
         return ((CoreException) t).getStatus();
      String text = msg;
      // The throwable's own message wins over msg: message "disk full" with msg "Save failed"
      // gives the text "disk full". When neither is set, the text is empty.
      if (t != null && t.getLocalizedMessage() != null)
         text = t.getLocalizedMessage();
      return new Status(severity, getBundle().getSymbolicName(), 0, text == null ? "" : text, t); //$NON-NLS-1$
   }

   private static int dialogType(int severity) {
      // CANCEL, ERROR and any other value map to the error icon.
      switch (severity) {
         case IStatus.WARNING:
            return org.eclipse.jface.dialogs.MessageDialog.WARNING;
         case IStatus.INFO:
         case IStatus.OK:
            return org.eclipse.jface.dialogs.MessageDialog.INFORMATION;
         default:
            return org.eclipse.jface.dialogs.MessageDialog.ERROR;
      }
   }

   private static Shell getShell() {
      if (PlatformUI.isWorkbenchRunning()) {
         IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
         if (window != null)
            return window.getShell();
      }
      // Called inside the UI runnable, so the current display is there; the result is null when no
      // shell is active.
      return Display.getCurrent() != null ? Display.getCurrent().getActiveShell() : null;
   }
}
