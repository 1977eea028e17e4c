/*
 * Export button handler that starts the adapter's exportList dialog flow.
 */
package com.mibetia.dict.search;

import android.view.View;

class ExportClickListener implements View.OnClickListener {
	final WordListAdapter owner;

	ExportClickListener(WordListAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.exportList();
	}
}
