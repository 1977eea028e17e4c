/*
 * Reads entries of a two-language dictionary file through binary search over sorted index tables.
 * The constructor reads the date and both language headers once. Every later lookup goes through
 * read, which seeks and reads under the file's lock and wraps the bytes in a ByteBuffer. findIndex
 * and findIndices locate entries with lowerBound, readEntry and readRange turn entry numbers into
 * strings plus their meanings in the other language, and the cancelled flags let another thread
 * stop a long findIndices scan.
 */
package com.mibetia.dict.lookup;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Date;

/**
 * Reader of the dictionary file. Every byte is XORed with KEY; ints are big-endian.
 * <pre>
 * 0       long  date of the dictionary (ms)
 * 8       language 0's header, then language 1's at 8 + HEADER_SIZE:
 *           +0  offset of the WORD index        (IndexType.offset)
 *           +4  offset of the WORD_NORM index
 *           +8  offset of the entry table       (INDICES)
 *           +12 number of entries
 *           +16 offset and +20 length of the section records (see WordSearcher.loadSections)
 * index   one int per entry: the entry numbers ordered by lower-cased WORD, or by WORDNORM
 * entry   ENTRY_SIZE bytes: the offsets of its WORD, PRE, PHONETIC and WORDNORM strings
 *         (IndexColumn.offset), then at 16 the offset of its meanings: a count and that many
 *         entry numbers of the other language
 * string  an int byte count and the UTF-8 bytes
 * </pre>
 * Entries are in list order (WORDNORM, then lower-cased WORD). One instance serves several
 * threads: each positioned read holds the file's lock.
 */
public class WordIndex {
	public static final int KEY = 0x5A;
	public static final int HEADER_SIZE = 24;
	/**
	 * HEADER_SIZE of 24 bytes is six ints per language header; ENTRY_SIZE of 20 bytes is five
	 * ints, the four string offsets and the meanings offset.
	 */
	public static final int ENTRY_SIZE = 20;

	private final XorRandomAccessFile file;
	/**
	 * header[lang][i] holds the i-th int of that language's header: [2] is the entry table, [3]
	 * the entry count, and [4] and [5] the section position and length.
	 */
	private final int[][] header = new int[2][HEADER_SIZE / 4];
	private Date date;
	/**
	 * One flag per language, set by cancelRead and cleared by resumeRead; findIndices checks its
	 * language's flag on every step.
	 */
	volatile boolean[] cancelled = {false, false};

	public WordIndex(String path) throws IOException {
		file = new XorRandomAccessFile(path, "r", KEY);
		try {
			// One read of 8 + 2 * 24 = 56 bytes covers the date and both headers, taken in file
			// order: the long, then language 0's six ints, then language 1's.
			ByteBuffer head = read(0, 8 + 2 * HEADER_SIZE);
			date = new Date(head.getLong());
			for (int lang = 0; lang < 2; lang++) {
				for (int i = 0; i < header[lang].length; i++) {
					header[lang][i] = head.getInt();
				}
			}
		} catch (IOException e) {
			// The file is closed before rethrowing, so a failed constructor leaves no open handle.
			file.close();
			throw e;
		}
	}

	public Date getDate() {
		return date;
	}

	public void close() throws IOException {
		file.close();
	}

	private ByteBuffer read(long pos, int length) throws IOException {
		byte[] buffer = new byte[length];
		// seek and readFully must run as one step: another thread seeking between them would make
		// this read the wrong bytes.
		synchronized (file) {
			file.seek(pos);
			file.readFully(buffer);
		}
		// ByteBuffer reads big-endian by default, which matches the file's ints.
		return ByteBuffer.wrap(buffer);
	}

	private int count(int lang) {
		return header[lang][3];
	}

	private byte[] column(int entry, int lang, IndexColumn col) throws IOException {
		// Two reads reach the string. The slot at entry table + entry * 20 + col.offset holds the
		// string's position, and there an int byte count comes before the UTF-8 bytes; for entry 3
		// and a column at offset 8 the slot is at table + 68. The long cast keeps entry *
		// ENTRY_SIZE from overflowing int.
		int pos = read(header[lang][2] + (long) entry * ENTRY_SIZE + col.offset, 4).getInt();
		return read(pos + 4, read(pos, 4).getInt()).array();
	}

	/** The entry at position pos of the index of the given type. */
	private int entryAt(IndexType type, int lang, int pos) throws IOException {
		// type.offset is the byte offset of the index's position in the header, so offset / 4
		// selects that int; index slots are 4 bytes, so position pos is at base + 4 * pos.
		return read(header[lang][type.offset / 4] + 4L * pos, 4).getInt();
	}

	/** The key an index of the given type orders its entries by. */
	private String key(int entry, IndexType type, int lang) throws IOException {
		if (type == IndexType.WORD_NORM) {
			return new String(column(entry, lang, IndexColumn.WORDNORM), "UTF-8");
		}
		// WORD keys are compared lower-cased, which matches how the WORD index is ordered.
		return new String(column(entry, lang, IndexColumn.WORD), "UTF-8").toLowerCase();
	}

	/** The first position of the index whose key is at or after key. */
	private int lowerBound(String key, IndexType type, int lang) throws IOException {
		// Each step reads one index slot and one string, so a lookup costs about log2(count) pairs
		// of reads. With keys [ab, b, c] and key b, mid 1 gives b, which is not below b, so high
		// becomes 1; mid 0 gives ab, which is, so low becomes 1 and the result is 1. A key past
		// every entry returns count.
		int low = 0;
		int high = count(lang);
		while (low < high) {
			int mid = (low + high) >>> 1;
			if (key(entryAt(type, lang, mid), type, lang).compareTo(key) < 0) {
				low = mid + 1;
			} else {
				high = mid;
			}
		}
		return low;
	}

	public byte[] readSection(int lang) throws IOException {
		// Header ints 4 and 5 give the position and byte length of the section records, returned
		// raw.
		return read(header[lang][4], header[lang][5]).array();
	}

	/** The given columns of an entry as byte arrays. */
	public Object[] readColumns(int index, int lang, IndexColumn[] cols) throws IOException {
		// Unlike readStrings, the bytes are not decoded and no extra slot is added.
		Object[] result = new Object[cols.length];
		for (int i = 0; i < cols.length; i++) {
			result[i] = column(index, lang, cols[i]);
		}
		return result;
	}

	private Object[] readStrings(int index, int lang, IndexColumn[] cols) throws IOException {
		// The extra last slot is where readEntry puts the meanings array.
		Object[] result = new Object[cols.length + 1];
		for (int i = 0; i < cols.length; i++) {
			result[i] = new String(column(index, lang, cols[i]), "UTF-8");
		}
		return result;
	}

	/**
	 * The cols[lang] columns of the entry as strings, followed by its meanings: for each, the
	 * cols[otherLang] columns of the other language's entry. Null when there is no such entry.
	 */
	public Object[] readEntry(int index, int lang, int otherLang, IndexColumn[][] cols) throws IOException {
		if (index < 0 || index >= count(lang)) {
			return null;
		}
		Object[] row = readStrings(index, lang, cols[lang]);
		// Offset 16 of the entry record holds the meanings position; there an int count n is
		// followed by n entry numbers of otherLang, all fetched in one 4 * n byte read, so n of 2
		// reads 8 bytes.
		int pos = read(header[lang][2] + (long) index * ENTRY_SIZE + 16, 4).getInt();
		int n = read(pos, 4).getInt();
		ByteBuffer others = read(pos + 4, 4 * n);
		Object[][] meanings = new Object[n][];
		for (int k = 0; k < n; k++) {
			meanings[k] = readStrings(others.getInt(), otherLang, cols[otherLang]);
		}
		// With two columns in cols[lang], row[0] and row[1] are strings and row[2] is the
		// Object[n][] of meanings, each laid out like readStrings' result.
		row[cols[lang].length] = meanings;
		return row;
	}

	/**
	 * The entries [start, end) as readEntry gives them, cut at the last entry; null when start is
	 * past it.
	 */
	public Object[] readRange(int start, int end, int lang, int otherLang, IndexColumn[][] cols) throws IOException {
		// end is clipped to the count, so with 10 entries, start 8 and end 15 give 2 rows, and
		// start 10 gives null. A start above a smaller end makes a negative array size and throws
		// NegativeArraySizeException.
		if (start >= count(lang)) {
			return null;
		}
		Object[] rows = new Object[Math.min(end, count(lang)) - start];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = readEntry(start + i, lang, otherLang, cols);
		}
		return rows;
	}

	/**
	 * The first entry whose WORD (lower-cased) or WORDNORM is at or after key, the last one when
	 * key is past them all; with exact, -1 unless that entry's key equals key.
	 */
	public int findIndex(String key, IndexColumn col, boolean exact, int lang) throws IOException {
		// Any column other than WORDNORM searches the WORD index.
		IndexType type = col == IndexColumn.WORDNORM ? IndexType.WORD_NORM : IndexType.WORD;
		if (count(lang) == 0) {
			return -1;
		}
		// Clamped to the last position, so a key past every entry gives the last entry instead of
		// count; without exact, that entry is returned even though its key sorts before key.
		int pos = Math.min(lowerBound(key, type, lang), count(lang) - 1);
		int entry = entryAt(type, lang, pos);
		// The key is compared in the index's form, so an exact WORD search only matches a key that
		// is already lower-case.
		if (exact && !key(entry, type, lang).equals(key)) {
			return -1;
		}
		// The entry number stored in the index is returned, not the position in the index.
		return entry;
	}

	/**
	 * At most limit entries whose key is in [from, to), in the index's order; null when the read
	 * was cancelled.
	 */
	public int[] findIndices(String from, String to, IndexType type, int lang, int limit) throws IOException {
		// The buffer is capped at both limit and the entry count.
		int[] found = new int[Math.min(limit, count(lang))];
		int n = 0;
		// Scans from the first key at or after from and stops at the first key at or after to, so
		// the range is half-open: from "ca" and to "cb" collect every key starting with "ca".
		for (int pos = lowerBound(from, type, lang); pos < count(lang) && n < found.length; pos++) {
			// Checked before each read, so a cancel from another thread stops the scan within one
			// step. The flag stays set until resumeRead, so later calls also return null once they
			// reach the loop.
			if (cancelled[lang]) {
				return null;
			}
			int entry = entryAt(type, lang, pos);
			if (key(entry, type, lang).compareTo(to) >= 0) {
				break;
			}
			found[n++] = entry;
		}
		return Arrays.copyOf(found, n);
	}

	/** Makes running and later findIndices of the language (both for -1) stop. */
	public void cancelRead(int lang) {
		setCancelled(lang, true);
	}

	public void resumeRead(int lang) {
		setCancelled(lang, false);
	}

	/**
	 * Any lang outside 0 and 1, such as -1, sets both flags.
	 */
	private void setCancelled(int lang, boolean value) {
		if (lang < 0 || lang >= 2) {
			cancelled[0] = value;
			cancelled[1] = value;
		} else {
			cancelled[lang] = value;
		}
	}

}
