/*
 * Holds a SQL string and, when the editor framework calls createDocument, wraps it in a JFace
 * Document partitioned into sql_code and sql_multiline_comment regions. Document listeners are
 * kept in a list, so listeners added before the document exists are attached once it is created.
 * Once a document exists it is the live text: getSqlString reads from it, and setSqlString updates
 * both it and the stored string. On save, the current text is written to the file; if no file is
 * set yet, the user is first asked for a path and possibly an encoding.
 */
package com.altevio.psql.utilities.sqleditor;

import com.altevio.psql.utilities.sqleditor.components.SQLPartitionScanner;
import com.altevio.ui.Plugin;
import com.altevio.ui.dialogs.EncodedFileSaveDlg;
import com.altevio.ui.util.EncodingUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentListener;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.rules.DefaultPartitioner;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.texteditor.AbstractDocumentProvider;

/**
 * Foundation support for extending the document providers of editors in the platform. The implementation
 * for <code>doSaveDocument</code> simply creates a String, and creates a file using it.
 */
public class SqlEditorDocumentProvider extends AbstractDocumentProvider implements ISqlDocumentProvider {
	/**
	 * Created lazily by getSQLPartitionScanner and shared by every provider instance, while each
	 * document gets its own partitioner.
	 */
	private static SQLPartitionScanner			scanner = null;
	public static final String[] TYPES = new String[] 
	                          	                     { "sql_code"
	                          	                     , "sql_multiline_comment"
	                          	                     };

	/* (non-Javadoc)
	 * The sql string.
	 */
	private String 				sqlString = "";
	/**
	 * Stays null until createDocument runs; until then getSqlString and setSqlString work only on
	 * sqlString.
	 */
	private IDocument 	        document = null;
	private boolean 			isModifiable = true;
	/**
	 * Every listener ever added and not yet removed; replayed onto each newly created document. An
	 * ArrayList keeps duplicates, so a listener added twice needs two removals.
	 */
	private ArrayList 	        listenerList = new ArrayList();
	private File				file = null;
	
	/**
	 * An empty value means no encoding has been chosen; the dialog save path then falls back to
	 * the fileencoding.default preference.
	 */
	private String				m_strFileEncoding = "";

	public SqlEditorDocumentProvider() {
		super();
	}
	
	/**
	 * Initial text, which becomes the content of the document on createDocument.
	 */
	public SqlEditorDocumentProvider(String strSqlString){
		super();
		sqlString = strSqlString;
	}
	
	/*
	 * @see AbstractDocumentProvider#createDocument(Object)
	 */
	protected IDocument createDocument(Object element) throws CoreException {
		// The new document is seeded from sqlString, and the field is replaced on each call.
		document = new Document(sqlString);
		
		if (document != null) {
	        // The partitioner is connected to the document so it can compute partitions before it
	        // is installed as the document's partitioner.
	        IDocumentPartitioner partitioner= createSQLPartitioner();
			partitioner.connect(document);
			document.setDocumentPartitioner(partitioner);
			// Replays the listeners registered before this document existed, so they also hear its
			// edits.
			Iterator iter = listenerList.iterator();
			while(iter.hasNext()){
				document.addDocumentListener((IDocumentListener)iter.next());
			}
		}
		
		return document;
	}
	
	/**
	 * Attaches to the live document right away and also records the listener for documents created
	 * later.
	 */
	public void addDocumentListener(IDocumentListener listener) {
		if(document != null) {
			document.addDocumentListener(listener);
		}
		listenerList.add(listener);
	}
	
	public void removeDocumentListener(IDocumentListener listener) {
		if(document != null) {
			document.removeDocumentListener(listener);
		}
		listenerList.remove(listener);
	}
	
	private DefaultPartitioner createSQLPartitioner() {
	    return new DefaultPartitioner(
	    		getSQLPartitionScanner(),
				TYPES);
	}
	
	private SQLPartitionScanner getSQLPartitionScanner() {
		if (scanner == null)
			scanner= new SQLPartitionScanner();
		return scanner;
	}

	/* (non-Javadoc)
	 * The sql string doesn't need an annotation model.
	 */
	protected IAnnotationModel createAnnotationModel(Object element)
			throws CoreException {
		// A null model means the editor shows no annotations for this text.
		return null;
	}

	/* (non-Javadoc)
	 * Saving file to disk
	 */
	protected void doSaveDocument(IProgressMonitor monitor,
								  Object element,
								  IDocument document,
								  boolean overwrite)
	throws CoreException {
		String strFile;
		
		// Only the first save, or a save with no file set, prompts. After that the text goes
		// straight to the remembered file.
		if( this.file == null ){
            String[] astrFileExtensions = new String[]{ "*.sql", "*.txt", "*.*" };
			
            // This preference picks the dialog. The SWT FileDialog gives only a path and leaves
            // m_strFileEncoding unchanged; EncodedFileSaveDlg also returns an encoding.
            boolean blnDefEncoding = Plugin.getDefault().getPreferenceStore().getBoolean( "fileencoding.dialog" );
            if( blnDefEncoding ){
	            FileDialog fileDialog = new FileDialog(SqlEditorPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), SWT.SAVE );
				IPreferenceStore fPrefService = Plugin.getDefault().getPreferenceStore();
	
				String strInitialDir = fPrefService.getString("filepath.file.open.save");
				// An empty stored directory falls back to the JVM working directory.
				if ("".equals(strInitialDir)) strInitialDir = System.getProperty("user.dir");
				
	            fileDialog.setFilterPath( strInitialDir );
	            fileDialog.setText( Messages.SQLEDITOR_QUERY_ENTERFILE.get() );
	            fileDialog.setFilterExtensions( astrFileExtensions );
	            strFile = fileDialog.open();
	
				//Store path in preference service
				fPrefService.setValue( "filepath.file.open.save", fileDialog.getFilterPath());				

            }else{
	            EncodedFileSaveDlg fileSaveDlg = new EncodedFileSaveDlg( PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), m_strFileEncoding, astrFileExtensions, ""  );
	            fileSaveDlg.open();
	            strFile = fileSaveDlg.getFilePath();
	            m_strFileEncoding = fileSaveDlg.getFileEncoding();
            }
           
            // A null or empty path counts as cancelled: the monitor is marked canceled, nothing is
            // written, and file stays null, so the next save prompts again.
            if( strFile == null || strFile.length() <= 0 ){
                monitor.setCanceled( true );
                return;
            }
			
            if( "".equals(m_strFileEncoding) ) {
            	m_strFileEncoding = Plugin.getDefault().getPreferenceStore().getString( "fileencoding.default" );
            }
			
            // The extension check is case-sensitive. For example, "query" becomes "query.sql",
            // "a.txt" stays as it is, and "a.SQL" becomes "a.SQL.sql".
            if( !strFile.endsWith(".sql") && !strFile.endsWith(".txt") )
            	strFile += ".sql";

			this.file = new File(strFile);
		}

		try{
			// Writes this provider's own text through getSqlString, not the document argument,
			// which shadows the field here.
			String strSqlString = getSqlString();

			// The encoding fallback above only runs on the dialog path; with a file set through
			// setFile, m_strFileEncoding is passed on as it is, possibly empty.
			BufferedWriter writer = EncodingUtils.createWriterForEncodedFile( m_strFileEncoding, file );
			try{
				writer.write(strSqlString);
			}finally{
				// The writer is closed even when write throws. An IOException from creating,
				// writing or closing is shown and logged but not rethrown, so the caller sees the
				// save return normally.
				writer.close();
			}
		}catch( IOException e ){
			SqlEditorPlugin.getDefault().showDialogAndLog( e );
		}
	}

	/* (non-Javadoc)
	 * This is only used when the document should be contained in a monitor.
	 */
	protected IRunnableContext getOperationRunner(IProgressMonitor monitor) {
		return null;
	}
	
	/* (non-Javadoc)
	 * get and set the sql string.
	 */
	public String getSqlString(){
		// Once a document exists, edits go into it and not into sqlString, so sqlString can lag
		// behind the document.
		if(document != null){
			return document.get();
		}
		return sqlString;
	}
	
	public void setSqlString(String sqlString){
		this.sqlString = sqlString;
		if(document != null){
			// Setting the document text fires document events, so registered listeners see
			// programmatic changes just as they see typed ones.
			document.set(sqlString);
		}
	}
		
	/* (non-Javadoc)
	 * The sql strings are always read/write. No read only files.
	 */
	public boolean isReadOnly(Object element){
		return false;
	}
	/* (non-Javadoc)
	 * Returns whether the document may be modified.
	 */
	public boolean isModifiable(Object element) {
		return isModifiable;
	}
	
	/**
	 * Defaults to true; isModifiable reports whatever was last set here.
	 */
	public void setIsModifiable(boolean newValue){
		isModifiable = newValue;
	}
	
	public File getFile() {
		return file;
	}
	
	/**
	 * set the file
	 * @param file
	 */
	public void setFile(File file) {
		// Once a file is set, doSaveDocument writes there directly with no dialog.
		this.file = file;
	}
	
	/**
	 * Read by doSaveDocument when it creates the writer; an empty value is replaced by the default
	 * preference only on the dialog path.
	 */
	public void setEncoding( String strEncoding ){
		m_strFileEncoding = strEncoding;
	}
}
