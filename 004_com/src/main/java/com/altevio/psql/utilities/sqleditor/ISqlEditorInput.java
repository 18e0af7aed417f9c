package com.altevio.psql.utilities.sqleditor;

import com.altevio.core.facets.IFacet;
import com.altevio.psql.utilities.core.IDatabase;

import org.eclipse.ui.IEditorInput;

/**
 * Editor input for SQL text. It carries its own document provider and the database the SQL runs
 * against.
 */
public interface ISqlEditorInput extends IEditorInput {
    
    /**
     * Set the document provider that will be used for this input.
     * @param docProvider the document provider for this input.
     */
    public void setDocumentProvider(ISqlDocumentProvider docProvider);
    
    /**
     * Get the document provider for this input.
     * @return the document provider for this input.
     */
    public ISqlDocumentProvider getDocumentProvider();
    
    /**
     * Save this input. Returns TRUE if the save was successful, FALSE otherwise.
     */
    public boolean doSave();
    
    /**
     * Returns whether the save succeeded.
     */
    public boolean doSaveAs();
    
    /**
     * Returns the dabase instance that the sql runs against.
     */
    public IDatabase getDatabase();
    /**
     * Sets the dabase instance that the sql runs against.
     */
    public void setDatabase(IDatabase db);
    /**
     * gets the associated database element, or null if it has no associated element
     */
    public IFacet getDBElement();
    
    /**
     * If false, disable actions that result in interactions with the database
     * @return false if the input is explicitely denied database interaction
     * True otherwise
     */
    public boolean allowsSQLExecution();
    
    /**
     * Get the save description. This will be "" (empty) if the input is based on
     * an database element. Otherwise it will be the file's path. 
     */
    public String getInputSaveDesc();
}
