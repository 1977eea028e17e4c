/*
 * Runs after a page is selected: it looks up the live page at the selected position, copies the
 * pager's current item into currentIndex and sets the screen from that page.
 */
package com.mibetia.dict.detail;

import android.view.View;

class PageSelectRunnable implements Runnable {
	final PageChangeListener owner;
	final int position;
	
	PageSelectRunnable(final PageChangeListener owner, final int position) {
		this.owner = owner;
		this.position = position;
	}
	
	@Override
	public void run() {
		final View child = this.owner.activity.pagerAdapter.getPageAt(this.position);
		this.owner.activity.currentIndex = this.owner.activity.pager.getCurrentItem();
		this.owner.activity.setScreenByView(child);
	}
}
