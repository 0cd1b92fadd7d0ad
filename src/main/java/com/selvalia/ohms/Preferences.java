/*
 * Shows the app's settings screen from an XML resource and wires two entries to email drafts: one
 * sends feedback to a fixed address, the other recommends the app with a store link. Each click
 * builds a send intent and passes it to the system chooser.
 */
package com.selvalia.ohms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

public class Preferences extends PreferenceActivity {
	Activity mActivity;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This must run before the lookups below, because findPreference returns null for keys not
		// yet inflated, and the listener calls would then throw.
		addPreferencesFromResource(R.xml.preferences);
        
        Preference FeedbackPref = findPreference("feedback");
        FeedbackPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);  
				  // The rfc822 type limits the chooser to apps that handle email.
				  emailIntent.setType("message/rfc822");  
				  emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"}); 
				  // The subject joins the app name, a space, the version, a space, then Feedback.
				  emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getText(R.string.app_full_name).toString() + " " + getText(R.string.app_version).toString() + " Feedback");
				  startActivity(Intent.createChooser(emailIntent, "Send your email with:"));
				// Returning true marks the click as handled.
				return true;
			}
		});
        
        Preference TellFriendPref = findPreference("tellfriend");
        TellFriendPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);  
				  emailIntent.setType("message/rfc822");  
				  emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,"" + getText(R.string.app_full_name).toString());
				  emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Hi, check out the " + getText(R.string.app_full_name).toString() + " by Sample Studio on the Google Play Store:\n\nhttp://play.google.com/store/apps/details?id=com.selvalia.ohms");
				  startActivity(Intent.createChooser(emailIntent, "Send your email with:"));
				return true;
			}
		});
    }
}
