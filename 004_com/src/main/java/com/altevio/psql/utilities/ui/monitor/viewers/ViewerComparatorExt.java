/*
 * Base for the monitor table sorters. It keeps the current sort column and direction, asks
 * subclasses to compare two elements for that column, and negates the result when sorting
 * descending. Any exception from a subclass is logged and the pair counts as equal.
 */
package com.altevio.psql.utilities.ui.monitor.viewers;

import com.altevio.psql.utilities.ui.DBNavigatorPlugin;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * This class is used to support our monitor table sorting.
 * 
 * 
 */
public abstract class ViewerComparatorExt extends ViewerComparator{
	/**
	 * -1 means no sort column.
	 */
	private int currentSortColIdx = -1;
    private int currentDirection = SWT.UP;
	
	public abstract int compare(int sortColIdx, Object e1, Object e2) throws Exception;
	
	public boolean isColumnSortable(int colIndex){
		return true;		
	}
	
	public void setInitSortColumnState(int columnIdx, int direction){
		currentDirection = direction;
		currentSortColIdx = columnIdx;
	}
	
	/**
	 * Maps a column widget to its index; a column not found in the table leaves the state
	 * unchanged.
	 */
	public void setSortColumn(Table table, TableColumn column){
		TableColumn[] cols = table.getColumns();
		for(int i = 0; i < cols.length; i++){
			if (cols[i].equals(column)){
				setSortColumn(i);
				break;
			}
		}
	}
    
    /**
     * Clicking the same column toggles the direction; a new column starts ascending. For example,
     * column 2 sorted UP, clicked again, becomes DOWN; clicking column 3 then gives UP.
     */
    public void setSortColumn(int columnIdx) {
        if (columnIdx == currentSortColIdx){
        	currentDirection = (currentDirection == SWT.UP) ? SWT.DOWN : SWT.UP;
        }else{
        	currentDirection = SWT.UP;
        }            
        
        currentSortColIdx = columnIdx;
    }
	
	public int getDirection(){
		return currentDirection;
	}
	
	/**
	 * The result is negated for DOWN, so a subclass only writes the ascending order.
	 */
	public int compare(Viewer viewer, Object e1, Object e2) {
		int result = 0;
		try {
			result = compare(currentSortColIdx, e1, e2);
			result = (currentDirection == SWT.UP ? result : -result);
		} catch(Exception e) {
			DBNavigatorPlugin.getDefault().log(e);
		}
		return result;
	}
}
