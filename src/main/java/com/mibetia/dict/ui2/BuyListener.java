/*
 * Handles the positive button of the upgrade dialog by running an optional delegate, logging a buy
 * event to analytics, dismissing the dialog and opening the store page for the full version.
 */
package com.mibetia.dict.ui2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

final class BuyListener implements android.content.DialogInterface.OnClickListener {

	final OnClickListener delegate;
	final Context context;
	
	BuyListener(OnClickListener onBuy, Context context) {
		this.delegate = onBuy;
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// A null delegate is allowed and is simply skipped; otherwise it runs before the tracking
		// and dismissal.
		if(delegate != null){
			delegate.onClick(dialog, which);
		}
		EasyTracker.getInstance(context).send(
				MapBuilder.createEvent("usage", "buydialog", "buy", 0L).build());
		dialog.dismiss();
		UpgradeDialogs.openFullVersionMarket(context);
	}
	
}
