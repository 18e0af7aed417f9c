/*
 * Declares a getter and setter for the file behind an editor input.
 */
package com.altevio.psql.utilities.sqleditor;

import java.io.File;

public interface IFileSqlEditorInput {
    File getFile();
    void setFile(File file);
}
