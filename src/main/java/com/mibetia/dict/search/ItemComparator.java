/*
 * Orders list entries by casting both to Word and deferring to Word.compareWith; WordListAdapter
 * sorts with it while its alphabetical flag is on.
 */
package com.mibetia.dict.search;

import com.mibetia.dict.model.Word;

import java.util.Comparator;

class ItemComparator implements Comparator {
	final WordListAdapter owner;
	
	ItemComparator(WordListAdapter owner) {
		this.owner = owner;
	}
	@Override
	public int compare(Object o1, Object o2) {
		return compareItems((Word) o1, (Word) o2);
	}

	public int compareItems(Word item1, Word item2) { 
		return item1.compareWith(item2);
	}
}
