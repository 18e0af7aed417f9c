/*
 * Builds SQL editor input for a stored procedure. The procedure is reloaded by name from its
 * database's procedure set, and its text becomes the document of a SqlEditorModel marked as an
 * existing element without grid data. getEditorId names the SQL editor that opens it.
 */
package com.altevio.psql.utilities.dbeditors.sqleditors;

import com.altevio.psql.utilities.core.IDatabase;
import com.altevio.psql.utilities.core.IStoredProcedure;
import com.altevio.psql.utilities.core.IStoredProcedureSet;
import com.altevio.psql.utilities.dbeditors.DBEditorsPlugin;
import com.altevio.psql.utilities.sqleditor.SqlEditorDocumentProvider;
import com.altevio.ui.IObjectEditorInputFactory;

import org.eclipse.ui.IEditorInput;

/**
 * Creates SqlEditorModel instances for procedures. 
 */
public class ProcedureEditorInputFactory implements IObjectEditorInputFactory
{
  @Override
  public IEditorInput getEditorInput( Object obj )
  {
    SqlEditorModel input = null;
    if( obj instanceof IStoredProcedure )
    {
      IStoredProcedure proc = (IStoredProcedure)obj;
      IDatabase database = proc.getDatabase();
      String procName = proc.getName();
      String sql = null;
      try
      {
        IStoredProcedureSet procedures = database.getStoredProcedures();
        // The fresh lookup supplies only the SQL text; the model is still built with the original
        // object passed in.
        proc = procedures.getStoredProcedure(procName);
        sql = proc.asString();
        input = new SqlEditorModel( database, obj, procName, false );
        SqlEditorDocumentProvider dp = new SqlEditorDocumentProvider( sql );
        input.setDocumentProvider( dp );
      }
      catch( Exception e )
      {
        // Lookup or setup failures are shown and logged, and null is returned, the same result as
        // for an object that is not a procedure.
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
