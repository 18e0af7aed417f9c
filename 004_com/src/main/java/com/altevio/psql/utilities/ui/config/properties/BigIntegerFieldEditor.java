package com.altevio.psql.utilities.ui.config.properties;

import java.math.BigInteger;

import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * An add-on field editor to allow editing of a BigInteger preference.
 * 
 * The value can be accessed with <code>getBigIntValue</code>.
 * 
 * <code>setValidRange</code> allows you to specify the range for accepted integers.
 */
public class BigIntegerFieldEditor extends StringFieldEditor {

	/**
	 * Default value for the text limit.
	 */
	private final static int DEFAULT_TEXT_LIMIT = 10;

	/**
	 * Minimum integer value allowed.
	 */
	private BigInteger minValidValue = BigInteger.ZERO;

	/**
	 * Maximum integer value allowed.
	 */
	private BigInteger maxValidValue = new BigInteger(Long.toString(Long.MAX_VALUE));

	/**
	 * Create an instance of <code>BigIntegerFieldEditor</code>
	 * 
	 */
	protected BigIntegerFieldEditor() {
		// Leaves the editor without a name, label or controls; a subclass using this must call
		// init and createControl itself.
		super();
	}

	/**
	 * @param name
	 * @param labelText
	 * @param parent
	 */
	public BigIntegerFieldEditor(String name, String labelText, Composite parent) {
		this(name, labelText, parent, DEFAULT_TEXT_LIMIT);
	}

	/**
	 * Create an instance of <code>BigIntegerFieldEditor</code>
	 * 
	 * @param name
	 *            java.lang.String
	 * @param labelText
	 *            java.lang.String
	 * @param parent
	 *            org.eclipse.swt.widgets.Composite
	 * @param textLimit
	 *            int
	 */
	public BigIntegerFieldEditor(String name, String labelText, Composite parent, int textLimit) {
		// The limit, empty-text rule and error message are set before createControl so the text
		// field is built with them.
		init(name, labelText);
		setTextLimit(textLimit);
		// Empty text would fail BigInteger parsing in checkState anyway; this rejects it earlier.
		setEmptyStringAllowed(false);
		setErrorMessage(JFaceResources.getString("IntegerFieldEditor.errorMessage"));//$NON-NLS-1$
		createControl(parent);
	}

	/**
	 * Sets the range of accepted values (inclusive).
	 */
	public void setValidRange(BigInteger min, BigInteger max) {
		// Both bounds are inclusive and not checked against each other; if min is greater than
		// max, every value is rejected.
		minValidValue = min;
		maxValidValue = max;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.preference.StringFieldEditor#checkState()
	 */
	protected boolean checkState() {

		// No text control exists before createControl, so the state counts as invalid.
		Text text = getTextControl();

		if (text == null) {
			return false;
		}

		String numberString = text.getText();
		try {
			// Accepts an optional leading sign but no spaces, so "+5" parses and " 5" throws.
			BigInteger number = new BigInteger(numberString);
			// With the default range of 0 to Long.MAX_VALUE, "-1" is rejected and "0" is accepted.
			if (number.compareTo(minValidValue) >= 0 && number.compareTo(maxValidValue) <= 0) {
				clearErrorMessage();
				return true;
			}
			showErrorMessage();
			return false;

		} catch (NumberFormatException e1) {
			showErrorMessage();
		}

		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.preference.StringFieldEditor#doLoad()
	 */
	protected void doLoad() {
		Text text = getTextControl();
		if (text != null) {
			long value = getPreferenceStore().getLong(getPreferenceName());
			text.setText("" + value); //$NON-NLS-N$
		}
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.preference.StringFieldEditor#doLoadDefault()
	 */
	protected void doLoadDefault() {
		Text text = getTextControl();
		if (text != null) {
			long value = getPreferenceStore().getDefaultLong(getPreferenceName());
			text.setText("" + value); //$NON-NLS-N$
		}
		// Notifies listeners and revalidates so the page reflects the restored default.
		valueChanged();
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.preference.StringFieldEditor#doStore()
	 */
	protected void doStore() {
		Text text = getTextControl();
		if (text != null) {
			Long i = new Long(text.getText());
			getPreferenceStore().setValue(getPreferenceName(), i.longValue());
		}
	}

	/**
	 * Returns the field editor's value.
	 * 
	 * @return the current value
	 * @exception NumberFormatException
	 *                if the <code>String</code> does not contain a parsable
	 *                integer
	 */
	public BigInteger getBigIntValue() throws NumberFormatException {
		// Does no range check and throws on text that is not a number.
		return new BigInteger(getStringValue());
	}

}
