package com.mibetia.dict.detail;

import android.view.View;

/**
 * The primary action button zooms the detail text out; the secondary one zooms in.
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
