/*
 * Opens the detail screen for one word: run builds an intent carrying the word's rank and order,
 * plus a flag derived from updateRecents, and starts the phone or tablet detail activity from the
 * stored activity.
 */
package com.mibetia.dict;

import android.content.Intent;

import com.mibetia.dict.detail.DetailActivity;
import com.mibetia.dict.detail.FloatingDetailActivity;
import com.mibetia.dict.model.Word;
import com.mibetia.dict.ui2.DeviceUtils;

class OpenDetailRunnable implements Runnable {
	final ReferenceActivity activity;
	final Word word;
	final boolean updateRecents;
	OpenDetailRunnable(ReferenceActivity activity, Word word, boolean updateRecents) {
		this.activity = activity;
		this.word = word;
		this.updateRecents = updateRecents;
	}
	@Override
	public void run() {
		Intent detailIntent = new Intent(activity, !DeviceUtils.isTablet() ? DetailActivity.class : FloatingDetailActivity.class);
		detailIntent.putExtra("com.mibetia.dict.WORD_IDX", word.getRank());
		detailIntent.putExtra("com.mibetia.dict.WORD_LANG", word.getOrder());
		// Stores the negation of updateRecents, so constructing with false puts true in this
		// extra.
		detailIntent.putExtra("com.mibetia.dict.NO_RECENTS_UPDATE", !updateRecents);
		activity.startActivity(detailIntent);
	}
}
