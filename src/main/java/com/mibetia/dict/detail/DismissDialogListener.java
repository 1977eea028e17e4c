/*
 * Handles a dialog button by closing the dialog it was clicked on, whichever button was pressed.
 */
package com.mibetia.dict.detail;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	final DetailWordTapListener owner;
	
	DismissDialogListener(final DetailWordTapListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}	
}
