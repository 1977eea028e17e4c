/*
 * A dialog button handler that starts a purchase through the shared BillingManager for the stored
 * activity.
 */
package com.mibetia.dict;

import android.app.Activity;
import android.content.DialogInterface;

class ReferenceBuyListener implements DialogInterface.OnClickListener {
	final ReferenceActivity activity;
	ReferenceBuyListener(ReferenceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		BillingManager.getInstance().launchPurchase((Activity) activity);
	}
}
