package com.mibetia.dict.search;

import android.os.Looper;

import com.mibetia.dict.TestDictionary;
import com.mibetia.dict.model.Phrase;
import com.mibetia.dict.model.Word;
import com.mibetia.dict.ui2.WordNormalizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J3: each language's whole list with its sections, and typing scrolls it, accents folded. */
@RunWith(RobolectricTestRunner.class)
public class LiveSearchEngineTest {

	private static String key(Word word) {
		return WordNormalizer.normalize(word.getHeadword().toLowerCase());
	}

	@Test
	public void browsesEachListWithSectionsAndScrollsToTheTypedWord() throws Exception {
		TestDictionary.install();
		// words.txt has 53 English entries and 60 distinct Hungarian words.
		int[] sizes = {53, 60};
		LiveSearchSource[] sources = {new LiveSearchSource(0), new LiveSearchSource(1)};
		// What SearchDrawerController notifies once the database is ready.
		DataSources.languageChanged.notifyObservers();
		for (int lang = 0; lang < 2; lang++) {
			LiveSearchSource source = sources[lang];
			assertEquals(sizes[lang], source.getCount());
			String previous = "";
			for (int i = 0; i < source.getCount(); i++) {
				Word word = (Word) source.getItem(i);
				assertEquals(i, word.getRank());
				assertTrue(previous + " <= " + key(word), previous.compareTo(key(word)) <= 0);
				assertTrue(word.getMeanings().size() > 0);
				Phrase section = (Phrase) source.getSections()[source.getSectionForPosition(i)];
				assertTrue(key(word).toUpperCase().startsWith(section.getText()));
				previous = key(word);
			}
		}
		// Section "K" of the Hungarian list starts at its first k-word.
		Object[] sections = sources[1].getSections();
		int k = 0;
		while (!sections[k].toString().equals("K")) {
			k++;
		}
		assertEquals("kenyér", ((Word) sources[1].getItem(sources[1].getPositionForSection(k))).getHeadword());

		// Typing "tuz" in the active Hungarian tab scrolls the list to "tűz".
		final List<Object> scrolled = new ArrayList<Object>();
		Observer observer = new Observer() {
			@Override
			public void update(Observable observable, Object index) {
				scrolled.add(index);
			}
		};
		DataSources.wordIndexChanged.addObserver(observer);
		sources[1].activate();
		sources[1].onTextChanged("tuz", 0, 0, 3);
		for (int i = 0; i < 400 && scrolled.isEmpty(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		DataSources.wordIndexChanged.deleteObserver(observer);
		assertEquals("tűz", ((Word) sources[1].getItem((Integer) scrolled.get(0))).getHeadword());
	}
}
