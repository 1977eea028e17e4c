/*
 * YES button of the overwrite prompt: it cancels the dialog, then exports under the name still
 * held in the name dialog's input field.
 */
package com.mibetia.dict.search;

import android.content.DialogInterface;

class OverwriteYesListener implements DialogInterface.OnClickListener {
		ExportNameListener owner;
		OverwriteYesListener(ExportNameListener owner) {
			this.owner = owner;
		}
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
			owner.owner.exportTo(owner.input.getText().toString());
		}
	}
