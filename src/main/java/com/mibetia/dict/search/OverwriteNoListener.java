/*
 * NO button of the overwrite prompt: it cancels the dialog, so no export is written.
 */
package com.mibetia.dict.search;

import android.content.DialogInterface;

class OverwriteNoListener implements DialogInterface.OnClickListener {
		ExportNameListener owner;
		OverwriteNoListener(ExportNameListener owner) {
			this.owner = owner;
		}
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
		}
	}
