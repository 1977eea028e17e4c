package com.mibetia.dict;

import com.mibetia.dict.search.SearchSourceAdapter;

class PendingLookupRunnable implements Runnable {
	final ReferenceActivity activity;

	PendingLookupRunnable(ReferenceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		SearchSourceAdapter tab = activity.currentTab;
		// Cleared before the call, so onTabSelected runs with no current tab even when reselecting the
		// same one.
		activity.currentTab = null;
		activity.onTabSelected(tab);
	}

	
}
