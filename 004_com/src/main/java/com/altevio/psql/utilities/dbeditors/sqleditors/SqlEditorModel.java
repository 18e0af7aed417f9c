package com.altevio.psql.utilities.dbeditors.sqleditors;

import com.altevio.core.facets.IFacet;
import com.altevio.psql.utilities.core.DBException;
import com.altevio.psql.utilities.core.IDatabase;
import com.altevio.psql.utilities.core.IDatabaseMember;
import com.altevio.psql.utilities.core.IStoredProcedureSet;
import com.altevio.psql.utilities.core.ITriggerSet;
import com.altevio.psql.utilities.core.IUserDefinedFunctionSet;
import com.altevio.psql.utilities.core.IViewSet;
import com.altevio.psql.utilities.core.LoginException;
import com.altevio.psql.utilities.dbeditors.DBEditorsPlugin;
import com.altevio.psql.utilities.dbeditors.Messages;
import com.altevio.psql.utilities.sqleditor.SqlEditorInput;
import com.altevio.psql.utilities.sqleditor.utils.SqlStringParser;
import com.altevio.ui.util.FacetPresentationUtil;

import java.sql.Statement;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.PlatformUI;

/**Editor Input model for a database element that requires a SQL editor.
 *
 */
@SuppressWarnings("rawtypes")
public class SqlEditorModel extends SqlEditorInput
{
  /**
   * Editor input for one view, procedure, function or trigger. Saving drops the old object when
   * the name is unchanged, then executes the editor text.
   */
  private IDatabase databaseObj;
  private boolean showData;
  protected String elementName;
  protected String prevElementName;
  
  // Refers to whether this SQL belongs to a new View/Trigger to be created.
  private boolean isNewElement = false;
  
  //This is for the facet connected to this editor, if it has been saved, etc.
  private Object dbElement;
  
  /**
   * Keywords are padded with spaces so indexOf matches whole words only; a keyword followed by a
   * tab or line break, or at the very start of the text, is not found.
   */
  private static final String VIEW       = " VIEW ";
  private static final String STORED_PROC = " PROCEDURE ";
  private static final String FUNCTION   = " FUNCTION ";
  private static final String TRIGGER    = " TRIGGER ";

  /**
   * Property fired after a save changes the object's name, so the editor title can follow.
   */
  public static final String UPDATE_TITLE = "UPDATE_TITLE";

  /**
   * Zero means the hash has not been computed yet.
   */
  private int hashValue = 0;
  
  /** Constructs a new SQL editor model without the ability to show data.
   * @see #SqlEditorModel(IDatabase, Object, String, boolean, boolean)
   */
  public SqlEditorModel( IDatabase database, Object element, String elementName, boolean newElement )
  {
    this( database, element, elementName, newElement, false );
  }
  
  /**Constructs a new SQL editor model for either a user-defined function,
   * stored procedure, trigger, or view.
   * @param database Database on which the object resides.
   * @param element Object that supports this input model. Technically, any object
   * can be using this constructor, but care must be taken to do the necessary
   * implementation so that functions like Save work properly.
   * @param elementName Name of the object.
   * @param newElement Boolean to indicate if this is a new element being created.
   * @param supportsData Whether this SQL element returns a table of data.
   */
  public SqlEditorModel( IDatabase database, Object element, String elementName,
      boolean newElement, boolean supportsData)
  {
    this.databaseObj = database;
    this.dbElement = element;
    this.elementName = elementName;
    this.isNewElement = newElement;
    this.showData = supportsData;
  }

  /** The database object connected to this editor model,
   * or <b>null</b> if it is not a facet.
   */
  public IFacet getDBElement()
  {
    IFacet facet = null;
    if (dbElement instanceof IFacet)
      facet = (IFacet)dbElement;
    return facet;
  }
  
  /**
   * Builds "<type label>.<name>", e.g. "CREATE VIEW v1 AS ..." gives the IViewSet label, a dot and
   * "v1". Type detection here runs on the text as typed, not uppercased.
   */
  public String getInputSaveDesc()
  {
    String sql = this.docProvider.getSqlString();
    String query = "";  //$NON-NLS-1$
    
    String objType = getObjectType( sql );
    String facetType = getTypeString(objType);
    if(facetType.length()>0)
      query = facetType +".";
    query += getNameFromObjType( sql, objType);
    return query;
  }

  /**
   * Always false, so the workbench does not list this input among recently opened editors.
   */
  public boolean exists()
  {
    return false;
  }

  /** Currently returns <b>null</b>.
   * 
   */
  public ImageDescriptor getImageDescriptor()
  {
    return null;
  }

  public String getName()
  {
    return this.elementName;
  }

  /**Returns <b>null</b>.
   */
  public IPersistableElement getPersistable()
  {
    // No persistable element, so the editor is not restored when the workbench restarts.
    return null;
  }

  public String getToolTipText()
  {
    String ret = ""; //$NON-NLS-1$
    try
    {
      // Message parameters in order: server name, database name, element name.
      final String[] params = new String[] { this.databaseObj.getDatabase().getServer().getName(),
          this.databaseObj.getDatabaseName(), getName() };

      ret = Messages.TOOLTIP_EDITOR.get( params );
    }
    catch( DBException dbx )
    {
        // If the names cannot be read, the tooltip is an empty string.
        DBEditorsPlugin.getDefault().log( dbx );
    }

    return ret;

  }
  
  public Object getAdapter( Class adapter )
  {
    return null;  
  }
  
  /**
   * Two models are equal when server name, database name and element name, joined with no
   * separator, match ignoring case. Read failures make them unequal.
   */
  public boolean equals( Object other )
  {
    if( !(other instanceof SqlEditorModel ))
      return false;

    try
    {
      String name1 = this.databaseObj.getServer().getName() + this.databaseObj.getDatabaseName() + elementName;

      SqlEditorModel other2 = (SqlEditorModel)other;
      String name2 = other2.getDatabase().getServer().getName() + other2.getDatabase().getDatabaseName()
          + other2.getName();

      // if the identifiers match (ignoring case)... they are equal.
      return name1.compareToIgnoreCase(name2)==0? true : false;
    }
    catch( DBException dbx )
    {
        DBEditorsPlugin.getDefault().log( dbx );
    }
    
    return false;
  }
  
  /**
   * 17/37 combination of server, database and element names, computed once and then cached.
   */
  public int hashCode()
  {
    if( hashValue == 0 )
    {
      hashValue = 17;
      hashValue = 37*hashValue + this.databaseObj.getServer().getName().hashCode();
      try
      {
        hashValue = 37*hashValue + this.databaseObj.getDatabaseName().hashCode();
      }
      catch( DBException dbx )
      {
        // An unreadable database name contributes 0 to the hash.
        hashValue = 37*hashValue + (0);
      }
      hashValue = 37*hashValue + this.elementName.hashCode();
    }
    return hashValue;
  }


  /**Override this to perform the save.
   * Note that a drop statement will generated
   * and executed BUT only on the previous input SQL
   * as a test as to whether it should be executed or not.
   * The {@link #getDropSqlString()} function is used to
   * get this String
   */
  public boolean doSave()
  {
    // Order: read old and new names, drop the old object only when it exists under the same name,
    // execute the new text, refresh, then update the title if the name changed.
    boolean success = true;
    try
    {
      prevElementName = getNameFromSQL( previousSqlString );
      elementName = getNameFromSQL( docProvider.getSqlString() );
      //The new name is not the same as the old one, it is considered a different object.
      if( !isNewElement && elementName.equals( prevElementName ) )
      {
        String dropStmt = getDropSqlString();
        Statement stmt = null;
        //**Drop the previous SQL view, etc.
        stmt = databaseObj.executeSQLCommand( dropStmt );
        try
        {
          // Close failures are ignored; the DROP has already been executed.
          stmt.close();
        }
        catch( Exception e )
        {}
      }
    }
    catch( DBException dbx )
    {
      DBEditorsPlugin.getDefault().showDialogAndLog( dbx, Messages.SQLEDITOR_ERROR_SAVE.get() );
      // A failed drop stops the save before anything is created, and the editor stays dirty.
      return false;
    }
    //**Parse for the name and create a new view from the given input text
    try
    {
      String sql = docProvider.getSqlString();
      
      // Identity here; subclasses can override it to wrap the editor text, and restorePreviousView
      // uses the same hook.
      String create = getCreateSqlString( sql );
      Statement stmt = databaseObj.executeSQLCommand( create );
      try
      {
        stmt.close();
      }
      catch( Exception e )
      {}

      //**Method to update tree state information, calling refresh etc..
      refresh( dbElement );
      // A refresh failure is reported inside refresh and does not make the save fail.
      if( !elementName.equals( prevElementName ) )
      {
        // Listeners must be notified on the UI thread; off it, the event is posted asynchronously
        // to the workbench display.
        if( Display.getCurrent() != null )
        {
          firePropertyChange( UPDATE_TITLE );
        }
        else
        {
          PlatformUI.getWorkbench().getDisplay().asyncExec( new Runnable() {
            public void run()
            {
              firePropertyChange( UPDATE_TITLE );
            }
          } );
        }
      }
      
      //**after saving editor is no longer a new element
      isNewElement = false;
      //**We are now cognizant of the new SQL
      previousSqlString = create;
      
      //**Set to not dirty.
      setIsDirty( false );
    }
    //**If the exception occurs here, restore the previous view
    catch( LoginException dbx )
    {
      // Privilege failures get an extra message; both failure paths re-run the previous SQL.
      DBEditorsPlugin.getDefault().showDialogAndLog( dbx, Messages.SQLEDITOR_ERROR_SAVE.get(), Messages.SQLEDITOR_ERROR_PRIV_SAVE.get() );
      restorePreviousView();
      success = false;
    }
    catch( DBException dbx )
    {
      DBEditorsPlugin.getDefault().showDialogAndLog( dbx, Messages.SQLEDITOR_ERROR_SAVE.get() );
      restorePreviousView();
      success = false;
    }
    return success;
  }

  /**Given the SQL input text and the text that determines the type of 
   * sql object (as part of an identifier) this extracts the name 
   * of the object, assuming it is after the object type. (Ex: if objectType is VIEW
   * "create view domain.name as select * from mytable; the name returned 
   * will be domain.name. Pairs of quotes are stripped. 
   * If either the type or the ending characters cannot be found an empty string is returned.
   * @param sql String representing sql commands.
   * @param objectType Word (type of object) that should appear before word on DDL
   * statements to alter, drop, or create.
   * @return String containing the name of the database 
   * object (view, trigger, proc or function)
   */
  private String getNameFromObjType( String sql, String objectType )
  {
    // Example: "CREATE VIEW v1 AS SELECT ..." with " VIEW " finds the keyword at 6, the name
    // starts at 12, and the first space after 13 is at 14, giving "v1".
    String name = "";
    //**Find the view or trigger, first, find the word " VIEW "
    int index = sql.toUpperCase().indexOf( objectType );
    if( index == -1 )
    {
      return name;
    }
    String tmpSql = sql.substring( index + objectType.length() );
    tmpSql = tmpSql.trim();
    // A quoted name is returned without its quotes; an unterminated quote falls through to the
    // unquoted scan. Nothing after the keyword falls through as well.
    if( tmpSql.length() > 0 && tmpSql.charAt( 0 ) == '"' )
    {
      int nameEnd = tmpSql.indexOf( '"', 1 );
      if( nameEnd != -1 )
      {
        return tmpSql.substring( 1, nameEnd );
      }
    }
    //**A name will be followed by either a '(' or whitespace; a line break or tab counts as a space
    sql = sql.replaceAll( "\\s", " " );
    int indexParen = sql.indexOf( '(', index + objectType.length() + 1 );
    int indexWhitespace = sql.indexOf( ' ', index + objectType.length() + 1 );
    if( ( indexParen < indexWhitespace ) && ( indexParen != -1 ) )
    {
      indexWhitespace = indexParen;
    }

    // No '(' or whitespace after the name, e.g. text ending right after it, gives an empty name.
    if( indexWhitespace == -1 )
    {
      //**The name only correctly ends with a paren or whitespace
      return name;
    }

    name = sql.substring( index + objectType.length(), indexWhitespace );
    name = name.trim();
    //**Strip any trailing line separator
    name = SqlStringParser.removeTrailingLineSep(name);
    return name;
  }

  /**Given an SQL string that can contain either a view,
   * trigger, function or procedure, this routine will return
   * the name of the object.
   * @param sql SQL query that should be of a valid SQL syntax.
   * @return String representing the object's name. Returns and empty
   * string if the name cannot be derived.
   */
  private String getNameFromSQL( String sql )
  {
    // Uppercases only to pick the type; the name keeps its original case.
    return getNameFromObjType( sql, getObjectType( sql.toUpperCase() ) );
  }
  
  /**Return the type of object in the SQL statement... (VIEW, PROCEDURE...)
   */
  private String getObjectType( String sql )  
  {
    // The keyword that comes first in the text wins, so a CREATE VIEW whose text also contains
    // " FUNCTION " counts as a view. Expects uppercased text for the usual keyword case.
    String objectType = "";
    int first = sql.length();
    for( String type : new String[] { STORED_PROC, FUNCTION, TRIGGER, VIEW } )
    {
      int index = sql.indexOf( type );
      if( index >= 0 && index < first )
      {
        first = index;
        objectType = type;
      }
    }
    return objectType;
  }
  
  /**Given an object type (VIEW, PROCEDURE, etc. as determined from the SQL
   * string), this function will return a nicer String.
   * @param objectType The type of object extracted from the SQL String.
   * @return String representing the type of object to be  "nicer" than the ds,
   * SQL-specific language.
   */
  private String getTypeString(String objectType)
  {
    // No type found gives "", so getInputSaveDesc omits the "label." prefix.
    if (objectType.length() == 0)
      return "";
    Class facetType = null;
    if( objectType.equals( STORED_PROC) ) 
      facetType = IStoredProcedureSet.class;
    else if( objectType.equals( FUNCTION ) )
      facetType = IUserDefinedFunctionSet.class;
    else if( objectType.equals( TRIGGER ) )
      facetType = ITriggerSet.class;
    // by default return a view
    else
      facetType = IViewSet.class;
      
    return FacetPresentationUtil.getLabel(facetType);
  }

  private void restorePreviousView()
  {
    Statement stmt = null;
    try
    {
      // A new element has no earlier object to recreate. If recreating fails, the error is only
      // logged.
      if( isNewElement == false )
      {
        //**Save the previous view
        stmt = databaseObj.executeSQLCommand( getCreateSqlString( previousSqlString ) );
        try
        {
          stmt.close();
        }
        catch( Exception e )
        {}
      }
    }
    catch( DBException dbx )
    {
      //**Not only did this command not succeed, but restoring
      //**the original did not either, so bail out.
      DBEditorsPlugin.getDefault().log( dbx );
    }
  }
  
  public boolean doSaveAs()
  {
    return false;
  }

  public IDatabase getDatabase()
  {
    return databaseObj;
  }

  public void setDatabase( IDatabase value )
  {
    databaseObj = value;

  }
  
  protected String getCreateSqlString(String input)
  {
    return input;
  }
  
  protected String getDropSqlString()
  {
    boolean isView = false;
    boolean isStoredProc = false;
    boolean isFunction = false;
    boolean isTrigger = false;
    
    // The type comes from the previous SQL and the name from elementName. Example: previous
    // "CREATE VIEW v1 ..." gives DROP  VIEW  "v1" with doubled spaces; no type found gives DROP
    // "v1".
    String objectType = getObjectType( previousSqlString.toUpperCase() );
    if( objectType.equals( STORED_PROC) ) 
      isStoredProc = true;
    else if( objectType.equals( FUNCTION ) )
      isFunction = true;
    else if( objectType.equals( TRIGGER ) )
      isTrigger = true;
    else if( objectType.equals( VIEW ) )
      isView = true;

    StringBuilder dropSqlString = new StringBuilder( "DROP " );
    if( isStoredProc )
      dropSqlString.append( STORED_PROC );
    else if( isFunction )
      dropSqlString.append( FUNCTION );
    else if( isTrigger )
      dropSqlString.append( TRIGGER );
    else if( isView )
      dropSqlString.append( VIEW );
    
    dropSqlString.append( " \"" );
    dropSqlString.append( elementName );
    dropSqlString.append( "\"" );
    return dropSqlString.toString(); 
  }
  
  //**Method to update view state information after a change
  /**Refreshes the views, procedures, functions and triggers of the element's database.
   * @param kid ds representation of object to update.
   */
  protected void refresh( Object kid )
  {
    // Only IDatabaseMember elements are refreshed, and all four sets are refreshed whatever type
    // was saved.
    if( kid instanceof IDatabaseMember )
    {
      try
      {
        ((IDatabaseMember)kid).getDatabase().getViews().refresh();
        ((IDatabaseMember)kid).getDatabase().getViews().update(kid);
        ((IDatabaseMember)kid).getDatabase().getStoredProcedures().refresh();
        ((IDatabaseMember)kid).getDatabase().getStoredProcedures().update(kid);
        ((IDatabaseMember)kid).getDatabase().getFunctions().refresh();
        ((IDatabaseMember)kid).getDatabase().getFunctions().update(kid);
        ((IDatabaseMember)kid).getDatabase().getTriggers().refresh();
        ((IDatabaseMember)kid).getDatabase().getTriggers().update(kid);
      }
      catch (CoreException exception)
      {
	    DBEditorsPlugin.getDefault().showDialogAndLog(exception);
      }
    }
  }
  
  /**Whether this SQL element returns a table of data.
   * @return boolean
   */
  public boolean hasGridData()
  {
    return showData;
  }
  
  /**Editors owned by this input must implement their own SQL execute.
   * @see com.altevio.psql.utilities.sqleditor.SqlEditorInput#allowsSQLExecution()
   */
  public boolean allowsSQLExecution()
  {
    // Always false; editors owned by this input must run SQL themselves.
    return false;
  }
}
