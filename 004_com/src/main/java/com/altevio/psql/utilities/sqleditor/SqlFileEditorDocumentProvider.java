package com.altevio.psql.utilities.sqleditor;

import com.altevio.psql.utilities.sqleditor.components.SQLPartitionScanner;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentListener;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.rules.DefaultPartitioner;
import org.eclipse.ui.editors.text.FileDocumentProvider;

/**
 * This DocumentProvider is the class that provides a document the particular
 * file type we are editing - SQL
 */
public class SqlFileEditorDocumentProvider extends FileDocumentProvider implements ISqlDocumentProvider  {
	/**
	 * One scanner is created lazily and shared by every provider instance and every document it
	 * partitions.
	 */
	private static SQLPartitionScanner scanner = null;
	private IDocument document;
	private ArrayList listenerList = new ArrayList();

	public SqlFileEditorDocumentProvider() {
		super();
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.editors.text.FileDocumentProvider#createDocument(java.lang.Object)
	 */
	protected IDocument createDocument(Object element) throws CoreException {
		// Only the most recently created document is kept. get/setSqlString and listener calls act
		// on it alone.
		document = super.createDocument(element);
		if (document != null) {
			IDocumentPartitioner partitioner = createSQLPartitioner();
			partitioner.connect(document);
			document.setDocumentPartitioner(partitioner);
			// Listeners added before any document existed are attached here, after the
			// partitioner.
			for (Iterator iter = listenerList.iterator(); iter.hasNext();) {
				IDocumentListener l = (IDocumentListener) iter.next();
				document.addDocumentListener(l);
			}
		}
		return document;
	}
	
	 public void addDocumentListener(IDocumentListener listener) {
	    	if (document != null) {
	    		document.addDocumentListener(listener);
	    	}
	    	// Every listener is recorded, even if a document exists, so documents created later
	    	// get it too. Duplicates are kept.
	    	listenerList.add(listener);
	    }
	    
	    public void removeDocumentListener(IDocumentListener listener) {
	    	if (document != null) {
	    		document.removeDocumentListener(listener);
	    	}		
	    	// This removes only one occurrence from the recorded list.
	    	listenerList.remove(listener);
	    }
	
	private DefaultPartitioner createSQLPartitioner() {
		return new DefaultPartitioner(getSQLPartitionScanner(), SqlEditorDocumentProvider.TYPES);
	}
	
	private SQLPartitionScanner getSQLPartitionScanner(){
		if (scanner == null) {
			scanner = new SQLPartitionScanner();
		}
		return scanner;
	}
    
	/**
	 * Returns the sql statement to be saved into the sql file.
	 * @see com.altevio.psql.utilities.sqleditor.ISqlDocumentProvider#getSqlString()
	 */
	public String getSqlString() {
		// Returns "" when no document has been created yet.
		return (document!= null) ? document.get() : "";
	}

	/**
	 * Sets the sql statement to be saved into the sql file.
	 * @see com.altevio.psql.utilities.sqleditor.ISqlDocumentProvider#setSqlString(String)
	 */
	public void setSqlString(String contents) {
		// Without a document the new contents are silently dropped.
		if (document != null) {
			document.set(contents);
		}
	}

	/**
	 * Does nothing.
	 * @see com.altevio.psql.utilities.sqleditor.ISqlDocumentProvider#setFile(File)
	 */
	public void setFile(File file) {
		//no op
	}

	/**
	 * Always returns null.
	 * @see com.altevio.psql.utilities.sqleditor.ISqlDocumentProvider#getFile()
	 */
	public File getFile() {
		return null;
	}
}
