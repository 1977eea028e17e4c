/*
 * Sort and history button handler: it flips between alphabetical and default order, swaps the
 * visible button and refetches the list, ignoring clicks while a refresh is flagged.
 */
package com.mibetia.dict.search;

import android.view.View;

class SortClickListener implements View.OnClickListener {
	final WordListAdapter owner;
	
	SortClickListener(WordListAdapter owner) {
		this.owner = owner;
	}
	@Override
	public void onClick(View v) {
		if (!owner.isRefreshing()) {
			owner.alphabetical = !owner.alphabetical;
			owner.updateTitleBarButtons();
			owner.setRefreshing(true);
			owner.refreshWordList();
		}
	}
}
