/*
 * Stand-in for the ad SDK's AdView: there is no ad service here, so it is an empty view of a
 * banner's size (the layout gives it) and loadAd loads nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void loadAd(AdRequest adRequest) {
	}
}
