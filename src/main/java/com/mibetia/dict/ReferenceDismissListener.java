/*
 * A dialog button handler with an empty onClick, so a click only gets the dialog's default
 * dismissal.
 */
package com.mibetia.dict;

import android.content.DialogInterface;

class ReferenceDismissListener implements DialogInterface.OnClickListener {
	final ReferenceActivity activity;
	ReferenceDismissListener(ReferenceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
