/*
 * Handles the decline button of the upgrade dialog. It runs an optional delegate first, then logs
 * a "notnow" analytics event and dismisses the dialog.
 */
package com.mibetia.dict.ui2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

final class NotNowListener implements android.content.DialogInterface.OnClickListener {

	final OnClickListener delegate;
	final Context context;
	
	NotNowListener(OnClickListener onNotNow, Context context) {
		this.delegate = onNotNow;
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// A null delegate is skipped.
		if(delegate != null) {
			delegate.onClick(dialog, which);
		}
		EasyTracker.getInstance(context).send(
				MapBuilder.createEvent("usage", "buydialog", "notnow", 0L).build());
		dialog.dismiss();
	}
	
}
