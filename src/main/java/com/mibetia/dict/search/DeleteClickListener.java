/*
 * Delete button handler; it only fires DataSources.historyChanged with no argument.
 */
package com.mibetia.dict.search;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
	final WordListAdapter owner;
	
	DeleteClickListener(WordListAdapter owner) {
		this.owner = owner;
	}
	@Override
	public void onClick(View v) {
		DataSources.historyChanged.notifyObservers();
	}
}
