/*
 * Exercises WordIndex directly against a dictionary file that DownloadServer writes into a fresh
 * temporary folder before each test; the index is closed after each test. The helpers decode an
 * entry's WORD column as UTF-8, so lookups can be compared as headwords. The tests cover a key
 * past every word, first-at-or-after lookups with and without the exact flag, prefix ranges with a
 * limit, and per-language read cancellation.
 */
package com.mibetia.dict.lookup;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import standin.DownloadServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The edges of the dictionary reader. */
@RunWith(RobolectricTestRunner.class)
public class WordIndexTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private WordIndex index;

	@Before
	public void open() throws Exception {
		File file = folder.newFile("enghun.dict");
		DownloadServer.writeDatabase(file);
		index = new WordIndex(file.getPath());
	}

	@After
	public void close() throws Exception {
		index.close();
	}

	private String word(int entry, int lang) throws Exception {
		// readColumns returns one value per requested column, in request order; WORD comes back as
		// bytes.
		return new String((byte[]) index.readColumns(entry, lang, new IndexColumn[]{IndexColumn.WORD})[0], "UTF-8");
	}

	private String[] words(int[] entries, int lang) throws Exception {
		String[] result = new String[entries.length];
		for (int i = 0; i < entries.length; i++) {
			result[i] = word(entries[i], lang);
		}
		return result;
	}

	@Test
	public void pastTheEnd() throws Exception {
		// A key past every word gives the last entry, which ends the list.
		int last = index.findIndex("zzz", IndexColumn.WORDNORM, false, 1);
		assertEquals("zöld", word(last, 1));
		// From last-1 the range asks for 11 entries but only two exist, so the read stops at the
		// end; a start past the last entry yields null rather than an empty array.
		assertEquals(2, index.readRange(last - 1, last + 10, 1, 0, WordSearcher.COLUMNS[1]).length);
		assertNull(index.readRange(last + 1, last + 11, 1, 0, WordSearcher.COLUMNS[1]));
		assertNull(index.readEntry(last + 1, 1, 0, WordSearcher.COLUMNS[1]));
	}

	@Test
	public void firstAtOrAfterTheKey() throws Exception {
		assertEquals("take", word(index.findIndex("tak", IndexColumn.WORD, false, 0), 0));
		// With the exact flag set, "tak" has no entry of its own, so the result is -1 instead of
		// the following word.
		assertEquals(-1, index.findIndex("tak", IndexColumn.WORD, true, 0));
		// The accent-folded index finds the accented word.
		assertEquals("tűz", word(index.findIndex("tuz", IndexColumn.WORDNORM, true, 1), 1));
	}

	@Test
	public void prefixRangeAndLimit() throws Exception {
		// The upper bound "take1" works because '1' sorts after ' ', so [take, take1) holds "take"
		// and every "take …" phrase.
		assertArrayEquals(new String[]{"take", "take off", "take place"},
				words(index.findIndices("take", "take1", IndexType.WORD, 0, 100), 0));
		// On the folded index "korte" also lies in [kor, kos), but the limit of 2 stops after
		// "kor" and "kör".
		assertArrayEquals(new String[]{"kor", "kör"},
				words(index.findIndices("kor", "kos", IndexType.WORD_NORM, 1, 2), 1));
		assertEquals(0, index.findIndices("qq", "qr", IndexType.WORD, 0, 100).length);
	}

	@Test
	public void cancelStopsTheLanguagesReadsUntilResumed() throws Exception {
		// Cancelling language 0 makes its reads return null while language 1 still answers;
		// resumeRead(-1) lets language 0 read again.
		index.cancelRead(0);
		assertNull(index.findIndices("a", "b", IndexType.WORD, 0, 100));
		assertEquals(3, index.findIndices("a", "b", IndexType.WORD, 1, 100).length);
		index.resumeRead(-1);
		assertEquals(2, index.findIndices("a", "b", IndexType.WORD, 0, 100).length);
	}
}
