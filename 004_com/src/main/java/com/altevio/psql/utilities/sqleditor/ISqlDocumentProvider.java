package com.altevio.psql.utilities.sqleditor;

import java.io.File;

import org.eclipse.jface.text.IDocumentListener;
import org.eclipse.ui.texteditor.IDocumentProvider;

/**
 * Extends the standard document provider with the SQL text, its backing file and document
 * listeners, which callers can reach without going through a document.
 */
public interface ISqlDocumentProvider extends IDocumentProvider {
	
	/**
	 * Get the sql string.
	 */
	public String getSqlString();
	/**
	 * Set the sql string.
	 */
	public void setSqlString(String sqlString);
	/**
	 * Set the file.
	 */
	public void setFile(File file);
	/**
	 * get the file
	 */
	public File getFile();
	/**
	 * Add a document listener to the document provider.
	 */
	public void addDocumentListener(IDocumentListener listener);
	
	/**
	 * Remove a document listener to the document provider.
	 */
	public void removeDocumentListener(IDocumentListener listener);
	
	
}
