package com.altevio.ui;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;

import org.eclipse.core.runtime.IPlatformRunnable;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.service.datalocation.Location;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * This class controls all aspects of the application's execution
 */
public class Application implements IPlatformRunnable {
      //	required JRE version 1.4.2
      private static int MIN_JRE_VERSION_MAJOR = 1;
      /**
       * The minimum Java version is 1.4.2, taken as major, minor and service numbers.
       */
      private static int MIN_JRE_VERSION_MINOR = 4;
      private static int MIN_JRE_VERSION_SERVICE = 2;

      /* (non-Javadoc) Method declared on IPlatformRunnable. */
      public Object run(Object args) throws Exception {
          Display display = PlatformUI.createDisplay();
          try {
          // Create a shell so that we can open error dialogs on startup
          // failure
          Shell shell = new Shell(display, SWT.ON_TOP);
          // Close the splash before returning, or it stays on screen after the error dialog.
          if (!checkJREVersion(shell)) {
              Platform.endSplash();
              return IPlatformRunnable.EXIT_OK;
          }
          // make sure the instance location is set. If not, display an error
          if (!checkInstanceLocation(shell)) {
              Platform.endSplash();
              return IPlatformRunnable.EXIT_OK;
          }

          // Only a restart request from the workbench turns into EXIT_RESTART. Every other code
          // exits normally.
          int returnCode = PlatformUI.createAndRunWorkbench(display, new Advisor());
          if (returnCode != PlatformUI.RETURN_RESTART)
              return IPlatformRunnable.EXIT_OK;

          // the workbench asked for a restart
          return IPlatformRunnable.EXIT_RESTART;
          } finally {
              // Disposing the display runs what job workers still wait for in syncExec, so the process can end.
              display.dispose();
          }
      }

      private boolean checkInstanceLocation(Shell shell) {
          // -data @none was specified but an ide requires workspace
          Location workspace = Platform.getInstanceLocation();
          if (workspace == null) {
              showWorkspaceError(shell);
              return false;
          }
          // no location set yet, try the default locations
          if (workspace.isSet())
              return true;

          // The installation directory is tried first, and the user's home directory only if that
          // fails.
          URL defaultLocation = tryInstallationDirectory(shell);
          if (defaultLocation == null)
              defaultLocation = tryUserDirectory(shell);
          if (defaultLocation != null) {
              // false leaves the location unlocked.
              workspace.setURL(defaultLocation, false);
              return true;
          }
          // no usable default workspace location was found
          showWorkspaceError(shell);
          return false;
      }

      private URL tryInstallationDirectory(Shell shell) {
          try {
              URL base = new URL(Platform.getInstallLocation().getURL(), "workspace");

              File f = new File(base.getFile());

              // if the workspace directory has not been created yet
              if (!f.exists()) {
                  // mkdir creates only the last directory, so a missing parent gives null.
                  if (f.mkdir())
                      return base;

                  return null;
              }

              if (f.canWrite())
                  return base;
              return null;
          }
          catch (MalformedURLException e) {
          }
          return null;
      }

      private URL tryUserDirectory(Shell shell) {
          URL currentWorkspace = null;
          String userHome = System.getProperty("user.home");
          // If user.home is missing or empty, no default workspace can be derived from it.
          if (userHome == null || userHome.length() == 0)
              return null;

          try {
              URL base = new URL("file", null, userHome.endsWith("/") ? userHome : userHome + "/");

              currentWorkspace = new URL(base, "workspace");
              File workspace = new java.io.File(currentWorkspace.getFile());

              // if the workspace directory has not been created yet
              if (!workspace.exists())
                  if (workspace.mkdir())
                      return currentWorkspace;

                  else
                      return null;

              else if (workspace.canWrite())
                  return currentWorkspace;

              return null;
          }
          catch (MalformedURLException e) {
          }
          return null;
      }

      private void showWorkspaceError(Shell shell) {
          MessageDialog.openError(shell, Messages.WORKSPACE_REQUIRED_TITLE.get(), Messages.WORKSPACE_REQUIRED_MSG.get());
      }

      /**
       * Any exception while checking counts as compatible, so startup is never blocked by an
       * unreadable version.
       */
      private boolean checkJREVersion(Shell shell) {
          try {
              if (!isJRECompatible()) {
                  MessageDialog.openError(shell, Messages.INCOMPATIBLE_JRE_TITLE.get(), Messages.INCOMPATIBLE_JRE_MSG.get());
                  return false;
              }
          }
          catch (Exception e) {
              // just continue
          }
          return true;
      }

      private boolean isJRECompatible() {
          try {
              // "1.4.2_05" splits into 1, 4, 2 and 05, and only the first three are compared.
              // "1.5.0" passes on minor 5 > 4, and "1.4.1_07" fails on service 1 < 2. Any missing
              // part counts as compatible.
              StringTokenizer tokenizer = new StringTokenizer(System.getProperty("java.version"), "._ ");
              if (!tokenizer.hasMoreTokens())
                  return true;
              int major, minor, service = 0;
              major = Integer.parseInt(tokenizer.nextToken());
              if (major != MIN_JRE_VERSION_MAJOR)
                  return major > MIN_JRE_VERSION_MAJOR;
              if (!tokenizer.hasMoreTokens())
                  return true;
              minor = Integer.parseInt(tokenizer.nextToken());
              if (minor != MIN_JRE_VERSION_MINOR)
                  return minor > MIN_JRE_VERSION_MINOR;
              if (!tokenizer.hasMoreTokens())
                  return true;
              service = Integer.parseInt(tokenizer.nextToken());
              return service >= MIN_JRE_VERSION_SERVICE;
          }
          catch (Exception e) {
          }
          return true;
      }
}
