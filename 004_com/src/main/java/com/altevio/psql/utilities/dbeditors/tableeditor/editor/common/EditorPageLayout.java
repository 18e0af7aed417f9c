/*
 * Base column layout that answers attribute, label and width queries by index from the elements
 * array; subclasses fill that array.
 */
package com.altevio.psql.utilities.dbeditors.tableeditor.editor.common;

public abstract class EditorPageLayout implements IEditorPageLayout 
{
   protected ColumnElement[] elements;

   public EditorPageLayout()
   {
      // getCount runs here before subclass fields are initialized, so its result must not depend
      // on them.
      elements = new ColumnElement[getCount()];
   }

   public String getAttribute( int index)
   {
      return( elements[index].getAttribute());
   }

   public String getLabel( int index)
   {
      return( elements[index].getLabel());
   }

   public int getWidth( int index)
   {
      return( elements[index].getColumnWidth());
   }
}
