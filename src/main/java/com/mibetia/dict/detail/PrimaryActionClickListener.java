package com.mibetia.dict.detail;

import android.view.View;

/**
 * Listener of the zoom-in button (makes the detail text larger); SecondaryActionClickListener is the zoom-out one.
 */
class PrimaryActionClickListener implements View.OnClickListener {
	final DetailActivity activity;
	
	PrimaryActionClickListener(final DetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		this.activity.onZoomIn();		
	}
}
