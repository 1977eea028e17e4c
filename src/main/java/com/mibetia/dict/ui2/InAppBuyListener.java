/*
 * Handles the buy button of the in-app upgrade dialog. It logs a "buy InApp" analytics event,
 * dismisses the dialog and starts the purchase flow through BillingManager.
 */
package com.mibetia.dict.ui2;

import android.app.Activity;
import android.content.DialogInterface;

import com.mibetia.dict.BillingManager;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

final class InAppBuyListener implements android.content.DialogInterface.OnClickListener {

	final Activity activity;
	
	InAppBuyListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {		
		EasyTracker.getInstance(activity).send(
				MapBuilder.createEvent("usage", "buydialog", "buy InApp", 0L).build());
		dialog.dismiss();
		// The purchase is launched after the dialog is dismissed, using the Activity kept from the
		// constructor.
		BillingManager.getInstance().launchPurchase(activity);
	}
	
}
