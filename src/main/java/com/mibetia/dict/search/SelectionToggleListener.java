/*
 * Edit and cancel button handler that toggles edit mode, but only once the list is loaded and
 * holds at least one word.
 */
package com.mibetia.dict.search;

import android.view.View;

class SelectionToggleListener implements View.OnClickListener {
	final WordListAdapter owner;

	SelectionToggleListener(WordListAdapter owner) {
		this.owner = owner;
	}
	@Override
	public void onClick(View v) {
		if(owner.loaded && owner.words.size() > 0) {
			owner.toggleEditMode(); 
		}
	}
}
