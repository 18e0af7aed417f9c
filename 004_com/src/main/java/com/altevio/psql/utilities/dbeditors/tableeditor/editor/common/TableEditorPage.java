package com.altevio.psql.utilities.dbeditors.tableeditor.editor.common;

import com.altevio.psql.utilities.dbeditors.DBEditorsPlugin;
import com.altevio.psql.utilities.dbeditors.Messages;
import com.altevio.psql.utilities.dbeditors.tableeditor.utils.ColorProvider;
import com.altevio.ui.widgets.MessageArea;

import java.util.StringTokenizer;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.ControlEditor;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.help.WorkbenchHelp;
import org.eclipse.ui.part.EditorPart;

/**
 * Base editor page showing a table within a multi page editor.
 */
public abstract class TableEditorPage extends EditorPart
{
   protected TableViewer tableViewer = null;        
   protected Table table = null;
   protected MessageArea messageArea = null;
   protected EditorCursor cursor = null;
   protected ControlEditor editor = null;
   /**
    * Restored into a Text editor when ESC is pressed.
    */
   protected String oldVal = "";     // old  text of a cell
   protected boolean cellSaved = true;
   /**
    * -1 means a click or arrow-key move; SWT.RIGHT or SWT.LEFT means a Tab or Shift+Tab move.
    */
   protected int lastMoveDirection = -1;  // required to know if the table cursor get moved because of tab or if the cell was clicked
   protected IEditorInput tableModel;
   protected IEditorPageLayout columnLayout;
   protected ColorProvider colorProvider;
   protected RGB backgroundColor;
   protected RGB readOnlyColor;
   protected boolean useOSColors = false;
   
   private String contextId;
   private boolean isDirty = false;
   public static final String ID_VIEW = "com.altevio.psql.utilities.tableeditor.editor.common";	 //$NON-NLS-1$

   private Logger logger = Logger.getLogger( ID_VIEW );

   protected abstract void updateActionStates( TableItem item);
   protected abstract void toggleCheckBoxColumns();
   protected abstract void initializeCurrentControl();
   protected abstract boolean saveControl();
   protected abstract IStructuredContentProvider getContentProvider();
   protected abstract ITableLabelProvider getLabelProvider();
   protected abstract void createPopUpMenu( TableViewer tableViewer);
   protected abstract void completePartCreation();
   protected abstract void updateOnSetDirty( boolean isDirty);
   protected abstract void addTempColumn();
   
   /**
    * Creates the page with the given column layout.
    */
   public TableEditorPage( IEditorPageLayout columnLayout)
   {
      this.columnLayout = columnLayout;
   }

   /*
    * (non-Javadoc) Method declared on IEditorPart.
    */
   public void init(IEditorSite site, IEditorInput model) throws PartInitException
   {
      setSite(site);
      setInput(model);
      tableModel = model;
      setPartName( model.getName());
      setContentDescription(Messages.LABEL_EDITINGTABLE.get() + model.getName());
   }

   /*
    * (non-Javadoc) Method declared on IEditorPart
    */
   public void createPartControl(Composite parent)
   {
      // The cast assumes the parent uses a FillLayout; any other layout throws ClassCastException.
      FillLayout fillLayout = (FillLayout) parent.getLayout();
      fillLayout.marginHeight = 0;
      fillLayout.marginWidth = 0;
      
      Composite pageComposite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout( 1, false);
      layout.marginWidth = 0;
      layout.marginHeight = 0;
      layout.verticalSpacing = 0;
      pageComposite.setLayout( layout);
      
      // construct the message area
      messageArea = new MessageArea(pageComposite);
      messageArea.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
      
      // create the table
      createTable( pageComposite);
      // The cursor and its ControlEditor attach to the table, so the table must be created first.
      initializeTableCursor();

      tableViewer = new TableViewer( table);
      tableViewer.setContentProvider( getContentProvider());		
      tableViewer.setLabelProvider( getLabelProvider());
      ((TableEditorLabelProvider)getLabelProvider()).setModel( tableModel);
      tableViewer.setInput( tableModel);

      // create the appropriate pop menu
      createPopUpMenu( tableViewer);
      
      // Runs last, once the viewer, its input and the popup menu exist.
      completePartCreation();
    }

   
    /**
     *  create the table
     */
    protected void createTable( Composite parent)
    {
	   table = new Table( parent, SWT.MULTI | SWT.FULL_SELECTION | SWT.HIDE_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
      
	   colorProvider = DBEditorsPlugin.getDefault().getColorProvider();
	   Plugin plugin = DBEditorsPlugin.getDefault();
	   Preferences prefs = plugin.getPluginPreferences();
	   useOSColors = prefs.getBoolean( "OSDefaultColor");

      // use OS color scheme or the ones from the preferences
      backgroundColor = getGridColor("BackGroundColor");
      readOnlyColor = getGridColor("ReadOnlyColor");
      
      // A null background restores the system default colour.
      if (useOSColors)
          table.setBackground(null);
      else
          table.setBackground( colorProvider.getColor( backgroundColor));
      
      GridData data = new GridData(GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL | GridData.FILL_BOTH);
      table.setLayoutData( data);
      table.setLinesVisible( true);
      table.setHeaderVisible( true);
		// The help id may be set before or after the table exists; setHelpContextId covers the
		// later case.
		if( null != contextId)
			WorkbenchHelp.setHelp( table, contextId);
      
      // create the columns
      for( int index = 0; index < columnLayout.getCount(); index++)
      {
          TableColumn tc = new TableColumn( table, SWT.LEFT, index);
          tc.setText( columnLayout.getLabel( index));
          tc.setWidth( columnLayout.getWidth( index));
          
          // compareTo throws if a layout returns a null attribute.
          if(columnLayout.getAttribute( index).compareTo("HEADER") == 0)
          {
              tc.setResizable( false);
          }
      }
      
      // mouse listener
      table.addMouseListener( new MouseAdapter( )
      {
         private TableItem getFocusItem( MouseEvent e)
         {
            Point pt = new Point(e.x, e.y);
            Table wtl = (Table)e.widget;
            return (wtl.getItem(pt));
         }
         
         private void handleMouseEvent( MouseEvent e)
         {
            Point pt = new Point( e.x, e.y);
            
            // Null when the click falls below the last row.
            TableItem item = getFocusItem( e);
            
            updateActionStates( item);
            
            // check if the ctrl and/or the shift key were pressed while clicking
            // if so don't redisplay the cursor
            if( e.button == 1 && ( (e.stateMask & SWT.CTRL) == 0)  && ( (e.stateMask & SWT.SHIFT) == 0))
            {
                logger.finer( "mouse up - Table"); //$NON-NLS-1$

                if( item != null)
                {
                   // if the first (header) column was clicked,
                   // don't redisplay the cursor
                   if (item.getBounds(0).contains( pt))
                       cursor.setVisible(false);
                   else
                   {
                       moveCursorToMouseLocation(pt);
                       cursor.setVisible( true);
                       cursor.setFocus();
                       // Marks this as a click move, not a Tab move.
                       lastMoveDirection = -1;
                       toggleCheckBoxColumns();
                       initializeCurrentControl();
                   }
                }
                else
                {
                   // A click on empty space below the rows.
                   addTempColumn();
                }
            }
            else
            {
            	if( null != editor.getEditor())
            		editor.getEditor().dispose();
                cursor.setVisible( false);
            }
        }
        
        public void mouseDown(MouseEvent e)
        {
            handleMouseEvent( e);
        }
      });     

    }
    
    /**
     * Scans from the top visible row and stops at the first cell lying below the client area. A
     * point in no cell leaves the cursor unchanged.
     */
    private void moveCursorToMouseLocation( Point pt)
    {
       Rectangle rect;
       TableItem item;
       Rectangle clientRect = table.getClientArea();
       
       int columns = table.getColumnCount();
       
       // With zero columns, column 0 is still probed.
       int endColumn = columns == 0 ? 0 : columns - 1;

       int y = table.getTopIndex();
       int max = table.getItemCount();

       while (y < max)
       {
           item = table.getItem( y);
          
           for (int x = 0; x <= endColumn; x++)
           {
               rect = item.getBounds( x);

               // stop looking once below the visible portion of the table
               if( rect.y > (clientRect.y + clientRect.height))
                   return;
               
               if (rect.contains(pt))
               {
                   cursor.setSelection( y, x);
                   return;
               }
           }
           y++;
       }
    }
    
    /**
     *  create the TableCursor to enable keyboard selection of the 
     *  cells in the table.  Handle the keyboard selections using listeners
     */
    private void initializeTableCursor()
    {
		// Keyboard cell navigation runs through this cursor.
		cursor = new EditorCursor( table, SWT.NONE);

		// create an editor to edit the cell when the user hits "ENTER"
      // while over a cell in the table
		editor = new ControlEditor( cursor);
		// The editor control fills the whole cursor cell and moves with the cursor.
		editor.grabHorizontal = true;
		editor.grabVertical = true;

      cursor.addKeyListener( new KeyAdapter()
      {
          public void keyPressed( KeyEvent evt)
          {
            // Arrows move the cursor and reset lastMoveDirection. The control is then set up for
            // the new cell.
            if (evt.keyCode == SWT.ARROW_UP ||
                evt.keyCode == SWT.ARROW_DOWN ||
                evt.keyCode == SWT.ARROW_LEFT ||
                evt.keyCode == SWT.ARROW_RIGHT)
            {
               lastMoveDirection = -1;
               initializeCurrentControl();
               evt.doit = false;

            }
          }
      }	);
   	
      cursor.addTraverseListener( new TraverseListener()
      {
          public void keyTraversed(TraverseEvent e)
          {
              // Only an unmodified Tab moves right. When move() reports the end of the table,
              // addTempColumn() is called. doit=false keeps focus from leaving the table.
              if (e.detail == SWT.TRAVERSE_TAB_NEXT && e.stateMask == 0)
              {
                  logger.finest( "cursor traverse event"); //$NON-NLS-1$
                  
                  if( cursor.move( SWT.RIGHT ) == false)
                     addTempColumn();
                  else
                  {
                     lastMoveDirection = SWT.RIGHT;
                     initializeCurrentControl();
                  }
                  e.doit = false;
              }
              // Accepts Shift+Tab and plain TAB_PREVIOUS. LEFT always reports a move, so its
              // result is ignored.
              if (e.detail == SWT.TRAVERSE_TAB_PREVIOUS && (e.stateMask == SWT.SHIFT || e.stateMask == 0))
              {
                  cursor.move( SWT.LEFT );
                  lastMoveDirection = SWT.LEFT;
                  initializeCurrentControl();
                  e.doit = false;
              }
          }
      }	);
     
	}
    
  /**
   *  Add the appropriate listeners to the Text or CCombo control
   */
  protected void addControlListeners( Control ctrl)
  {
      // Losing focus saves the cell; the save result is not checked here.
      ctrl.addFocusListener( new FocusAdapter()
     {
        public void focusLost( FocusEvent fe)
        {
            logger.finer( "Ctrl focus lost"); //$NON-NLS-1$

            saveControl();
        }
     }	);
		
      ctrl.addTraverseListener( new TraverseListener()
      {
          public void keyTraversed( TraverseEvent evt)
				{
                  // The "ESC" key was hit so return the old text
              if( evt.keyCode == SWT.ESC && editor.getEditor() instanceof Text)
              {
                  Text text = (Text) editor.getEditor();
                  text.setText( oldVal);
                  text.selectAll();
              }

              // if the control is a CCombo then don't handle
              // the up and down arrows
              if( !(editor.getEditor() instanceof CCombo))
              {
                  // The up arrow was hit
                  if( evt.keyCode == SWT.ARROW_UP)
                  {
                      logger.finest( "Arrow UP"); //$NON-NLS-1$

                      // The cursor moves only if the save succeeds. The key is swallowed either
                      // way, so a failed save keeps the same cell.
                      if( saveControl())
                      {
                          cursor.move( SWT.UP);
                          lastMoveDirection = -1;
                          initializeCurrentControl();
                      }
                      evt.doit = false;
                  }

                  // The down arrow was hit
                  if( evt.keyCode == SWT.ARROW_DOWN)
                  {
                      logger.finest( "Arrow Down"); //$NON-NLS-1$

                      if( saveControl())
                      {
                          cursor.move(SWT.DOWN);
                          lastMoveDirection = -1;
                          initializeCurrentControl();
                      }
                      evt.doit = false;
                  }
              }

							// The "TAB" key was hit on the Text control so move the cell
							// selection to the next cell to the right and open its editor
						if( evt.detail == SWT.TRAVERSE_TAB_NEXT && evt.stateMask == 0)
							{
                  logger.finest( "Text TraverseListener event"); //$NON-NLS-1$

								// Same rule as the arrows: no move unless saveControl() succeeds.
								if( saveControl())
                  {
                      if( cursor.move( SWT.RIGHT ) == false)
                         addTempColumn();
                      else
                      {
                         lastMoveDirection = SWT.RIGHT;
                         initializeCurrentControl();
                      }
                  }
								evt.doit = false;
							}

						if( evt.detail == SWT.TRAVERSE_TAB_PREVIOUS && (evt.stateMask == 0 || evt.stateMask == SWT.SHIFT))
							{
								if( saveControl())
                  {
                      cursor.move( SWT.LEFT );
                      lastMoveDirection = SWT.LEFT;
                      initializeCurrentControl();
                  }
								evt.doit = false;
							}

			}
		} );
   }

  /**
   * The preference must be "r,g,b", e.g. "255,255,224" gives RGB(255,255,224). Fewer than three
   * tokens throws NoSuchElementException. A non-number throws NumberFormatException. A value
   * outside 0-255 is rejected by RGB.
   */
  protected RGB getGridColor( String colorId)
  {
      Plugin plugin = DBEditorsPlugin.getDefault();
      Preferences prefs = plugin.getPluginPreferences();
      
      String colorCode = prefs.getString( colorId);
      StringTokenizer st = new StringTokenizer( colorCode, ",");
      
      int red = Integer.parseInt( st.nextToken());
      int green = Integer.parseInt( st.nextToken());
      int blue = Integer.parseInt( st.nextToken());
      
      return new RGB( red, green, blue);
  }
  
  /**
   * Asks this part to take focus within the workbench.
   */
  public void setFocus( )
  {
      table.setFocus();
  }

  /**
   * Saves the contents of this part.
   * <p>
   * The part fires a property changed event reflecting its new dirty state.
   * </p>
   * 
   * @param monitor the progress monitor
   */
  public void doSave(IProgressMonitor monitor)
  {
     logger.fine( "ENTRY"); //$NON-NLS-1$
      
      setIsDirty( false);
  }

  /**
   * Saves the contents of this part, fires a title property change
   * and clears the dirty state.
   */
  public void doSaveAs()
  {
     logger.fine( "ENTRY"); //$NON-NLS-1$
      
      firePropertyChange(PROP_TITLE);
      setIsDirty( false);
  }

  /**
   * Returns whether or not the contents of this part have changed.
   */
  public boolean isDirty()
  {
      return isDirty;
  }

  public void setIsDirty( boolean isDirty)
  {
      // The flag is set before firing, so listeners calling isDirty() see the new value. The event
      // fires even when the value is unchanged.
      this.isDirty = isDirty;
      firePropertyChange(IEditorPart.PROP_DIRTY);      
      
      updateOnSetDirty( isDirty);
  }

  /*
   * (non-Javadoc) Method declared on ISaveablePart.
   */
  public boolean isSaveAsAllowed()
  {
      return true;
  }

  /**
   * The part input and the viewer input both follow the new model.
   */
  public void updateModel( IEditorInput model)
  {
      tableModel = model;
      setInput( tableModel);
      tableViewer.setInput( tableModel);
  }
  
   protected void onDoubleClick( TableItem item)
   {
   }

   /**
    * Safe to call before or after createPartControl; createTable applies a stored id.
    */
   protected void setHelpContextId( String contextId)
	{
		this.contextId = contextId;
		if( null != table)
			WorkbenchHelp.setHelp( table, contextId);
	}
}
