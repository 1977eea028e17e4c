/*
 * Exercises DetailActivity as it is opened from the main list: paging through recents, tapping and
 * long-pressing words drawn by DetailView, speech after the voice-data check, zoom and favourites.
 * texts reaches the drawn text through the private drawInfos list of DetailView, filled by
 * measuring the view at 320 pixels wide. press turns a row text and a word into coordinates and
 * sends down and up touch events. Every screen start goes through start, which waits in settle for
 * the delayed page change and the phrase search before any assertion. fresh runs before and after
 * each test, and install writes a new dictionary first.
 */
package com.mibetia.dict.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.mibetia.dict.AppSettings;
import com.mibetia.dict.ReferenceActivity;
import com.mibetia.dict.Speaker;
import com.mibetia.dict.StaticContextApplication;
import com.mibetia.dict.TestApp;
import com.mibetia.dict.TestDictionary;
import com.mibetia.dict.enghun.free.R;
import com.mibetia.dict.lookup.SearchMode;
import com.mibetia.dict.lookup.WordSearcher;
import com.mibetia.dict.model.Word;
import com.mibetia.dict.wordlists.WordListManager;
import com.mibetia.dict.wordlists.WordListType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The detail page, opened as the main screen's list opens it (OpenDetailRunnable). */
@RunWith(RobolectricTestRunner.class)
public class DetailScreenTest {
	/**
	 * Application context, used here for the clipboard service.
	 */
	private final Context context = StaticContextApplication.getAppContext();

	/** Unpaid, settings cleared, speech as in a new process: not set up, not asked yet. */
	@Before
	@After
	public void fresh() throws Exception {
		TestApp.unpaid();
		// Clears every stored preference, for example the ttsAskAgain flag tapInMainList writes.
		AppSettings.getInstance().getPrefs().edit().clear().commit();
		Speaker.getInstance().shutdown();
		// After shutdown, sets the private dialogShown and userDeclined flags back to false by
		// reflection, so each test begins before any voice dialog or refusal.
		for (String name : new String[] { "dialogShown", "userDeclined" }) {
			Field f = Speaker.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(Speaker.getInstance(), false);
		}
	}

	@Before
	public void install() {
		TestDictionary.install();
		// Closed so the word lists are opened anew by this test rather than carried from an
		// earlier one.
		WordListManager.getInstance().close();
	}

	static Word find(String headword, int lang) {
		// First WordTap result for the headword in the given language; get(0) throws if the search
		// finds nothing.
		return (Word) WordSearcher.getInstance().searchSync(headword, lang, 1, SearchMode.WordTap).get(0);
	}

	/** What OpenDetailRunnable starts for a tapped list row. */
	static <T extends DetailActivity> ActivityController<T> open(Class<T> cls, String headword, int lang) {
		Word word = find(headword, lang);
		Intent intent = new Intent(StaticContextApplication.getAppContext(), cls);
		// Rank and order become the index and language extras, and NO_RECENTS_UPDATE is false, as
		// for a row tap.
		intent.putExtra("com.mibetia.dict.WORD_IDX", word.getRank());
		intent.putExtra("com.mibetia.dict.WORD_LANG", word.getOrder());
		intent.putExtra("com.mibetia.dict.NO_RECENTS_UPDATE", false);
		return start(intent);
	}

	@SuppressWarnings("unchecked")
	static <T extends DetailActivity> ActivityController<T> start(Intent intent) {
		Class<T> cls;
		try {
			// The activity class comes from the intent's component, so intents captured from the
			// main screen can be started without knowing their type; an unknown class fails the
			// test.
			cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		settle(c.get());
		return c;
	}

	/** Starts the main screen and taps the words in its English list; answers the detail intents started. */
	static List<Intent> tapInMainList(String... headwords) {
		// These settings are stored before the main screen is built, so it reads them during
		// setup.
		AppSettings.getInstance().getPrefs().edit().putBoolean("ttsAskAgain", false).commit();
		AppSettings.getInstance().markDataSourcesConfigured();
		AppSettings.getInstance().updateSearchOptionVersion();
		Context context = StaticContextApplication.getAppContext();
		ReferenceActivity main = Robolectric.buildActivity(ReferenceActivity.class,
				context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).setup().get();
		ListView list = (ListView) main.findViewById(R.main.referenceList);
		// The voice data check the screen starts first.
		TestApp.await(() -> shadowOf(main).getNextStartedActivity());
		List<Intent> started = new ArrayList<Intent>();
		for (String headword : headwords) {
			// Before each search the list must hold more than one row.
			TestApp.await(() -> list.getCount() > 1);
			int position = 0;
			// Walks rows from the top until the headword matches; it has no bound, so the headword
			// must be in the list.
			while (!headword.equals(((Word) list.getItemAtPosition(position)).getHeadword())) {
				position++;
			}
			// A real row view is built for the click, so listeners that read the view receive one.
			list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
			// Each tap must start an activity; the wait returns its intent, so the result keeps
			// tap order.
			started.add(TestApp.await(() -> shadowOf(main).getNextStartedActivity()));
		}
		return started;
	}

	/** Lets the page change (posted 300 ms on) run, then the phrase search of the page shown answer. */
	static void settle(DetailActivity a) {
		// 500 ms of looper time covers the 300 ms delayed page change; the wait then needs a
		// current page whose phrase search has answered.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		TestApp.await(() -> a.currentDetailView() != null && a.currentDetailView().getPhrases() != null);
	}

	static List<DrawInfo> rows(DetailView view) throws Exception {
		Field f = DetailView.class.getDeclaredField("drawInfos");
		f.setAccessible(true);
		// Returns a copy, or an empty list when nothing has been laid out, so callers iterate
		// their own list.
		return f.get(view) == null ? new ArrayList<DrawInfo>() : new ArrayList<DrawInfo>((List) f.get(view));
	}

	static List<String> texts(DetailActivity a) throws Exception {
		DetailView view = a.currentDetailView();
		// Measuring at an exact 320-pixel width makes the view build its rows; a null text is the
		// divider row, as the first test's expected list shows.
		view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), 0);
		List<String> result = new ArrayList<String>();
		for (DrawInfo row : rows(view)) {
			result.add(row.text);
		}
		return result;
	}

	/** Presses the word in the row with that text: up at once is a tap, up after holdMs a long press. */
	static void press(DetailActivity a, String rowText, String word, long holdMs) throws Exception {
		DetailView view = a.currentDetailView();
		// Lays the rows out first so rows(view) holds the current page.
		texts(a);
		for (DrawInfo row : rows(view)) {
			if (rowText.equals(row.text)) {
				// x is the middle of the word: padding, plus the row's left, plus the width of the
				// text before the word, plus half the word's width; for " - a kutya" and kutya the
				// prefix " - a " is measured, which holds only while the word is on the row's
				// first line.
				float x = view.getPaddingLeft() + row.left + row.textPaint.measureText(rowText.substring(0, rowText.indexOf(word)))
						+ row.textPaint.measureText(word) / 2;
				// y is the vertical middle of the row's whole height.
				float y = view.getPaddingTop() + row.top + row.size.y / 2;
				long t = SystemClock.uptimeMillis();
				view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
				// The hold between down and up, and the up's event time holdMs after the down,
				// decide tap versus long press; the 300 ms afterwards lets delayed tap handling
				// run.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs));
				view.dispatchTouchEvent(MotionEvent.obtain(t, t + holdMs, MotionEvent.ACTION_UP, x, y, 0));
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
				return;
			}
		}
		throw new AssertionError("no row " + rowText);
	}

	static View button(DetailActivity a, int id) {
		// The buttons sit in the action bar's custom view, not in the activity layout.
		return a.getSupportActionBar().getCustomView().findViewById(id);
	}

	@Test
	public void pageShowsTheWordAndPagesThroughRecents() throws Exception {
		// The first two screens are started and destroyed before the third stays open, so take,
		// house and dog are opened in that order.
		List<Intent> taps = tapInMainList("take", "house", "dog");
		start(taps.get(0)).pause().stop().destroy();
		start(taps.get(1)).pause().stop().destroy();
		DetailActivity a = start(taps.get(2)).get();
		// Headword with its article, pronunciation, meanings, divider, then the phrases.
		assertEquals("[a dog, dɒg,  - a kutya,  - az eb, null, Phrases, No phrases found!]", texts(a).toString());
		// dog, the last word tapped, is on the last page, so next is disabled there.
		assertFalse(button(a, R.detail_view.nextButton).isEnabled());
		button(a, R.detail_view.prevButton).performClick();
		settle(a);
		assertEquals("a house", texts(a).get(0));
		button(a, R.detail_view.prevButton).performClick();
		settle(a);
		List<String> take = texts(a);
		assertEquals("[to take, teɪk,  - vesz,  - visz, null, Phrases, to take off,  - felszáll,  - levet, to take place,  - történik]", take.toString());
		// take is on the first page, so prev is disabled.
		assertFalse(button(a, R.detail_view.prevButton).isEnabled());
		// A swipe to the left shows the next recent word.
		a.pager.beginFakeDrag();
		// Ten drags of -40 pixels, 400 in all, with 16 ms of looper time after each, move the
		// pager from page 0 to page 1.
		for (int i = 0; i < 10; i++) {
			a.pager.fakeDragBy(-40);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		}
		a.pager.endFakeDrag();
		settle(a);
		assertEquals(1, a.pager.getCurrentItem());
		assertEquals("a house", texts(a).get(0));
		button(a, R.detail_view.nextButton).performClick();
		settle(a);
		assertEquals("a dog", texts(a).get(0));
	}

	@Test
	public void tappingAWordLooksItUpOnlyWhenBought() throws Exception {
		DetailActivity a = open(DetailActivity.class, "dog", 0).get();
		press(a, " - a kutya", "kutya", 0);
		// Unpaid, the tap raises the upgrade dialog and the page still shows dog.
		AlertDialog upgrade = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(upgrade.isShowing());
		upgrade.dismiss();
		assertEquals("a dog", texts(a).get(0));

		TestApp.buy();
		// After the purchase the same tap opens a kutya, and recents then read dog then kutya.
		press(a, " - a kutya", "kutya", 0);
		settle(a);
		assertEquals("a kutya", texts(a).get(0));
		assertEquals("[dog, kutya]", recentHeadwords());
		// No dialog this time: the lookup ran.
		assertSame(upgrade, ShadowDialog.getLatestDialog());
	}

	@Test
	public void aTapOnAWrappedLineFindsTheWordDrawnThere() throws Exception {
		DetailView view = open(DetailActivity.class, "dog", 0).get().currentDetailView();
		// So narrow that " - a kutya" wraps before "kutya".
		view.clearDrawInfos();
		// At 44 pixels wide the third row wraps onto two lines, so its height is twice the font's
		// ascent-to-descent line height.
		view.measure(View.MeasureSpec.makeMeasureSpec(44, View.MeasureSpec.EXACTLY), 0);
		DrawInfo row = rows(view).get(2);
		float line = row.textPaint.getFontMetricsInt().descent - row.textPaint.getFontMetricsInt().ascent;
		assertEquals(" - a kutya", row.text);
		assertEquals(2 * line, row.size.y, 0.01);
		// x is just inside the row's left edge and y is 1.5 lines below the row top, in the second
		// line where kutya starts.
		float x = view.getPaddingLeft() + row.left + 1, y = view.getPaddingTop() + row.top + line * 1.5f;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		assertEquals("kutya", view.selected.word);
		// The selection's top is the row top plus one line, so the hit is placed on the wrapped
		// second line.
		assertEquals(view.getPaddingTop() + row.top + line, view.selected.top, 0.01);
	}

	@Test
	public void aTapInTheGapOfASlashIsNoCrash() throws Exception {
		DetailActivity a = open(DetailActivity.class, "dog", 0).get();
		texts(a);
		// A meaning with a slash between spaces; the tap falls in the gap after "kutya".
		DrawInfo row = rows(a.currentDetailView()).get(2);
		// The row's text is replaced in place and its size measured again with the row's paint and
		// width, so hit testing uses the new layout.
		row.text = " - a kutya / az eb";
		row.size = com.mibetia.dict.ui2.TextMeasure.measure(row.text, row.textPaint, row.maxWidth);
		// Aiming at " /" puts the point in the spaces around the slash; the page stays on dog.
		press(a, row.text, " /", 0);
		assertEquals("a dog", texts(a).get(0));
	}

	static String recentHeadwords() throws Exception {
		List<String> result = new ArrayList<String>();
		// Recents in stored order as a list string of headwords, e.g. [dog, kutya].
		for (Object w : WordListManager.getInstance().loadList(WordListType.Recents)) {
			result.add(((Word) w).getHeadword());
		}
		return result.toString();
	}

	@Test
	public void speechModeSpeaksTheTappedRowAfterTheVoiceCheck() throws Exception {
		ActivityController<DetailActivity> c = open(DetailActivity.class, "house", 0);
		DetailActivity a = c.get();
		// On opening, the screen starts the voice-data check for a result.
		Intent check = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.getAction());
		// A failed check asks to install the voices, once.
		shadowOf(a).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL, null);
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(a.getString(R.string.abText), shadowOf(ask).getMessage().toString());
		ask.dismiss();
		// A second failure shows no new dialog, so the latest dialog is the dismissed one.
		shadowOf(a).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL, null);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// Both languages are made available so English and Hungarian rows can be spoken.
		ShadowTextToSpeech.addLanguageAvailability(new Locale("en"));
		ShadowTextToSpeech.addLanguageAvailability(new Locale("hu"));
		shadowOf(a).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, new Intent());
		// The engine reports its init (Robolectric's TextToSpeech leaves that to the test).
		ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertTrue(button(a, R.detail_view.speakerButton).isEnabled());
		// The speaker button turns on speech mode, which is stored in the settings and shown as
		// selected.
		button(a, R.detail_view.speakerButton).performClick();
		assertTrue(AppSettings.getInstance().isSpeechModeOnDetail());
		assertTrue(button(a, R.detail_view.speakerButton).isSelected());
		press(a, " - az otthon", "otthon", 0);
		// A tap in speech mode speaks the row without its dash prefix, in the row's language: the
		// meaning row in hu, the headword row in en.
		assertEquals("az otthon", tts.getLastSpokenText());
		assertEquals(new Locale("hu"), tts.getCurrentLanguage());
		press(a, "a house", "house", 0);
		assertEquals("a house", tts.getLastSpokenText());
		assertEquals(new Locale("en"), tts.getCurrentLanguage());
	}

	@Test
	public void afterNeverTheVoiceCheckStillRunsAndSpeechWorks() throws Exception {
		// Asking is turned off, yet the check still starts, and a pass with English available
		// enables the speaker.
		AppSettings.getInstance().disableTtsAskAgain();
		DetailActivity a = open(DetailActivity.class, "house", 0).get();
		Intent check = shadowOf(a).getNextStartedActivityForResult().intent;
		ShadowTextToSpeech.addLanguageAvailability(new Locale("en"));
		shadowOf(a).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, new Intent());
		shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertTrue(button(a, R.detail_view.speakerButton).isEnabled());
	}

	@Test
	public void longPressCopiesTheRowOnlyWhenBought() throws Exception {
		DetailActivity a = open(DetailActivity.class, "dog", 0).get();
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// A 1600 ms hold is a long press; unpaid, nothing reaches the clipboard.
		press(a, " - a kutya", "kutya", 1600);
		assertFalse(clipboard.hasPrimaryClip());
		TestApp.buy();
		press(a, " - a kutya", "kutya", 1600);
		assertEquals("a kutya", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("Word 'a kutya' has been copied to clipboard", ShadowToast.getTextOfLatestToast());
		// The long press opens nothing.
		assertEquals("a dog", texts(a).get(0));
	}

	@Test
	public void zoomChangesTheTextSizeAndKeepsIt() throws Exception {
		ActivityController<DetailActivity> c = open(DetailActivity.class, "dog", 0);
		DetailActivity a = c.get();
		// Step in force before zooming, after fresh has cleared the settings.
		int step = DrawInfoGenerator.getTextSizeStep();
		float size = rows(a.currentDetailView()).get(0).textPaint.getTextSize();
		button(a, R.detail_view.zoomInButton).performClick();
		button(a, R.detail_view.zoomInButton).performClick();
		texts(a);
		assertTrue(rows(a.currentDetailView()).get(0).textPaint.getTextSize() > size);
		c.pause().stop().destroy();
		// The two zoom-ins are stored by the time the screen is destroyed, and the next screen
		// starts at that step.
		assertEquals(step + 2, AppSettings.getInstance().getZoomModeOnDetail());
		a = open(DetailActivity.class, "dog", 0).get();
		assertEquals(step + 2, DrawInfoGenerator.getTextSizeStep());
		// Twelve zoom-outs go past the lower bound; the step stops at -5 and zoom-out is disabled.
		for (int i = 0; i < 12; i++) {
			button(a, R.detail_view.zoomOutButton).performClick();
		}
		assertEquals(-5, DrawInfoGenerator.getTextSizeStep());
		assertFalse(button(a, R.detail_view.zoomOutButton).isEnabled());
		// One zoom-in per step brings -5 back to the starting step.
		for (int i = -5; i < step; i++) {
			button(a, R.detail_view.zoomInButton).performClick();
		}
		assertEquals(step, DrawInfoGenerator.getTextSizeStep());
	}

	@Test
	public void favouriteButtonAddsAndRemoves() throws Exception {
		DetailActivity a = open(DetailActivity.class, "dog", 0).get();
		View favourite = button(a, R.detail_view.favoritesButton);
		favourite.performClick();
		assertTrue(favourite.isSelected());
		// Checked against a new search result for dog, not against the button's own state.
		assertTrue(WordListManager.getInstance().containsWord(WordListType.Favorites, find("dog", 0)));
		favourite.performClick();
		assertFalse(favourite.isSelected());
		assertFalse(WordListManager.getInstance().containsWord(WordListType.Favorites, find("dog", 0)));
	}
}
