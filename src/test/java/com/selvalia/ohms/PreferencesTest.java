/*
 * Checks the Preferences screen. A decimal-places setting is obeyed by a calculator started
 * afterwards. Two rows each open an e-mail through a chooser. clickForEmail finds a row by its
 * preference key, clicks it, checks the chooser wrapping, and returns the inner ACTION_SEND
 * intent, so each test checks only that intent's fields.
 */
package com.selvalia.ohms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
	
	private Preferences preferences;
	
	@Before
	public void start() {
		preferences = Robolectric.setupActivity(Preferences.class);
	}
	
	/** Clicks the preference row with the given key, and returns the e-mail the chooser offers. */
	@SuppressWarnings("deprecation")
	private Intent clickForEmail(String key) {
		ListView list = preferences.getListView();
		int position = 0;
		// The list adapter's items are the Preference objects themselves, so the row is matched by
		// identity against findPreference.
		while (list.getAdapter().getItem(position) != preferences.findPreference(key)) {
			position++;
		}
		list.performItemClick(null, position, 0);
		Intent chooser = shadowOf(preferences).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the intent it offers in EXTRA_INTENT.
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		// The message/rfc822 type marks the content as an e-mail.
		assertEquals("message/rfc822", email.getType());
		return email;
	}
	
	@Test
	@SuppressWarnings("deprecation")
	public void decimalPlacesChangeCalculatorResults() {
		((ListPreference) preferences.findPreference("max_dp")).setValue("1");
		// ListPreference.setValue stores the value in the shared preferences, so the calculator
		// started after it reads one decimal place.
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		((EditText) activity.findViewById(R.id.voltage_clearable)).setText("1");
		((EditText) activity.findViewById(R.id.resistance_clearable)).setText("3");
		activity.findViewById(R.id.calculate_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// 1 V over 3 ohms is 0.3333 A, shown as 333.3 in milli with one place kept.
		assertEquals("333.3", ((EditText) activity.findViewById(R.id.current_clearable)).getText().toString());
	}
	
	@Test
	public void feedbackOpensEmailToTheAddress() {
		Intent email = clickForEmail("feedback");
		// The recipient array must hold exactly one address, and the subject is compared whole.
		assertArrayEquals(new String[] { "feedback@mail.example" }, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Ohm's Law Calculator 1.0 Feedback", email.getStringExtra(Intent.EXTRA_SUBJECT));
	}
	
	@Test
	public void tellFriendOpensEmailAboutTheApp() {
		Intent email = clickForEmail("tellfriend");
		assertEquals("Ohm's Law Calculator", email.getStringExtra(Intent.EXTRA_SUBJECT));
		// The body is compared whole, so any change to its wording or link fails here.
		assertEquals("Hi, check out the Ohm's Law Calculator by Sample Studio on the Google Play Store:\n\n"
				+ "http://play.google.com/store/apps/details?id=com.selvalia.ohms", email.getStringExtra(Intent.EXTRA_TEXT));
	}
}
