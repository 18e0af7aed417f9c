/*
 * Builds a composite with a caption label across both columns, a bordered check table in the first
 * column and a "clear all"/"check all" button column in the second. The buttons change every row
 * and then notify listeners added through addSelectionListener, because setChecked raises no event
 * of its own. Row clicks are not forwarded to those listeners; callers fill and watch rows through
 * getTable.
 */
package com.altevio.psql.utilities.ui.config.properties;

import com.altevio.psql.utilities.ui.Messages;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;

public class CheckList extends Composite {


	/**
	 * Called in the order they were added, and only by the two buttons.
	 */
	private List			selectionListeners = new LinkedList();
	private Label			label;
	private Table			table;


	public CheckList(Composite parent, int style) {
		super(parent, style);

		createContents();
	}


	public void setText(String text) {
		label.setText(text);
	}
	
	public void addSelectionListener(SelectionListener listener) {
		selectionListeners.add(listener);
	}
	
	/**
	 * event.widget is set first because the SelectionEvent constructor copies widget and other
	 * fields from the Event. One event object is shared by every listener, and its item field
	 * stays null.
	 */
	private void fireSelectionEvent() {
		Event event = new Event();
		event.widget = this;
		
		SelectionEvent selectionEvent = new SelectionEvent(event);
		selectionEvent.widget = this;
		selectionEvent.detail = 2;
		
		for (Iterator i = selectionListeners.iterator();i.hasNext();) {
			SelectionListener listener = (SelectionListener)i.next();
			listener.widgetSelected(selectionEvent);
		}
	}
	
	private void createContents() {
		Composite composite = null;
		{
			GridLayout layout = new GridLayout();
			layout.numColumns = 2;
			layout.makeColumnsEqualWidth = false;
			layout.marginHeight = 0;
			layout.marginWidth = 0;
			this.setLayout(layout);
		}
		{
			label = new Label(this, SWT.NONE);
			GridData gData = new GridData();
			gData.horizontalSpan = 2;
			label.setLayoutData(gData);
		}
		{
			// heightHint fixes the table at 100 pixels high however many rows it has, while it
			// grows horizontally to take spare width.
			table = new Table(this, SWT.CHECK | SWT.BORDER);
			GridData gData = new GridData(GridData.FILL_HORIZONTAL);
			gData.heightHint = 100;
			gData.grabExcessHorizontalSpace = true;
			table.setLayoutData(gData);
		}
		{
			composite = new Composite(this, SWT.NONE);
			GridData gData = new GridData(GridData.VERTICAL_ALIGN_FILL);
			composite.setLayoutData(gData);
			GridLayout layout = new GridLayout();
			layout.numColumns = 1;
			composite.setLayout(layout);

			Button clearButton = new Button(composite, SWT.PUSH);
			clearButton.setText(Messages.CHECKBOX_EDITOR_CLEAR_ALL.get());
			clearButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
			clearButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					// The row count is read once; every row is unchecked and listeners are
					// notified exactly once per click, even when the table is empty.
					int itemCount = table.getItemCount();
					for (int i = 0; i < itemCount; i++) {
						table.getItem(i).setChecked(false);
					}
					
					fireSelectionEvent();
				}
			});

			Button checkAllButton = new Button(composite, SWT.PUSH);
			checkAllButton.setText(Messages.CHECKBOX_EDITOR_CHECK_ALL.get());
			checkAllButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_BEGINNING));
			checkAllButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					int itemCount = table.getItemCount();
					for (int i = 0; i < itemCount; i++) {
						table.getItem(i).setChecked(true);
					}
					
					fireSelectionEvent();
				}
			});
		}
	}
	
	public Table getTable() {
		return table;
	}
}
