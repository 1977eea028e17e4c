/*
 * Shows page 0 after a 300 ms delay when there is only one recent word or the index is 0;
 * otherwise jumps to currentIndex.
 */
package com.mibetia.dict.detail;

class InitialPageRunnable implements Runnable {
	final DetailActivity activity;
	
	InitialPageRunnable(final DetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		if (this.activity.recents.size() == 1 || this.activity.currentIndex == 0) {
			this.activity.pager.postDelayed(new ShowFirstPageRunnable(this), 300);
		}
		else {
			this.activity.pager.setCurrentItem(this.activity.currentIndex);
		}
	}
}
