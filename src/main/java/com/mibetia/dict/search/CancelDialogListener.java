/*
 * Dialog button handler that cancels its dialog; WordListAdapter uses it for the export name
 * prompt's Cancel button.
 */
package com.mibetia.dict.search;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
	final WordListAdapter owner;

	CancelDialogListener(WordListAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(android.content.DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
