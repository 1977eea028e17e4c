package com.mibetia.dict.lookup;

/**
 * Identifies a string column of a dictionary entry (its offset within the entry record).
 */
public enum IndexColumn {
	WORD, PRE, PHONETIC, WORDNORM;
	
	/**
	 * Multiples of 4: WORD 0, PRE 4, PHONETIC 8, WORDNORM 12.
	 */
	protected int offset = ordinal() * 4;
	
}
