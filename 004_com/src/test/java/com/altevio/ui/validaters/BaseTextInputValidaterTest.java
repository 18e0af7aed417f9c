/*
 * Builds validaters from vetoers, which checkInsert consults for each insertion, and validaters,
 * which checkTextValid and validate apply to whole texts, and records the events sent to
 * listeners. The tests check the accept or reject result, the veto and validation events in the
 * order of the calls, and the reasons, which are compared with strings taken from Messages. The
 * plug-in is created once so those messages resolve.
 */
package com.altevio.ui.validaters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.altevio.ui.Messages;
import com.altevio.ui.Plugin;
import com.altevio.ui.validaters.validate.InvalidListTextValidater;
import com.altevio.ui.validaters.validate.InvalidStringStartTextValidater;
import com.altevio.ui.validaters.validate.NotNullTextValidater;
import com.altevio.ui.validaters.veto.BlankCharStartTextVetoer;
import com.altevio.ui.validaters.veto.DecimalPlaceVetoer;
import com.altevio.ui.validaters.veto.HexOnlyInputVetoer;
import com.altevio.ui.validaters.veto.MaxLengthVetoer;
import com.altevio.ui.validaters.veto.NonLetterStartTextVetoer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.AssertionFailedException;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Insertions go through the vetoers and whole texts through the validaters, as the text field's
 * listeners pass them on; the listeners get the results.
 */
public class BaseTextInputValidaterTest {

	/**
	 * The reasons come from the plug-in's messages. Without a framework the constructor stops at
	 * the adapter registration, after the plug-in has become the default one.
	 */
	@BeforeClass
	public static void startPlugin() {
		try {
			new Plugin();
		}
		catch (AssertionFailedException e) {
			// no platform to register adapters with
		}
	}

	/**
	 * Events are kept in arrival order, so each assertion's index matches the order of the calls
	 * that caused it.
	 */
	static class Recorder implements TextChangeListener {
		List<VetoEvent> vetoes = new ArrayList<VetoEvent>();
		List<ValidationEvent> validations = new ArrayList<ValidationEvent>();

		public void vetoEventOccurred(VetoEvent event) {
			vetoes.add(event);
		}

		public void validationEventOccurred(ValidationEvent event) {
			validations.add(event);
		}
	}

	@Test
	public void hexInputUpToMaxLength() {
		BaseTextInputValidater validater = new BaseTextInputValidater();
		validater.addVetoer(new MaxLengthVetoer(5));
		validater.addVetoer(new HexOnlyInputVetoer());
		Recorder recorder = new Recorder();
		validater.addTextChangedListener(recorder);

		// Inserting "x1F" at 1 in "0" gives "0x1F", 4 characters within the limit of 5, so it is
		// accepted and the event carries no reason.
		assertTrue(validater.checkInsert("0", 1, "x1F", 0));
		// "0x1FG" is still 5 characters, so the hex rule gives the reason for rejecting the G.
		assertFalse(validater.checkInsert("0x1F", 4, "G", 0));
		// "0xAB1F" has 6 characters, so the reason is the max length message with 5.
		assertFalse(validater.checkInsert("0x1F", 2, "AB", 0));
		assertFalse(validater.checkInsert("", 0, "1x", 0));

		// Each checkInsert sends one veto event whether the insertion is accepted or not; the
		// fourth event shows "1x" vetoed.
		assertEquals(4, recorder.vetoes.size());
		assertFalse(recorder.vetoes.get(0).wasVetoed());
		assertNull(recorder.vetoes.get(0).getVetoReason());
		assertEquals(Messages.VETOER_HEX_DIGITS_MSG.get(), recorder.vetoes.get(1).getVetoReason());
		assertEquals(Messages.VETOER_MAX_LENGTH_MSG.get(5), recorder.vetoes.get(2).getVetoReason());
		assertTrue(recorder.vetoes.get(3).wasVetoed());
	}

	@Test
	public void decimalPlacesAndRange() {
		BaseTextInputValidater validater = new DecimalRangeInputValidater(null, new BigDecimal("-10"), new BigDecimal("99.5"), true);
		validater.addVetoer(new DecimalPlaceVetoer(1));

		// Traces: "99" is in range; "999" is above 99.5; "99.5" equals the maximum and is
		// accepted; "1.23" has two decimal places where one is allowed; "1a2" is not a number; a
		// lone "-" is accepted; "-11" is below -10.
		assertTrue(validater.checkInsert("9", 1, "9", 0));
		assertFalse(validater.checkInsert("99", 2, "9", 0));
		assertTrue(validater.checkInsert("99", 2, ".5", 0));
		assertFalse(validater.checkInsert("1.2", 3, "3", 0));
		assertFalse(validater.checkInsert("12", 1, "a", 0));
		assertTrue(validater.checkInsert("", 0, "-", 0));
		assertFalse(validater.checkInsert("-", 1, "11", 0));

		// checkTextValid returns null for a valid text and a reason otherwise: the empty text
		// fails, " -10 " passes despite its spaces with -10 counting as in range, and "99.6" is
		// above the maximum.
		assertNotNull(validater.checkTextValid(""));
		assertNull(validater.checkTextValid(" -10 "));
		assertNotNull(validater.checkTextValid("99.6"));
	}

	@Test
	public void objectNameRules() {
		ExcludeStringsTextInputValidater validater = new ExcludeStringsTextInputValidater(null, true, false);
		validater.addExcludeString("Master");
		validater.addVetoer(new NonLetterStartTextVetoer());
		validater.addVetoer(new BlankCharStartTextVetoer());
		validater.addValidater(new NotNullTextValidater());
		validater.addValidater(new InvalidStringStartTextValidater(new String[] { "UK_" }, true));
		validater.addValidater(new InvalidListTextValidater(new String[] { "dsn1" }, true, true));
		Recorder recorder = new Recorder();
		validater.addTextChangedListener(recorder);

		// "1abc" starts with a digit and " abc" with a blank, so both are vetoed; "abc" built by
		// inserting at 0 starts with a letter.
		assertFalse(validater.checkInsert("", 0, "1abc", 0));
		assertFalse(validater.checkInsert("abc", 0, " ", 0));
		assertTrue(validater.checkInsert("bc", 0, "a", 0));

		// Each validate call sends one validation event, so five calls give the five events
		// checked below.
		validater.validate("MASTER");
		validater.validate("");
		validater.validate("uk_orders");
		validater.validate(" DSN1 ");
		validater.validate("orders");
		assertEquals(5, recorder.validations.size());
		// "Master" was excluded yet "MASTER" is rejected, so the exclusion ignores case, and the
		// reason quotes the text as entered.
		assertEquals(Messages.VALIDATER_EXCLUDED_MSG.get("MASTER"), recorder.validations.get(0).getInvalidReason());
		assertEquals(Messages.VALIDATER_NOT_NULL_MSG.get(), recorder.validations.get(1).getInvalidReason());
		// "uk_orders" fails the "UK_" prefix rule and " DSN1 " the "dsn1" list despite its case
		// and spaces; only "orders" passes every check.
		assertFalse(recorder.validations.get(2).getValidState());
		assertFalse(recorder.validations.get(3).getValidState());
		assertTrue(recorder.validations.get(4).getValidState());
		assertNull(recorder.validations.get(4).getInvalidReason());
	}
}
