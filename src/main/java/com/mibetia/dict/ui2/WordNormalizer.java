/*
 * Decomposes the word to NFD and deletes nonspacing marks, so accented letters lose their accents
 * while base letters and case stay.
 */
package com.mibetia.dict.ui2;

import java.text.Normalizer;

/**
 * The accent-folded form of a word, as the WORDNORM column and the WORD_NORM index of the
 * dictionary hold it: "kör" and "kor" both give "kor".
 */
public class WordNormalizer {

	public static String normalize(String word) {
		return Normalizer.normalize(word, Normalizer.Form.NFD).replaceAll("\\p{Mn}", "");
	}

}
