package com.altevio.psql.utilities.sqleditor;

import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocumentListener;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.ListenerList;
import org.eclipse.jface.util.PropertyChangeEvent;

/** 
 * Implements the default behavior and functionality for all SqlEditorInputs.
 * 
 * Derived classes are expected to implement ALL existing methods from IEditorInput.
 * 
 * This class is used to provide a handler for the document of the editor:
 *    - Update properties when the document changes
 *    - Handles dirty properties for the document. When a document is marked as changed,
 *        do the work here instead of in the editor.
 */
public abstract class SqlEditorInput implements ISqlEditorInput, IDocumentListener {
	
	/**
	 * Set by setDocumentProvider. This input registers as a document listener on it.
	 */
	protected ISqlDocumentProvider docProvider = null;
	protected boolean isDirty;
	private ListenerList listenerList = new ListenerList();
	
	public static final String DOC_CHANGED = "DOCUMENT_CHANGED";
	public static final String UPDATE_TITLE = "UPDATE_TITLE";
	
	/**
	 * Snapshot of the provider's text, taken when the provider is attached.
	 */
	protected String previousSqlString = "";
	/**
	 * True until setHasGridData changes it.
	 */
	private boolean hasGridData = true;
	
/* (non-Javadoc)
 * @see com.altevio.psql.utilities.sqleditor.ISqlEditorInput#setDocumentProvider(com.altevio.psql.utilities.sqleditor.ISqlDocumentProvider)
 */
	public void setDocumentProvider(ISqlDocumentProvider docProvider) {
		this.docProvider = docProvider;
		// The cast requires a SqlEditorDocumentProvider, so any other ISqlDocumentProvider fails
		// here with a ClassCastException. The snapshot is taken before listening starts.
		previousSqlString = docProvider.getSqlString();
		((SqlEditorDocumentProvider)docProvider).addDocumentListener(this);
	}

	

/* (non-Javadoc)
 * @see com.altevio.psql.utilities.sqleditor.ISqlEditorInput#getDocumentProvider()
 */
	public ISqlDocumentProvider getDocumentProvider() {
		return docProvider;
	}

	/* (non-Javadoc)
	 * Called when the document is about to be changed by someone in the editor.
	 * @see org.eclipse.jface.text.IDocumentListener#documentAboutToBeChanged(org.eclipse.jface.text.DocumentEvent)
	 */
	public void documentAboutToBeChanged(DocumentEvent event) {
		// do nothing
	}

	/* (non-Javadoc)
	 * Mark the input dirty and notify listeners when the document changes.
	 * @see org.eclipse.jface.text.IDocumentListener#documentChanged(org.eclipse.jface.text.DocumentEvent)
	 */
	public void documentChanged(DocumentEvent event) {
		// notify only on the first change after the input was clean
		if(!isDirty){
			// Listeners get DOC_CHANGED once. They get it again only after setIsDirty(false)
			// clears the flag.
			setIsDirty(true);
			firePropertyChange(DOC_CHANGED);
		}
	}
	

	/**
	 * @param isDirty The isDirty to set.
	 */
	protected void setIsDirty(boolean isDirty) {
		this.isDirty = isDirty;
	}
	
	/**
	 * Register a listener for property changes
	 * @param listener the property changes to listen to.
	 */
	public void addPropertyChangeListener(IPropertyChangeListener listener) {
	    listenerList.add(listener);
	}
	
	public void removePropertyChangeListener(IPropertyChangeListener listener){
		listenerList.remove(listener);
	}
	
	protected void firePropertyChange(String strProperty){ 
		// Old and new values are always null, so listeners can tell events apart only by property
		// name.
		PropertyChangeEvent event = new PropertyChangeEvent(this, strProperty, null, null);
		// getListeners returns a copy, so a listener may add or remove listeners during
		// notification without disturbing this loop.
		Object[] listeners = listenerList.getListeners();
		for (int i= 0; i < listeners.length; ++i) {
			((IPropertyChangeListener)listeners[i]).propertyChange(event);
		}    	
	}
	/**
	 * Returns whether the input currently has grid data.
	 * @return whether the input currently has grid data.
	 */
	public boolean hasGridData() {
		return hasGridData;
	}
	
	/**
	 * Sets whether the input has grid data.
	 * @param hasGridData active field describing if input has data.
	 */
	public void setHasGridData( boolean hasGridData ) {
		this.hasGridData = hasGridData;
	}
	
	/* (non-Javadoc)
	 * SQL execution is allowed by default.
	 */
	public boolean allowsSQLExecution() {
		// Subclasses override this to deny database interaction.
		return true;
	}
	
}
