package com.altevio.psql.utilities.ui.monitor.viewers;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * <p> The column label provider for the monitor tables</p>
 */
public abstract class MonitorColumnLabelProvider extends ColumnLabelProvider {

  /**
   * This is the zero-based table column index that subclasses switch on to pick each cell's text.
   */
  protected int column;
    
  /**
   * @param columnIndex
   */
  protected MonitorColumnLabelProvider(int columnIndex) {
  	super();
  	column = columnIndex;
  }
  /**
   * @see org.eclipse.jface.viewers.LabelProvider#getImage(java.lang.Object)
   */
  public Image getImage(Object rowObject) {
  	// Monitor cells carry text only unless a subclass overrides this.
  	return null;
  }
}
