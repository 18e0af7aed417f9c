package com.altevio.psql.utilities.ui.config.properties;

import com.altevio.psql.utilities.ui.Messages;

import java.util.Set;

import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.jface.util.Assert;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * A field editor that displays a table of checkable items, backed by a
 * <code>DTIStore</code>.
 */
public class CheckListFieldEditor extends FieldEditor {

	/**
	 * The name/value pairs for the table items.
	 */
	private String[][] labelsAndValues;

	/**
	 * The number of columns.
	 */
	private int numColumns;

	/**
	 * Indent (in pixels).
	 */
	private int indent = 8;

	/**
	 * The value currently selected.
	 */
	private Set value;

	/**
	 * The table holding the checkable items.
	 */
	private Table table;
	
	/**
	 * Until this is set, load and loadDefault do nothing and doStore cannot run.
	 */
	private DTIStore dtiStore;

	/**
	 * Create an instance of <code>CheckListFieldEditor</code>
	 */
	protected CheckListFieldEditor() {
	}

	/**
	 * Create an instance of <code>CheckListFieldEditor</code>
	 * 
	 * @param name
	 *            java.lang.String
	 * @param labelText
	 *            java.lang.String
	 * @param numColumns
	 *            int
	 * @param labelsAndValues
	 *            java.lang.String[][]
	 * @param parent
	 *            org.eclipse.swt.widgets.Composite
	 */
	public CheckListFieldEditor(String name, String labelText, int numColumns, String[][] labelsAndValues, Composite parent) {
		init(name, labelText);
		// Throws if the array is null or any row is not exactly a label and a value; an empty
		// array passes.
		Assert.isTrue(checkArray(labelsAndValues));
		this.labelsAndValues = labelsAndValues;
		this.numColumns = numColumns;
		// createControl calls doFillIntoGrid, which reads labelsAndValues, so the fields must be
		// assigned first.
		createControl(parent);
	}

	/**
	 * Override the field editor so it'll adjust the horizontalSpan of my control correctly
	 */
	protected void adjustForNumColumns(int numColumns) {
		// Does nothing when no label control has been created through the superclass.
		Control control = getLabelControl();
		if (control != null) {
			((GridData) control.getLayoutData()).horizontalSpan = numColumns;
		}
	}

	/**
	 * Checks if labels and values declarations are valid.
	 * 
	 * @param labelsAndValues
	 *            the string array to check
	 */
	private boolean checkArray(String[][] labelsAndValues) {

		if (labelsAndValues == null) {
			return false;
		}

		for (int i = 0; i < labelsAndValues.length; i++) {
			String[] labelAndValue = labelsAndValues[i];
			if (labelAndValue == null || labelAndValue.length != 2) {
				return false;
			}
		}
		return true;
	}

	/*
	 * @see FieldEditor.doFillIntoGrid
	 */
	protected void doFillIntoGrid(Composite parent, int numColumns) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridData gd = new GridData(GridData.FILL_BOTH | GridData.GRAB_HORIZONTAL);
		gd.heightHint = 250;
		gd.grabExcessVerticalSpace = true;
		gd.grabExcessHorizontalSpace = true;
		composite.setLayoutData(gd);
		
		{
			GridLayout layout = new GridLayout();
			layout.numColumns = 2;
			layout.makeColumnsEqualWidth = false;
			layout.marginHeight = 0;
			layout.marginWidth = 0;
			composite.setLayout(layout);
		}
		{
			// This label is created directly, not through getLabelControl, so the superclass does
			// not track it.
			Label label = new Label(composite, SWT.NONE);
			GridData gData = new GridData();
			gData.horizontalSpan = 2;
			label.setLayoutData(gData);
			label.setText(getLabelText());
		}

		Composite tableComposite = new Composite(composite, SWT.NONE);
		// MyLayout stretches the table over tableComposite.
		tableComposite.setLayout(new MyLayout());
		GridData tableGData = new GridData(GridData.FILL_BOTH | GridData.GRAB_HORIZONTAL);
		tableGData.grabExcessHorizontalSpace = true;
		tableComposite.setLayoutData(tableGData);
		
		buildTable(tableComposite);
		
		Composite clearComposite = new Composite(composite, SWT.NONE);
		{
			clearComposite.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_FILL));
			GridLayout layout = new GridLayout();
			layout.numColumns = 1;
			clearComposite.setLayout(layout);

			Button clearButton = new Button(clearComposite, SWT.PUSH);
			clearButton.setText(Messages.CHECKBOX_EDITOR_CLEAR_ALL.get());
			clearButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
			clearButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					// setChecked raises no selection event, so value and value-change listeners
					// are updated here directly.
					int itemCount = table.getItemCount();
					for (int i = 0; i < itemCount; i++) {
						table.getItem(i).setChecked(false);
					}
					if (value != null) {
						value.clear();
						setPresentsDefaultValue(false);
						fireValueChanged(VALUE, null, value);
					}
				}
			});

			Button checkAllButton = new Button(clearComposite, SWT.PUSH);
			checkAllButton.setText(Messages.CHECKBOX_EDITOR_CHECK_ALL.get());
			checkAllButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_BEGINNING));
			checkAllButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					int itemCount = table.getItemCount();
					for (int i = 0; i < itemCount; i++) {
						table.getItem(i).setChecked(true);
						if (value != null) {
							value.add(table.getItem(i).getData());
						}
					}
					if (value != null) {
						setPresentsDefaultValue(false);
						fireValueChanged(VALUE, null, value);
					}
				}
			});
		}
	}
	
	/**
	 * Sizes the composite to its parent and stretches its single child over it.
	 */
	private class MyLayout extends Layout {

		/**
		 * Ignores the width and height hints; the preferred size is the parent's current size,
		 * which is (0,0) before the parent is laid out.
		 */
		protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
			return composite.getParent().getSize();
		}

		protected void layout(Composite composite, boolean flushCache) {
			Control[] children = composite.getChildren();
			// Stretches the child only when there is exactly one, the table.
			if (children.length == 1) {
				Control child = children[0];
				child.setLocation(0,0);
				child.setSize(composite.getSize());
				
			}
		}
	}

	private void buildTable(Composite parent) {
		table = new Table(parent, SWT.CHECK | SWT.BORDER);

		{
			int length = labelsAndValues.length;
			for (int i=0;i<length;i++) {
				TableItem item = new TableItem(table, SWT.CHECK | SWT.LEFT);
				item.setText(labelsAndValues[i][0]);
				// The value string is stored as item data, and membership in value is tested with
				// equals on it.
				item.setData(labelsAndValues[i][1]);
			}
		}
		
		table.addSelectionListener(new SelectionAdapter() {
			/*
			 * (non-Javadoc)
			 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			public void widgetSelected(SelectionEvent e) {
				// detail is SWT.CHECK only when the check box is toggled; a plain row selection is
				// ignored.
				if (e.detail == SWT.CHECK) {
					
					TableItem item = (TableItem)e.item;
					if (item.getChecked()) {
						// Requires a non-null set from an earlier load. The set passed to
						// updateValue is changed in place.
						value.add(item.getData());
					} else {
						value.remove(item.getData());
					}
					setPresentsDefaultValue(false);
					// Passes null as the old value, so listeners cannot compare the old and new
					// sets.
					fireValueChanged(VALUE, null, value);
				}
			}
		});
	}
	

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.preference.FieldEditor#load()
	 */
	public void load() {
		// Without a DTIStore the checks are left as they are and the valid state is not refreshed.
		if (dtiStore != null) {
			setPresentsDefaultValue(false);
			doLoad();
			refreshValidState();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.preference.FieldEditor#loadDefault()
	 */
	public void loadDefault() {
		if (dtiStore != null) {
			// Left false so that store() runs doStore and writes the default set to the DTIStore.
			setPresentsDefaultValue(false);
			doLoadDefault();
			refreshValidState();
		}
	}
	
	public void setDTIStore(DTIStore dtiStore) {
		this.dtiStore = dtiStore;
	}

	public DTIStore getDTIStore() {
		return dtiStore;
	}

	/*
	 * @see FieldEditor.doLoad
	 */
	protected void doLoad() {
		updateValue(getDTIStore().getSet(getPreferenceName()));
	}

	/*
	 * @see FieldEditor.doLoadDefault
	 */
	protected void doLoadDefault() {
		updateValue(getDTIStore().getDefaultSet(getPreferenceName()));
	}

	/*
	 * @see FieldEditor.doStore
	 */
	protected void doStore() {
		// A null value resets the key in the preference store, not in the DTIStore.
		if (value == null) {
			getPreferenceStore().setToDefault(getPreferenceName());
			return;
		}
		getDTIStore().setValue(getPreferenceName(), value);
	}

	/**
	 * The editor counts as one grid column in the page.
	 */
	public int getNumberOfControls() {
		return 1;
	}

	/**
	 * Set the indent value.
	 * 
	 * @param indent
	 *            the indent in pixels
	 */
	public void setIndent(int indent) {
		// Negative values are clamped to 0.
		if (indent < 0) {
			this.indent = 0;
		} else {
			this.indent = indent;
		}
	}

	/**
	 * Update the value.
	 * 
	 * @param newValue
	 */
	private void updateValue(Set newValue) {
		// A null set leaves every check mark as it was.
		value = newValue;
		if (value != null) {
			boolean foundIt = false;
			Control[] children = table.getChildren();
			
			int itemCount = table.getItemCount();
			for (int i=0;i<itemCount;i++) {
				TableItem item = table.getItem(i);
				boolean isChecked = false;
				// Rows whose value is not in the set are unchecked, and set entries that match no
				// row are ignored.
				if (value.contains(item.getData())) {
					isChecked = true;
					foundIt = true;
				}
				item.setChecked(isChecked);
			}
			if (foundIt) {
				return;
			}
		}
	}
	
	@Override
	public void setEnabled(boolean enabled, Composite composite) {
		// Only the table is enabled or disabled; the label and the two buttons keep their state.
		table.setEnabled(enabled);
	}
	
}
