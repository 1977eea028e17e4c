/*
 * Handles the decline button of the in-app upgrade dialog by logging a "notnow InApp" analytics
 * event and dismissing the dialog.
 */
package com.mibetia.dict.ui2;

import android.app.Activity;
import android.content.DialogInterface;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

final class InAppNotNowListener implements android.content.DialogInterface.OnClickListener {

	final Activity activity;
	
	InAppNotNowListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {		
		EasyTracker.getInstance(activity).send(
				MapBuilder.createEvent("usage", "buydialog", "notnow InApp", 0L).build());
		dialog.dismiss();
	}
	
}
