package com.altevio.ui.actions;

import com.altevio.ui.Messages;
import com.altevio.ui.editors.FileEditorInput;

import java.io.File;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * This class implements the open file action for the Pervasive Workbench.
 */
public class OpenFileAction extends Action {
   /**
    * Together these name the workbench "editors" extension point that is read for file extensions.
    */
   private static final String EDITOR_PLUGIN = "org.eclipse.ui"; //$NON-NLS-1$
   private static final String EDITOR_EXT_POINT = "editors";     //$NON-NLS-1$

   private static final String TAG_EDITOR = "editor";            //$NON-NLS-1$
   private static final String ATT_EXTENSIONS = "extensions";    //$NON-NLS-1$
   private static final String ATT_LAUNCHER = "launcher";        //$NON-NLS-1$
   private static final String ATT_CLASS = "class";              //$NON-NLS-1$

   private IWorkbenchWindow window;
   /**
    * Null until checkEditors() first runs; after that it is never rebuilt, so editors added later
    * are not seen.
    */
   private List extList;

   /**
    * Constructor.
    */
   public OpenFileAction() {
      this.setText(Messages.LABEL_OPEN.toString());

      // bind the action to the file open command
      setActionDefinitionId("com.altevio.pvsw.ui.fileOpen");
   }

   /**
    * Select the file to open, determine the file editor ID then open
    * the file with the default editor registered for its name, or the
    * default text editor if there is none.
    *
    * @see org.eclipse.jface.action.Action#run()
    */
   public void run() {
      // Must come before getFile(), which reads extList without a null check.
      checkEditors();

      // get the file and if it exists open an editor on it
      File file = getFile();

      // A cancelled dialog or a path that does not exist does nothing.
      if (file != null && file.exists()) {
         try {
            // now open the file using the selected editor
            // (assume text editor if nothing selected)
            IEditorDescriptor desc = PlatformUI.getWorkbench().getEditorRegistry().getDefaultEditor(file.getName());
            // The editor is chosen by file name only; with no registered default, the default text
            // editor id is used.
            String desId = (desc == null) ? "org.eclipse.ui.DefaultTextEditor" : desc.getId(); //$NON-NLS-1$

            PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().openEditor( new FileEditorInput( file ), desId );
         }
         catch (Exception ex) {
            // the file could not be opened by the editor, tell the user
            MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), Messages.LABEL_OPEN.toString(), ex.toString());
         }
      }
   }

   /**
    * Ask for a file when this action is fired.
    * 
    * @return If a file was chosen, the file otherwise null
    */
   private File getFile() {
      FileDialog dlg = new FileDialog( PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), SWT.OPEN );

      // build the filter list
      String[] filters = new String[extList.size()];
      int cnt = 0;

      // Each stored value gets a "*." prefix, so "java" becomes the filter "*.java".
      for (Iterator x = extList.iterator(); x.hasNext();)
         filters[cnt++] = "*." + x.next(); //$NON-NLS-1$

      // Sorted alphabetically, so the dialog's order does not follow registry order.
      Arrays.sort(filters);
      dlg.setFilterExtensions(filters);

      // show the dialog and get the filename
      String filename = dlg.open();

      // An empty name is treated the same as cancel.
      if (filename != null && filename.length() > 0) 
      {
         return new File(filename);
      }
      else 
      {
         return null;
      }
   }

   /**
    * Are there editors registered with the workbench?
    *
    * @return true if the editor extension list is not empty, false otherwise
    */
   public boolean hasEditors() {
      checkEditors();
      return !extList.isEmpty();
   }

   /**
    * Build the list of file extensions of the editors contributed to the
    * workbench editors extension point.
    */
   private void checkEditors() {
      // Built only once per action instance.
      if (extList == null) {
         extList = new LinkedList();

         // pull the editor information from the extension
         IExtensionRegistry reg = Platform.getExtensionRegistry();
         IExtensionPoint point = reg.getExtensionPoint(EDITOR_PLUGIN, EDITOR_EXT_POINT);

         // Without the extension point the list stays empty and hasEditors() returns false.
         if (point == null)
            return;

         IExtension[] extensions = point.getExtensions();

         for (int x = 0; x < extensions.length; x++) {
            IExtension ext = extensions[x];
            IConfigurationElement[] elements = ext.getConfigurationElements();

            for (int y = 0; y < elements.length; y++) {
               // Only editor elements count; values are lower-cased and duplicates are kept.
               if (elements[y].getName().equals(TAG_EDITOR)) {
                  // get the extensions attribute
                  String exts = elements[y].getAttribute(ATT_EXTENSIONS);

                  // if there are extensions and they are not empty, add
                  // them in lower case to the list
                  if (exts != null && exts.length() > 0) {
                     String[] parts = exts.split(","); //$NON-NLS-1$
                     for (int z = 0; z < parts.length; z++) {
                        String part = parts[z].trim();
                        if (part.length() > 0)
                           extList.add(part.toLowerCase());
                     }
                  }
               }
            }
         }
      }
   }

}
