/*
 * Moves the pager forward one recent word and disables the clicked button; when the index is
 * already size minus 1, the click does nothing.
 */
package com.mibetia.dict.detail;

import android.view.View;

class NextClickListener implements View.OnClickListener {
	final DetailActivity activity;
	
	NextClickListener(final DetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if (this.activity.currentIndex < this.activity.recents.size() - 1) {
			v.setEnabled(false);
			this.activity.currentIndex++;
			this.activity.pager.setCurrentItem(this.activity.currentIndex);
		}
	}
}
