/*
 * Email-button handler that takes the FileEntry bound into the button's tag and passes it to the
 * adapter handler's onEmail.
 */
package com.mibetia.dict.wordlists;

import android.view.View;

class EmailClickListener implements View.OnClickListener {
	final FileListAdapter adapter;

	EmailClickListener(FileListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		FileEntry file = (FileEntry) v.getTag();
		adapter.listener.onEmail(file);
	}

}
