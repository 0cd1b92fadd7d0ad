/*
 * Opens the guide from MainActivity's menu and checks its pager: seven titled pages, each WebView
 * loading a distinct bundled asset. Every page takes its font size from the font_size_marker
 * preference. Font changes go through the menu helper that MainActivityTest provides.
 * assertFontSize checks both the stored marker and each page's WebView setting.
 */
package com.selvalia.ohms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {
	
	private MainActivity activity;
	
	@Before
	public void openGuide() {
		activity = Robolectric.setupActivity(MainActivity.class);
		MainActivityTest.clickMenuItem(activity, R.id.guide);
	}
	
	private List<WebView> pages() {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		List<WebView> pages = new ArrayList<WebView>();
		// Only WebView children are kept, so any other child of the pager is skipped.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i) instanceof WebView) {
				pages.add((WebView) pager.getChildAt(i));
			}
		}
		return pages;
	}
	
	private void assertFontSize(int marker, int size) {
		assertEquals(marker, PreferenceManager.getDefaultSharedPreferences(activity).getInt("font_size_marker", 4));
		// All seven pages are expected to be attached, so every one of them is checked for the new
		// size.
		assertEquals(7, pages().size());
		for (WebView page : pages()) {
			assertEquals(size, page.getSettings().getDefaultFontSize());
		}
	}
	
	@Test
	public void opensSevenTitledPagesEachLoadingItsAsset() throws Exception {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		assertEquals(7, pager.getAdapter().getCount());
		assertEquals("Ohm's Law", pager.getAdapter().getPageTitle(0));
		assertEquals("Power Formulae", pager.getAdapter().getPageTitle(6));
		List<String> urls = new ArrayList<String>();
		for (WebView page : pages()) {
			String url = shadowOf(page).getLastLoadedUrl();
			// Stripping the asset URL prefix leaves the path that AssetManager.open takes, and
			// open throws if no such file exists.
			assertNotNull(activity.getAssets().open(url.replace("file:///android_asset/", "")));
			urls.add(url);
		}
		assertEquals(7, new HashSet<String>(urls).size());
		// With nothing stored, the marker defaults to 4, which the test expects to give size 43.
		assertFontSize(4, 43);
	}
	
	@Test
	public void fontMenuStepsSizeAndStopsAtEnds() {
		MainActivityTest.clickMenuItem(activity, R.id.IncreaseFont);
		assertFontSize(5, 56);
		MainActivityTest.clickMenuItem(activity, R.id.IncreaseFont);
		// Three increases from 4 stop at marker 6, and the seven decreases below stop at 0.
		MainActivityTest.clickMenuItem(activity, R.id.IncreaseFont);
		assertFontSize(6, 72);
		for (int i = 0; i < 7; i++) {
			MainActivityTest.clickMenuItem(activity, R.id.DecreaseFont);
		}
		assertFontSize(0, 15);
	}
}
