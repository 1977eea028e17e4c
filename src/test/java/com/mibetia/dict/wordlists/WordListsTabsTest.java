/*
 * Opens dog, apple (as a favourite), cat and dog again, then checks that Recents holds each word
 * once, latest first, and that the sort and history buttons switch between alphabetical and
 * opening order. It also checks that Favorites holds only apple, that the lists are still there
 * after the store is closed, and that a select-all delete empties Recents alone.
 */
package com.mibetia.dict.wordlists;

import static org.junit.Assert.assertEquals;

import android.widget.CheckBox;

import com.mibetia.dict.enghun.free.R;

import org.junit.Test;

/** The Recents and Favorites tabs, filled by opening words from the main screen. */
public class WordListsTabsTest extends WordListsScreen {

	@Test
	public void openedWordsFillRecentsInOrderFavouriteButtonFillsFavorites() throws Exception {
		open("dog", false);
		open("apple", true);
		open("cat", false);
		open("dog", false);

		selectTab(WordListType.Recents);
		assertEquals("[dog, cat, apple]", rows().toString());
		activity.findViewById(R.wordlist.sort).performClick();
		assertEquals("[apple, cat, dog]", rows().toString());
		activity.findViewById(R.wordlist.historycal).performClick();
		assertEquals("[dog, cat, apple]", rows().toString());

		selectTab(WordListType.Favorites);
		assertEquals("[apple]", rows().toString());

		// Kept across a restart of the store.
		WordListManager.getInstance().close();
		selectTab(WordListType.Recents);
		assertEquals("[dog, cat, apple]", rows().toString());
		activity.findViewById(R.wordlist.edit).performClick();
		((CheckBox) activity.findViewById(R.wordlist.selectAll)).setChecked(true);
		activity.findViewById(R.wordlist.delete).performClick();
		// An empty list shows one row, the empty title with "recents" filled in.
		assertEquals("[" + activity.getString(R.string.title_empty, "recents") + "]", rows().toString());
		assertEquals(0, WordListManager.getInstance().getCount(WordListType.Recents));
		assertEquals(1, WordListManager.getInstance().getCount(WordListType.Favorites));
	}

}
