/*
 * Handles OK in the export name dialog. When ExportDatabaseHelper already knows the typed name, it
 * asks whether to overwrite; YES exports and NO dismisses. Otherwise it exports at once.
 */
package com.mibetia.dict.search;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.mibetia.dict.StaticContextApplication;
import com.mibetia.dict.enghun.free.R;
import com.mibetia.dict.wordlists.ExportDatabaseHelper;

class ExportNameListener implements DialogInterface.OnClickListener {
	final WordListAdapter owner;
	final EditText input;

	ExportNameListener(WordListAdapter owner, EditText input) {
		this.owner = owner;
		this.input = input;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// findFileId gives -1 for an unknown name, so any result of 0 or more counts as an
		// existing file.
		if(ExportDatabaseHelper.getInstance().findFileId(input.getText().toString()) > -1) {
			AlertDialog.Builder alert = new AlertDialog.Builder(
					StaticContextApplication.getTopContext());
			alert.setTitle(R.string.export);
			alert.setMessage(R.string.file_exists);
			alert.setPositiveButton("YES", new OverwriteYesListener(this));
			alert.setNegativeButton("NO", new OverwriteNoListener(this));

			alert.show();
		} else {
			owner.exportTo(input.getText().toString());
		}
	}
}
