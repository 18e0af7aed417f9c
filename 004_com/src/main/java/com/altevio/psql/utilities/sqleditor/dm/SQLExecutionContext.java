/*
 * Bundles what one SQL execution needs: the workbench window and page, the listener that receives
 * results, the editor and its input, the target database, and a flag for runs started by an open
 * action. One public constructor takes every value explicitly. The other reaches the private
 * chain, which reads the active workbench window and its active page. That second path therefore
 * needs an active window when it is called, or getActivePage is invoked on null.
 */
package com.altevio.psql.utilities.sqleditor.dm;

import com.altevio.psql.utilities.core.IDatabase;
import com.altevio.psql.utilities.sqleditor.dm.events.SQLExecutionListener;

import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class SQLExecutionContext {
	private IWorkbenchWindow window;

	private IWorkbenchPage page;

	private SQLExecutionListener executionListener;

	private ISQLSource editor;

	private IEditorInput input;

	private IDatabase database;

	/**
	 * Stays false unless setFromOpenAction is called; no constructor sets it.
	 */
	private boolean fromOpenAction = false;
	
	private SQLExecutionContext() {
        window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        page = window.getActivePage();
	}

	private SQLExecutionContext(IDatabase database) {
		this();
		this.database = database;
	}

    public SQLExecutionContext(IWorkbenchWindow window, IWorkbenchPage page,
			SQLExecutionListener executionListener, ISQLSource editor, IEditorInput input,
			IDatabase database) {
		this.window = window;
		this.page = page;
		this.executionListener = executionListener;
		this.editor = editor;
		this.input = input;
		this.database = database;
	}
    
    /**
     * Chains through the private database constructor, so the window and page come from the
     * workbench at construction rather than from arguments.
     */
    public SQLExecutionContext(SQLExecutionListener executionListener, ISQLSource editor,
    		IEditorInput input, IDatabase database) {
    	this(database);
		this.executionListener = executionListener;
		this.editor = editor;
		this.input = input;
    }

	public IWorkbenchWindow getWindow() {
		return this.window;
	}

	public void setWindow(IWorkbenchWindow window) {
		this.window = window;
	}

	public IWorkbenchPage getPage() {
		return this.page;
	}

	public void setPage(IWorkbenchPage page) {
		this.page = page;
	}

	/**
	 * SQLExecuter's task checks this listener's type to choose between a forward-only, read-only
	 * statement and a scrollable, updatable one.
	 */
	public SQLExecutionListener getExecutionListener() {
		return this.executionListener;
	}

	public void setExecutionListener(SQLExecutionListener executionListener) {
		this.executionListener = executionListener;
	}

	public ISQLSource getEditor() {
		return editor;
	}

	public void setEditor(ISQLSource editor) {
		this.editor = editor;
	}

	public IEditorInput getInput() {
		return input;
	}

	public void setInput(IEditorInput input) {
		this.input = input;
	}

	public IDatabase getDatabase() {
		return database;
	}

	/**
	 * SQLExecuter copies the database in its constructor, so setting it here afterwards does not
	 * affect an executer already built.
	 */
	public void setDatabase(IDatabase database) {
		this.database = database;
	}

	/**
	 * Whether the query execution of this context comes from an open action.
	 */
	public boolean isFromOpenAction() {
		return fromOpenAction;
	}

	/**
	 * Flags whether the query execution of this context comes from an open
	 * action.
	 */
	public void setFromOpenAction(boolean fromOpenAction) {
		this.fromOpenAction = fromOpenAction;
	}

}
