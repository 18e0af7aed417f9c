/*
 * Builds SQL editor input for a user-defined function. The function is reloaded by name from its
 * database's function set, and its text becomes the document of a SqlEditorModel marked as an
 * existing element without grid data. getEditorId names the SQL editor that opens it.
 */
package com.altevio.psql.utilities.dbeditors.sqleditors;

import com.altevio.psql.utilities.core.IDatabase;
import com.altevio.psql.utilities.core.IUserDefinedFunction;
import com.altevio.psql.utilities.core.IUserDefinedFunctionSet;
import com.altevio.psql.utilities.dbeditors.DBEditorsPlugin;
import com.altevio.psql.utilities.sqleditor.SqlEditorDocumentProvider;
import com.altevio.ui.IObjectEditorInputFactory;

import org.eclipse.ui.IEditorInput;

/**
 * Creates SqlEditorModel instances for UDFs. 
 */
public class FunctionEditorInputFactory implements IObjectEditorInputFactory
{
  @Override
  public IEditorInput getEditorInput( Object obj )
  {
    SqlEditorModel input = null;
    if( obj instanceof IUserDefinedFunction )
    {
      IUserDefinedFunction function = (IUserDefinedFunction)obj;
      IDatabase database = function.getDatabase();
      String functionName = function.getName();
      String sql = null;
      try
      {
        IUserDefinedFunctionSet functions = database.getFunctions();
        // The fresh lookup supplies only the SQL text; the model is still built with the original
        // object passed in.
        function = functions.getUserDefinedFunction(functionName);
        sql = function.asString();
        input = new SqlEditorModel( database, obj, functionName, false );
        SqlEditorDocumentProvider dp = new SqlEditorDocumentProvider( sql );
        input.setDocumentProvider( dp );
      }
      catch( Exception e )
      {
        // Lookup or setup failures are shown and logged, and null is returned, the same result as
        // for an object that is not a function.
        DBEditorsPlugin.getDefault().showDialogAndLog( e );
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
