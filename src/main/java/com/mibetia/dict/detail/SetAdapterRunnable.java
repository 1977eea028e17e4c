/*
 * Attaches the activity's pager adapter to the pager when this runnable runs.
 */
package com.mibetia.dict.detail;

class SetAdapterRunnable implements Runnable {
	final DetailActivity activity;
	
	SetAdapterRunnable(final DetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		this.activity.pager.setAdapter(this.activity.pagerAdapter);
	}
}
