/*
 * Dialog button handler that opens the system's uninstall screen for the app's own package; the
 * ACTION_DELETE intent with a package: URI asks the user to confirm and removes nothing by itself.
 */
package com.mibetia.dict;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * "Uninstall FREE version!": asks the system to uninstall this package.
 */
class ReferenceUninstallListener implements DialogInterface.OnClickListener {
	final ReferenceActivity activity;
	ReferenceUninstallListener(ReferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + activity.getPackageName())));
	}
}
