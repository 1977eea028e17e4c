package com.mibetia.dict.wordlists;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.widget.CheckBox;
import android.widget.ListView;

import com.android.vending.billing.InAppBillingService;
import com.mibetia.dict.AppSettings;
import com.mibetia.dict.ReferenceActivity;
import com.mibetia.dict.TestDictionary;
import com.mibetia.dict.detail.DetailActivity;
import com.mibetia.dict.enghun.free.R;
import com.mibetia.dict.preference.InAppPrefs;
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
import java.util.function.Supplier;

/** The main screen with the stand-in dictionary, and what a user does there with words. */
@RunWith(RobolectricTestRunner.class)
public abstract class WordListsScreen {

	static final String PACKAGE = "com.mibetia.dict.enghun.free";
	protected ActivityController<ReferenceActivity> controller;
	protected ReferenceActivity activity;

	@Before
	public void setUp() {
		unpaid();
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
	public void tearDown() throws Exception {
		unpaid();
		controller.pause().stop().destroy();
	}

	/** No purchase in the billing stand-in nor in the app's flags (as a fresh install). */
	static void unpaid() {
		InAppBillingService.refundPurchase(PACKAGE, "com.mibetia.dict.pro");
		InAppPrefs.getInstance().setBought(false);
	}

	/** A test's own purchase in the billing stand-in, seen once the app's billing set-up has run. */
	protected void buy() throws Exception {
		InAppBillingService.recordPurchase(PACKAGE, "com.mibetia.dict.pro");
		startBilling();
		await(() -> AppSettings.getInstance().isAdFree() ? true : null);
	}

	/** Answers the main screen's voice-data check, after which it sets up billing. */
	protected void startBilling() {
		shadowOf(activity).callOnActivityResult(63535, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, new Intent());
	}

	protected static <T> T await(Supplier<T> probe) throws InterruptedException {
		for (int i = 0; i < 300; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			T value = probe.get();
			if (value != null) {
				return value;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("timed out");
	}

	/** Finds the word in the English list, taps it, and opens the detail page it asks for. */
	protected void open(String headword, boolean favourite) throws Exception {
		ListView list = (ListView) activity.findViewById(R.main.referenceList);
		selectTab(DataSources.getInstance().getSource(0));
		for (int i = 0; i < list.getCount(); i++) {
			Word word = (Word) list.getItemAtPosition(i);
			if (word != null && headword.equals(word.getHeadword())) {
				list.performItemClick(null, i, i);
				break;
			}
		}
		Intent intent = startedDetail();
		ActivityController<DetailActivity> detail = Robolectric.buildActivity(DetailActivity.class, intent).setup();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		if (favourite) {
			detail.get().findViewById(R.detail_view.favoritesButton).performClick();
		}
		detail.pause().stop().destroy();
	}

	/** The detail page the main screen asked for (other started screens are passed over). */
	protected Intent startedDetail() throws Exception {
		return await(() -> {
			Intent next = shadowOf(activity).getNextStartedActivity();
			return next != null && next.getComponent() != null
					&& DetailActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
		});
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
