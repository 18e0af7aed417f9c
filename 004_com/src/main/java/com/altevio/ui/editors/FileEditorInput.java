package com.altevio.ui.editors;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IPathEditorInput;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.IStorageEditorInput;
import org.eclipse.ui.PlatformUI;

/**
 * Editor input for a file of the local file system, outside any workspace project.
 */
public class FileEditorInput extends PlatformObject implements IPathEditorInput, IStorageEditorInput {
   private final File file;

   public FileEditorInput(File file) {
      this.file = file;
   }

   public File getFile() {
      return file;
   }

   /**
    * The encoding chosen for the file; "" when none was, as for any file opened from the file
    * system. Readers then go by the file's byte order mark or the default encoding preference.
    */
   public String getFileEncoding() {
      return ""; //$NON-NLS-1$
   }

   public IPath getPath() {
      return new Path(file.getAbsolutePath());
   }

   public IStorage getStorage() {
      return new FileStorage();
   }

   public boolean exists() {
      return file.exists();
   }

   public ImageDescriptor getImageDescriptor() {
      return PlatformUI.getWorkbench().getEditorRegistry().getImageDescriptor(file.getName());
   }

   public String getName() {
      return file.getName();
   }

   public IPersistableElement getPersistable() {
      return null;
   }

   public String getToolTipText() {
      return file.getAbsolutePath();
   }

   public boolean equals(Object o) {
      return o instanceof FileEditorInput && ((FileEditorInput) o).file.getAbsoluteFile().equals(file.getAbsoluteFile());
   }

   public int hashCode() {
      return file.getAbsoluteFile().hashCode();
   }

   /** The file's contents, read-only when the file cannot be written. */
   private class FileStorage extends PlatformObject implements IStorage {
      public InputStream getContents() throws CoreException {
         try {
            return new FileInputStream(file);
         }
         catch (FileNotFoundException e) {
            throw new CoreException(new Status(IStatus.ERROR, "com.altevio.ui", 0, e.getLocalizedMessage(), e)); //$NON-NLS-1$
         }
      }

      public IPath getFullPath() {
         return getPath();
      }

      public String getName() {
         return file.getName();
      }

      public boolean isReadOnly() {
         return !file.canWrite();
      }
   }
}
