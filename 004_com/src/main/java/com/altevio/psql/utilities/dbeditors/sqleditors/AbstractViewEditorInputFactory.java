/*
 * Builds SQL editor input for a database view. getEditorInput reloads the view by name from its
 * database and wraps its text in a SqlEditorModel. Subclasses decide through getShowData whether
 * that input offers grid data, and getEditorId names the editor that opens it.
 */
package com.altevio.psql.utilities.dbeditors.sqleditors;

import com.altevio.psql.utilities.core.IDatabase;
import com.altevio.psql.utilities.core.IView;
import com.altevio.psql.utilities.core.IViewSet;
import com.altevio.psql.utilities.dbeditors.DBEditorsPlugin;
import com.altevio.psql.utilities.sqleditor.SqlEditorDocumentProvider;
import com.altevio.ui.IObjectEditorInputFactory;

import org.eclipse.ui.IEditorInput;

public abstract class AbstractViewEditorInputFactory implements IObjectEditorInputFactory
{
  protected abstract boolean getShowData();
  
  @Override
  public IEditorInput getEditorInput( Object obj )
  {
    SqlEditorModel input = null;
    if( obj instanceof IView )
    {
      IView view = (IView)obj;
      IDatabase database = view.getDatabase();
      String viewName = view.getName();
      String sql = null;
      try
      {
        IViewSet views = database.getViews();
        // The model below still receives the original object, not this reloaded view; only the SQL
        // text comes from the fresh lookup.
        view = views.getView(viewName);
        sql = view.asString();
        input = new SqlEditorModel( database, obj, viewName, false, getShowData());
        SqlEditorDocumentProvider dp = new SqlEditorDocumentProvider( sql );
        input.setDocumentProvider( dp );
      }
      catch( Exception e )
      {
        DBEditorsPlugin.getDefault().showDialogAndLog( e );
        // Any failure in lookup or setup is reported and gives null instead of a partial input,
        // the same result as for an object that is not a view.
        input = null;
      }
    }
    return input;
  }

  @Override
  public String getEditorId()
  {
    return "com.altevio.psql.utilities.sqleditor"; //$NON-NLS-1$
  }

}
