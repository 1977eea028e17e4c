/*
 * Base for the word-list tests: each test starts as unpaid from ReferenceActivity on the test
 * dictionary, with tabs on, language 0 and the data sources marked configured. From there the
 * helpers act as a user would: open a headword from the first source's list, optionally press the
 * detail page's favourites button, switch to a list type's tab, and read the headwords once the
 * list has loaded. Detail intents are found among the screen's started activities, and the others
 * are dropped on the way. Tests may replace controller and activity, and tearDown destroys
 * whichever controller is current.
 */
package com.mibetia.dict.wordlists;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.mibetia.dict.AppSettings;
import com.mibetia.dict.ReferenceActivity;
import com.mibetia.dict.TestApp;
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

/** The main screen with the stand-in dictionary, and what a user does there with words. */
@RunWith(RobolectricTestRunner.class)
public abstract class WordListsScreen {

	/**
	 * Both fields may be replaced by a test, after a recreate or a new start from an intent; the
	 * helpers always read the current values.
	 */
	protected ActivityController<ReferenceActivity> controller;
	protected ReferenceActivity activity;

	@Before
	public void setUp() {
		TestApp.unpaid();
		// The store is closed before the test dictionary is installed, so no list stays open from
		// an earlier test.
		WordListManager.getInstance().close();
		TestDictionary.install();
		AppSettings settings = AppSettings.getInstance();
		settings.setTabsEnabled(true);
		settings.setActualLang(0);
		settings.markDataSourcesConfigured();
		settings.updateSearchOptionVersion();
		// All settings above are written before the screen is built, so it starts with them.
		controller = Robolectric.buildActivity(ReferenceActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void tearDown() throws Exception {
		TestApp.unpaid();
		controller.pause().stop().destroy();
	}

	/** Finds the word in the English list, taps it, and opens the detail page it asks for. */
	protected void open(String headword, boolean favourite) throws Exception {
		ListView list = (ListView) activity.findViewById(R.main.referenceList);
		// Only rows the list already holds are scanned; if none matches, nothing is clicked, and
		// startedDetail finds no detail intent.
		TestApp.selectTab(activity, DataSources.getInstance().getSource(0));
		for (int i = 0; i < list.getCount(); i++) {
			Word word = (Word) list.getItemAtPosition(i);
			if (word != null && headword.equals(word.getHeadword())) {
				// A null view is enough, because the list's click handling is given the position
				// and id.
				list.performItemClick(null, i, i);
				break;
			}
		}
		Intent intent = startedDetail();
		ActivityController<DetailActivity> detail = Robolectric.buildActivity(DetailActivity.class, intent).setup();
		// Runs one second of the detail page's posted main-looper work before the favourites
		// button is pressed.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		if (favourite) {
			detail.get().findViewById(R.detail_view.favoritesButton).performClick();
		}
		// Each detail page is destroyed at once; opening it alone puts the word in Recents, as the
		// tabs test shows.
		detail.pause().stop().destroy();
	}

	/** The detail page the main screen asked for (other started screens are passed over). */
	protected Intent startedDetail() throws Exception {
		// Intents for other screens are removed from the queue as they are passed over, so they
		// can't be read later.
		return TestApp.await(() -> {
			Intent next = shadowOf(activity).getNextStartedActivity();
			return next != null && next.getComponent() != null
					&& DetailActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
		});
	}

	void selectTab(WordListType type) {
		for (int i = 0; i < DataSources.getInstance().getSourceCount(); i++) {
			SearchSourceAdapter source = DataSources.getInstance().getSource(i);
			// If no source has this type, no tab is selected and the current one stays.
			if (source.getSource() == type) {
				TestApp.selectTab(activity, source);
			}
		}
	}

	/** The headwords the list shows once it has loaded. */
	List<String> rows() throws Exception {
		ListView list = (ListView) activity.findViewById(R.main.referenceList);
		// Waits until row 0 has an order other than -1; on an empty list row 0 is the empty-title
		// row, which the tabs test reads.
		TestApp.await(() -> ((Word) list.getItemAtPosition(0)).getOrder() != -1);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			rows.add(((Word) list.getItemAtPosition(i)).getHeadword());
		}
		return rows;
	}
}
