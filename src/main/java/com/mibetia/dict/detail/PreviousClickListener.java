/*
 * Moves the pager back one recent word and disables the clicked button; when the index is already
 * 0, the click does nothing.
 */
package com.mibetia.dict.detail;

import android.view.View;

class PreviousClickListener implements View.OnClickListener {
	final DetailActivity activity;
	
	PreviousClickListener(final DetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if (this.activity.currentIndex > 0) {
			v.setEnabled(false);
			this.activity.currentIndex--;
			this.activity.pager.setCurrentItem(this.activity.currentIndex);
		}
	}
}
