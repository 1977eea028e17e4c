/*
 * Drives ShareTranslateActivity through each way it can be started and checks the source title and
 * the word or not-found text it shows. The starts are a shared plain-text intent, a view intent
 * naming an entry by rank and language, the search action carrying EXTRA_QUERY, and an empty
 * intent that falls back to the clipboard. start builds the screen and waits until the detail view
 * has either no word or a finished phrase search. shown flattens the visible state into one string
 * for comparison. install runs before each test, so every run reads a freshly written dictionary.
 */
package com.mibetia.dict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.mibetia.dict.detail.DetailView;
import com.mibetia.dict.enghun.free.R;
import com.mibetia.dict.lookup.SearchMode;
import com.mibetia.dict.lookup.WordSearcher;
import com.mibetia.dict.model.Word;
import com.mibetia.dict.wordlists.WordListManager;
import com.mibetia.dict.wordlists.WordListType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** ShareTranslateActivity as the other apps, the quick search and the clipboard notice start it. */
@RunWith(RobolectricTestRunner.class)
public class ShareTranslateTest {
	/**
	 * Application context, used to address the activity class and to reach the clipboard service.
	 */
	private final Context context = StaticContextApplication.getAppContext();

	@Before
	public void install() {
		TestDictionary.install();
		// Closed so the word lists are opened anew by this test's first use rather than carried
		// over from an earlier test.
		WordListManager.getInstance().close();
	}

	/** Starts the screen and waits for the phrase search of the shown word. */
	private ShareTranslateActivity start(Intent intent) {
		// setClass points the caller's intent at the activity, so callers supply only action,
		// type, data and extras; setup runs the full start-up through the first layout.
		ShareTranslateActivity a = Robolectric.buildActivity(ShareTranslateActivity.class,
				intent.setClass(context, ShareTranslateActivity.class)).setup().get();
		DetailView view = (DetailView) a.findViewById(R.detail_view.detailView);
		// The wait ends when nothing was found (translation null) or when the phrase list has been
		// filled; waiting only for phrases would time out on the not-found case.
		TestApp.await(() -> view.getTranslation() == null || view.getPhrases() != null);
		return a;
	}

	private static String shown(ShareTranslateActivity a) {
		// Builds "title: key = meanings" for a found word, or "title: not-found text" otherwise,
		// e.g. the shared "Houses" gives "Shared text: a house = a ház; az otthon".
		Word word = ((DetailView) a.findViewById(R.detail_view.detailView)).getTranslation();
		return ((TextView) a.findViewById(R.detail_view.sourceTitle)).getText() + ": "
				+ (word == null ? ((TextView) a.findViewById(R.detail_view.notFound)).getText() : word.sortKey() + " = " + word.joinMeanings());
	}

	@Test
	public void translatesSharedTextQuickSearchColorDictAndClipboard() throws Exception {
		// Shared text: its first line, the nearest word by prefix ("houses" gives house).
		ShareTranslateActivity a = start(new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_TEXT, "  Houses\nand gardens"));
		assertEquals("Shared text: a house = a ház; az otthon", shown(a));
		// The phrase search for the shown word has finished and found nothing.
		assertTrue(((DetailView) a.findViewById(R.detail_view.detailView)).getPhrases().isEmpty());
		// The lookup puts the word at the head of the recents list.
		assertEquals("house", ((Word) WordListManager.getInstance().loadList(WordListType.Recents).get(0)).getHeadword());
		// Free build: the overlay and the upgrade dialog.
		assertEquals(View.VISIBLE, a.findViewById(R.share_translate.freeOverlay).getVisibility());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The favourite button stays in the title bar and toggles the word.
		a.getSupportActionBar().getCustomView().findViewById(R.detail_view.favoritesButton).performClick();
		// The click goes to the button inside the action bar's custom view; one click leaves
		// exactly one favourite.
		assertEquals(1, WordListManager.getInstance().getCount(WordListType.Favorites));

		// A quick-search pick names the entry by "index,lang".
		Word kutya = (Word) WordSearcher.getInstance().searchSync("kutya", 1, 1, SearchMode.WordTap).get(0);
		// The data URI is the word's rank, a comma and language 1, so kutya found in language 1 is
		// addressed as rank followed by ",1".
		a = start(new Intent(Intent.ACTION_VIEW, Uri.parse(kutya.getRank() + ",1")));
		assertEquals("Quick search: a kutya = a dog", shown(a));

		// This search action with its EXTRA_QUERY extra is shown under the shared-text title, and
		// the capital letter does not stop the match: "Beautiful" finds beautiful.
		a = start(new Intent("colordict.intent.action.SEARCH").putExtra("EXTRA_QUERY", "Beautiful"));
		assertEquals("Shared text: beautiful = szép; gyönyörű", shown(a));

		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText("text", "szótár"));
		// An intent with no action, data or extras makes the screen read the primary clip set just
		// above.
		a = start(new Intent());
		assertEquals("Clipboard: a szótár = a dictionary", shown(a));

		a = start(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "xylophone"));
		// An unmatched input is quoted in the not-found text, and that view is made visible.
		assertEquals("Shared text: \"xylophone\" is not in the dictionary.", shown(a));
		assertEquals(View.VISIBLE, a.findViewById(R.detail_view.notFound).getVisibility());
	}
}
