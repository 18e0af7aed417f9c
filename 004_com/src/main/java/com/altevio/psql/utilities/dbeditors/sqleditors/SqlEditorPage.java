/*
 * Shows a table's CREATE and ALTER statements in two read-only SQL editor panes stacked on a
 * vertical sash, with the CREATE pane on top. init keeps the TableEditorModel input.
 * createPartControl then builds both panes, each with its own model around the same table model,
 * and installs copy and select-all handlers that act on whichever pane has focus. The CREATE text
 * comes from a stored-procedure dump of the table when that yields lines, otherwise from the table
 * model, and updateSqlStmts reloads both texts the same way. An icon label on each pane toggles
 * that pane between maximized and an even split.
 */
package com.altevio.psql.utilities.dbeditors.sqleditors;

import com.altevio.psql.utilities.core.DBException;
import com.altevio.psql.utilities.core.IDatabase;
import com.altevio.psql.utilities.core.ITableModel;
import com.altevio.psql.utilities.dbeditors.DBEditorsPlugin;
import com.altevio.psql.utilities.dbeditors.Messages;
import com.altevio.psql.utilities.dbeditors.schema.util.StoredProcedureHelper;
import com.altevio.psql.utilities.dbeditors.tableeditor.TableEditorModel;
import com.altevio.psql.utilities.dbeditors.tableeditor.utils.EditorImageRegistry;
import com.altevio.psql.utilities.sqleditor.SQLEditor;
import com.altevio.psql.utilities.sqleditor.SqlEditorDocumentProvider;
import com.altevio.ui.util.EncodingUtils;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IKeyBindingService;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.EditorPart;

@SuppressWarnings("deprecation")
public class SqlEditorPage extends EditorPart
{

	/** This is a front end for two sql editor panes. 
	 * Each pane gets its own input model built from this
	 * input's table model.
	 */
    private TableEditorModel m_editorInput;
	
	/**
	 * Pane selectors for createEditor: the ALTER pane shows the table model's alter statement and
	 * the CREATE pane its create statement.
	 */
	private static final int TYPE_ALTER = 0;
	private static final int TYPE_CREATE = 1;

	/** SQL Editor pane for CREATE TABLE statement. */
	private SQLEditor m_cEditor;
	/** SQL Editor pane for ALTER TABLE statement. */
	private SQLEditor m_aEditor;	
	/** Add the two editors together on a vertical sash form. */
	private SashForm  m_form;
	/**
	 * Per-pane maximize flags, each flipped on every click of that pane's icon label; the two are
	 * tracked separately.
	 */
	private boolean m_maxAlterPane = false, m_maxCreatePane = false;
    /**
     * Sash weights in child order, index 0 for the CREATE pane and 1 for the ALTER pane; this one
     * array is rewritten on every toggle.
     */
    private int m_weights[] = { 50, 50 };
    private EditorImageRegistry m_imageReg = new EditorImageRegistry();

    /**
     * Plain labels used as buttons; the mouse-down handlers compare the event source against these
     * to know which pane was clicked.
     */
    private Label m_alterButton , m_createButton; 

	public SqlEditorPage()
	{
		super();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.part.EditorPart#doSave(org.eclipse.core.runtime.IProgressMonitor)
	 */
	@Override
	public void doSave(IProgressMonitor monitor)
	{

	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.part.EditorPart#doSaveAs()
	 */
	@Override
	public void doSaveAs()
	{

	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.part.EditorPart#init(org.eclipse.ui.IEditorSite, org.eclipse.ui.IEditorInput)
	 */
	@Override
	public void init(IEditorSite site, IEditorInput input)
			throws PartInitException
	{
		setSite(site);
		setInput(input);
        // The cast means this page accepts only a TableEditorModel; any other input throws
        // ClassCastException here.
        m_editorInput = (TableEditorModel)input;
		setPartName(input.getName());
		// The tab shows the table name, and the content description puts the editing-table label
		// in front of it.
		setContentDescription( Messages.LABEL_EDITINGTABLE.get() + input.getName() );

	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.part.EditorPart#isDirty()
	 */
	@Override
	public boolean isDirty()
	{
		// Always false, so this page never reports unsaved changes; both panes use non-modifiable
		// documents.
		return false;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.part.EditorPart#isSaveAsAllowed()
	 */
	@Override
	public boolean isSaveAsAllowed()
	{
		return false;
	}

	
	public void addGlobalActionHandlers()
	{
      // The handler checks both panes, so select all applies to whichever text control holds focus
      // and does nothing if neither does.
      IAction selectAllAction = new Action() {

       public void run()
       { 
         if( SqlEditorPage.this.m_cEditor.getTextControl().isFocusControl())
           SqlEditorPage.this.m_cEditor.getTextControl().selectAll();
         
         if( SqlEditorPage.this.m_aEditor.getTextControl().isFocusControl())
           SqlEditorPage.this.m_aEditor.getTextControl().selectAll();
       }
      };
      // The definition id ties the action to the workbench select-all command, so its key binding
      // reaches this handler once it is registered below.
      selectAllAction.setActionDefinitionId( "org.eclipse.ui.edit.selectAll" );
      
      IAction copyAction = new Action()
      {
        public void run()
        {
          if( SqlEditorPage.this.m_cEditor.getTextControl().isFocusControl())
            SqlEditorPage.this.m_cEditor.getTextControl().copy();
          
          if( SqlEditorPage.this.m_aEditor.getTextControl().isFocusControl())
            SqlEditorPage.this.m_aEditor.getTextControl().copy();
        }
      };
      
      copyAction.setActionDefinitionId( "org.eclipse.ui.edit.copy" );

      // Registering these as global handlers routes the workbench Copy and Select All commands to
      // these actions while this editor is active.
      IActionBars bars = getEditorSite().getActionBars();
      bars.setGlobalActionHandler( ActionFactory.SELECT_ALL.getId(), selectAllAction );
      bars.setGlobalActionHandler( ActionFactory.COPY.getId(), copyAction );
      
      IKeyBindingService keyS = getEditorSite().getKeyBindingService();

       keyS.registerAction( copyAction );
       keyS.registerAction( selectAllAction );
	}	
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.part.EditorPart#createPartControl(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	public void createPartControl(Composite parent)
	{
		// Create the sql panes        
	    createSqlPanes(parent);
        // Add select all and copy action handlers.
        addGlobalActionHandlers(); 
	}
	
	private void createSqlPanes(Composite parent)
	{
	    /*create the layout for the page */
	    m_form = new SashForm(parent, SWT.VERTICAL);

        // Two equal columns with no margins: the heading label on the left, the icon label
        // right-aligned, then the editor composite spanning both columns below.
        Composite createPage = new Composite(m_form, SWT.NONE);
        GridLayout layout = new GridLayout(2, true);
        layout.marginHeight = 0;
        layout.marginWidth = 0;

        GridData eLayout = new GridData(GridData.FILL_BOTH);
        eLayout.horizontalSpan = 2;

        createPage.setLayout(layout);
        createPage.setLayoutData(eLayout);
        Label cLabel = new Label(createPage, SWT.NONE);
        cLabel.setText(Messages.LABEL_CREATE_STMT.get());
 
        m_createButton = new Label(createPage, SWT.NONE);
        // Starts with the maximize icon, matching a pane flag that starts false.
        setLabelProperties(true, m_createButton);
        m_createButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));  

        m_createButton.addMouseListener(new MouseAdapter()
        {
	        public void mouseDown(MouseEvent e)
	        {
	        	setSashFormState(e);
	        }
        });

        Composite composite1 = new Composite(createPage, SWT.NONE);
        GridData data = new GridData(GridData.FILL_BOTH);
        data.horizontalSpan = 2;
        composite1.setLayoutData(data);
        // FillLayout lets the single editor control fill the whole composite.
        FillLayout fillLayout = new FillLayout();
        composite1.setLayout(fillLayout);
        // The CREATE page is the sash's first child, so it sits on top and owns weight index 0.
        m_cEditor = createEditor(composite1, TYPE_CREATE);

        /* create the alter page */
        Composite alterPage = new Composite(m_form, SWT.NONE);
        // The ALTER page repeats the same layout as the second sash child, weight index 1.
        layout = new GridLayout(2, true);
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        eLayout = new GridData(GridData.FILL_BOTH);

        alterPage.setLayout(layout);
        alterPage.setLayoutData(eLayout);
        Label aLabel = new Label(alterPage, SWT.NONE);
        aLabel.setText(Messages.LABEL_ALTER_STMT.get());

        m_alterButton = new Label(alterPage, SWT.NONE);
        setLabelProperties(true, m_alterButton);
        m_alterButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
        m_alterButton.addMouseListener(new MouseAdapter()
        {
	        public void mouseDown(MouseEvent e)
	        {
	        	setSashFormState(e);
	        }
        });
        Composite composite2 = new Composite(alterPage, SWT.NONE);
        data = new GridData(GridData.FILL_BOTH);
        data.horizontalSpan = 2;
        composite2.setLayoutData(data);
        fillLayout = new FillLayout();
        composite2.setLayout(fillLayout);
        m_aEditor = createEditor(composite2, TYPE_ALTER);
	}

	private void setLabelProperties(boolean isMax, Label label)
	{
      // The icon shows what the next click does: false gives the restore icon, shown while the
      // pane is maximized, and true gives the maximize icon.
      if (isMax == false)
      {
          label.setImage(m_imageReg.getImage("restore"));
          label.setToolTipText(Messages.TOOLTIP_RESTORE.get());
      }
      else
      {
          label.setImage(m_imageReg.getImage("maximize"));
          label.setToolTipText(Messages.TOOLTIP_MAXMIZE.get());
      }
	}
	
    private void setSashFormState(MouseEvent e)
    {
        // Both branches pass the flag before flipping it. Example: with m_maxAlterPane false, a
        // click sets the restore icon and weights 0 and 100, then the flag becomes true; the next
        // click sets the maximize icon and 50/50 and clears it.
        if (e.getSource() == m_alterButton)
        {
            setLabelProperties(m_maxAlterPane, m_alterButton);
            setSashFormWeights(m_maxAlterPane, m_alterButton);
            m_maxAlterPane = !m_maxAlterPane;
        }

        if (e.getSource() == m_createButton)
        {
            setLabelProperties(m_maxCreatePane, m_createButton);
            setSashFormWeights(m_maxCreatePane, m_createButton);
            m_maxCreatePane = !m_maxCreatePane;
        }
    }

    private void setSashFormWeights(boolean maxedState, Label control)
    {
        // A maximized pane goes back to an even 50/50 split; otherwise the clicked pane gets all
        // the space, 100 to 0.
        if (maxedState)
        {
            m_weights[0] = 50;
            m_weights[1] = 50;
        }
        else
        {
            if (control == m_createButton)
            {
                m_weights[0] = 100;
                m_weights[1] = 0;
            }
            else
                if (control == m_alterButton)
                {
                    m_weights[0] = 0;
                    m_weights[1] = 100;
                }

        }

        // setWeights applies the relative sizes to the two sash children in order, and the form is
        // then redrawn.
        m_form.setWeights(m_weights);
        m_form.redraw();
    }
	
	/**
	 * Creates a read-only SQL editor pane showing either the CREATE
	 * or the ALTER statement of the table.
	 * @param parent composite holding the editor
	 * @param paneType TYPE_CREATE or TYPE_ALTER
	 * @return the new editor
	 */
	private SQLEditor createEditor(Composite parent, int paneType)
	{
	    SQLEditor editor = new SQLEditor();

        // Each pane gets its own TableEditorModel wrapping the same table model, so both read one
        // table's state but keep separate documents.
        ITableModel tableModel = m_editorInput.getTableModel();
        /*each pane opens up a different input model */
	    TableEditorModel input = new TableEditorModel( tableModel );

        SqlEditorDocumentProvider docProvider = new SqlEditorDocumentProvider();
        // A non-modifiable document provider keeps the pane read-only.
        docProvider.setIsModifiable( false );
	    input.setDocumentProvider( docProvider );
        try
        {
            editor.init( getEditorSite(), input );
        }
        catch( PartInitException e )
        {
          // An init failure is shown and logged, and construction still goes on to create the
          // control.
          DBEditorsPlugin.getDefault().showDialogAndLog( e );
        }

	    editor.createPartControl(parent);

	    switch (paneType)
	    {
	        case TYPE_CREATE:
                    // The dump-based text is preferred; null, from an empty dump or a DBException,
                    // falls back to the table model's create statement.
                    String create = createTableStatementFromSP( tableModel );
                    if( create == null )
                    {
                        create = tableModel.getCreateTableStatement();
                    }
	            editor.setSqlString( create );
	            break;
	        case TYPE_ALTER:
	            editor.setSqlString( tableModel.getAlterTableStatement());
	            break;
	    }

	    /*disable any hover help on selection change events */
	    editor.getHoverManager().disableHoverHelpForInstance();
	    return editor;
	}

	public void updateSqlStmts()
	{
          // Recomputes both texts from the current table model with the same fallback as
          // createEditor; createPartControl must have run first, since this writes to both panes.
          ITableModel tableModel = m_editorInput.getTableModel();
          
          String create = createTableStatementFromSP( tableModel );
          if( create == null )
          {
              create = tableModel.getCreateTableStatement();
          }
          m_cEditor.setSqlString( create );
          
          m_aEditor.setSqlString( tableModel.getAlterTableStatement());
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.part.WorkbenchPart#setFocus()
	 */
	@Override
	public void setFocus()
	{

	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.part.WorkbenchPart#dispose()
	 */
	@Override
	public void dispose()
	{
		// The null checks cover a page disposed before createPartControl built the panes.
		if( m_cEditor != null )
		{
			m_cEditor.dispose();
		}
		if( m_aEditor != null )
		{
			m_aEditor.dispose();
		}
		super.dispose();
	}

    /**
    * @param table -
    *            the table in question
    * @return - returns the create statement built from the table dump,
    *         or null if the dump is empty or fails
    */
    private String createTableStatementFromSP( ITableModel table )
    {
        String tableName = table.getName();
        IDatabase db = table.getDatabase();

        StringBuilder sb = new StringBuilder();

        try
        {
            StoredProcedureHelper dumpTable = new StoredProcedureHelper( db );
            List<String> l = dumpTable.dumpTableInfo( tableName, true );
            // An empty dump returns null, so callers use the table model's statement instead.
            if( l.size() == 0 )
            {
                return null;
            }
            
            // Each line is trimmed and followed by EncodingUtils.NL; for the lines "  CREATE TABLE
            // t (" and "  a INT)" the result is "CREATE TABLE t (" NL "a INT)" NL.
            for( String s : l )
            {
              sb.append( s.trim() );
              sb.append( EncodingUtils.NL );
            }
        }

        catch( DBException dbException )
        {
            // A failed dump is not reported; null sends callers to the fallback.
            return null;

        }

        return sb.toString();
    }
}
