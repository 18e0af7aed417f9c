package com.altevio.ui.validaters;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Text;

/**
 * Validates a text field with a list of vetoers and a list of validaters.
 * <ul>
 *   <li>Each insertion is offered to the vetoers in the order they were added. The first one that
 *   vetoes stops the insertion. A VetoEvent is fired for every insertion, with a null reason when
 *   it was accepted. Deletions are not checked.</li>
 *   <li>After each change the whole text, trimmed unless setNoTrimTextOnValidation(true) was
 *   called, goes to the validaters in order. The first failing one gives the reason of the
 *   ValidationEvent.</li>
 * </ul>
 */
public class BaseTextInputValidater implements ITextInputValidater {

	private Text textField;
	private List<ITextValidater> validaters = new ArrayList<ITextValidater>();
	private List<ITextVetoer> vetoers = new ArrayList<ITextVetoer>();
	private List<TextChangeListener> listeners = new ArrayList<TextChangeListener>();
	private boolean noTrim;

	private VerifyListener verifyListener = new VerifyListener() {
		public void verifyText(VerifyEvent e) {
			String current = textField.getText();
			// The replaced range is taken out first, so the vetoers see the text the insertion goes
			// into.
			String existing = current.substring(0, e.start) + current.substring(e.end);
			e.doit = checkInsert(existing, e.start, e.text, e.stateMask);
		}
	};

	private ModifyListener modifyListener = new ModifyListener() {
		public void modifyText(ModifyEvent e) {
			validate(textField.getText());
		}
	};

	public BaseTextInputValidater() {
	}

	/**
	 * A null field can be given later with setTextField.
	 */
	public BaseTextInputValidater(Text textField) {
		setTextField(textField);
	}

	public void setTextField(Text text) {
		if (textField != null && !textField.isDisposed()) {
			textField.removeVerifyListener(verifyListener);
			textField.removeModifyListener(modifyListener);
		}
		textField = text;
		if (text != null) {
			text.addVerifyListener(verifyListener);
			text.addModifyListener(modifyListener);
		}
	}

	public Text getTextField() {
		return textField;
	}

	public void addValidater(ITextValidater validater) {
		validaters.add(validater);
	}

	public void removeValidator(ITextValidater validater) {
		validaters.remove(validater);
	}

	public void addVetoer(ITextVetoer vetoer) {
		vetoers.add(vetoer);
	}

	public void setNoTrimTextOnValidation(boolean noTrim) {
		this.noTrim = noTrim;
	}

	public void addTextChangedListener(TextChangeListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeTextChangedListener(TextChangeListener listener) {
		listeners.remove(listener);
	}

	public String checkTextValid(String value) {
		String text = value == null ? "" : value; //$NON-NLS-1$
		if (!noTrim) {
			text = text.trim();
		}
		for (ITextValidater validater : validaters) {
			if (!validater.isValid(text)) {
				// null stands for valid, so a failing validater without a reason gives "".
				String reason = validater.getInvalidReason();
				return reason == null ? "" : reason; //$NON-NLS-1$
			}
		}
		return null;
	}

	public boolean isValid() {
		return checkTextValid(textField == null ? "" : textField.getText()) == null; //$NON-NLS-1$
	}

	/**
	 * Offers one insertion to the vetoers and tells the listeners. Returns false when it is
	 * vetoed.
	 */
	boolean checkInsert(String existing, int position, String additionalChars, int modifiers) {
		if (additionalChars.length() == 0) {
			return true;
		}
		String before = existing.substring(0, position);
		String reason = null;
		boolean vetoed = false;
		for (ITextVetoer vetoer : vetoers) {
			if (vetoer.vetoInsert(existing, before, additionalChars, position, modifiers)) {
				vetoed = true;
				reason = vetoer.getVetoReason();
				break;
			}
		}
		VetoEvent event = new VetoEvent(this, vetoed, reason);
		for (TextChangeListener listener : new ArrayList<TextChangeListener>(listeners)) {
			listener.vetoEventOccurred(event);
		}
		return !vetoed;
	}

	/**
	 * Validates the whole text and tells the listeners.
	 */
	void validate(String text) {
		String reason = checkTextValid(text);
		ValidationEvent event = new ValidationEvent(this, reason == null, reason);
		for (TextChangeListener listener : new ArrayList<TextChangeListener>(listeners)) {
			listener.validationEventOccurred(event);
		}
	}
}
