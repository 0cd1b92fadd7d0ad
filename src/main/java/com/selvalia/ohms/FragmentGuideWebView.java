package com.selvalia.ohms;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * One guide page: a WebView that loads the page named by the "url" argument. Its font size is
 * read from the "font_size_marker" preference each time the view is made, so the pager's
 * notifyDataSetChanged brings the pages back in a new size.
 */
public class FragmentGuideWebView extends Fragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		WebView webView = new WebView(getActivity());
		int fontSizeMarker = PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt("font_size_marker", 4);
		webView.getSettings().setDefaultFontSize(FragmentGuidePager.FONTSIZEARRAY[fontSizeMarker]);
		webView.loadUrl(getArguments().getString("url"));
		
		return webView;
	}
}
