package com.mibetia.dict;

import com.mibetia.dict.model.Word;

/**
 * Deferred call to handleEntry for one word, passing true.
 */
class ShowWordRunnable implements Runnable {
	final ReferenceActivity activity;
	final Word word;
	
	ShowWordRunnable(ReferenceActivity activity, Word word) {
		this.activity = activity;
		this.word = word;
	}
	
	@Override
	public void run() {
		activity.handleEntry(word, true);
	}
}
