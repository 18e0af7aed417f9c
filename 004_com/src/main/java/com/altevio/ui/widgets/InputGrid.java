package com.altevio.ui.widgets;

import com.altevio.ui.Messages;
import com.altevio.ui.layout.SimpleInputData;
import com.altevio.ui.layout.SimpleInputLayout;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * A form of labelled input fields, one per row, laid out by a SimpleInputLayout. The width of a
 * field is given in characters.
 */
public class InputGrid extends Composite {

	public InputGrid(Composite parent, int style) {
		super(parent, style);
		SimpleInputLayout layout = new SimpleInputLayout(SimpleInputLayout.ALIGN_LEFT);
		layout.marginWidth = 5;
		layout.marginHeight = 5;
		layout.horizontalSpacing = 6;
		layout.verticalSpacing = 6;
		setLayout(layout);
	}

	public Text createText(String label, int width) {
		return (Text) createTextArray(label, width)[1];
	}

	public Text createPasswordText(String label, int width, char echoChar) {
		Text text = createText(label, width);
		text.setEchoChar(echoChar);
		return text;
	}

	/**
	 * Returns the label and the text.
	 */
	public Control[] createTextArray(String label, int width) {
		Label l = createLabel(label);
		Text text = new Text(this, SWT.SINGLE | SWT.BORDER);
		text.setLayoutData(widthData(width));
		return new Control[] { l, text };
	}

	/**
	 * A text with a browse button beside it; the listener handles the button.
	 */
	public Text createTextWithButton(String label, int width, SelectionListener listener) {
		Control[] controls = createTextWithButtonArray(label, width);
		((Button) controls[2]).addSelectionListener(listener);
		return (Text) controls[1];
	}

	/**
	 * Returns the label, the text and the browse button.
	 */
	public Control[] createTextWithButtonArray(String label, int width) {
		Label l = createLabel(label);
		Composite row = new Composite(this, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		row.setLayout(layout);
		row.setLayoutData(widthData(width));
		Text text = new Text(row, SWT.SINGLE | SWT.BORDER);
		text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		Button button = new Button(row, SWT.PUSH);
		button.setText(Messages.ENC_FILE_DLG_BROWSE_LABEL.get());
		return new Control[] { l, text, button };
	}

	/**
	 * A check box on a row of its own.
	 */
	public Button createCheckbox(String label) {
		Button button = new Button(this, SWT.CHECK);
		button.setText(label);
		SimpleInputData data = new SimpleInputData();
		data.horizontalSpan = 2;
		button.setLayoutData(data);
		return button;
	}

	private Label createLabel(String label) {
		Label l = new Label(this, SWT.NONE);
		l.setText(label);
		return l;
	}

	private SimpleInputData widthData(int width) {
		SimpleInputData data = new SimpleInputData();
		data.maxCharacters = width;
		return data;
	}
}
