package com.altevio.psql.utilities.ui.widgets;

import com.altevio.psql.utilities.core.IDatabase;
import com.altevio.psql.utilities.core.IDatabaseMember;
import com.altevio.psql.utilities.core.IDatabaseSet;
import com.altevio.psql.utilities.core.IServer;
import com.altevio.psql.utilities.core.IServerManager;
import com.altevio.psql.utilities.core.v9.Server;
import com.altevio.psql.utilities.core.v9.ServerManager;
import com.altevio.psql.utilities.ui.Messages;
import com.altevio.ui.views.navigator.AsyncNavigatorContentProvider;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.ListenerList;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.model.WorkbenchLabelProvider;

public class DbSelector extends Composite
{
	static final public String NONE_SELECTED = "NONE_SELECTED";
	static final public String DB_SELECTED = "DB_SELECTED";
	
	private static IDatabase m_db = null; // Track DB changes for better selector dialog initializations
	private TreeViewer m_tv;
	private Button m_btnNone;
	private ListenerList listenerList = new ListenerList();

	/**
	 * Constructor for DbSelector - simple case the show with None option 
	 * but no database.
	 * 
	 * @param parent
	 * @param style
	 */
	public DbSelector(final Composite parent, int style)
	{
		this(parent, style, true, Messages.SELECT_DB_WGT_MSG.get());
	}
	
	/**
	 * Constructor for DbSelector. Does not set an intial server
	 * 
	 * @param parent
	 * @param style
	 * @param bAllowNone allow selection of no database
	 * @param sLabelText text for the label
	 */
	public DbSelector(final Composite parent, int style, boolean bAllowNone, String sLabelText)
	{
		this(parent, style, bAllowNone, sLabelText, null); 
	}

	/**
	 * Constructor for DbSelector. Sets input for  a particular server
	 * 
	 * @param parent
	 * @param style
	 * @param bAllowNone allow selection of no database
	 * @param sLabelText text for the label
	 * @param srvInput server to use as content provider input
	 */
	public DbSelector(final Composite parent, int style, boolean bAllowNone,
                      String sLabelText, IServer srvInput)
	{
		super(parent, style);
        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 1;
        setLayout(gridLayout);

        Label label = new Label(this, SWT.WRAP);
		label.setText(sLabelText);
		Point lblSize = label.computeSize(250, SWT.DEFAULT);
		GridData gridData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING|GridData.FILL_HORIZONTAL);
		gridData.heightHint = lblSize.y;
		label.setLayoutData(gridData);
		
		if (bAllowNone)
		{
			m_btnNone = new Button(this, SWT.CHECK);
			m_btnNone.setText(Messages.SELECT_DB_WGT_NONE.get());
			m_btnNone.addSelectionListener(new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent e)
				{
					m_tv.setSelection(null);
					firePropertyChange(NONE_SELECTED, m_btnNone.getSelection());
				}
			});
			m_btnNone.setEnabled(bAllowNone);
			m_btnNone.setSelection(true);
		}
		
		m_tv = new TreeViewer(this, SWT.MULTI |SWT.BORDER);
		m_tv.getTree().setLayoutData(new GridData(GridData.FILL_BOTH));
		m_tv.setContentProvider(new SelectionTreeContentProvider());
		m_tv.setLabelProvider(WorkbenchLabelProvider.getDecoratingWorkbenchLabelProvider());
		
		Object input = null;
		if(srvInput != null)
			input = srvInput;
		else
		    input = ServerManager.getManager();
		m_tv.setInput(input);
		m_tv.getTree().addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{ // Select the none button when no database is selected
				if(m_btnNone != null)
				{ // first get a check of what was selected
		
					IStructuredSelection selection = (IStructuredSelection) m_tv.getSelection();
					if((selection != null) && 
							(selection.getFirstElement() instanceof IDatabase))
					{
						m_btnNone.setSelection(false);
						firePropertyChange(DB_SELECTED, true);
					}
					else
					{
						m_btnNone.setSelection(true);
						firePropertyChange(DB_SELECTED, false);
					}
				}
			}
		});

		// Use the Database Navigator selection if there is one
		IDatabase initDb = getDatabaseContext();
		if(initDb != null)
			m_db = initDb;
		// Now set the selection
		if(m_db != null)
		{ 
			m_tv.setSelection(new StructuredSelection(m_db));
			if(m_btnNone != null)
				m_btnNone.setSelection(false);
		}
	}
	
	public void dispose()
	{
		listenerList.clear();
		super.dispose();
	}
	
	/**
	 * Add a selection listener to the tree viewer of the dialog
	 * 
	 * @param sclistener
	 */
	public void addSelectionChangedListener(ISelectionChangedListener sclistener)
	{
		m_tv.addSelectionChangedListener(sclistener);
	}
	
	/**
	 * Remove a selection listener to the tree viewer of the dialog
	 * 
	 * @param sclistener
	 */
	public void removeSelectionChangedListener(ISelectionChangedListener sclistener)
	{
		m_tv.removeSelectionChangedListener(sclistener);
	}
	
	/**
	 * Set the selected database
	 *  
	 * @param db
	 */
	public void setDatabase(IDatabase db)
	{
		m_db = db;
		if (m_db != null)
			m_tv.setSelection(new StructuredSelection(m_db));
		else if(m_btnNone != null)
			m_btnNone.setSelection(true);
	}
	
	/**
	 * Get any changes that this class has seen
	 * 
	 * @return possibly a new database
	 */
	public static IDatabase getInitDatabase()
	{
		return m_db;
	}
	
	/**
	 * Get the selected database, (can return null for none)
	 * 
	 * @return IDatabase
	 */
	public IDatabase getDatabase()
	{
		if (m_btnNone != null && m_btnNone.getSelection())
		{ // user selected None
			m_db = null;
			return null;
		}

		IStructuredSelection selection = (IStructuredSelection) m_tv.getSelection();
		if ((selection != null) && (selection.getFirstElement() instanceof IDatabase))
		{
			m_db = (IDatabase) selection.getFirstElement();
			return m_db;
		}

		return null;
	}
	
	public void addPropertyChangeListener(IPropertyChangeListener listener) {
		listenerList.add(listener);
	}

	public void removePropertyChangeListener(IPropertyChangeListener listener) {
		listenerList.remove(listener);
	}

	protected void firePropertyChange(String property, boolean value) {
	    PropertyChangeEvent event = new PropertyChangeEvent(this, property, null, new Boolean(value));
		Object[] listeners = listenerList.getListeners();
		for (int i = 0; i < listeners.length; i++) {
			((IPropertyChangeListener) listeners[i]).propertyChange(event);
		}
	}
    
    /**
	 * Get the active connection context from the Database Navigator
	 * 
	 * @return database, null if not Database Navigator selection.
	 */
	private IDatabase getDatabaseContext()
	{
		IDatabase db = null;
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		ISelectionService selectionService = window.getSelectionService();
		ISelection selection = selectionService.getSelection("com.altevio.psql.utilities.ui.DBNavigatorTreeView");

		if ((selection instanceof IStructuredSelection))
		{
			IStructuredSelection selectedElements = (IStructuredSelection) selection;
			if (selectedElements.getFirstElement() instanceof IDatabaseMember)
			{
				IDatabaseMember dbmSelected = (IDatabaseMember) selectedElements.getFirstElement();
				if (dbmSelected != null && dbmSelected instanceof IDatabaseMember)
				{
					db = dbmSelected.getDatabase();
				}
			}
		}

		return db;
	}

	private class SelectionTreeContentProvider extends AsyncNavigatorContentProvider
	{
		public boolean hasChildren(Object element)
		{
			// prevent lazy loading of databases
			return !(element instanceof IDatabase);
		}

		protected boolean filterObject(Object object)
		{
			if(object instanceof Server)
			{
				return !((Server)object).isBtrieveEngine();
			}
			if(object instanceof IServerManager || object instanceof IServer || 
					object instanceof IDatabaseSet || object instanceof IDatabase)
				return true;
			return false;
		}
	}

}
