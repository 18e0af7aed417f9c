/*
 * Selects every row of a table viewer, both from run() and when Ctrl+A is pressed on the table
 * control or on its parent. The new selection replaces the old one and is built from each row's
 * data object.
 */
package com.altevio.psql.utilities.ui.actions;

import com.altevio.psql.utilities.ui.Messages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Table;

/**
 * Action which selects all items in a table viewer.
 */
public class SelectAllAction extends Action
{

	private  TableViewer viewer;

	/**
	 * Constructor for SelectAllAction.
	 * 
	 * @param viewer
	 *            TableViewer
	 */
	public SelectAllAction(TableViewer viewer)
	{
		super(Messages.SELECT_ALL_ITEMS_ACTION_MENU_TEXT.get());
		this.viewer = viewer;
		viewer.getControl().addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				if(checkSelectAllKey(e))
					selectAll();
			}
		});
		// The parent gets its own listener, so Ctrl+A also works while the parent, rather than the
		// table, receives the key events.
		viewer.getControl().getParent().addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				if(checkSelectAllKey(e))
					selectAll();

			}
		});
	}

	/**
	 * @see org.eclipse.jface.action.IAction#run()
	 */
	public void run()
	{
		selectAll();
	}
	
	protected void selectAll()
	{
		// Items are collected in table order; an empty table gives an empty selection, which
		// clears the current one.
		Table table = viewer.getTable();

		int size = table.getItemCount();
		List tmp = new ArrayList(size);
		for(int i = 0; i < size; i++)
		{
			tmp.add(table.getItem(i).getData());
		}
		StructuredSelection sel = new StructuredSelection(tmp);
		
		//Just overwrite the current selection
		viewer.setSelection(sel);
	}

	private boolean checkSelectAllKey(KeyEvent e)
	{
		// stateMask must equal CTRL exactly, so Ctrl+Shift+A or Ctrl+Alt+A does not match.
		if(e.stateMask == SWT.CTRL && e.keyCode == 'a')
		{
			return true;
		}

		return false;
	}
}
