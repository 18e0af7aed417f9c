/*
 * Label provider holding an editor input as its model, which subclasses read through the protected
 * field.
 */
package com.altevio.psql.utilities.dbeditors.tableeditor.editor.common;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.ui.IEditorInput;

public class TableEditorLabelProvider extends LabelProvider
{
   protected IEditorInput tableModel;

   public void setModel( IEditorInput model)
   {
      tableModel = model;
   }
}
