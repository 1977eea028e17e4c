/*
 * Checks the browse list WordSearcher serves, read the way LiveSearchSource reads it. Two warm-up
 * reads by rank are each followed by a wait until the reflected filterThread is WAITING, so the
 * background loading is idle before the checks. Each language's list is then walked section by
 * section. Every position must hold a word of that rank and language, with a non-decreasing folded
 * key under the section's letter. Finally three typed terms go through suggest, and the test
 * checks the word at each returned index.
 */
package com.mibetia.dict.lookup;

import android.os.Message;

import com.mibetia.dict.TestApp;
import com.mibetia.dict.TestDictionary;
import com.mibetia.dict.model.Phrase;
import com.mibetia.dict.model.Word;
import com.mibetia.dict.ui2.WordNormalizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Each language's whole list with its sections, read as LiveSearchSource reads them, and
 * typing scrolls to the word, accents folded.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

	/**
	 * Lower-cases the headword before folding it, so the ordering check and the section check
	 * compare the same form of every word.
	 */
	private static String key(Word word) {
		return WordNormalizer.normalize(word.getHeadword().toLowerCase());
	}

	@Test
	public void browsesEachListWithSectionsAndScrollsToTheTypedWord() throws Exception {
		TestDictionary.install();
		final WordSearcher searcher = WordSearcher.getInstance();
		// Opening the list at 45 and scrolling back to 5 loads [0,35) in chunks, last to first;
		// the loader then waits for the next range.
		Field field = WordSearcher.class.getDeclaredField("filterThread");
		field.setAccessible(true);
		Thread filter = (Thread) field.get(searcher);
		assertEquals(45, searcher.getWord(45, 0).getRank());
		TestApp.await(() -> filter.getState() == Thread.State.WAITING);
		assertEquals(5, searcher.getWord(5, 0).getRank());
		TestApp.await(() -> filter.getState() == Thread.State.WAITING);
		// words.txt has 53 English entries and 60 distinct Hungarian words.
		int[] sizes = {53, 60};
		for (int lang = 0; lang < 2; lang++) {
			// LiveSearchSource: the list's size, and a section covers [getEnd()-1, getEnd()-1+getStart()).
			assertEquals(sizes[lang], searcher.getSectionEnd(lang));
			List sections = searcher.getSection(lang);
			int position = 0;
			String previous = "";
			for (Object item : sections) {
				Phrase section = (Phrase) item;
				// A section's getEnd() is one past its first position, so getEnd()-1 must equal
				// the running position: the first section starts at 0 and each later one starts
				// where the previous one stopped.
				assertEquals(position, section.getEnd() - 1);
				// getStart() is the section's word count, and position grows once per word, so
				// after the last section it must equal the list size checked below.
				for (int i = 0; i < section.getStart(); i++, position++) {
					Word word = searcher.getWord(position, lang);
					assertEquals(position, word.getRank());
					assertEquals(lang, word.getOrder());
					// previous starts as the empty string, which compares at or below any key, so
					// the first word always passes.
					assertTrue(previous + " <= " + key(word), previous.compareTo(key(word)) <= 0);
					// Section labels are compared with the upper-cased key, so "tűz" folded to
					// "tuz" must fall under a label that "TUZ" starts with.
					assertTrue(key(word).toUpperCase().startsWith(section.getText()));
					previous = key(word);
				}
			}
			assertEquals(sizes[lang], position);
		}
		// Typing "tuz" in the Hungarian list scrolls it to "tűz"; "sor" stays on "sor", not "sör".
		Message reply = WordSearcherTest.reply(h -> searcher.suggest("tuz", 1, h));
		assertEquals("tűz", searcher.getWord(reply.getData().getInt("wordIndex"), 1).getHeadword());
		reply = WordSearcherTest.reply(h -> searcher.suggest("sor", 1, h));
		assertEquals("sor", searcher.getWord(reply.getData().getInt("wordIndex"), 1).getHeadword());
		reply = WordSearcherTest.reply(h -> searcher.suggest("Gyumo", 1, h));
		assertEquals("gyümölcs", searcher.getWord(reply.getData().getInt("wordIndex"), 1).getHeadword());
	}
}
