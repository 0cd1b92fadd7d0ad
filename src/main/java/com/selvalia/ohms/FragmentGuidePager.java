/*
 * Shows a series of HTML guide pages from the app's assets in a swipeable pager with a tab strip,
 * and lets the options menu step a shared font-size index up or down. onCreateView builds the
 * adapter by pairing each asset URL with a tab title, and each URL is passed in its page's
 * argument bundle under "url". The font handlers store the index under "font_size_marker" in the
 * default SharedPreferences and then refresh the adapter. They use the prefs and pageAdapter
 * fields set in onCreateView, so they depend on it having run first.
 */
package com.selvalia.ohms;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentGuidePager extends Fragment {
	
	private MyPageAdapter pageAdapter = null;
	private SharedPreferences prefs;
	/**
	 * The font handlers keep the stored marker between 0 and length - 1 so it always indexes this
	 * table; the default marker of 4 selects 43.
	 */
	public static final int[] FONTSIZEARRAY = { 15, 20, 25, 33, 43, 56, 72 };
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_guide_layout, container, false);
		ViewPager pager = (ViewPager) view.findViewById(R.id.pager);
		
		setHasOptionsMenu(true);
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		
		// pager title bar - underline entire width
		PagerTabStrip pagerTabStrip = (PagerTabStrip) view.findViewById(R.id.pager_title_strip);
		pagerTabStrip.setDrawFullUnderline(true);
		
		pageAdapter = new MyPageAdapter(getChildFragmentManager());
		
		pageAdapter.addItem("file:///android_asset/01-Ohms-Law.html", "Ohm's Law");
		pageAdapter.addItem("file:///android_asset/02-Watts-Law.html", "Watt's Law");
		pageAdapter.addItem("file:///android_asset/03-Adding-Resistances.html", "Adding Resistances");	
		pageAdapter.addItem("file:///android_asset/04-Voltage-Formulae.html", "Voltage Formulae");
		pageAdapter.addItem("file:///android_asset/05-Current-Formulae.html", "Current Formulae");
		pageAdapter.addItem("file:///android_asset/06-Resistance-Formulae.html", "Resistance Formulae");
		pageAdapter.addItem("file:///android_asset/07-Power-Formulae.html", "Power Formulae");

		// With seven pages the limit is 6, so every page stays alive once created instead of being
		// destroyed when swiped out of range.
		pager.setOffscreenPageLimit(pageAdapter.getCount() - 1);
		pager.setAdapter(pageAdapter);
		
		return view;
	}
	
	class MyPageAdapter extends FragmentPagerAdapter {
		
		/**
		 * The fragments and titles lists run in parallel, with one index giving both a page and
		 * its tab title; addItem is the only method that appends to them, and it appends to both
		 * together.
		 */
		private List<Fragment> fragments = new ArrayList<Fragment>();
		private List<String> titles = new ArrayList<String>();
		
		public MyPageAdapter(FragmentManager fm) {
			super(fm);
		}
		
		/**
		 * Each call creates a FragmentGuideWebView whose arguments carry the asset URL under the
		 * key "url".
		 */
		public void addItem(String url, String title) {
			Fragment myFragment = new FragmentGuideWebView();
			Bundle args = new Bundle();
			args.putString("url", url);
			myFragment.setArguments(args);
			fragments.add(myFragment);
			titles.add(title);
		}
				
		@Override
		public Fragment getItem(int position) {
			return this.fragments.get(position);
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
            return titles.get(position);
		}
		
		@Override 
		public int getCount() {
			return this.fragments.size();
		}
		
		/**
		 * POSITION_NONE marks every page as changed, so notifyDataSetChanged makes the pager
		 * remove and re-add each page rather than keep it as it is.
		 */
		@Override
		public int getItemPosition(Object object)
		{
		  return POSITION_NONE;
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_guide, menu);		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		boolean result;
		
		switch (item.getItemId()) {
			case R.id.IncreaseFont:
				increaseFontSize();
				result = true;
				break;
			case R.id.DecreaseFont:
				decreaseFontSize();
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
		}
		
		return result;
	}
	
	// private methods ======================================================
	
	private void increaseFontSize() {
		// With nothing stored yet the marker starts at 4; at 6, the last index, an increase does
		// nothing and the pager is not refreshed.
		int fontSizeMarker = prefs.getInt("font_size_marker", 4);
		if (fontSizeMarker < FONTSIZEARRAY.length - 1) {
			++fontSizeMarker;
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("font_size_marker", fontSizeMarker);
			// commit writes synchronously, so the new value is stored before the pager is told to
			// refresh.
			editor.commit();
			pageAdapter.notifyDataSetChanged();
		}
	}
	
	private void decreaseFontSize() {
		int fontSizeMarker = prefs.getInt("font_size_marker", 4);
		// At 0 a decrease does nothing, so the marker never goes below the first index of
		// FONTSIZEARRAY.
		if (fontSizeMarker > 0) {
			--fontSizeMarker;
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("font_size_marker", fontSizeMarker);
			editor.commit();
			pageAdapter.notifyDataSetChanged();
		}
	}
}
