/*
 * A dialog button handler whose onClick is empty; the click triggers no action of its own.
 */
package com.mibetia.dict;

import android.content.DialogInterface;

class ReferenceNoopListener implements DialogInterface.OnClickListener {
	final ReferenceActivity activity;
	ReferenceNoopListener(ReferenceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
