/*
 * Launches the real launcher activity through AppStart, with the preferences cleared and the test
 * dictionary installed. Each test then drives the screen by its views, drawer rows and action bar,
 * while AppStart.idle advances the looper and draws frames. tearDown finishes the activity, runs
 * the shared controller through to destroy, and clears AppStart.drawn so later idle calls stop
 * drawing it. Started intents are read from the application's queue with nextStarted, and each
 * read consumes one. Tests therefore read them in the order the screen starts them. The
 * configuration fixes a 400 by 900 dp screen unless a test overrides it.
 */
package com.mibetia.dict;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.mibetia.dict.detail.DetailActivity;
import com.mibetia.dict.detail.DetailView;
import com.mibetia.dict.detail.FloatingDetailActivity;
import com.mibetia.dict.enghun.free.R;
import com.mibetia.dict.info.Info;
import com.mibetia.dict.model.Word;
import com.mibetia.dict.search.DataSources;
import com.mibetia.dict.search.LiveSearchSource;
import com.mibetia.dict.search.SearchSourceAdapter;
import com.mibetia.dict.search.SmartSearchSource;
import com.mibetia.dict.settings.SettingsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;

import static com.mibetia.dict.TestApp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's jobs, driven through the screen's views as a user drives them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h900dp")
public class MainScreenTest {
	/**
	 * The screen under test. It stays null in tests that fail before launching, and tearDown then
	 * skips the teardown.
	 */
	private ReferenceActivity main;

	/** Starts the launcher with the dictionary installed; configured skips the first-run drawer. */
	private ReferenceActivity start(boolean configured) throws Exception {
		// configured fills both flags, so a configured start also marks the search options as seen
		// and no ask dialog comes up.
		launch(configured, configured);
		// More than one row in the list is taken as the dictionary being loaded.
		await(() -> list().getCount() > 1);
		return main;
	}

	private void launch(boolean configured, boolean optionsSeen) throws Exception {
		prepare(configured, optionsSeen);
		main = (ReferenceActivity) AppStart.launch();
		// The voice data check the screen starts (a test answers it if it needs).
		await(() -> shadowOf(main).getNextStartedActivityForResult() != null && nextStarted() != null);
	}

	private static void prepare(boolean configured, boolean optionsSeen) {
		AppSettings settings = AppSettings.getInstance();
		// Clearing the preferences first drops every setting an earlier test left, before
		// ttsAskAgain is set false.
		settings.getPrefs().edit().clear().putBoolean("ttsAskAgain", false).commit();
		if (configured) {
			// The first-run test leaves this out and sees the drawer open at start, while a
			// configured start does not.
			settings.markDataSourcesConfigured();
		}
		if (optionsSeen) {
			// newerSearchOptionsAskToConfigure leaves this out and gets the ask dialog at launch.
			settings.updateSearchOptionVersion();
		}
		TestDictionary.install();
	}

	@After
	public void tearDown() throws Exception {
		if (main != null) {
			main.finish();
			// The controller is taken down as well as finished, so pause, stop and destroy run
			// before the next test. Clearing drawn stops idle from drawing a dead window.
			AppStart.controller.pause().stop().destroy();
			AppStart.drawn = null;
		}
	}

	private ListView list() {
		return (ListView) main.findViewById(R.main.referenceList);
	}

	private String top() {
		// Headword of the first visible row, which shows where typing has scrolled the live list.
		return ((Word) list().getItemAtPosition(list().getFirstVisiblePosition())).getHeadword();
	}

	private void type(String text) throws Exception {
		main.searchEditText.setText(text);
		// 600 ms of looper time lets the search react to the new text before any check runs.
		AppStart.idle(600);
	}

	/** The drawer row of a source, tapped with the drawer open. */
	private void tapDrawerRow(SearchSourceAdapter source) throws Exception {
		ListView navi = (ListView) main.findViewById(R.main.naviList);
		// Drawer positions count the header rows first, so a source's position is its DataSources
		// index plus the header count. The child index then subtracts the first visible position.
		// For example, index 3 with one header and no scrolling is position 4 and child 4.
		int pos = DataSources.getInstance().indexOf(source) + navi.getHeaderViewsCount();
		navi.performItemClick(navi.getChildAt(pos - navi.getFirstVisiblePosition()), pos, pos);
		AppStart.idle(500);
	}

	/** The drawer icon in the action bar. */
	private void openDrawer() throws Exception {
		// Selecting the home item must be handled, and it must leave the drawer open.
		assertTrue(main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
		await(() -> main.drawerLayout.isDrawerOpen(Gravity.LEFT));
	}

	private Intent nextStarted() {
		// Pops the next intent started on the application. Each call consumes one, and null means
		// none is left.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void startsWithThemeSearchBarDrawerAndTabsAndOpensTheDrawerOnFirstRun() throws Exception {
		start(false);
		// The theme the activity set must be the style that AppSettings names for the current
		// preferences.
		assertEquals((long) main.getResources().getIdentifier(AppSettings.getInstance().getThemeName(), "style", main.getPackageName()),
				(long) shadowOf(main).callGetThemeResId());
		assertTrue(main.searchEditText.isShown());
		assertTrue(main.currentTab instanceof LiveSearchSource);
		// The drawer's adapter holds exactly one row beyond the sources.
		assertEquals(DataSources.getInstance().getSourceCount(), ((ListView) main.findViewById(R.main.naviList)).getAdapter().getCount() - 1);
		// With the preferences cleared, the tab list's parent is gone.
		assertEquals(View.GONE, ((View) main.findViewById(R.main.tabList).getParent()).getVisibility());
		// start(false) leaves the sources unconfigured, so the first run opens the drawer.
		await(() -> main.drawerLayout.isDrawerOpen(Gravity.LEFT));
	}

	@Test
	public void newerSearchOptionsAskToConfigure() throws Exception {
		launch(true, false);
		// With the search options not marked as seen, launch shows this dialog. Accepting it opens
		// the drawer and marks the options current.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.text_new_search_options), shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> main.drawerLayout.isDrawerOpen(Gravity.LEFT));
		assertFalse(AppSettings.getInstance().isSearchOptionOutdated());
	}

	@Test
	public void typingScrollsTheLiveList() throws Exception {
		start(true);
		// Before any typing the list starts at age.
		assertEquals("age", top());
		type("dog");
		await(() -> "dog".equals(top()));
		// A prefix scrolls to the first word starting with it: fr lands on friend.
		type("fr");
		await(() -> "friend".equals(top()));
	}

	@Test
	public void smartSearchListsMatchesAndAnInactiveTabShowsItsCount() throws Exception {
		start(true);
		// The user turns tabs on in the drawer and taps the Hungarian smart search row (enabling
		// it), then the English one.
		openDrawer();
		((CheckBox) main.findViewById(R.tabHeader.enabledCheck)).performClick();
		// Indexes 2 and 3 are cast to SmartSearchSource, so the test depends on that order in
		// DataSources.
		SmartSearchSource en = (SmartSearchSource) DataSources.getInstance().getSource(2);
		SmartSearchSource hu = (SmartSearchSource) DataSources.getInstance().getSource(3);
		tapDrawerRow(hu);
		openDrawer();
		tapDrawerRow(en);
		// Identity comparison: the current tab must be that very source object.
		assertTrue(main.currentTab == en);
		type("good");
		// good matches three headwords in this search, listed in the order asserted below.
		await(() -> list().getCount() == 3);
		ArrayList<String> words = new ArrayList<>();
		for (int i = 0; i < list().getCount(); i++) {
			words.add(((Word) list().getItemAtPosition(i)).getHeadword());
		}
		assertEquals("[good, good morning, good night]", words.toString());
		type("kor");
		// Typing while the English tab is current still runs the Hungarian search, whose label
		// becomes its match count of 3.
		await(() -> "3".equals(hu.getLabel()));
		// A short idle lets the tab list redraw with the new label before its views are read.
		AppStart.idle(100);
		ListView tabs = (ListView) main.findViewById(R.main.tabList);
		// Tab list children follow the visible-source order, so with nothing scrolled
		// indexOfVisible gives the child of the Hungarian tab.
		View huTab = tabs.getChildAt(DataSources.getInstance().indexOfVisible(hu));
		assertEquals("3", ((TextView) huTab.findViewById(R.sourcetab.badgeText)).getText().toString());
		assertTrue(huTab.findViewById(R.sourcetab.badgeText).isShown());
	}

	@Test
	public void tappingAWordOpensItsDetailAndEveryFPlusOnethGoesThroughTheInterstitial() throws Exception {
		start(true);
		// After the first tap the counter reads 1. Setting it to f makes the next tap go through
		// the interstitial, after which the counter reads 0.
		int f = main.getResources().getInteger(R.integer.interstitialDisplayFrequency);
		list().performItemClick(list().getChildAt(1), 1, 1);
		Intent detail = nextStarted();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1, detail.getIntExtra("com.mibetia.dict.WORD_IDX", -1));
		// The default is true, so the check also fails when the extra is missing, not only when it
		// is set true.
		assertFalse(detail.getBooleanExtra("com.mibetia.dict.NO_RECENTS_UPDATE", true));
		assertEquals(1, AppSettings.getInstance().getInterstitialCounter());
		AppSettings.getInstance().setInterstitialCounter(f);
		list().performItemClick(list().getChildAt(2), 2, 2);
		// The interstitial stand-in closes at once, and its close listener opens the detail.
		assertEquals(DetailActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals(0, AppSettings.getInstance().getInterstitialCounter());
		assertTrue(ShadowLog.getLogsForTag("EasyTracker").stream().anyMatch(l -> l.msg.contains("interstitial")));
		// An interstitial still loading: the detail opens all the same.
		main.getAdHelper().interstitialAd = new com.google.android.gms.ads.InterstitialAd(main);
		AppSettings.getInstance().setInterstitialCounter(f);
		list().performItemClick(list().getChildAt(2), 2, 2);
		assertEquals(DetailActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	@Config(qualifiers = "xlarge-land")
	public void onALandscapeTabletTheGridShowsTheWordsAndOpensTheFloatingDetail() throws Exception {
		launch(true, true);
		assertEquals(View.VISIBLE, ((View) main.findViewById(R.main.tabList).getParent()).getVisibility());
		AdapterView grid = (AdapterView) main.findViewById(R.main.referenceGrid);
		await(() -> grid.getCount() > 1);
		// Grid item 1 sorts as an apple, while the detail it opens shows the headword apple.
		assertEquals("an apple", ((Word) grid.getItemAtPosition(1)).sortKey());
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent floating = nextStarted();
		assertEquals(FloatingDetailActivity.class.getName(), floating.getComponent().getClassName());
		// Robolectric only records started intents, so the floating detail is built from the
		// recorded intent by hand.
		Activity detail = Robolectric.buildActivity(FloatingDetailActivity.class, floating).setup().get();
		// The floating window takes its width from the floating_detail_width dimension.
		assertEquals(detail.getResources().getDimensionPixelSize(R.dimen.floating_detail_width), detail.getWindow().getAttributes().width);
		assertEquals("apple", ((DetailView) detail.findViewById(R.detail_view.detailView)).getTranslation().getHeadword());
	}

	@Test
	public void aWordTheIntentNamesOpensOnceNotAgainWhenTheScreenTurnsAndTheOldScreenIsLetGo() throws Exception {
		prepare(true, true);
		// The view intent's data 1,0 names the word the screen opens at start.
		AppStart.controller = Robolectric.buildActivity(ReferenceActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("1,0"))).setup();
		AppStart.drawn = main = (ReferenceActivity) AppStart.controller.get();
		// await returns the first non-null intent: the text-to-speech data check first, then the
		// detail for word 1.
		assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, await(() -> nextStarted()).getAction());
		assertEquals(1, await(() -> nextStarted()).getIntExtra("com.mibetia.dict.WORD_IDX", -1));
		// Observer counts on the shared static notifiers before recreation. The new screen must
		// end with the same counts, which means the old screen removed its observers.
		int tabs = DataSources.itemChanged.countObservers(), index = DataSources.wordIndexChanged.countObservers();
		// recreate destroys the activity and builds a new one from the same intent, as a rotation
		// does.
		AppStart.controller.recreate();
		main = (ReferenceActivity) AppStart.controller.get();
		AppStart.drawn = main;
		await(() -> list().getCount() > 1);
		AppStart.idle(500);
		// The new screen runs its voice check again but does not reopen the word, so after it the
		// queue is empty.
		assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, nextStarted().getAction());
		assertEquals(null, nextStarted());
		// Only the new screen's tab lists and list hear the shared notifiers.
		assertEquals(tabs, DataSources.itemChanged.countObservers());
		assertEquals(index, DataSources.wordIndexChanged.countObservers());
	}

	@Test
	public void swapButtonMovesToTheOtherLanguagesTab() throws Exception {
		start(true);
		main.findViewById(R.langChangeBar.langChangeIcon).performClick();
		AppStart.idle(500);
		// After the swap the live tab's getSource reads 1 and the from-language label shows
		// wcLang1.
		assertEquals(Integer.valueOf(1), ((LiveSearchSource) main.currentTab).getSource());
		assertEquals(main.getString(R.string.wcLang1), ((TextView) main.findViewById(R.langChangeBar.fromLangText)).getText().toString());
		// Typed without accents, the text still scrolls to gyümölcs.
		type("gyumolcs");
		await(() -> "gyümölcs".equals(top()));
	}

	@Test
	public void drawerEnablesSourcesSwitchesTabsAndSelects() throws Exception {
		start(true);
		openDrawer();
		ListView navi = (ListView) main.findViewById(R.main.naviList);
		CheckBox tabs = (CheckBox) navi.findViewById(R.tabHeader.enabledCheck);
		// The header checkbox turns tabs on, and the settings hold that at once.
		tabs.performClick();
		assertTrue(AppSettings.getInstance().isTabsEnabled());
		AppStart.idle(200);
		SearchSourceAdapter wiki = DataSources.getInstance().getSource(7);
		// Child 8 is source index 7 plus the one header row, less the first visible position.
		View wikiRow = navi.getChildAt(8 - navi.getFirstVisiblePosition());
		((CheckBox) wikiRow.findViewById(R.sourcetab.enabledCheck)).performClick();
		assertTrue(wiki.isSourceEnabled());
		SearchSourceAdapter recents = DataSources.getInstance().getSource(8);
		tapDrawerRow(recents);
		// Tapping a source row closes the drawer and makes that source the current tab.
		await(() -> !main.drawerLayout.isDrawerVisible(Gravity.LEFT));
		assertTrue(main.currentTab == recents);
		ListView tabList = (ListView) main.findViewById(R.main.tabList);
		assertEquals(View.VISIBLE, ((View) tabList.getParent()).getVisibility());
		// With tabs on, the tab list shows one item per visible source, and the Wikipedia source
		// just enabled is among them.
		assertEquals(DataSources.getInstance().getVisibleCount(), tabList.getCount());
		assertTrue(DataSources.getInstance().indexOfVisible(wiki) >= 0);
		// A tab of the tab list selects its source.
		tabList.performItemClick(tabList.getChildAt(0), 0, 0);
		assertTrue(main.currentTab == DataSources.getInstance().getVisibleSource(0));
	}

	@Test
	public void recognizerResultBecomesTheSearchText() throws Exception {
		// A fake speech recognizer is registered before the start, so the recognize intent
		// resolves to an activity.
		ResolveInfo recognizer = new ResolveInfo();
		recognizer.activityInfo = new android.content.pm.ActivityInfo();
		recognizer.activityInfo.packageName = "recognizer";
		recognizer.activityInfo.name = "Recognizer";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
		start(true);
		main.findViewById(R.bar0.ImageButtonVoiceInput).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
		// Only the first two letters are compared, so any English locale tag passes.
		assertEquals("en", asked.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE).substring(0, 2));
		ArrayList<String> heard = new ArrayList<>();
		heard.add("bread");
		heard.add("red");
		// Two candidates come back, and the screen takes the first as the search text.
		shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
		assertEquals("bread", main.searchEditText.getText().toString());
		await(() -> "bread".equals(top()));
	}

	@Test
	public void footerOpensInfoSettingsAndRate() throws Exception {
		start(true);
		openDrawer();
		main.findViewById(R.tabFooter.infoButton).performClick();
		Intent info = nextStarted();
		assertEquals(Info.class.getName(), info.getComponent().getClassName());
		Info screen = Robolectric.buildActivity(Info.class, info).setup().get();
		TextView about = (TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		// The info screen's first content child shows the app name and version 1.0 on two lines.
		assertEquals(main.getString(R.string.app_name) + "\n1.0", about.getText().toString());
		main.findViewById(R.tabFooter.rateButton).performClick();
		assertEquals("market://details?id=" + main.getPackageName(), nextStarted().getDataString());
		main.findViewById(R.tabFooter.settingsButton).performClick();
		ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(SettingsActivity.class.getName(), settings.intent.getComponent().getClassName());
		// Back with the drawer open is consumed and closes the drawer.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		await(() -> !main.drawerLayout.isDrawerVisible(Gravity.LEFT));
		// Settings returning with this code makes the screen reopen the drawer.
		shadowOf(main).receiveResult(settings.intent, 47525, null);
		await(() -> main.drawerLayout.isDrawerOpen(Gravity.LEFT));
		// This other code starts the free launcher alias and kills the process: a full restart.
		shadowOf(main).receiveResult(settings.intent, 38290, null);
		assertEquals("com.mibetia.dict.ReferenceActivityFree", nextStarted().getComponent().getClassName());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void fullVersionInstalledDialogOffersToUninstallTheFreeOne() throws Exception {
		PackageInfo full = new PackageInfo();
		full.packageName = "com.mibetia.dict.enghun";
		// The shadow package manager now reports a package under the full version's name.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(full);
		TestApp.freshStart();
		start(true);
		TestApp.voiceCheckPasses(main);
		AlertDialog dialog = TestApp.latestDialog();
		assertTrue(TestApp.message(dialog).startsWith("You have the FULL version of the dictionary installed"));
		// The negative button asks to uninstall: it starts ACTION_DELETE on this app's own
		// package.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppStart.idle(50);
		Intent uninstall = nextStarted();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:" + main.getPackageName(), uninstall.getDataString());
	}

	@Test
	public void quickSearchSuggestsWordsAndAPickOpensIt() throws Exception {
		start(true);
		// The suggestion query goes through the app's search authority with APP as the typed text,
		// and the match ignores case. Column 1 of the first row holds the display text, and column
		// 3 the data that the pick opens.
		Uri uri = Uri.parse("content://" + main.getString(R.string.search_authority) + "/search_suggest_query/APP");
		Cursor c = main.getContentResolver().query(uri, null, null, null, null);
		assertTrue(c.moveToFirst());
		assertEquals("an apple", c.getString(1));
		String data = c.getString(3);
		c.close();
		// The system hands the pick to the default searchable activity, as searchable.xml says.
		String searchable = main.getPackageManager().getApplicationInfo(main.getPackageName(), 128).metaData
				.getString("android.app.default_searchable");
		Intent pick = new Intent(Intent.ACTION_VIEW, Uri.parse(data)).setComponent(new ComponentName(main, searchable));
		// The activity class is loaded by name from the meta-data, so the test follows whatever
		// the manifest declares.
		Activity shown = Robolectric.buildActivity(Class.forName(searchable).asSubclass(Activity.class), pick).setup().get();
		DetailView view = (DetailView) shown.findViewById(R.detail_view.detailView);
		assertNotNull(view.getTranslation());
		assertEquals("apple", view.getTranslation().getHeadword());
	}
}
