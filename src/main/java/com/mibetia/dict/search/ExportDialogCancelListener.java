/*
 * OK button handler for the nothing-to-export alert; it only cancels the dialog.
 */
package com.mibetia.dict.search;

import android.content.DialogInterface;

class ExportDialogCancelListener implements DialogInterface.OnClickListener {
	
	final WordListAdapter owner;

	ExportDialogCancelListener(WordListAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
