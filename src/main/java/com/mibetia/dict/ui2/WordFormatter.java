/*
 * Cleans the text of a detail row. Both public methods strip bracketed notes and collapse
 * whitespace through stripNotes; one lower-cases the result for lookup, and the other removes
 * slashes and a leading dash.
 */
package com.mibetia.dict.ui2;

import java.util.Locale;

/**
 * Turns the text of a detail row into a search key or into text to speak.
 */
public class WordFormatter {

	/**
	 * The headword as the WORD index holds it at the start of its phrases: notes in brackets
	 * dropped, spaces collapsed, lower case. Accents are kept, as that index keeps them.
	 */
	public static String normalizeForSearch(String text) {
		return stripNotes(text).toLowerCase(Locale.ROOT);
	}

	/**
	 * A row's text without the leading " - " of meaning rows, notes in brackets and slashes.
	 */
	public static String format(String text) {
		String result = stripNotes(text.replace('/', ' '));
		if (result.startsWith("-")) {
			// The text after a dash may begin with a space, so it is trimmed again: "- dog" gives
			// "dog".
			result = result.substring(1).trim();
		}
		return result;
	}

	private static String stripNotes(String text) {
		// Replaces each (...) and [...] group with a space, then collapses runs of whitespace:
		// "run (v) [x]" becomes "run".
		return text.replaceAll("\\([^)]*\\)|\\[[^\\]]*\\]", " ").replaceAll("\\s+", " ").trim();
	}
}
