package com.altevio.psql.utilities.dbeditors.tableeditor.editor.common;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableCursor;
import org.eclipse.swt.widgets.Table;

public class EditorCursor extends TableCursor
{
   private Table table = null;
   
   public EditorCursor(
      Table table,
      int style)
   {
      super(table,style);
      this.table = table;
   }

   /**
    * With no cursor row this returns the item count, one past the last row. So CR and DOWN land on
    * row 0, and UP lands on the last row.
    */
   private int getRowIndex()
   {
     if (table == null)
         return -1;

     if( getRow() != null)
         return table.indexOf(getRow());
     else
         return table.getItemCount();
   }

   /**
    * Returns false only when RIGHT runs past the last cell of the last row, and then nothing is
    * selected. Every other direction returns true, and an unknown direction does nothing.
    */
   public boolean move (int direction)
   {
      boolean moved = true;
	  int columnIndex = 0, rowIndex = 0;
      int column = getColumn();
      int columnCount = table.getColumnCount();
      

      switch (direction)
      {
          // enter: go to the first column of the next row
          case SWT.CR:
          {
              columnIndex = 0;

              // get row index
              rowIndex = getRowIndex();
              rowIndex++;
            
              // With 5 rows, row 4 plus one gives 5, which wraps to row 0.
              if (rowIndex >= table.getItemCount())
                  //wrap around to the top
                  rowIndex = 0;
            
              // The table's row selection is set first so the highlighted row follows the cursor
              // cell.
              table.setSelection(rowIndex);
              setSelection(rowIndex,columnIndex);
          }
          break;

          // going down
          case SWT.DOWN:
          {
              columnIndex = column;

              // get row index
              rowIndex = getRowIndex();
              rowIndex++;
            
              if (rowIndex >= table.getItemCount())
                  //wrap around to the top
                  rowIndex = 0;
            
              table.setSelection(rowIndex);
              setSelection(rowIndex,columnIndex);
          }
          break;

          // going up
          case SWT.UP:
          {
              columnIndex = column;

              // get row index
              rowIndex = getRowIndex();
              rowIndex--;
            
              if (rowIndex < 0)
                  //wrap around to the bottom
                  rowIndex = table.getItemCount()-1;

              table.setSelection(rowIndex);
              setSelection(rowIndex,columnIndex);
          }
          break;

          // going right
          case SWT.RIGHT:
          {
              columnIndex = column + 1;

              // get row index
              rowIndex = getRowIndex();
            
              // Past the last column the cursor goes to column 0 of the next row. With 3 columns,
              // column 2 plus one gives 3, which becomes column 0.
              if (columnIndex == columnCount)
              {
                  // at end of row, move to the next line
                  columnIndex = 0;
                  rowIndex ++;
              }
              // Leaving the last row does not wrap here; callers read the false result instead.
              if (rowIndex == table.getItemCount())
              {
                  moved = false;
                  break;
              }
              table.setSelection(rowIndex);
              setSelection(rowIndex,columnIndex);
          }
          break;

          // going left
          case SWT.LEFT:
          {
              columnIndex = column - 1;

              // get row index
              rowIndex = getRowIndex();
            
              // Before column 0 the cursor goes to the last column of the previous row. From the
              // first row it wraps to the last row.
              if (columnIndex < 0)
              {
                  // at beginning of row, move to the previous line
                  columnIndex = columnCount - 1;
                  rowIndex --;
              }
              if (rowIndex < 0)
              {
                  //wrap around to the bottom
                  rowIndex = table.getItemCount()-1;
              }

              table.setSelection(rowIndex);
              setSelection(rowIndex,columnIndex);
          }
          break;

          default:
          break;
      }
      return moved;
   }
}
