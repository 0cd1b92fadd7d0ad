/*
 * Drives the calculator screen through MainActivity under Robolectric, the way a user would: text
 * and a spinner position go into each quantity's box, a button is clicked, and the boxes and
 * spinners are read back. Quantities and prefixes are plain indices, so one set of helpers serves
 * all four rows, and every test goes through enter, click and assertShows. Errors are checked
 * through the latest toast and the vibrator. The clear button is checked with touch events sent
 * straight to a box.
 */
package com.selvalia.ohms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {
	
	/**
	 * These are indices into BOXES and SPINNERS, in the same order.
	 */
	private static final int VOLTS = 0, AMPS = 1, OHMS = 2, WATTS = 3;
	/**
	 * Spinner positions from mega down to micro, in the order the tests expect each unit spinner
	 * to list them.
	 */
	private static final int MEG = 0, KILO = 1, NONE = 2, MILLI = 3, MICRO = 4;
	private static final int[] BOXES = { R.id.voltage_clearable, R.id.current_clearable, R.id.resistance_clearable, R.id.power_clearable };
	private static final int[] SPINNERS = { R.id.voltage_units_spinner, R.id.current_units_spinner, R.id.resistance_units_spinner, R.id.power_units_spinner };
	
	private MainActivity activity;
	
	@Before
	public void start() {
		activity = Robolectric.setupActivity(MainActivity.class);
	}
	
	private EditText box(int quantity) {
		return (EditText) activity.findViewById(BOXES[quantity]);
	}
	
	private Spinner spinner(int quantity) {
		return (Spinner) activity.findViewById(SPINNERS[quantity]);
	}
	
	private void enter(int quantity, String text, int prefix) {
		box(quantity).setText(text);
		spinner(quantity).setSelection(prefix);
	}
	
	private void click(int buttonId) {
		activity.findViewById(buttonId).performClick();
		// Idling the main looper runs the work the click posted, so results and toasts are in
		// place before any assert.
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	private void assertShows(int quantity, String text, int prefix) {
		assertEquals(text, box(quantity).getText().toString());
		assertEquals(prefix, spinner(quantity).getSelectedItemPosition());
	}
	
	@Test
	public void calculatesTheOtherTwoWithFittingPrefixes() {
		enter(VOLTS, "12", NONE);
		enter(AMPS, "2", MILLI);
		click(R.id.calculate_button);
		// 12 V over 2 mA is 6000 ohms, shown as 6 in kilo, and 12 V times 2 mA is 0.024 W, shown
		// as 24 in milli.
		assertShows(OHMS, "6", KILO);
		assertShows(WATTS, "24", MILLI);
	}
	
	@Test
	public void eachPairGivesTheOtherTwo() {
		// 20 V, 200 mA, 100 ohms and 4 W belong together.
		String[] given = { "20", "0.2", "100", "4" };
		// The current is entered as 0.2 with no prefix, but the result is shown as 200 in milli
		// because results are rescaled to a fitting prefix.
		String[] shown = { "20", "200", "100", "4" };
		int[] prefixes = { NONE, MILLI, NONE, NONE };
		for (int first = 0; first < 4; first++) {
			for (int second = first + 1; second < 4; second++) {
				// The loop covers six pairs, and resetting before each one clears the last pair's
				// results, so only the new pair is filled.
				click(R.id.reset_button);
				enter(first, given[first], NONE);
				enter(second, given[second], NONE);
				click(R.id.calculate_button);
				for (int quantity = 0; quantity < 4; quantity++) {
					if (quantity != first && quantity != second) {
						assertShows(quantity, shown[quantity], prefixes[quantity]);
					}
				}
			}
		}
	}
	
	@Test
	public void resultsFallInTheirPrefixBands() {
		// Across 1 ohm the current equals the voltage and the power is its square.
		String[][] expected = {
				// volts prefix, amps shown, amps prefix, watts shown, watts prefix
				{ "0", "1", "0", "1E6", "0" }, // 1e12 W and above: scientific, in M
				{ "1", "1", "1", "1", "0" },
				{ "2", "1", "2", "1", "2" },
				{ "3", "1", "3", "1", "4" },
				{ "4", "1", "4", "1E-6", "4" }, // below 1e-9 W: scientific, in micro
		};
		for (String[] row : expected) {
			click(R.id.reset_button);
			// Each row puts 1 in the row's volts prefix across 1 ohm. Row 0 is 1 MV, which gives 1
			// MA and 1e12 W, too big for mega, so 1E6 M is shown. Row 3 is 1 mV, which gives 1 mA
			// and 1 µW.
			enter(VOLTS, "1", Integer.parseInt(row[0]));
			enter(OHMS, "1", NONE);
			click(R.id.calculate_button);
			assertShows(AMPS, row[1], Integer.parseInt(row[2]));
			assertShows(WATTS, row[3], Integer.parseInt(row[4]));
		}
	}
	
	@Test
	@Config(qualifiers = "de-rDE")
	public void scientificResultIsReusableUnderACommaLocale() {
		// 1.5 MV across 1 ohm gives 2.25e12 W, shown as 2.25E6 in mega with a dot even under a
		// German locale.
		enter(VOLTS, "1.5", MEG);
		enter(OHMS, "1", NONE);
		click(R.id.calculate_button);
		assertShows(WATTS, "2.25E6", MEG);
		// Clearing volts and the computed amps leaves ohms and watts filled. The square root of
		// 2.25e12 times 1 is 1.5e6 V, so this passes only if the scientific text parses back.
		enter(VOLTS, "", NONE);
		enter(AMPS, "", NONE);
		click(R.id.calculate_button);
		assertShows(VOLTS, "1.5", MEG);
	}
	
	private void assertError(String message) {
		click(R.id.calculate_button);
		assertEquals(message, ShadowToast.getTextOfLatestToast());
		// The error path is also expected to vibrate for 300 ms.
		assertEquals(300, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		// Clearing the toast record stops the next check from passing on an earlier toast.
		ShadowToast.reset();
	}
	
	@Test
	public void wrongFillingOrValuesShowErrors() {
		enter(VOLTS, "12", NONE);
		// A lone dot counts as an empty box, so only volts is filled.
		enter(AMPS, ".", NONE);
		assertError("Please ensure two boxes are filled");
		enter(AMPS, "2", NONE);
		enter(OHMS, "6", NONE);
		assertError("Please ensure only two boxes are filled");
		enter(OHMS, "", NONE);
		// 12 V over 0 A has no finite resistance.
		enter(AMPS, "0", NONE);
		assertError("Maximum limits exceeded");
		// 10,000,000,000,000 MA is 1e19 A.
		enter(AMPS, "10000000000000", MEG);
		assertError("Maximum limits exceeded");
		// The error leaves the ohms box empty, so no result is written.
		assertEquals("", box(OHMS).getText().toString());
	}
	
	@Test
	public void resetEmptiesBoxesAndPrefixes() {
		enter(VOLTS, "12", KILO);
		enter(AMPS, "2", MICRO);
		click(R.id.calculate_button);
		click(R.id.reset_button);
		for (int quantity = 0; quantity < 4; quantity++) {
			assertShows(quantity, "", NONE);
		}
	}
	
	private void tap(EditText box, float x) {
		long now = SystemClock.uptimeMillis();
		// A down and then an up at height 5. ClearableEditText acts on the up only, and only when
		// x reaches the width less the right padding and the button width.
		box.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
		box.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));
	}
	
	@Test
	public void clearButtonEmptiesItsBoxAlone() {
		enter(VOLTS, "12", NONE);
		enter(AMPS, "2", NONE);
		tap(box(VOLTS), 1);
		assertEquals("12", box(VOLTS).getText().toString());
		// One pixel left of the right padding falls inside the button's span, while x = 1 at the
		// left end does not, so only this tap clears.
		tap(box(VOLTS), box(VOLTS).getWidth() - box(VOLTS).getPaddingRight() - 1);
		assertEquals("", box(VOLTS).getText().toString());
		assertEquals("2", box(AMPS).getText().toString());
	}
}
