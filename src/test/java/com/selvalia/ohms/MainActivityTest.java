/*
 * Checks MainActivity's navigation. It starts on the calculator fragment, and the guide item swaps
 * in the guide pager, with Back returning to the calculator. The settings item starts the
 * Preferences activity, and the instructions item shows an alert. clickMenuItem is static so that
 * GuideTest can reuse it to drive menu items.
 */
package com.selvalia.ohms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	
	/** Builds the options menu as the action bar does, and picks the item with the given id. */
	static void clickMenuItem(FragmentActivity activity, int id) {
		RoboMenu menu = new RoboMenu(activity);
		// The menu is built through the activity's own panel-menu creation, so an item it does not
		// create fails the next assert with its id in the message.
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		assertNotNull("menu item " + id, menu.findItem(id));
		// Selection must return true, showing that some handler took the item.
		assertTrue(activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(id)));
		// Fragment commits run on the main looper, so idling applies the transaction before the
		// caller looks.
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	static Object shownFragment(FragmentActivity activity) {
		// MainActivity adds and replaces its fragments in android.R.id.content, so the fragment
		// found there is the one on screen.
		return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
	}
	
	@Test
	public void startsOnCalculatorAndMenuReachesGuideAndSettings() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		assertTrue(shownFragment(activity) instanceof FragmentOhmsLawCalculator);
		assertNotNull(activity.findViewById(R.id.calculate_button));
		
		clickMenuItem(activity, R.id.guide);
		assertTrue(shownFragment(activity) instanceof FragmentGuidePager);
		// The guide was added to the back stack, so Back pops it and the calculator returns once
		// the looper idles.
		activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shownFragment(activity) instanceof FragmentOhmsLawCalculator);
		
		clickMenuItem(activity, R.id.settings);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Preferences.class.getName(), started.getComponent().getClassName());
		// Building Preferences from the very intent that was started checks that the target
		// activity can start.
		assertNotNull(Robolectric.buildActivity(Preferences.class, started).setup().get());
	}
	
	@Test
	public void instructionsMenuShowsCalculatorInstructions() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		clickMenuItem(activity, R.id.instructions);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The dialog's message must be the calculator's instructions string.
		assertEquals(activity.getString(R.string.instructions_ohms), shadowOf(dialog).getMessage().toString());
	}
}
