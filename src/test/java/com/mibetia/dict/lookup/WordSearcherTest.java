/*
 * Drives the WordSearcher singleton as its callers do. Async calls answer with a Message on a
 * main-looper handler, which reply() captures; sync calls return the word list directly.
 * TestDictionary.install() runs before each test, so every search reads the same dictionary. The
 * tests cover accent folding, the both-language quick search, word-tap and phrase lookups,
 * fetching a full entry, refusal of short or blank terms, and what interrupting each worker
 * thread, reached by reflection, does.
 */
package com.mibetia.dict.lookup;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mibetia.dict.TestApp;
import com.mibetia.dict.TestDictionary;
import com.mibetia.dict.model.Word;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** WordSearcher's searches as the tabs, the detail page and the quick search call them. */
@RunWith(RobolectricTestRunner.class)
public class WordSearcherTest {
	private final WordSearcher searcher = WordSearcher.getInstance();

	@Before
	public void install() {
		TestDictionary.install();
	}

	/** Runs the call with a handler on the UI thread and returns the first message it gets. */
	static Message reply(java.util.function.Consumer<Handler> call) {
		final List<Message> got = new ArrayList<Message>();
		call.accept(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got.add(Message.obtain(msg));
			}
		});
		TestApp.await(() -> !got.isEmpty());
		return got.get(0);
	}

	/**
	 * Takes Object so it can accept either a reply's obj or a returned list; each item is cast to
	 * Word.
	 */
	static List<String> headwords(Object words) {
		List<String> result = new ArrayList<String>();
		for (Object word : (List) words) {
			result.add(((Word) word).getHeadword());
		}
		return result;
	}

	@Test
	public void searchesFindTheWords() throws Exception {
		// Smart search folds accents: "kor" finds kor, kör and körte; its count says the same.
		assertEquals(Arrays.asList("kor", "kör", "körte"), headwords(reply(h -> searcher.searchAsync("kor", 1, h, SearchMode.Simple)).obj));
		// The count comes back in arg1; the capital in "Kor" still gives the same 3 as the search.
		assertEquals(3, reply(h -> searcher.countAsync("Kor", 1, h, SearchMode.Simple)).arg1);
		// The quick search looks in both languages.
		assertEquals(Arrays.asList("gyümölcs"), headwords(searcher.searchSync("gyumolcs", -1, 100, SearchMode.Suggestion)));
		// Language -1 searches both lists, so "budapest" yields one Budapest from each language.
		assertEquals(Arrays.asList("Budapest", "Budapest"), headwords(searcher.searchSync("budapest", -1, 100, SearchMode.Simple)));
		// A word tap asks for one match of the word itself.
		assertEquals(Arrays.asList("take"), headwords(searcher.searchSync("take", 0, 1, SearchMode.WordTap)));
		// The detail page's phrases: the word and the phrases it starts.
		assertEquals(Arrays.asList("take", "take off", "take place"), headwords(reply(h -> searcher.searchPhrase("take", 0, h)).obj));
		assertEquals(Arrays.asList("nagy", "nagy város"), headwords(reply(h -> searcher.searchPhrase("nagy", 1, h)).obj));
	}

	private Thread worker(String name) throws Exception {
		Field field = WordSearcher.class.getDeclaredField(name);
		field.setAccessible(true);
		return (Thread) field.get(searcher);
	}

	@Test
	public void interruptedWorkersLeaveTheSearchesOpen() throws Exception {
		// The search worker goes on answering.
		Thread requests = worker("requestThread");
		// After the interrupt and a 500 ms join the request thread is still alive, and the search
		// that follows must still be answered.
		requests.interrupt();
		requests.join(500);
		assertTrue(requests.isAlive());
		assertEquals(Arrays.asList("kor", "kör", "körte"), headwords(reply(h -> searcher.searchAsync("kor", 1, h, SearchMode.Simple)).obj));
		// The suggestion worker ends; asking it for a suggestion does not block.
		Thread suggestions = worker("searchThread");
		// The search thread gets up to two seconds to end. suggest is then called from a daemon
		// thread, so a blocked call cannot keep the test JVM alive, and the join timing out with
		// the thread still alive would fail the check.
		suggestions.interrupt();
		suggestions.join(2000);
		Thread call = new Thread(() -> searcher.suggest("tuz", 1, new Handler(Looper.getMainLooper())));
		call.setDaemon(true);
		call.start();
		call.join(2000);
		assertFalse(call.isAlive());
	}

	@Test
	public void fetchWordReadsTheEntryWithItsMeanings() {
		Word house = (Word) searcher.searchSync("house", 0, 1, SearchMode.Simple).get(0);
		// fetchWord takes the rank found by the search and rereads the entry with its article,
		// pronunciation and meanings; joinMeanings joins them with "; ".
		Word fetched = searcher.fetchWord(house.getRank(), 0);
		assertEquals("a ", fetched.getArticle());
		assertEquals("house", fetched.getHeadword());
		assertEquals("haʊs", fetched.getPronunciation());
		assertEquals(0, fetched.getOrder());
		assertEquals(Arrays.asList("a ház", "az otthon"), fetched.getMeanings());
		assertEquals("a ház; az otthon", fetched.joinMeanings());
		// A rank past the end of the list gives null instead of a word.
		assertEquals(null, searcher.fetchWord(10000, 0));
		// Terms under three letters, or of only spaces, are not searched.
		assertTrue(searcher.searchSync("jó", 1, 10, SearchMode.Simple).isEmpty());
		assertTrue(searcher.searchSync("   ", 1, 10, SearchMode.Simple).isEmpty());
		assertEquals(0, searcher.countMatches("   ", 1, -1, SearchMode.Simple));
	}
}
