/*
 * Sets the activity screen from the live page at position 0, which is null if that page is not
 * attached.
 */
package com.mibetia.dict.detail;

import android.view.View;

class ShowFirstPageRunnable implements Runnable {
	final InitialPageRunnable owner;
	
	ShowFirstPageRunnable(final InitialPageRunnable owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		final View child = this.owner.activity.pagerAdapter.getPageAt(0);
		this.owner.activity.setScreenByView(child);
	}
}
