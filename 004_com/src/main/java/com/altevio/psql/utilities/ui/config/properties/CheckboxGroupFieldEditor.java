package com.altevio.psql.utilities.ui.config.properties;

import com.altevio.psql.utilities.ui.Messages;

import java.util.Set;

import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.jface.util.Assert;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;

/**
 * A field editor that displays a group of check boxes, backed by a
 * <code>DTIStore</code>.
 */
public class CheckboxGroupFieldEditor extends FieldEditor {

	/**
	 * The name/value pairs for the check boxes.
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
	 * The container widget that the check boxes should be added to.
	 */
	private Composite radioBox;

	/**
	 * The check boxes.
	 */
	private Button[] radioButtons;

	/**
	 * Indicates whether the check boxes should be a group.
	 */
	private boolean useGroup;
	
	/**
	 * Until this is set, load and loadDefault do nothing and doStore cannot run.
	 */
	private DTIStore dtiStore;

	/**
	 * Create an instance of <code>CheckboxGroupFieldEditor</code>
	 */
	protected CheckboxGroupFieldEditor() {
	}

	/**
	 * Create an instance of <code>CheckboxGroupFieldEditor</code>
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
	public CheckboxGroupFieldEditor(String name, String labelText, int numColumns, String[][] labelsAndValues, Composite parent) {
		this(name, labelText, numColumns, labelsAndValues, parent, false);
	}

	/**
	 * Create an instance of <code>CheckboxGroupFieldEditor</code>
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
	 * @param useGroup
	 *            if true place the check boxes into a group otherwise into an
	 *            empty composite
	 */
	public CheckboxGroupFieldEditor(String name, String labelText, int numColumns, String[][] labelsAndValues, Composite parent, boolean useGroup) {
		init(name, labelText);
		// Throws if the array is null or any row is not exactly a label and a value; an empty
		// array passes.
		Assert.isTrue(checkArray(labelsAndValues));
		this.labelsAndValues = labelsAndValues;
		this.numColumns = numColumns;
		this.useGroup = useGroup;
		// createControl calls doFillIntoGrid, which reads useGroup and labelsAndValues, so they
		// are assigned first.
		createControl(parent);
	}

	/**
	 * Override the field editor so it'll adjust the horizontalSpan of my control correctly
	 */
	protected void adjustForNumColumns(int numColumns) {
		Control control = getLabelControl();
		if (control != null) {
			((GridData) control.getLayoutData()).horizontalSpan = numColumns;
		}

		((GridData) radioBox.getLayoutData()).horizontalSpan = numColumns;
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
		// In group mode the group title carries the label text, so there is no separate label and
		// the indent is not applied.
		if (useGroup) {
			Composite c = getRadioBoxControl(parent);
			GridData gd = new GridData(GridData.FILL_HORIZONTAL);
			c.setLayoutData(gd);
		} else {
			Control control = getLabelControl(parent);
			GridData gd = new GridData();
			gd.horizontalSpan = numColumns;
			control.setLayoutData(gd);
			// The label goes first so it sits above the check boxes, with both spanning every
			// column.
			control = getRadioBoxControl(parent);
			gd = new GridData();
			gd.horizontalSpan = numColumns;
			gd.horizontalIndent = indent;
			control.setLayoutData(gd);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.preference.FieldEditor#load()
	 */
	public void load() {
		// Without a DTIStore the boxes are left as they are.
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

	public int getNumberOfControls() {
		// The editor counts as one grid column in the page.
		return 1;
	}

	/**
	 * Return a Composite which is the check boxes (or group) itself.
	 * 
	 * @param parent
	 *            The parent of the check box container.
	 */
	public Composite getRadioBoxControl(Composite parent) {
		// Built only once. Later calls return the same box after checking that it belongs to the
		// given parent.
		if (radioBox == null) {
			Composite buttonComposite = null;
			Font font = parent.getFont();
			if (useGroup) {
				Group group = new Group(parent, SWT.NONE);
				group.setFont(font);
				String text = getLabelText();
				if (text != null) {
					group.setText(text);
				}
				GridLayout l = new GridLayout();
				l.horizontalSpacing = 8;
				l.numColumns = 1;
				group.setLayout(l);
				// In group mode, 10 or more entries get two inner composites: the first holds the
				// check boxes and the second holds the Clear all and Check all buttons. Fewer
				// entries go straight into the group with no buttons.
				if (labelsAndValues.length >= 10) {
					radioBox = FieldEditorPropertyPage.createDefaultComposite(group);
					buttonComposite = FieldEditorPropertyPage.createDefaultComposite(group);
				} else {
					radioBox = group;
				}
				l = new GridLayout();
				l.horizontalSpacing = 8;
				l.numColumns = numColumns;
				radioBox.setLayout(l);
			} else {
				radioBox = new Composite(parent, SWT.NULL);
				GridLayout l = new GridLayout();
				l.marginWidth = 0;
				l.marginHeight = 0;
				l.horizontalSpacing = 8;
				l.numColumns = numColumns;
				radioBox.setLayout(l);
				radioBox.setFont(font);
			}
			// radioButtons[i] always matches labelsAndValues[i].
			radioButtons = new Button[labelsAndValues.length];
			for (int i = 0; i < labelsAndValues.length; i++) {
				Button radio = new Button(radioBox, SWT.CHECK | SWT.LEFT);
				radioButtons[i] = radio;
				String[] labelAndValue = labelsAndValues[i];
				radio.setText(labelAndValue[0]);
				radio.setData(labelAndValue[1]);
				radio.setFont(font);
				radio.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent event) {
						Button b = (Button) event.widget;
						// Requires a non-null set from an earlier load. The set is changed in
						// place, and the old value sent to listeners is null.
						if (b.getSelection()) {
							value.add(event.widget.getData());
						} else {
							value.remove(event.widget.getData());
						}
						setPresentsDefaultValue(false);
						fireValueChanged(VALUE, null, value);
					}
				});
			}
			if (labelsAndValues.length >= 10) {
				Button clearButton = new Button(buttonComposite, SWT.PUSH);
				clearButton.setText(Messages.CHECKBOX_EDITOR_CLEAR_ALL.get());
				clearButton.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						// setSelection raises no selection event, so value and value-change
						// listeners are updated here.
						for (int i = 0; i < radioButtons.length; i++) {
							radioButtons[i].setSelection(false);
							if (value != null) {
								value.remove(radioButtons[i].getData());
							}
						}
						setPresentsDefaultValue(false);
						fireValueChanged(VALUE, null, value);
					}
				});

				Button checkAllButton = new Button(buttonComposite, SWT.PUSH);
				checkAllButton.setText(Messages.CHECKBOX_EDITOR_CHECK_ALL.get());
				checkAllButton.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						for (int i = 0; i < radioButtons.length; i++) {
							radioButtons[i].setSelection(true);
							if (value != null) {
								value.add(radioButtons[i].getData());
							}
						}
						setPresentsDefaultValue(false);
						fireValueChanged(VALUE, null, value);
					}
				});
			}
			radioBox.addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent event) {
					// Clearing both fields lets the next call rebuild the controls, and
					// updateValue then skips the boxes until they exist again.
					radioBox = null;
					radioButtons = null;
				}
			});
		} else {
			checkParent(radioBox, parent);
		}
		return radioBox;
	}

	/**
	 * Set the indent value. This value is ignored if usegroup is true.
	 * 
	 * @param indent
	 *            the indent for the first label in pixels
	 */
	public void setIndent(int indent) {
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
		value = newValue;
		// Before the boxes exist the set is kept, but no box is updated.
		if (radioButtons == null) {
			return;
		}

		if (value != null) {
			boolean foundIt = false;
			for (int i = 0; i < radioButtons.length; i++) {
				Button radio = radioButtons[i];
				boolean isSelected = false;
				// Boxes whose value is not in the set are cleared, and set entries that match no
				// box are ignored.
				if (value.contains(radio.getData())) {
					isSelected = true;
					foundIt = true;
				}
				radio.setSelection(isSelected);
			}
			if (foundIt) {
				return;
			}
		}
	}
	
	@Override
	public void setEnabled(boolean enabled, Composite parent) {
		// Outside group mode the superclass also enables or disables the label; in group mode the
		// label is the group title and is left alone.
		if (!useGroup)
			super.setEnabled(enabled, parent);
		
		// Requires the boxes to exist; the Clear all and Check all buttons are not touched.
		for (int i = 0; i < radioButtons.length; i++) {
			radioButtons[i].setEnabled(enabled);
		}
	}
	
	
}
