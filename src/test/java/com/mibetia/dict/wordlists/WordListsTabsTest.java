package com.mibetia.dict.wordlists;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.mibetia.dict.AppSettings;
import com.mibetia.dict.ReferenceActivity;
import com.mibetia.dict.TestDictionary;
import com.mibetia.dict.detail.DetailActivity;
import com.mibetia.dict.enghun.free.R;
import com.mibetia.dict.model.Word;
import com.mibetia.dict.search.DataSources;
import com.mibetia.dict.search.SearchSourceAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** J23: the Recents and Favorites tabs, filled by opening words from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class WordListsTabsTest {

	ActivityController<ReferenceActivity> controller;
	ReferenceActivity activity;

	@Before
	public void setUp() {
		WordListManager.getInstance().close();
		TestDictionary.install();
		AppSettings settings = AppSettings.getInstance();
		settings.setTabsEnabled(true);
		settings.setActualLang(0);
		settings.markDataSourcesConfigured();
		settings.updateSearchOptionVersion();
		controller = Robolectric.buildActivity(ReferenceActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
	}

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
		assertEquals("[" + activity.getString(R.string.title_empty, "recents") + "]", rows().toString());
		assertEquals(0, WordListManager.getInstance().getCount(WordListType.Recents));
		assertEquals(1, WordListManager.getInstance().getCount(WordListType.Favorites));
	}

	/** Finds the word in the English list, taps it, and opens the detail page it asks for. */
	void open(String headword, boolean favourite) throws Exception {
		ListView list = (ListView) activity.findViewById(R.main.referenceList);
		selectTab(DataSources.getInstance().getSource(0));
		for (int i = 0; i < list.getCount(); i++) {
			Word word = (Word) list.getItemAtPosition(i);
			if (word != null && headword.equals(word.getHeadword())) {
				list.performItemClick(null, i, i);
				break;
			}
		}
		Intent intent = null;
		for (int i = 0; i < 100 && intent == null; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			intent = shadowOf(activity).getNextStartedActivity();
		}
		assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<DetailActivity> detail = Robolectric.buildActivity(DetailActivity.class, intent).setup();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		if (favourite) {
			detail.get().findViewById(R.detail_view.favoritesButton).performClick();
		}
		detail.pause().stop().destroy();
	}

	void selectTab(WordListType type) {
		for (int i = 0; i < DataSources.getInstance().getSourceCount(); i++) {
			SearchSourceAdapter source = DataSources.getInstance().getSource(i);
			if (source.getSource() == type) {
				selectTab(source);
			}
		}
	}

	void selectTab(SearchSourceAdapter tab) {
		ListView tabs = (ListView) activity.findViewById(R.main.tabList);
		int index = DataSources.getInstance().indexOfVisible(tab);
		tabs.performItemClick(null, index + tabs.getHeaderViewsCount(), index);
		ShadowLooper.idleMainLooper();
	}

	/** The headwords the list shows once it has loaded. */
	List<String> rows() throws Exception {
		ListView list = (ListView) activity.findViewById(R.main.referenceList);
		for (int i = 0; i < 100 && ((Word) list.getItemAtPosition(0)).getOrder() == -1; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		}
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			rows.add(((Word) list.getItemAtPosition(i)).getHeadword());
		}
		return rows;
	}
}
