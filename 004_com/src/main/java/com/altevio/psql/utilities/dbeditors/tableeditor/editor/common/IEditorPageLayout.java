/*
 * Describes a table's columns by index (attribute, label, width), their count and a background
 * color.
 */
package com.altevio.psql.utilities.dbeditors.tableeditor.editor.common;

import org.eclipse.swt.graphics.RGB;

public interface IEditorPageLayout
{
   public String getAttribute( int index);
   public String getLabel( int index);
   public int getWidth( int index);
   public int getCount();
   public RGB getBackGroundColor();
}
