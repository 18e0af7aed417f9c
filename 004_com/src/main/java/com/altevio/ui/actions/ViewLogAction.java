package com.altevio.ui.actions;

import com.altevio.ui.Messages;
import com.altevio.ui.Plugin;
import com.altevio.ui.editors.FileEditorInput;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;

/**
 * This action will instruct the OS to open the default viewer for the
 * platform log file. 
 */
public class ViewLogAction extends Action
{
   public ViewLogAction()
   {
      // The id "viewlog" is also the initial text, replaced at once by the localized label.
      super("viewlog");
      this.setText(Messages.VIEW_LOG_ACTION_LABEL.get());
   }

   /**
    * Open an external editor on the platform log file on the local
    * machine. The log file will be viewed with the operating system's
    * default handler. If that fails, explicit calls will be made to
    * launch a log file viewer on some OS platforms.
    */
   public void run()
   {
      File logFile = Platform.getLogFileLocation().toFile();
      String fileStr = logFile.getAbsolutePath();

      // A missing log is reported as information, not as an error.
      if (!logFile.exists())
      {
         MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
                  Messages.INFO_NO_LOG_TITLE.get(), Messages.INFO_NO_LOG_MSG.get());
      }
      else
      {
         try
         {
            // The system external editor hands the file to the OS's associated program; any
            // failure falls back to explicit editors.
            PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().openEditor(
                     new FileEditorInput(logFile), "org.eclipse.ui.systemExternalEditor");
         }
         catch (Exception ex)
         {
            useExplicitEditors(fileStr, ex);
         }
      }

   }

   /**
    * Try to guess which editor to launch to view the log
    * @param fileStr the absolute path of the log file
    * @param ex the exception raised when opening the system editor failed
    */
   private void useExplicitEditors(String fileStr, Exception ex)
   {
      /*
       * Only Linux and Windows get an explicit editor; other platforms
       * just report the failure.
       */
      String os = System.getProperty("os.name").toLowerCase();

      // Substring match on the lower-cased name, so "Windows 10" matches "window".
      if (os != null && os.indexOf("linux") != -1)
      {
         try
         {
            // The program is looked up on the PATH; if it cannot be started, both messages are
            // joined with no separator.
            Runtime.getRuntime().exec(new String[] {"kwrite", fileStr});
         }
         catch (IOException ex2)
         {
            Plugin.getDefault().showDialog(
                     ex,
                     null,
                     new StringBuffer().append(ex.getLocalizedMessage()).append(ex2.getLocalizedMessage()).toString(),
                     IStatus.ERROR);
         }
      }
      else if (os != null && os.indexOf("window") != -1)
      {
         try
         {
            Runtime.getRuntime().exec(new String[] {"write", fileStr});
         }
         catch (IOException ex2)
         {
            Plugin.getDefault().showDialog(
                     ex,
                     null,
                     new StringBuffer().append(ex.getLocalizedMessage()).append(ex2.getLocalizedMessage()).toString(),
                     IStatus.ERROR);
         }
      }
      else
      {
         // Other platforms get a dialog with only the original exception.
         Plugin.getDefault().showDialog(ex);
      }

   }
}
