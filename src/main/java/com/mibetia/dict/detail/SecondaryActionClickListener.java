/*
 * Forwards a click on its button to the activity's zoom-out action.
 */
package com.mibetia.dict.detail;

import android.view.View;

class SecondaryActionClickListener implements View.OnClickListener {
	final DetailActivity activity;
	
	SecondaryActionClickListener(final DetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		this.activity.onZoomOut();
	}
}
