/*
 * Reacts to one purchase notification: it unregisters itself from BillingManager first, then asks
 * the activity to recheck the full version.
 */
package com.mibetia.dict;

import java.util.Observable;
import java.util.Observer;

class ReferenceObserver implements Observer {
	final ReferenceActivity activity;
	
	ReferenceObserver(ReferenceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void update(Observable observable, Object data) {
		BillingManager.getInstance().removePurchaseObserver(this);
		activity.checkFullVersion();
	}
}
