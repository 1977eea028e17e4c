/*
 * A dialog button handler that starts the launch intent for the stored package name and then
 * finishes the activity that showed the dialog.
 */
package com.mibetia.dict;

import android.content.DialogInterface;
import android.content.Intent;

class PackageLaunchListener implements DialogInterface.OnClickListener {
	final ReferenceActivity activity;
	final String packageName;
	PackageLaunchListener(ReferenceActivity activity, String packageName) {
		this.activity = activity;
		this.packageName = packageName;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
		activity.startActivity(intent);
		activity.finish();
	}
}
