/*
 * Moves the pager to the activity's currentIndex, then rebinds every attached page at its tagged
 * position.
 */
package com.mibetia.dict.detail;

class SelectPageRunnable implements Runnable {
	final DetailWordTapListener owner;
	
	SelectPageRunnable(final DetailWordTapListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		this.owner.activity.pager.setCurrentItem(this.owner.activity.currentIndex);
		
		this.owner.activity.pagerAdapter.refreshPages();
	}
}
