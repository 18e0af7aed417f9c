package com.altevio.psql.utilities.sqleditor.dm;

import com.altevio.psql.utilities.core.IDatabase;

import org.eclipse.ui.IEditorPart;

/**
 * This class is an abstraction of an ITextEditor. The model needs to know
 * nothing about the implementation of the editor. It needs to be able to get
 * and set SQL on the document. This interface provides an abstraction to those
 * methods without having to have knowledge of the editor.
 */
public interface ISQLSource extends IEditorPart {

	/**
	 * Implementations hold the database; the model reads and sets it here without knowing the
	 * editor class.
	 */
	public void setDatabase(IDatabase database);

	public IDatabase getDatabase();

	public boolean allowsSQLExecution();

	public boolean hasGridData();
}
