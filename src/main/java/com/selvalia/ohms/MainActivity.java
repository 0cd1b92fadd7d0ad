package com.selvalia.ohms;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * The start. Shows the calculator; its menu opens the guide in the calculator's place (Back
 * returns) and the settings screen.
 */
public class MainActivity extends FragmentActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On a restart the fragment manager restores the fragment shown before.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, new FragmentOhmsLawCalculator())
				.commit();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		boolean result;
		
		switch (item.getItemId()) {
			case R.id.guide:
				getSupportFragmentManager().beginTransaction()
					.replace(android.R.id.content, new FragmentGuidePager())
					.addToBackStack(null)
					.commit();
				result = true;
				break;
			case R.id.settings:
				startActivity(new Intent(this, Preferences.class));
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
		}
		
		return result;
	}
	
	/**
	 * Shows the instructions of the screen that screenName names; "Ohms" is the calculator.
	 */
	public void showInstructions(String screenName) {
		if (screenName.equals("Ohms")) {
			new AlertDialog.Builder(this)
				.setTitle(R.string.instructions)
				.setMessage(R.string.instructions_ohms)
				.setPositiveButton(android.R.string.ok, null)
				.show();
		}
	}
}
