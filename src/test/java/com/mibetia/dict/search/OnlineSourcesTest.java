/*
 * Runs the main ReferenceActivity against local TranslateServer and WikiServer instances, whose
 * URLs replace the service addresses in the preferences, with tabs on and every data source
 * enabled. A test selects a tab by its adapter class and source key, types into the search bar,
 * then reads the list through rows(). rows() waits until the tab has no pending searches and no
 * queued search task, then returns each item as "order headword = meanings", sorted. The
 * translator test first answers the TTS data check and init so that speaking works. The error
 * tests send a 1001-character term to get the servers' error answers.
 */
package com.mibetia.dict.search;

import static com.mibetia.dict.TestApp.await;
import static com.mibetia.dict.TestApp.selectTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mibetia.dict.AppSettings;
import com.mibetia.dict.ReferenceActivity;
import com.mibetia.dict.TestDictionary;
import com.mibetia.dict.enghun.free.R;
import com.mibetia.dict.model.Word;
import com.mibetia.dict.translate.TranslationEngine;
import com.mibetia.dict.translate.WebRequest;
import com.mibetia.dict.wiki.WikiPageActivity;
import com.mibetia.dict.wiki.WikiSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import standin.TranslateServer;
import standin.WikiServer;

/** The online sources (Google, Bing, translator, Wikipedia tabs) driven from the main screen. */
@RunWith(OnlineTestRunner.class)
public class OnlineSourcesTest {

	/** Longer than the services take (the stand-ins' limits). */
	private static final String TOO_LONG = new String(new char[1001]).replace('\0', 'a');
	private TranslateServer translator;
	private WikiServer wiki;
	private ActivityController<ReferenceActivity> controller;
	private ReferenceActivity activity;

	@Before
	public void setUp() throws Exception {
		TestDictionary.install();
		translator = TranslateServer.start();
		wiki = WikiServer.start();
		AppSettings settings = AppSettings.getInstance();
		// The Wikipedia address is a format taking a language code, as
		// String.format(wiki.getUrl(), "hu") below shows.
		settings.getPrefs().edit().putString("google_translate_address", translator.getUrl())
				.putString("bing_token_address", translator.getUrl())
				.putString("bing_translate_address", translator.getUrl())
				.putString("wikipedia_address", wiki.getUrl()).commit();
		// These are set before the activity is built, so it starts on language 0 and the first
		// tab.
		settings.setTabsEnabled(true);
		settings.setActualLang(0);
		settings.setLastUsedTab(0);
		settings.markDataSourcesConfigured();
		settings.updateSearchOptionVersion();
		DataSources sources = DataSources.getInstance();
		for (int i = 0; i < sources.getSourceCount(); i++) {
			sources.getSource(i).setSourceEnabled(true);
		}
		// Recomputes the visible tabs after enabling every source; rows() looks its tab up among
		// the visible sources.
		sources.updateVisible();
		controller = Robolectric.buildActivity(ReferenceActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void tearDown() {
		// Tears the activity down through its lifecycle before the servers stop.
		controller.pause().stop().destroy();
		translator.stop();
		wiki.stop();
	}

	@Test
	public void googleAndBingTabsTranslateTypedTextBothWays() throws Exception {
		type("green alma");
		for (TranslationEngine engine : TranslationEngine.values()) {
			selectTab(activity, source(TranslateSource.class, engine));
			// Language 0 translates English to Hungarian and language 1 the other way, so the same
			// text gives one row per direction.
			assertEquals(engine.name(), "[0 green alma = zöld alma, 1 green alma = green apple]", rows().toString());
		}
	}

	@Test
	public void translatorTabTranslatesSwapsSpeaksSharesAndClears() throws Exception {
		Intent check;
		// Skips started-for-result activities until the TTS data check appears; the loop body is
		// empty on purpose.
		while (!"android.speech.tts.engine.CHECK_TTS_DATA".equals((check = shadowOf(activity).getNextStartedActivityForResult().intent).getAction())) {
		}
		ShadowTextToSpeech.addLanguageAvailability(new Locale("en"));
		// A passing check with English available, then SUCCESS sent to the init listener, readies
		// the engine before the speak button is used.
		shadowOf(activity).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, new Intent());
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		selectTab(activity, source(TranslatorTab.class, TranslationEngine.GoogleTranslate));
		EditText input = (EditText) activity.findViewById(R.gtrans.tfTranslatandText);
		EditText result = (EditText) activity.findViewById(R.gtrans.tfTranslatedText);
		input.setText("green dog");
		activity.findViewById(R.id.translatorTranslate).performClick();
		assertEquals("zöld kutya", waitForText(result));

		// The swap exchanges both the language labels and the two text fields.
		activity.findViewById(R.langChangeBar.langChangeIcon).performClick();
		assertEquals(activity.getString(R.string.wcLang1), ((TextView) activity.findViewById(R.langChangeBar.fromLangText)).getText().toString());
		assertEquals("zöld kutya green dog", input.getText() + " " + result.getText());
		// waitForText returns once the field is non-empty, so clearing it first makes it wait for
		// the new translation rather than the swapped text.
		result.setText("");
		activity.findViewById(R.id.translatorTranslate).performClick();
		assertEquals("green dog", waitForText(result));

		activity.findViewById(R.id.translatorSpeak).performClick();
		assertEquals("green dog", shadowOf(tts).getLastSpokenText());

		activity.findViewById(R.id.translatorShare).performClick();
		Intent share;
		// Skips other started activities until the share intent appears.
		while (!Intent.ACTION_SEND.equals((share = shadowOf(activity).getNextStartedActivity()).getAction())) {
		}
		String shared = share.getStringExtra(Intent.EXTRA_TEXT);
		// The shared text must put the translation before the source text.
		assertTrue(shared, shared.contains("zöld kutya") && shared.indexOf("zöld kutya") < shared.indexOf("green dog"));

		TextView label = (TextView) activity.findViewById(R.gtrans.lblTextLabel);
		// A touch one pixel inside the label's right edge clears both fields.
		label.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, label.getWidth() - 1, 1, 0));
		assertEquals("", input.getText().toString() + result.getText());
	}

	@Test
	public void translatorTabShowsTheProblemWhenTheServerIsDown() throws Exception {
		// The translate button stays disabled while the request runs; the error enables it again.
		translator.stop();
		selectTab(activity, source(TranslatorTab.class, TranslationEngine.GoogleTranslate));
		((EditText) activity.findViewById(R.gtrans.tfTranslatandText)).setText("green dog");
		View translate = activity.findViewById(R.id.translatorTranslate);
		translate.performClick();
		// The button is disabled as soon as the request starts, and the wait below ends only when
		// the failed request enables it again.
		assertFalse(translate.isEnabled());
		await(() -> translate.isEnabled());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("We've encountered a problem!", shadowOf(dialog).getTitle().toString());
	}

	@Test
	public void wikipediaTabListsBothLanguagesAndOpensTheArticlePage() throws Exception {
		selectTab(activity, source(WikiAdapter.class, WikiSource.Wikipedia));
		type("budapest");
		List<String> titles = new ArrayList<String>();
		for (String row : rows()) {
			// Keeps the part before " = ", so each title still carries its language number.
			titles.add(row.substring(0, row.indexOf(" = ")));
		}
		assertEquals("[0 Budapest, 0 Danube, 1 Budapest, 1 Duna]", titles.toString());

		ListView list = (ListView) activity.findViewById(R.main.referenceList);
		for (int i = 0; i < list.getCount(); i++) {
			if ("Duna".equals(((Word) list.getItemAtPosition(i)).getHeadword())) {
				// Clicks the Hungarian "Duna" row; the activity it starts is then built from that
				// very intent.
				list.performItemClick(null, i, i);
			}
		}
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(WikiPageActivity.class.getName(), page.getComponent().getClassName());
		WikiPageActivity wikiPage = Robolectric.buildActivity(WikiPageActivity.class, page).setup().get();
		// The page's WebView is the first child of its content view.
		WebView web = (WebView) ((ViewGroup) wikiPage.findViewById(android.R.id.content)).getChildAt(0);
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals(String.format(wiki.getUrl(), "hu") + "/wiki/Duna", url);
		assertEquals("Duna", wikiPage.getTitle().toString());
		// Fetches the loaded URL directly, so the local wiki server must really serve the article.
		assertTrue(WebRequest.fetchUrl(url).contains("<h1>Duna</h1>"));
	}

	@Test
	public void googleErrorAnswerShowsItsMessage() throws Exception {
		selectTab(activity, source(TranslateSource.class, TranslationEngine.GoogleTranslate));
		type(TOO_LONG);
		// Google's error answer gives one row per language, each ending with the server's own
		// message.
		assertEquals(2, rows().size());
		for (String row : rows()) {
			assertTrue(row, row.endsWith(" = text too long"));
		}
	}

	@Test
	public void bingErrorAnswerShowsTheErrorRow() throws Exception {
		selectTab(activity, source(TranslateSource.class, TranslationEngine.BingTranslate));
		type(TOO_LONG);
		assertEquals("[" + errorRow() + ", " + errorRow() + "]", rows().toString());
	}

	@Test
	public void wikipediaErrorAnswerShowsTheErrorRow() throws Exception {
		selectTab(activity, source(WikiAdapter.class, WikiSource.Wikipedia));
		type(TOO_LONG);
		assertEquals("[" + errorRow() + ", " + errorRow() + "]", rows().toString());
	}

	/**
	 * The row Bing and Wikipedia show on an error answer: order -1, the general error title, and
	 * the no-connection text as its meaning.
	 */
	private String errorRow() {
		return "-1 " + activity.getString(R.string.error_general) + " = " + activity.getString(R.string.error_noconnection);
	}

	private String waitForText(TextView view) throws Exception {
		await(() -> view.getText().length() > 0);
		return view.getText().toString();
	}

	/** What the result list shows, once the tab's searches have answered. */
	private List<String> rows() throws Exception {
		ListView list = (ListView) activity.findViewById(R.main.referenceList);
		BaseSearchAdapter tab = (BaseSearchAdapter) DataSources.getInstance().getVisibleSource(AppSettings.getInstance().getLastUsedTab());
		await(() -> tab.pendingCount == 0 && !tab.handler.hasCallbacks(tab.searchTask));
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Word word = (Word) list.getAdapter().getItem(i);
			rows.add(word.getOrder() + " " + word.getHeadword() + " = " + word.joinMeanings());
		}
		// Sorting makes the rows independent of which language's answer came first.
		Collections.sort(rows);
		return rows;
	}

	private void type(String text) {
		((EditText) activity.findViewById(R.bar0.EditText)).setText(text);
	}

	/**
	 * Compares sourceKey by identity, which holds for the enum constants passed here; throws
	 * AssertionError when no source matches.
	 */
	private SearchSourceAdapter source(Class<?> type, Object key) {
		for (int i = 0; i < DataSources.getInstance().getSourceCount(); i++) {
			SearchSourceAdapter source = DataSources.getInstance().getSource(i);
			if (source.getClass() == type && ((ResultAdapterBase) source).sourceKey == key) {
				return source;
			}
		}
		throw new AssertionError(type + " " + key);
	}
}
